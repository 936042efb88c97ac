/*
 * Edits one CSS-like asset file with live syntax coloring. The constructor fixes the file name
 * from getMainName and marks that saving needs both a restart and a reload. init reads the file
 * from assets0Path as UTF-8 into the EditText and recolors the text after every edit. save writes
 * the text back to the same path only when it is non-blank and differs from what was loaded.
 */
package com.obrovex.viscomp.dialogs.iniandcss;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;

public abstract class EditOneFragmentCSS extends EditOneFragment {
    protected String mainName;

    /**
     * States of the coloring scan: outside a rule, in a property name, or in a property value.
     */
    private static final int MODE_VALUE = 2;
    private static final int MODE_PARAM = 1;
    private static final int MODE_BODY = 0;

    // Colors selectors, delimiters and property values of the CSS text
    private void setMarkText(Spannable s) {
        int i;

        // Old spans are removed first because the method runs again on the same Editable after
        // each change, and the spans would otherwise pile up.
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        for (i = 0; i < spans.length; i++)
            s.removeSpan(spans[i]);

        int mode = MODE_BODY;
        // Index of the first non-space character of the current selector or value run, or -1 when
        // no run has started.
        int prev = -1;

        char ch;
        // Example "p { color: red; }": prev becomes 0 at 'p', and '{' colors "p " (trailing space
        // included) as a selector. ':' enters value mode, prev becomes 11 at 'r', and ';' colors
        // "red" as a value. The name "color" stays plain because param mode continues before prev
        // is set.
        for (i = 0; i < s.length(); i++) {
            ch = s.charAt(i);
            switch (mode) {
                case MODE_BODY:
                    if (ch == '{') {
                        if (prev != -1)
                            s.setSpan(new ForegroundColorSpan(0xfff4511e), prev, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        prev = -1;
                        s.setSpan(new ForegroundColorSpan(0xff00acc1), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mode = MODE_PARAM;
                        continue;
                    }
                    break;
                case MODE_PARAM:
                    switch (ch) {
                        case ':':
                            prev = -1;
                            s.setSpan(new ForegroundColorSpan(0xff00acc1), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mode = MODE_VALUE;
                            continue;
                        case '}':
                            prev = -1;
                            s.setSpan(new ForegroundColorSpan(0xff00acc1), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mode = MODE_BODY;
                            continue;
                    }
                    continue;
                case MODE_VALUE:
                    if (ch == ';') {
                        if (prev != -1)
                            s.setSpan(new ForegroundColorSpan(0xff43a047), prev, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        prev = -1;
                        s.setSpan(new ForegroundColorSpan(0xff00acc1), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mode = MODE_PARAM;
                        continue;
                    } else if (ch == '}') {
                        if (prev != -1)
                            s.setSpan(new ForegroundColorSpan(0xff43a047), prev, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        prev = -1;
                        s.setSpan(new ForegroundColorSpan(0xff00acc1), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mode = MODE_BODY;
                        continue;
                    }
                    break;
            }

            // Only characters above space start a run. Leading blanks are skipped, but blanks
            // inside the run and blanks before the closing delimiter stay in the span.
            if (prev == -1 && ch > 0x20)
                prev = i;
        }
    }

    public EditOneFragmentCSS() {
        super();

        _realLayout = R.layout.editfragment_all;
        // getMainName is called from this constructor, so a subclass must return a value that
        // needs none of its own fields.
        mainName = getMainName();

        needRestart = true;
        needReload = true;
    }

    public abstract String getMainName();

    @Override
    public void init(boolean firstStart) {
        if (firstStart) {
            ssrc = mainApp.device.getFileAsString(mainApp.device.assets0Path + mainName, "UTF-8");

            edit = inflaterView.findViewById(R.id.edit1);
            SpannableString strb = new SpannableString(ssrc);
            setMarkText(strb);
            edit.setText(strb);
            // The watcher recolors the whole text after each change, so the work grows with the
            // file size.
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && s.length() > 0)
                        setMarkText(s);
                }
            });
        }
    }

    @Override
    EDIT_SETTINGS_RESULT save() {
        if (edit == null)
            return EDIT_SETTINGS_RESULT.no;

        sdst = edit.getText().toString();
        // Blank text is refused as an error rather than written, so a cleared editor never
        // replaces the file.
        if (sdst == null  || sdst.trim().length() <= 0)
            return EDIT_SETTINGS_RESULT.error;

        // Unchanged text returns no without writing, so this page adds nothing to the restart or
        // reload decision.
        if (sdst.contentEquals(ssrc))
            return EDIT_SETTINGS_RESULT.no;

        return mainApp.device.setFileAsString(sdst, mainApp.device.assets0Path + mainName, "UTF-8") ? EDIT_SETTINGS_RESULT.yes : EDIT_SETTINGS_RESULT.error;
    }

    @Override
    boolean isEmpty() {
        if (edit == null)
            return false;

        sdst = edit.getText().toString();
        // Returns true when the text is blank. A page whose view was never inflated returns false
        // earlier, so it cannot block saving.
        return !((sdst != null)  & (sdst.trim().length() > 0));
    }


}
