/*
 * Feeds the grid of the OPDS open dialog with rows for one of three kinds of level held in
 * OPDSState: the saved catalogs plus a downloads row and an add row, the local download list, or
 * one page of a remote feed. init clears both row lists, detaches the grid and starts a worker
 * (realLoadAllLists) that fills arrDir and arrFile, then posts endRealLoad to the UI handler,
 * which reattaches the adapter and restores the scroll position. Clicks and level moves change the
 * state's level and current history entry, then call init again, so most navigation is a full
 * reload. Each row's numeric type decides both its click action in clickItem and its icon in
 * getView.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.readbase.FileBookmark;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.NetCoverManager;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSUtils;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Rows of the OPDS browser: the catalog list (level -1), the downloads list (level -2) and the
 * pages of a catalog (level 0 and deeper, read on a worker thread).
 */
public class AdapterOPDS extends AdapterBase {

    /**
     * fileId of the two extra rows of the catalog list.
     */
    protected static final long ROW_DOWNLOADS = -100;
    protected static final long ROW_ADD = -101;

    public AdapterOPDS(Context _context, BaseGridView _grid, UnitOpenBase _dialog, String lastOpen, StateAdapter _state) {
        super(_context, _grid, _dialog, lastOpen, _state);
    }

    /**
     * Level, history, feed, active catalog and search links used below are all read from this
     * object.
     */
    protected OPDSState st() {
        return getState().opdsState;
    }

    /**
     * Type code passed to the base's download-list query; a subclass can override it to list other
     * downloads.
     */
    protected int downloadType() {
        return 7;
    }

    /**
     * Type code passed to the base when listing saved resources for the catalog list.
     */
    protected int catalogType() {
        return 2;
    }

    /**
     * openCatalog treats a null result here as a failed click.
     */
    protected OPDSCatalogData getCatalog(long id) {
        return mainApp.base.getOneOPDS(id, 2);
    }

    /**
     * The address of a catalog's first level.
     */
    protected String rootAddress(OPDSCatalogData c) {
        return c.path;
    }

    /**
     * One folder row (type 0) per saved catalog, with its id in fileId so clickItem can fetch the
     * catalog again; a catalog without a title shows its address instead.
     */
    protected void addCatalogRows() {
        for (OPDSCatalogData c : mainApp.base.getAllNetworkResource(catalogType())) {
            FileListItem f = new FileListItem();
            f.type = 0;
            f.fileId = c.id;
            f.fullPath = c.path;
            f.title = c.title == null || c.title.length() == 0 ? c.path : c.title;
            f.titleLow = f.title.toLowerCase();
            f.descriptUp = c.path;
            arrDir.add(f);
        }
    }

    /**
     * Builds a type 1 row, used only for the downloads and add rows; clickItem tells them apart by
     * fileId and getView hides their options button.
     */
    private FileListItem extraRow(long id, int title, int descript) {
        FileListItem f = new FileListItem();
        f.type = 1;
        f.fileId = id;
        f.title = mainApp.globalRes.getString(title);
        f.titleLow = f.title.toLowerCase();
        f.descriptUp = mainApp.globalRes.getString(descript);
        return f;
    }

    protected FileListItem addRow() {
        return extraRow(ROW_ADD, R.string.dialog_opds_add_catalog, R.string.dialog_opds_add_catalog_description);
    }

    /**
     * Reads the current page into state.feed; false with state.lastError on failure.
     */
    protected boolean readPage() {
        OPDSState s = st();
        // A pending search becomes a new history level whose title is the old one plus the quoted
        // pattern, e.g. Books and cat give Books "cat".
        if (getState().isSearch) {
            getState().isSearch = false;
            String pattern = mainApp.pref.intopt.scanFileSearch1;
            s.searchPattern = pattern;
            String title = s.getHistory().titles;
            s.incLevel(true);
            s.getHistory().titles = title + " \"" + pattern + "\"";
            // When the feed only offered an OpenSearch description, that description is read first
            // to get the simple search template; if either step fails, a generic error is set
            // unless the reader already set one.
            if (s.searchLinkSipmle == null && s.searchLinkOpen != null) {
                s.getHistory().address = s.searchLinkOpen.href;
                if (!OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.openSearch) || s.searchLinkSipmle == null) {
                    if (s.lastError == null)
                        s.lastError = mainApp.globalRes.getString(R.string.netlib_error_urldefective);
                    return false;
                }
            }
            // Returns false without setting lastError, so the caller still calls pageRows.
            if (s.searchLinkSipmle == null)
                return false;
            s.getHistory().address = fillTemplate(s.searchLinkSipmle.href, pattern);
        }
        // Entries are cleared before the read fills them again.
        s.feed.entries.clear();
        return OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.readFeed);
    }

    /**
     * URL-encodes the pattern into {searchTerms} and deletes every other {...} placeholder; e.g.
     * search?q={searchTerms}&p={startPage?} with war peace gives search?q=war+peace&p=. If
     * encoding throws, the raw pattern is inserted.
     */
    static String fillTemplate(String template, String pattern) {
        String q;
        try {
            q = URLEncoder.encode(pattern, "UTF-8");
        } catch (Exception e) {
            q = pattern;
        }
        return template.replace("{searchTerms}", q).replaceAll("\\{[^}]*\\}", "");
    }

    protected void pageRows() {
        OPDSState s = st();
        // Only the first level of a catalog lists its bookmarks (type 3), ahead of the feed's
        // folder rows.
        if (s.getLevel() == 0) {
            ArrayList<FileBookmark> bmk = mainApp.base.getAllOPDSBookmarks(s.activeOPDS.id);
            if (bmk != null)
                for (FileBookmark b : bmk) {
                    FileListItem f = new FileListItem();
                    f.type = 3;
                    f.fullPath = b.path;
                    f.title = b.title;
                    f.titleLow = b.title == null ? "" : b.title.toLowerCase();
                    f.lastReadId = b.id;
                    arrDir.add(f);
                }
            // The feed title replaces the catalog title only when the saved one is empty or equals
            // the address, and is then written back to the base.
            String t = s.feed.main.title;
            if (t != null && t.length() > 0 && (s.activeOPDS.title == null || s.activeOPDS.title.length() == 0 || s.activeOPDS.title.contentEquals(s.activeOPDS.path))) {
                s.activeOPDS.title = t;
                mainApp.base.updateTitleOPDS(s.activeOPDS.id, t);
            }
        }
        // The previous-page row is inserted first among folders, the next-page row appended last
        // among files.
        OneLink prev = s.feed.main.getLinkByMask(OneLink.LINK_PREV, OneLink.LINK_PREV);
        if (prev != null)
            arrDir.add(0, pageRow(6, prev, R.string.dialog_opds_prev_page, R.string.dialog_opds_prev_page_hint));

        for (int i = 0; i < s.feed.entries.size(); i++) {
            OneEntry e = s.feed.entries.get(i);
            FileListItem f = new FileListItem();
            // fileId holds the entry's index in feed.entries; clickItem and getView use it to get
            // the entry back, so the entries must stay unchanged while these rows are shown.
            f.fileId = i;
            f.title = e.title == null ? "" : e.title;
            f.titleLow = f.title.toLowerCase();
            f.descriptUp = e.getAuthor();
            f.fileSize = e.fileSize;
            f.fileTime = e.fileDate;
            OneLink nav = e.getLinkByMask(OneLink.LINK_NAVIGATION, OneLink.LINK_NAVIGATION);
            // An entry without download links but with a navigation link is a subfolder (type 0);
            // every other entry, even one with neither link, becomes a book row (type 2).
            if (e.getDownloadLinks() == null && nav != null) {
                f.type = 0;
                f.fullPath = nav.href;
                f.descriptDown = e.content;
                arrDir.add(f);
            } else {
                f.type = 2;
                f.fullPath = e.id;
                OneLink[] dl = e.getDownloadLinks();
                // The extension comes from the first download link's MIME type; no links or an
                // unknown type leave it empty.
                f.fileExt = dl == null ? "" : OneLink.getExtByMime(dl[0].type);
                if (f.fileExt == null)
                    f.fileExt = "";
                f.descriptDown = e.categories.isEmpty() ? null : e.categories.get(0);
                arrFile.add(f);
            }
        }

        OneLink next = s.feed.main.getLinkByMask(OneLink.LINK_NEXT, OneLink.LINK_NEXT);
        if (next != null)
            arrFile.add(pageRow(7, next, R.string.dialog_opds_next_page, R.string.dialog_opds_next_page_hint));
    }

    /**
     * Types 6 and 7 are previous and next page rows; clickItem opens them with openLevel(false,
     * ...) and keeps the current title.
     */
    private FileListItem pageRow(int type, OneLink l, int title, int hint) {
        FileListItem f = new FileListItem();
        f.type = type;
        f.fullPath = l.href;
        f.title = mainApp.globalRes.getString(title);
        f.titleLow = f.title.toLowerCase();
        f.descriptUp = mainApp.globalRes.getString(hint);
        return f;
    }

    /**
     * Worker body started by init: builds the rows for the current level off the UI thread and
     * hands over to endRealLoad.
     */
    private class realLoadAllLists implements Runnable {
        @Override
        public void run() {
            log("thread start");
            // The favourites map is loaded once per adapter and reused by getView for the options
            // button icon.
            if (favorMap == null)
                favorMap = mainApp.base.getFavorMap();

            OPDSState s = st();
            if (s.getLevel() == OPDSState.LEVEL_ROOTLIST) {
                addCatalogRows();
                arrDir.add(extraRow(ROW_DOWNLOADS, R.string.dialog_opds_downloads, R.string.dialog_opds_downloads_description));
                arrDir.add(addRow());
            } else if (s.getLevel() == OPDSState.LEVEL_DOWNLOADS) {
                // A search at the downloads level filters the list by the stored search text
                // rather than reading any feed.
                mainApp.base.getNetworkDownloadList(arrFile, getState().isSearch ? mainApp.pref.intopt.scanFileSearch1 : null, downloadType());
                sortByTypes1(null, arrFile, mainApp.pref.intopt.sortNetwork, mainApp.pref.intopt.sortNetworkReverse);
            } else {
                // lastError is cleared first, so a false return with an error from this read alone
                // leaves the lists empty.
                s.lastError = null;
                if (readPage() || s.lastError == null)
                    pageRows();
            }
            // Counts are set before posting so endRealLoad and the grid see the finished lists.
            cntDir = arrDir.size();
            cntFile = arrFile.size();

            // An interrupted worker never posts endRealLoad, so the grid stays detached and
            // endLoadingData is not called.
            if (!Thread.currentThread().isInterrupted()) {
                uiHandlerEnd.post(() -> endRealLoad());
            } else log("thread interruped", true);
        }
    }

    @Override
    protected void endRealLoad() {
        // Inside a catalog the position comes from the current history entry, so going back
        // returns to it; at the catalog or downloads list it comes from getLastVisible1 saved by
        // reload. Both saved values are reset afterwards.
        int ii = -1;
        if (st().getLevel() >= 0) {
            ii = st().getHistory().startPosition1;
        } else if (getState().getLastVisible1 != -1) {
            ii = getState().getLastVisible1;
        }
        getState().getLastVisible1 = -1;
        getState().getLastClicked1 = -1;

        // The adapter was detached in init and is set again only here, once both lists are
        // complete.
        grid.setAdapter(this);
        grid.setSelection(Math.max(ii, 0));

        notifyDataSetInvalidated();
        notifyDataSetChanged();

        workThread1 = null;
        dialog.endLoadingData();
    }

    @Override
    public void init(boolean needReload) {
        // Lists are emptied on the calling thread before the worker starts, so each load begins
        // from empty lists.
        cntDir = cntFile = 0;
        arrDir.clear();
        arrFile.clear();

        grid.setAdapter(null);
        dialog.startLoadingData();
        workThread1 = new Thread(new realLoadAllLists());
        workThread1.start();
    }

    @Override
    public boolean reload() {
        // Saves the position from getSpecialFirstVisiblePosition before reloading; inside a
        // catalog it also goes into the current history entry, which endRealLoad reads.
        getState().getLastVisible1 = grid.getSpecialFirstVisiblePosition(getState().getLastClicked1);
        getState().getLastClicked1 = -1;
        if (st().getLevel() >= 0)
            st().getHistory().startPosition1 = getState().getLastVisible1;
        init(true);
        return true;
    }

    /**
     * The current position is stored in the entry being left before incLevel moves on, so levelUp
     * can restore it; the new entry then gets the address and title to load.
     */
    protected void openLevel(boolean nextLevel, String address, String title) {
        if (st().getLevel() >= 0)
            st().getHistory().startPosition1 = grid.getSpecialFirstVisiblePosition(-1);
        st().incLevel(nextLevel);
        st().getHistory().address = address;
        st().getHistory().titles = title;
        getState().isSearch = false;
        init(true);
    }

    public void clickRelatedLink(String address, String caption) {
        openLevel(true, address, caption);
    }

    /**
     * Switching catalogs drops the previous catalog's search links and whole history, so its first
     * level starts fresh at rootAddress.
     */
    protected boolean openCatalog(FileListItem item) {
        OPDSCatalogData c = getCatalog(item.fileId);
        if (c == null)
            return false;
        OPDSState s = st();
        s.activeOPDS = c;
        s.searchLinkSipmle = s.searchLinkOpen = null;
        s.history.clear();
        openLevel(true, rootAddress(c), c.title);
        return true;
    }

    protected void addCatalog() {
        // The dialog closes before the catalog editor command runs.
        dialog.close();
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_edit_opds, -1L);
    }

    /**
     * True while a new list is loading (its end enables the controls again) or the dialog closed.
     */
    @Override
    public boolean clickItem(int position) {
        FileListItem item = (FileListItem) getItem(position);
        getState().getLastClicked1 = position;
        OPDSState s = st();

        // At the catalog list the two extra rows are matched by fileId; any other row opens the
        // catalog with that id.
        if (s.getLevel() == OPDSState.LEVEL_ROOTLIST) {
            if (item.fileId == ROW_DOWNLOADS) {
                s.setLevelDownLoads();
                getState().isSearch = false;
                init(true);
                return true;
            } else if (item.fileId == ROW_ADD) {
                addCatalog();
                return true;
            }
            return openCatalog(item);
        }

        if (s.getLevel() == OPDSState.LEVEL_DOWNLOADS) {
            // A download that exists and has bit 2 of ganres set opens directly, returning true
            // only when openDialogsTap is 0; any other download opens the context menu and returns
            // false.
            verifyFileExists(item);
            if (item.fileExists && (item.ganres & 2L) != 0) {
                openFileVariant(item, item.fullPath);
                return mainApp.pref.options.openDialogsTap == 0;
            }
            dialog.contextGridMenuItem = position;
            dialog.showContextMenu(grid);
            return false;
        }

        // Inside a catalog, folders and bookmarks go one level deeper, page rows open with
        // nextLevel false, and books open the properties dialog with their feed entry.
        switch (item.type) {
            case 0:
            case 3:
                openLevel(true, item.fullPath, item.title);
                return true;
            case 6:
            case 7:
                openLevel(false, item.fullPath, s.getHistory().titles);
                return true;
            case 2:
                dialog.openOPDSBookProperties(s, item, s.feed.entries.get((int) item.fileId));
                break;
        }
        return false;
    }

    @Override
    public boolean levelUp() {
        OPDSState s = st();
        // During a search at the catalog or downloads list, going up only ends the search and
        // reloads the unfiltered list.
        if (getState().isSearch && s.getLevel() < 0) {
            getState().isSearch = false;
            init(true);
            return false;
        }
        getState().isSearch = false;
        // Returns true only at the catalog list, where nothing lies above; every other case
        // reloads and returns false.
        if (s.getLevel() == OPDSState.LEVEL_ROOTLIST)
            return true;
        if (s.getLevel() == OPDSState.LEVEL_DOWNLOADS)
            s.setLevelOPDSList();
        else
            s.decLevel(false);
        init(true);
        return false;
    }

    @Override
    public boolean levelRoot() {
        // Same rule as levelUp: true only when already at the catalog list.
        if (st().getLevel() == OPDSState.LEVEL_ROOTLIST)
            return true;
        getState().isSearch = false;
        st().setLevelOPDSList();
        init(true);
        return false;
    }

    /**
     * The disk is checked unless the item was already checked and found missing, so a missing file
     * is not looked up again until fileActual is cleared. An existing file gets its size and time
     * refreshed on every call.
     */
    public void verifyFileExists(FileListItem item) {
        if (!item.fileActual || item.fileExists) {
            File f = new File(item.fullPath);
            item.fileExists = f.exists() && f.isFile();
            if (item.fileExists) {
                item.fileSize = f.length();
                item.fileTime = f.lastModified();
            }
            item.fileActual = true;
        }
    }

    /**
     * Downloads the readable link into the download folder, then leaves its path as the address
     * of a new level with bookForRead set, so the dialog opens it.
     */
    public void readThisBook(final OneEntry e) {
        dialog.startLoadingData();
        workThread1 = new Thread(() -> {
            OPDSState s = st();
            // Only a link flagged readable is used; without one the error text is set and no level
            // is added.
            OneLink l = e.getLinkByMask(OneLink.LINK_READABLE, OneLink.LINK_READABLE);
            String folder = OneEntry.getDownloadPath();
            String name = l == null ? null : readName(e, l);
            String err = l == null ? mainApp.globalRes.getString(R.string.netlib_error_urldefective)
                    : downloadForRead(s, l.href, folder, name, e);
            s.lastError = err;
            if (err == null) {
                String title = s.getHistory().titles;
                s.incLevel(true);
                // The new level's address is the local file path rather than a feed address, and
                // it keeps the previous title.
                s.getHistory().address = folder + "/" + name;
                s.getHistory().titles = title;
                s.bookForRead = e;
            }
            // Loading ends on the UI thread unless interrupted; no list reload follows here.
            if (!Thread.currentThread().isInterrupted())
                uiHandlerEnd.post(() -> {
                    workThread1 = null;
                    dialog.endLoadingData();
                });
        });
        workThread1.start();
    }

    /**
     * Overridable hook giving the local file name for the downloaded link.
     */
    protected String readName(OneEntry e, OneLink l) {
        return e.getDownloadName(l);
    }

    /**
     * The caller treats a null result as success and any other value as the error message.
     */
    protected String downloadForRead(OPDSState s, String href, String folder, String name, OneEntry e) {
        return OPDSUtils.downloadBookOPDSFromApp2(s.activeOPDS, href, folder, name, null, true, e.getAuthor(), e.title);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TPref pref = mainApp.pref;
        final TBaseDialog.TYPE_DIALOG td = dialog.getTypeDialog();
        final FileListItem item = (FileListItem) getItem(position);
        final boolean meta = pref.getOpenDialogMetadata(td), tile = pref.getOpenDialogTile(td);
        final boolean feed = st().getLevel() >= 0;

        // The layout follows whether a feed or a list is shown and the metadata and tile
        // preferences; its id is kept as the title view's tag to decide reuse.
        int viewType = feed ? (meta ? (tile ? R.layout.listview_item_opds_tile2 : R.layout.listview_item_opds_metadata) : R.layout.listview_item_opds)
                : (meta ? (tile ? R.layout.listview_item_file_tile2 : R.layout.listview_item_file_metadata) : R.layout.listview_item_file);

        View v;
        final FileViewHolder holder;
        // A recycled view is reused only when it was built from the same layout and the same
        // bookshelf setting; otherwise a new one is inflated.
        if (convertView == null || ((Integer) ((FileViewHolder) convertView.getTag()).title.getTag() != viewType)
                || ((FileViewHolder) convertView.getTag()).useBookshelf != pref.getOpenDialogBookShelf(td)) {
            v = mInflater.inflate(viewType, null, true);
            holder = new FileViewHolder();
            holder.layoutBack = v.findViewById(R.id.layout1);
            holder.btnOptions = v.findViewById(R.id.button2);
            holder.imageView = v.findViewById(R.id.imageCover);
            holder.title = v.findViewById(R.id.textTitle);
            holder.descriptUp = v.findViewById(R.id.textDescriptUp);
            holder.descriptDown = v.findViewById(R.id.textDescriptDown);
            holder.leftInfo = v.findViewById(R.id.textLeft);
            holder.rightInfo = v.findViewById(R.id.textRight);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (FileViewHolder) v.getTag();
        }
        holder.title.setTag(viewType);
        holder.useBookshelf = pref.getOpenDialogBookShelf(td);
        holder.layoutBack.setBackground(getBookShelf(false));
        // The cover tag is reset for every bound row and set again below only for feed books with
        // a picture link.
        NetCoverManager.INSTANCE.setUniqueTagForView(holder, null);

        holder.title.setText(item.title);
        holder.title.setTextColor(dialog.menuTextColor);
        dialog.setTextFieldProperty(holder.title, tile ? TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);

        int icon;
        switch (item.type) {
            case 0:
                icon = feed ? R.string.font_icon_folder : R.string.font_icon_public;
                break;
            case 1:
                icon = item.fileId == ROW_ADD ? R.string.font_icon_plus : R.string.font_icon_cloud_download;
                break;
            case 3:
                icon = R.string.font_icon_bookmark_border;
                break;
            case 6:
                icon = R.string.font_icon_arrow_upward;
                break;
            case 7:
                icon = R.string.font_icon_arrow_downward;
                break;
            default:
                // Outside a feed, book rows are checked on disk so a missing file shows the cancel
                // icon.
                if (!feed)
                    verifyFileExists(item);
                icon = item.fileExists ? R.string.font_icon_import_contacts : R.string.font_icon_cancel;
        }
        holder.imageView.setCoverOrText(null, icon, item.type == 2, meta, tile);
        holder.imageView.setTextColor(dialog.menuAccentColor);

        // Covers load only for feed books with metadata on; the thumbnail link is preferred and
        // the full image is the fallback.
        if (feed && meta && item.type == 2) {
            OneEntry e = st().feed.entries.get((int) item.fileId);
            OneLink th = e.getLinkByMask(OneLink.LINK_THUMBNAIL, OneLink.LINK_THUMBNAIL);
            if (th == null)
                th = e.getLinkByMask(OneLink.LINK_IMAGE, OneLink.LINK_IMAGE);
            if (th != null) {
                NetCoverManager.INSTANCE.setUniqueTagForView(holder, th.href);
                NetCoverManager.INSTANCE.loadBitmap(th.href, st(), holder);
            }
        }

        // In a feed the left field joins author and extension, e.g. A. Writer and fb2 give "A.
        // Writer, FB2"; in the lists only book rows show their extension.
        setInfo(holder.leftInfo, feed ? join(item.descriptUp, item.fileExt == null || item.fileExt.length() == 0 ? null : item.fileExt.toUpperCase())
                : (item.type == 2 ? item.fileExt.toUpperCase() : null));
        setInfo(holder.rightInfo, item.type == 2 && !feed ? item.descriptDown : null);
        setInfo(holder.descriptUp, item.descriptUp);
        setInfo(holder.descriptDown, item.type == 2 && !feed ? item.fullPath : item.descriptDown);

        if (holder.btnOptions != null) {
            // Books in the favourites map show their favourite icon instead of the menu icon; the
            // extra rows hide the button but keep its space.
            final Integer ffavor = favorMap == null ? null : favorMap.get(item.fullPath);
            holder.btnOptions.setText(item.type == 2 && ffavor != null ? getFavorIcon2(ffavor) : dialog.getString(R.string.font_icon_more_vert));
            holder.btnOptions.setTextColor(dialog.menuTextColorLight);
            holder.btnOptions.setVisibility(item.type == 1 ? View.INVISIBLE : View.VISIBLE);
            // The clicked position is stored before the menu opens, so the menu acts on this row.
            holder.btnOptions.setOnClickListener(view -> {
                dialog.contextGridMenuItem = position;
                grid.setTouchX(position);
                dialog.showContextMenu(holder.layoutBack);
            });
        }
        return v;
    }

    /**
     * Joins with a comma, skipping a null or empty side; when a is empty the result is b, which
     * may itself be null.
     */
    private static String join(String a, String b) {
        if (a == null || a.length() == 0) return b;
        if (b == null || b.length() == 0) return a;
        return a + ", " + b;
    }

    private void setInfo(TextView t, String s) {
        // Layouts without this field give null and are skipped.
        if (t == null)
            return;
        t.setText(s);
        t.setTextColor(dialog.menuTextColorLight);
        dialog.setTextFieldProperty(t, TBaseDialog.TextViewType.small);
    }
}
