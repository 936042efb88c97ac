/*
 * Dialog for adding or editing an OPDS catalog entry with host, login, password, proxy address and
 * proxy type. setEditItem picks a stored entry to edit before the dialog is shown. onCreateDialog
 * fills the fields from the store, from saved instance state after recreation, or with blanks, and
 * the text watchers and the spinner keep the fields in step with the views. The Ok button joins
 * user and password as "user:pass" and passes everything to realAddOPDS, which adds or updates the
 * stored catalog. On success the dialog closes and the OPDS view is reopened.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.bookmarks.ListArrayAdapter;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;

public class UnitAddOPDS extends TBaseDialog {

    private final static String SAVE_HOST = "start_host";
    private final static String SAVE_USER = "start_user";
    private final static String SAVE_PASS = "start_pass";
    private final static String SAVE_PROXYADR = "start_proxy_address";
    private final static String SAVE_PROXYTYPE = "start_proxy_type";
    private final static String SAVE_OPDS_ID = "start_opds_id";

    private String host = null;
    private String user = null;
    private String pass = null;
    private String proxy = null;
    private int proxyType = 0;

    /**
     * Id of the stored catalog being edited, or -1 to add a new one. It is also saved in instance
     * state so edit mode survives recreation.
     */
    private long opdsId = -1;

    private TextView passLabel;
    private EditText editHost;
    private EditText editUser;
    private EditText editPass;
    private EditText editProxyPort;
    private ViewGroup groupView;

    private Spinner proxyTypeSpinner = null;
    private ListArrayAdapter proxyTypeAdapter = null;

    private  Button buttonOk;

    /**
     * Returns everything after the first ':' of a stored "user:pass" value, so "ab:c:d" gives
     * "c:d". Null, empty or colon-free input gives "".
     */
    private String getPass(String s) {
        String res = "";

        if (s == null || s.length() < 1) return res;

        int i = s.indexOf(':');
        if (i == -1) return res;

        res = s.substring(i + 1);
        return res;
    }

    /**
     * Returns the part before the first ':'. Without a colon the whole value is the user name, so
     * "ab" gives "ab" and "ab:c" also gives "ab".
     */
    private String getUser(String s) {
        String res = "";

        if (s == null || s.length() < 1) return res;

        int i = s.indexOf(':');
        if (i == -1) return s;

        res = s.substring(0, i);
        return res;
    }

    @Override
    public String getTagDialog() {
        return "addopds";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.addopds;
    }

    public static boolean realAddOPDS(String host_, String user_, String proxy_, int proxyType, long item) {
        if (host_ != null) {
            String l = AlUnicode.toLower(host_.trim());
            if (!(l.startsWith("http://") || l.startsWith("https://"))) {
                host_ = "http://" + host_;
            }

            if (item == -1) {
                return mainApp.base.addNetworkOPDS(host_, user_, proxy_, proxyType);
            } else {
                return mainApp.base.updateNetworkOPDS(item, host_, user_, proxy_, proxyType);
            }
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = initAll(R.layout.addopds);
        dialogMayUseKeyboard1 = true;

        if (savedInstanceState == null) {
            // When getOneOPDS returns null the dialog falls back to add mode, so the blank
            // defaults below apply.
            if (opdsId != -1) {
                OPDSCatalogData o = mainApp.base.getOneOPDS(opdsId, 2);
                if (o != null) {
                    host = o.path;
                    if (host == null)
                        host = "";
                    // The stored password field holds login and password together and is split
                    // here.
                    user = getUser(o.password);
                    pass = getPass(o.password);
                    proxy = o.proxy;
                    if (proxy == null)
                        proxy = "";
                    proxyType = o.proxyType1;
                } else
                    opdsId = -1;
            }
            if (opdsId == -1) {
                host = "";
                user = "";
                pass = "";
                proxy = "";
                proxyType = 0;
            }
        } else {
            // After recreation the typed values and the edited id come from the bundle written by
            // onSaveInstanceState, because the fields start over at their defaults.
            host = savedInstanceState.getString(SAVE_HOST);
            user = savedInstanceState.getString(SAVE_USER);
            pass = savedInstanceState.getString(SAVE_PASS);
            proxy = savedInstanceState.getString(SAVE_PROXYADR);
            proxyType = savedInstanceState.getInt(SAVE_PROXYTYPE);
            opdsId = savedInstanceState.getLong(SAVE_OPDS_ID);
        }

        setColorForViewGroup(customView.findViewById(R.id.settingsconfirm));

        View button = customView.findViewById(R.id.buttonCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        APIWrap.setTooltipTextForButton(button, R.string.tooltip_cancel);

        editHost = customView.findViewById(R.id.edithost);
        // Text is set before the watcher is attached because the watcher uses buttonOk, which is
        // only looked up further down. A text change before that point would hit a null button.
        editHost.setText(host);
        editHost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean need = false;

                if (s == null || s.length() == 0) {
                    host = "";
                    need = false;
                } else {
                    host = s.toString().trim();
                    if (host.length() > 0)
                        need = true;
                }

                // The enabled state and its color change only when the trimmed host switches
                // between blank and non-blank.
                if (need != buttonOk.isEnabled()) {
                    buttonOk.setEnabled(need);
                    setColorForView(buttonOk);
                }
            }
        });

        buttonOk = customView.findViewById(R.id.buttonOk);
        buttonOk.setTag(null);
        // The initial state follows the same rule as the host watcher, so Ok starts disabled for a
        // new entry.
        buttonOk.setEnabled(host != null && host.trim().length() > 0);
        setColorForView(buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(editHost);

                // Builds "user:pass"; with both fields empty the result is ":", and a user with no
                // password gives "user:".
                String login_password = "";
                if (user != null)
                    login_password += user;

                if (pass != null)
                    login_password += ":" + pass;

                // On success the dialog closes before the OPDS command runs, so the catalog view
                // opens after this dialog is gone. On failure the dialog stays open with the typed
                // values.
                if (realAddOPDS(host, login_password, proxy, proxyType, opdsId)) {
                        mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_opds_editopds_ok);
                    close();
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_opds);
                } else {
                    mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_opds_editopds_error);
                }
            }
        });
        APIWrap.setTooltipTextForButton(buttonOk, R.string.tooltip_ok);

        editUser = customView.findViewById(R.id.edituser);
        editUser.setText(user);
        editUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0)
                    user = "";
                else
                    user = s.toString().trim();
            }
        });

        editPass = customView.findViewById(R.id.editpassword);
        editPass.setText(pass);
        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the other fields, the password is kept untrimmed, so leading or trailing
                // spaces stay part of it.
                if (s == null || s.length() == 0)
                    pass = "";
                else
                    pass = s.toString();
            }
        });


        editProxyPort = customView.findViewById(R.id.editproxy);
        editProxyPort.setText(proxy);
        editProxyPort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0)
                    proxy = "";
                else
                    proxy = s.toString().trim();
            }
        });

        // Proxy type labels come from a separate string array on Android 6.0 (API 23) and later.
        // The stored proxyType is used as a position into whichever array is shown.
        proxyTypeAdapter = new ListArrayAdapter(getContext(), R.layout.spinner_item, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? mainApp.globalRes.getStringArray(R.array.opds_proxy_typesstr_23)
                : mainApp.globalRes.getStringArray(R.array.opds_proxy_typesstr), menuTextColor);
        proxyTypeSpinner = customView.findViewById(R.id.spinnerType);
        if (spinnerTouch1 != null)
            proxyTypeSpinner.setOnTouchListener(spinnerTouch1);
        proxyTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
        APIWrap.setPopupBackgroundDrawableForSpinner(proxyTypeSpinner, mainApp.pref.getRadiusDrawable(false));
        ViewCompat.setBackgroundTintList(proxyTypeSpinner, ColorStateList.valueOf(menuTextColor));

        proxyTypeAdapter.notifyDataSetChanged();
        proxyTypeSpinner.setAdapter(proxyTypeAdapter);
        // An out-of-range stored type falls back to position 0 so that setSelection gets a valid
        // index.
        proxyTypeSpinner.setSelection((proxyType >= 0 && proxyType < proxyTypeAdapter.getCount() ? proxyType : 0));
        proxyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // proxyType is the spinner position, and that position is what realAddOPDS stores.
                proxyType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        passLabel = customView.findViewById(R.id.labelpassword);
        passLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts quick taps on the password label. The first tap ever, or one within 1000
                // ms of the previous tap, adds one; a slower tap resets the count to 0. So five
                // quick taps in a fresh dialog switch the field, but after a pause it takes one
                // resetting tap plus five quick ones.
                long now = System.currentTimeMillis();
                if (now - passLabelTime < 1000 || passLabelTime == 0)
                    passLabelCount++;
                else
                    passLabelCount = 0;
                passLabelTime = now;

                // Once reached, the count is not reset, so every later quick tap applies the
                // password transformation and the visible-password input type again.
                if (passLabelCount >= 5) {
                    editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                }
            }
        });

        groupView = customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(groupView);

        return result;
    }

    /**
     * Tap counter and last tap time for the password label. They are not saved, so recreation
     * starts the count over.
     */
    private int passLabelCount = 0;
    private long passLabelTime = 0;


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_HOST, host);
        outState.putString(SAVE_USER, user);
        outState.putString(SAVE_PASS, pass);
        outState.putString(SAVE_PROXYADR, proxy);
        outState.putInt(SAVE_PROXYTYPE, proxyType);
        outState.putLong(SAVE_OPDS_ID, opdsId);
    }

    /**
     * Must be called before the dialog is created to open it in edit mode. After recreation the id
     * comes from saved state instead.
     */
    public void setEditItem(long item) {
        opdsId = item;
    }
}
