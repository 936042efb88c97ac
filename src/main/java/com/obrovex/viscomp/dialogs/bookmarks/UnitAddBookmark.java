/*
 * Creates a bookmark, or edits an existing one, from a dialog whose text field and two spinners
 * feed the bookmark store. With no selection, the text comes from the current read position; with
 * a selection, it comes from the selected text and range. The static realAddBookmark stores a new
 * bookmark and is also called by the OK button in add mode. onCreateDialog fills the dialog state
 * from one of three sources: a fresh start, the item given to setEditItem, or a saved bundle. The
 * spinners write the chosen type and marker indexes straight into the shared preferences, and
 * those preferences are what gets saved.
 */
package com.obrovex.viscomp.dialogs.bookmarks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;

public class UnitAddBookmark extends TBaseDialog {
    /**
     * Bundle keys that let onSaveInstanceState and onCreateDialog carry the text, range and edit
     * id across recreation.
     */
    private static final String SAVE_START_TEXT = "start_text";
    private static final String SAVE_MARKER_START = "start_marker_start";
    private static final String SAVE_MARKER_END = "start_marker_end";
    private static final String SAVE_EDIT_ID = "start_edit_id";

    private ViewGroup groupView;
    private EditText edit;
    private Button buttonOk;
    private Spinner typeSpinner;
    private Spinner markerSpinner;
    private ListArrayAdapter typeAdapter;
    private ListArrayAdapter markerAdapter;

    /**
     * Current bookmark text. It is kept in step with the edit field by the TextWatcher and becomes
     * "" when the field is emptied.
     */
    private String startText;

    private int markerStart;
    private int markerEnd;

    /**
     * -1 means the dialog adds a new bookmark; any other value is the id of the bookmark being
     * edited.
     */
    private long editId = -1L;

    /**
     * Set through setEditItem before the dialog is created. It is read only when there is no saved
     * state, so after recreation only editId survives.
     */
    private AlOneBookmarkItem editableBookmark;

    /**
     * Returns true only when the bookmark store accepts the bookmark. A non-null text is stored
     * with the caller's range unchanged, while a null text makes the method take the text and
     * range from the book itself.
     */
    public static boolean realAddBookmark(String text, int markerstart, int markerend) {
        boolean res = false;

        if (text == null) {
            String t = mainApp.book.getSelectText(false);

            // No selection: the bookmark spans the current read range, with the end stepped back
            // by one before the text is read.
            if (t == null) {
                markerstart = mainApp.book.bookInfo.readPositionStart;
                markerend = mainApp.book.bookInfo.readPositionEnd;
                markerend--;

                text = mainApp.book.getTextByPosition(markerstart, markerend,  false);


                int l = mainApp.pref.intopt.bookmarkUseType;
                // Type 0 gets a trimmed text. For example, a 300-char text whose first space at or
                // after index 192 is at 195 is cut to 195 chars. If no such boundary exists, or
                // the text is 192 chars or shorter, the loop never cuts and the text stays whole.
                if (l == 0 && text != null) {
                    // cut the text at the first word boundary after 192 characters
                    for (int i = 192; i < text.length(); i++) {
                        char ch = text.charAt(i);

                        if (AlUnicode.isSpace (ch) || AlUnicode.isPunctuation(ch) || AlUnicode.isChinezeSpecial2(ch)) {
                            text = text.substring(0, i);
                            break;
                        }
                    }
                }
            } else {
                // Selection present: its range becomes the marker range, and the selection is
                // cleared once it has been read.
                AlPoint p = mainApp.book.getSelectionRange ();
                markerstart = p.x;
                markerend = p.y;

                mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                text = t;
            }
        }



        // A single space stands in for text the book could not supply, so addBookmark always
        // receives a non-null string.
        if (text == null)
            text = " ";

        // The file copy, the toast and the in-book refresh happen only after the store accepts the
        // bookmark. On refusal only the error toast is shown.
        if (mainApp.base.addBookmark(text, mainApp.pref.intopt.bookmarkUseType, mainApp.pref.intopt.bookmarkUseMarker, markerstart, markerend)) {
            mainApp.device.addBookmark2File(text, mainApp.pref.intopt.bookmarkUseType, mainApp.pref.intopt.bookmarkUseMarker);
            mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_viewbookmark_addbookmark_ok);
            mainApp.book.updateBookmarkInBook ();
            res = true;
        } else
            mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_viewbookmark_addbookmark_error);

        return res;
    }

    @Override
    public String getTagDialog() {
        return "addbookmark";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.addbookmark;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = initAll(R.layout.addbookmark);

        dialogMayUseKeyboard1 = true;

        // A null bundle means a fresh start. A non-null bundle restores the four saved values
        // instead of reading the book or editableBookmark again.
        if (savedInstanceState == null) {
            if (editableBookmark == null) {
                startText = mainApp.book.getSelectText(false);
                if (startText == null) {
                    markerStart = mainApp.book.bookInfo.readPositionStart;
                    markerEnd = mainApp.book.bookInfo.readPositionEnd;
                    markerEnd--;

                    startText = mainApp.book.getTextByPosition(markerStart, markerEnd, false);

                    // Type 0 without bookmarkUseBookText leaves the field empty. A null startText
                    // then makes realAddBookmark pick the text again itself.
                    if (mainApp.pref.intopt.bookmarkUseType == 0 && !mainApp.pref.intopt.bookmarkUseBookText )
                        startText = null;

                    // Same trimming rule as in realAddBookmark: type 0 text is cut at the first
                    // boundary character at index 192 or later.
                    if (startText != null)
                        if (mainApp.pref.intopt.bookmarkUseType == 0) {
                            // cut the text at the first word boundary after 192 characters
                            for (int i = 192; i < startText.length(); i++) {
                                char ch = startText.charAt(i);

                                if (AlUnicode.isSpace(ch) || AlUnicode.isPunctuation(ch) || AlUnicode.isChinezeSpecial2(ch)) {
                                    startText = startText.substring(0, i);
                                    break;
                                }
                            }
                        }
                } else {
                    AlPoint p = mainApp.book.getSelectionRange();
                    markerStart = p.x;
                    markerEnd = p.y;
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                }
            } else {
                editId = (int) editableBookmark.id;
                startText = editableBookmark.text;
                // Edit mode copies the bookmark's marker and type into the shared preferences, so
                // the spinners below preselect them. Those preference values stay changed after
                // the dialog closes.
                mainApp.pref.intopt.bookmarkUseMarker = editableBookmark.marker;
                mainApp.pref.intopt.bookmarkUseType = editableBookmark.tp;
                markerStart = editableBookmark.markerStart;
                markerEnd = editableBookmark.markerEnd;
            }
        } else {
            startText = savedInstanceState.getString(SAVE_START_TEXT);
            markerStart = savedInstanceState.getInt(SAVE_MARKER_START);
            markerEnd = savedInstanceState.getInt(SAVE_MARKER_END);
            editId = savedInstanceState.getLong(SAVE_EDIT_ID);
        }

        ViewGroup buttonLayout = customView.findViewById(R.id.settingsconfirm);
        setColorForViewGroup(buttonLayout);


        Button buttonCancel = customView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close ();

                // When editing, cancelling reopens the bookmark list with the edited id.
                if (editId != -1)
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_viewbookmarks, editId);
            }
        });
        APIWrap.setTooltipTextForButton(buttonCancel, R.string.tooltip_cancel);


        buttonOk = customView.findViewById(R.id.buttonOk);
        buttonOk.setTag(null);
        buttonOk.setEnabled(true);
        setColorForView(buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode: a failed edit shows an error and keeps the dialog open. A successful
                // one closes the dialog, writes the file copy, refreshes the book and returns to
                // the bookmark list.
                if (editId != -1) {
                    if (!mainApp.base.editBookmark(editId, startText, mainApp.pref.intopt.bookmarkUseType, mainApp.pref.intopt.bookmarkUseMarker)) {
                        mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_viewbookmark_editbookmark_error);
                    } else {
                        close();
                        mainApp.device.addBookmark2File(startText, mainApp.pref.intopt.bookmarkUseType, mainApp.pref.intopt.bookmarkUseMarker);
                        mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_viewbookmark_editbookmark_ok);
                        mainApp.book.updateBookmarkInBook();
                        mainApp.commands.commandSystem(finit.ECOMMANDS.command_viewbookmarks, editId);
                    }
                } else
                    if (realAddBookmark(startText, markerStart, markerEnd)) {
                        close ();
                    }
            }
        });
        APIWrap.setTooltipTextForButton(buttonOk, R.string.tooltip_ok);



        edit = customView.findViewById(R.id.edit1);
        // The text is set before the watcher is attached, so this initial text never changes the
        // OK button's state.
        edit.setText(startText);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged (Editable s) {
                boolean newEnabled;
                // An empty field disables OK and stores "" rather than null, so an emptied field
                // is never re-filled by realAddBookmark.
                if (s == null || s.length() == 0) {
                    newEnabled = false;
                    startText = "";
                } else {
                    newEnabled = true;
                    startText = s.toString();
                }

                // The colour is reapplied only when the enabled state actually flips, since
                // setColorForView depends on that state.
                if (newEnabled != buttonOk.isEnabled()) {
                    buttonOk.setEnabled(newEnabled);
                    setColorForView(buttonOk);
                }
            }
        });

        typeAdapter = new ListArrayAdapter(getContext(), R.layout.spinner_item, mainApp.globalRes.getStringArray(R.array.bookmark_typesstr), menuTextColor);

        markerAdapter = new ListArrayAdapter(getContext(), R.layout.spinner_item, mainApp.globalRes.getStringArray(R.array.marker_typesstr), menuTextColor);

        typeSpinner = customView.findViewById(R.id.spinnerType);
        if (spinnerTouch1 != null)
            typeSpinner.setOnTouchListener(spinnerTouch1);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item);
        APIWrap.setPopupBackgroundDrawableForSpinner(typeSpinner, mainApp.pref.getRadiusDrawable(false));
        ViewCompat.setBackgroundTintList(
                typeSpinner,
                ColorStateList.valueOf(menuTextColor)
        );
        typeAdapter.notifyDataSetChanged();
        typeSpinner.setAdapter(typeAdapter);
        // The spinner position is the preference index directly, so the entries in
        // bookmark_typesstr must be in the same order as the type values.
        typeSpinner.setSelection(mainApp.pref.intopt.bookmarkUseType);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The type selected here is what both OK paths read from the preferences.
                mainApp.pref.intopt.bookmarkUseType = pos;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        markerSpinner = customView.findViewById(R.id.spinnerMarker);
        if (spinnerTouch1 != null)
            markerSpinner.setOnTouchListener(spinnerTouch1);
        markerAdapter.setDropDownViewResource(R.layout.spinner_item);
        APIWrap.setPopupBackgroundDrawableForSpinner(markerSpinner, mainApp.pref.getRadiusDrawable(false));
        ViewCompat.setBackgroundTintList(
                markerSpinner,
                ColorStateList.valueOf(menuTextColor)
        );
        markerAdapter.notifyDataSetChanged();
        markerSpinner.setAdapter(markerAdapter);
        // Same index-to-preference mapping as the type spinner, using marker_typesstr and
        // bookmarkUseMarker.
        markerSpinner.setSelection(mainApp.pref.intopt.bookmarkUseMarker);
        markerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                mainApp.pref.intopt.bookmarkUseMarker = pos;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        groupView = customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(groupView);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves everything onCreateDialog reads back when a bundle is present; type and marker
        // need no saving because they live in the preferences.
        outState.putString(SAVE_START_TEXT, startText);
        outState.putInt(SAVE_MARKER_START, markerStart);
        outState.putInt(SAVE_MARKER_END, markerEnd);
        outState.putLong(SAVE_EDIT_ID, editId);
    }

    /**
     * Must be called before the dialog is created. Otherwise onCreateDialog sees a null
     * editableBookmark and opens in add mode.
     */
    public void setEditItem (AlOneBookmarkItem item) {
        editableBookmark = item;
    }
}
