/*
 * Shows the application's settings as a browsable tree in a grid. Each visit rebuilds a
 * ListSettingsAdapter by filtering the flat ListSettingsBaseType.settingsList on parent index, and
 * the header shows a path or title with back and search controls. A search mode, held in a
 * SettingSearchData, replaces the tree with title matches and then lets the user browse from a
 * chosen match; Back or the header steps up one level at a time. On first creation the dialog
 * serializes the current preference objects into an app-level SettingBackupStorage, which the
 * Cancel button reads back in the same order and close() discards. Search state and the close
 * result survive recreation through the saved-instance Bundle.
 */
package com.obrovex.viscomp.dialogs.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.prefs.TAnimation;
import com.obrovex.prefs.TBookCSS;
import com.obrovex.prefs.TInternalOptions;
import com.obrovex.prefs.TOneProfile;
import com.obrovex.prefs.TOptions;
import com.obrovex.prefs.TScreenState;
import com.obrovex.prefs.TTaps;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TStatusView;
import com.obrovex.viscomp.TTapCommand;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class UnitSettings extends TBaseSettingDialog {
    /**
     * Bundle keys under which onSaveInstanceState stores the close result and the search state,
     * and onCreateDialog reads them back.
     */
    private static final String SAVE_RESULT_AFTER_CLOSE = "start_point";
    private static final String SEARCH_STR = "search_string";
    private static final boolean SUPPORT_SEARCH = true;

    private ListSettingsAdapter adapter;

    /**
     * Null outside search mode. While searching, index -1 means the result list is shown, any
     * other value is the index of the match being browsed, and level counts directory steps taken
     * below that match.
     */
    private SettingSearchData search = null;
    private EditText searchEdit;
    private Button headerIcon;
    private Button searchIcon;
    private TextView headerText;
    private ViewGroup mainLayout;

    /**
     * Re-filters on each edit, but only while the result list is on screen, so typing does nothing
     * once a match is being browsed.
     */
    private final TextWatcher searchEditListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (search != null && search.index == -1) {
                search.str = s.toString();
                initAdapter1(-1, -1);
            }
        }
    };

    /**
     * Shared by the header icon and the header text, so tapping either steps up one level just
     * like Back.
     */
    protected View.OnClickListener clickReturn = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            returnToUpDir();
        }
    };

    /**
     * Reused buffer for getParentPath; it is cleared before each build, so only the returned
     * String is kept.
     */
    private final StringBuilder headerStr = new StringBuilder();

    /**
     * Builds the row list for one screen. With search active, parent -1 gives the match list and
     * any other value gives that item's children, or the item alone if it is not a directory.
     * Without search, parent 0 gives top-level items and any other value gives that item's
     * children.
     */
    private ListSettingsAdapter getAdapter1(int parent) {
        ArrayList<ListSettingsBaseType> resArr = new ArrayList<ListSettingsBaseType>();

        if (search != null) {
            if (parent == -1) {
                // Matching is a case-insensitive substring test on the shown title: typing "font"
                // upper-cases to "FONT" and matches a title containing "Fonts". Plain-text rows
                // are skipped.
                if (search.str.length() > 0) {
                    String ss = AlUnicode.toUpper(search.str);

                    for (int i = 0; i < ListSettingsBaseType.settingsList.size(); i++) {
                        ListSettingsBaseType dd0 =ListSettingsBaseType.settingsList.get(i);

                        if (dd0.kind != ListSettingsBaseType.OPTIONS_SHORT.tSimpleText) {
                            String ddd = AlUnicode.toUpper(getString(dd0.title));

                            if (ddd.contains(ss)) {
                                // Each match is wrapped in a new tSearchRes row whose parent
                                // points at the real item, so the settingsList entries themselves
                                // are not changed.
                                ListSettingsBaseType dd = new ListSettingsBaseType();
                                dd.kind = ListSettingsBaseType.OPTIONS_SHORT.tSearchRes;
                                dd.parent = dd0;

                                resArr.add(dd);
                            }
                        }
                    }
                }

                // An empty query or no matches still yields one tSearchRes row with a null parent;
                // the click handler ignores that row, and it keeps adapter.getItem(0) valid.
                if (resArr.size() == 0) {
                    ListSettingsBaseType dd = new ListSettingsBaseType();
                    dd.kind = ListSettingsBaseType.OPTIONS_SHORT.tSearchRes;
                    dd.parent = null;

                    resArr.add(dd);
                }
            } else {
                // The item for index parent is read at list position parent - 1; for example,
                // index 5 reads position 4.
                ListSettingsBaseType dd0 =ListSettingsBaseType.settingsList.get(parent - 1);
                if (dd0.kind == ListSettingsBaseType.OPTIONS_SHORT.tDir) {

                    for (int i = 0; i < ListSettingsBaseType.settingsList.size(); i++) {
                        ListSettingsBaseType dd1 = ListSettingsBaseType.settingsList.get(i);

                        if (dd1.parent != null && dd1.parent.index == parent) {
                            ListSettingsBaseType dd = dd1;
                            resArr.add(dd);
                        }
                    }
                } else resArr.add(dd0);
            }
        } else {
            if (parent == 0) {
                for (int i = 0; i < ListSettingsBaseType.settingsList.size(); i++) {
                    ListSettingsBaseType dd =ListSettingsBaseType.settingsList.get(i);

                    if (dd.parent == null) {
                        resArr.add(dd);
                    }
                }

            } else {
                for (int i = 0; i < ListSettingsBaseType.settingsList.size(); i++) {
                    ListSettingsBaseType dd = ListSettingsBaseType.settingsList.get(i);

                    if (dd.parent != null && dd.parent.index == parent) {
                        resArr.add(dd);
                    }
                }

                // An index with no children, such as a leaf or a stale saved activeMenuItem, falls
                // back to the top level rather than showing an empty grid.
                if (resArr.size() == 0) {
                    return getAdapter1(0);
                }
            }
        }

        return new ListSettingsAdapter(getContext(), resArr, UnitSettings.this, mGrid);
    }

    /**
     * Builds a header path from the two levels above pm. If pm sits under "Fonts", which sits
     * under the top-level "Text", the grandparent has no parent and the result is "Text/Fonts".
     * One level deeper, the path gets a "../" prefix, so at most two titles are shown. Returns
     * null when pm or its parent is null.
     */
    private String getParentPath(ListSettingsBaseType pm) {
        if (pm != null && pm.parent != null) {
            headerStr.setLength(0);
            ListSettingsBaseType pm0 = pm.parent.parent;
            if (pm0 != null) {
                if (pm0.parent != null) {
                    headerStr.append("../");
                }
                headerStr.append(getString(pm0.title));
            }
            pm0 = pm.parent;
            if (pm0 != null) {
                if (pm0.parent != null) {
                    headerStr.append("/");
                }
                headerStr.append(getString(pm0.title));
            }

            return headerStr.toString();
        }

        return null;
    }

    /**
     * Swaps in the adapter for parent, then sets the header from the mode and from the first row.
     * select is the index of the item to highlight, or -1 for the first row.
     */
    private void initAdapter1(int parent, int select) {
        adapter = getAdapter1(parent);

            if (search != null) {
                // On the result list the edit field takes the header's place; the search icon and
                // the path are hidden.
                if (search.index == -1) {
                    searchIcon.setVisibility(View.INVISIBLE);
                    headerText.setVisibility(View.INVISIBLE);
                    searchEdit.setVisibility(View.VISIBLE);
                } else {
                    searchIcon.setVisibility(View.GONE);
                    headerText.setVisibility(View.VISIBLE);
                    searchEdit.setVisibility(View.INVISIBLE);

                    // While browsing a match, the first row's parents give the path shown.
                    ListSettingsBaseType pm = (ListSettingsBaseType)adapter.getItem(0);
                    headerText.setText(getParentPath(pm));
                }

                headerIcon.setText(R.string.font_icon_arrow_back);
            } else {
                // Only normal browsing records the current level. Because intopt is also part of
                // the backup snapshot, Cancel puts this position back as well.
                mainApp.pref.intopt.activeMenuItem = parent;

                searchEdit.setVisibility(View.INVISIBLE);
                headerText.setVisibility(View.VISIBLE);

                ListSettingsBaseType pm = (ListSettingsBaseType)adapter.getItem(0);
                // A first row with no parent means the top level, the only place the search button
                // is offered.
                if (pm.parent == null) {
                    searchIcon.setVisibility(View.VISIBLE);
                    headerText.setText(R.string.tooltip_menu_settings);
                    headerIcon.setText(R.string.font_icon_settings);
                } else {
                    searchIcon.setVisibility(View.GONE);
                    headerText.setText(getParentPath(pm));
                    headerIcon.setText(R.string.font_icon_arrow_back);
                }
            }
        // setAdapter must come before the selection search below, because the search walks the new
        // adapter's rows.
        mGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (select != -1) {
            int index = -1;

            for (int i = 0; i < adapter.getCount(); i++) {

                // A search result row is matched by its parent's index, any other row by its own
                // index.
                int t = (search != null && ((ListSettingsBaseType) adapter.getItem(i)).kind == ListSettingsBaseType.OPTIONS_SHORT.tSearchRes ? ((ListSettingsBaseType) adapter.getItem(i)).parent.index : ((ListSettingsBaseType) adapter.getItem(i)).index);
                if (t == select) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                mGrid.setSelection(index);
                return;
            }
        }
        // Reached when select is -1 or matches no row, so the grid starts at its first row.
        try {
            mGrid.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one level and highlights the item just left, so the user keeps their place.
     */
    private void returnToUpDir() {
        if (search != null) {
            // From the result list this hides the keyboard, moves focus to the grid and shows the
            // top level with the search state cleared.
            if (search.index == -1) {
                mGrid.requestFocus();
                hideKeyBoard(searchEdit);

                if (search.index != -1) {
                    search.index = -1;
                } else {
                    search = null;
                }
                initAdapter1(0, -1);
            } else {
                // While browsing a match, the first row's parents show how deep the view is below
                // the match.
                ListSettingsBaseType pm = (ListSettingsBaseType)adapter.getItem(0);

                int cp = search.index;

                // The view goes back to the result list, highlighting the match at cp, when the
                // shown rows are the match's own children, sit under a top-level item, or no
                // directory steps have been taken. Otherwise it goes up one directory and lowers
                // level.
                if (pm.parent.index == search.index || pm.parent.parent == null || search.level == 0) {
                    search.index = -1;
                    initAdapter1(-1, cp);
                } else {

                    if (search.level > 0) {
                        search.level--;
                    }
                    initAdapter1(pm.parent.parent.index, pm.parent.index);
                }
            }
        } else {
            // Outside search, the first row's parent is the directory being shown; at the top
            // level it is null and nothing happens.
            ListSettingsBaseType pm = ((ListSettingsBaseType)adapter.getItem(0)).parent;
            if (pm != null) {
                if (pm.parent == null) {
                    // A top-level directory returns to list 0; a deeper one returns to its own
                    // parent's children. Either way, the directory just left is highlighted.
                    initAdapter1(0, pm.index);
                } else {
                    initAdapter1(pm.parent.index, pm.index);
                }
            }
        }
    }

    public void setLastVersionNumber(float n) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // resultAfterClose and search are restored from these keys in onCreateDialog. The
        // preference snapshot itself lives in mainApp.appInstance, not in the Bundle.
        outState.putSerializable(SAVE_RESULT_AFTER_CLOSE, resultAfterClose);

        outState.putSerializable(SEARCH_STR, search);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void close() {
        // Drops the snapshot taken at creation, so after closing, the Cancel restore data is gone.
        if (mainApp.appInstance.settingStorage != null) mainApp.appInstance.settingStorage.clear();
        mainApp.appInstance.settingStorage = null;

        super.close();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    private long timeTapInfo = 0;
    private int countTapInfo = 0;

    @Override
    public boolean isAcceptKeyUp0(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the dialog only at the top level outside the result list. On the
                // result list, or any deeper level, it steps up instead.
                if (((ListSettingsBaseType)adapter.getItem(0)).parent == null && (search == null || search.index != -1)) {
                    close();
                } else returnToUpDir();
                return true;

            case KeyEvent.KEYCODE_MENU:
                close();
                return true;

            default:
                return super.isAcceptKeyUp0(keyCode);
        }
    }

    @Override
    protected void onClickCloseAndCommand() {
        // Saves the screen state before the base class closes and runs its command.
        mainApp.device.saveScreen();
        super.onClickCloseAndCommand();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The snapshot is taken only on a fresh start. On recreation the earlier one, kept
        // app-wide, is reused, so Cancel still restores the values from when the dialog first
        // opened.
        if (savedInstanceState == null) {
            try {
                mainApp.appInstance.settingStorage = new SettingBackupStorage();
                mainApp.appInstance.settingStorage.outBackupBA = new ByteArrayOutputStream();
                ObjectOutputStream osw = new ObjectOutputStream(mainApp.appInstance.settingStorage.outBackupBA);

                // The write order here must match the readObject order in the Cancel handler:
                // options, taps, profile, animation, screen, intopt, bookCSS.
                osw.writeObject(mainApp.pref.options);
                osw.writeObject(mainApp.pref.taps);

                // backgrounds are kept aside and not serialized with the profile
                mainApp.appInstance.settingStorage.outBackupBA_background_0 = mainApp.pref.profile.colors[0].colors.background;
                mainApp.appInstance.settingStorage.outBackupBA_backgroundTexture_0 = mainApp.pref.profile.colors[0].colors.backgroundTexture;
                mainApp.appInstance.settingStorage.outBackupBA_background_1 = mainApp.pref.profile.colors[1].colors.background;
                mainApp.appInstance.settingStorage.outBackupBA_backgroundTexture_1 = mainApp.pref.profile.colors[1].colors.backgroundTexture;
                // The four background fields are nulled just for the profile write and put back
                // right after, so the live profile is unchanged once serialization ends.
                mainApp.pref.profile.colors[0].colors.background = null;
                mainApp.pref.profile.colors[0].colors.backgroundTexture = null;
                mainApp.pref.profile.colors[1].colors.background = null;
                mainApp.pref.profile.colors[1].colors.backgroundTexture = null;


                // prf.colors and prf.fonts are left out of the stream too; afterwards they are
                // rebuilt from the active profile getters, not from saved copies.
                mainApp.pref.profile.prf.colors = null;
                mainApp.pref.profile.prf.fonts = null;

                osw.writeObject(mainApp.pref.profile);

                mainApp.pref.profile.colors[0].colors.background = mainApp.appInstance.settingStorage.outBackupBA_background_0;
                mainApp.pref.profile.colors[0].colors.backgroundTexture = mainApp.appInstance.settingStorage.outBackupBA_backgroundTexture_0;
                mainApp.pref.profile.colors[1].colors.background = mainApp.appInstance.settingStorage.outBackupBA_background_1;
                mainApp.pref.profile.colors[1].colors.backgroundTexture = mainApp.appInstance.settingStorage.outBackupBA_backgroundTexture_1;

                mainApp.pref.profile.prf.colors = mainApp.pref.getActiveProfileColor().colors;
                mainApp.pref.profile.prf.fonts = mainApp.pref.getActiveProfileFont1();

                osw.writeObject(mainApp.pref.animation);
                osw.writeObject(mainApp.pref.screen);
                osw.writeObject(mainApp.pref.intopt);
                osw.writeObject(mainApp.pref.bookCSS);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A fresh dialog starts with the normal close result and no search.
            resultAfterClose = TBaseDialog.SETTINGS_RESULT.normal;
            search = null;
        } else {
            resultAfterClose = (TBaseDialog.SETTINGS_RESULT)savedInstanceState.getSerializable(SAVE_RESULT_AFTER_CLOSE);

            search = (SettingSearchData)savedInstanceState.getSerializable(SEARCH_STR);
        }

        TTapCommand.setCommandLang();

        Dialog res = initAll(R.layout.settings);
        this.dialogMayUseKeyboard1 = true;

        mainLayout = (ViewGroup) customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(mainLayout);

        Button btn = (Button) customView.findViewById(R.id.buttonOk);
        if (btn != null) {
            btn.setTag(null);
            btn.setOnClickListener(clickCloseAndCommand);
        }
        APIWrap.setTooltipTextForButton(btn, R.string.tooltip_ok);

        btn = (Button) customView.findViewById(R.id.buttonCancel);
        btn.setText(R.string.font_icon_cancel);
        btn.setTag(null);
        // Cancel is usable only when a snapshot stream exists for it to read.
        btn.setEnabled(mainApp.appInstance.settingStorage != null && mainApp.appInstance.settingStorage.outBackupBA != null);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reads objects in the same order they were written at creation; a mismatch
                    // would make a cast fail and end in the error toast below.
                    ObjectInputStream osw = new ObjectInputStream(new ByteArrayInputStream(mainApp.appInstance.settingStorage.outBackupBA.toByteArray()));

                    mainApp.pref.options = (TOptions) osw.readObject();
                    mainApp.pref.taps = (TTaps) osw.readObject();
                    mainApp.pref.profile = (TOneProfile) osw.readObject();

                    // The stored profile had its backgrounds and prf fields nulled, so they are
                    // restored from the kept references and the active profile getters.
                    mainApp.pref.profile.colors[0].colors.background = mainApp.appInstance.settingStorage.outBackupBA_background_0;
                    mainApp.pref.profile.colors[0].colors.backgroundTexture = mainApp.appInstance.settingStorage.outBackupBA_backgroundTexture_0;
                    mainApp.pref.profile.colors[1].colors.background = mainApp.appInstance.settingStorage.outBackupBA_background_1;
                    mainApp.pref.profile.colors[1].colors.backgroundTexture = mainApp.appInstance.settingStorage.outBackupBA_backgroundTexture_1;
                    mainApp.pref.profile.prf.colors = mainApp.pref.getActiveProfileColor().colors;
                    mainApp.pref.profile.prf.fonts = mainApp.pref.getActiveProfileFont1();


                    mainApp.pref.animation = (TAnimation) osw.readObject();
                    mainApp.pref.screen = (TScreenState) osw.readObject();
                    mainApp.pref.intopt = (TInternalOptions) osw.readObject();
                    mainApp.pref.bookCSS = (TBookCSS) osw.readObject();

                    // After the preferences are replaced, the book, status, header and interface
                    // colors are refreshed so the old values show at once.
                    mainApp.book.updateHyphen();
                    mainApp.book.updateOptionsParameters();

                    mainApp.book.setNewProfile();
                    TStatusView.updateDPISize(true);
                    mainApp.book.updateServiceColors();

                    mainApp.mainActivity.getHeader().requestLayout();
                    mainApp.mainActivity.getStatus().requestLayout();

                    mainApp.mainActivity.visibleStatusHeader();

                    mainApp.device.repaintStatus();

                    APIWrap.changeInterfaceColor2(mainApp.mainActivity, mainApp.pref.options.statusBarUseMenuColor);

                    resultAfterClose = TBaseDialog.SETTINGS_RESULT.normal;
                    // close() clears the snapshot, so any later Cancel in another dialog would
                    // have nothing to read.
                    close();

                    mainApp.device.saveScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                    mainApp.device.showToast(mainApp.mainActivity, R.string.message_error_unknown);
                }
            }
        });
        APIWrap.setTooltipTextForButton(btn, R.string.tooltip_cancel);

        TextView tv = (TextView)customView.findViewById(R.id.label1);
        tv.setMaxLines(3);
        // Shows the application fingerprint with device info, prefixed by "v"; the text is limited
        // to three lines.
        tv.setText("v" + TBaseDialog.getApplicationFingerprint(getContext()) + mainApp.device.getDeviceInfo());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long syi = System.currentTimeMillis();
                // A tap more than 1000 ms after the previous one restarts the count. Taps at 0,
                // 400, 900, 1500 and 2000 ms stay within that gap and reach 5 on the last tap.
                if (syi - timeTapInfo > 1000)
                    countTapInfo = 0;

                timeTapInfo = syi;
                countTapInfo++;

                // five quick taps open the ini editor
                if (countTapInfo == 5) {
                    close();

                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_editini);
                }
            }
        });

        ViewGroup cn = (ViewGroup) customView.findViewById(R.id.settingsconfirm);
        setColorForViewGroup(cn);

        // Called before the initAdapter1 at the end reads settingsList to fill the grid.
        ListSettingsBaseType.makeMenu();

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
            mainApp.device.updateSkinList1();
        }
        mainApp.device.updatePathList();


        mGrid = (BaseGridView) customView.findViewById(R.id.listview1);

        // Three density-scaled pixels, rounded: a multiplier of 2.0 gives 6.5, which truncates to
        // 6.
        mGrid.setVerticalSpacing((int) (3 * mainApp.dpiMultiplier + 0.5f));

        // A row with focus that is recycled gives up focus, and if it is an edit field the
        // keyboard is hidden, so input does not stay tied to a reused view. Any failure here is
        // ignored.
        mGrid.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                try {
                    if (view.hasFocus()) {
                        view.clearFocus();

                        if (view instanceof EditText) {
                            InputMethodManager inputManager =
                                    (InputMethodManager) view.getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        setColorForViewGroup(mGrid);

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only search results and directories react to clicks here; other row kinds do
                // nothing in this handler.
                ListSettingsBaseType ia = (ListSettingsBaseType)adapter.getItem(position);
                if (ia.kind == ListSettingsBaseType.OPTIONS_SHORT.tSearchRes) {
                    // The null-parent row is the "no results" placeholder.
                    if (ia.parent == null) return;
                    hideKeyBoard(searchEdit);
                    // Browsing a match starts at its index with level unchanged; returnToUpDir
                    // uses both to decide when to go back to the list.
                    search.index = ia.parent.index;
                    initAdapter1(search.index, -1);
                } else if (ia.kind == ListSettingsBaseType.OPTIONS_SHORT.tDir) {
                    if (search != null) {
                        // Counts the extra depth so returnToUpDir knows how many steps lie between
                        // here and the chosen match.
                        search.level++;
                    }
                    initAdapter1(ia.index, -1);
                }
            }
        });

        headerIcon = (Button) customView.findViewById(R.id.expandable_icon);
        searchIcon = (Button) customView.findViewById(R.id.buttonSearch);
        searchEdit = (EditText) customView.findViewById(R.id.edit1);
        headerIcon.setOnClickListener(clickReturn);
        headerText = (TextView)customView.findViewById(R.id.label2);
        headerText.setOnClickListener(clickReturn);

        // All three header controls start hidden; initAdapter1 at the end sets the state that fits
        // the first screen.
        headerText.setVisibility(View.INVISIBLE);
        searchEdit.setVisibility(View.INVISIBLE);
        searchIcon.setVisibility(View.INVISIBLE);


        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerText.setVisibility(View.INVISIBLE);
                searchEdit.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.INVISIBLE);

                // Search starts on the result list (index -1), using any text already in the edit
                // field as the first query.
                search = new SettingSearchData();
                search.str = searchEdit.getText().toString();
                if (search.str == null) search.str = "";

                showKeyBoard(searchEdit, getDialog());

                initAdapter1(-1, -1);
            }
        });

        searchEdit.addTextChangedListener(searchEditListener);

        // A restored search resumes its list or match; otherwise the dialog opens where the user
        // last was, or falls back to the top level if that entry has no children.
        initAdapter1(search != null ? search.index : mainApp.pref.intopt.activeMenuItem, -1);
        return res;
    }
}
