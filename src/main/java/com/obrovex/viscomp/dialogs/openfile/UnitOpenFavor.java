/*
 * Shows the user's favourite books in a grid as a page of the open-file dialog, using an
 * AdapterFavor and the shared machinery of UnitOpenBase. A category spinner writes the chosen
 * favourite view type to preferences and reloads the grid, while the sort button only toggles
 * reverse order. Context-menu actions (read, properties, share, edit favourites, remove) and the
 * options menu (layout flags, purge missing files) run on FileListItem entries after re-checking
 * them against the disk. Each destructive step first opens a yes/no popup kept in firstPopup. Its
 * callback then changes the database and calls reload.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.view.ViewCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.bookmarks.ListArrayAdapter;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupFavorChange;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupSort;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import com.obrovex.viscomp.dialogs.popups.PopupActionCallbacks;
import com.obrovex.viscomp.dialogs.popups.SortLabelBuilder;

import java.util.ArrayList;

public class UnitOpenFavor extends UnitOpenBase implements IPopupContextMenu, IPopupOptionsMenu, IPopupFavorChange, IPopupSort {

    /**
     * These OPTIONS_MENU_* ids come back as idMenu from the options popup, and the CONTEXT_* ids
     * below come back from the context-menu popup; the switch statements in this class dispatch on
     * them.
     */
    private static final int OPTIONS_MENU_REMOVE_DELETED = 0;
    private static final int OPTIONS_MENU_VIEW_METADATA = 1;
    private static final int OPTIONS_MENU_VIEW_TILE = 2;
    private static final int OPTIONS_MENU_VIEW_BOOKSHELF = 3;

    private static final int CONTEXT_MENU_READ = 0;
    private static final int CONTEXT_MENU_PROPERTIES = 1;
    private static final int CONTEXT_MENU_DELETE_FILE = 2;
    private static final int CONTEXT_MENU_FAVORITES = 3;
    private static final int CONTEXT_SHARE = 7;

    /**
     * Holds the favourite-category labels for typeSpinner; it is created in
     * onCreateDialogCustomize.
     */
    private ListArrayAdapter typeAdapter = null;

    @Override
    protected void endLoadingData() {
        super.endLoadingData();

        // In search state the header shows the quoted search term followed by a slash, and a
        // back-arrow icon; otherwise only the favourites icon changes.
        if (adapter.getState().isSearch) {
            headerText.setText("\"" + mainApp.pref.intopt.scanFileSearch1 + "\"/");
            headerIcon.setText(R.string.font_icon_arrow_back);
            btnSearch.setEnabled(true);
        } else
            headerIcon.setText(R.string.font_icon_loyalty);

        // The search button is enabled and recoloured whichever branch ran above.
        btnSearch.setEnabled(true);
        setColorForView(btnSearch);

        // The count label shows adapter.cntFile as computed by the adapter during loading.
        labelCount.setText(Integer.toString(adapter.cntFile));
    }

    /**
     * Returns the database's success flag, and actionDeleteFile uses it to decide whether a reload
     * is needed.
     */
    private boolean removeFromList(long fileId) {
        return mainApp.base.deleteOneFileBookmark(false, fileId);
    }

    @Override
    public void doFavorChangeAction() {
        // Rebuilding the favour map before reload lets the list reflect marks changed in the
        // favourites editor.
        adapter.updateFavorMap();
        reload();
    }

    @Override
    public String getTagDialog() {
        return "favor";
    }

    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog() {
        return TBaseDialog.TYPE_DIALOG.favor;
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateAdapter _dialogState) {
        // The category spinner takes the header text's place; the text view stays in the layout
        // but is invisible.
        btnSort.setVisibility(View.VISIBLE);

        headerText.setVisibility(View.INVISIBLE);
        typeSpinner.setVisibility(View.VISIBLE);

        typeAdapter = new ListArrayAdapter(getContext(), R.layout.spinner_item, mainApp.pref.getFavorArray(true, false), menuTextColor);

        if (spinnerTouch1 != null) typeSpinner.setOnTouchListener(spinnerTouch1);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item);

        APIWrap.setPopupBackgroundDrawableForSpinner(typeSpinner, mainApp.pref.getRadiusDrawable(false));
        ViewCompat.setBackgroundTintList(typeSpinner, ColorStateList.valueOf(menuTextColor));

        // The grid adapter has to exist before reloadListener is attached below, because a
        // selection event calls reload.
        adapter = new AdapterFavor(mainApp.main_context, mGrid, this, lastOpenFile, _dialogState);

        headerText.setText(R.string.tooltip_menu_openbookmarkview);

        typeAdapter.notifyDataSetChanged();
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(reloadListener);
        // Stored favorViewType is converted to a spinner position here; reloadListener does the
        // reverse with convertList2Favor.
        typeSpinner.setSelection(mainApp.pref.convertFavor2List(mainApp.pref.intopt.favorViewType));
    }

    @Override
    protected void enableAllControls() {
        btnSort.setEnabled(true);
        // Favourites offer only the reverse flag (only_reverse, sort index 0), so the label
        // reflects just sortFavorReverse.
        btnSort.setText(SortLabelBuilder.buildLabel(getContext(), SORTOPTIONS.only_reverse, 0, mainApp.pref.intopt.sortFavorReverse));
        super.enableAllControls();
    }

    private final AdapterView.OnItemSelectedListener reloadListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

            // The chosen category is stored before reload so the adapter loads with the new type.
            mainApp.pref.intopt.favorViewType = mainApp.pref.convertList2Favor(position);
            reload();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }

    };

    @Override
    public void onContextMenuItemSelected(Object item, int idMenu) {

        // Reassigning the Object parameter does not change its declared type, so every use below
        // still casts to FileListItem.
        item = (FileListItem) item;

        ((AdapterFavor)getAdapter()).verifyFileExists((FileListItem) item);

        // verifyFileExists has already refreshed fileExists, so the read, share and delete
        // decisions see the current disk state.
        switch (idMenu) {
            case CONTEXT_MENU_PROPERTIES: {
                openProperties((FileListItem) item, ((FileListItem) item).fullPath);
            }
                break;

            case CONTEXT_MENU_READ: {
                adapter.openFileReal(((FileListItem) item).fullPath);
            }
                break;

            case CONTEXT_SHARE: {
                // The dialog closes before the file is handed to an external share target, and the
                // MIME type is taken from the path's extension.
                close();
                mainApp.device.openExternal(((FileListItem) item).fullPath, TCustomDevice.SHARE_OBJECT.filesend, mainApp.book.getMimeFromExtension(((FileListItem) item).fullPath));
            }
                break;

            case CONTEXT_MENU_FAVORITES: {
                // Passing true stores the favourites editor in firstPopup, since it is opened from
                // this first-level menu.
                openFavor((FileListItem) item, true);
            }
            break;

            case CONTEXT_MENU_DELETE_FILE: {
                // If the file exists and the device allows deleting it, the prompt asks to delete
                // the file; otherwise it asks to remove the entry. Both prompts lead to
                // actionDeleteFile, which checks again when confirmed.
                if (((FileListItem) item).fileExists && mainApp.device.canDeleteBook(((FileListItem) item).fullPath, false))
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),
                        mGrid, true, true, R.string.dialog_fileopen_confirm_delete_file, actionDeleteFile, item);
                else
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),
                            mGrid, true, true, R.string.dialog_recent_confirm_remove_one, actionDeleteFile, item);
            }
                break;
        }

    }

    @Override
    public boolean isContextMenuEnabledItem(Object item, int idMenu) {

        item = (FileListItem) item;

        ((AdapterFavor)getAdapter()).verifyFileExists((FileListItem) item);

        switch (idMenu) {
            case CONTEXT_MENU_DELETE_FILE:
                // Deleting is offered unless a last opened file is known and its path starts with
                // this item's path, so the open book, or anything under this path, is never
                // deleted.
                return lastOpenFile == null || !lastOpenFile.startsWith(((FileListItem) item).fullPath);

            case CONTEXT_MENU_PROPERTIES:
                // Properties is offered only when openDialogsTap is 0, and Read only when it is
                // nonzero, so for an existing file exactly one of the two appears.
                return (mainApp.pref.options.openDialogsTap == 0);

            case CONTEXT_MENU_READ: {
                return ((FileListItem) item).fileExists && (mainApp.pref.options.openDialogsTap != 0);
            }

            case CONTEXT_MENU_FAVORITES: {
                return true;
            }

            case CONTEXT_SHARE: {
                return ((FileListItem) item).fileExists;
            }

        }

        // Any id not handled above is disabled.
        return false;
    }

    @Override
    public void onOptionsMenuItemSelected(int idMenu, boolean value) {

        // The three layout flags are captured before the change so that only a real layout change
        // triggers the column recompute and refresh at the end.
        boolean metaData = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
        boolean tile = mainApp.pref.getOpenDialogTile(getTypeDialog());
        boolean bookShelf = mainApp.pref.getOpenDialogBookShelf(getTypeDialog());

        switch (idMenu) {
            case OPTIONS_MENU_VIEW_METADATA: {
                mainApp.pref.setOpenDialogMetadata(getTypeDialog(), value);
            }
            break;

            case OPTIONS_MENU_VIEW_TILE: {
                mainApp.pref.setOpenDialogTile(getTypeDialog(), value);
            }
            break;

            case OPTIONS_MENU_VIEW_BOOKSHELF: {
                mainApp.pref.setOpenDialogBookshelf(getTypeDialog(), value);
            }
            break;

            case OPTIONS_MENU_REMOVE_DELETED: {
                ArrayList<Long> toRemoveFileId = new ArrayList<>();
                // Each item is re-verified. With three items of which one file is gone,
                // toRemoveFileId ends up holding just that item's fileId.
                for (int i = 0; i < adapter.getCount(); i++) {
                    FileListItem item = (FileListItem) adapter.getItem(i);

                    ((AdapterFavor)getAdapter()).verifyFileExists(item);
                    if (!item.fileExists) {
                        toRemoveFileId.add(item.fileId);
                    }
                }
                // When nothing is missing, a toast is shown and no confirmation opens.
                if (toRemoveFileId.size() < 1) {
                    mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_empty);
                } else {
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),
                        mGrid, true, true, R.string.dialog_recent_confirm_remove_deleted, actionRemoveDeleted, toRemoveFileId);
                }
            }
            break;
        }

        if (metaData != mainApp.pref.getOpenDialogMetadata(getTypeDialog()) ||
            tile != mainApp.pref.getOpenDialogTile(getTypeDialog()) ||
            bookShelf != mainApp.pref.getOpenDialogBookShelf(getTypeDialog())) {
            updateColumnWidth();
            refresh();
        }

    }

    @Override
    public boolean isOptionsMenuCheckedItem(int idMenu) {
        switch (idMenu) {
            case OPTIONS_MENU_VIEW_METADATA:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_TILE:
                // Tile shows as checked only while metadata is on, matching
                // isOptionsMenuEnabledItem, which disables tile without metadata.
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog()) && mainApp.pref.getOpenDialogTile(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                // Bookshelf can only be checked on devAll0 devices.
                return (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) && mainApp.pref.getOpenDialogBookShelf(getTypeDialog());
        }
        return false;
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int idMenu) {
        switch (idMenu) {
            case OPTIONS_MENU_VIEW_TILE:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                return mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0;
        }
        // Ids with no rule here are enabled.
        return true;
    }
    @Override
    public boolean isOptionsHideDisabledItem(int idMenu) {
        switch (idMenu) {
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                // When bookshelf is disabled it is hidden rather than shown greyed out.
                return true;
        }
        return false;
    }

    @Override
    public void onSortSelected(int idSort, boolean reverse) {
        // idSort is ignored; only a change in the reverse flag is stored and reloaded.
        if (reverse != mainApp.pref.intopt.sortFavorReverse) {
            mainApp.pref.intopt.sortFavorReverse = reverse;
            reload();
        }
    }

    @Override
    protected void showContextMenu(View v) {
        // contextGridMenuItem is the grid position that was long-pressed, and its item becomes the
        // payload of the context menu.
        FileListItem item = (FileListItem) adapter.getItem(contextGridMenuItem);

        firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.favor_contextmenu, this, item);
    }

    @Override
    protected void showSortDialog() {
        firstPopup = PopupDialogCollection.sortDialog(getThisDialog(), btnSort, this, SORTOPTIONS.only_reverse, 0, mainApp.pref.intopt.sortFavorReverse);
    }

    @Override
    public void openFavor(FileListItem fileItem, boolean first) {
        // first selects whether the editor popup is tracked in firstPopup or secondPopup.
        MyPopupWindow r = PopupDialogCollection.favoritesEdit(getThisDialog(), mGrid, this, fileItem.fullPath, true, first);
        if (first)
            firstPopup = r;
        else
            secondPopup = r;
    }

    @Override
    protected void showOptionsDialog() {
        firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.favor_settings, this);
    }

    protected IPopupDialogAction actionDeleteFile = new IPopupDialogAction() {
        @Override
        public void onAction(Object item) {
            // reload collects whether any of the steps below changed data, so the grid reloads
            // once at most.
            boolean reload = false;

            item = (FileListItem) item;

            ((AdapterFavor)getAdapter()).verifyFileExists((FileListItem) item);
            // The bookmark record is removed first, whatever happens to the file afterwards.
            if (removeFromList(((FileListItem) item).fileId)) reload = true;

            if (((FileListItem) item).fileExists) {
                // If the file exists but may not be deleted, the success toast still shows and the
                // path's favourite values are reset with zero and nulls.
                if (!mainApp.device.canDeleteBook(((FileListItem) item).fullPath, false)) {
                    mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                    mainApp.base.setFavoritesValuesByPath(((FileListItem) item).fullPath, 0, null, null, null, false);
                    reload = true;
                } else {
                    // If deleteFile fails, only the error toast shows and the favourite values
                    // stay; whether a reload happens then depends on removeFromList alone.
                    if (mainApp.device.deleteFile(((FileListItem) item).fullPath)) {
                        mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                        mainApp.base.setFavoritesValuesByPath(((FileListItem) item).fullPath, 0, null, null, null, false);
                        reload = true;
                    } else
                        mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
                }
            } else {
                // A file already missing from disk needs no deletion, so only the favourite values
                // are reset.
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                mainApp.base.setFavoritesValuesByPath(((FileListItem) item).fullPath, 0, null, null, null, false);
                reload = true;
            }
            if (reload)
                reload();
        }

        @Override
        public void onNoAction(Object item) {
            // Declining and dismissing are handled by the shared PopupActionCallbacks helpers.
            PopupActionCallbacks.onNoAction(this, item);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    protected IPopupDialogAction actionRemoveDeleted = new IPopupDialogAction() {
        @Override
        public void onAction(Object item) {
            // The payload is the ArrayList<Long> of fileIds built under
            // OPTIONS_MENU_REMOVE_DELETED, cast from the raw type.
            @SuppressWarnings({ "rawtypes", "unchecked" })
            ArrayList<Long> list = (ArrayList) item;
            item = null;
            // All the collected bookmarks are deleted in one call, and its result chooses the
            // success or error toast.
            if (mainApp.base.deleteManyFileBookmark(list)) {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_ok);
            } else {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_error);
            }
            // The grid reloads whether or not the bulk delete succeeded.
            reload();
        }

        @Override
        public void onNoAction(Object item) {
            // Same shared handling as in actionDeleteFile.
            PopupActionCallbacks.onNoAction(this, item);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };
}
