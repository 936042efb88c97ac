package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupFavorChange;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import com.obrovex.viscomp.dialogs.popups.PopupActionCallbacks;

import java.util.ArrayList;

public class UnitOpenRecent extends UnitOpenBase implements IPopupContextMenu, IPopupOptionsMenu, IPopupFavorChange {
	private static final int CONTEXT_MENU_READ = 0;
	private static final int CONTEXT_MENU_PROPERTIES = 1;
	private static final int CONTEXT_MENU_DELETE_HISTORY = 2;
	private static final int CONTEXT_MENU_DELETE_FILE_AND_HISTORY = 3;
	private static final int CONTEXT_MENU_FAVORITES = 4;
	private static final int OPTIONS_MENU_REMOVE_DELETED = 0;
	private static final int OPTIONS_MENU_REMOVE_ALL = 1;
	private static final int OPTIONS_MENU_VIEW_METADATA = 2;
	private static final int OPTIONS_MENU_VIEW_TILE = 3;
	private static final int OPTIONS_MENU_VIEW_BOOKSHELF = 4;

	@Override
	public String getTagDialog() {
		return "recentopen";
	}

	@Override
	public TBaseDialog.TYPE_DIALOG getTypeDialog() {
		return TBaseDialog.TYPE_DIALOG.recent;
	}

	@Override
	public boolean isContextMenuEnabledItem(Object item, int id) {
		final FileListItem fileListItem = (FileListItem) item;
		((AdapterRecent)getAdapter()).verifyFileExists(fileListItem);

		switch (id) {
			case CONTEXT_MENU_READ:
				return (fileListItem.fileExists &&
						(mainApp.pref.options.openDialogsTap != 0));
			case CONTEXT_MENU_PROPERTIES:
				return (mainApp.pref.options.openDialogsTap == 0);
            case CONTEXT_MENU_DELETE_HISTORY:
				return (!mainApp.book.bookInfo.opened || !lastOpenFile.startsWith(fileListItem.fullPath));
			case CONTEXT_MENU_DELETE_FILE_AND_HISTORY:
				return  !(mainApp.book.bookInfo.opened && lastOpenFile.startsWith(fileListItem.fullPath)) &&
                        mainApp.device.canDeleteBook(fileListItem.fullPath);
            case CONTEXT_MENU_FAVORITES:
				return true;
		}

		return false;
	}

	@Override
	public boolean isOptionsMenuEnabledItem(int id) {
		switch (id) {
			case OPTIONS_MENU_REMOVE_DELETED:
				return true;
			case OPTIONS_MENU_REMOVE_ALL:
				return true;
			case OPTIONS_MENU_VIEW_METADATA:
				return true;
			case OPTIONS_MENU_VIEW_TILE:
				return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
			case OPTIONS_MENU_VIEW_BOOKSHELF:
				return mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0;
		}

		return true;
	}

	@Override
	public boolean isOptionsMenuCheckedItem(int id) {
		switch (id) {
			case OPTIONS_MENU_REMOVE_DELETED:
				return false;
			case OPTIONS_MENU_REMOVE_ALL:
				return false;
			case OPTIONS_MENU_VIEW_METADATA:
				return mainApp.pref.getOpenDialogMetadata(getTypeDialog());
			case OPTIONS_MENU_VIEW_TILE:
				return mainApp.pref.getOpenDialogMetadata(getTypeDialog()) &&
						mainApp.pref.getOpenDialogTile(getTypeDialog());
			case OPTIONS_MENU_VIEW_BOOKSHELF:
				return mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 &&
						mainApp.pref.getOpenDialogBookShelf(getTypeDialog());

		}

		return false;
	}

	@Override
	public void onContextMenuItemSelected(Object selected, int id) {
		FileListItem fileListItem = (FileListItem)selected;
		switch (id) {
			case CONTEXT_MENU_READ: {
				adapter.openFileReal(fileListItem.fullPath);
				break;
			}
			case CONTEXT_MENU_PROPERTIES:
				openProperties(fileListItem, fileListItem.fullPath);
				break;
			case CONTEXT_MENU_FAVORITES: {
				openFavor(fileListItem, true);
				break;
			}
			case CONTEXT_MENU_DELETE_HISTORY:
				firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
						R.string.dialog_recent_confirm_remove_one, actionRemoveFileFromHistory, fileListItem);

				break;
			case CONTEXT_MENU_DELETE_FILE_AND_HISTORY:
				firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
						R.string.dialog_recent_confirm_delete_one_and_remove, actionDeleteFileAndHistory, fileListItem);
                break;
		}
	}

	@Override
	public void onOptionsMenuItemSelected(int id, boolean isChecked) {
		final boolean oldMetadata = mainApp.pref.getOpenDialogMetadata(getTypeDialog());
		final boolean oldTile = mainApp.pref.getOpenDialogTile(getTypeDialog());
		final boolean oldBookShelf = mainApp.pref.getOpenDialogBookShelf(getTypeDialog());

		switch (id) {
			case OPTIONS_MENU_REMOVE_DELETED: {
				ArrayList<Long> ids = new ArrayList<>();
				for (int i = 0; i < adapter.getCount(); i++) {
					FileListItem fileListItem = (FileListItem) adapter.getItem(i);
					((AdapterRecent) getAdapter()).verifyFileExists(fileListItem);
					if (!fileListItem.fileExists)
						ids.add(fileListItem.lastReadId);
				}
				if (ids.size() < 1)
					mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_empty);
				else
					firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
						R.string.dialog_recent_confirm_remove_deleted, actionRemoveDeleted, ids);

				break;
			}
			case OPTIONS_MENU_REMOVE_ALL: {
				firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true, true,
						R.string.dialog_recent_confirm_clear_history, actionClearHistory, null);
				break;
			}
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

		if (oldMetadata != mainApp.pref.getOpenDialogMetadata(getTypeDialog()) ||
			oldTile != mainApp.pref.getOpenDialogTile(getTypeDialog()) ||
				oldBookShelf != mainApp.pref.getOpenDialogBookShelf(getTypeDialog())) {
			updateColumnWidth();
			refresh();
		}
	}

	@Override
	public boolean isOptionsHideDisabledItem(int id) {
		return (id == OPTIONS_MENU_VIEW_BOOKSHELF);
	}

	@Override
	protected void showSortDialog() {

	}

	@Override
	protected void showOptionsDialog() {
		firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.recentlist_settings, this);
	}

	@Override
	protected void showContextMenu(View view) {
		final FileListItem fileListItem = (FileListItem) adapter.getItem(contextGridMenuItem);
		firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, view,
				R.layout.recentlist_contextmenu, this, fileListItem);
	}

	@Override
	protected void onCreateDialogCustomize(Dialog d, StateAdapter stateAdapter) {
		adapter = new AdapterRecent(mainApp.main_context, mGrid, this, lastOpenFile, stateAdapter);
        headerText.setText(R.string.command_recent);
 		adapter.init(true);
	}

	@Override
	public void openFavor(FileListItem fileListItem, boolean closePrev) {
		final MyPopupWindow f = PopupDialogCollection.favoritesEdit(getThisDialog(), mGrid, this, fileListItem.fullPath, true, closePrev);
		if (closePrev)
			firstPopup = f;
		else
			secondPopup = f;
	}

	@Override
	public void doFavorChangeAction() {
		adapter.updateFavorMap();
		refresh();
	}

	@Override
	protected void endLoadingData() {
		super.endLoadingData();

		if (adapter.getState().isSearch) {
			String s = mainApp.pref.intopt.scanFileSearch1;
			s = '\"' + s + "\"/";
			headerText.setText(s);
			headerIcon.setText(R.string.font_icon_arrow_back);
			btnSearch.setEnabled(true);
		} else {
			headerText.setText(R.string.command_recent);
			headerIcon.setText(R.string.font_icon_access_time);
		}
		btnSearch.setEnabled(true);
		setColorForView(btnSearch);

		labelCount.setText(Integer.toString(adapter.cntFile));
	}

	protected IPopupDialogAction actionDeleteFileAndHistory = new IPopupDialogAction() {

		public void onDismiss() {
			PopupActionCallbacks.onDismiss(this);
		}

		public void onNoAction(Object param) {
			PopupActionCallbacks.onNoAction(this, param);
		}

		public void onAction(Object param) {
			FileListItem fileListItem = (FileListItem)param;
            ((AdapterRecent)getAdapter()).verifyFileExists(fileListItem);

            boolean r1 = true;

            // the file on disk is the part of the full path before the \u0001 separator
            String path = fileListItem.fullPath;
            int pos = path.indexOf(1);
            if (pos != -1) path = path.substring(0, pos);

            boolean r2 = mainApp.base.deleteOneRecentItem(fileListItem.lastReadId);
            if (fileListItem.fileExists)
            	r1 = mainApp.device.deleteFile(path);

            if (r1 && r2)
            	mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_recent_deleteitem_ok);
            else
            	mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_recent_deleteitem_error);

			reload();

		}
	};
	protected IPopupDialogAction actionClearHistory = new IPopupDialogAction() {
		public void onDismiss() {
			PopupActionCallbacks.onDismiss(this);
		}

		public void onNoAction(Object param) {
			PopupActionCallbacks.onNoAction(this, param);
		}

		public void onAction(Object param) {
			if (mainApp.base.clearRecent()) {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_clearlist_ok);
                close();
            } else {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_clearlist_error);
                reload();
            }
        }
	};
	protected IPopupDialogAction actionRemoveFileFromHistory = new IPopupDialogAction() {

		public void onDismiss() {
			PopupActionCallbacks.onDismiss(this);
		}

		public void onNoAction(Object param) {
			PopupActionCallbacks.onNoAction(this, param);
		}

		public void onAction(Object param) {
			FileListItem fileListItem = (FileListItem)param;

			if (mainApp.base.deleteOneRecentItem(fileListItem.lastReadId)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_recent_deleteitem_ok);
                reload();
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_recent_deleteitem_error);
            }
		}

	};
	protected IPopupDialogAction actionRemoveDeleted = new IPopupDialogAction() {
		public void onDismiss() {
			PopupActionCallbacks.onDismiss(this);
		}

		public void onNoAction(Object param) {
			PopupActionCallbacks.onNoAction(this, param);
		}

		public void onAction(Object param) {
			ArrayList<Long> ids = (ArrayList<Long>)param;
			if (mainApp.base.removeDeletedRecent(ids))
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_ok);
            else
                mainApp.device.showToast(getThisDialog().getContext(), R.string.dialog_recent_remove_deleted_error);
            reload();
		}
	};
}
