/*
 * Shows the local library as a grid through AdapterLibrarySimple and drives it from the header,
 * the options popup and a per-book context menu. onCreateDialogCustomize builds the adapter, swaps
 * in the state from loadState when it is usable and starts loading. endLoadingData then redraws
 * the breadcrumb, options button and count from the LibraryStateSimple in adapter.getState(). Menu
 * choices change that state or the view preferences and then reload or refresh, and onStop writes
 * the whole StateAdapter back so the next opening resumes at the same level and search.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.libservice.ConfigBase;
import com.obrovex.libservice.LibraryStateSimple;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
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
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The library browser over WorkReadSimple, shown when options.libraryUseSimple is on. Its
 * browsing state is kept in the SIMPLE record of the library config base.
 */
public class UnitLibrarySimple extends UnitOpenBase implements IPopupContextMenu, IPopupOptionsMenu, IPopupFavorChange {

    /**
     * Row ids that the options popup passes to the IPopupOptionsMenu callbacks; an id without its
     * own case is enabled and checked by default.
     */
    private static final int OPTIONS_MENU_CLEARFILTER = 0x0;
    private static final int OPTIONS_MENU_DELETEDB = 0x1;
    private static final int OPTIONS_MENU_VIEW_METADATA = 0x2;
    private static final int OPTIONS_MENU_VIEW_TILE = 0x3;
    private static final int OPTIONS_MENU_VIEW_BOOKSHELF = 0x4;

    /**
     * Context row ids; ids 2 and 3 fall to the default case and are always disabled.
     */
    private static final int CONTEXT_MENU_READ = 0x0;
    private static final int CONTEXT_MENU_PROPERTIES = 0x1;
    private static final int CONTEXT_MENU_FAVORITES = 0x04;

    protected IPopupDialogAction actionNewScan = new IPopupDialogAction() {
        @Override
        public void onAction(Object sender) {
            close();
            mainApp.commands.commandSystem(finit.ECOMMANDS.command_scan_library);
        }
    };

    protected IPopupDialogAction actionRemoveDB = new IPopupDialogAction() {
        @Override
        public void onAction(Object sender) {
            mainApp.commands.commandSystem(finit.ECOMMANDS.command_delete_scan_library);
            // After the database is deleted, the state returns to the root level with every search
            // string cleared, so reload does not reopen a level whose data is gone.
            lib().level = 0;
            for (int i = 0; i < LibraryStateSimple.MAX_STR; i++)
                lib().arrSearchStr[i] = null;
            adapter.getState().isSearch = false;
            reload();
        }
    };

    private LibraryStateSimple lib() {
        return adapter.getState().libraryStateSimple;
    }

    public void requestNewSync() {
        // Only one confirmation is shown at a time: a new one is built only when firstPopup is
        // absent or already closed.
        if (firstPopup == null || !firstPopup.isShowing())
            firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true, R.string.dialog_librarys_confirm_newscan, actionNewScan, null);
    }

    @Override
    public String getTagDialog() {
        return "library_simple";
    }

    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog() {
        return TBaseDialog.TYPE_DIALOG.librarysimple;
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateAdapter state) {
        // The adapter starts from the state handed in by the base dialog; a saved library state
        // that loadState accepts replaces it before init, so the first load already uses the
        // restored level and searches.
        adapter = new AdapterLibrarySimple(mainApp.main_context, mGrid, this, lastOpenFile, state);
        StateAdapter saved = loadState();
        if (saved != null && saved.libraryStateSimple != null)
            adapter.setState(saved);
        headerIcon.setText(R.string.font_icon_library_books);
        headerText.setText(R.string.command_local_library);
        adapter.init(true);
    }

    @Override
    protected void endLoadingData() {
        super.endLoadingData();
        updateColumnWidth();
        LibraryStateSimple s = lib();
        // Below the root in random mode, the options button shows a dice icon and the "one more
        // random" tooltip; otherwise it shows the usual menu icon.
        boolean random = s.mode == LibraryStateSimple.LibraryMode.random && s.level > 0;
        btnOptions.setText(random ? R.string.font_icon_casino : R.string.font_icon_more_vert);
        APIWrap.setTooltipTextForButton(btnOptions, random ? R.string.dialog_library_onemorerandom : R.string.tooltip_addon_options);
        headerIcon.setText(s.level == 0 ? R.string.font_icon_library_books : R.string.font_icon_arrow_back);
        StringBuilder sb = new StringBuilder(getString(R.string.command_local_library));
        // Breadcrumb: level 1 adds firstLetter when it is not 0, levels 2 and up add arrSelectStr,
        // and every level adds its search string in quotes. For example, at level 2 with
        // arrSearchStr[0] "q", firstLetter L and arrSelectStr[2] "S", the header reads
        // <library>/"q"/L/S.
        for (int i = 0; i <= s.level; i++) {
            if (i > 0 && s.arrSelectStr[i] != null && i >= 2)
                sb.append('/').append(s.arrSelectStr[i]);
            else if (i == 1 && s.firstLetter != 0)
                sb.append('/').append(s.firstLetter);
            if (s.arrSearchStr[i] != null)
                sb.append('/').append('"').append(s.arrSearchStr[i]).append('"');
        }
        headerText.setText(sb);
        // The root shows the library's total book count; deeper levels show the number of rows now
        // in the adapter.
        labelCount.setText(Integer.toString(s.level == 0 ? s.cntBooks : adapter.getCount()));
    }

    @Override
    protected void showSortDialog() {
    }

    @Override
    protected void showOptionsDialog() {
        firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.library_settings, this);
    }

    @Override
    protected void showContextMenu(View v) {
        FileListItem item = (FileListItem) adapter.getItem(contextGridMenuItem);
        // Only items of type 2 get the context menu; for any other row the call does nothing.
        if (item.type == 2)
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.library_contextmenu, this, item);
    }

    @Override
    public boolean isContextMenuEnabledItem(Object sender, int id) {
        FileListItem item = (FileListItem) sender;
        switch (id) {
            case CONTEXT_MENU_READ:
                // READ and PROPERTIES depend on openDialogsTap in opposite ways, so at most one of
                // them is enabled; READ also needs the file to exist.
                return item.fileExists && mainApp.pref.options.openDialogsTap != 0;
            case CONTEXT_MENU_PROPERTIES:
                return mainApp.pref.options.openDialogsTap == 0;
            case CONTEXT_MENU_FAVORITES:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onContextMenuItemSelected(Object sender, int id) {
        FileListItem item = (FileListItem) sender;
        switch (id) {
            case CONTEXT_MENU_READ:
                adapter.openFileReal(item.fullPath);
                break;
            case CONTEXT_MENU_PROPERTIES:
                openProperties(item, item.fullPath);
                break;
            case CONTEXT_MENU_FAVORITES:
                openFavor(item, true);
                break;
        }
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int id) {
        switch (id) {
            // Tile is enabled only while the metadata view is on. Bookshelf is enabled only on
            // devAll0 devices and is hidden, not greyed, elsewhere, because
            // isOptionsHideDisabledItem names it.
            case OPTIONS_MENU_VIEW_TILE:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                return mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0;
            default:
                return true;
        }
    }

    @Override
    public boolean isOptionsMenuCheckedItem(int id) {
        switch (id) {
            case OPTIONS_MENU_VIEW_METADATA:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_TILE:
                return mainApp.pref.getOpenDialogTile(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                return mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && mainApp.pref.getOpenDialogBookShelf(getTypeDialog());
            default:
                return true;
        }
    }

    @Override
    public boolean isOptionsHideDisabledItem(int id) {
        return id == OPTIONS_MENU_VIEW_BOOKSHELF;
    }

    @Override
    public void onOptionsMenuItemSelected(int id, boolean isChecked) {
        // The three view preferences are snapshotted so that column width and refresh are redone
        // only when a choice actually changed one; the filter and delete choices do their own
        // reload or popup.
        boolean oldMeta = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
        boolean oldTile = mainApp.pref.getOpenDialogTile(getTypeDialog());
        boolean oldShelf = mainApp.pref.getOpenDialogBookShelf(getTypeDialog());
        switch (id) {
            case OPTIONS_MENU_CLEARFILTER:
                // Clearing filters resets the language, the genre plus and minus values, the scan
                // and file dates, the extension and the addon, then reloads the current level.
                lib().libraryLang = null;
                lib().libraryGanrePlus = lib().libraryGanreMinus = 0;
                lib().libraryDateScan = lib().libraryFileDate = 0;
                lib().libraryFileExt = lib().libraryAddon = null;
                reload();
                break;
            case OPTIONS_MENU_DELETEDB:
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
        }
        if (oldMeta != mainApp.pref.getOpenDialogMetadata(getTypeDialog()) || oldTile != mainApp.pref.getOpenDialogTile(getTypeDialog())
                || oldShelf != mainApp.pref.getOpenDialogBookShelf(getTypeDialog())) {
            updateColumnWidth();
            refresh();
        }
    }

    @Override
    public void openFavor(FileListItem item, boolean withClose) {
        MyPopupWindow p = PopupDialogCollection.favoritesEdit(getThisDialog(), mGrid, this, item.fullPath, true, withClose);
        // With withClose, which the context menu passes, the favourites popup takes the firstPopup
        // slot; otherwise it is kept in secondPopup next to the current popup.
        if (withClose) firstPopup = p; else secondPopup = p;
    }

    @Override
    public void doFavorChangeAction() {
        adapter.updateFavorMap();
        refresh();
    }

    @Override
    public void onStop() {
        // State is saved only when it has a simple-library part, the same condition loadState
        // requires when reading it back.
        if (adapter != null && adapter.getState() != null && adapter.getState().libraryStateSimple != null)
            saveState();
        super.onStop();
    }

    /**
     * Stores the whole StateAdapter, including its archive and other fields, as Java-serialized
     * bytes in the SIMPLE record. Failures are only printed, and the ConfigBase is closed in every
     * case once it has been opened.
     */
    private void saveState() {
        ConfigBase cb = null;
        try {
            cb = new ConfigBase(mainApp.main_context.getApplicationContext());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
                oos.writeObject(adapter.getState());
            }
            // The bytes are taken after the try-with-resources block has closed the
            // ObjectOutputStream, which flushes its buffered data into bos; taking them inside the
            // block could store an incomplete stream.
            cb.writeState(bos.toByteArray(), ConfigBase.LIBRARY_SIMPLE_RECORD);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cb != null) cb.close();
        }
    }

    /**
     * Returns null when there is no record or reading or deserializing throws, for instance after
     * StateAdapter's serialized form changes. It also returns null when the state has no
     * simple-library part.
     */
    private StateAdapter loadState() {
        ConfigBase cb = null;
        try {
            cb = new ConfigBase(mainApp.main_context.getApplicationContext());
            byte[] z = cb.readState(ConfigBase.LIBRARY_SIMPLE_RECORD);
            if (z == null)
                return null;
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(z))) {
                StateAdapter res = (StateAdapter) in.readObject();
                // The length check guards the loops that index arrSearchStr up to MAX_STR, such as
                // the one in actionRemoveDB.
                return res.libraryStateSimple != null && res.libraryStateSimple.arrSearchStr.length == LibraryStateSimple.MAX_STR ? res : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cb != null) cb.close();
        }
    }
}
