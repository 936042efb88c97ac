/*
 * Backup dialog for choosing what goes into a backup, built on the shared flow in BackupBase. Its
 * loader fills only the second list, with backup types from resources, so the first spinner and
 * its label are hidden. The OK handler in the base class then calls runOk with the chosen type
 * index, which starts the archive job on its own thread.
 */
package com.obrovex.viscomp.dialogs.backup;

import android.app.Dialog;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.WorkBackupZip;

public class Backup extends BackupBase {
    @Override
    public String getTagDialog() {
        return "backup";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.backup;
    }

    @Override
    protected void fillList() {
        // The loader needs no disk access but still follows the base contract: fill state on a
        // worker, then post endRealLoad to the main thread.
        workThread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // list1 stays null on purpose; data2List closes the dialog on a null list1 only
                // for restore1, so here the first spinner is simply left unfilled.
                state.list1 = null;
                state.list2 = mainApp.globalRes.getStringArray(R.array.settings_backup_type_arr);

                // onStop interrupts this thread; the flag is checked once, so an interrupted load
                // never touches the views of a stopped dialog.
                if (!Thread.currentThread().isInterrupted()) {
                    Runnable runnable = () -> {
                        log("handler start");
                        endRealLoad();
                        log("handler end");
                    };

                    log("thread end 1");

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
        headerIcon.setText(R.string.font_icon_save);
        headerText.setText(R.string.setting_backup);
    }

    @Override
    protected void verifyOk() {
        // Every backup type is a valid choice, so OK does not depend on the selection.
        btnOk.setEnabled(true);
        setColorForViewGroup(panelConfirm);
    }

    @Override
    protected void runOk(String s1, String s2, int index1, int index2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The type index is decoded as two flags: 1 means options only, 2 means books
                // only, 3 means both, and 0 sets neither flag. For example, index2 = 3 gives
                // (true, true).
                new WorkBackupZip().backup((index2 == 1) || (index2 == 3), index2 >= 2);
            }
        }).start();
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateBackup state) {
        super.onCreateDialogCustomize(dialog, state);
        dstText.setText(R.string.setting_backup_type);
        // With no file list to pick from, the source spinner and its label take no space in the
        // layout.
        spinner1.setVisibility(View.GONE);
        srcText.setVisibility(View.GONE);
    }
}
