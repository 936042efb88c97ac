/*
 * Runs TTSService against Robolectric's TextToSpeech shadow. The first test opens a three-sentence
 * text book and sends the service start, pause, play and stop commands. It reads back what the
 * shadow was asked to speak, with speakUntil moving the main looper on and ending the current
 * utterance by hand. The second test checks that the media button receiver starts the service only
 * while mainApp.TTSRun is set.
 */
package com.obrovex.ttsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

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
import java.util.function.Predicate;

/** Reading aloud an open book through Android's TextToSpeech (Robolectric's shadow), and the media buttons. */
@RunWith(RobolectricTestRunner.class)
public class TTSServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds an intent for TTSService that carries one command in PARAM_COMMAND.
     */
    private static Intent command(TTSService.TTS_COOMAND c) {
        return new Intent(RuntimeEnvironment.getApplication(), TTSService.class).putExtra(TTSService.PARAM_COMMAND, c);
    }

    /** Runs the main looper until the condition holds; the shadow plays no silence, so an idle looper gets the end of it. */
    private static void speakUntil(ShadowTextToSpeech shadow, Predicate<List<String>> done) {
        // At most 200 steps, each either running one queued main-looper task or, when the looper
        // is idle, reporting the current utterance done so further sentences can be spoken.
        for (int i = 0; i < 200 && !done.test(shadow.getSpokenTextList()); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle())
                shadow.getUtteranceProgressListener().onDone(TTSService.utteranceId);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void speaksTheFirstSentenceQueuesTheNextPausesResumesAndStops() throws Exception {
        File book = tmp.newFile("book.txt");
        Files.write(book.toPath(), "First sentence of the book. Second sentence follows here. Third sentence ends it.\n".getBytes("UTF-8"));
        assertTrue(mainApp.book.openBook(book.getAbsolutePath()));
        // Waits up to 200 rounds of 50 ms for bookInfo.opened, running the posted main-looper
        // tasks each round.
        for (int i = 0; i < 200 && !mainApp.book.bookInfo.opened; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Speech covers the whole book, from position 0 to its size.
        Intent start = command(TTSService.TTS_COOMAND.start)
                .putExtra(TTSService.PARAM_POSITION_START, 0)
                .putExtra(TTSService.PARAM_POSITION_END, mainApp.book.bookInfo.size);
        ServiceController<TTSService> sc = Robolectric.buildService(TTSService.class, start).create().startCommand(0, 1);
        // TTSRun is set once the start command has run, and the media button receiver checks it.
        assertTrue(mainApp.TTSRun);
        ShadowTextToSpeech shadow = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow does not call back by itself, so the engine's init success is delivered by
        // hand.
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Two utterances are expected: the first sentence spoken and the second queued after it.
        speakUntil(shadow, l -> l.size() >= 2);
        List<String> spoken = shadow.getSpokenTextList();
        assertTrue(spoken.toString(), spoken.get(0).startsWith("First sentence"));
        assertTrue(spoken.toString(), spoken.get(1).startsWith("Second sentence"));

        sc.withIntent(command(TTSService.TTS_COOMAND.pause)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // After the pause nothing more is spoken, so the count stays at two.
        assertEquals(2, shadow.getSpokenTextList().size());

        Thread.sleep(300); // the service ignores a command within 200 ms of the last one
        sc.withIntent(command(TTSService.TTS_COOMAND.play)).startCommand(0, 3);
        speakUntil(shadow, l -> l.size() > 2);
        // Play resumes with the sentence that was current at the pause, so the first sentence is
        // spoken again.
        assertTrue(shadow.getSpokenTextList().toString(), shadow.getSpokenTextList().get(2).startsWith("First sentence"));

        sc.withIntent(command(TTSService.TTS_COOMAND.stop)).startCommand(0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        sc.destroy();
        // Stopping and destroying the service must clear TTSRun.
        assertFalse(mainApp.TTSRun);
    }

    @Test
    public void mediaButtonIsHandedToTheRunningServiceOnly() {
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // With TTSRun clear the receiver starts nothing.
        mainApp.TTSRun = false;
        new TTSMediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), key);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        mainApp.TTSRun = true;
        new TTSMediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), key);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // TTSRun is cleared before the asserts, so a failure does not leave the static set for
        // other tests.
        mainApp.TTSRun = false;
        assertEquals(TTSService.class.getName(), started.getComponent().getClassName());
        // The started intent carries the same key code in EXTRA_KEY_EVENT.
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, ((KeyEvent) started.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
    }
}
