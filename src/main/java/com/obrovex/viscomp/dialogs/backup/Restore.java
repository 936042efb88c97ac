/*
 * Restore dialog: the first spinner lists backup files found on the device and the second lists
 * what to restore. If no file list is returned, data2List closes the dialog with a toast. On OK
 * the chosen file and type go to restore on a background thread, and the base class then shows the
 * restart message.
 */
package com.obrovex.viscomp.dialogs.backup;

import android.app.Dialog;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.WorkBackupZip;

public class Restore extends BackupBase {
    @Override
    public String getTagDialog() {
        return "restore";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.restore1;
    }

    @Override
    protected void fillList() {
        workThread1 = new Thread(new Runnable() {
            @Override
            public void run() {

                // A null result here makes data2List close the dialog, because the type is
                // restore1.
                state.list1 = mainApp.device.getBackupFilesList();
                // Uses the same type list as the backup dialog, so an index means the same thing
                // in both.
                state.list2 = mainApp.globalRes.getStringArray(R.array.settings_backup_type_arr);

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
        headerIcon.setText(R.string.font_icon_restore);
        headerText.setText(R.string.setting_restore);
    }

    @Override
    protected void verifyOk() {
        // A restore needs a file, so OK depends only on a non-empty file list.
        btnOk.setEnabled(state.list1 != null && state.list1.length > 0);
        setColorForViewGroup(panelConfirm);
    }

    @Override
    protected void runOk(String s1, String s2, int index1, int index2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String backupFile = s1;
                // Same decoding as backup: 1 means options only, 2 means books only, 3 means both.
                // For example, index2 = 2 restores books but not options.
                boolean restoreOptions = (index2 == 1) || (index2 == 3);
                boolean restoreBooks = (index2 >= 2);

                WorkBackupZip backupRestore = new WorkBackupZip();
                backupRestore.restore(backupFile, restoreOptions, restoreBooks);
            }
        }).start();
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateBackup state) {
        super.onCreateDialogCustomize(dialog, state);
        srcText.setText(R.string.setting_restore_file);
        dstText.setText(R.string.setting_restore_type);
    }
}
