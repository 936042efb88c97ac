package com.obrovex.viscomp.dialogs.settings;

import android.content.res.ColorStateList;
import android.graphics.drawable.InsetDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.viscomp.dialogs.TBaseDialog;

/**
 * Settings-dialog base whose spinners and text fields write straight into mainApp.pref on each
 * change.
 */
public class TBaseSettingDialog extends TBaseDialog {

    protected void initSpinnerForPathAdapter(Spinner spinner, OPTIONS_TYPE typeOfPath) {
        PathArrayAdapter adapter = new PathArrayAdapter(getContext(), R.layout.spinner_item, mainApp.device.listPath, typeOfPath);
        adapter.typePath = typeOfPath;

        adapter.setDropDownViewResource(R.layout.spinner_item);
        adapter.notifyDataSetChanged();
        spinner.setAdapter(adapter);
        // Initial selection needs the adapter set first.
        setInitPathSpinnerValue(spinner);

        // Popup inset is 6 scaled by dpiMultiplier, truncated; at 1.5 that is 9 px on three sides
        // and 27 px at the bottom.
        int icrp = (int)(6 * mainApp.dpiMultiplier);
        APIWrap.setPopupBackgroundDrawableForSpinner(spinner, new InsetDrawable(mainApp.pref.getRadiusDrawable(false), icrp, icrp, icrp, icrp * 3));

        ViewCompat.setBackgroundTintList(spinner, ColorStateList.valueOf(menuTextColor));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int selNum, long id) {
                // Spinner may report a selection with no view; then neither the selection nor the
                // option is recorded.
                if (selectedView == null)
                    return;

                ((TextView) selectedView).setTextColor(spinner.isEnabled() ? menuTextColor : menuDisableColor);
                ((PathArrayAdapter)parent.getAdapter()).selNum = selNum;

                // option ordinals: 256 - OPDS download path, 257 - custom library path
                if (selNum == 0) {
                    // These cases depend on the enum's declaration order; adding or moving an
                    // OPTIONS_TYPE constant before them sends the value to the wrong option or to
                    // none.
                    switch (typeOfPath.ordinal()) {
                        case 256:
                            mainApp.pref.options.opdsDownloadPath1 = null;
                            break;
                        case 257:
                            mainApp.pref.options.libraryCustomPath = null;
                            break;
                    }
                } else
                    switch (typeOfPath.ordinal()) {
                        case 256:
                            mainApp.pref.options.opdsDownloadPath1 = (String) parent.getAdapter().getItem(selNum);
                            break;
                        case 257:
                            mainApp.pref.options.libraryCustomPath = (String) parent.getAdapter().getItem(selNum);
                            break;
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    protected void initSpinnerForSkinAdapter(Spinner spinner, OPTIONS_TYPE typeSkin, BaseAdapter bAdapter) {
        SkinArrayAdapter adapter = new SkinArrayAdapter(getContext(), R.layout.spinner_item,
                typeSkin == OPTIONS_TYPE.skin_one ? mainApp.device.listSkinOne1 : mainApp.device.listSkinTwo1);
        adapter.typeSkin = typeSkin;

        adapter.setDropDownViewResource(R.layout.spinner_item);
        adapter.notifyDataSetChanged();
        spinner.setAdapter(adapter);
        setInitSkinSpinnerValue(spinner);

        int icrp = (int)(6 * mainApp.dpiMultiplier);
        APIWrap.setPopupBackgroundDrawableForSpinner(spinner, new InsetDrawable(mainApp.pref.getRadiusDrawable(false), icrp, icrp, icrp, icrp * 3));

        ViewCompat.setBackgroundTintList(spinner, ColorStateList.valueOf(menuTextColor));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int selNum, long id) {
                if (selectedView == null)
                    return;

                ((TextView) selectedView).setTextColor(menuTextColor);
                ((SkinArrayAdapter)parent.getAdapter()).selNum = selNum;

                // The old value must be read before the setter overwrites it, or the change test
                // below always sees the new value.
                String OldValue = null;

                String value;
                if (selNum == 0) {
                    value = null;
                } else {
                    value = (String) parent.getAdapter().getItem(selNum);
                }

                // option ordinals: 29 - one page skin, 30 - two pages skin
                switch (((SkinArrayAdapter)parent.getAdapter()).typeSkin.ordinal()) {
                    case 29:
                        OldValue = mainApp.pref.getSkinOnePage();
                        mainApp.pref.setSkinOnePage(value);
                        break;
                    case 30:
                        OldValue = mainApp.pref.getSkinTwoPage();
                        mainApp.pref.setSkinTwoPage(value);
                        break;
                }

                // A changed non-null skin rebuilds the profile; switching to row 0 (null) rebuilds
                // only if a skin was set before; null to null does nothing.
                if (value != null) {
                    if (OldValue == null || !OldValue.contentEquals(value)) {
                        // Skin names are matched exactly and case-sensitively; any other name
                        // keeps the current background mode but still rebuilds the profile below.
                        if ("CoolReader_Texture.jpg".contentEquals(value)) {
                            int bm = mainApp.pref.getBackgroundMode();
                            // Clears the two low bits of the background mode and keeps the rest;
                            // for example 7 (binary 111) becomes 4 (binary 100).
                            bm &= ~3;
                            mainApp.pref.setBackgroundMode(bm);
                            // Refreshes the background-mode list so it shows the mode just
                            // changed.
                            bAdapter.notifyDataSetChanged();
                        } else {
                            if ("MarbleDay_texture.png".contentEquals(value) ||
                                    "DefaultDay_texture.png".contentEquals(value) ||
                                    "DefaultDay_OnePage.png".contentEquals(value) ||
                                    "DefaultDay_TwoPages.png".contentEquals(value)) {
                                int bm = mainApp.pref.getBackgroundMode();
                                bm &= ~3;
                                // Sets the two low bits to 2 after clearing them; for example 5
                                // (binary 101) becomes 6 (binary 110).
                                bm |= 2;
                                mainApp.pref.setBackgroundMode(bm);
                                bAdapter.notifyDataSetChanged();
                            }
                            else if ("OldPaperDay_texture.png".contentEquals(value) ||
                                    "SandDay_texture.png".contentEquals(value) ||
                                    "SimpleDay_texture.png".contentEquals(value) ||
                                    "PargetingDay_texture.png".contentEquals(value) ||
                                    "DefaultNight_OnePage.png".contentEquals(value) ||
                                    "DefaultNight_TwoPages.png".contentEquals(value)) {
                                int bm = mainApp.pref.getBackgroundMode();
                                // Forces both low bits to 1 without clearing first; for example 4
                                // becomes 7.
                                bm |= 3;
                                mainApp.pref.setBackgroundMode(bm);
                                bAdapter.notifyDataSetChanged();
                            }
                        }
                        mainApp.book.setNewProfile();
                    }
                } else if (OldValue != null) {
                    mainApp.book.setNewProfile();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    void initStringValue(EditText edit, OPTIONS_TYPE typeOfString) {
        // The field is filled before the watcher is attached, so the initial text does not write
        // back into the preferences.
        setInitStringValue(edit, typeOfString);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke stores trimmed text, so surrounding spaces are dropped,
                // passwords included, and whitespace-only input stores an empty string.
                String txt = s.toString().trim();
                // ordinals of the sync settings options
                switch (typeOfString.ordinal()) {
                    case 492:
                        mainApp.pref.intopt.syncName = txt;
                        break;
                    case 493:
                        mainApp.pref.intopt.syncWebDAVAddr1 = txt;
                        break;
                    case 494:
                        mainApp.pref.intopt.syncWebDAVName = txt;
                        break;
                    case 495:
                        mainApp.pref.intopt.syncWebDAVPass = txt;
                        break;
                    case 496:
                        mainApp.pref.intopt.syncFTPAddr = txt;
                        break;
                    case 497:
                        mainApp.pref.intopt.syncFTPName = txt;
                        break;
                    case 498:
                        mainApp.pref.intopt.syncFTPPass = txt;
                        break;
                    case 499:
                        mainApp.pref.intopt.syncSFTPAddr = txt;
                        break;
                    case 500:
                        mainApp.pref.intopt.syncSFTPName = txt;
                        break;
                    case 501:
                        mainApp.pref.intopt.syncSFTPPass = txt;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
