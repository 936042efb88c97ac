/*
 * Edits the main ini settings text with per-line coloring. init reads the file named by
 * getFileNamePortable as UTF-16LE and recolors the text after every edit. save writes non-blank,
 * changed text as UTF-16LE to alrxsettings.ini under restorePath. A successful save asks the
 * dialog for a restart but not a reload.
 */
package com.obrovex.viscomp.dialogs.iniandcss;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.finit;

public class EditOneFragmentIni extends EditOneFragment {

    public EditOneFragmentIni() {
        super();

        _realLayout = R.layout.editfragment_all;

        needRestart = true;
        needReload = false;
    }

    // Colors section headers, keys without value and values of the ini text
    private void setMarkText(Spannable s) {
        int i;

        int col0 = 0;
        int col1 = 0;
        int col2 = 0;

        // Only the two device types checked here get distinct colors. On any other device all
        // three roles use the preferred text color, so the spans exist but show no contrast.
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
            col0 = 0xfff4511e;
            col1 = 0xff43a047;
            col2 = 0xff00acc1;
        } else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            col0 = 0xffff0000;
            col1 = 0xff00ff00;
            col2 = 0xff0000ff;
        } else {
            col0 = mainApp.pref.getTextColor();
            col1 = mainApp.pref.getTextColor();
            col2 = mainApp.pref.getTextColor();
        }

        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        for (i = 0; i < spans.length; i++)
            s.removeSpan(spans[i]);

        // curr holds the current line from its first non-space character. Every later character up
        // to the line end is appended, so curr.charAt(k) matches s.charAt(prev0 + k).
        StringBuilder curr = new StringBuilder();
        // prev0 is where the line content starts and prev1 is the last index appended; both are -1
        // before any content.
        int prev0 = -1, prev1 = -1;

        char ch;
        for (i = 0; i < s.length(); i++) {
            ch = s.charAt(i);
            switch (ch) {
                // A byte order mark is skipped only before line content. Once a line has started,
                // it falls through and is appended like any other character.
                case 0xfeff:
                case 0xfffe:
                    if (prev0 == -1) {
                        continue;
                    }
                default:
                    // Any control character ends the current line and colors it, a tab as well as
                    // a line break.
                    if (ch < 0x20) {
                        if (curr.length() > 0) {
                            if (curr.charAt(0) == '[') {
                                s.setSpan(new ForegroundColorSpan(col2), prev0, prev1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                int j = curr.indexOf("=");
                                if (j == -1) {
                                    s.setSpan(new ForegroundColorSpan(col0), prev0, prev1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    // Only the part after the first '=' is colored. For "  key =
                                    // val", prev0 is 2 and j is 4, so the span runs from 7 to 11
                                    // and covers " val".
                                    s.setSpan(new ForegroundColorSpan(col1), prev0 + j + 1, prev1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        curr.setLength(0);
                        prev0 = prev1 = -1;
                        continue;
                    }
                    // Leading spaces are dropped and leave prev1 unchanged. Spaces inside the line
                    // are kept and counted in the span.
                    if (ch == 0x20) {
                        if (curr.length() > 0) {
                            curr.append(ch);
                        } else {
                            continue;
                        }
                    } else {
                        if (prev0 == -1) {
                            prev0 = i;
                        }
                        curr.append(ch);
                    }
            }
            prev1 = i;
        }

        // The last line may lack a trailing break, so it is colored here with the same rules.
        if (curr.length() > 0) {
            if (curr.charAt(0) == '[') {
                s.setSpan(new ForegroundColorSpan(col2), prev0, prev1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                int j = curr.indexOf("=");
                if (j == -1) {
                    s.setSpan(new ForegroundColorSpan(col0), prev0, prev1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    s.setSpan(new ForegroundColorSpan(col1), prev0 + j + 1, prev1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public void init(boolean firstStart) {
        if (firstStart) {
            ssrc = mainApp.device.getFileAsString(mainApp.pref.getFileNamePortable(), "UTF-16LE");
            edit = inflaterView.findViewById(R.id.edit1);
            SpannableString strb = new SpannableString(ssrc);
            setMarkText(strb);
            edit.setText(strb);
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
        if (sdst == null  || sdst.trim().length() <= 0)
            return EDIT_SETTINGS_RESULT.error;

        if (sdst.contentEquals(ssrc))
            return EDIT_SETTINGS_RESULT.no;

        // The write target is the fixed name alrxsettings.ini under restorePath, not the path read
        // in init.
        return mainApp.device.setFileAsString(sdst, mainApp.device.restorePath + "alrxsettings.ini", "UTF-16LE") ?
                EDIT_SETTINGS_RESULT.yes : EDIT_SETTINGS_RESULT.error;
    }

    @Override
    boolean isEmpty() {
        if (edit == null)
            return false;

        sdst = edit.getText().toString();
        // A page that was never inflated returns false, so it cannot block saving; otherwise the
        // result is true for blank text.
        return !((sdst != null)  & (sdst.trim().length() > 0));
    }

}
