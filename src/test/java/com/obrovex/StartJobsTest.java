package com.obrovex;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.obrovex.alreaderext.R;
import com.obrovex.ttsservice.TTSService;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.dialogs.AlOneContentNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GUIDE's jobs, each through the program as the start joins it (see AppStart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {
    @After
    public void tearDown() {
        AppStart.stop();
    }

    private View dialogView(int id) {
        return mainApp.getBaseDialog().getDialog().findViewById(id);
    }

    @Test
    public void bookFromViewIntentIsOpenedAndDrawn() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        assertEquals("Sample Book", mainApp.book.bookInfo.title);
        assertTrue(AppStart.darkPixels(act) > 1000);
    }

    @Test
    public void tapOnTheRightTurnsThePage() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        mainApp.pref.animation.always = 0;
        View text = act.getMainText();
        AppStart.tap(act, text.getWidth() * 5 / 6, text.getHeight() / 2);
        assertTrue(mainApp.book.bookInfo.readPositionStart > 0);
    }

    @Test
    public void tocEntryJumpsToItsChapter() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_toc);
        AppStart.pump(300);
        AdapterView<?> list = (AdapterView<?>) dialogView(R.id.listview1);
        View row = list.getChildAt(2);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        AppStart.tap(mainApp.getBaseDialog().getDialog().getWindow().getDecorView(), at[0] + row.getWidth() * 3 / 4, at[1] + row.getHeight() / 2);
        int chapter3 = mainApp.book.bookInfo.content.get(((AlOneContentNode) list.getAdapter().getItem(2)).id).pos;
        assertEquals("Chapter 3", mainApp.book.bookInfo.content.get(((AlOneContentNode) list.getAdapter().getItem(2)).id).name);
        assertTrue(chapter3 + " on " + mainApp.book.bookInfo.readPositionStart + ".." + mainApp.book.bookInfo.readPositionEnd,
                mainApp.book.bookInfo.readPositionStart <= chapter3 && chapter3 < mainApp.book.bookInfo.readPositionEnd);
    }

    @Test
    public void searchFindsAndJumpsToAResult() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_search);
        AppStart.pump(300);
        ((EditText) dialogView(R.id.edit1)).setText("Mark3");
        dialogView(R.id.button1).performClick();
        AppStart.pump(1500);
        assertEquals(15, mainApp.book.getFindResult().size());
        ((AdapterView<?>) dialogView(R.id.listview1)).performItemClick(null, 0, 0);
        AppStart.pump(300);
        int found = mainApp.book.getFindResult().get(0).pos_start;
        assertTrue(found + " on " + mainApp.book.bookInfo.readPositionStart + ".." + mainApp.book.bookInfo.readPositionEnd,
                mainApp.book.bookInfo.readPositionStart <= found && found < mainApp.book.bookInfo.readPositionEnd);
    }

    @Test
    public void quickBookmarkIsKept() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_add_quickbookmark);
        AppStart.pump(300);
        assertEquals(1, mainApp.base.getAllCurrentBookmarks(2).size());
        assertTrue(mainApp.base.getAllCurrentBookmarks(2).get(0).text.contains("Paragraph 1 of chapter 1"));
    }

    @Test
    public void changedSettingIsKeptAfterRestart() throws Exception {
        AppStart.start(AppStart.sampleBook());
        int full = mainApp.pref.screen.isFullScreen;
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_fullscreen);
        mainApp.appInstance.restartInit();
        assertTrue(full != mainApp.pref.screen.isFullScreen);
    }

    @Test
    public void readAloudSpeaksThePageAndTurnsItAtItsEnd() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts);
        AppStart.pump(300);
        assertTrue("the panel leaves the page in sight", dialogView(R.id.mainmenuborderpanel).getHeight() < act.getMainText().getHeight() * 3 / 4);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        int pageEnd = mainApp.book.bookInfo.readPositionEnd;
        // the shadow ends each spoken text by itself; the engine's part left is the end of each silence
        for (int i = 0; i < 200 && mainApp.book.bookInfo.readPositionStart < pageEnd; i++) {
            tts.getUtteranceProgressListener().onDone(TTSService.utteranceId);
            AppStart.pump(40);
        }
        assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().get(0).startsWith("Chapter 1"));
        assertTrue(pageEnd + " -> " + mainApp.book.bookInfo.readPositionStart, mainApp.book.bookInfo.readPositionStart >= pageEnd);
    }
}
