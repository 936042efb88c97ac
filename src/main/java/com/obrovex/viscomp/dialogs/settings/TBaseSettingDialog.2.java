package com.obrovex.viscomp.dialogs.settings;

import android.content.res.ColorStateList;
import android.graphics.drawable.InsetDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TStatusView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

public class TBaseSettingDialog extends TBaseDialog {

    /**
     * Binds a numeric field and its -/+ buttons to one integer option. Every text change is
     * clamped to MINVALUE..MAXVALUE and applied to the prefs at once. The buttons only rewrite the
     * text, so all storing goes through the TextWatcher below.
     */
    void initIntegerValue(EditText value, Button dec, Button inc, final OPTIONS_TYPE typeOfInt, final int MINVALUE, final int MAXVALUE) {
        setInitIntegerValue(value, typeOfInt);
        APIWrap.setEditTextTint((EditText) value);
        ((EditText) value).addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Empty text, and text that customStringToInt parses to its default 0, both end up
                // as MINVALUE when MINVALUE is above 0. Only the stored value is clamped: the
                // field keeps showing what was typed.
                int cs = 0;
                if (s != null && s.length() > 0) cs = finit.customStringToInt(s.toString(), 0);
                if (cs < MINVALUE) cs = MINVALUE;
                if (cs > MAXVALUE) cs = MAXVALUE;
                // cases are the ordinals of the integer options in OPTIONS_TYPE
                switch (typeOfInt.ordinal()) {
                    case 38:
                        // Each case writes only when the value differs from the current one.
                        // Pressing a button at a limit re-sets the same text, and that must not
                        // rebuild the book through setNewProfile.
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.margins.marginTop = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 39:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.margins.marginLeft = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 40:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.margins.marginRight = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 41:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.margins.marginBottom = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    // The font size slots are hit in the order 1, 2, 4, 5, then 3 at case 50.
                    // Widths, weights and letter spacing follow 0, 1, 2, 4, 5, then 3. So the last
                    // case of each group writes index 3, not the next index.
                    case 42:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.options.statusSize = cs;
                            // TStatusView.updateDPISize runs before the header and status
                            // relayout, so that they are measured with the new size. The repaint
                            // comes last.
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    // Status margins live in the active profile's colors, while statusSize lives
                    // in options. Both take the same relayout path.
                    case 43:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getProfile().colors.statusTopMargin = cs;
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 44:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getProfile().colors.statusBottomMargin = cs;
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 45:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 46:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 47:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 48:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 49:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().first_letter_shift = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    // Index 3 comes after 5 in the enum order. See the note above the switch
                    // cases.
                    case 50:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_sizes[3] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 51:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().notes_size = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 52:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[0] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 53:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 54:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 55:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[0] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 56:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 57:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 58:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 59:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_interlines[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 60:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 61:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 62:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_widths[3] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 63:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[0] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 64:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 65:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 66:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 67:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 68:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_weight[3] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 69:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[0] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 70:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[1] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 71:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[2] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 72:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[4] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 73:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[5] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 74:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.getActiveProfileFont1().font_letterspacing[3] = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 75:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.paragraphSpacing = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 76:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.options.statusTextScaleX = cs;
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 77:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            mainApp.pref.profile.prf.emptyLineHeight1 = cs;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 78:
                        if (getCurrentInteger(typeOfInt) != cs) {
                            // Only stored. Unlike the other cases, nothing is rebuilt or relaid
                            // out.
                            mainApp.pref.animation.time = cs;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Steps down by the option's step, halving the step until the result stays at or above
        // MINVALUE. For example, with val 5, step 4 and MIN 2: 1 is too low, so step becomes 2 and
        // val becomes 3. At MINVALUE the step shrinks to 0 and val is unchanged.
        dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = getCurrentInteger(typeOfInt);
                int step = getCurrentIntegerStep(typeOfInt);

                // A step of 0 or less skips the loop and leaves val as it is. The same text is
                // then set, and the change check stops it there.
                while (step > 0) {
                    if (val - step >= MINVALUE) {
                        val -= step;
                        break;
                    }
                    step = step >> 1;
                }
                ((EditText) value).setText(Integer.toString(val));
            }
        });

        // Mirror of the decrement. For example, with val 8, step 4 and MAX 10: 12 is too high, so
        // step becomes 2 and val becomes 10.
        inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int val = getCurrentInteger(typeOfInt);
                int step = getCurrentIntegerStep(typeOfInt);

                while (step > 0) {
                    if (val + step <= MAXVALUE) {
                        val += step;
                        break;
                    }
                    step = step >> 1;
                }
                ((EditText) value).setText(Integer.toString(val));
            }
        });
    }

    /**
     * Fills a font spinner from mainApp.book.listFont and applies the chosen font to the slot
     * named by typeFont. The adapter carries typeFont so that the listener can read it back from
     * the parent.
     */
    void initSpinnerForFontAdapter(Spinner font, OPTIONS_TYPE typeFont) {

        final FontArrayAdapter adapterTarget = new FontArrayAdapter(getContext(), R.layout.spinner_item, mainApp.book.listFont);
        adapterTarget.typeFont = typeFont;
        adapterTarget.setDropDownViewResource(R.layout.spinner_item);
        adapterTarget.notifyDataSetChanged();

        font.setAdapter(adapterTarget);

        // The popup background is inset by 6 dp-scaled pixels, with three times that at the
        // bottom. For example, a dpiMultiplier of 2 gives 12 px on three sides and 36 px at the
        // bottom.
        int p = (int)(6 * mainApp.dpiMultiplier);
        APIWrap.setPopupBackgroundDrawableForSpinner(font, new InsetDrawable(mainApp.pref.getRadiusDrawable(false), p, p, p, p * 3));

        // The initial selection is set before the listener is attached. Any later report of that
        // same selection is filtered by the font compare at the end.
        setInitFontSpinnerValue(font);

        ViewCompat.setBackgroundTintList(font, ColorStateList.valueOf(menuTextColor));

        ((Spinner)font).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position,
                                       long id) {
                // With no item view there is nothing to recolor, and the whole update is skipped,
                // including storing the font.
                if (view == null) {
                    return;
                }
                ((TextView)view).setTextColor(menuTextColor);
                ((FontArrayAdapter)parent.getAdapter()).selNum = position;
                // Adapter items must be Strings. The cast fails otherwise.
                String newFont = (String)(parent.getAdapter().getItem(position));

                String oldFont = null;

                TPref pref = mainApp.pref;

                // cases are the ordinals of the font options in OPTIONS_TYPE
                switch (((FontArrayAdapter)parent.getAdapter()).typeFont.ordinal()) {
                    // The case numbers follow the declaration order of OPTIONS_TYPE, as in the
                    // integer switch. Cases 31 to 36 map one to one onto font_names[0..5].
                    case 31:
                        oldFont = pref.getActiveProfileFont1().font_names[0];
                        pref.getActiveProfileFont1().font_names[0] = newFont;
                        break;
                    case 32:
                        oldFont = pref.getActiveProfileFont1().font_names[1];
                        pref.getActiveProfileFont1().font_names[1] = newFont;
                        break;
                    case 33:
                        oldFont = pref.getActiveProfileFont1().font_names[2];
                        pref.getActiveProfileFont1().font_names[2] = newFont;
                        break;
                    case 34:
                        oldFont = pref.getActiveProfileFont1().font_names[3];
                        pref.getActiveProfileFont1().font_names[3] = newFont;
                        break;
                    case 35:
                        oldFont = pref.getActiveProfileFont1().font_names[4];
                        pref.getActiveProfileFont1().font_names[4] = newFont;
                        break;
                    case 36:
                        oldFont = pref.getActiveProfileFont1().font_names[5];
                        pref.getActiveProfileFont1().font_names[5] = newFont;
                        break;
                    // The status font belongs to options, not to the profile. The status views are
                    // re-measured, and the method returns before setNewProfile, so the book is not
                    // rebuilt.
                    case 37:
                        pref.options.statusFont1 = newFont;
                        TStatusView.updateDPISize(true);
                        mainApp.mainActivity.getHeader().requestLayout();
                        mainApp.mainActivity.getStatus().requestLayout();
                        mainApp.device.repaintStatus();
                        return;
                    // An unlisted type leaves oldFont null. That means setNewProfile always runs,
                    // even though no font was stored.
                    default:
                        oldFont = null;
                        break;
                }
                // The book is rebuilt only when the slot was empty or now holds a different name.
                // Re-selecting the current font leaves the profile untouched.
                if (oldFont == null || !newFont.contentEquals(oldFont)) {
                    mainApp.book.setNewProfile();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
