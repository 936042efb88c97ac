/*
 * Asks the reader whether to move the open book to a position stored with setPosition. The
 * position is written to the saved-state bundle, so a recreated dialog still targets it. OK closes
 * the dialog, then calls gotoPos with the stored position; Cancel only closes.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;

public class UnitGotoAfterSync extends TBaseDialog {

    private static final String SAVE_NEWPOS = "new_point";
    private String textMessage = null;
    /**
     * Target position; it stays 0 if neither setPosition nor a saved bundle supplies one.
     */
    private int newPos = 0;

    public void setPosition(int pos) {
        newPos = pos;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A recreated dialog restores the target here, because a value set through setPosition is
        // lost when the object is recreated.
        if (savedInstanceState != null)
            newPos = savedInstanceState.getInt(SAVE_NEWPOS);

        textMessage = mainApp.globalRes.getString(R.string.message_goto_newpos_after_sync);


        Dialog d = initAll(R.layout.messageview);

        // Set after initAll, so any setting made during initAll is overridden.
        canClose = false;

        setColorForViewGroup(customView.findViewById(R.id.borderlayout));

        TextView t = customView.findViewById(R.id.text1);
        t.setText(textMessage);

        setColorForViewGroup(customView.findViewById(R.id.settingsconfirm));

        Button button = customView.findViewById(R.id.buttonCancel);
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });

        Button button1 = customView.findViewById(R.id.buttonOk);
        button1.setEnabled(true);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before the jump starts.
                close();
                mainApp.book.gotoPos(newPos, EngBookMyType.TAL_GOTOCOMMAND.POSITION);
            }
        });
        APIWrap.setTooltipTextForButton(button1, R.string.tooltip_ok);

        TextView a = customView.findViewById(R.id.label1);
        // The layout's label is not used by this message and is hidden, but it keeps its space.
        a.setVisibility(View.INVISIBLE);

        return d;
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SAVE_NEWPOS, newPos);
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.syncrequest;
    }
    @Override
    public String getTagDialog() {
        return "syncrequest";
    }

}
