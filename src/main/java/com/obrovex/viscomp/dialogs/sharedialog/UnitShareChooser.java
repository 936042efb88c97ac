/*
 * Shows a dialog with a titled grid of share targets and acts on the one tapped. The caller sets
 * the title and the list before the dialog is built; the title is copied into the header only in
 * onCreateDialog, while ShareAdapter reads the list through getShareList each time the grid asks.
 * A tap either queues a background upload through WorkManager for network entries or builds and
 * starts an Intent for an app entry, then closes the dialog.
 */
package com.obrovex.viscomp.dialogs.sharedialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.ShareApplicationItem;
import com.obrovex.utils.SyncAll.ConnectionBase;
import com.obrovex.utils.SyncAll.UploadFileWorker;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.util.List;

public class UnitShareChooser extends TBaseDialog implements IShareOwnerData {

    private ViewGroup mainLayout;
    private TextView headerText;
    private Button headerIcon;
    private ShareAdapter adapter;

    private List<ShareApplicationItem> shareList = null;
    private String title = null;

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.sharechooser;
    }

    @Override
    public String getTagDialog() {
        return "sharechooser";
    }

    @Override
    public List<ShareApplicationItem> getShareList() {
        return shareList;
    }

    @Override
    public int getmenuTextColor() {
        return menuTextColor;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = initAll(R.layout.sharechooser);

        View tmpContainer = customView.findViewById(R.id.settingsconfirm);
        setColorForViewGroup((ViewGroup) tmpContainer);

        Button button = customView.findViewById(R.id.buttonOk);
        button.setTag(null);
        button.setText(R.string.font_icon_cancel);
        button.setOnClickListener(clickCloseAndCommand);
        APIWrap.setTooltipTextForButton(button, R.string.tooltip_cancel);

        headerText = customView.findViewById(R.id.label2);
        headerText.setText(title);

        mGrid = customView.findViewById(R.id.listview1);
        // Converts 3 dp to pixels with rounding; with a multiplier of 1.5, 3 * 1.5 + 0.5 = 5.0
        // gives 5 px.
        mGrid.setVerticalSpacing((int) (3 * mainApp.dpiMultiplier + 0.5f) );

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter field is read at click time, so assigning it after this listener is
                // set causes no problem.
                ShareApplicationItem a = (ShareApplicationItem)adapter.getItem(position);

                // items without a package are network upload targets, cls holds the negated network type
                if (a.pack == null && a.cls != null) {
                    // Zero means no network type matched, and the tap falls through to the Intent
                    // path below; Integer.parseInt throws NumberFormatException if cls is not a
                    // whole number.
                    int syncmode = 0;

                    if (Integer.parseInt(a.cls) == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.WebDav)) {
                        syncmode = 3;
                    } else

                    if (Integer.parseInt(a.cls) == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.FTP)) {
                        syncmode = 4;
                    } else

                    if (Integer.parseInt(a.cls) == -ConnectionBase.NETWORK_TYPE.toInt(ConnectionBase.NETWORK_TYPE.SFTP)) {
                        syncmode = 5;
                    }

                    // WorkManager runs the upload later, so the toast confirms only that the
                    // request was queued; the dialog closes and returns before any Intent is
                    // built.
                    if (syncmode != 0) {
                        Data data = new Data.Builder()
                                .putString("filename", a.text)
                                .putInt("syncmode", syncmode)
                                .putInt("folder", 5)
                                .build();
                        OneTimeWorkRequest upload_file = new OneTimeWorkRequest.Builder(UploadFileWorker.class)
                                .setInputData(data)
                                .build();
                        WorkManager.getInstance(mainApp.main_context).enqueue(upload_file);

                        mainApp.device.showToast(mainApp.mainActivity, R.string.tooltip_ok);

                        close();
                        return;
                    }
                }

                Intent intent = new Intent(a.action);
                intent.setComponent(new ComponentName(a.pack, a.cls));
                // Unless the action is ACTION_PROCESS_TEXT, a null action included, the target
                // starts in a new task.
                if (a.action == null || !a.action.contentEquals(Intent.ACTION_PROCESS_TEXT))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // setDataAndType sets both fields at once, since setting data or type alone clears
                // the other; from Android N on the URI also goes as EXTRA_STREAM with a read grant
                // so the receiver can open it.
                if (a.data != null) {
                    intent.setDataAndType(a.data, a.type);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(Intent.EXTRA_STREAM, a.data);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else if (a.type != null) {
                    intent.setType(a.type);
                }

                // Text-processing targets get the text as read-only EXTRA_PROCESS_TEXT, others as
                // EXTRA_TEXT; either way the component and action are saved as the last text
                // receiver, and getComponent is non-null because it was set above.
                if (a.text != null) {
                    if (a.action != null && a.action.contentEquals(Intent.ACTION_PROCESS_TEXT)) {
                        intent.putExtra(Intent.EXTRA_PROCESS_TEXT, a.text);
                        intent.putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, a.text);
                    }
                    mainApp.pref.intopt.lastTextReceiverClass1 = intent.getComponent().flattenToString();
                    mainApp.pref.intopt.lastTextReceiverAction = intent.getAction();
                }

                if (a.type != null && a.type.equals("image/*") ) {
                    mainApp.pref.intopt.lastImageReceiverClass = intent.getComponent().flattenToString();
                }

                // Other launches use request code 2000, so their result returns to the main
                // activity's onActivityResult; a failed launch is only logged and the dialog still
                // closes.
                try {
                    if (a.action != null && a.action.contentEquals(Intent.ACTION_PROCESS_TEXT)) {
                        mainApp.mainActivity.startActivity(intent);
                    } else {
                        mainApp.mainActivity.startActivityForResult(intent, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                close();
            }
        });

        adapter = new ShareAdapter(mainApp.main_context, this);
        mGrid.setAdapter(adapter);

        mainLayout = customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(mainLayout);

        return dlg;
    }

    /**
     * The string is resolved at once but reaches the header only when onCreateDialog runs, so call
     * this before the dialog is shown.
     */
    public void setTitle(int res) {
        title = mainApp.globalRes.getString(res);
    }

    /**
     * The list is kept by reference; a null list shows an empty grid.
     */
    public void setShareList(List<ShareApplicationItem> _shareList) {
        shareList = _shareList;
    }
}
