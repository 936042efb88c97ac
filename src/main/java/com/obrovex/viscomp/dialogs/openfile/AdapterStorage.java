/*
 * Lists network storages and the folders inside one, on top of the OPDS adapter. The storage list
 * adds the sync accounts from the settings to the inherited rows, each under a negative id made
 * from its network type. getCatalog turns a row id back into connection data: negative ids are
 * built from the settings, others are loaded from the base with the stored "user:pass" split.
 * Inside a storage, readPage refills the current feed's entries through OPDSUtils.readStorage, and
 * pageRows splits them into folder rows and file rows. Clicking a file there opens its properties
 * instead of the inherited handling.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.content.Context;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TInternalOptions;
import com.obrovex.utils.SyncAll.ConnectionBase;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSUtils;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;

import java.util.Locale;

/**
 * Rows of the network storage browser: the storages (level -1, with the sync accounts of the
 * settings under negative ids), the downloads list (level -2) and the folders of a storage.
 */
public class AdapterStorage extends AdapterOPDS {

    public AdapterStorage(Context _context, BaseGridView _grid, UnitOpenBase _dialog, String lastOpen, StateAdapter _state) {
        super(_context, _grid, _dialog, lastOpen, _state);
    }

    @Override
    protected int downloadType() {
        return 10;
    }

    @Override
    protected int catalogType() {
        return 12;
    }

    /**
     * Builds a settings account, or null when its address is empty, so an unconfigured account
     * gets no row. The id is the negated type number, which account(long) matches again later: a
     * type numbered 2 gets id -2. proxyType1 keeps the positive number. useHTTP1 stores the flag
     * as 1 or 0, and for FTP that flag is the TLS setting. A null password becomes "".
     */
    private static OPDSCatalogData account(ConnectionBase.NETWORK_TYPE t, String addr, String user, String pass, boolean flag, int title) {
        if (addr == null || addr.length() == 0)
            return null;
        OPDSCatalogData c = new OPDSCatalogData();
        c.id = -ConnectionBase.NETWORK_TYPE.toInt(t);
        c.path = addr;
        c.proxy = user;
        c.password = pass == null ? "" : pass;
        c.proxyType1 = ConnectionBase.NETWORK_TYPE.toInt(t);
        c.useHTTP1 = flag ? 1 : 0;
        c.title = mainApp.globalRes.getString(title);
        return c;
    }

    /**
     * Reads the current settings on every call, so the rows follow any edit to the accounts. An id
     * that matches none of the three negated type numbers gives null.
     */
    private static OPDSCatalogData account(long id) {
        TInternalOptions o = mainApp.pref.intopt;
        if (id == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.WebDav))
            return account(ConnectionBase.NETWORK_TYPE.WebDav, o.syncWebDAVAddr1, o.syncWebDAVName, o.syncWebDAVPass, o.syncWebDAVUseHTTP1, R.string.setting_common_sync_webdav);
        if (id == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.FTP))
            return account(ConnectionBase.NETWORK_TYPE.FTP, o.syncFTPAddr, o.syncFTPName, o.syncFTPPass, o.syncFTPTLS, R.string.setting_common_sync_ftp);
        if (id == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.SFTP))
            return account(ConnectionBase.NETWORK_TYPE.SFTP, o.syncSFTPAddr, o.syncSFTPName, o.syncSFTPPass, false, R.string.setting_common_sync_sftp);
        return null;
    }

    /**
     * The storage with its stored "user:pass" split into proxy (user) and password, as
     * OPDSUtils reads them.
     */
    public OPDSCatalogData getCatalog(long id) {
        // Settings accounts already hold the user and the password apart, so only stored storages
        // need the split below.
        if (id < 0)
            return account(id);
        // 12 is the same value that catalogType() returns.
        OPDSCatalogData c = mainApp.base.getOneOPDS(id, 12);
        if (c != null) {
            String up = c.password == null ? "" : c.password;
            // The split is at the first colon, so the password may contain colons: "bob:a:b" gives
            // user "bob" and password "a:b". With no colon, the whole text is the user and the
            // password is "".
            int i = up.indexOf(':');
            c.proxy = i < 0 ? up : up.substring(0, i);
            c.password = i < 0 ? "" : up.substring(i + 1);
        }
        return c;
    }

    /**
     * A storage's folders are paths from its root, which is "" (the address is the storage's own).
     */
    @Override
    protected String rootAddress(OPDSCatalogData c) {
        return "";
    }

    @Override
    protected void addCatalogRows() {
        super.addCatalogRows();
        // Tries ids -1 to -3. A value whose negation matches no account type, or whose account has
        // no address, returns null and adds nothing.
        for (int t = 1; t <= 3; t++) {
            OPDSCatalogData c = account(-t);
            if (c != null) {
                FileListItem f = new FileListItem();
                f.type = 0;
                // The negative id is kept as fileId so that getCatalog later resolves this row
                // through account(long).
                f.fileId = c.id;
                f.fullPath = c.path;
                f.title = c.title;
                f.titleLow = f.title.toLowerCase();
                f.descriptUp = c.path;
                arrDir.add(f);
            }
        }
    }

    @Override
    protected FileListItem addRow() {
        FileListItem f = new FileListItem();
        f.type = 1;
        f.fileId = ROW_ADD;
        f.title = mainApp.globalRes.getString(R.string.dialog_storage_add_catalog);
        f.titleLow = f.title.toLowerCase();
        return f;
    }

    @Override
    protected void addCatalog() {
        dialog.close();
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_edit_storage, -1L);
    }

    @Override
    protected boolean readPage() {
        // The old entries are cleared first, so a failed or partial read never mixes with the
        // previous page. The result of readStorage is passed straight back.
        st().feed.entries.clear();
        return OPDSUtils.readStorage(st());
    }

    @Override
    protected void pageRows() {
        OPDSState s = st();
        for (int i = 0; i < s.feed.entries.size(); i++) {
            OneEntry e = s.feed.entries.get(i);
            // Only the first link of an entry is used, so each entry from readStorage is expected
            // to carry at least one link.
            OneLink l = e.links.get(0);
            FileListItem f = new FileListItem();
            // fileId is the entry's index in feed.entries. clickItem uses it to find the entry
            // again, so sorting the rows afterwards does not break the mapping.
            f.fileId = i;
            f.title = e.title;
            f.titleLow = e.title.toLowerCase();
            f.fullPath = l.href;
            f.fileTime = e.fileDate;
            // Entries whose link has the navigation bit are folders; all other entries are files
            // that show their size.
            if ((l.linkType & OneLink.LINK_NAVIGATION) != 0) {
                f.type = 0;
                arrDir.add(f);
            } else {
                f.type = 2;
                f.fileSize = e.fileSize;
                // The extension is taken after the last dot of the lower-cased title: "Book.FB2"
                // gives "fb2", "a.fb2.zip" gives "zip", and a title without a dot gives "".
                int d = f.titleLow.lastIndexOf('.');
                f.fileExt = d < 0 ? "" : f.titleLow.substring(d + 1);
                f.descriptUp = getTextSize(e.fileSize);
                arrFile.add(f);
            }
        }
        sortByTypes1(arrDir, arrFile, 1, false);
    }

    @Override
    public boolean clickItem(int position) {
        FileListItem item = (FileListItem) getItem(position);
        // Inside a storage (level 0 or deeper), a file row opens its properties with the entry
        // found by fileId and returns false. Storage rows, download rows and folders go to the
        // inherited handler.
        if (st().getLevel() >= 0 && item.type == 2) {
            getState().getLastClicked1 = position;
            OneEntry e = st().feed.entries.get((int) item.fileId);
            dialog.openStorageBookProperties(st(), item, e, getTextSize(item.fileSize));
            return false;
        }
        return super.clickItem(position);
    }

    @Override
    protected String downloadForRead(OPDSState s, String href, String folder, String name, OneEntry e) {
        return OPDSUtils.downloadBookStorageFromApp2(s.activeOPDS, href, folder, name, null, true);
    }

    @Override
    protected String readName(OneEntry e, OneLink l) {
        // The downloaded file is named after the entry title exactly as listed.
        return e.title;
    }

    /**
     * A size as "123 B", "12.3 KB", "1.2 MB" or "1.2 GB".
     */
    public String getTextSize(long size) {
        // Uses binary steps: 1023 gives "1023 B", 1536 gives "1.5 KB", and 1500000 / 1048576 ≈
        // 1.43 gives "1.4 MB". Locale.US keeps a dot as the decimal separator whatever the device
        // language.
        if (size < 1024)
            return size + " B";
        if (size < 1024 * 1024)
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        if (size < 1024L * 1024 * 1024)
            return String.format(Locale.US, "%.1f MB", size / (1024f * 1024));
        return String.format(Locale.US, "%.1f GB", size / (1024f * 1024 * 1024));
    }
}
