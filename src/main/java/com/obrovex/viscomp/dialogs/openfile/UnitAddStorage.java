/*
 * Builds a dialog that adds a new network storage entry or edits a stored one, with three storage
 * types offered in a spinner. When `setEditItem` has set an id before creation, `onCreateDialog`
 * loads that row; otherwise it uses defaults, or the saved bundle when being recreated. Text
 * watchers and listeners copy every edit into the fields. OK joins user and password as
 * "user:pass" and hands everything to `realAddStorage`, which adds or updates through
 * `mainApp.base`. `onSaveInstanceState` writes the same fields so a recreated dialog keeps unsaved
 * input.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.SwitchPlus;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.bookmarks.ListArrayAdapter;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;

public class UnitAddStorage extends TBaseDialog {
    private EditText editTitle;
    private EditText editHost;
    private EditText editPassword;
    private EditText editUser;

    private Button buttonOk;
    private ViewGroup groupView;
    private String title = null;
    private String host = null;
    private String user = null;
    private String pass = null;
    /**
     * Zero-based spinner index; the stored value is one higher (see `realAddStorage`).
     */
    private int storageType = 0;
    /**
     * Meaning follows the type: the switch label is the HTTP/1 option at index 0, the TLS option
     * at 1, and the parameter option at 2, where the switch is disabled.
     */
    private boolean useHTTP1 = true;
    /**
     * An id of -1 means a new entry is being added; any other value is the row that OK updates.
     */
    private long opdsId = -1;

    private Spinner storageTypeSpinner = null;
    private SwitchPlus checkHTTP1 = null;

    private ListArrayAdapter storageTypeAdapter = null;

    private TextView passLabel;
    /**
     * Count and time of recent taps on the password label, used to detect five quick taps.
     */
    private int passLabelCount = 0;
    private long passLabelTime = 0;

    private static final String SAVE1_NAME =        "start_name";
    private static final String SAVE1_HOST =        "start_host";
    private static final String SAVE1_USER =        "start_user";
    private static final String SAVE1_PASSWORD =    "start_password";
    private static final String SAVE1_TYPE =        "start_type";
    private static final String SAVE1_HTTP1 =       "start_http1";
    private static final String SAVE1_OPDS_ID =     "start_opds_id";

    @Override
    public String getTagDialog() {
        return "addstorage";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.addstorage;
    }

    /**
     * Returns the text after the first colon, so "bob:se:cret" gives "se:cret"; no colon, null or
     * empty input gives "".
     */
    private String getPass(String p) {
        if (p == null  || p.length() < 1) return "";

        int idx = p.indexOf(':');
        if (idx == -1) return "";

        return p.substring(idx + 1);
    }

    /**
     * Returns the text before the first colon, or the whole string when there is no colon, so
     * "bob:x" gives "bob" and "bob" gives "bob".
     */
    private String getUser(String p) {
        if (p == null  || p.length() < 1) return "";

        int idx = p.indexOf(':');
        if (idx == -1) return p;

        return p.substring(0, idx);
    }

    /**
     * OK is enabled only when both host and user are non-blank after trimming; title and password
     * may stay empty.
     */
    private boolean getStorageReady() {
        if (host == null) return false;
        if (user == null) return false;

        return host.trim().length() > 0 && user.trim().length() > 0;
    }

    /**
     * Fails on a null url; a blank title is replaced by the url. The spinner index is stored plus
     * one, so index 0 is saved as 1. An id of -1 adds a new entry, and any other id updates that
     * row. The result of the storage call is returned as is.
     */
    public static boolean realAddStorage(String itemTitle, String url, String pass, int storageType, boolean useHTTP1, long opdsId) {
        if (url == null) {
            return false;
        }

        if (itemTitle == null || itemTitle.trim().length() < 1) itemTitle = url;

        return opdsId == -1 ?
                mainApp.base.addNetworkStorage(itemTitle, url, pass, storageType + 1, useHTTP1)
                :
                mainApp.base.updateNetworkStorage(opdsId, itemTitle, url, pass, storageType + 1, useHTTP1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = initAll(R.layout.addstorage);

        dialogMayUseKeyboard1 = true;

        // A null bundle means a fresh dialog; otherwise the values typed before recreation are
        // restored, including `opdsId`, so an edit still updates its row.
        if (savedInstanceState == null) {
            if (opdsId != -1) {
                OPDSCatalogData catalogItem = mainApp.base.getOneOPDS(opdsId, 12);
                if (catalogItem != null) {
                    title = catalogItem.title;
                    if (title == null) title = "";
                    host = catalogItem.path;
                    if (host == null) host = "";
                    user = getUser(catalogItem.password);
                    pass = getPass(catalogItem.password);
                    // Reverses the plus-one applied when saving, turning a stored 1 back into
                    // spinner index 0.
                    storageType = catalogItem.proxyType1 - 1;
                    useHTTP1 = catalogItem.useHTTP1 != 0;
                } else {
                    // When the row cannot be loaded, the dialog falls back to adding a new entry,
                    // filled with the defaults below.
                    opdsId = -1;
                }
            }

            if (opdsId == -1) {
                title = "";
                host = "";
                user = "";
                pass = "";
                storageType = 0;
                useHTTP1 = true;
            }
        } else {
            title = savedInstanceState.getString(SAVE1_NAME);
            host = savedInstanceState.getString(SAVE1_HOST);
            user = savedInstanceState.getString(SAVE1_USER);
            pass = savedInstanceState.getString(SAVE1_PASSWORD);
            storageType = savedInstanceState.getInt(SAVE1_TYPE);
            useHTTP1 = savedInstanceState.getBoolean(SAVE1_HTTP1);
            opdsId = savedInstanceState.getLong(SAVE1_OPDS_ID);
        }

        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.settingsconfirm));

        Button button = customView.findViewById(R.id.buttonCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        APIWrap.setTooltipTextForButton(button, R.string.tooltip_cancel);

        editTitle = customView.findViewById(R.id.editname);
        editTitle.setText(title);
        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input is stored as "" rather than null, and other input is trimmed.
                if (s == null || s.length() == 0) {
                    title = "";
                } else {
                    title = s.toString().trim();
                }
            }
        });

        editHost = customView.findViewById(R.id.edithost);
        // The text is set before the watcher is attached, so no callback runs here while
        // `buttonOk` is still unassigned.
        editHost.setText(host);
        editHost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    host = "";
                } else {
                    host = s.toString().trim();
                }

                // Host is one of the two fields that decide whether OK is enabled, so the check is
                // rerun on every change.
                buttonOk.setEnabled(getStorageReady());
                setColorForView(buttonOk);
            }
        });

        buttonOk = customView.findViewById(R.id.buttonOk);
        buttonOk.setTag(null);
        buttonOk.setEnabled(getStorageReady());
        setColorForView(buttonOk);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(editHost);

                // With user "bob" and password "" this builds "bob:", which `getPass` reads back
                // as an empty password.
                String p = "";
                if (user != null) p += user;
                if (pass != null) p += ":" + pass;
                if (realAddStorage(title, host, p, storageType, useHTTP1, opdsId)) {
                    mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_storage_editstorage_ok);
                    close();
                    // After a successful save the dialog closes and the network storage list is
                    // opened.
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_networkstorage);
                } else {
                    mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_storage_editstorage_error);
                }
            }
        });
        APIWrap.setTooltipTextForButton(buttonOk, R.string.tooltip_ok);

        editUser = customView.findViewById(R.id.edituser);
        editUser.setText(user);
        editUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    user = "";
                } else {
                    user = s.toString().trim();
                }

                buttonOk.setEnabled(getStorageReady());
                setColorForView(buttonOk);
            }
        });

        editPassword = customView.findViewById(R.id.editpassword);
        editPassword.setText(pass);
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    pass = "";
                } else {
                    // Unlike the other fields, the password is not trimmed, so leading and
                    // trailing spaces are kept.
                    pass = s.toString();
                }
            }
        });

        checkHTTP1 = customView.findViewById(R.id.switch1);
        switch (storageType) {
            case 0:
                checkHTTP1.setText(R.string.setting_common_sync_webdavhttp1);
                break;
            case 1:
                checkHTTP1.setText(R.string.setting_common_sync_ftptls);
                break;
            default:
                checkHTTP1.setText(R.string.setting_common_sync_sftpparam);
                break;
        }
        checkHTTP1.setChecked(useHTTP1);
        checkHTTP1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useHTTP1 = isChecked;
            }
        });
        // The switch is disabled for the third type (index 2).
        checkHTTP1.setEnabled(storageType != 2);

        String[] types = new String[] {
                getString(R.string.setting_common_sync_webdav),
                getString(R.string.setting_common_sync_ftp),
                getString(R.string.setting_common_sync_sftp)};

        storageTypeAdapter = new ListArrayAdapter(getContext(), R.layout.spinner_item, types, this.menuTextColor);
        storageTypeSpinner = customView.findViewById(R.id.spinnerType);
        if (spinnerTouch1 != null) storageTypeSpinner.setOnTouchListener(spinnerTouch1);
        storageTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
        APIWrap.setPopupBackgroundDrawableForSpinner(storageTypeSpinner, mainApp.pref.getRadiusDrawable(false));
        ViewCompat.setBackgroundTintList(storageTypeSpinner, ColorStateList.valueOf(this.menuTextColor));
        storageTypeAdapter.notifyDataSetChanged();

        storageTypeSpinner.setAdapter(storageTypeAdapter);
        // An index outside the adapter range, for example from a stored row, falls back to the
        // first type.
        storageTypeSpinner.setSelection(storageType >= 0 && storageType < storageTypeAdapter.getCount() ? storageType : 0);
        storageTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the initial selection. When the position equals the
                // current type, nothing is reset, so a loaded or restored switch state survives.
                if (storageType != position) {
                    storageType = position;
                    checkHTTP1.setEnabled(position != 2);
                    // Changing the type resets the switch: it is checked only for index 0.
                    checkHTTP1.setChecked(position == 0);
                    switch (storageType) {
                        case 0:
                            checkHTTP1.setText(R.string.setting_common_sync_webdavhttp1);
                            break;
                        case 1:
                            checkHTTP1.setText(R.string.setting_common_sync_ftptls);
                            break;
                        default:
                            checkHTTP1.setText(R.string.setting_common_sync_sftpparam);
                            break;
                    }
                    setColorForView(checkHTTP1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        passLabel = customView.findViewById(R.id.labelpassword);
        passLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap 1000 ms or more after the previous one resets the count to 0, and a
                // quicker tap raises it. The very first tap counts because `passLabelTime` is 0.
                // Taps at 0, 200, 400, 600 and 800 ms reach 5, which switches the password field's
                // transformation and input type.
                long l = System.currentTimeMillis();
                if (l - passLabelTime >= 1000 && passLabelTime != 0) {
                    passLabelCount = 0;
                } else
                    passLabelCount++;

                passLabelTime = l;

                if (passLabelCount >= 5) {
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            }
        });

        groupView = customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(groupView);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys must match those read in `onCreateDialog` when the bundle is not null.
        outState.putString(SAVE1_NAME, title);
        outState.putString(SAVE1_HOST, host);
        outState.putString(SAVE1_USER, user);
        outState.putString(SAVE1_PASSWORD, pass);
        outState.putInt(SAVE1_TYPE, storageType);
        outState.putBoolean(SAVE1_HTTP1, useHTTP1);
        outState.putLong(SAVE1_OPDS_ID, opdsId);
    }

    /**
     * Must be called before the dialog is created, because `onCreateDialog` reads the id only when
     * no saved state exists.
     */
    public void setEditItem(long id) {
        this.opdsId = id;
    }
}
