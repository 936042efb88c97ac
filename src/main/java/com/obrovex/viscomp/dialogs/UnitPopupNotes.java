/*
 * Shows the text of a note in a popup, styled from the active font profile and cut down when it is
 * very long. A link in the popup closes it and moves the book to the note's position. setNotesText
 * must be called before onCreateDialog, because textNotes is read there and calling length() on
 * null would throw.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;

public class UnitPopupNotes extends TBaseDialog {
    /**
     * 0x800 is 2048 characters.
     */
    private static final int MAX_NOTES_LENGTH = 0x800;

    private int posNotes;
    private String textNotes;

    public UnitPopupNotes() {
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.popupnotes;
    }

    @Override
    public String getTagDialog() {
        return "popupnotes";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = initAll(R.layout.popupnotes);

        ViewGroup g = customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(g);

        Typeface tf = null;
        float fs = 0;
        TextView t = customView.findViewById(R.id.text1);
        TPref pref = mainApp.pref;
        // A font value above 0 is shifted down by one to index font_names, so a value of 3 selects
        // slot 2. Index 0 is used when not in pro mode or when the slot is empty.
        int fontSize = pref.bookCSS.arrStyles[11].font.getValue();
        if (fontSize > 0) fontSize = fontSize - 1;
        if (!mainApp.proMode || pref.getActiveProfileFont1().font_names[fontSize] == null) fontSize = 0;
        tf = mainApp.book.getFontExample(pref.getActiveProfileFont1().font_names[fontSize], 0, false);

        if (tf != null)
            t.setTypeface(tf);
        // Size is the base size times the slot's percentage (skipped for index 0) times notes_size
        // percent. For example, 20 × 120/100 × 80/100 = 19.2. The result is clamped to at least 7
        // and then scaled by dpiMultiplier into pixels.
        fs = pref.getActiveProfileFont1().font_sizes[0] * (fontSize==0?1.0f:(pref.getActiveProfileFont1().font_sizes[fontSize]/100.0f)) * pref.getActiveProfileFont1().notes_size / 100.0f;
        if (fs  < 7) fs = 7;
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs*mainApp.dpiMultiplier);

        TextView b = customView.findViewById(R.id.text2);
        if (b != null) {
            setColorForView(b);
            b.setText(R.string.dialog_popupnotes_gotolink);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnitPopupNotes.this.close();
                    mainApp.book.gotoPos(posNotes);
                }
            });
            b.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        String text = textNotes;

        // Text longer than 2048 characters keeps its first 2048, followed by an ellipsis and a
        // hint to follow the link to continue reading.
        if (text.length() > MAX_NOTES_LENGTH) {
            StringBuilder s = new StringBuilder();
            s.append(text.substring(0, MAX_NOTES_LENGTH))
                    .append("\u2026   ")
                    .append(getString(R.string.dialog_popupnotes_gotolinkforcontinuereading));
            text = s.toString();
        }
        t.setText(text);
        t.setMovementMethod(new ScrollingMovementMethod());

        return dialog;
    }

    /**
     * Stores the note text and its book position for onCreateDialog and the go-to-link handler, so
     * it must run before the dialog is created.
     */
    public void setNotesText(int pos, String notes) {
        textNotes = notes;
        posNotes = pos;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
