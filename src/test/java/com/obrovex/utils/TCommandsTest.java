/*
 * Starts the reader with a sample book under Robolectric and checks that commands reach their
 * effect. Taps go through the nine-zone short-tap table, a key goes through the keys table, and
 * one command opens a dialog. A last check covers which commands are available while no book is
 * open. Taps go straight to commandMouse with the text view's size. AppStart.pump advances the
 * paused main looper after each step, so page turns and dialogs have taken effect before the
 * position or dialog type is read. tearDown stops the app after each test.
 */
package com.obrovex.utils;

import android.view.KeyEvent;

import com.obrovex.AppStart;
import com.obrovex.mainApp;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.TTapCommand;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class TCommandsTest {
    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void tapInEachZoneAndKeyReachTheirCommands() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        mainApp.pref.animation.always = 0;
        int w = act.getMainText().getWidth(), h = act.getMainText().getHeight();
        int next = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_next_page);
        // Zones form a 3 by 3 grid numbered row by row: zone % 3 is the column and zone / 3 the
        // row.
        for (int zone = 0; zone < 9; zone++) {
            // Only the zone under test maps to next page, so a tap anywhere else must leave the
            // position unchanged.
            Arrays.fill(mainApp.pref.taps.shortTaps, 0);
            mainApp.pref.taps.shortTaps[zone] = next;
            // Each round starts from the document start, where readPositionStart is 0.
            mainApp.commands.commandSystem(finit.ECOMMANDS.command_start_document);
            AppStart.pump(400);
            // The neighbour zone, with 8 wrapping to 0, shows that a tap outside the mapped zone
            // turns no page.
            int other = (zone + 1) % 9;
            // The tap lands in the zone's centre. For zone 4 on a 600 by 900 view: x = 600*1/3 +
            // 600/6 = 300 and y = 900*1/3 + 900/6 = 450.
            mainApp.commands.commandMouse(w * (other % 3) / 3 + w / 6, h * (other / 3) / 3 + h / 6,
                    finit.EFLAG_MOUSE.mouse_tap, finit.EDIRECTION.dir_none, w, h);
            AppStart.pump(400);
            assertEquals("zone " + other + " has no command", 0, mainApp.book.bookInfo.readPositionStart);
            mainApp.commands.commandMouse(w * (zone % 3) / 3 + w / 6, h * (zone / 3) / 3 + h / 6,
                    finit.EFLAG_MOUSE.mouse_tap, finit.EDIRECTION.dir_none, w, h);
            AppStart.pump(400);
            assertTrue("zone " + zone + " turns the page", mainApp.book.bookInfo.readPositionStart > 0);
        }
        int turned = mainApp.book.bookInfo.readPositionStart;
        // The keys table is indexed by Android key code. Mapping DPAD_UP to previous page moves
        // back from the position reached after the nine turns.
        mainApp.pref.taps.keys[KeyEvent.KEYCODE_DPAD_UP] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_prev_page);
        AppStart.key(act, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(mainApp.book.bookInfo.readPositionStart < turned);
    }

    @Test
    public void dialogCommandOpensItsDialog() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_toc);
        AppStart.pump(300);
        assertEquals(TBaseDialog.TYPE_DIALOG.toc, mainApp.getBaseDialog().getTypeDialog());
    }

    @Test
    public void bookCommandsNeedAnOpenBook() {
        // AppStart.start is not called here, so no book is open: open_file stays available while
        // toc and add_bookmark do not.
        assertFalse(mainApp.book.bookInfo.opened);
        assertFalse(mainApp.commands.isAvailableCommand(finit.ECOMMANDS.command_toc));
        assertFalse(mainApp.commands.isAvailableCommand(finit.ECOMMANDS.command_add_bookmark));
        assertTrue(mainApp.commands.isAvailableCommand(finit.ECOMMANDS.command_open_file));
    }
}
