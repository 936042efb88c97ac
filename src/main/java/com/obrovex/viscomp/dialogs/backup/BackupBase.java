/*
 * Shared dialog for the backup, restore, card-path change and bookmark-sync screens, each offering
 * up to two spinners and an OK button. While a subclass's fillList loads the spinner lists on a
 * worker thread, all controls are disabled and the header blinks a wait message. The worker posts
 * endRealLoad to the main thread, which sets isLoad, fills the spinners through data2List and
 * re-enables the controls, and verifyOk then decides whether OK is allowed. The selections and
 * loaded lists live in a serializable StateBackup, so a recreated dialog reuses them instead of
 * loading again. Pressing OK closes the dialog, hands the choices to runOk and opens a message
 * dialog for the started job.
 */
package com.obrovex.viscomp.dialogs.backup;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.WorkBackupZip;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.bookmarks.ListArrayAdapter;

public abstract class BackupBase extends TBaseDialog {
    private static final String SAVE_STATE_BACKUP = "state";
    /**
     * Static and bound to the main looper, so worker threads of any instance can post UI work
     * through it.
     */
    protected static final Handler uiHandlerEnd = new Handler(Looper.getMainLooper());
    private static final Handler uiHandlerWait = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds between two frames of the wait animation.
     */
    private static final long WAIT_MESSAGE_TIME = 700;

    BaseSpinner spinner1 = null;
    BaseSpinner spinner2 = null;
    MenuButton headerIcon = null;
    MenuButton btnOk = null;
    MenuButton btnCancel = null;
    MyTextView headerText = null;
    MyTextView srcText = null;
    MyTextView dstText = null;
    ViewGroup mainLayout = null;

    /**
     * Holds both lists, both selected indexes and the isLoad flag, and is saved across recreation;
     * it is assigned in onCreateDialogCustomize before anything else reads it.
     */
    protected StateBackup state = null;
    /**
     * Set by fillList and cleared by endRealLoad, so onStop interrupts only a load that is still
     * running.
     */
    protected Thread workThread1 = null;

    protected ListArrayAdapter adapter1  = null;
    protected ListArrayAdapter adapter2 = null;



    protected abstract void fillList();
    protected abstract void verifyOk();
    protected abstract void runOk(String s1, String s2, int index1, int index2);
    protected abstract void setTitle();


    /**
     * Runs on the main thread, switching the hourglass glyph on each call and posting itself again
     * 700 ms later. On an onyx device it does not reschedule, so the wait text and icon are shown
     * only once.
     */
    Runnable mWaitMessage = new Runnable() {
        boolean waitState = false;

        @Override
        public void run() {
            headerText.setText(R.string.message_please_wait);
            headerIcon.setText(waitState ? R.string.font_icon_hourglass_empty : R.string.font_icon_hourglass_full);
            waitState = !waitState;
            if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
                startLoadingData();
        }
    };

    protected final void startLoadingData() {
        try {
            // Dropping any pending run first keeps at most one animation frame queued, even when
            // loading restarts.
            uiHandlerWait.removeCallbacks(mWaitMessage);
            uiHandlerWait.postDelayed(mWaitMessage, WAIT_MESSAGE_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void disableAllControls() {
        // The header text is cleared here and restored by setTitle in enableAllControls, once the
        // wait animation has stopped overwriting it.
        headerText.setText(null);
        spinner1.setEnabled(false);
        spinner2.setEnabled(false);
        btnOk.setEnabled(false);
        headerText.setEnabled(false);
        headerIcon.setEnabled(false);
        setColorForViewGroup(mainLayout);
        setColorForViewGroup(panelConfirm);
    }

    protected void enableAllControls() {
        setTitle();
        spinner1.setEnabled(true);
        spinner2.setEnabled(true);
        headerText.setEnabled(true);
        headerIcon.setEnabled(true);
        setColorForView(headerIcon);
        setColorForViewGroup(mainLayout);
        // OK is not enabled directly; each subclass's verifyOk decides from the current state.
        verifyOk();
    }

    protected void endLoadingData() {
        enableAllControls();
        try {
            // Cancelling the pending frame stops the blinking; the title that setTitle just
            // restored then stays on screen.
            uiHandlerWait.removeCallbacks(mWaitMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void endRealLoad() {
        log("ui end start");

        // Setting isLoad lets a recreated dialog skip fillList and rebuild the spinners from the
        // saved lists.
        state.isLoad = true;
        data2List();
        // Clearing the thread reference means a later onStop has nothing to interrupt.
        workThread1 = null;
        endLoadingData();

        log("ui end end");
    }

    protected void data2List()
    {
        if (state.list1 != null) {
            adapter1 = new ListArrayAdapter(getContext(), R.layout.spinner_item, state.list1, menuTextColor);
            adapter1.setDropDownViewResource(R.layout.spinner_item);
            
            adapter1.notifyDataSetChanged();
            // The listener is detached while the adapter and the saved selection are applied, and
            // attached again afterwards.
            spinner1.setOnItemSelectedListener(null);
            spinner1.setAdapter(adapter1);
            spinner1.setSelection(state.index1);
            spinner1.setOnItemSelectedListener(spinner1Click);
        } else {
            // Only the restore dialog treats a missing first list as fatal: with no backup files
            // found it closes and shows a toast instead of an empty spinner.
            if (getTypeDialog() == TYPE_DIALOG.restore1) {
                close();
                mainApp.device.showToast(mainApp.main_context, R.string.message_backups_not_found);
            }
        }

        if (state.list2 != null) {
            adapter2 = new ListArrayAdapter(getContext(), R.layout.spinner_item, state.list2, menuTextColor);
            adapter2.setDropDownViewResource(R.layout.spinner_item);

            adapter2.notifyDataSetChanged();
            spinner2.setOnItemSelectedListener(null);
            spinner2.setAdapter(adapter2);
            spinner2.setSelection(state.index2);
            spinner2.setOnItemSelectedListener(spinner2Click);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = initAll(R.layout.backup);

        this.dialogMayUseKeyboard1 = false;
        this.canClose = true;

        spinner1 = (BaseSpinner) customView.findViewById(R.id.spinner1);
        spinner2 = (BaseSpinner) customView.findViewById(R.id.spinner2);
        panelConfirm = (ConstraintLayout) customView.findViewById(R.id.settingsconfirm);
        headerIcon = (MenuButton)customView.findViewById(R.id.buttonInfo);
        headerText = (MyTextView) customView.findViewById(R.id.text1);
        srcText = (MyTextView) customView.findViewById(R.id.text2);
        dstText = (MyTextView) customView.findViewById(R.id.text3);
        btnOk = (MenuButton)customView.findViewById(R.id.buttonOk);
        btnCancel = (MenuButton)customView.findViewById(R.id.buttonCancel);
        mainLayout = (ViewGroup)customView.findViewById(R.id.borderlayout);


        btnCancel.setOnClickListener(clickClose);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog type is read before close() so it selects the follow-up message
                // below.
                boolean isBackup = getTypeDialog() == TYPE_DIALOG.backup;
                boolean isBookmarksSync = getTypeDialog() == TYPE_DIALOG.bookmarksync;

                String s1 = null;
                // The selected strings are taken from state before the dialog closes; a null list
                // yields a null string for runOk.
                if (state.list1 != null)
                    s1 = state.list1[state.index1];
                String s2 = null;
                if (state.list2 != null)
                    s2 = state.list2[state.index2];
                close();
                WorkBackupZip.clearTask();

                runOk(s1, s2, state.index1, state.index2);

                Intent intent2 = new Intent();
                // Bookmark sync and backup get their own wait commands; any other type, restore or
                // card change, gets the restore command and the restart message.
                if (isBookmarksSync) {
                    intent2.putExtra("showdialog_command", finit.ECOMMANDS.command_wait_bookmarksync);
                    intent2.putExtra("showdialog_textid", R.string.message_bookmarksync_wait);
                } else
                if (isBackup) {
                    intent2.putExtra("showdialog_command", finit.ECOMMANDS.command_wait_backup);
                    intent2.putExtra("showdialog_textid", R.string.message_wait_backup);
                } else {
                    intent2.putExtra("showdialog_command", finit.ECOMMANDS.command_wait_restore);
                    intent2.putExtra("showdialog_textid", R.string.message_need_restart);
                }
                mainApp.mainActivity.showBaseDialog(TYPE_DIALOG.messageview, intent2);
            }
        });

        // On first creation state is null and onCreateDialogCustomize makes a fresh StateBackup;
        // after recreation the saved one is passed in.
        if (null == savedInstanceState) {
            onCreateDialogCustomize(dialog, null);
        } else {
            onCreateDialogCustomize(dialog, (StateBackup) savedInstanceState.getSerializable(SAVE_STATE_BACKUP));
        }

        if (null != spinnerTouch1) {
            spinner1.setOnTouchListener(spinnerTouch1);
        }

        APIWrap.setPopupBackgroundDrawableForSpinner(spinner1, mainApp.pref.getRadiusDrawable(false));
        ViewCompat.setBackgroundTintList(spinner1, ColorStateList.valueOf(menuTextColor));

        if (null != spinnerTouch1) {
            spinner2.setOnTouchListener(spinnerTouch1);
        }

        APIWrap.setPopupBackgroundDrawableForSpinner(spinner2, mainApp.pref.getRadiusDrawable(false));
        ViewCompat.setBackgroundTintList(spinner2, ColorStateList.valueOf(menuTextColor));

        // A saved, already loaded state is shown at once; otherwise the controls are locked, the
        // wait animation starts and the subclass loader runs.
        if (state.isLoad) {
            enableAllControls();
            data2List();
        } else {
            disableAllControls();
            startLoadingData();
            fillList();
        }

        setColorForViewGroup(panelConfirm);
        setColorForViewGroup(mainLayout);

        return dialog;
    }

    @Override
    public void onStop() {
        try {
            // Stopping the animation and interrupting the loader keep posted work from running
            // against a stopped dialog.
            uiHandlerWait.removeCallbacks(mWaitMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (workThread1 != null)
                workThread1.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    private boolean onPausedBefore = false;

    @Override
    public void onPause() {
        // Marks that the dialog was paused, so onResume can tell a return from the first start.
        onPausedBefore = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (onPausedBefore) {
                // A load interrupted by onStop never reached endRealLoad, so isLoad is still false
                // and loading starts again.
                if (!state.isLoad) {
                    startLoadingData();
                    fillList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPausedBefore = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.e("BackupBase", "onSaveInstanceState: ");
        super.onSaveInstanceState(outState);
        outState.putSerializable(SAVE_STATE_BACKUP, state);
    }

    /**
     * Subclasses call this first and then change labels, because it assigns this.state and sets
     * the title.
     */
    protected void onCreateDialogCustomize(Dialog dialog, StateBackup state) {
        if (null == state) {
            this.state = new StateBackup();
        } else {
            this.state = state;
        }

        setTitle();
    }


    // событие смены спиннера
    protected AdapterView.OnItemSelectedListener spinner1Click = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Storing the index keeps the choice across recreation and lets verifyOk read it.
            state.index1 = position;
            verifyOk();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    // событие смены спиннера
    protected AdapterView.OnItemSelectedListener spinner2Click = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            state.index2 = position;
            verifyOk();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
