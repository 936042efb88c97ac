package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCommands;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupFavorChange;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupSort;
import com.obrovex.viscomp.dialogs.popups.PopupBookInfo;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import com.obrovex.viscomp.dialogs.popups.PopupActionCallbacks;
import com.obrovex.viscomp.dialogs.popups.SortLabelBuilder;

public class UnitOpenFile extends UnitOpenBase
        implements IPopupContextMenu, IPopupOptionsMenu, IPopupFavorChange, IPopupSort {

    private static final int CONTEXT_MENU_READ = 0;
    private static final int CONTEXT_MENU_PROPERTIES = 1;
    private static final int CONTEXT_MENU_ADD_BOOKMARK = 2;
    private static final int CONTEXT_MENU_SCAN = 3;
    private static final int CONTEXT_MENU_DELETE = 4;
    private static final int CONTEXT_MENU_FAVORITES = 5;
    private static final int CONTEXT_SETDOWNLOADDIR = 6;
    private static final int CONTEXT_SHARE = 7;
    private static final int CONTEXT_MENU_COPYINTERNAL = 8;

    private static final int OPTIONS_MENU_VIEW_METADATA = 5;
    private static final int OPTIONS_MENU_VIEW_TILE = 6;
    private static final int OPTIONS_MENU_VIEW_BOOKSHELF = 7;


    @Override
    protected void enableAllControls() {
        btnSort.setEnabled(true);
        btnSort.setText(SortLabelBuilder.buildLabel(getContext(), SORTOPTIONS.filelist,
                mainApp.pref.intopt.sortFile, mainApp.pref.intopt.sortFileReverse));

        super.enableAllControls();
    }

    @Override
    protected void endLoadingData() {
        super.endLoadingData();
        if (adapter.getState().isSearch) {
            final String buf = '\"' + mainApp.pref.intopt.scanFileSearch1 + "\"/";
            headerText.setText(buf);

            headerIcon.setText(R.string.font_icon_arrow_back);
            btnSearch.setEnabled(true);
        } else if (adapter.getState().isArchive) {
            String name;
            int x = adapter.getState().archiveName.lastIndexOf('/');
            if ((x != -1) && (x != (adapter.getState().archiveName.length() - 1)))
                name = adapter.getState().archiveName.substring(x + 1);
            else
                name = adapter.getState().archiveName;

            final String buf = name + ":" + adapter.getState().archiveDir;
            headerText.setText(buf);
            headerIcon.setText(R.string.font_icon_arrow_back);
            btnSearch.setEnabled(false);
        } else {
            if (adapter.getState().lastFilePath == null) {
                headerText.setText(R.string.command_open_file);
                headerIcon.setText(R.string.font_icon_folder_open);
            } else {
                headerText.setText(adapter.getState().lastFilePath);
                headerIcon.setText(R.string.font_icon_arrow_back);
            }

            btnSearch.setEnabled(true);
        }

        setColorForView(btnSearch);

        labelCount.setText(Integer.toString(adapter.cntDir) + " / " + Integer.toString(adapter.cntFile));
    }

    @Override
    public String getTagDialog() {
        return "fileopen";
    }

    // item types: 0 - directory, 1 - root, 2 - book file, 3 - file bookmark
    @Override
    public boolean isContextMenuEnabledItem(Object item, int menuItem) {
        FileListItem fitem = (FileListItem) item;

        if (menuItem == CONTEXT_MENU_SCAN) {
            if (adapter.getState().isArchive || adapter.getState().isSearch) return false;
            if (fitem.type != 0 && fitem.type != 1 && fitem.type != 3) return false;

            return mainApp.commands.isAvailableCommand(finit.ECOMMANDS.command_scan_library);
        }

        if (fitem.type == 1 && menuItem != CONTEXT_MENU_SCAN)
            return false;

        if (fitem.type == 0 && adapter.getState().isArchive)
            return false;

        switch (menuItem) {
            case CONTEXT_MENU_READ:
                return (fitem.type == 2 && mainApp.pref.options.openDialogsTap != 0);

            case CONTEXT_MENU_PROPERTIES:
                return (fitem.type == 2 && mainApp.pref.options.openDialogsTap == 0);

            case CONTEXT_MENU_ADD_BOOKMARK:
                if (fitem.type == 1) return false;
                if (adapter.getState().isArchive) return false;
                return (fitem.type == 0);

            case CONTEXT_MENU_DELETE:
                if (adapter.getState().isArchive) return false;
                if (fitem.type == 0 || fitem.type == 2) {
                    final boolean end = lastOpenFile == null ||
                            !lastOpenFile.startsWith(fitem.fullPath);

                    return end && mainApp.device.canDeleteBook(fitem.fullPath, false);
                } else if (fitem.type == 3) {
                    return true;
                }
                return false;

            case CONTEXT_MENU_FAVORITES:
                return (fitem.type == 2);

            case CONTEXT_SHARE:
                if (adapter.getState().isArchive) return false;
                return (fitem.type == 2);

            case CONTEXT_MENU_COPYINTERNAL:
                if (fitem.type != 2) return false;
                if (!fitem.fileExists) return false;
                final String llook = adapter.getState().isArchive ?
                        adapter.getState().archiveName + '\u0001' + fitem.fullPath :
                        fitem.fullPath;
                return APIWrap.isExternalMemory(getContext(), llook);

            case CONTEXT_SETDOWNLOADDIR:
                if (fitem.type != 0) return false;
                if (!mainApp.device.isFirstLevelRirectory(fitem.fullPath)) return false;
                return mainApp.device.canDeleteBook(fitem.fullPath, false);

            default:
                return false;
        }
    }

    @Override
    public boolean isOptionsMenuCheckedItem(int menuId) {
        switch (menuId) {
            case OPTIONS_MENU_VIEW_METADATA:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_TILE:
                if (!mainApp.pref.getOpenDialogMetadata(getTypeDialog())) return false;
                return mainApp.pref.getOpenDialogTile(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) return false;
                return mainApp.pref.getOpenDialogBookShelf(getTypeDialog());
        }
        return true;
    }

    @Override
    public boolean isOptionsHideDisabledItem(int menuId) {
        return menuId == OPTIONS_MENU_VIEW_BOOKSHELF;
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int menuId) {
        switch (menuId) {
            case OPTIONS_MENU_VIEW_TILE:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                return mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0;

        }
        return true;
    }

    @Override
    public void onContextMenuItemSelected(Object item, int menuItem) {
        FileListItem fitem = (FileListItem) item;
        switch (menuItem) {
            case CONTEXT_MENU_READ:
                adapter.openFileReal(adapter.getState().isArchive ?
                        adapter.getState().archiveName + '\u0001' + fitem.fullPath :
                        fitem.fullPath);
                break;

            case CONTEXT_MENU_PROPERTIES: {
                final String llook = adapter.getState().isArchive ?
                        adapter.getState().archiveName + '\u0001' + fitem.fullPath :
                        fitem.fullPath;
                openProperties(fitem, llook);
                break;
            }

            case CONTEXT_MENU_ADD_BOOKMARK:
                if (!mainApp.base.addFileBookmark(fitem.fullPath)) {
                    mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_addbookmark_error);
                } else {
                    mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_addbookmark_ok);
                }
                break;

            case CONTEXT_MENU_SCAN: {
                if (adapter.getState().isArchive) return;
                if (adapter.getState().isSearch) return;
                if (fitem.type != 1 &&
                        fitem.type != 3 &&
                        fitem.type != 0) return;

                final TCommands cmd = mainApp.commands;
                final finit.ECOMMANDS cm = finit.ECOMMANDS.command_scan_library;

                if (cmd.isAvailableCommand(cm)) {
                    cmd.commandSystem(cm, 0, fitem.fullPath);
                }
                break;
            }

            case CONTEXT_MENU_DELETE:
                if (fitem.type == 3) {
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid,
                            true, true,
                            R.string.dialog_fileopen_confirm_delete_bmk, actionDeleteBmk,
                            fitem);
                } else if (fitem.type == 0) {
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid,
                            true, true,
                            R.string.dialog_fileopen_confirm_delete_dir, actionDeleteDir,
                            fitem);
                } else if (fitem.type == 2) {
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid,
                            true, true,
                            R.string.dialog_fileopen_confirm_delete_file, actionDeleteFile,
                            fitem);
                }
                break;

            case CONTEXT_MENU_FAVORITES:
                openFavor(fitem, true);
                break;

            case CONTEXT_SHARE: {
                close();

                TCustomDevice dev = mainApp.device;
                final String fpath = fitem.fullPath;
                dev.openExternal(fpath, TCustomDevice.SHARE_OBJECT.filesend,
                        mainApp.book.getMimeFromExtension(fpath));
                break;
            }

            case CONTEXT_MENU_COPYINTERNAL: {
                final TCustomDevice dev = mainApp.device;
                final String llook = adapter.getState().isArchive ?
                        adapter.getState().archiveName + '\u0001' + fitem.fullPath :
                        fitem.fullPath;
                if (!dev.copyToInternal(llook))
                    dev.showToast(mainApp.mainActivity,
                        R.string.message_error_unknown);
                break;
            }

            case CONTEXT_SETDOWNLOADDIR:
                mainApp.pref.options.opdsDownloadPath1 = fitem.fullPath;
                mainApp.device.showToast(mainApp.mainActivity,
                        R.string.dialog_fileopen_downloadpathisset);
                break;
        }
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateAdapter savedInstance) {
        btnSort.setVisibility(View.VISIBLE);
        adapter = new AdapterOpenFile(mainApp.main_context, mGrid, this, lastOpenFile, savedInstance);
        adapter.init(true);
    }

    @Override
    public void onOptionsMenuItemSelected(int menuId, boolean checked) {
        boolean oldMeta = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
        boolean oldTile = mainApp.pref.getOpenDialogTile(getTypeDialog());
        boolean oldBSH = mainApp.pref.getOpenDialogBookShelf(getTypeDialog());

        switch (menuId) {
            case OPTIONS_MENU_VIEW_METADATA:
                mainApp.pref.setOpenDialogMetadata(getTypeDialog(), checked);
                break;
            case OPTIONS_MENU_VIEW_TILE:
                mainApp.pref.setOpenDialogTile(getTypeDialog(), checked);
                break;
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                mainApp.pref.setOpenDialogBookshelf(getTypeDialog(), checked);
                break;
        }
        if ((oldMeta != mainApp.pref.getOpenDialogMetadata(getTypeDialog())) ||
                (oldTile != mainApp.pref.getOpenDialogTile(getTypeDialog()))||
                (oldBSH != mainApp.pref.getOpenDialogBookShelf(getTypeDialog()))) {
            updateColumnWidth();
            refresh();
        }
    }

    @Override
    public void doFavorChangeAction() {
        adapter.updateFavorMap();
        refresh();
    }

    @Override
    public void onSortSelected(int sort, boolean reverse) {
        if (sort != mainApp.pref.intopt.sortFile ||
                reverse != mainApp.pref.intopt.sortFileReverse) {
            mainApp.pref.intopt.sortFile = sort;
            mainApp.pref.intopt.sortFileReverse = reverse;
            adapter.init(false);
        }
    }

    @Override
    public void openFavor(FileListItem item, boolean first) {
        final String llook = adapter.getState().isArchive ?
                adapter.getState().archiveName + '\u0001' + item.fullPath :
                item.fullPath;
        MyPopupWindow gfp = PopupDialogCollection.favoritesEdit(getThisDialog(), mGrid, this,
                llook, true, first);
        if (first) {
            firstPopup = gfp;
        } else {
            secondPopup = gfp;
        }
    }

    @Override
    public void openProperties(FileListItem item, String path) {
        final String llook = adapter.getState().isArchive ?
                adapter.getState().archiveName + '\u0001' + item.fullPath :
                item.fullPath;
        firstPopup = PopupBookInfo.show(this, mGrid, llook, item);
    }

    @Override
    protected void showContextMenu(View view) {
        FileListItem item = (FileListItem) adapter.getItem(contextGridMenuItem);
        firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid,
                view, R.layout.openfile_contextmenu, this, item);
    }

    @Override
    protected void showOptionsDialog() {
        firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions,
                R.layout.openfile_settings, this);
    }

    @Override
    protected void showSortDialog() {
        firstPopup = PopupDialogCollection.sortDialog(getThisDialog(), btnSort, this,
                SORTOPTIONS.filelist, mainApp.pref.intopt.sortFile, mainApp.pref.intopt.sortFileReverse);
    }

    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog() {
        return TBaseDialog.TYPE_DIALOG.fileopen;
    }

    protected IPopupDialogAction actionDeleteFile = new IPopupDialogAction() {
        @Override
        public void onAction(Object object) {
            FileListItem item = (FileListItem) object;
            final TCustomDevice dev = mainApp.device;
            if (dev.deleteFile(item.fullPath)) {
                dev.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                reload();
            } else {
                dev.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
            }
        }

        @Override
        public void onNoAction(Object object) {
            PopupActionCallbacks.onNoAction(this, object);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    protected IPopupDialogAction actionDeleteDir = new IPopupDialogAction() {
        @Override
        public void onAction(Object object) {
            FileListItem item = (FileListItem) object;
            final TCustomDevice dev = mainApp.device;
            if (dev.deleteFile(item.fullPath)) {
                dev.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                reload();
            } else {
                dev.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_dir);
            }
        }

        @Override
        public void onNoAction(Object object) {
            PopupActionCallbacks.onNoAction(this, object);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    protected IPopupDialogAction actionDeleteBmk = new IPopupDialogAction() {
        @Override
        public void onAction(Object object) {
            FileListItem item = (FileListItem) object;
            if (mainApp.base.deleteOneFileBookmark(false, item.lastReadId)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                reload();
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
            }
        }

        @Override
        public void onNoAction(Object object) {
            PopupActionCallbacks.onNoAction(this, object);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };
}
