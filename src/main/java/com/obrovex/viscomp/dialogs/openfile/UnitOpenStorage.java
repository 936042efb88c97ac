/*
 * Drives a file-open dialog for network storages at three levels, read from opdsState.getLevel():
 * -1 lists the configured storages, -2 lists downloaded books, and zero or more browses one
 * storage's catalog feed. Most handlers branch on that level, so the same menu id means different
 * things at each level. Confirmations go through yes/no popups whose IPopupDialogAction fields do
 * the actual deletes, reloads and shares and then reload the list. The dialog registers with
 * DownloadService once its controls are enabled and unregisters in close(), receiving progress
 * text and download completions in between.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.downloadservice.DownloadService;
import com.obrovex.downloadservice.IDownloadUpdate;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSUtils;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupFavorChange;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupRelatedLink;
import com.obrovex.viscomp.dialogs.popups.IPopupSort;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import com.obrovex.viscomp.dialogs.popups.PopupActionCallbacks;
import com.obrovex.viscomp.dialogs.popups.SortLabelBuilder;

import java.util.ArrayList;

/**
 * The context-menu and options-menu id groups below overlap in value, so an id is only meaningful
 * together with the current level.
 */
public class UnitOpenStorage extends UnitOpenBase implements IPopupContextMenu, IPopupOptionsMenu, IPopupRelatedLink,
        IDownloadUpdate, IPopupFavorChange, IPopupSort {
    /**
     * Context ids used when the level is zero or more, for folders (type 0), books (type 2) and
     * type 3 items in a catalog feed.
     */
    private final static int CONTEXT_MENU_BOOK_READ = 0;
    private final static int CONTEXT_MENU_BOOK_PROPERTIES = 1;
    private final static int CONTEXT_MENU_BOOK_DOWNLOAD = 2;
    private final static int CONTEXT_MENU_BMK_DELETE = 4;
    private final static int CONTEXT_MENU_BOOK_COPYLINK1 = 5;

    /**
     * Context ids used at level -1, where each item is a configured storage.
     */
    private final static int CONTEXT_MENU_START_EDIT = 0;
    private final static int CONTEXT_MENU_START_DELETE = 1;

    /**
     * Context ids used at level -2, the downloads list.
     */
    private final static int CONTEXT_MENU_DOWNLOAD_READ = 0;
    private final static int CONTEXT_MENU_DOWNLOAD_PROPERTIES = 1;
    private final static int CONTEXT_MENU_DOWNLOAD_RELOAD = 2;
    private final static int CONTEXT_MENU_DOWNLOAD_UNSUPPORTED = 3;
    private final static int CONTEXT_MENU_DOWNLOAD_DELETE = 4;
    private final static int CONTEXT_MENU_DOWNLOAD_FAVORITES = 5;
    private final static int CONTEXT_MENU_DOWNLOAD_COPYLINK = 6;

    /**
     * Options ids for levels below zero, shown with the opds_settings layout.
     */
    private final static int OPTIONS1_MENU_REMOVE_DELETED = 0;
    private final static int OPTIONS1_MENU_VIEW_BOOKSHELF = 4;
    private final static int OPTIONS1_MENU_VIEW_TILE = 3;
    private final static int OPTIONS1_MENU_VIEW_METADATA = 2;

    /**
     * Options ids for levels zero and above, shown with the openfile_settings layout.
     */
    private final static int OPTIONS2_MENU_VIEW_BOOKSHELF = 7;
    private final static int OPTIONS2_MENU_VIEW_TILE = 6;
    private final static int OPTIONS2_MENU_VIEW_METADATA = 5;

    /**
     * Drops the download-service registration made at the end of enableAllControls, so no status
     * or completion callbacks reach a closed dialog.
     */
    @Override
    public void close() {
        DownloadService.setDialogOwner2(null);

        super.close();
    }

    @Override
    protected void closeFileBaseDialog() {
        close();
    }

    /**
     * Builds the link as the active storage path, a slash, then the href of download link number
     * num. For example, path "lib" and href "a.epub" give "lib/a.epub". Nothing is copied when the
     * entry has no download links or num is past the end of the array.
     */
    protected void copyLinkToClip(OneEntry entry, int num) {
        OneLink[] l = entry.getDownloadLinks();

        if (l != null && num < l.length) {
            String s = getAdapter().getState().opdsState.activeOPDS.path + "/" + l[num].href;

            if (s != null && s.length() > 0)
                mainApp.device.copyTextToClipboard(s);
        }
    }

    /**
     * The favorites map is refreshed before refresh() so the redrawn items show the new favorite
     * state.
     */
    @Override
    public void doFavorChangeAction() {
        adapter.updateFavorMap();
        refresh();
    }

    @Override
    public String getTagDialog() {
        return "storageopen";
    }

    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog() {
        return TBaseDialog.TYPE_DIALOG.storageopen;
    }

    /**
     * The column width is recomputed here because updateColumnWidth picks a fixed width or the
     * base rule depending on the level just loaded.
     */
    @Override
    protected void endLoadingData() {
        super.endLoadingData();
        updateColumnWidth();
        btnOptions.setText(R.string.font_icon_more_vert);
        APIWrap.setTooltipTextForButton(btnOptions, R.string.tooltip_addon_options);
    }

    /**
     * Re-enables the controls after loading and rewrites the header, counter and buttons for the
     * current level, then either reports a load error, opens a book chosen for reading, or
     * registers for download updates.
     */
    @Override
    protected void enableAllControls() {
        setColorForView(btnNext);

        final StringBuilder sb = new StringBuilder();

        headerText.setEnabled(true);
        setColorForView(headerText);
        headerIcon.setEnabled(true);
        setColorForView(headerIcon);
        mGrid.setEnabled(true);
        btnOptions.setEnabled(true);
        btnOk.setText(R.string.font_icon_cancel);

        // Only the downloads level can be sorted; its button label is built from the shared
        // network sort id and reverse flag.
        if (adapter.getState().opdsState.getLevel() == -2) {
            btnSort.setVisibility(View.VISIBLE);
            btnSort.setEnabled(true);
            btnSort.setText(SortLabelBuilder.buildLabel(getContext(), SORTOPTIONS.filelist,
                    mainApp.pref.intopt.sortNetwork, mainApp.pref.intopt.sortNetworkReverse));
            setColorForView(btnSort);

        } else {
            btnSort.setVisibility(View.GONE);
        }

        // At the downloads level the header shows the search text in quotes while a search is
        // active, and the counter shows the adapter's file count.
        if (adapter.getState().opdsState.getLevel() == -2) {
            btnOptions.setEnabled(true);

            if (getAdapter().getState().isSearch)
                headerText.setText("\"" + mainApp.pref.intopt.scanFileSearch1 + "\"");
            else
                headerText.setText(R.string.dialog_opds_downloads);

            headerIcon.setText(R.string.font_icon_arrow_back);
            btnSearch.setEnabled(true);

            labelCount.setText(Integer.toString(getAdapter().cntFile));
        } else if (adapter.getState().opdsState.getLevel() == -1) {
            btnOptions.setEnabled(false);
            btnSearch.setEnabled(false);

            headerText.setText(R.string.tooltip_menu_openstorage);
            headerIcon.setText(R.string.font_icon_cloud);
            labelCount.setText(sb);
            sb.setLength(0);
            sb.append(adapter.cntDir - 2);

            labelCount.setText(sb);
        } else {
            btnOptions.setEnabled(false);
            btnSearch.setEnabled(getAdapter().getState().opdsState.searchLinkSipmle != null || getAdapter().getState().opdsState.searchLinkOpen != null);

            headerText.setText(adapter.getState().opdsState.getHeaderTitle(false));
            headerIcon.setText(R.string.font_icon_arrow_back);

            labelCount.setText(Integer.toString(adapter.arrDir.size()) + (mainApp.pref.intopt.storageReadAllFiles ? " * " : " / ") + adapter.arrFile.size());
        }
        setColorForView(btnSearch);
        setColorForView(btnOptions);
        btnOk.setEnabled(true);
        setColorForView(btnOk);
        if (btnHome != null) {
            btnHome.setEnabled(true);
            setColorForView(btnHome);
        }

        updateNextPrevButtonState2();

        // Only catalog levels carry a load error or a book to read. An error pops a yes/no dialog
        // that either reloads or returns to the root, and a pending book closes this dialog and
        // opens the file at the history address.
        if (adapter.getState().opdsState.getLevel() >= 0) {
            if (adapter.getState().opdsState.lastError != null) {
                firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, false, true,
                        getContext().getString(R.string.dialog_opds_error_loading) + " (\"" + adapter.getState().opdsState.lastError + "\")", actionBackPrevLevel, null);
            } else if (adapter.getState().opdsState.bookForRead != null) {
                String path = adapter.getState().opdsState.getHistory().address;

                close();

                TBook b = mainApp.book;
                if (b.bookInfo.opened) {
                    // the part of the file path before the '\1' separator is compared
                    String ss = b.bookInfo.filePath;
                    int z = ss.indexOf('\1');
                    if (z != -1) {
                        ss = ss.substring(0, z);
                    }
                    // When the open book already has this path the dialog is simply closed and the
                    // book is not opened again.
                    if (ss.contentEquals(path))
                        return;
                }
                mainApp.book.openBook(path);
                return;
            }
        }

        // Reached only when neither the error popup nor the book-opening branch returned early;
        // from here on updateStatus and downloadedOk1 are delivered to this dialog.
        DownloadService.setDialogOwner2(this);
    }

    @Override
    public boolean isContextMenuEnabledItem(Object object, int idItem) {
        FileListItem item = (FileListItem) object;

        boolean result = false;

        if (adapter.getState().opdsState.getLevel() == -1) {
            if (item.type == 0 && (idItem == CONTEXT_MENU_START_EDIT || idItem == CONTEXT_MENU_START_DELETE)){
                result = item.fileId  >= 0;
            }
        } else {
            if (adapter.getState().opdsState.getLevel() == -2) {
                // Copy link is enabled for every download item and returns before the
                // file-existence check runs.
                if (idItem == CONTEXT_MENU_DOWNLOAD_COPYLINK) {
                    return true;
                }
                ((AdapterStorage)getAdapter()).verifyFileExists(item);

                if (item.fileExists) {
                    // An existing file without bit value 2 in ganres gets only the
                    // unsupported-file and delete actions.
                    if ((item.ganres & 2) == 0) {
                        if (idItem == CONTEXT_MENU_DOWNLOAD_UNSUPPORTED || idItem == CONTEXT_MENU_DOWNLOAD_DELETE) {
                            result = true;
                        }
                    } else {
                        if (idItem == CONTEXT_MENU_DOWNLOAD_READ) {
                            // Read and properties exclude each other: read is enabled when
                            // openDialogsTap is non-zero, properties when it is zero, and both
                            // only for type 2 items.
                            result = item.type == 2 && mainApp.pref.options.openDialogsTap != 0;
                        } else if (idItem == CONTEXT_MENU_DOWNLOAD_PROPERTIES) {
                            result = item.type == 2 && mainApp.pref.options.openDialogsTap == 0;
                        }
                        else if (idItem == CONTEXT_MENU_DOWNLOAD_DELETE || idItem == CONTEXT_MENU_DOWNLOAD_FAVORITES) {
                            result = true;
                        }
                    }
                } else {
                    // A missing download can still be inspected, fetched again or removed from the
                    // list.
                    if (idItem == CONTEXT_MENU_DOWNLOAD_PROPERTIES || idItem == CONTEXT_MENU_DOWNLOAD_RELOAD || idItem == CONTEXT_MENU_DOWNLOAD_DELETE) {
                        result = true;
                    }
                }
            } else {
                if (item.type == 0) {
                    // Catalog folders can be deleted only while storageReadAllFiles is switched
                    // on.
                    if (idItem == CONTEXT_MENU_BMK_DELETE)
                        result = mainApp.pref.intopt.storageReadAllFiles;
                } else if (item.type == 3) {
                    if (idItem == CONTEXT_MENU_BMK_DELETE)
                        result = true;
                } else if (item.type == 2) {
                    // At catalog levels fileId holds the item's index into feed.entries, so it is
                    // cast to int. Read needs a link that matches the LINK_READABLE mask.
                    if (idItem == CONTEXT_MENU_BOOK_READ)
                        result = getAdapter().getState().opdsState.feed.entries.get((int) item.fileId).getLinkByMask(OneLink.LINK_READABLE, OneLink.LINK_READABLE) != null;
                    else if (idItem == CONTEXT_MENU_BOOK_PROPERTIES)
                        result = true;
                    else if (idItem == CONTEXT_MENU_BOOK_DOWNLOAD) {
                        // Download is enabled when the entry returned a download-links array, even
                        // an empty one.
                        result = getAdapter().getState().opdsState.feed.entries.get((int) item.fileId).getDownloadLinks() != null;
                    }
                    else if (idItem == CONTEXT_MENU_BMK_DELETE)
                        result = true;
                }
            }
        }

        return result;
    }

    @Override
    protected void showContextMenu(View vAnchor) {
        FileListItem item = (FileListItem) adapter.getItem(contextGridMenuItem);

        if (adapter.getState().opdsState.getLevel() == -2) {
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, vAnchor, R.layout.opds_context_download, this, item);
        } else if (item.type == 0) {
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, vAnchor,
                    adapter.getState().opdsState.getLevel() >= 0 ? R.layout.opds_context_book : R.layout.opds_context_start, this, item);
        } else if (item.type == 2 || item.type == 3) {
            firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, vAnchor, R.layout.opds_context_book, this, item);
        }
    }

    @Override
    public void onContextMenuItemSelected(Object object, int idItem) {
        FileListItem item = (FileListItem) object;

        if (adapter.getState().opdsState.getLevel() == -2) {
            switch (idItem) {
                case CONTEXT_MENU_DOWNLOAD_READ:
                    adapter.openFileReal(item.fullPath);
                    break;
                case CONTEXT_MENU_DOWNLOAD_UNSUPPORTED:
                    unsupportedFile(item);
                    break;
                case CONTEXT_MENU_DOWNLOAD_PROPERTIES:
                    openProperties(item, item.fullPath);
                    break;
                case CONTEXT_MENU_DOWNLOAD_RELOAD:
                    needReload(item);
                    break;
                case CONTEXT_MENU_DOWNLOAD_COPYLINK:
                    // For download items the string copied to the clipboard is the one kept in
                    // seriesNum; a null or empty value copies nothing.
                    if (item.seriesNum != null && item.seriesNum.length() > 0)
                        mainApp.device.copyTextToClipboard(item.seriesNum);
                    break;
                case CONTEXT_MENU_DOWNLOAD_DELETE:
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
                            R.string.dialog_fileopen_confirm_delete_file, actionDeleteFile, item);
                    break;
                case CONTEXT_MENU_DOWNLOAD_FAVORITES:
                    openFavor(item, true);
                    break;
            }
        } else if (adapter.getState().opdsState.getLevel() == -1) {
            switch (idItem) {
                case CONTEXT_MENU_START_EDIT:
                    // The dialog closes first, then the edit-storage command receives the
                    // storage's fileId.
                    close();
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_edit_storage, item.fileId);
                    break;
                case CONTEXT_MENU_START_DELETE:
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
                            R.string.dialog_storage_confirm_delete_catalog, actionDeleteStorage, item);
                    break;
            }
        } else {
            if (item.type == 0) {
                if (idItem == CONTEXT_MENU_BMK_DELETE) {
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
                            R.string.dialog_fileopen_confirm_delete_dir, actionDeleteDirFromStorage, item);
                }
            } else if (item.type == 2) {
                switch (idItem) {
                    case CONTEXT_MENU_BOOK_READ:
                        OneEntry e = getAdapter().getState().opdsState.feed.entries.get((int) item.fileId);
                        // The entry's numForReadingBook is set to zero before it is handed to
                        // onClickReadThisBook.
                        e.numForReadingBook = 0;
                        onClickReadThisBook(e);
                        break;
                    case CONTEXT_MENU_BOOK_PROPERTIES:
                        openStorageBookProperties(getAdapter().getState().opdsState, item, getAdapter().getState().opdsState.feed.entries.get((int) item.fileId), ((AdapterStorage)getAdapter()).getTextSize(item.fileSize));
                        break;
                    case CONTEXT_MENU_BOOK_DOWNLOAD:
                        // The toast reports only whether the download started, based on
                        // startDownloadStorage's boolean result.
                        if (getAdapter().getState().opdsState.feed.entries.get((int) item.fileId).startDownloadStorage())
                            mainApp.device.showToast(getContext(), R.string.message_downloadbook_start, false);
                        else
                            mainApp.device.showToast(getContext(), R.string.message_downloadbook_error, false);
                        break;
                    case CONTEXT_MENU_BOOK_COPYLINK1:
                        // Always copies the entry's first download link (index 0).
                        copyLinkToClip(getAdapter().getState().opdsState.feed.entries.get((int) item.fileId), 0);
                        break;
                    case CONTEXT_MENU_BMK_DELETE:
                        firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
                                R.string.dialog_fileopen_confirm_delete_file, actionDeleteFileFromStorage, item);
                        break;
                }
            }
        }
    }

    @Override
    public boolean isOptionsHideDisabledItem(int id) {
        boolean result = false;

        if (getAdapter().getState().opdsState.getLevel() >= 0) {
            if (id == OPTIONS2_MENU_VIEW_BOOKSHELF) {
                result = true;
            } else if (id == OPTIONS2_MENU_VIEW_METADATA) {
                result = true;
            } else if (id == OPTIONS2_MENU_VIEW_TILE) {
                result = true;
            }
        } else {
            if (id != OPTIONS1_MENU_REMOVE_DELETED && id != OPTIONS1_MENU_VIEW_TILE && id != OPTIONS1_MENU_VIEW_BOOKSHELF)
                result = true;
        }

        return result;
    }

    @Override
    public boolean isOptionsMenuCheckedItem(int id) {
        boolean result = true;

        if (getAdapter().getState().opdsState.getLevel() >= 0) {
            if (id == OPTIONS2_MENU_VIEW_BOOKSHELF) {
                result = (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) && mainApp.pref.getOpenDialogBookShelf(getTypeDialog());
            } else if (id == OPTIONS2_MENU_VIEW_METADATA) {
                result = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            } else if (id == OPTIONS2_MENU_VIEW_TILE) {
                result = mainApp.pref.getOpenDialogMetadata(getTypeDialog()) && mainApp.pref.getOpenDialogTile(getTypeDialog());
            }
        } else {
            if (id == OPTIONS1_MENU_VIEW_METADATA) {
                result = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            } else if (id == OPTIONS1_MENU_VIEW_TILE) {
                result = mainApp.pref.getOpenDialogTile(getTypeDialog());
            } else if (id == OPTIONS1_MENU_VIEW_BOOKSHELF) {
                result = (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) && mainApp.pref.getOpenDialogBookShelf(getTypeDialog());
            }
        }

        return result;
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int id) {
        boolean result = false;

        if (getAdapter().getState().opdsState.getLevel() >= 0) {
            if (id == OPTIONS2_MENU_VIEW_BOOKSHELF) {
                result = false;
            } else if (id == OPTIONS2_MENU_VIEW_METADATA) {
                result = false;
            } else if (id == OPTIONS2_MENU_VIEW_TILE) {
                result = false;
            } else {
                result = true;
            }
        } else {
            if (id == OPTIONS1_MENU_REMOVE_DELETED) {
                result = true;
            } else if (id == OPTIONS1_MENU_VIEW_METADATA) {
                result = true;
            } else if (id == OPTIONS1_MENU_VIEW_TILE) {
                result = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
            } else if (id == OPTIONS1_MENU_VIEW_BOOKSHELF) {
                result = (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0);
            }
        }

        return result;
    }

    @Override
    protected void showSortDialog() {
        firstPopup = PopupDialogCollection.sortDialog(getThisDialog(), btnSort, this, SORTOPTIONS.filelist, mainApp.pref.intopt.sortNetwork, mainApp.pref.intopt.sortNetworkReverse);
    }

    @Override
    public void onSortSelected(int id, boolean flag) {
        // The list is rebuilt only when the id or the direction actually changed; picking the
        // current sort again does nothing.
        if (id != mainApp.pref.intopt.sortNetwork || flag != mainApp.pref.intopt.sortNetworkReverse) {
            mainApp.pref.intopt.sortNetwork = id;
            mainApp.pref.intopt.sortNetworkReverse = flag;
            adapter.init(false);
        }

    }

    @Override
    protected void showOptionsDialog() {
        firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions,
                getAdapter().getState().opdsState.getLevel() >= 0 ? R.layout.openfile_settings : R.layout.opds_settings,
                this);
    }

    @Override
    public void onOptionsMenuItemSelected(int idItem, boolean flag) {
        boolean p0 = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
        boolean p1 = mainApp.pref.getOpenDialogTile(getTypeDialog());
        boolean p3 = mainApp.pref.getOpenDialogBookShelf(getTypeDialog());

        if (getAdapter().getState().opdsState.getLevel() >= 0) {
            final int sort = mainApp.pref.intopt.sortNetwork;
            final boolean sortReverse = mainApp.pref.intopt.sortNetworkReverse;

            if (idItem == OPTIONS2_MENU_VIEW_BOOKSHELF) {
                mainApp.pref.setOpenDialogBookshelf(getTypeDialog(), flag);
            } else if (idItem == OPTIONS2_MENU_VIEW_METADATA) {
                mainApp.pref.setOpenDialogMetadata(getTypeDialog(), flag);
            } else if (idItem == OPTIONS2_MENU_VIEW_TILE) {
                mainApp.pref.setOpenDialogTile(getTypeDialog(), flag);
            }

            // Compares the sort preferences with the values read at the start of this method and
            // rebuilds the list when they differ.
            if (sort != mainApp.pref.intopt.sortNetwork || sortReverse != mainApp.pref.intopt.sortNetworkReverse) {
                adapter.init(false);
            }
        } else {
            if (idItem == OPTIONS1_MENU_VIEW_BOOKSHELF) {
                mainApp.pref.setOpenDialogBookshelf(getTypeDialog(), flag);
            } else if (idItem == OPTIONS1_MENU_VIEW_METADATA) {
                mainApp.pref.setOpenDialogMetadata(getTypeDialog(), flag);
            } else if (idItem == OPTIONS1_MENU_VIEW_TILE) {
                mainApp.pref.setOpenDialogTile(getTypeDialog(), flag);
            } else if (idItem == OPTIONS1_MENU_REMOVE_DELETED) {
                // Collects the fileId of every listed item that has bit value 1 in ganres and
                // whose file is no longer on disk, refreshing fileExists for each item first. An
                // empty result shows a toast; otherwise the list goes to the confirmation and then
                // to actionRemoveDeleted.
                ArrayList<Long> list = new ArrayList<Long>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    FileListItem f = (FileListItem) adapter.getItem(i);

                    ((AdapterStorage) getAdapter()).verifyFileExists(f);

                    if ((f.ganres & 1) != 0 && !f.fileExists) {
                        list.add(f.fileId);
                    }
                }

                if (list.size() < 1) {
                    mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_empty);

                } else {
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
                            R.string.dialog_recent_confirm_remove_deleted, actionRemoveDeleted, list);
                }
            }
        }

        if (p0 != mainApp.pref.getOpenDialogMetadata(getTypeDialog())
                || p1 != mainApp.pref.getOpenDialogTile(getTypeDialog())
                || p3 != mainApp.pref.getOpenDialogBookShelf(getTypeDialog())) {
            updateColumnWidth();
            adapter.init(false);
        }

    }

    @Override
    public void onClickReadThisBook(OneEntry entry) {
        // Controls are disabled before the adapter starts reading the entry. Any exception is only
        // printed.
        try {
            disableAllControls();
            ((AdapterStorage) adapter).readThisBook(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before sharing a file the reader cannot open; a yes runs actionShareFile with the same
     * item.
     */
    public void unsupportedFile(FileListItem itm) {
        firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
                R.string.dialog_opds_confirm_unsopprtedfile, actionShareFile, itm);
    }

    /**
     * Asks before downloading the item again; a yes runs actionReloadFile.
     */
    public void needReload(FileListItem itm) {
        firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
                R.string.dialog_opds_confirm_reload, actionReloadFile, itm);
    }

    /**
     * Removes the collected records in one call to removeDeletedDownloadList. The list is reloaded
     * whether that call succeeds or fails, so the view matches whatever was removed.
     */
    protected IPopupDialogAction actionRemoveDeleted = new IPopupDialogAction() {

        @Override
        public void onAction(Object obj) {
            ArrayList<Long> list = (ArrayList<Long>) obj;
            if (mainApp.base.removeDeletedDownloadList(list, 10)) {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_ok);
            } else {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_error);
            }
            reload();
        }

        @Override
        public void onNoAction(Object obj) {
            PopupActionCallbacks.onNoAction(this, obj);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    /**
     * Used by the load-error popup: yes reloads the same level, no jumps back to the root level.
     */
    protected IPopupDialogAction actionBackPrevLevel = new IPopupDialogAction() {

        @Override
        public void onAction(Object obj) {
            reload();
        }

        @Override
        public void onNoAction(Object obj) {
            levelRoot();
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    /**
     * Deletes the storage record with the item's fileId and reloads only on success; a failure
     * leaves the list as it was and shows an error toast.
     */
    protected IPopupDialogAction actionDeleteStorage = new IPopupDialogAction() {

        @Override
        public void onAction(Object obj) {
            FileListItem itm = (FileListItem) obj;
            if (mainApp.base.deleteOneFileBookmark(false, itm.fileId)) {
                reload();
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_storage_deletestorage_ok);
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_storage_deletestorage_error);
            }
        }

        @Override
        public void onNoAction(Object obj) {
            PopupActionCallbacks.onNoAction(this, obj);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };


    /**
     * Time of the last status shown, in milliseconds; starting at zero lets the first update
     * through.
     */
    private long lastUpdateTime = 0;

    /**
     * Shows at most one status per second, and only updates more than 1000 ms after the previous
     * shown one get through. For example, with the last update at 5000, a call at 5600 is dropped
     * and one at 6001 is shown. The text is set through the main-looper handler, so the label is
     * changed on the UI thread whichever thread calls.
     */
    @Override
    public void updateStatus(final String status) {
        long ctm = System.currentTimeMillis();


        if (ctm - lastUpdateTime > 1000) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    labelCount.setText(status);
                }
            };

            uiHandler.post(r);
            lastUpdateTime = ctm;
        }
    }

    /**
     * A finished download matters only while the downloads list is on screen. The refresh is
     * posted to the main thread 500 ms later and updates favorites before reloading.
     */
    @Override
    public void downloadedOk1(String book) {
        if (adapter.getState().opdsState.getLevel() == -2) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    adapter.updateFavorMap();
                    reload();
                }
            };

            uiHandler.postDelayed(r, 500);
        }
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateAdapter ads) {
        Log.e(getTagDialog(), "onCreateDialogCustomize: ");


        labelCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // five quick taps on the counter toggle reading all storage files
                if (System.currentTimeMillis() - timeTapInfo > 1000)
                    countTapInfo = 0;

                // A gap of more than 1000 ms since the previous tap has already reset the count,
                // so only a quick series reaches five.
                timeTapInfo = System.currentTimeMillis();
                countTapInfo++;

                // Only the fifth tap toggles. A sixth quick tap makes the count 6 and does
                // nothing, so another toggle needs a pause of over a second first.
                if (countTapInfo == 5) {
                    mainApp.pref.intopt.storageReadAllFiles = ! mainApp.pref.intopt.storageReadAllFiles;
                    getAdapter().init(true);
                }
            }
        });


        // The adapter takes the saved StateAdapter ads, so its state, including opdsState, can
        // come back from a previous instance.
        adapter = new AdapterStorage(mainApp.main_context, mGrid, this, lastOpenFile, ads);

        if (adapter.getState().opdsState == null)
            adapter.getState().opdsState = new OPDSState();

        headerIcon.setText(R.string.font_icon_library_books);
        headerText.setText(R.string.command_local_library);

        adapter.init(true);
    }


    @Override
    protected void updateColumnWidth() {
        if (adapter.getState().opdsState.getLevel() >= -1) {
            int dim = (int) mainApp.globalRes.getDimension(R.dimen.fileopen_column_width);
            mGrid.setColumnWidth(dim);
            setGridDevider();

            return;
        }

        super.updateColumnWidth();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Feed entries are emptied before the base class saves state, so the saved state holds no
     * entries. A missing opdsState or feed raises a NullPointerException that is caught and
     * printed, and the save goes on.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        try {
            adapter.getState().opdsState.feed.entries.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Tap counter and time of the last tap on the count label, used by the five-tap toggle.
     */
    private int countTapInfo = 0;
    private long timeTapInfo = 0;


    @Override
    public void openFavor(FileListItem itm, boolean isFolder) {
        MyPopupWindow a = PopupDialogCollection.favoritesEdit(getThisDialog(), mGrid, this, itm.fullPath, true, isFolder);
        if (isFolder)
            firstPopup = a;
        else
            secondPopup = a;
    }

    /**
     * One static handler on the main looper, shared by every instance, for posting UI work from
     * callbacks.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());


    /**
     * Looks up the item's catalog by lastReadId and asks for the file again with seriesNum,
     * fullPath and whether ganres has bit value 2. A catalog that is not found gives the same
     * error toast as a failed start.
     */
    protected IPopupDialogAction actionReloadFile = new IPopupDialogAction() {

        @Override
        public void onAction(Object obj) {
            FileListItem itm = (FileListItem) obj;

            OPDSCatalogData c = ((AdapterStorage) getAdapter()).getCatalog(itm.lastReadId);

            if (c != null && OneEntry.reloadStorage(c, itm.seriesNum, itm.fullPath, (itm.ganres & 2) != 0)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.message_downloadbook_start);
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.message_downloadbook_error);
            }
        }

        @Override
        public void onNoAction(Object obj) {
            PopupActionCallbacks.onNoAction(this, obj);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    /**
     * File existence is checked again at confirmation time. A file that is already gone only has
     * its record removed. An existing file is deleted first, and its record is removed only if
     * that delete succeeds, so a failed delete keeps both the file and the record.
     */
    protected IPopupDialogAction actionDeleteFile = new IPopupDialogAction() {

        @Override
        public void onAction(Object obj) {
            FileListItem itm = (FileListItem) obj;

            ((AdapterStorage)getAdapter()).verifyFileExists(itm);

            if (!itm.fileExists) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                mainApp.base.deleteOneFileBookmark(false, itm.fileId);
                reload();
            } else {
                TCustomDevice d = mainApp.device;
                if (d.deleteFile(itm.fullPath)) {
                    d.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                    mainApp.base.deleteOneFileBookmark(false, itm.fileId);
                    reload();
                } else {
                    d.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
                }
            }
        }

        @Override
        public void onNoAction(Object obj) {
            PopupActionCallbacks.onNoAction(this, obj);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    /**
     * Deletes the file on the active storage; the false argument marks a file, where the folder
     * action below passes true. The list reloads only on success.
     */
    protected IPopupDialogAction actionDeleteFileFromStorage = new IPopupDialogAction() {

        @Override
        public void onAction(Object obj) {
            FileListItem itm = (FileListItem) obj;

            if (OPDSUtils.deleteStorageFileOrFolder(getAdapter().getState().opdsState.activeOPDS, itm.fullPath, false)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                reload();
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
            }
        }

        @Override
        public void onNoAction(Object obj) {
            PopupActionCallbacks.onNoAction(this, obj);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };


    /**
     * Folder counterpart of the action above: passes true for a folder and reloads only on
     * success.
     */
    protected IPopupDialogAction actionDeleteDirFromStorage = new IPopupDialogAction() {

        @Override
        public void onAction(Object obj) {
            FileListItem itm = (FileListItem) obj;

            if (OPDSUtils.deleteStorageFileOrFolder(getAdapter().getState().opdsState.activeOPDS, itm.fullPath, true)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                reload();
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
            }
        }

        @Override
        public void onNoAction(Object obj) {
            PopupActionCallbacks.onNoAction(this, obj);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };


    /**
     * Closes the dialog, then hands the file to an external app as a file send, with a MIME type
     * derived from its file name.
     */
    protected IPopupDialogAction actionShareFile = new IPopupDialogAction() {

        @Override
        public void onAction(Object obj) {
            FileListItem itm = (FileListItem) obj;

            close();
            final String mime = OneLink.getMimeByFileName(itm.fullPath);

            mainApp.device.openExternal(itm.fullPath, TCustomDevice.SHARE_OBJECT.filesend, mime);
        }

        @Override
        public void onNoAction(Object obj) {
            PopupActionCallbacks.onNoAction(this, obj);
        }

        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };
}
