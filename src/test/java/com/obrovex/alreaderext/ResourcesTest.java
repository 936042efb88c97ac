/*
 * Checks under Robolectric that the app's resources load the way the code uses them. The first
 * test walks every layout field of the test R class by reflection and requires the same id in the
 * main R. It then inflates each layout with the app theme and, for names not in UNBOUND, calls the
 * static bind of the matching generated binding class on the root. The second test compares the
 * lengths of paired label and value arrays and checks the order of two value arrays. The first
 * test sets the static mainApp.globalRes before inflating, and tearDown clears it after each test.
 */
package com.obrovex.alreaderext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.obrovex.mainApp;
import com.obrovex.viscomp.dialogs.MenuButton;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources in src/main/res as the code reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /** Layouts the code inflates without a binding class. */
    private static final String UNBOUND = " addstorage autoscroll backup bookbookmark_contextmenu favor_contextmenu favor_settings"
        + " favorites_custom favorites_original mainmenu messageview opds_context_book progress_preview quickpanel"
        + " recentlist_contextmenu recentlist_settings root_vievpager ";

    /**
     * Runs after every test, even a failing one, so the Resources set by the layout test do not
     * stay in the static field for tests that run later in the same JVM.
     */
    @After
    public void tearDown() {
        mainApp.globalRes = null;
    }

    /**
     * Inflation happens for every layout, bound or not; only the bind step is skipped for names in
     * UNBOUND, so an unbound layout still fails this test if it does not inflate.
     */
    @Test
    public void everyLayoutInflatesWithTheAppThemeAndItsBindingBindsIt() throws Exception {
        // set by mainApp.onCreate; the list rows and the status line read their sizes from it
        mainApp.globalRes = RuntimeEnvironment.getApplication().getResources();
        // The test runs under a plain Application, so the app theme comes only through this
        // wrapper, and theme attributes referenced from the layouts resolve against
        // AppThemeDefault.
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeDefault);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // every layout of the numbered R the bindings use, under the same (pinned) value
        for (Field f : com.obrovex.alreadertest.R.layout.class.getFields()) {
            String name = f.getName();
            // Both static ids are read by reflection, and a mismatch fails with the layout name as
            // message; getField throws NoSuchFieldException when the main R has no layout of that
            // name, which also fails the test.
            assertEquals(name, f.getInt(null), R.layout.class.getField(name).getInt(null));
            // Inflated with a null parent, so nothing is attached and the root's layout parameters
            // are not applied; the root only serves as the argument of bind.
            View root = inflater.inflate(f.getInt(null), null);
            // Both UNBOUND and the probe are padded with spaces, so only whole names match:
            // mainmenu is found, while a layout named menu would not match inside " mainmenu ".
            if (UNBOUND.contains(" " + name + " ")) continue;
            StringBuilder cls = new StringBuilder("com.obrovex.alreadertest.databinding.");
            // Turns the snake_case name into PascalCase, e.g. openfile gives OpenfileBinding and
            // opds_context_book would give OpdsContextBookBinding; two underscores in a row yield
            // an empty part, and charAt(0) then throws StringIndexOutOfBoundsException.
            for (String part : name.split("_"))
                cls.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            // bind throws when a view the binding records is missing or of another class
            assertNotNull(name, Class.forName(cls + "Binding").getMethod("bind", View.class).invoke(null, root));
        }
        // dialogs take the confirm panel by include; the pager page finds its container on the root
        assertTrue(inflater.inflate(R.layout.openfile, null).findViewById(R.id.buttonOk) instanceof MenuButton);
        // root_vievpager is in UNBOUND, so its container is checked here instead; findViewById
        // returns the view itself when its own id matches, so the assertion holds only if the
        // root, not a child, carries that id.
        View pager = inflater.inflate(R.layout.root_vievpager, null);
        assertEquals(pager, pager.findViewById(com.vallezo.android.sdk.mc.R.id.container));
    }

    @Test
    public void labelAndValueArraysShownInOneSpinnerHaveEqualLengths() {
        Resources r = RuntimeEnvironment.getApplication().getResources();
        // Rows are {labels, values}, compared by length only. A value array may serve more than
        // one label array: the left and right natural backlight labels share one int array, as do
        // the two temperature backlight labels, so both label arrays must match its length.
        int[][] pairs = {
            {R.array.settings_profile_numberstr, R.array.settings_profile_numberint},
            {R.array.setting_fonts_spacewidthstr, R.array.setting_fonts_spacewidthint},
            {R.array.settings_common_nightfilterstr, R.array.settings_common_nightfilterint},
            {R.array.eink_adaptation_str, R.array.eink_adaptation_int},
            {R.array.settings_pages_columncountstr, R.array.settings_pages_columncountint},
            {R.array.settings_pages_notesonpagestr, R.array.settings_pages_notesonpageint},
            {R.array.settings_pages_pagesizestr, R.array.settings_pages_pagesizeint},
            {R.array.settings_pages_useheaderstr, R.array.settings_pages_useheaderint},
            {R.array.settings_pages_progresswidthstr, R.array.settings_pages_progresswidthint},
            {R.array.settings_pages_imagescalestr, R.array.settings_pages_imagescaleint},
            {R.array.settings_pages_limithyphstr, R.array.settings_pages_limithyphint},
            {R.array.settings_limit_height_inline_imagesstr, R.array.settings_limit_height_inline_imagesint},
            {R.array.settings_pages_skincalestr, R.array.settings_pages_skincaleint},
            {R.array.setting_pages_firstletterstr, R.array.setting_pages_firstletterint},
            {R.array.settings_interface_statusinfo_str, R.array.settings_interface_statusinfo_int},
            {R.array.settings_color_usestatusback_str, R.array.settings_color_usestatusback_int},
            {R.array.settings_manage_doubletapsstr, R.array.settings_controls_doubletapsint},
            {R.array.settings_manage_verticalswipestr, R.array.settings_controls_verticalswipeint},
            {R.array.settings_manage_verticalswipestr_eink, R.array.settings_controls_verticalswipeint_eink},
            {R.array.settings_manage_longtapstr, R.array.settings_controls_longtapint},
            {R.array.settings_common_ttstimer_str, R.array.settings_common_ttstimer_int},
            {R.array.settings_common_ttsalarm_str, R.array.settings_common_ttsalarm_int},
            {R.array.settings_common_ttspause_str, R.array.settings_common_ttspause_int},
            {R.array.settings_common_ttsselectedtext_str, R.array.settings_common_ttsselectedtext_int},
            {R.array.settings_common_ttsreadnotes_str, R.array.settings_common_ttsreadnotes_int},
            {R.array.settings_common_librarypath_str, R.array.settings_common_librarypath_int},
            {R.array.settings_common_libraryfirstletter_str, R.array.settings_common_libraryfirstletter_int},
            {R.array.settings_common_backlightkeep_str, R.array.settings_common_backlightkeep_int},
            {R.array.settings_common_backlighthardwaremin_str, R.array.settings_common_backlighthardwaremin_int},
            {R.array.settings_common_rotateonyxstr, R.array.settings_common_rotateonyxint},
            {R.array.settings_common_rotatestr, R.array.settings_common_rotateint},
            {R.array.settings_common_hyphenationstr, R.array.settings_common_hyphenationint},
            {R.array.settings_common_langstr, R.array.settings_common_langint},
            {R.array.settings_common_fontscalestr, R.array.settings_common_fontscaleint},
            {R.array.settings_common_eink_refreshratestr, R.array.settings_common_eink_refreshrateint},
            {R.array.settings_common_onyxeink_refreshratestr, R.array.settings_common_onyxeink_refreshrateint},
            {R.array.settings_common_gammavaluestr, R.array.settings_common_gammavalueint},
            {R.array.settings_common_gammamodestr, R.array.settings_common_gammamodeint},
            {R.array.settings_common_dictionarystr, R.array.settings_common_dictionaryint},
            {R.array.settings_common_animation_alwaysstr, R.array.settings_common_animation_alwaysint},
            {R.array.settings_common_animation_typestr, R.array.settings_common_animation_typeint},
            {R.array.settings_common_autoscroll_typestr, R.array.settings_common_autoscroll_typeint},
            {R.array.settings_common_autoscroll_typeeinkstr, R.array.settings_common_autoscroll_typeeinkint},
            {R.array.settings_interface_theme28_str, R.array.settings_interface_theme28_int},
            {R.array.settings_interface_theme21_str, R.array.settings_interface_theme21_int},
            {R.array.settings_interface_themebutton_str, R.array.settings_interface_themebutton_int},
            {R.array.marker_typesstr, R.array.marker_typesint},
            {R.array.marker_underlinestr, R.array.marker_underlineint},
            {R.array.settings_opendialogs_taps_str, R.array.settings_opendialogs_taps_int},
            {R.array.settings_common_syncmode_str21, R.array.settings_common_syncmode_int21},
            {R.array.settings_common_syncmanualmode_str21, R.array.settings_common_syncmanualmode_int21},
            {R.array.settings_common_syncstorage_str21, R.array.settings_common_syncstorage_int21},
            {R.array.settings_manage_backstr, R.array.settings_manage_backint},
            {R.array.settings_manage_backstr_onyx, R.array.settings_manage_backint_onyx},
            {R.array.settings_books_dialogstr, R.array.settings_books_dialogint},
            {R.array.settings_naturalbacklightleftstr_onyx, R.array.settings_naturalbacklightint_onyx},
            {R.array.settings_naturalbacklightrightstr_onyx, R.array.settings_naturalbacklightint_onyx},
            {R.array.settings_temperaturebacklightleftstr_onyx, R.array.settings_temperaturebacklightint_onyx},
            {R.array.settings_temperaturebacklightrightstr_onyx, R.array.settings_temperaturebacklightint_onyx},
            {R.array.settings_clock_colorstr, R.array.settings_clock_colorint}};
        // The failure message is the entry name of the label array, e.g. settings_clock_colorstr,
        // which names the pair that differs.
        for (int[] p : pairs)
            assertEquals(r.getResourceEntryName(p[0]), r.getStringArray(p[0]).length, r.getIntArray(p[1]).length);
        // TPref picks the locale by the stored interface language (a value of settings_common_langint)
        assertEquals(r.getStringArray(R.array.settings_common_langstr).length, r.getStringArray(R.array.settings_common_langstrreal).length);
        // UnitTTS steps the sleep timer to the next larger value and wraps to the first, which turns it off
        int[] timer = r.getIntArray(R.array.settings_common_ttstimer_int);
        // An empty array throws ArrayIndexOutOfBoundsException here instead of failing an
        // assertion.
        assertEquals(0, timer[0]);
        // Requires strictly ascending values after the leading 0: {0, 15, 30} passes, {0, 30, 30}
        // fails on the equal neighbours, and a one-element array passes the loop trivially.
        for (int i = 1; i < timer.length; i++) assertTrue(timer[i] > timer[i - 1]);
        // TScrollPage turns by animation.type & 7: 0 and 1 the curl, 2 to 5 the four shifts; each is offered
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5}, r.getIntArray(R.array.settings_common_animation_typeint));
    }
}
