/*
 * Dialog for moving stored paths from an old card to a new one. Its loader reads the card paths
 * known from before and the current card names into the two spinners. OK is allowed only when both
 * lists have entries and the two chosen strings differ; the pair then goes to changeCard on a
 * background thread.
 */
package com.obrovex.viscomp.dialogs.backup;

import android.app.Dialog;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.WorkBackupZip;

public class CardChange extends BackupBase {
    @Override
    public String getTagDialog() {
        return "cardchange";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.cardchange;
    }

    @Override
    protected void fillList() {
        workThread1 = new Thread(new Runnable() {
            @Override
            public void run() {

                // Both reads happen on the worker thread, away from the main thread.
                String[] dab = mainApp.base.getBeforeCardPaths1();
                String[] dni = mainApp.device.getAllCardNames().toArray(new String[0]);

                // Empty arrays are kept, not replaced by null, so data2List still sets empty
                // adapters and verifyOk disables OK.
                state.list1 = dab;
                state.list2 = dni;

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
        headerIcon.setText(R.string.font_icon_sd_card);
        headerText.setText(R.string.setting_changecardpath);
    }

    @Override
    protected void verifyOk() {
        // The null and length checks come before indexing, since verifyOk can run with no lists or
        // with empty ones.
        if (state == null || state.list1 == null || state.list2 == null
                || state.list1.length == 0 || state.list2.length == 0)
            btnOk.setEnabled(false);
        else {
            String tmpStr1 = state.list1[state.index1];
            String tmpStr2 = state.list2[state.index2];

            // Moving a path onto itself is not offered: when old and new selections have the same
            // text, for example both the same card path, OK stays disabled.
            btnOk.setEnabled(!tmpStr1.contentEquals(tmpStr2));
        }
        setColorForViewGroup(panelConfirm);
    }

    @Override
    protected void runOk(String s1, String s2, int index1, int index2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WorkBackupZip backupRestore = new WorkBackupZip();
                // s1 is the old path and s2 the new name, read from the selections before the
                // dialog closed.
                backupRestore.changeCard(s1,s2);
            }
        }).start();
    }

    @Override
    protected void onCreateDialogCustomize(Dialog dialog, StateBackup state) {
        super.onCreateDialogCustomize(dialog, state);
        // The first spinner shows the old value and the second the new one.
        srcText.setText(R.string.setting_changecardpath_oldvalue);
        dstText.setText(R.string.setting_changecardpath_newvalue);
    }
}
