/*
 * Holds one feed or storage row and starts its downloads through DownloadService. catalogIntent
 * puts the catalog's address, login and proxy into an intent; start adds the file's address,
 * folder, name and book data and starts the service. Each starter needs a URL, a name and the app
 * context, and the instance starters also need parent.catalog. OPDS downloads are named by
 * getDownloadName, storage files by their title, and backups go to the backup folder.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import android.content.Intent;

import com.obrovex.downloadservice.DownloadService;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.mainApp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a feed or storage listing, with its links and the starters of DownloadService.
 */
public class OneEntry implements Serializable {
    /**
     * The parent's catalog supplies the connection data for every instance download; a null parent
     * or catalog blocks them.
     */
    public final OneFeed parent;
    public String title = null;
    public String id = null;
    public String content = null;
    public String updated = null;
    public String lang = null;
    public String series = null;
    public ArrayList<String> authors = new ArrayList<>();
    public ArrayList<String> categories = new ArrayList<>();
    public long fileSize = 0;
    public long fileDate = 0;
    public ArrayList<OneLink> links = new ArrayList<>();
    public int numForReadingBook = 0;

    public OneEntry(OneFeed parent) {
        this.parent = parent;
    }

    /**
     * The links that download a file, or null when there are none.
     */
    public OneLink[] getDownloadLinks() {
        ArrayList<OneLink> res = new ArrayList<>();
        // Tests only the acquisition bit, so buy links, which lack it, are never offered as
        // downloads.
        for (OneLink l : links)
            if ((l.linkType & OneLink.LINK_ACQUISITION) != 0)
                res.add(l);
        // Gives null instead of an empty array, so callers check for null.
        return res.isEmpty() ? null : res.toArray(new OneLink[0]);
    }

    /**
     * The first link whose linkType masked by mask equals value.
     */
    public OneLink getLinkByMask(int mask, int value) {
        for (OneLink l : links)
            if ((l.linkType & mask) == value)
                return l;
        return null;
    }

    public String getAuthor() {
        // Null with no authors; otherwise they are joined as "A, B".
        if (authors.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder();
        for (String a : authors) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(a);
        }
        return sb.toString();
    }

    /**
     * "author - title.ext", with the extension from the link's mime type or else from its address.
     */
    public String getDownloadName(OneLink l) {
        // The mime type gives the extension first. Without one, the extension is everything after
        // the first dot of the address's last segment, so ".../book.fb2.zip?x=1" gives "fb2.zip",
        // and a name with no dot gives "bin".
        String ext = OneLink.getExtByMime(l.type);
        String href = l.href == null ? "" : l.href;
        int q = href.indexOf('?');
        String name = q >= 0 ? href.substring(0, q) : href;
        name = name.substring(name.lastIndexOf('/') + 1);
        if (ext == null) {
            int d = name.indexOf('.');
            ext = d >= 0 ? name.substring(d + 1) : "bin";
        }
        String author = getAuthor();
        // For title "War", author "Tolstoy" and an epub mime type, the name is "Tolstoy -
        // War.epub". Without a title, the address's file name is used.
        String base = title == null || title.length() == 0 ? name : title;
        if (author != null && author.length() > 0)
            base = author + " - " + base;
        // Characters that file systems refuse and control characters become "_". The name is then
        // cut to 120 characters before the extension is added. An extension already at the end, in
        // any case, is not added again.
        base = base.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_").trim();
        if (base.length() > 120)
            base = base.substring(0, 120);
        return base.toLowerCase().endsWith("." + ext) ? base : base + "." + ext;
    }

    /**
     * The folder chosen for downloads, else the books folder.
     */
    public static String getDownloadPath() {
        // The books folder is used when no download folder is set; a trailing slash is removed
        // either way.
        String s = mainApp.pref.dirForDownloads();
        if (s == null)
            s = mainApp.device.bookPath;
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * The storage flag picks the storage URL key instead of the library one and adds the HTTP/1
     * setting.
     */
    private static Intent catalogIntent(OPDSCatalogData c, boolean storage) {
        Intent intent = new Intent(mainApp.main_context, DownloadService.class);
        intent.putExtra(storage ? DownloadService.PARAM_STORAGE_URL : DownloadService.PARAM_LIBRARY_URL1, c.path);
        intent.putExtra(DownloadService.PARAM_LIBRARY_AUTH1, c.password);
        intent.putExtra(DownloadService.PARAM_LIBRARY_PROXY, c.proxy);
        intent.putExtra(DownloadService.PARAM_LIBRARY_PROXYTYPE, c.proxyType1);
        intent.putExtra(DownloadService.PARAM_LIBRARY_TITLE, c.title);
        intent.putExtra(DownloadService.PARAM_LIBRARY_ID, c.id);
        if (storage)
            intent.putExtra(DownloadService.PARAM_STORAGE_HTTP1, c.useHTTP1);
        return intent;
    }

    private static boolean start(Intent intent, String url, String dir, String name, boolean support, String author, String title) {
        // Returns false without starting when the url, the name or the app context is null.
        // Success means startService returned a component, and an exception counts as failure.
        if (url == null || name == null || mainApp.main_context == null)
            return false;
        intent.putExtra(DownloadService.PARAM_DOWNLOAD_URL, url);
        intent.putExtra(DownloadService.PARAM_DOWNLOADNAME, name);
        intent.putExtra(DownloadService.PARAM_DOWNLOADDIR, dir);
        intent.putExtra(DownloadService.PARAM_BOOK_ISSUPPORT, support);
        intent.putExtra(DownloadService.PARAM_BOOK_AUTHOR, author);
        intent.putExtra(DownloadService.PARAM_BOOK_TITLE, title);
        try {
            return mainApp.main_context.startService(intent) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the download of download link num into the download folder.
     */
    public boolean startDownloadOPDS(int num) {
        OneLink[] ls = getDownloadLinks();
        // num indexes the acquisition links from getDownloadLinks, not all of the entry's links.
        if (ls == null || num < 0 || num >= ls.length || parent == null || parent.catalog == null)
            return false;
        OneLink l = ls[num];
        return start(catalogIntent(parent.catalog, false), l.href, getDownloadPath(), getDownloadName(l),
                (l.linkType & OneLink.LINK_READABLE) != 0, getAuthor(), title);
    }

    /**
     * Starts the download of this storage file into the download folder, or of a backup into the
     * backup folder, where Restore lists it.
     */
    public boolean startDownloadStorage() {
        OneLink l = getLinkByMask(OneLink.LINK_ACQUISITION, OneLink.LINK_ACQUISITION);
        if (l == null || parent == null || parent.catalog == null)
            return false;
        // Backups go to the backup folder. The file is named by the title alone, with no author
        // and no extension added.
        String dir = (l.linkType & OneLink.LINK_BACKUP) != 0 ? new File(mainApp.device.backupPath).getPath() : getDownloadPath();
        return start(catalogIntent(parent.catalog, true), l.href, dir, title,
                (l.linkType & OneLink.LINK_READABLE) != 0, null, null);
    }

    /**
     * Returns the index of the first readable link among the download links, or -1, in the same
     * numbering that startDownloadOPDS takes.
     */
    private static int readableLink(OneEntry e) {
        OneLink[] ls = e.getDownloadLinks();
        if (ls != null)
            for (int i = 0; i < ls.length; i++)
                if ((ls[i].linkType & OneLink.LINK_READABLE) != 0)
                    return i;
        return -1;
    }

    public static boolean availablePacketDownload(ArrayList<OneEntry> entries) {
        if (entries != null)
            for (OneEntry e : entries)
                if (readableLink(e) >= 0)
                    return true;
        return false;
    }

    /**
     * Starts one download per entry that has a readable link; true when any started.
     */
    public static boolean startPacketDownloadOPDS(ArrayList<OneEntry> entries) {
        boolean res = false;
        if (entries != null)
            for (OneEntry e : entries) {
                // At most one download per entry; a failed start does not stop the loop.
                int i = readableLink(e);
                if (i >= 0 && e.startDownloadOPDS(i))
                    res = true;
            }
        return res;
    }

    /**
     * Downloads url again into fullPath, with the catalog's stored address, login and proxy.
     */
    public static boolean reloadOPDS(long catalogId, String url, String fullPath, boolean addFav, String author, String title) {
        // The catalog is reloaded by its id, and fullPath is split into the target folder and the
        // file name.
        OPDSCatalogData c = mainApp.base.getOneOPDS(catalogId, 2);
        if (c == null || fullPath == null)
            return false;
        File f = new File(fullPath);
        return start(catalogIntent(c, false), url, f.getParent(), f.getName(), addFav, author, title);
    }

    public static boolean reloadStorage(OPDSCatalogData c, String url, String fullPath, boolean addFav) {
        if (c == null || fullPath == null)
            return false;
        File f = new File(fullPath);
        return start(catalogIntent(c, true), url, f.getParent(), f.getName(), addFav, null, null);
    }

    static boolean isReadableName(String name) {
        String s = name.toLowerCase();
        int d = s.lastIndexOf('.');
        // The name needs a dot; the text after the last one, lower-cased, is accepted when
        // AlFiles.isValidExt returns 0 or more.
        return d >= 0 && AlFiles.isValidExt(s.substring(d + 1), false) >= 0;
    }
}
