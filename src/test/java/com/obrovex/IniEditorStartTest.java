/*
 * Checks a start whose ini file is not yet written. Five clicks on the version label in the
 * settings' bottom bar must add a second tab, that tab's title must fit without being shortened,
 * and OK must then close the dialog.
 */
package com.obrovex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.obrovex.alreaderext.R;
import com.obrovex.utils.finit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import static com.obrovex.AppStart.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ini editor on a new install. A class of its own: each test class runs in a new JVM (see the pom), as a new
 * process, so the program's statics have written no ini yet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class IniEditorStartTest {
    @After
    public void tearDown() {
        // Resets what mainApp keeps, so this class's start really is a first one.
        AppStart.stop();
    }

    @Test
    public void iniEditorOpensFromTheVersionLabelAndSaves() throws Exception {
        AppStart.start(AppStart.sampleBook());
        // Precondition of a first start: no portable ini file on disk yet.
        assertFalse(new File(mainApp.pref.getFileNamePortable()).exists());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_options);
        AppStart.pump(300);
        View version = dialogView(R.id.settingsconfirm).findViewById(R.id.label1);
        // A width above zero shows the label was laid out, so the clicks land on a shown view.
        assertTrue(version.getWidth() > 0);
        for (int i = 0; i < 5; i++)
            version.performClick();
        AppStart.pump(500);
        // getTabAt(1) is null unless the clicks added the tab, and that fails the test with an
        // exception.
        ViewGroup tab = ((TabLayout) dialogView(R.id.maintab)).getTabAt(1).view;
        // An ellipsis count of 0 on each label's last line means no text was cut.
        for (int i = 0; i < tab.getChildCount(); i++)
            if (tab.getChildAt(i) instanceof TextView)
                assertEquals(0, ((TextView) tab.getChildAt(i)).getLayout().getEllipsisCount(((TextView) tab.getChildAt(i)).getLineCount() - 1));
        ((ViewPager) dialogView(R.id.viewpager)).setCurrentItem(1);
        AppStart.pump(300);
        dialogView(R.id.buttonOk).performClick();
        assertNull(mainApp.getBaseDialog());
    }
}
