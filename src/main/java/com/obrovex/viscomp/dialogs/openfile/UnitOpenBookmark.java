/*
 * Lists books that have bookmarks and lets the user read, inspect, favor, share or delete them, or
 * drill into one book's bookmarks. The adapter's state has two modes: the plain list of books, and
 * a per-book view that reuses the state's archive fields (isArchive, lastFilePath, selectFilePath,
 * archiveSize). After every load, endLoadingData rebuilds the header and the buttons from that
 * state. Context and options menu choices open popups held in firstPopup or secondPopup. Confirmed
 * deletions come back through the two IPopupDialogAction fields, which then reload the list.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupFavorChange;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.PopupBookInfo;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import com.obrovex.viscomp.dialogs.popups.PopupActionCallbacks;

public class UnitOpenBookmark extends UnitOpenBase implements IPopupContextMenu, IPopupOptionsMenu, IPopupFavorChange {
    /**
     * Context menu ids, matched by isContextMenuEnabledItem and onContextMenuItemSelected against
     * the entries of the bookbookmark_contextmenu layout.
     */
    private static final int CONTEXT_MENU_READ = 0;
    private static final int CONTEXT_MENU_PROPERTIES = 1;
    private static final int CONTEXT_MENU_DELETE_BOOKMARKS = 2;
    private static final int CONTEXT_MENU_DELETE_FILE_AND_BOOKMARKS = 3;
    private static final int CONTEXT_MENU_FAVORITES = 4;
    private static final int CONTEXT_MENU_VIEWBMOOKMARK = 5;
    private static final int CONTEXT_SHARE = 7;

    /**
     * Options menu ids, used by the four options menu callbacks below.
     */
    private static final int OPTIONS_MENU_VIEW_METADATA = 0;
    private static final int OPTIONS_MENU_VIEW_TILE = 1;
    private static final int OPTIONS_MENU_VIEW_BOOKSHELF = 2;
    private static final int OPTIONS_MENU_VIEW_BMKSYNC = 3;

    /**
     * Runs when the user confirms removing all bookmarks of a book; the object is the FileListItem
     * that was handed to dialogYesNo. Deletion is keyed by fullPath and lang, and the list is
     * reloaded only on success.
     */
    protected IPopupDialogAction actionDeleteBookmarksFromBook = new IPopupDialogAction() {
        @Override
        public void onAction(Object object) {
            FileListItem item = (FileListItem) object;

            boolean ok = mainApp.base.deleteAllBookmarksItem1(item.fullPath, item.lang);
            if (ok) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_openbmkview_delete_ok);
                reload();
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_openbmkview_delete_error);
            }
        }

        @Override
        public void onNoAction(Object data) {
            // Declining or dismissing the confirmation is handled by the shared
            // PopupActionCallbacks helpers.
            PopupActionCallbacks.onNoAction(this, data);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    /**
     * Runs when the user confirms deleting a book file together with its bookmarks; the list is
     * reloaded in every outcome, since either step may have changed it.
     */
    protected IPopupDialogAction actionDeleteFileAndBookmarks = new IPopupDialogAction() {
        @Override
        public void onAction(Object object) {
            FileListItem item = (FileListItem) object;

            // only the part of the path before the separator char (code 1) is a real file
            String deleteName = item.fullPath;
            // For fullPath "x/a.zip" followed by char 1 and "b.fb2", p is 7 and deleteName becomes
            // "x/a.zip"; without a separator the whole path is used.
            int p = deleteName.indexOf(1);
            if (p != -1) deleteName = deleteName.substring(0, p);

            // Bookmarks are removed by the full path, including any part after the separator,
            // because that is how they are keyed, unlike the file on disk.
            boolean ok1 = mainApp.base.deleteAllBookmarksItem1(item.fullPath, item.lang);

            boolean ok2;

            // A missing file counts as deleted, so in that case only the bookmark result decides
            // which toast is shown.
            if (item.fileExists)
                ok2 = mainApp.device.deleteFile(deleteName);
            else
                ok2 = true;

            if (ok1 && ok2) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_openbmkview_delete_ok);
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_openbmkview_delete_error);
            }
            reload();
        }

        @Override
        public void onNoAction(Object data) {
            PopupActionCallbacks.onNoAction(this, data);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog() {
        return TBaseDialog.TYPE_DIALOG.bookbookmark;
    }

    @Override
    public String getTagDialog() {
        return "bookbookmark";
    }

    @Override
    protected void endLoadingData() {
        super.endLoadingData();

        String title;

        // The header covers three states: search results, the per-book view and the plain bookmark
        // list. The search button stays disabled whenever the per-book view is active.
        if (adapter.getState().isSearch) {
            title = "\"" + mainApp.pref.intopt.scanFileSearch1 + "\"/";
            headerText.setText(title);
            headerIcon.setText(R.string.font_icon_arrow_back);
            btnSearch.setEnabled(!adapter.getState().isArchive);
        } else {
            if (adapter.getState().isArchive) {
                // The title is the text after the last '/', e.g. "/books/a.fb2" gives "a.fb2". A
                // path with no slash or with a trailing slash gives a null title.
                int pos = adapter.getState().lastFilePath.lastIndexOf('/');
                if (pos > -1 && pos < adapter.getState().lastFilePath.length() - 1)
                    title = adapter.getState().lastFilePath.substring(pos + 1);
                else
                    title = null;

                headerText.setText(title);
                headerIcon.setText(R.string.font_icon_arrow_back);

                btnSearch.setEnabled(false);
            } else {
                headerText.setText(R.string.tooltip_menu_openbookmarkview);
                headerIcon.setText(R.string.font_icon_forum);

                btnSearch.setEnabled(true);
            }
        }
        setColorForView(btnSearch);

        // In the per-book view, the options button becomes an open-book button. It is enabled only
        // when archiveSize is nonzero, which the view-bookmarks handler sets only for an existing
        // file.
        if (adapter.getState().isArchive) {
            btnOptions.setText(R.string.font_icon_import_contacts);
            btnOptions.setEnabled(adapter.getState().archiveSize != 0);
        } else {
            btnOptions.setText(R.string.font_icon_more_vert);
            btnOptions.setEnabled(true);
        }
        setColorForView(btnOptions);

        labelCount.setText(Integer.toString(adapter.cntFile));
    }

    @Override
    public boolean isContextMenuEnabledItem(Object o, int menuItem) {
        FileListItem item = (FileListItem)o;

        // READ and PROPERTIES depend on openDialogsTap in opposite ways, so only one of them is
        // ever enabled; ids not listed here return false.
        switch (menuItem) {
            case CONTEXT_MENU_READ:
                return item.fileExists && (mainApp.pref.options.openDialogsTap != 0);
            case CONTEXT_MENU_PROPERTIES:
                return (mainApp.pref.options.openDialogsTap == 0);
            case CONTEXT_MENU_DELETE_FILE_AND_BOOKMARKS:
                // startsWith also blocks deletion when the open book's path is this item's path
                // plus a suffix, so the book now open is never deleted.
                return !(mainApp.book.bookInfo.opened && lastOpenFile.startsWith(item.fullPath)) &&
                        item.fileExists && mainApp.device.canDeleteBook(item.fullPath);
            case CONTEXT_MENU_VIEWBMOOKMARK:
            case CONTEXT_MENU_FAVORITES:
                return true;
            case CONTEXT_MENU_DELETE_BOOKMARKS:
                return true;
        }

        return false;
    }

    @Override
    public void onContextMenuItemSelected(Object o, int menuItem) {
        FileListItem item = (FileListItem)o;

        switch (menuItem) {
            case CONTEXT_MENU_READ:
                adapter.openFileReal(item.fullPath);
                break;

            case CONTEXT_SHARE:
                // The dialog is closed before the file is handed to an external share target.
                close();
                mainApp.device.openExternal(item.fullPath, TCustomDevice.SHARE_OBJECT.filesend, mainApp.book.getMimeFromExtension(item.fullPath));
                break;

            case CONTEXT_MENU_PROPERTIES:
                firstPopup = PopupBookInfo.show(this, mGrid, item.fullPath, item);
                break;

            case CONTEXT_MENU_DELETE_FILE_AND_BOOKMARKS:
                firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true, R.string.dialog_openbmkview_confirm_delete_and_remove, actionDeleteFileAndBookmarks, item);
                break;

            case CONTEXT_MENU_FAVORITES:
                openFavor(item, true);
                break;

            case CONTEXT_MENU_VIEWBMOOKMARK:
                // Switches to the per-book view by rewriting the adapter state: the book's path,
                // its lang in selectFilePath, archiveSize 1 or 0 depending on whether the file
                // exists, and the grid position. init(true) then reloads, and endLoadingData shows
                // the file name as the header.
                adapter.getState().isArchive = true;
                adapter.getState().lastFilePath = item.fullPath;
                adapter.getState().selectFilePath = item.lang;
                adapter.getState().archiveSize = item.fileExists ? 1 : 0;
                adapter.getState().getLastVisible1 = contextGridMenuItem;

                adapter.init(true);
                break;
            case CONTEXT_MENU_DELETE_BOOKMARKS:
                firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true, R.string.dialog_openbmkview_confirm_remove_all, actionDeleteBookmarksFromBook, item);
                break;
        }
        return;
    }

    @Override
    protected void showContextMenu(View v) {
        // No context menu is shown in the per-book view.
        if (!adapter.getState().isArchive) {
            FileListItem item = (FileListItem) adapter.getItem(contextGridMenuItem);
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.bookbookmark_contextmenu, this, item);
        }
    }

    /**
     * Sorting is not offered for this list, so the override does nothing.
     */
    @Override
    protected void showSortDialog() {
    }

    @Override
    protected void showOptionsDialog() {
        // In the per-book view the button opens the book itself, and does nothing when archiveSize
        // is 0; otherwise it shows the view options menu.
        if (adapter.getState().isArchive) {
            if (adapter.getState().archiveSize != 0) {
                adapter.openFileReal(adapter.getState().lastFilePath);
            }
        } else
            firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.bookbookmarks_settings, this);
    }

    /**
     * Shows the read-only bookmark popup built from the item's title.
     */
    protected void viewBookmarkRO(FileListItem item) {
        firstPopup = PopupDialogCollection.viewBookmark(this, mGrid, item.title);
    }


    @Override
    public boolean isOptionsMenuCheckedItem(int menuItem) {
        boolean value = false;
        switch (menuItem) {
            case OPTIONS_MENU_VIEW_METADATA:
                value = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
                break;
            case OPTIONS_MENU_VIEW_TILE:

                // Tile shows as checked only while metadata is also on, matching its enabled state
                // in isOptionsMenuEnabledItem.
                value = mainApp.pref.getOpenDialogMetadata(getTypeDialog()) && mainApp.pref.getOpenDialogTile(getTypeDialog());
                break;
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                // Bookshelf applies only on devAll0 devices; elsewhere it is unchecked, disabled
                // and hidden, because isOptionsHideDisabledItem hides it.
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ) {
                    value = false;
                    break;
                }
                value = mainApp.pref.getOpenDialogBookShelf(getTypeDialog());
                break;
            case OPTIONS_MENU_VIEW_BMKSYNC:
                // Bookmark sync is an action rather than a toggle, so it is never checked.
                value = false;
                break;
        }

        return value;
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int menuItem) {
        boolean value = true;
        switch (menuItem) {
            case OPTIONS_MENU_VIEW_METADATA:
                break;
            case OPTIONS_MENU_VIEW_TILE:
                value = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
                break;
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                value = mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0;
                break;
        }

        return value;
    }

    @Override
    public boolean isOptionsHideDisabledItem(int menuItem) {
        return menuItem == OPTIONS_MENU_VIEW_BOOKSHELF;
    }

    @Override
    public void onOptionsMenuItemSelected(int menuItem, boolean val) {
        TPref tmpPref = mainApp.pref;

        // The three view preferences are read before the change so that the redraw happens only if
        // one of them really changed. Re-selecting a value already set, or choosing bookmark sync,
        // leaves all three equal and skips the redraw.
        boolean oldVM = tmpPref.getOpenDialogMetadata(getTypeDialog());
        boolean oldVT = tmpPref.getOpenDialogTile(getTypeDialog());
        boolean oldVS = tmpPref.getOpenDialogBookShelf(getTypeDialog());

        switch (menuItem) {
            case OPTIONS_MENU_VIEW_METADATA:
                tmpPref.setOpenDialogMetadata(getTypeDialog(), val);
                break;
            case OPTIONS_MENU_VIEW_TILE:
                tmpPref.setOpenDialogTile(getTypeDialog(), val);
                break;
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                tmpPref.setOpenDialogBookshelf(getTypeDialog(), val);
                break;
            case OPTIONS_MENU_VIEW_BMKSYNC:
                // The dialog is closed before the system sync command runs.
                close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_bookmarksync);
                break;
        }

        if (oldVM != tmpPref.getOpenDialogMetadata(getTypeDialog()) ||
                oldVT != tmpPref.getOpenDialogTile(getTypeDialog()) ||
                oldVS != tmpPref.getOpenDialogBookShelf(getTypeDialog())) {
            // Column widths depend on the metadata, tile and bookshelf settings, so they are
            // recomputed before the grid is refreshed.
            updateColumnWidth();
            refresh();
        }
    }

    @Override
    public void openFavor(FileListItem item, boolean isRead) {
        // The favorites editor is stored as firstPopup when isRead is true (the context menu
        // path); otherwise it is stored as secondPopup, so a popup already held in firstPopup is
        // kept.
        MyPopupWindow tt = PopupDialogCollection.favoritesEdit(getThisDialog(),
                mGrid, this, item.fullPath, true, isRead);
        if (isRead) {
            firstPopup = tt;
        } else {
            secondPopup = tt;
        }
    }

    @Override
    public void doFavorChangeAction() {
        // The favorites map is rebuilt before the refresh so that the grid shows the new favorite
        // marks.
        adapter.updateFavorMap();
        refresh();
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateAdapter lastState) {
        // The adapter receives lastOpenFile and the previous StateAdapter, so a recreated dialog
        // resumes in the same mode. The header set here shows only until endLoadingData replaces
        // it after init(true) loads the data.
        adapter = new AdapterBookmark(mainApp.main_context, this.mGrid, this, lastOpenFile, lastState);
        headerText.setText(R.string.tooltip_menu_openbookmarkview);

        adapter.init(true);
    }

}
