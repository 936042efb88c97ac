/*
 * Shows the open book's source text for a selected range in a dialog and, when the book supports
 * editing, lets the user edit it and save it back. onCreateDialog takes the range from
 * setSelection or from the book's read positions, fetches the raw source and escapes it with
 * prepareForEdit for display. In edit mode a text watcher re-highlights the text with setMarkText,
 * unescapes it with getTextFromEdit into resText, and enables Save and Undo only when the result
 * differs from the original. Save hands resText to the book's edit info and calls saveEditSource.
 * The insertable patterns live in a static list shared by all instances, loaded once from a file
 * or filled with defaults.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;

import java.util.ArrayList;
import java.util.List;

public class UnitSrc extends TBaseDialog {
    private static final int MODE_SIMPLEINSERT = 0;
    private static final int MODE_MASKINSERT = 1;

    /**
     * Bundle keys: SAVE_TEXT_SRC holds the original unescaped source, and SAVE_TEXT_EDIT holds the
     * current text, also unescaped.
     */
    private static final String SAVE_TEXT_SRC = "src";
    private static final String SAVE_TEXT_EDIT = "edit";


    /**
     * Static, so it is shared by every dialog instance and survives between dialogs until
     * clearTagArray empties it.
     */
    private static final ArrayList<String> tagList = new ArrayList<>();
    Spinner spinner;
    Button btnTag;
    Button btnSave;
    Button btnUndo;
    TextView text;
    EditText edit;

    /**
     * initText0 is the raw source as fetched, activeText is its escaped form for the widgets, and
     * resText is the unescaped current edit compared against initText0.
     */
    String initText0;
    String activeText;
    String resText;
    /**
     * The pattern string chosen in the spinner, or null until an item has been selected.
     */
    String selectTag = null;

    boolean isEdit = false;



    /**
     * A value of -1 in either field means no explicit range, so onCreateDialog falls back to the
     * book's read positions.
     */
    private int selStart = -1;
    private int selEnd = -1;

    /**
     * Takes effect only if called before onCreateDialog runs without saved state; a restored
     * dialog uses the bundle instead.
     */
    public void setSelection(int s, int e) {
        selStart = s;
        selEnd = e;
    }

    @Override
    public String getTagDialog() {
        return "srcedit";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.srcedit;
    }

    /**
     * Reverses prepareForEdit. Raw characters below 0x20 are dropped, so the real line breaks kept
     * for display vanish and only the escapes produce control characters. For example,
     * "a\\r\r\\n\nb" becomes "a", CR, LF, "b", and "\\_" becomes a no-break space. An unknown
     * escape such as "\\x" drops both characters, because the switch has no default and i is still
     * advanced.
     */
    private String getTextFromEdit(String val) {
        StringBuilder build = new StringBuilder();

        for (int i = 0; i < val.length(); i++) {
            if (val.charAt(i) >= (char) 0x20) {
                if (val.charAt(i) == '\\') {
                    // a trailing backslash without a following character is dropped
                    if ((i + 1) < val.length()) {
                        switch (val.charAt(i + 1)) {
                            case 'R':
                            case 'r':
                                build.append('\r');
                                break;
                            case 'N':
                            case 'n':
                                build.append('\n');
                                break;
                            case 'T':
                            case 't':
                                build.append('\t');
                                break;
                            case '\\':
                                build.append('\\');
                                break;
                            case '_':
                                build.append('\u00a0');
                                break;
                        }
                        i++;
                    }
                } else
                    build.append(val.charAt(i));
            }
        }

        return build.toString();
    }

    /**
     * Escapes text for the edit box. For example, "a\tb" becomes "a\\tb". For CR and LF the real
     * character is appended after the escape so the box still shows line breaks; getTextFromEdit
     * later discards that real character.
     */
    private String prepareForEdit(String val) {
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < val.length(); i++) {
            switch (val.charAt(i)) {
                case '\\':
                    res.append('\\');
                    res.append('\\');
                    break;

                case '\u00a0':
                    res.append('\\');
                    res.append('_');
                    break;

                case '\r':
                    res.append('\\');
                    res.append('r');
                    res.append('\r');
                    break;

                case '\n':
                    res.append('\\');
                    res.append('n');
                    res.append('\n');
                    break;

                case '\t':
                    res.append('\\');
                    res.append('t');
                    break;

                default:
                    res.append(val.charAt(i));
                    break;
            }
        }

        return res.toString();
    }

    /**
     * Colours the text in three passes: markup from '<' to '>', entities starting at '&', and
     * backslash escapes. Each pass applies its own fixed colour.
     */
    private void setMarkText(Spannable src) {
        int ol0 = -1;

        // Old colour spans are removed first because the text watcher calls this after every edit;
        // without this step, spans from earlier passes would pile up and stay on text that no
        // longer matches.
        ForegroundColorSpan [] spansToRemove = src.getSpans(0, src.length(), ForegroundColorSpan.class);
        for(ForegroundColorSpan span: spansToRemove){
            src.removeSpan(span);
        }

        // A second '<' while a tag is still open closes the earlier span at that '<' and starts a
        // new one. For example, "<a<b>" gets spans over "<a<" and "<b>".
        for (int i = 0; i < src.length(); i++) {

            if (src.charAt(i) == '<') {
                if (ol0 != -1) {
                    src.setSpan(new ForegroundColorSpan(0xFF43A047), ol0, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ol0 = i;
            } else if ((ol0 != -1) && src.charAt(i) == '>') {
                src.setSpan(new ForegroundColorSpan(0xFF43A047), ol0, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ol0 = -1;
            }
        }
        final int le = src.length();
        // A tag still open at the end of the text is coloured through to the end.
        if ((ol0 != -1) && (le > ol0)) {
            src.setSpan(new ForegroundColorSpan(0xFF43A047), ol0, le, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // An entity span starts at '&' and runs until the first character that is not accepted by
        // AlUnicode.isRTFManage, not a digit and not '#'. An entity still open at the end of the
        // text gets no span.
        ol0 = -1;
        for (int i = 0; i < src.length(); i++) {

            if (src.charAt(i) == '&') {
                ol0 = i;
            } else if ((ol0 != -1) &&
                    !AlUnicode.isRTFManage(src.charAt(i)) &&
                    !AlUnicode.isDigit(src.charAt(i)) &&
                    (src.charAt(i) != '#')) {
                int spanEnd = i;
                // A closing ';' is included in the span; any other terminating character is left
                // outside it.
                if (src.charAt(i) == ';')
                    spanEnd = i + 1;

                src.setSpan(new ForegroundColorSpan(0xFFF4511E), ol0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ol0 = -1;
            }
        }

        // Each backslash is coloured together with the character after it, or alone if it is last.
        for (int i = 0; i < src.length(); i++) {
            if (src.charAt(i) == '\\') {
                if (i == src.length() - 1)
                    src.setSpan(new ForegroundColorSpan(0xFF00ACC1), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    src.setSpan(new ForegroundColorSpan(0xFF00ACC1), i, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Skipping the escaped character keeps "\\\\" as a single pair, so the second
                // backslash does not start a new escape.
                i++;
            }
        }
    }

    /**
     * Inserts a spinner pattern at the edit box's cursor or around its selection. Selection ends
     * are ordered first because the selection can run backwards.
     */
    private void addPattern(String val) {
        int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
        int end = Math.max(edit.getSelectionStart(), edit.getSelectionEnd());

        boolean isMask = false;
        StringBuilder st = new StringBuilder(val);
        // Puts a real CR or LF after each "\\r" or "\\n" in the pattern, matching the form
        // prepareForEdit produces, so the inserted text looks like the rest of the box.
        for (int i = 0; (i = st.indexOf("\\r", i)) != -1; i++)
            st.insert(i + 2, '\r');

        for (int i = 0; (i = st.indexOf("\\n", i)) != -1; i++)
            st.insert(i + 2, '\n');


        String ostr = st.toString();
        String pref = null;
        String post = null;

        int i = -1;
        try {
            i = ostr.indexOf("%s");
        } catch (Exception e) {
            // do nothing
        }
        // A "%s" splits the pattern into a prefix and a suffix. For example, "<strong>%s</strong>"
        // gives the prefix "<strong>" and the suffix "</strong>".
        if (i != -1) {
            pref = ostr.substring(0, i);
            post = ostr.substring(i + 2, ostr.length());
            isMask = true;
        }

        // Plain patterns are inserted at the cursor or replace the selected text.
        if (!isMask) {
            if (start == end)
                edit.getText().insert(start, ostr);
            else
                edit.getText().replace(start, end, ostr);
        } else {
            // With no selection, clipboard text is placed between prefix and suffix. The inserts
            // go in reverse order at the same offset, so the final order is prefix, clipboard
            // text, suffix.
            if (start == end) {
                ClipboardManager clipboard = (ClipboardManager) mainApp.main_context.getSystemService(Context.CLIPBOARD_SERVICE);

                String pst = null;
                if (clipboard.hasText()) {
                    pst = clipboard.getText().toString();
                }

                if (pst != null) {
                    edit.getText().insert(start, post);
                    edit.getText().insert(start, pst);
                    edit.getText().insert(start, pref);
                } else {
                    edit.getText().insert(start, post);
                    edit.getText().insert(start, pref);
                }
            } else {
                // The suffix goes in at the end first so the start offset is still valid for the
                // prefix. For example, selecting "word" gives "<strong>word</strong>".
                edit.getText().insert(end, post);
                edit.getText().insert(start, pref);
            }
        }
    }

    /**
     * Empties the shared list so the next loadTagArray call reads the file again.
     */
    public static void clearTagArray() {
        tagList.clear();
    }

    /**
     * Loads the list only when it is empty. Any character below a space separates entries, and
     * empty pieces are skipped, so CRLF-separated lines each give one entry.
     */
    public static void loadTagArray() {
        if (tagList.size() == 0) {
            StringBuilder st = new StringBuilder();
            String file = mainApp.device.assets0Path + "pattern.utf8";
            String val = mainApp.device.getFileAsString(file, "UTF-8");

            if (val != null && val.length() != 0) {
                for (int i = 0; i < val.length(); i++) {
                    if (val.charAt(i) < ' ') {
                        if (st.length() > 0) {
                            tagList.add(st.toString());
                        }
                        st.setLength(0);
                    } else {
                        st.append(val.charAt(i));
                    }
                }
            }

            // When the file is missing or has no entries, the list gets built-in defaults and the
            // file is rewritten with one default per CRLF-terminated line, so the next load reads
            // the same entries.
            if (tagList.size() == 0) {
                tagList.add("<>");
                tagList.add("&#;");
                tagList.add("</>");
                tagList.add("<></>");
                tagList.add("<p>");
                tagList.add("</p>");
                tagList.add("<p></p>");
                tagList.add("\\r\\n<p></p>\\r\\n");
                tagList.add("\\r\\n");
                tagList.add("<emphasis></emphasis>");
                tagList.add("<strong></strong>");
                tagList.add("<emphasis>%s</emphasis>");
                tagList.add("<strong>%s</strong>");
                tagList.add("<>%s</>");

                st.setLength(0);
                for (int i = 0; i < tagList.size(); i++) {
                    st.append(tagList.get(i));
                    st.append('\r');
                    st.append('\n');
                }
                mainApp.device.setFileAsString(st.toString(), file, "UTF-8");
            }
        }
    }

    /**
     * Adapter that underlines the selected entry in the drop-down and applies the dialog's menu
     * text colour.
     */
    public class TagArrayAdapter extends ArrayAdapter<String> {
        /**
         * Position of the selected item, set by the spinner listener; -1 means nothing is
         * underlined yet.
         */
        int selNum = -1;

        public TagArrayAdapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            if (view == null) return null;
            // The underline bit is cleared before it may be set again, because a recycled view can
            // still carry the flag from another position.
            int dw = view.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG);
            if (selNum == position)
                view.setPaintFlags(dw | Paint.UNDERLINE_TEXT_FLAG);
            else
                view.setPaintFlags(dw);

            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            view.setTextColor(menuTextColor);
            return view;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // The closed spinner also uses the drop-down view, but aligned to the end instead of
            // the start.
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);

            if (view == null) return null;
            view.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            view.setTextColor(menuTextColor);
            return (view);
        }
    }

    /**
     * Binds the shared pattern list to the spinner and restores the last chosen pattern from
     * preferences.
     */
    void initSpinnerForTagAdapter(Spinner spinner) {
        TagArrayAdapter adapter = new TagArrayAdapter(getContext(), R.layout.spinner_item, tagList);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        adapter.notifyDataSetChanged();

        spinner.setAdapter(adapter);
        APIWrap.setPopupBackgroundDrawableForSpinner(spinner, mainApp.pref.getRadiusDrawable(false));


        // A stored index that is negative or past the end of the list falls back to the first
        // entry, for example when the pattern file has fewer entries than before.
        spinner.setSelection(((mainApp.pref.intopt.activeEditTag < 0) || (mainApp.pref.intopt.activeEditTag >= adapter.getCount())) ?
                0 : mainApp.pref.intopt.activeEditTag);
        ViewCompat.setBackgroundTintList(spinner, ColorStateList.valueOf(menuTextColor));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view == null) {
                    return;
                }
                // The position is written back to preferences so the same pattern is preselected
                // the next time the dialog opens.
                mainApp.pref.intopt.activeEditTag = position;
                ((TagArrayAdapter)parent.getAdapter()).selNum = position;
                ((TextView) view).setTextColor(menuTextColor);
                selectTag = (String) parent.getAdapter().getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the dialog in either edit mode or read-only mode, depending on whether the open book
     * supports editing.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = initAll(R.layout.srcedit);

        ViewGroup gr1 = customView.findViewById(R.id.layoutButtonEdit);

        text = customView.findViewById(R.id.text1);
        edit = customView.findViewById(R.id.edit1);
        btnSave = customView.findViewById(R.id.buttonSave);
        btnUndo = customView.findViewById(R.id.buttonUndo);
        spinner = customView.findViewById(R.id.spinner1);
        btnTag = customView.findViewById(R.id.buttonTag);

        APIWrap.setTooltipTextForButton(btnSave, R.string.tooltip_src_save);
        APIWrap.setTooltipTextForButton(btnUndo, R.string.tooltip_src_undo);
        APIWrap.setTooltipTextForButton(btnTag, R.string.tooltip_src_addtag);

        // Edit mode also sets the base dialog's close and keyboard flags.
        isEdit = mainApp.book.bookInfo.supportEdit;

        canClose = !isEdit;
        dialogMayUseKeyboard1 = isEdit;

        // A fresh dialog fetches the source for the range. A restored one reads both texts from
        // the bundle; the stored edit text is unescaped, so it is escaped again here.
        if (savedInstanceState == null) {
            if (selStart==-1 || selEnd==-1) {
                selStart = mainApp.book.bookInfo.readPositionStart;
                selEnd = mainApp.book.bookInfo.readPositionEnd;
            }
            initText0 = mainApp.book.getSource(selStart, selEnd);
            activeText = prepareForEdit(initText0);
        } else {
            initText0 = (String) savedInstanceState.getCharSequence(SAVE_TEXT_SRC);
            activeText = prepareForEdit(savedInstanceState.getCharSequence(SAVE_TEXT_EDIT).toString());
        }
        loadTagArray();
        initSpinnerForTagAdapter(spinner);

        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.settingsconfirm));
         // The OK button is relabelled as cancel and closes the dialog without saving.
         Button btn = customView.findViewById(R.id.buttonOk);

        if (btn != null) {
            btn.setText(R.string.font_icon_cancel);
            btn.setTag(null);
            btn.setOnClickListener(clickClose);
        }

        APIWrap.setTooltipTextForButton(btn, R.string.tooltip_cancel);

        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.borderlayout));

        if (isEdit) {
            gr1.setVisibility(View.VISIBLE);
            btnUndo.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);

            btnUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo puts back the escaped original. The watcher then finds resText equal to
                    // initText0 and disables both buttons.
                    edit.setText(new SpannableString(prepareForEdit(initText0)));
                }
            });

            btnTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectTag != null) {
                        addPattern(selectTag);
                    }
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text is refused with a toast instead of being saved.
                    if (resText == null || resText.length() <= 0) {
                        mainApp.device.showToast(v.getContext(), com.obrovex.alreaderext.R.string.dialog_editini_fileempty);
                    } else {
                        mainApp.book.editInfo.text = resText;
                        mainApp.book.editInfo.path = mainApp.device.tmpPath;
                        // On success the dialog returned by mainApp.getBaseDialog is closed; on
                        // failure an error toast is shown.
                        if (!mainApp.book.saveEditSource()) {
                            mainApp.device.showToast(v.getContext(), com.obrovex.alreaderext.R.string.dialog_editini_errorsavedata);
                        } else {
                            TBaseDialog dialog = mainApp.getBaseDialog();
                            if (dialog != null)
                                dialog.close();
                        }
                    }
                }
            });

            loadTagArray();
            initSpinnerForTagAdapter(spinner);

            text.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text only clears resText, so the button states keep their last
                    // values.
                    if (s != null && s.length() > 0) {
                        // Highlighting and unescaping run on every change, so resText always
                        // matches what the box shows.
                        setMarkText(s);
                        resText = getTextFromEdit(s.toString());
                        // Text that unescapes back to the original counts as unchanged, so there
                        // is nothing to save or undo.
                        if ((resText == null) || resText.contentEquals(initText0)) {
                            btnSave.setEnabled(false);
                            btnUndo.setEnabled(false);
                        } else {
                            btnSave.setEnabled(true);
                            btnUndo.setEnabled(true);
                        }
                        // The button text colour follows visibility and enabled state, since the
                        // colour is the visible sign of whether a button is active.
                        if ((btnSave.getVisibility() == View.VISIBLE) && btnSave.isEnabled()) {
                            btnSave.setTextColor(menuAccentColor);
                        } else {
                            btnSave.setTextColor(menuDisableColor);
                        }
                        if ((btnUndo.getVisibility() == View.VISIBLE) && btnUndo.isEnabled()) {
                            btnUndo.setTextColor(menuAccentColor);
                        } else {
                            btnUndo.setTextColor(menuDisableColor);
                        }
                    } else {
                        resText = "";
                    }
                }
            });

        } else {
            // Read-only mode hides the pattern row. Save and Undo become INVISIBLE rather than
            // GONE, so they still take their place in the layout.
            edit.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);

            btnUndo.setVisibility(View.INVISIBLE);
            btnSave.setVisibility(View.INVISIBLE);

            gr1.setVisibility(View.GONE);
        }


        // In edit mode setText fires the watcher, which does the highlighting. Read-only text has
        // no watcher, so it is highlighted here before being shown.
        try {
            SpannableString st = new SpannableString(activeText);
            if (isEdit) {
                edit.setText(st);
            } else {
                setMarkText(st);
                text.setText(st);
            }
        } catch (Exception e) {
            // If building or showing the text throws, both widgets are left empty.
            edit.setText(null);
            text.setText(null);
        }


        return (dialog);
    }

    /**
     * Keeps the original source and the current text, both unescaped, so onCreateDialog can
     * rebuild the dialog after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(SAVE_TEXT_SRC, initText0);
        // The edit box is unescaped before saving because the restore path escapes it again. In
        // read-only mode the original serves as the current text.
        if (isEdit)
            outState.putCharSequence(SAVE_TEXT_EDIT, getTextFromEdit(String.valueOf(edit.getText())));
        else
            outState.putCharSequence(SAVE_TEXT_EDIT, initText0);

    }
}
