/*
 * Checks that TPref settings survive a save and a fresh load. start gives each test an initialised
 * device in pro mode and a freshly initialised TPref. restart saves it and builds a new TPref that
 * reads the files back, and the tests compare fields across that round trip. Further tests cover
 * separate day and night profile slots, named profile slots, and what is kept without pro mode.
 * end puts the static mainApp.proMode back to true, as one test clears it.
 */
package com.obrovex.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obrovex.mainApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TPrefTest {

    private TPref pref;

    @Before
    public void start() {
        mainApp.proMode = true;
        mainApp.device.initAll();
        pref = new TPref();
        pref.initAll();
    }

    @After
    public void end() {
        mainApp.proMode = true;
    }

    /** A new start reads the ini files written by saveAll. */
    private TPref restart() {
        pref.saveAll();
        TPref p = new TPref();
        p.initAll();
        return p;
    }

    @Test
    public void optionsAndProfileWrittenToIniAreReadBack() {
        pref.options.statusSize = 17;
        pref.animation.time = 700;
        pref.taps.shortTaps[4] = 14;
        pref.taps.keys[24] = 3;
        pref.screen.levelBacklightDay = 37;
        pref.profile.fonts1[0].font_names[2] = "Title Face";
        pref.profile.fonts1[0].font_sizes[0] = 31.5f;
        pref.profile.margins[0].marginLeft = 44;
        pref.profile.colors[0].colors.colorText = 0x123456;
        pref.profile.selectionColor[1] = 0x00ff00;
        // keys that were read but never written before
        pref.intopt.allReadTime1 = 7200000L;
        // Flipped from its initial value, so the check fails if the key is not written and the
        // default comes back on load.
        pref.bookCSS.useSoftHyphen1 = !pref.bookCSS.useSoftHyphen1;
        pref.options.ttsDoubleSwipeX = 4;
        pref.options.ttsDoubleSwipeY = 6;

        // Kept because the expected value depends on the initial one.
        boolean softHyphen = pref.bookCSS.useSoftHyphen1;
        TPref p = restart();

        assertEquals(17, p.options.statusSize);
        assertEquals(700, p.animation.time);
        assertEquals(14, p.taps.shortTaps[4]);
        assertEquals(3, p.taps.keys[24]);
        assertEquals(37, p.screen.levelBacklightDay);
        assertEquals("Title Face", p.profile.fonts1[0].font_names[2]);
        assertEquals(31.5f, p.profile.fonts1[0].font_sizes[0], 0.001f);
        assertEquals(44, p.profile.margins[0].marginLeft);
        // Only the low 24 bits are compared, so whatever top byte the load gives the colour does
        // not matter.
        assertEquals(0x123456, p.profile.colors[0].colors.colorText & 0xffffff);
        assertEquals(0x00ff00, p.profile.selectionColor[1]);
        assertEquals(7200000L, p.intopt.allReadTime1);
        assertEquals(softHyphen, p.bookCSS.useSoftHyphen1);
        assertEquals(4, p.options.ttsDoubleSwipeX);
        assertEquals(6, p.options.ttsDoubleSwipeY);
    }

    @Test
    public void syncIdAndProfileKeysAreReadBackAfterRestart() {
        // The id is wider than 32 bits and its low half read as an int would be negative, so the
        // check fails if a load drops the high half or sign-extends the low one.
        long id = 0x0000018f80000001L; // the low half has its top bit set
        pref.intopt.syncIdDevice = id;
        pref.options.autoTwoColumnsScale = 60;
        pref.profile.prf.first_letter_extened = 3;

        TPref p = restart();
        assertEquals(id, p.intopt.syncIdDevice);
        assertEquals(60, p.options.autoTwoColumnsScale);
        assertEquals(3, p.profile.prf.first_letter_extened);
    }

    @Test
    public void dayAndNightEachKeepTheirOwnValues() {
        // With both union flags off, day and night keep separate font and margin slots, index 0
        // for day and 1 for night.
        pref.profile.fontUnion = false;
        pref.profile.marginUnion = false;
        pref.profile.fonts1[0].font_sizes[0] = 30f;
        pref.profile.fonts1[1].font_sizes[0] = 40f;
        pref.profile.margins[0].marginTop = 11;
        pref.profile.margins[1].marginTop = 22;
        pref.profile.colors[1].colors.colorBack = 0x101010;
        // The test starts in day mode, so the first profile read after restart is the day one.
        assertTrue(pref.getIsDay());

        TPref p = restart();
        assertEquals(30f, p.getProfile().fonts.font_sizes[0], 0.001f);
        assertEquals(11, p.getProfile().margins.marginTop);

        // Switching to night must pick slot 1 for fonts, margins and colours.
        p.dayToNight();
        assertFalse(p.getIsDay());
        assertEquals(40f, p.getProfile().fonts.font_sizes[0], 0.001f);
        assertEquals(22, p.getProfile().margins.marginTop);
        assertEquals(0x101010, p.getProfile().colors.colorBack & 0xffffff);

        // with the union flag night uses the day fonts
        p.profile.fontUnion = true;
        // initializeProfile rebuilds the current profile from the slots, so the changed flag takes
        // effect without a restart.
        p.initializeProfile();
        assertEquals(30f, p.getProfile().fonts.font_sizes[0], 0.001f);
    }

    @Test
    public void savedProfileSlotIsLoadedBack() {
        // With autosave off, the 50f edit below stays in memory only, and loading p3 must replace
        // it with the saved 25f.
        pref.options.autosaveProfiles = false;
        pref.profile.fonts1[0].font_sizes[0] = 25f;
        assertTrue(pref.saveProfile(TInternalOptions.PROFILE_NUMS.p3));

        pref.profile.fonts1[0].font_sizes[0] = 50f;
        assertTrue(pref.loadProfile(TInternalOptions.PROFILE_NUMS.p3));
        assertEquals(25f, pref.profile.fonts1[0].font_sizes[0], 0.001f);
        // Loading also records which slot was loaded last.
        assertEquals(TInternalOptions.PROFILE_NUMS.p3, pref.intopt.lastLoadedProfile);
    }

    @Test
    public void withoutProModeOnlyTheFirstFontSlotIsKept() {
        mainApp.proMode = false;
        // initAll runs again so the cleared mainApp.proMode reaches intopt.proMode.
        pref.initAll();
        assertFalse(pref.intopt.proMode);
        pref.profile.fonts1[0].font_names[2] = "Title Face";
        pref.profile.fonts1[0].font_names[0] = "Body Face";

        TPref p = restart();
        assertEquals("Body Face", p.profile.fonts1[0].font_names[0]);
        // After the restart the body face in font_names[0] is kept while the title face in
        // font_names[2] is not.
        assertNotEquals("Title Face", p.profile.fonts1[0].font_names[2]);
        // the roll scroll swipe is the only vertical swipe without pro mode
        assertEquals(2, p.taps.verticalSwipe);
    }
}
