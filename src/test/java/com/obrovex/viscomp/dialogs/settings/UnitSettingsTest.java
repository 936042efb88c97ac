/*
 * Shows UnitSettings in a bare AppCompatActivity under Robolectric and works the row views its
 * grid adapter builds. Each test finds a setting by its options type in
 * ListSettingsBaseType.settingsList and opens the dialog on that setting's page through
 * mainApp.pref.intopt.activeMenuItem. It then acts on the row's switch or edit field, or on the
 * search and popup views, and checks the value stored in mainApp.pref. tearDown clears the static
 * base dialog and destroys the host so nothing carries into the next test.
 */
package com.obrovex.viscomp.dialogs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The settings dialog: its pages, an integer option's bounds, its search, and its confirm popup. */
@RunWith(RobolectricTestRunner.class)
public class UnitSettingsTest {
    /**
     * Stays null when a test fails before open, which tearDown allows for.
     */
    private ActivityController<AppCompatActivity> host;

    @After
    public void tearDown() {
        mainApp.setBaseDialog(null);
        if (host != null) host.destroy();
    }

    /**
     * makeMenu fills settingsList before the scan. The first entry with this type is returned, and
     * a type with no entry fails the test with an AssertionError.
     */
    private static ListSettingsBaseType option(TBaseSettingDialog.OPTIONS_TYPE type) {
        ListSettingsBaseType.makeMenu();
        for (ListSettingsBaseType t : ListSettingsBaseType.settingsList)
            if (t.optionsType == type) return t;
        throw new AssertionError("no option " + type);
    }

    /** Shows the settings on the page (directory index) that the dialog remembers. */
    private UnitSettings open(int page) {
        // The page must be set before show, since the dialog opens on the page stored here.
        mainApp.pref.intopt.activeMenuItem = page;
        host = Robolectric.buildActivity(AppCompatActivity.class);
        // An AppCompat theme is set before setup so the views the dialog inflates can resolve
        // their theme attributes.
        host.get().setTheme(R.style.AppThemeDefault);
        host.setup();
        UnitSettings d = new UnitSettings();
        d.show(host.get().getSupportFragmentManager(), d.getTagDialog());
        // Idling the main looper runs the fragment transaction and layout, so getDialog and its
        // views exist when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static BaseGridView grid(UnitSettings d) {
        return d.getDialog().findViewById(R.id.listview1);
    }

    /**
     * Finds the adapter position holding this exact object, compared by identity, and builds its
     * view without a recycled one. It fails when the option is not on the page shown.
     */
    private static View rowOf(UnitSettings d, ListSettingsBaseType item) {
        BaseGridView g = grid(d);
        for (int i = 0; i < g.getAdapter().getCount(); i++)
            if (g.getAdapter().getItem(i) == item) return g.getAdapter().getView(i, null, g);
        throw new AssertionError("option not on the page");
    }

    @Test
    public void pageListsItsOptionsAndASwitchWritesThePref() {
        ListSettingsBaseType item = option(TBaseSettingDialog.OPTIONS_TYPE.bool_library_cyrfirst);
        UnitSettings d = open(item.parent.index);

        ArrayList<ListSettingsBaseType> expected = new ArrayList<>();
        // The page must show exactly the settingsList entries with this parent, in list order.
        for (ListSettingsBaseType t : ListSettingsBaseType.settingsList)
            if (t.parent == item.parent) expected.add(t);
        BaseGridView g = grid(d);
        assertEquals(expected.size(), g.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++)
            assertSame(expected.get(i), g.getAdapter().getItem(i));

        Switch sw = rowOf(d, item).findViewById(R.id.switch1);
        assertEquals(d.getString(item.title), sw.getText().toString());
        boolean was = mainApp.pref.options.libraryCyrillicFirst;
        assertEquals(was, sw.isChecked());
        sw.performClick();
        // A click on the switch writes the pref at once, without any confirm step.
        assertEquals(!was, mainApp.pref.options.libraryCyrillicFirst);
        // a second load of the same row shows the stored value and keeps the row wired
        assertSame(sw, rowOf(d, item).findViewById(R.id.switch1));
        assertEquals(!was, sw.isChecked());
    }

    @Test
    public void integerOptionIsKeptWithinItsBounds() {
        ListSettingsBaseType item = option(TBaseSettingDialog.OPTIONS_TYPE.int_common_animationtime);
        UnitSettings d = open(item.parent.index);
        EditText edit = rowOf(d, item).findViewById(R.id.edit1);

        // One past valMax is stored as valMax, so the field clamps each change rather than
        // rejecting it.
        edit.setText(Integer.toString(item.valMax + 1));
        assertEquals(item.valMax, mainApp.pref.animation.time);
        // "5" is taken to lie below valMin, so the stored value is raised to valMin.
        edit.setText("5");
        assertEquals(item.valMin, mainApp.pref.animation.time);
        edit.setText(Integer.toString(item.valMin + 1));
        assertEquals(item.valMin + 1, mainApp.pref.animation.time);
    }

    @Test
    public void searchFindsAnOptionByItsTitle() {
        ListSettingsBaseType item = option(TBaseSettingDialog.OPTIONS_TYPE.int_common_animationtime);
        UnitSettings d = open(0);
        d.getDialog().findViewById(R.id.buttonSearch).performClick();
        String title = d.getString(item.title);
        ((EditText) d.getDialog().findViewById(R.id.edit1)).setText(title.substring(1).toLowerCase());

        BaseGridView g = grid(d);
        int hit = -1;
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            ListSettingsBaseType r = (ListSettingsBaseType) g.getAdapter().getItem(i);
            // In search mode every row is a tSearchRes result whose parent is the option it found.
            assertEquals(ListSettingsBaseType.OPTIONS_SHORT.tSearchRes, r.kind);
            if (r.parent == item) hit = i;
        }
        assertTrue(hit >= 0);
        TextView label = g.getAdapter().getView(hit, null, g).findViewById(R.id.label1);
        assertEquals(title, label.getText().toString());

        // opening the hit shows the option itself
        g.performItemClick(null, hit, hit);
        assertEquals(1, grid(d).getAdapter().getCount());
        assertSame(item, grid(d).getAdapter().getItem(0));
    }

    @Test
    public void confirmPopupCallsTheActionOnYesOnly() {
        UnitSettings d = open(0);
        final Object data = new Object();
        // got[0] records onAction and got[1] records onNoAction. The second round does not reset
        // them, so got[1] still holds data from the first round.
        final Object[] got = new Object[2];
        IPopupDialogAction action = new IPopupDialogAction() {
            @Override
            public void onAction(Object o) {
                got[0] = o;
            }

            @Override
            public void onNoAction(Object o) {
                got[1] = o;
            }
        };

        MyPopupWindow p = PopupDialogCollection.dialogYesNo(d, grid(d), true, true, "?", action, data);
        // Each popup is stored as the dialog's firstPopup before its buttons are clicked.
        d.firstPopup = p;
        // Cancel calls onNoAction with the data and closes the popup, leaving onAction uncalled.
        p.getContentView().findViewById(R.id.buttonCancel).performClick();
        assertSame(data, got[1]);
        assertSame(null, got[0]);
        assertFalse(p.isShowing());

        p = PopupDialogCollection.dialogYesNo(d, grid(d), true, true, "?", action, data);
        d.firstPopup = p;
        // OK calls onAction with the same data object and closes the popup.
        p.getContentView().findViewById(R.id.buttonOk).performClick();
        assertSame(data, got[0]);
        assertFalse(p.isShowing());
    }
}
