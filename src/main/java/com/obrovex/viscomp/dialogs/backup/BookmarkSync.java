/*
 * Bookmark synchronization dialog: the single visible spinner lists sync modes from resources, and
 * the entry first selected is derived from the saved syncBookmark preference. On OK the chosen
 * mode, shifted by one, goes to syncBookmarks on a background thread.
 */
package com.obrovex.viscomp.dialogs.backup;

import android.app.Dialog;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.WorkBackupZip;

public class BookmarkSync extends BackupBase {
    @Override
    public String getTagDialog() {
        return "bookmarksync";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.bookmarksync;
    }

    @Override
    protected void fillList() {
        workThread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                state.list1 = null;
                // Only the second list is used; list1 stays null, which data2List ignores for this
                // dialog type.
                state.list2 = mainApp.globalRes.getStringArray(R.array.settings_common_syncstorage_str21);
                // The preference is one-based and the spinner zero-based, and both 0 and 1 map to
                // the first entry. For example, syncBookmark = 3 gives index2 = 2.
                state.index2 = mainApp.pref.intopt.syncBookmark == 0 ? 0 : mainApp.pref.intopt.syncBookmark - 1;

                if (!Thread.currentThread().isInterrupted()) {
                    Runnable runnable = () -> {
                        log("handler start");
                        endRealLoad();
                        log("handler end");
                    };

                    log("thread end 1");

                    // Posting to the main looper makes endRealLoad run on the UI thread, after the
                    // lists are in state.
                    uiHandlerEnd.post(runnable);
                } else {
                    log("thread interruped", true);
                }
            }
        });

        workThread1.start();
    }

    @Override
    protected void setTitle() {
        headerIcon.setText(R.string.font_icon_loop);
        headerText.setText(R.string.command_bookmark_sync);
        // enableAllControls calls setTitle again after loading, so this label replaces the one set
        // in onCreateDialogCustomize.
        dstText.setText(R.string.setting_common_syncbookmark_mode);
    }

    @Override
    protected void verifyOk() {
        // The first entry cannot start a sync, so OK is enabled only for index2 of 1 or more.
        btnOk.setEnabled(state.index2 != 0);
        setColorForViewGroup(panelConfirm);
    }

    @Override
    protected void runOk(String s1, String s2, int index1, int index2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The mode is read from state and turned back into the one-based value. For
                // example, index2 = 2 sends 3.
                new WorkBackupZip().syncBookmarks(state.index2 + 1);
            }
        }).start();
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateBackup state) {
        super.onCreateDialogCustomize(dialog, state);
        spinner1.setVisibility(View.GONE);
        srcText.setVisibility(View.GONE);
        dstText.setText(R.string.setting_restore_type);
    }
}
