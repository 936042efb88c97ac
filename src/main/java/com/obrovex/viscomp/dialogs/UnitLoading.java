/*
 * Shows a message that cannot be closed from the dialog itself, while
 * mainApp.appInstance.saveContent stores the file name and content Uri passed to setParameters.
 * Every confirm button is disabled or hidden, so the dialog offers no action of its own. The save
 * starts only on first creation; if saveContent returns false, the dialog closes and an
 * unknown-error toast is shown.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;

public class UnitLoading extends TBaseDialog {

    private String fileName = null;
    private Uri contentUri = null;

    public void setParameters(String fileName, Uri contentUri) {
        this.contentUri = contentUri;
        this.fileName = fileName;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = initAll(R.layout.messageview);
        // Dims the screen behind the dialog while loading runs.
        d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        setColorForViewGroup(customView.findViewById(R.id.borderlayout));

        TextView t = customView.findViewById(R.id.text1);
        t.setText(R.string.message_open_text);
        // This text replaces the one set just above, so only the load message is shown.
        t.setText(R.string.message_load_documents);

        // The whole button bar is hidden; the buttons are also disabled, so a tap on the hidden
        // area does nothing.
        ViewGroup confirm = customView.findViewById(R.id.settingsconfirm);
        setColorForViewGroup(confirm);
        confirm.setVisibility(View.INVISIBLE);

        Button button = customView.findViewById(R.id.buttonCancel);
        button.setTag(null);
        button.setEnabled(false);
        button.setVisibility(View.INVISIBLE);

        customView.findViewById(R.id.buttonOk).setEnabled(false);

        TextView a = customView.findViewById(R.id.label1);
        a.setVisibility(View.INVISIBLE);

        canClose = false;

        // fileName and contentUri are not written to a bundle, so the save runs only on first
        // creation, when setParameters has supplied them.
        if (savedInstanceState == null) {
            if (mainApp.appInstance.saveContent(fileName, contentUri) == false) {
                close();
                // The toast is shown through the activity after close has been called.
                mainApp.device.showToast(getActivity(), R.string.message_error_unknown);
            }
        }

        return d;
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.loading;
    }
    @Override
    public String getTagDialog() {
        return "loading";
    }


}
