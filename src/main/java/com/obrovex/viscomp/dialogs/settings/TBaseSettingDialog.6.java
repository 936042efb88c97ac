package com.obrovex.viscomp.dialogs.settings;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.TBaseDialog;

/**
 * Settings dialog base whose load* methods bind one option row; many branches are keyed on
 * OPTIONS_TYPE ordinals, so reordering that enum changes what each branch handles.
 */
public class TBaseSettingDialog extends TBaseDialog {

    /**
     * The label and button are bound only on the init pass; later passes return the row unchanged.
     */
    public ViewGroup loadAction(boolean init, ViewGroup a, int ir, final OPTIONS_TYPE ot, BaseAdapter listSource) {
        if (init) {
            ((TextView) a.findViewById(R.id.label1)).setText(ir);

            initAction((Button) a.findViewById(R.id.buttonAction), ot, listSource);
        }

        return a;
    }

    public ViewGroup loadActionList(boolean init, ViewGroup a, int ir, final OPTIONS_TYPE ot, BaseAdapter listSource) {
        Button b = (Button) a.findViewById(R.id.buttonAction);
        Spinner s = (Spinner) a.findViewById(R.id.spinner1);

        // Label and list wiring happen once, but button enablement below is recomputed on every
        // pass so it follows profile changes.
        if (init) {
            ((TextView) a.findViewById(R.id.label1)).setText(ir);

            initActionList(s, b, ot, listSource);
        }

        // Ordinals outside 0..2 leave the button state as it was.
        switch (ot.ordinal()) {
            case 0:
                b.setEnabled(true);
                setSettingsColorForView(b,false);
                break;
            case 1:
                // Profile numbers are 1-based, so profile 1 checks existProfile[0].
                b.setEnabled(mainApp.pref.tempProfile.existProfile[mainApp.pref.tempProfile.profile_load1-1]);
                setSettingsColorForView(b,false);
                break;
            case 2:
                // Clearing is refused for the last loaded profile and for a slot that holds no
                // profile.
                b.setEnabled(mainApp.pref.intopt.lastLoadedProfile.getValue() != mainApp.pref.tempProfile.profile_clear1 && mainApp.pref.tempProfile.existProfile[mainApp.pref.tempProfile.profile_clear1-1]);
                setSettingsColorForView(b,false);
                break;
        }

        return a;
    }

    public Switch loadBoolean(boolean init, int r, int ir, final OPTIONS_TYPE ot, ListSettingsBaseType.isOptionsEnabled en, final BaseAdapter listSource) {
        // The int-id overloads find the row container inside customView by id and delegate to the
        // ViewGroup variant.
        return loadBoolean(init, (ViewGroup) customView.findViewById(r), ir, ot, en, listSource);
    }

    public ViewGroup loadColor(boolean init, int r, int ir, final OPTIONS_TYPE ot, ListSettingsBaseType.isOptionsEnabled en, final BaseAdapter listSource) {
        return loadColor(init, (ViewGroup) customView.findViewById(r), ir, ot, en, listSource);
    }

    public ViewGroup loadFloat(boolean init, int r, int ir, final OPTIONS_TYPE ot, float min, float max, int divider) {
        return loadFloat(init, (ViewGroup) customView.findViewById(r), ir, ot, min, max, divider);
    }

    public ViewGroup loadInteger(boolean init, int r, int ir, final OPTIONS_TYPE ot, int min, int max, int divider) {
        return loadInteger(init, (ViewGroup) customView.findViewById(r), ir, ot, min, max, divider);
    }

    /**
     * A null value blanks all three views so a reused row shows nothing stale.
     */
    public ViewGroup loadSearchResult(boolean init, ViewGroup l, ListSettingsBaseType value) {

        TextView n = (TextView) l.findViewById(R.id.label1);
        TextView d = (TextView) l.findViewById(R.id.label2);
        MenuButton b = (MenuButton) l.findViewById(R.id.expandable_icon);

        if (value != null) {
            n.setText(value.title);
            if (value.kind == ListSettingsBaseType.OPTIONS_SHORT.tDir)
                b.setText(R.string.font_icon_folder);
            else
                b.setText(R.string.font_icon_settings);

            // The path lists ancestors only, root first, always starting and ending with "/"; with
            // parents A (root) and B it reads "/A/B/", and a top-level item gets just "/".
            String tDesc = "/";

            while (value.parent != null) {
                value = value.parent;
                tDesc = "/" + getString(value.title) + tDesc;
            }

            d.setText(tDesc);
        } else {
            n.setText(null);
            d.setText(null);
            b.setText(null);
        }

        return l;
    }

    public ViewGroup loadSpinnerForFont(boolean init, int r, int ir, final OPTIONS_TYPE ot) {
        return loadSpinnerForFont(init, (ViewGroup) customView.findViewById(r), ir, ot);
    }

    public ViewGroup loadSpinnerForList(boolean init, int r, int ir, final OPTIONS_TYPE ot, ListSettingsBaseType.isOptionsEnabled en, BaseAdapter listSource) {
        return loadSpinnerForList(init, (ViewGroup) customView.findViewById(r), ir, ot, en, listSource);
    }

    public ViewGroup loadSpinnerForPath(boolean init, ViewGroup a, int ir, final OPTIONS_TYPE ot, ListSettingsBaseType.isOptionsEnabled en) {
        Spinner s = (Spinner)a.findViewById(R.id.spinner1);
        if (s != null && spinnerTouch1 != null)
            s.setOnTouchListener(spinnerTouch1);

        TextView l = (TextView)a.findViewById(R.id.label1);
        // A null predicate means the option is always enabled.
        final boolean enabl = (en == null || en.isEnabled());
        l.setEnabled(enabl);
        s.setEnabled(enabl);
        l.setEnabled(enabl);

        return loadSpinnerForPath(init, a, ir, ot);
    }

    public ViewGroup loadSpinnerForSkin(boolean init, int r, int ir, final OPTIONS_TYPE ot, BaseAdapter listSource) {
        return loadSpinnerForSkin(init, (ViewGroup) customView.findViewById(r), ir, ot, listSource);
    }

    public ViewGroup loadString(boolean init, int r, int ir, final OPTIONS_TYPE ot) {
        return loadString(init, (ViewGroup) customView.findViewById(r), ir, ot);
    }

    public ViewGroup loadText(boolean init, ViewGroup a, OPTIONS_TYPE ot) {
        TextView tv = (TextView) a.findViewById(R.id.label1);
        // Only ordinals 13 and 14 set text; any other type leaves the label untouched.
        switch (ot.ordinal()) {
            case 13:
                String s = "v" + TBaseDialog.getApplicationFingerprint(getContext()) + "<br>" + getString(R.string.aboutApp);
                // Memory and device probes are caught so the about text still appears; a failure
                // midway keeps the lines added before it.
                try {
                    Runtime info = Runtime.getRuntime();
                    // Byte counts shift right by 10 to give KiB, e.g. 268435456 >> 10 = 262144.
                    s += String.format("<br>Memory: %d/%d/%d", info.maxMemory() >> 10, info.freeMemory() >> 10, info.totalMemory() >> 10);

                    if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                        s += "<br>Backlight: " + (mainApp.device.supportBackLight ? "1" : "0");
                        s += "<br>SnowField: " + (mainApp.device.eink.isDeviceRegalSupport ? "1" : "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mainApp.device.supportTTS) {
                    s += "<br>TTS: 1";
                }
                if (mainApp.device.supportAccelerometer) {
                    s += "<br>Accelerometer: 1";
                }
                if (mainApp.device.supportOrientation) {
                    s += "<br>G-Sensor: 1";
                }
                if (!mainApp.device.supportTouch) {
                    s += "<br>Touch: 0";
                }

                s += "<br>" + mainApp.device.getDeviceInfo();
                s += "<br>" + mainApp.device.getDeviceBrand();
                try {
                    s += "<br>" + mainApp.device.getDPScreenSize();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                s = s + "<br><br>" + getString(R.string.message_reading_time) + ": " + finit.getFormattedInterval(mainApp.pref.intopt.allReadTime1, false);
                // The TTS total is shown only once some TTS time has been recorded.
                if (mainApp.pref.intopt.allTTSTime > 0L) {
                    s = s + "<br><br>" + getString(R.string.message_tts_time) + ": " + finit.getFormattedInterval(mainApp.pref.intopt.allTTSTime, false);
                }
                tv.setText(Html.fromHtml(s));
                break;
            case 14:
                tv.setText(Html.fromHtml(getString(R.string.aboutCode)));
                break;
        }
        return a;
    }

    /**
     * Maps a color option to its stored value; unmapped types give 0.
     */
    protected int realReadColor(OPTIONS_TYPE type) {
        int savedColor = 0;

        switch (type.ordinal()) {
            case 15:
                savedColor = mainApp.pref.getTextColor();
                break;
            case 16:
                savedColor = mainApp.pref.getBackColor();
                break;
            case 17:
                savedColor = mainApp.pref.getLinkColor();
                break;
            case 18:
                savedColor = mainApp.pref.getFLetColor();
                break;
            case 19:
                savedColor = mainApp.pref.getStatusColor();
                break;
            case 20:
                savedColor = mainApp.pref.getStatusBackColor1(true);
                break;
            case 21:
                savedColor = mainApp.pref.getLineColor();
                break;
            case 22:
                savedColor = mainApp.pref.getTitleColor();
                break;
            case 23:
                savedColor = mainApp.pref.getBoldColor();
                break;
            case 24:
                savedColor = mainApp.pref.getItalicColor();
                break;
            case 25:
                savedColor = mainApp.pref.getBoldItalicColor();
                break;
            case 26:
                savedColor = mainApp.pref.getCodeColor();
                break;
            case 27:
                // Ordinals 27 and 28 read the two selectionColor entries, index 0 and 1.
                savedColor = mainApp.pref.profile.selectionColor[0];
                break;
            case 28:
                savedColor = mainApp.pref.profile.selectionColor[1];
                break;
        }

        return savedColor;
    }

    protected void setInitColorValue(final EditText l, OPTIONS_TYPE ot) {
        int c = realReadColor(ot);
        l.setText(colorToHex(c));
        // The hint uses the disabled menu color so an empty field reads as inactive.
        l.setHintTextColor(menuDisableColor);
    }

    void setInitIntegerValue(final EditText l, OPTIONS_TYPE ot) {
        l.setText(Integer.toString(getCurrentInteger(ot)));
    }

    void setInitFloatValue(final EditText l, OPTIONS_TYPE ot) {
        l.setText(Float.toString(getCurrentFloat(ot)));
    }

    /**
     * Selects the adapter entry matching the font stored for the adapter's font type.
     */
    void setInitFontSpinnerValue(Spinner s) {
        FontArrayAdapter fa = ((FontArrayAdapter) (s.getAdapter()));
        int t = 0;

        // Ordinals 31..36 map in order to font_names[0..5]; 37 uses the status font; other types
        // select position 0.
        switch (fa.typeFont.ordinal()) {
            case 31:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[0]);
                break;
            case 32:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[1]);
                break;
            case 33:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[2]);
                break;
            case 34:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[3]);
                break;
            case 35:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[4]);
                break;
            case 36:
                t = fa.getPosition(mainApp.pref.getActiveProfileFont1().font_names[5]);
                break;
            case 37:
                t = fa.getPosition(mainApp.pref.options.statusFont1);
                break;
        }

        // A negative position falls back to the first entry instead of being passed to
        // setSelection.
        s.setSelection(t >= 0 ? t : 0);
    }

}
