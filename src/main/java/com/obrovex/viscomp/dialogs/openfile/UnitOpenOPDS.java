package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.downloadservice.DownloadService;
import com.obrovex.downloadservice.IDownloadUpdate;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupFavorChange;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupRelatedLink;
import com.obrovex.viscomp.dialogs.popups.IPopupSort;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import com.obrovex.viscomp.dialogs.popups.SortLabelBuilder;

import java.util.ArrayList;

public class UnitOpenOPDS extends UnitOpenBase implements IPopupContextMenu, IPopupOptionsMenu, IPopupRelatedLink, IDownloadUpdate, IPopupFavorChange, IPopupSort {

    private static final int OPTIONS_MENU_REMOVE_DELETED = 0;
    private static final int OPTIONS_MENU_ADDBOOKMARK = 1;
    private static final int OPTIONS_MENU_VIEW_METADATA = 2;
    private static final int OPTIONS_MENU_VIEW_TILE = 3;
    private static final int OPTIONS_MENU_VIEW_BOOKSHELF = 4;
    private static final int OPTIONS_MENU_DOWNLOAD_ALL = 5;

    private static final int CONTEXT_MENU_DOWNLOAD_READ = 0;
    private static final int CONTEXT_MENU_DOWNLOAD_PROPERTIES = 1;
    private static final int CONTEXT_MENU_DOWNLOAD_RELOAD = 2;
    private static final int CONTEXT_MENU_DOWNLOAD_UNSUPPORTED = 3;
    private static final int CONTEXT_MENU_DOWNLOAD_DELETE = 4;
    private static final int CONTEXT_MENU_DOWNLOAD_FAVORITES = 5;
    private static final int CONTEXT_MENU_DOWNLOAD_COPYLINK = 6;

    private static final int CONTEXT_MENU_BOOK_READ = 0;
    private static final int CONTEXT_MENU_BOOK_PROPERTIES = 1;
    private static final int CONTEXT_MENU_BOOK_DOWNLOAD = 2;
    private static final int CONTEXT_MENU_BMK_DELETE = 4;
    private static final int CONTEXT_MENU_BOOK_COPYLINK = 5;

    private static final int CONTEXT_MENU_START_EDIT = 0;
    private static final int CONTEXT_MENU_START_DELETE = 1;
    private static final int CONTEXT_MENU_START_LIST_UP = 2;
    private static final int CONTEXT_MENU_START_LIST_DOWN = 3;

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private long timeTapInfo = 0L;
    private int countTapInfo = 0;

    @Override
    public void close() {
        DownloadService.setDialogOwner2(null);

        super.close();
    }

    @Override
    protected void closeFileBaseDialog() {
        close();
    }

    protected void copyLinkToClip(OneEntry e, int num) {
        OneLink [] ls = e.getDownloadLinks();
        if (ls != null && num < ls.length) {
            String href = ls[num].href;
            if (href != null && href.length() > 0)
                mainApp.device.copyTextToClipboard(href);
        }

    }


    @Override
    public void doFavorChangeAction() {
        adapter.updateFavorMap();
        refresh();
    }

    @Override
    public void downloadedOk1(String fileName) {

        if (adapter.getState().opdsState.getLevel() == -2 )
            uiHandler.postDelayed(() -> {
                adapter.updateFavorMap();
                reload();
            }, 500);

    }

    @Override
    protected void enableAllControls() {

        setColorForView(btnNext);

        StringBuilder sb = new StringBuilder();
        headerText.setEnabled(true);
        setColorForView(headerText);
        headerIcon.setEnabled(true);
        setColorForView(headerIcon);
        mGrid.setEnabled(true);

        btnOptions.setEnabled(true);
        btnOk.setText(R.string.font_icon_cancel);
        if (btnHome != null) {
            btnHome.setEnabled(true);
            setColorForView(btnHome);
        }

        if (adapter.getState().opdsState.getLevel() == -2) {
            btnSort.setVisibility(View.VISIBLE);
            btnSort.setEnabled(true);
            btnSort.setText(SortLabelBuilder.buildLabel(getContext(), IPopupSort.SORTOPTIONS.filelist, mainApp.pref.intopt.sortNetwork,  mainApp.pref.intopt.sortNetworkReverse));
            setColorForView(btnSort);
        } else
            btnSort.setVisibility(View.GONE);

        if (adapter.getState().opdsState.getLevel() == -2 ) {
            btnOptions.setEnabled(true);

            if (getAdapter().getState().isSearch)
                headerText.setText("\"" + mainApp.pref.intopt.scanFileSearch1 + "\"");
            else
                headerText.setText(R.string.dialog_opds_downloads);
            headerIcon.setText(R.string.font_icon_arrow_back);
            btnSearch.setEnabled(true);
            labelCount.setText(Integer.toString(getAdapter().cntFile));
        } else if (adapter.getState().opdsState.getLevel() == -1 ) {
            btnOptions.setEnabled(false);
            btnSearch.setEnabled(false);
            headerText.setText(R.string.command_opds);
            headerIcon.setText(R.string.font_icon_public);
            labelCount.setText(sb);
            sb.setLength(0);
            labelCount.setText(sb.append(adapter.cntDir - 2));
        } else {
            btnOptions.setEnabled(true);

            btnSearch.setEnabled(getAdapter().getState().opdsState.searchLinkSipmle != null ||
                    getAdapter().getState().opdsState.searchLinkOpen != null);

            headerText.setText(adapter.getState().opdsState.getHeaderTitle(false));
            headerIcon.setText(R.string.font_icon_arrow_back);
            int i = adapter.arrDir.size() + adapter.arrFile.size();
            if (adapter.getCount() > 0) {
                if (((FileListItem)adapter.getItem(0)).type == 6)
                    i--;
                if (((FileListItem)adapter.getItem(adapter.getCount() - 1)).type == 7)
                    i--;

                if (i < 0)
                    i = 0;
            }

            labelCount.setText(Integer.toString(i));
        }

        setColorForView(btnSearch);
        setColorForView(btnOptions);
        btnOk.setEnabled(true);
        setColorForView(btnOk);


        updateNextPrevButtonState2();

        if (adapter.getState().opdsState.getLevel() >= 0
                ) {
            if (adapter.getState().opdsState.lastError != null) {
                firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, false, true, getContext().getString(R.string.dialog_opds_error_loading) + " (\"" + adapter.getState().opdsState.lastError + "\")"
                        , actionBackPrevLevel, null);
            } else if (adapter.getState().opdsState.bookForRead != null) {
                String s = adapter.getState().opdsState.getHistory().address;
                close();
                TBook book = mainApp.book;
                if (book.bookInfo.opened) {
                    String tmp = book.bookInfo.filePath;
                    // compare only the part before the \u0001 separator
                    int pos = tmp.indexOf(1);
                    if (pos != -1)
                        tmp = tmp.substring(0, pos);
                    if (tmp.contentEquals(s))
                        return;
                }
                book.openBook(s);
                return;
            }
        }


        DownloadService.setDialogOwner2(this);
    }


    @Override
    protected void endLoadingData() {
        super.endLoadingData();

        updateColumnWidth();

        btnOptions.setText(R.string.font_icon_more_vert);
        APIWrap.setTooltipTextForButton(btnOptions, R.string.tooltip_addon_options);

    }

    @Override
    public String getTagDialog() {
        return "opdsopen";
    }

    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog() {
        return TBaseDialog.TYPE_DIALOG.opdsopen1;
    }

    @Override
    public boolean isContextMenuEnabledItem(Object fileListItem, int itemId) {
        FileListItem f = (FileListItem) fileListItem;

        boolean result = false;

        if (adapter.getState().opdsState.getLevel() == -1) {
            if (f.type == 0)
                result = itemId == CONTEXT_MENU_START_EDIT || itemId == CONTEXT_MENU_START_DELETE;

        } else if (adapter.getState().opdsState.getLevel() == -2) {
            if (itemId == CONTEXT_MENU_DOWNLOAD_COPYLINK) {
                result = true;
            } else {
                ((AdapterOPDS)getAdapter()).verifyFileExists(f);

                if (!f.fileExists) {
                    result = itemId == CONTEXT_MENU_DOWNLOAD_PROPERTIES || itemId == CONTEXT_MENU_DOWNLOAD_RELOAD || itemId == CONTEXT_MENU_DOWNLOAD_DELETE;
                } else {
                    if ((f.ganres & 2L) == 0)  {
                        result = itemId == CONTEXT_MENU_DOWNLOAD_DELETE || itemId == CONTEXT_MENU_DOWNLOAD_UNSUPPORTED;
                    } else {
                        if (itemId == CONTEXT_MENU_DOWNLOAD_READ)
                            result = f.type == 2 && mainApp.pref.options.openDialogsTap != 0;
                        else if (itemId == CONTEXT_MENU_DOWNLOAD_PROPERTIES)
                            result = f.type == 2 && mainApp.pref.options.openDialogsTap == 0;
                        else
                            result = itemId == CONTEXT_MENU_DOWNLOAD_DELETE || itemId == CONTEXT_MENU_DOWNLOAD_FAVORITES;
                    }
                }
            }
        } else {
            if (f.type == 3) {
                result = itemId == CONTEXT_MENU_BMK_DELETE;
            } else if (f.type == 2) {
                if (itemId != CONTEXT_MENU_BOOK_READ) {
                    if (itemId == CONTEXT_MENU_BOOK_PROPERTIES)
                        result = true;
                    else if (itemId == CONTEXT_MENU_BOOK_COPYLINK || itemId == CONTEXT_MENU_BOOK_DOWNLOAD ) {
                        result = getAdapter().getState().opdsState.feed.entries.get((int) f.fileId).getDownloadLinks() != null;
                    }
                } else
                    result = getAdapter().getState().opdsState.feed.entries.get((int) f.fileId).getLinkByMask(OneLink.LINK_READABLE, OneLink.LINK_READABLE) != null;
            }
        }
        return result;
    }

    @Override
    public boolean isOptionsHideDisabledItem(int itemId) {
        switch (itemId) {
            case OPTIONS_MENU_REMOVE_DELETED:
            case OPTIONS_MENU_VIEW_BOOKSHELF:
            case OPTIONS_MENU_DOWNLOAD_ALL:
                return true;

            case OPTIONS_MENU_ADDBOOKMARK:
                return adapter.getState().opdsState.getLevel() <= 0;

            default:
                return false;
        }
    }

    @Override
    public boolean isOptionsMenuCheckedItem(int itemId) {
        switch (itemId) {
            case OPTIONS_MENU_VIEW_METADATA:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_TILE:
                return mainApp.pref.getOpenDialogTile(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
                    return false;
                return mainApp.pref.getOpenDialogBookShelf(getTypeDialog());
        }
        return true;
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int itemId) {
        switch (itemId) {
            case OPTIONS_MENU_REMOVE_DELETED:
                return getAdapter().getState().opdsState.getLevel() == -2;
            case OPTIONS_MENU_VIEW_TILE:
                return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
                    return false;
                return true;
            case OPTIONS_MENU_ADDBOOKMARK:
                if (adapter.getState().opdsState.getLevel() <= 0)
                    return false;
                return !mainApp.base.isPresentOPDSBookmark(getAdapter().getState().opdsState.getHistory().address,
                        getAdapter().getState().opdsState.activeOPDS.path, getAdapter().getState().opdsState.activeOPDS.id);
            case OPTIONS_MENU_DOWNLOAD_ALL:
                return adapter.getState().opdsState.getLevel() > 0 && OneEntry.availablePacketDownload(adapter.getState().opdsState.feed.entries);
        }
        return true;
    }

    public void needReload(FileListItem f) {
        firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),  mGrid, true, true, R.string.dialog_opds_confirm_reload, actionReloadFile, f);
    }

    @Override
    public void onClickOPDSRelatedLink(String address, String path) {
        try {
            disableAllControls();
            ((AdapterOPDS) adapter).clickRelatedLink(address, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickReadThisBook(OneEntry e) {
        try {
            disableAllControls();
            ((AdapterOPDS) adapter).readThisBook(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onContextMenuItemSelected(Object fileListItem, int itemId) {
        FileListItem f = (FileListItem) fileListItem;
        if (adapter.getState().opdsState.getLevel() == -2) {
            switch (itemId) {
                case CONTEXT_MENU_DOWNLOAD_READ:
                    adapter.openFileReal(f.fullPath);
                    break;
                case CONTEXT_MENU_DOWNLOAD_PROPERTIES:
                    openProperties(f, f.fullPath);
                    break;
                case CONTEXT_MENU_DOWNLOAD_RELOAD:
                    needReload(f);
                    break;
                case CONTEXT_MENU_DOWNLOAD_UNSUPPORTED:
                    unsupportedFile(f);
                    break;
                case CONTEXT_MENU_DOWNLOAD_DELETE:
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),  mGrid, true, true, R.string.dialog_fileopen_confirm_delete_file, actionDeleteFile, f);
                    break;
                 case CONTEXT_MENU_DOWNLOAD_FAVORITES:
                    openFavor(f, true);
                    break;
                case CONTEXT_MENU_DOWNLOAD_COPYLINK:
                    if (f.seriesNum != null && f.seriesNum.length() > 0)
                        mainApp.device.copyTextToClipboard(f.seriesNum);
                    break;
            }
        } else if (adapter.getState().opdsState.getLevel() == -1) {
            switch (itemId) {
                case CONTEXT_MENU_START_EDIT:
                    close();
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_edit_opds, f.fileId);

                    break;

                case CONTEXT_MENU_START_DELETE:
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),  mGrid, true, true, R.string.dialog_opds_confirm_delete_catalog, actionDeleteOPDS, f);
                    break;
            }

        } else {
            if (f.type == 3) {
                switch (itemId) {
                    case CONTEXT_MENU_BMK_DELETE:
                        firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),  mGrid, true, true, R.string.dialog_fileopen_confirm_delete_bmk, actionDeleteBmk, f);
                        break;
                }
            } else if (f.type == 2) {
                switch (itemId) {
                    case CONTEXT_MENU_BOOK_READ: {
                        OneEntry tmp = getAdapter().getState().opdsState.feed.entries.get((int) f.fileId);
                        tmp.numForReadingBook = 0;
                        onClickReadThisBook(tmp);
                    }
                        break;

                    case CONTEXT_MENU_BOOK_PROPERTIES:
                        openOPDSBookProperties(
                                getAdapter().getState().opdsState, f, getAdapter().getState().opdsState.feed.entries.get((int) f.fileId));
                        break;
                    case CONTEXT_MENU_BOOK_DOWNLOAD:
                        if ((getAdapter().getState().opdsState.feed.entries.get((int) f.fileId)).startDownloadOPDS(0))
                            mainApp.device.showToast(getContext(), R.string.message_downloadbook_start,false);
                        else
                            mainApp.device.showToast(getContext(), R.string.message_downloadbook_error,false);

                        break;
                    case CONTEXT_MENU_BOOK_COPYLINK:
                        copyLinkToClip(getAdapter().getState().opdsState.feed.entries.get((int) f.fileId), 0);
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, final StateAdapter state) {

        Log.e(getTagDialog(), "onCreateDialogCustomize: ");

        // counts quick successive taps on the counter label
        labelCount.setOnClickListener(view -> {
            if ((System.currentTimeMillis() - timeTapInfo) > 1000)
                countTapInfo = 0;
            timeTapInfo = System.currentTimeMillis();
            countTapInfo++;
        });

        adapter = new AdapterOPDS(mainApp.main_context, mGrid, this, lastOpenFile, state);

        if (adapter.getState().opdsState == null)
            adapter.getState().opdsState = new OPDSState();

        headerIcon.setText(R.string.font_icon_library_books);
        headerText.setText(R.string.command_local_library);

        adapter.init( true);

    }

    @Override
    public void onOptionsMenuItemSelected(int itemId, boolean isChecked) {

        TPref pref = mainApp.pref;

        boolean _oldViewMetadata = pref.getOpenDialogMetadata(getTypeDialog());
        boolean _oldViewTile = pref.getOpenDialogTile(getTypeDialog());
        boolean _oldViewBookshelf = pref.getOpenDialogBookShelf(getTypeDialog());


        switch (itemId) {
            case OPTIONS_MENU_REMOVE_DELETED:

                ArrayList<Long> addLon = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    FileListItem f = (FileListItem)adapter.getItem(i);
                    ((AdapterOPDS)getAdapter()).verifyFileExists(f);

                    if ((f.ganres & 1L) != 0 && !f.fileExists)
                        addLon.add(f.fileId);
                }
                if (addLon.size() < 1) {
                    mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_empty);
                } else {
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),  mGrid, true, true, R.string.dialog_recent_confirm_remove_deleted, actionRemoveDeleted, addLon);
                }
                break;

            case OPTIONS_MENU_VIEW_METADATA:
                pref.setOpenDialogMetadata(getTypeDialog(), isChecked);
                break;
            case OPTIONS_MENU_VIEW_TILE:
                pref.setOpenDialogTile(getTypeDialog(), isChecked);
                break;
            case OPTIONS_MENU_VIEW_BOOKSHELF:
                pref.setOpenDialogBookshelf(getTypeDialog(), isChecked);
                break;
            case OPTIONS_MENU_ADDBOOKMARK:
                if (!mainApp.base.addOPDSBookmark(getAdapter().getState().opdsState.getHistory().address,
                        getAdapter().getState().opdsState.activeOPDS.path, getAdapter().getState().opdsState.getHeaderTitle(true), getAdapter().getState().opdsState.activeOPDS.id )) {
                    mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_addbookmark_error);
                } else {
                    mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_addbookmark_ok);
                }

                break;

            case OPTIONS_MENU_DOWNLOAD_ALL:
                firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),  mGrid, true, true, R.string.dialog_opds_confirm_packetdownload, actionDownloadAll, null);
                break;
        }

        TPref pT = mainApp.pref;
        if (_oldViewMetadata != pT.getOpenDialogMetadata(getTypeDialog()) || _oldViewTile != pT.getOpenDialogTile(getTypeDialog()) ||
                _oldViewBookshelf != pT.getOpenDialogBookShelf(getTypeDialog())) {
            updateColumnWidth();
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        try {
            adapter.getState().opdsState.feed.entries.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSortSelected(int sort, boolean reverse) {
        if (sort != mainApp.pref.intopt.sortNetwork
            || reverse != mainApp.pref.intopt.sortNetworkReverse) {
            mainApp.pref.intopt.sortNetwork = sort;
            mainApp.pref.intopt.sortNetworkReverse = reverse;

            adapter.init(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void openFavor(FileListItem f, boolean isfirst) {
        if (isfirst)
            firstPopup = PopupDialogCollection.favoritesEdit(getThisDialog(), mGrid, this, f.fullPath, true, true);
        else
            secondPopup = PopupDialogCollection.favoritesEdit(getThisDialog(), mGrid, this, f.fullPath, true,false);
    }

    @Override
    protected void showContextMenu(View v) {
        if (adapter.getState().opdsState.getLevel() == -2) {
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.opds_context_download, this, adapter.getItem(contextGridMenuItem));
        } else if (((FileListItem)adapter.getItem(contextGridMenuItem)).type == 0) {
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.opds_context_start, this, adapter.getItem(contextGridMenuItem));
        }  else if (((FileListItem)adapter.getItem(contextGridMenuItem)).type == 2) {
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.opds_context_book, this, adapter.getItem(contextGridMenuItem));
        }  else if (((FileListItem)adapter.getItem(contextGridMenuItem)).type == 3) {
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.opds_context_book, this, adapter.getItem(contextGridMenuItem));
        }
    }

    @Override
    protected void showOptionsDialog() {
        firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.opds_settings, this);
    }

    @Override
    protected void showSortDialog() {
        firstPopup = PopupDialogCollection.sortDialog(getThisDialog(), btnSort, this, IPopupSort.SORTOPTIONS.filelist, mainApp.pref.intopt.sortNetwork, mainApp.pref.intopt.sortNetworkReverse);
    }

    public void unsupportedFile(FileListItem f) {
        firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(),  mGrid, true, true, R.string.dialog_opds_confirm_unsopprtedfile, actionShareFile, f);
    }

    @Override
    protected void updateColumnWidth() {
        if (adapter.getState().opdsState.getLevel() != -1) {
            super.updateColumnWidth();
            return;
        }

        mGrid.setColumnWidth((int) mainApp.globalRes.getDimension(R.dimen.fileopen_column_width));
        setGridDevider();
    }

    protected IPopupDialogAction actionRemoveDeleted = new IPopupDialogAction() {
        @Override
        public void onAction(Object o) {
            ArrayList<Long> ids = (ArrayList<Long>)o;

            if (mainApp.base.removeDeletedDownloadList(ids, 7)) {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_ok);
            } else {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_error);
            }

            reload();
        }
    };

    protected IPopupDialogAction actionDownloadAll = new IPopupDialogAction() {
        @Override
        public void onAction(Object o) {
            if (OneEntry.startPacketDownloadOPDS(adapter.getState().opdsState.feed.entries)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_opds_packetdownload_start_ok);
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_opds_packetdownload_start_error);
            }
        }
    };

    protected IPopupDialogAction actionDeleteBmk = new IPopupDialogAction() {
        @Override
        public void onAction(Object o) {
            FileListItem f = (FileListItem)o;
            if (mainApp.base.deleteOneFileBookmark(false, f.lastReadId)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                reload();
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
            }
        }
    };

    protected IPopupDialogAction actionBackPrevLevel = new IPopupDialogAction() {
        @Override
        public void onAction(Object o) {
            reload();
        }

        @Override
        public void onNoAction(Object o) {
            levelRoot();
        }
    };

    protected IPopupDialogAction actionDeleteOPDS = new IPopupDialogAction() {
        @Override
        public void onAction(Object o) {
            FileListItem f = (FileListItem)o;
            if (mainApp.base.deleteOneFileBookmark(true, f.fileId)) {
                reload();
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_opds_deleteopds_ok);
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_opds_deleteopds_error);
            }
        }
    };

    private long lastUpdateTime = 0;

    @Override
    public void updateStatus(String status) {
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime > 1000) {
            uiHandler.post(() -> {
                labelCount.setText(status);
            });
            lastUpdateTime = now;
        }
    }

    protected IPopupDialogAction actionReloadFile = new IPopupDialogAction() {
        @Override
        public void onAction(Object o) {
            FileListItem f = (FileListItem)o;

            if (OneEntry.reloadOPDS(f.lastReadId, f.seriesNum, f.fullPath, (f.ganres & 2L) != 0, f.descriptUp, f.title)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.message_downloadbook_start);
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.message_downloadbook_error);
            }
        }
    };

    protected IPopupDialogAction actionDeleteFile = new IPopupDialogAction() {
        @Override
        public void onAction(Object o) {
            FileListItem f = (FileListItem)o;

            ((AdapterOPDS)getAdapter()).verifyFileExists(f);
            if (!f.fileExists) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);

                mainApp.base.deleteOneFileBookmark(false, f.fileId);
                reload();
            } else {
                TCustomDevice device = mainApp.device;
                if (device.deleteFile(f.fullPath)) {
                    device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                    mainApp.base.deleteOneFileBookmark(false, f.fileId);
                    reload();
                } else {
                    device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
                }
            }
        }
    };

    protected IPopupDialogAction actionShareFile = new IPopupDialogAction() {
        @Override
        public void onAction(Object o) {
            FileListItem f = (FileListItem)o;
            close();

            String mime = OneLink.getMimeByFileName(f.fullPath);
            mainApp.device.openExternal(f.fullPath, TCustomDevice.SHARE_OBJECT.filesend, mime);
        }
    };
}
