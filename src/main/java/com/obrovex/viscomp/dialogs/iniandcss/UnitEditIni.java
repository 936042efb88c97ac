/*
 * Hosts the settings editor as a dialog with one tab per settings file. onCreateDialog builds the
 * frame and wires the buttons. onCreateView relies on customView from that call and fills a
 * ViewPager with eight pages. The save button first checks every page for blank text, then saves
 * each page. From the combined results it exits the app, reopens the current book, or just closes,
 * while Cancel closes without saving.
 */
package com.obrovex.viscomp.dialogs.iniandcss;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.util.ArrayList;

public class UnitEditIni extends TBaseDialog {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPageAdapter adapter;
    private Button btnCancel;

    /**
     * Time of the last label tap, and the count of taps that each came within one second of the
     * one before.
     */
    private long timeTapInfo = 0;
    private int  countTapInfo = 0;

    @Override
    public void dismiss() {
        super.dismiss();
        
    }

    @Override
    public boolean isBlockRotate() {
        return true;
    }

    @Override
    public String getTagDialog() {
        return "editini";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.editini;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = initAll(R.layout.editini2);

        canClose = false;
        dialogMayUseKeyboard1 = true;

        View view = customView.findViewById(R.id.freespace);
        if (view != null)
            view.setVisibility(View.GONE);
        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.borderlayout));
        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.viewpager));

        View button = (Button) customView.findViewById(R.id.buttonOk);
        if (button != null) {
            button.setTag(null);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i;
                    boolean hasError = false;
                    boolean hasSave = false;
                    boolean needRestart = false;
                    boolean needReload = false;

                    // All pages are checked before any is saved, so one blank page aborts the
                    // whole save with nothing written.
                    for (i = 0; i < adapter.getCount(); i++)
                        if (((EditOneFragment)adapter.getItem(i)).isEmpty()) {
                            mainApp.device.showToast(view.getContext(), R.string.dialog_editini_fileempty);
                            return;
                        }

                    // Every page is saved even after an error. Files of other pages may therefore
                    // be written while the dialog reports failure and stays open.
                    for (i = 0; i < adapter.getCount(); i++) {
                        switch (((EditOneFragment)adapter.getItem(i)).save()) {
                            case no:
                                break;
                            case yes:
                                // The flags come only from pages that actually wrote their file.
                                needRestart |= ((EditOneFragment)adapter.getItem(i)).needRestart;
                                needReload |= ((EditOneFragment)adapter.getItem(i)).needReload;
                                hasSave = true;
                                break;
                            case error:
                                hasError = true;
                                break;
                        }
                    }

                    if (hasError) {
                        mainApp.device.showToast(view.getContext(), R.string.dialog_editini_errorsavedata);
                    } else {
                        // A restart wins over a reload, so an ini change together with a CSS
                        // change exits the app instead of reopening the book.
                        if (hasSave && needRestart) {
                            close();
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_exit);
                        } else if (hasSave && needReload) {
                            close();
                            // Reached only when no saved page asked for a restart and at least one
                            // asked for a reload.
                            TBook book = mainApp.book;
                            book.closeBook1();
                            book.openLastFile(true);
                        } else if (hasSave) {
                            close();
                        } else {
                            close();
                            mainApp.device.showToast(view.getContext(), R.string.dialog_editini_nochanges);
                        }
                    }
                }
            });
        }
        APIWrap.setTooltipTextForButton(button, R.string.tooltip_src_save);

        btnCancel = (Button) customView.findViewById(R.id.buttonCancel);
        if (btnCancel != null) {
            btnCancel.setEnabled(true);
            btnCancel.setVisibility(View.VISIBLE);
            APIWrap.setTooltipTextForButton(btnCancel, R.string.tooltip_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                    mainApp.device.showToast(view.getContext(), R.string.dialog_editini_nochanges);
                }
            });
        }

        View label = (TextView) customView.findViewById(R.id.label1);
        // Five quick taps on the label dump the prepared CSS of the book to files
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gap of more than 1000 ms restarts the count. Taps at 0, 400, 800, 1200 and
                // 1600 ms reach 5 and dump once; further quick taps go past 5 without dumping
                // again.
                if (System.currentTimeMillis() - timeTapInfo > 1000) {
                    countTapInfo = 0;
                }

                timeTapInfo = System.currentTimeMillis();
                countTapInfo++;

                if (countTapInfo == 5) {
                    // Each prepared CSS string is written to assets1Path as <index>.css. A null or
                    // empty list writes nothing and shows no toast.
                    ArrayList<String> s = mainApp.book.getPreparedCSS();

                    if (s != null) {
                        if (s.size() > 0) {
                            for (int i = 0; i < s.size(); i++)
                                mainApp.device.setDataToFile(s.get(i).getBytes(), mainApp.device.assets1Path + "/"+ Integer.toString(i) + ".css");

                            mainApp.device.showToast(getContext(), "tmp css ok");
                        }
                    }
                }
            }
        });
        ((TextView)label).setText(null);
        setColorForViewGroup((ViewGroup)customView.findViewById(R.id.settingsconfirm));
        ((TextView)label).setTextColor(menuDisableColor);
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPager = customView.findViewById(R.id.viewpager);
        tabLayout = customView.findViewById(R.id.maintab);
        adapter = new ViewPageAdapter(getChildFragmentManager());

        // The tab order set here is also the order in which the OK handler checks and saves the
        // pages.
        adapter.addFragment(mainApp.globalRes.getString(R.string.edit_tab_ini), EditOneFragment.createInstance(EditOneFragment.SETTINGS_TYPE.ini));
        adapter.addFragment(mainApp.globalRes.getString(R.string.edit_tab_def), EditOneFragment.createInstance(EditOneFragment.SETTINGS_TYPE.def));
        adapter.addFragment(mainApp.globalRes.getString(R.string.edit_tab_fb2), EditOneFragment.createInstance(EditOneFragment.SETTINGS_TYPE.fb2));
        adapter.addFragment(mainApp.globalRes.getString(R.string.edit_tab_fb3), EditOneFragment.createInstance(EditOneFragment.SETTINGS_TYPE.fb3));
        adapter.addFragment(mainApp.globalRes.getString(R.string.edit_tab_epub), EditOneFragment.createInstance(EditOneFragment.SETTINGS_TYPE.epub));
        adapter.addFragment(mainApp.globalRes.getString(R.string.edit_tab_mobi), EditOneFragment.createInstance(EditOneFragment.SETTINGS_TYPE.mobi));
        adapter.addFragment(mainApp.globalRes.getString(R.string.edit_tab_html), EditOneFragment.createInstance(EditOneFragment.SETTINGS_TYPE.html));
        adapter.addFragment(mainApp.globalRes.getString(R.string.edit_tab_pattern), EditOneFragment.createInstance(EditOneFragment.SETTINGS_TYPE.pattern));

        // The limit equals the page count, so every page stays attached and an edited page keeps
        // its text while the user views other tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        setColorForViewGroup(tabLayout);
        tabLayout.setTabTextColors(menuTextColor, menuAccentColor);


        return customView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
