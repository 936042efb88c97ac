/*
 * Shows a browsable library list in a grid, with one mode per view (start, authors, series, title,
 * lang, ganres, datescan, viewgoto, random, last100, booklist and two external modes), and handles
 * its options menu, per-item context menu and header/count labels. All navigation state lives in
 * adapter.getState().libraryStateOld, which the menu callbacks change before calling reload() or
 * refresh(). onCreateDialogCustomize builds the AdapterLibrary, replaces its state with one saved
 * earlier if present, and can force an external author or series view given through setParameters.
 * onStop writes the state back with Java serialization through ConfigBase, and endLoadingData
 * rebuilds the header path and the count line after every load.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import com.obrovex.alreaderext.R;
import com.obrovex.libservice.AlGenre;
import com.obrovex.libservice.ConfigBase;
import com.obrovex.libservice.LibraryStateOld;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupFavorChange;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class UnitOpenLibrary extends UnitOpenBase implements IPopupContextMenu, IPopupOptionsMenu, IPopupFavorChange {

    /**
     * Timestamp and counter for the five-tap gesture on labelCount in onCreateDialogCustomize; a
     * tap coming more than 1000 ms after the previous one starts the count again from zero.
     */
    private long timeTapInfo = 0;
    private int countTapInfo = 0;

    /**
     * Handed to the delete-database yes/no popup: it sends the delete command, then resets
     * navigation and every filter so the list reloads from the start mode at level 0.
     */
    protected IPopupDialogAction actionRemoveDB = new IPopupDialogAction() {
        @Override
        public void onAction(Object sender) {

            mainApp.commands.commandSystem(finit.ECOMMANDS.command_delete_scan_library);

            // Runs from the current level down to 0 inclusive, so at level 3 it clears entries 3,
            // 2, 1 and 0 and leaves the entries above the level untouched.
            for (int i = adapter.getState().libraryStateOld.level; i >= 0; i--) {
                adapter.getState().libraryStateOld.arrSearchStr[i] = null;
            }
            adapter.getState().libraryStateOld.mode = LibraryStateOld.LibraryMode.start;
            adapter.getState().libraryStateOld.level = 0;
            adapter.getState().isSearch = false;
            adapter.getState().libraryStateOld.libraryLang = null;
            adapter.getState().libraryStateOld.libraryGanrePlus = 0;
            adapter.getState().libraryStateOld.libraryGanreMinus = 0;
            adapter.getState().libraryStateOld.libraryDateScan = 0;

            reload();
        }
    };
    /**
     * Closes this dialog before sending the scan command.
     */
    protected IPopupDialogAction actionNewScan = new IPopupDialogAction() {
        @Override
        public void onAction(Object sender) {
            close();

            mainApp.commands.commandSystem(finit.ECOMMANDS.command_scan_library);
        }
    };

    /**
     * Handed to the delete-file popup; sender is the FileListItem passed as that popup's argument
     * in onContextMenuItemSelected.
     */
    protected IPopupDialogAction actionDeleteFile = new IPopupDialogAction() {
        @Override
        public void onAction(Object sender) {
            String fn = ((FileListItem)sender).fullPath;
            // Text from the first '\1' onward is cut off, so "x\1y" becomes "x" and only the part
            // before the separator goes to deleteFile.
            int z = fn.indexOf('\1');
            if (z != -1) {
                fn = fn.substring(0, z);
            }
            if (mainApp.device.deleteFile(fn)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);

                // The path is recorded in the state before reload() rebuilds the list.
                adapter.getState().libraryStateOld.lastDeletedFile = fn;

                reload();
            } else mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
        }
    };

    @Override
    protected void showOptionsDialog() {
        firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.library_settings, this);
    }

    /**
     * Ids compared against the id argument of the options-menu callbacks below.
     */
    private static final int OPTIONS_MENU_CLEARFILTER = 0x0;
    private static final int OPTIONS_MENU_DELETEDB = 0x1;
    private static final int OPTIONS_MENU_VIEW_METADATA = 0x2;
    private static final int OPTIONS_MENU_VIEW_TILE = 0x3;
    private static final int OPTIONS_MENU_VIEW_BOOKSHELF = 0x4;

    @Override
    public boolean isOptionsHideDisabledItem(int id) {
        if (getAdapter().getState().libraryStateOld.level >= 10) return true;

        switch (getAdapter().getState().libraryStateOld.mode) {
            case lang:
            case ganres:
            case datescan:
            case viewgoto:
                return true;

            default:
                return (id == OPTIONS_MENU_VIEW_BOOKSHELF);
        }
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int id) {
        switch (getAdapter().getState().libraryStateOld.mode) {
            case lang:
            case ganres:
            case datescan:
            case viewgoto:
                return false;

            default:
                switch(id) {
                    case OPTIONS_MENU_CLEARFILTER:
                        return adapter.getState().libraryStateOld.level < 10;
                    case OPTIONS_MENU_DELETEDB:
                        return adapter.getState().libraryStateOld.level < 10;
                    case OPTIONS_MENU_VIEW_METADATA:
                        return true;
                    case OPTIONS_MENU_VIEW_TILE:
                        return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
                    case OPTIONS_MENU_VIEW_BOOKSHELF:
                        return mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0;

                    default:
                        return true;
                }
        }
    }

    @Override
    public boolean isOptionsMenuCheckedItem(int id) {
        switch(id) {
            case OPTIONS_MENU_CLEARFILTER:
                return true;
            case OPTIONS_MENU_DELETEDB:
                return true;
            case OPTIONS_MENU_VIEW_METADATA:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_TILE:
                return mainApp.pref.getOpenDialogTile(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0){
                    return false;
                }
                return mainApp.pref.getOpenDialogBookShelf(getTypeDialog());

            default:
                return true;
        }
    }

    @Override
    public void onOptionsMenuItemSelected(int id, boolean isChecked) {
        boolean oldMeta = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
        boolean oldTile = mainApp.pref.getOpenDialogTile(getTypeDialog());
        boolean oldShelf = mainApp.pref.getOpenDialogBookShelf(getTypeDialog());

        switch(id) {
            case OPTIONS_MENU_CLEARFILTER:
                getAdapter().getState().libraryStateOld.libraryLang = null;
                getAdapter().getState().libraryStateOld.libraryGanrePlus = 0;
                getAdapter().getState().libraryStateOld.libraryGanreMinus = 0;
                getAdapter().getState().libraryStateOld.libraryDateScan = 0;
                reload();
                break;
            case OPTIONS_MENU_DELETEDB:
                // actionRemoveDB is the action handed to this yes/no popup; no item is passed.
                firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true, R.string.dialog_librarys_confirm_deletedb, actionRemoveDB, null);
                break;
            case OPTIONS_MENU_VIEW_METADATA:
                mainApp.pref.setOpenDialogMetadata(getTypeDialog(), isChecked);
                break;
            case OPTIONS_MENU_VIEW_TILE:
                mainApp.pref.setOpenDialogTile(getTypeDialog(), isChecked);
                break;
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                mainApp.pref.setOpenDialogBookshelf(getTypeDialog(), isChecked);
                break;

            default:
                break;
        }

        // Comparing the fresh values with the snapshots catches a change from any of the three
        // preference cases.
        if (oldMeta != mainApp.pref.getOpenDialogMetadata(getTypeDialog()) ||
                oldTile != mainApp.pref.getOpenDialogTile(getTypeDialog()) ||
                oldShelf != mainApp.pref.getOpenDialogBookShelf(getTypeDialog())) {
            updateColumnWidth();
            refresh();
        }
    }

    @Override
    protected void showContextMenu(View v) {
        // contextGridMenuItem selects the item; only items with type 2 get a menu, and a tap on
        // any other item does nothing.
        final FileListItem item = (FileListItem) adapter.getItem(contextGridMenuItem);

        if (item.type == 2) {

            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.library_contextmenu, this, item);

        }

    }

    /**
     * Context ids compared in the two context callbacks; favorites is 4 and copy-internal is 8,
     * not consecutive with the others.
     */
    private static final int CONTEXT_MENU_READ = 0x0;
    private static final int CONTEXT_MENU_PROPERTIES = 0x1;
    private static final int CONTEXT_MENU_DELETE = 0x2;

    private static final int CONTEXT_MENU_GOTO = 0x3;
    private static final int CONTEXT_MENU_FAVORITES = 0x04;
    private static final int CONTEXT_MENU_COPYINTERNAL = 0x08;

    @Override
    public boolean isContextMenuEnabledItem(Object sender, int id) {
        // Read and properties exclude each other through openDialogsTap: read needs it nonzero,
        // properties needs it zero.
        FileListItem item = (FileListItem)sender;

        switch(id) {
            case CONTEXT_MENU_READ:
                return (item.fileExists && item.type == 2) && (mainApp.pref.options.openDialogsTap != 0);

            case CONTEXT_MENU_PROPERTIES:
                return (item.type == 2) && (mainApp.pref.options.openDialogsTap == 0);

            case CONTEXT_MENU_DELETE:
                if (item.fileExists) {
                    // Deletion is refused when the open file's path starts with this item's
                    // path. That keeps the book currently being read from being removed.
                    if ((lastOpenFile != null) && (lastOpenFile.startsWith(item.fullPath))) return false;
                    // With no conflict with the open file, the decision is left to the device
                    // object.
                    return mainApp.device.canDeleteBook(item.fullPath, true);
                }
                return false;

            case CONTEXT_MENU_GOTO:
                return (item.type == 2);

            case CONTEXT_MENU_FAVORITES:
                return (item.type == 2);

            case CONTEXT_MENU_COPYINTERNAL:
                // Copy-internal needs a type-2 item whose file exists and whose path APIWrap
                // reports as external memory.
                return (item.type == 2) && item.fileExists &&
                        APIWrap.isExternalMemory(getContext(), item.fullPath);

            default:
                return false;
        }
    }


    @Override
    public void onContextMenuItemSelected(Object sender, int id) {
        // Runs the action chosen from the context menu on the item passed as sender.
        FileListItem item = (FileListItem) sender;

        switch(id) {
            case CONTEXT_MENU_READ:
                adapter.openFileReal(item.fullPath);
                break;

            case CONTEXT_MENU_PROPERTIES:
                openProperties(item, item.fullPath);
                break;

            case CONTEXT_MENU_DELETE:
                if (item.type == 2) {
                    // Delete asks for confirmation first, passing the item so actionDeleteFile can
                    // read its path.
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true, R.string.dialog_fileopen_confirm_delete_file, actionDeleteFile, item);
                }
                break;

            case CONTEXT_MENU_GOTO:
                ((AdapterLibrary)adapter).gotoAuthorsAndSeries(item);
                break;

            case CONTEXT_MENU_FAVORITES:
                openFavor(item, true);
                break;

            case CONTEXT_MENU_COPYINTERNAL:
                // A false result from copyToInternal shows a generic error toast.
                if (!mainApp.device.copyToInternal(item.fullPath)){
                    mainApp.device.showToast(mainApp.mainActivity,
                            R.string.message_error_unknown);
                }
                break;
        }
    }

    @Override
    protected void updateColumnWidth() {
        int width = 0;

        switch (adapter.getState().libraryStateOld.mode) {
            case lang:
                width = (int) mainApp.globalRes.getDimension(R.dimen.fileopen_column_width);
                mGrid.setColumnWidth(width >> 1);

                setGridDevider();
                break;
            case ganres:
            case datescan:
            case viewgoto:
                width = (int) mainApp.globalRes.getDimension(R.dimen.fileopen_column_width);
                mGrid.setColumnWidth(width);

                setGridDevider();
                break;
            case authors:
            case series:
            case title:
                if (adapter.getState().libraryStateOld.level == 1) {
                    width = (int) mainApp.globalRes.getDimension(R.dimen.cover_tile_width);
                    if (mainApp.pref.getOpenDialogBookShelf(getTypeDialog())) {
                        width += bookshelfHorizontalPadding1;
                    }
                    width = Math.max((int)mainApp.globalRes.getDimension(R.dimen.column_tile_width), width);
                    mGrid.setColumnWidth(width);

                    setGridDevider();
                    break;
                }
            // Authors, series and title at any level other than 1 skip the break inside the if and
            // fall through to here.
            default:
                super.updateColumnWidth();
        }
    }


    @Override
    protected void enableAllControls() {
        // Picker modes (lang, ganres, datescan) show a done icon on btnOk and disable options and
        // search. Viewgoto disables options and search, last100 and random only search, and all
        // other modes enable search. Every mode except the pickers shows a cancel icon.
        setColorForView(btnNext);

        headerText.setEnabled(true);
        setColorForView(headerText);
        headerIcon.setEnabled(true);
        setColorForView(headerIcon);

        mGrid.setEnabled(true);
        btnOptions.setEnabled(true);
        switch (adapter.getState().libraryStateOld.mode) {
            case lang:
            case ganres:
            case datescan:
                btnOptions.setEnabled(false);
                btnOk.setText(R.string.font_icon_done);
                btnSearch.setEnabled(false);
                break;

            case last100:
            case random:
                btnOk.setText(R.string.font_icon_cancel);
                btnSearch.setEnabled(false);
                break;

            case viewgoto:
                btnOptions.setEnabled(false);
                btnOk.setText(R.string.font_icon_cancel);
                btnSearch.setEnabled(false);
                break;

            default:
                btnOk.setText(R.string.font_icon_cancel);
                btnSearch.setEnabled(true);
                break;
        }
        setColorForView(btnSearch);
        setColorForView(btnOptions);

        btnOk.setEnabled(true);
        setColorForView(btnOk);

        // Called last, after every other control has been re-enabled.
        updateNextPrevButtonState2();
    }

    @Override
    protected void closeFileBaseDialog() {
        // In the three picker modes, closing steps up one level instead of closing the dialog.
        switch (adapter.getState().libraryStateOld.mode) {
            case lang:
            case ganres:
            case datescan:
                levelUp();
                break;
            default:
                close();
                break;
        }
    }


    @Override
    public void close() {
        super.close();

    }

    @Override
    public void openFavor(FileListItem item, boolean withClose) {

        MyPopupWindow newPopup = PopupDialogCollection.favoritesEdit(getThisDialog(), mGrid, this, item.fullPath, true, withClose);
        if (withClose) firstPopup = newPopup; else secondPopup = newPopup;

    }

    @Override
    public void doFavorChangeAction() {
        // The favorites map is rebuilt before refresh so the grid redraws with the changed
        // favorites.
        adapter.updateFavorMap();
        refresh();
    }

    @Override
    public String getTagDialog() {
        return "library_all";
    }
    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog() { return TBaseDialog.TYPE_DIALOG.libraryopen_all; }


    @Override
    public void onSaveInstanceState(@NonNull Bundle s) {
        // Keeps the external parameters across recreation; onCreateDialog reads them back under
        // the same keys.
        super.onSaveInstanceState(s);

        s.putString(SAVE_EXT_NAME, externalSearchName1);
        s.putBoolean(SAVE_EXT_SERIES, externalSeries1);
    }


    /**
     * Set through setParameters or restored from the bundle; a non-null name makes
     * onCreateDialogCustomize switch to an external mode.
     */
    private String externalSearchName1 = null;
    private boolean externalSeries1 = false;

    private static final String SAVE_EXT_NAME = "ext_name";
    private static final String SAVE_EXT_SERIES = "ext_series";

    public void requestNewSync() {
        // actionNewScan runs from this confirmation popup, closing the dialog and starting a scan.
        firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true, R.string.dialog_librarys_confirm_newscan, actionNewScan, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The external parameters are restored from the bundle before super.onCreateDialog runs.
        if (savedInstanceState != null) {
            externalSearchName1 = savedInstanceState.getString(SAVE_EXT_NAME);
            externalSeries1 = savedInstanceState.getBoolean(SAVE_EXT_SERIES);
        }
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onStop() {
        // Each link is checked for null before use. State is saved only below level 10, so the
        // level-11 state set up for external views is never written and the previously saved state
        // stays in the store.
        if (adapter != null && adapter.getState() != null && adapter.getState().libraryStateOld != null) {
            if (adapter.getState().libraryStateOld.level < 10) saveAdapterStateToBase(true);
        }
        super.onStop();
    }

    /**
     * Empty override: this dialog opens no sort popup.
     */
    @Override
    protected void showSortDialog() {
    }

    @Override
    protected void endLoadingData() {
        super.endLoadingData();

        updateColumnWidth();

        final LibraryStateOld lv = adapter.getState().libraryStateOld;
        StringBuilder sb = new StringBuilder();

        // In random mode the options button shows a dice icon and its tooltip asks for another
        // random pick.
        if (lv.mode == LibraryStateOld.LibraryMode.random) {
            btnOptions.setText(R.string.font_icon_casino);
            APIWrap.setTooltipTextForButton(btnOptions, R.string.dialog_library_onemorerandom);
        } else {
            btnOptions.setText(R.string.font_icon_more_vert);
            APIWrap.setTooltipTextForButton(btnOptions, R.string.tooltip_addon_options);
        }

        if (lv.mode == LibraryStateOld.LibraryMode.external_author) {
            // External modes show the name stored in arrSearchStr[10] by onCreateDialogCustomize,
            // followed by the current level's search string in quotes if there is one.
            sb.append(getString(R.string.dialog_library_oneauthor)).append('/').append(lv.arrSearchStr[10]);
            if (lv.arrSearchStr[lv.level] != null) sb.append('/').append('\"').append(lv.arrSearchStr[lv.level]).append('\"').append(' ');
            headerIcon.setText(R.string.font_icon_arrow_back);
        } else if (lv.mode == LibraryStateOld.LibraryMode.external_series) {
            sb.append(getString(R.string.dialog_library_oneseries)).append('/').append(lv.arrSearchStr[10]);
            if (lv.arrSearchStr[lv.level] != null) sb.append('/').append('\"').append(lv.arrSearchStr[lv.level]).append('\"').append(' ');
            headerIcon.setText(R.string.font_icon_arrow_back);

        } else if (lv.mode == LibraryStateOld.LibraryMode.viewgoto) {
            sb.append(getString(R.string.dialog_library_goto));
            headerIcon.setText(R.string.font_icon_arrow_back);

        } else if (lv.mode == LibraryStateOld.LibraryMode.viewgoto_author) {
            // The viewgoto modes take the selection made one level up, arrSelectStr[level - 1], so
            // they need a level of at least 1.
            sb.append(getString(R.string.dialog_library_oneauthor)).append('/').append(lv.arrSelectStr[lv.level - 1]);
            if (lv.arrSearchStr[lv.level] != null) sb.append('/').append('\"').append(lv.arrSearchStr[lv.level]).append('\"').append(' ');
            headerIcon.setText(R.string.font_icon_arrow_back);
        } else if (lv.mode == LibraryStateOld.LibraryMode.viewgoto_series) {
            sb.append(getString(R.string.dialog_library_oneseries)).append('/').append(lv.arrSelectStr[lv.level - 1]);
            if (lv.arrSearchStr[lv.level] != null) sb.append('/').append('\"').append(lv.arrSearchStr[lv.level]).append('\"').append(' ');
            headerIcon.setText(R.string.font_icon_arrow_back);

        } else if (lv.mode == LibraryStateOld.LibraryMode.datescan) {
            sb.append(getString(R.string.dialog_library_scandate));
            headerIcon.setText(R.string.font_icon_arrow_back);

        } else if (lv.mode == LibraryStateOld.LibraryMode.random) {
            if (adapter.getState().libraryStateOld.arrSearchStr[0] != null) sb.append('\"').append(adapter.getState().libraryStateOld.arrSearchStr[0]).append('\"').append('/').append(' ');
            sb.append(getString(R.string.dialog_library_random));
            headerIcon.setText(R.string.font_icon_arrow_back);

        } else if (lv.mode == LibraryStateOld.LibraryMode.last100) {
            sb.append(getString(R.string.dialog_library_last100));
            headerIcon.setText(R.string.font_icon_arrow_back);

        } else if (lv.mode == LibraryStateOld.LibraryMode.lang) {
            sb.append(getString(R.string.dialog_library_lang));
            headerIcon.setText(R.string.font_icon_arrow_back);

        } else if (lv.mode == LibraryStateOld.LibraryMode.ganres) {
            sb.append(getString(R.string.dialog_library_ganres));
            headerIcon.setText(R.string.font_icon_arrow_back);

        } else if (lv.mode == LibraryStateOld.LibraryMode.start) {
            // A start-mode search shows the scanFileSearch1 preference in quotes; without a search
            // the plain library title and icon are used.
            if (adapter.getState().isSearch) {
                sb.append('\"').append(mainApp.pref.intopt.scanFileSearch1).append('\"').append('/').append(' ');
                headerIcon.setText(R.string.font_icon_arrow_back);

            } else {
                sb.append(getString(R.string.command_local_library));
                headerIcon.setText(R.string.font_icon_library_books);

            }
        } else {
            // Every remaining mode builds a path: the level-0 search string, the mode's name, then
            // one segment per level.
            headerIcon.setText(R.string.font_icon_arrow_back);

            if (lv.arrSearchStr[0] != null) sb.append('\"').append(lv.arrSearchStr[0]).append('\"').append('/').append(' ');
            switch (lv.mode) {
                case authors:
                    sb.append(getString(R.string.dialog_library_authors));
                    break;

                case series:
                    sb.append(getString(R.string.dialog_library_series));
                    break;

                case title:
                    sb.append(getString(R.string.dialog_library_titles));
                    break;

                case lang:
                    sb.append(getString(R.string.dialog_library_lang));
                    break;

                case ganres:
                    sb.append(getString(R.string.dialog_library_ganres));
                    break;

                case booklist:
                    // Pages are counted from zero inside the state, so bookListPage 0 is shown as
                    // "#1".
                    sb.append(getString(R.string.dialog_library_booklist)).append(" #").append(lv.bookListPage + 1);
                    break;
            }
            // Runs for levels 1 to level-1. Level 1 adds firstLetter when nonzero, and deeper
            // levels add arrSelectStr[i]. At level 3 this gives the letter for i=1, then
            // arrSelectStr[2], then the level-3 search string added after the loop.
            for (int i = 1; i < lv.level; i++) {
                if (lv.arrSearchStr[i] != null) sb.append('/').append('\"').append(lv.arrSearchStr[i]).append('\"').append(' ');

                if (i == 1) {
                    if (lv.firstLetter != 0) {
                        sb.append('/').append(' ').append(lv.firstLetter);
                    }
                } else sb.append('/').append(' ').append(lv.arrSelectStr[i]);
            }
            // The current level's own search string always comes last.
            if (lv.arrSearchStr[lv.level] != null) sb.append('/').append('\"').append(lv.arrSearchStr[lv.level]).append('\"').append(' ');
        }
        headerText.setText(sb.toString());

        sb.setLength(0);
        // Level 0 shows only the total cntBooks; level 1 picks a format by mode, and deeper levels
        // show cntDir / cntFile.
        if (lv.level == 0) {
            sb.append(lv.cntBooks);
        } else if (lv.level == 1) {
            switch(lv.mode) {
                case random:
                case last100:
                    sb.append(adapter.cntFile);
                    break;

                case authors:
                case series:
                case title:
                    sb.append(lv.cntBooks).append(", ").append(adapter.cntDir).append(" / ").append(adapter.cntFile);
                    break;

                case booklist:
                    // A last entry that is not of type 2 is not counted as a book. With page 2, a
                    // limit of 50 and 50 books, the range reads "101-150".
                    int cnt = adapter.cntFile;
                    if (adapter.arrFile.size() > 0) {
                        if (adapter.arrFile.get(adapter.arrFile.size()-1).type != 2) cnt--;
                    }
                    sb.append(lv.bookListPage * mainApp.pref.options.libraryBookListPageLimit + 1)
                            .append('-').append(lv.bookListPage * mainApp.pref.options.libraryBookListPageLimit + cnt);
                    break;

                default:
                    sb.append(adapter.cntDir).append(" / ").append(adapter.cntFile);
                    break;
            }
        } else {
            sb.append(adapter.cntDir).append(" / ").append(adapter.cntFile);
        }
        // The filter summary is left out in last100 and the external modes, and each filter is
        // also left out in its own picker mode.
        if (lv.mode != LibraryStateOld.LibraryMode.last100 &&
                lv.mode != LibraryStateOld.LibraryMode.external_author &&
                lv.mode != LibraryStateOld.LibraryMode.external_series) {
            if (lv.libraryDateScan != 0 && lv.mode != LibraryStateOld.LibraryMode.datescan) {
                // Zero in libraryDateScan means no date filter; otherwise the date is appended in
                // the device's YYMMDD form.
                sb.append(", ").append(mainApp.device.getYYMMDDByLong(lv.libraryDateScan));
            }
            if (lv.libraryLang != null && lv.mode != LibraryStateOld.LibraryMode.lang) {
                sb.append(", ").append(lv.libraryLang);
            }
            if (lv.libraryGanrePlus != 0 && lv.mode != LibraryStateOld.LibraryMode.ganres) {
                // The plus and minus genre masks are formatted by AlGenre, with true for the plus
                // set and false for the minus set.
                sb.append(", ").append(AlGenre.getAllBookGanre(lv.libraryGanrePlus, true));
            }
            if (lv.libraryGanreMinus != 0 && lv.mode != LibraryStateOld.LibraryMode.ganres) {
                sb.append(", ").append(AlGenre.getAllBookGanre(lv.libraryGanreMinus, false));
            }
        }
        labelCount.setText(sb);
    }

    /**
     * external == 1 selects the series view; any other value selects the author view.
     */
    public void setParameters(String name, int external) {
        externalSearchName1 = name;
        externalSeries1 = external == 1;
    }


    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateAdapter state) {
        labelCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact fifth quick tap triggers the copy; more quick taps raise the
                // count past 5 and do nothing until a pause of over 1000 ms resets it.
                if ((System.currentTimeMillis() - timeTapInfo) > 1000)
                    countTapInfo = 0;

                timeTapInfo = System.currentTimeMillis();
                countTapInfo++;

                if (countTapInfo == 5) {
                    // back copy library
                    TCustomDevice dev = mainApp.device;
                    ArrayList<String> path = dev.getAllCardNames();

                    if (path != null && path.size() > 0) {
                        // Copies the resolved database file "locallibraryx1.db" to "libr.db" in
                        // the first entry returned by getAllCardNames; the toast is shown without
                        // checking the copy result.
                        dev.copyFileToFile(finit.getRealDatabaseName(getContext(), "locallibraryx1.db"), path.get(0) + "/" + "libr.db");
                        dev.showToast(mainApp.mainActivity, "backup library ok");
                    }
                }
            }
        });


        // The state passed in is used only until a stored state, if one exists, replaces it on the
        // next line.
        adapter = new AdapterLibrary(mainApp.main_context, mGrid, this, lastOpenFile, state);

        StateAdapter newState = loadAdapterStateFromBase();

        if (newState != null) adapter.setState(newState);

        // A restored or fresh state may lack libraryStateOld, so one is created before anything
        // reads its fields.
        if (adapter.getState().libraryStateOld == null) adapter.getState().libraryStateOld = new LibraryStateOld();

        // An external request overrides the loaded state: level 11, arrSelectStr[10] set to "1"
        // for series or "0" for author, and the name in arrSearchStr[10]. Both arrays therefore
        // need at least 11 entries.
        if (externalSearchName1 != null) {
            adapter.getState().libraryStateOld.level = 11;
            adapter.getState().libraryStateOld.arrSelectStr[10] = Long.toString(externalSeries1 ? 1 : 0);
            adapter.getState().libraryStateOld.arrSearchStr[10] = externalSearchName1;

            adapter.getState().libraryStateOld.mode = (externalSeries1 ? LibraryStateOld.LibraryMode.external_series : LibraryStateOld.LibraryMode.external_author);
        }

        // Default header shown until endLoadingData replaces it after the first load.
        headerIcon.setText(R.string.font_icon_library_books);
        headerText.setText(R.string.command_local_library);

        adapter.init(true);

    }

    /**
     * A fresh ConfigBase is assigned on each save and load and closed in that call's finally
     * block.
     */
    private ConfigBase baseForConfig = null;

    /**
     * With state true, the whole StateAdapter is serialized into slot 1; with false, null is
     * written to that slot. Exceptions are printed and not rethrown, so a failed save leaves the
     * stored slot as the store handles it.
     */
    private void saveAdapterStateToBase(boolean state) {
        try {
            baseForConfig = new ConfigBase(mainApp.main_context.getApplicationContext());

            if (state) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                // writeObject needs StateAdapter, and everything it references, to be
                // Serializable, otherwise it throws and the catch below prints the error.
                oos.writeObject(adapter.getState());
                baseForConfig.writeState(bos.toByteArray(), 1);

                oos.close();
                bos.close();
            } else {
                baseForConfig.writeState(null, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            baseForConfig.close();
        }
    }

    /**
     * Reads slot 1 and deserializes a StateAdapter. It returns null when the slot is empty, when
     * the search array does not have 14 entries, or when anything throws, so the caller keeps the
     * state it already has.
     */
    private StateAdapter loadAdapterStateFromBase() {
        StateAdapter res = null;
        try {
            baseForConfig = new ConfigBase(mainApp.main_context.getApplicationContext());

            byte[] z = baseForConfig.readState(1);

            if (z == null) return null;

            ByteArrayInputStream bis = new ByteArrayInputStream(z);
            ObjectInput in = null;
            try {
                in = new ObjectInputStream(bis);

                res = (StateAdapter)in.readObject();

                // saved state from another layout of the search array is ignored
                int iiver = res.libraryStateOld.arrSearchStr.length;
                // Returning here still runs both finally blocks, so the stream and the config base
                // are closed.
                if (iiver != 14) return null;

            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = null;
        } finally {
            baseForConfig.close();
        }
        return res;
    }

}
