package com.obrovex.launcher;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The host's part for the speech engine in a run (Robolectric's shadow speaks and finishes each text, but
 * reports no end of initialisation and plays no silence): the engine reports it is ready, as a bound engine
 * does, and a silent utterance ends after its length.
 */
@Implements(TextToSpeech.class)
public class ShadowTTSEngine extends ShadowTextToSpeech {
    @Implementation
    @Override
    protected int initTts() {
        new Handler(Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
        return super.initTts();
    }

    @Implementation
    protected int playSilentUtterance(long durationInMs, int queueMode, String utteranceId) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            UtteranceProgressListener l = getUtteranceProgressListener();
            if (l != null) {
                l.onStart(utteranceId);
                l.onDone(utteranceId);
            }
        }, durationInMs);
        return TextToSpeech.SUCCESS;
    }
}
