package com.obrovex.ttsservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.obrovex.mainApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Reading aloud an open book through Android's TextToSpeech (Robolectric's shadow). */
@RunWith(RobolectricTestRunner.class)
public class TTSServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Intent command(TTSService.TTS_COOMAND c) {
        return new Intent(RuntimeEnvironment.getApplication(), TTSService.class).putExtra(TTSService.PARAM_COMMAND, c);
    }

    @Test
    public void speaksTheFirstSentenceQueuesTheNextPausesResumesAndStops() throws Exception {
        File book = tmp.newFile("book.txt");
        Files.write(book.toPath(), "First sentence of the book.\n\nSecond paragraph follows here.\n".getBytes("UTF-8"));
        assertTrue(mainApp.book.openBook(book.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = command(TTSService.TTS_COOMAND.start)
                .putExtra(TTSService.PARAM_POSITION_START, 0)
                .putExtra(TTSService.PARAM_POSITION_END, mainApp.book.bookInfo.size);
        ServiceController<TTSService> sc = Robolectric.buildService(TTSService.class, start).create().startCommand(0, 1);
        assertTrue(mainApp.TTSRun);
        ShadowTextToSpeech shadow = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        List<String> spoken = shadow.getSpokenTextList();
        for (int i = 0; i < 100 && spoken.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            spoken = shadow.getSpokenTextList();
        }
        assertTrue(spoken.toString(), spoken.get(0).startsWith("First sentence"));
        assertTrue(spoken.toString(), spoken.get(1).startsWith("Second paragraph"));

        sc.withIntent(command(TTSService.TTS_COOMAND.pause)).startCommand(0, 2);
        assertTrue(shadow.isStopped());

        sc.withIntent(command(TTSService.TTS_COOMAND.play)).startCommand(0, 3);
        for (int i = 0; i < 100 && !shadow.getLastSpokenText().startsWith("First"); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadow.getLastSpokenText().startsWith("First sentence"));

        sc.withIntent(command(TTSService.TTS_COOMAND.stop)).startCommand(0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        sc.destroy();
        assertFalse(mainApp.TTSRun);
    }
}
