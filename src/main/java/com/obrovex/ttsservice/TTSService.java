/*
 * Reads the open book aloud with the platform TextToSpeech engine, driven by command intents sent
 * to onStartCommand, by media-session callbacks and by media keys. onCreate takes audio focus,
 * builds the media session and creates the engine; onInit then sets rate, pitch, chunk length and
 * voice, and unblocks. Speech runs as a chain: each finished utterance calls the inner controller,
 * which advances to the next text piece, queues it plus one prefetched piece, and broadcasts the
 * selection. The paused, blocked and active flags share one lock and are switched by applyState,
 * while a half-minute sleep timer warns near the timeout and then pauses or stops.
 */
package com.obrovex.ttsservice;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.NotificationManagerCompat;

import androidx.annotation.Nullable;
import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.TtsExchange;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.libservice.BaseService;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;

import java.util.ArrayList;
import java.util.Set;

/**
 * Implements OnInitListener so the engine created in onCreate reports back through onInit, and
 * IMotionEvent so the motion sensor can reset the sleep timer.
 */
public class TTSService extends BaseService implements TextToSpeech.OnInitListener, IMotionEvent {

    /**
     * Overall health of the service, written by setTtsResult: error is set when audio focus is
     * refused, when the engine cannot be created or initialised, or when a non-cyclic reading runs
     * out of text; a start command issued while it is error stops the service.
     */
    private enum TtsResult {
        ok,
        error
    }

    /**
     * Sent as the MESSAGE_ID extra of every broadcast; broadcastState picks the extra fields from
     * this value.
     */
    public enum TTS_MESSAGE {
        nothing,
        newselected,
        exitnormal,
        volumechange,
        playerstate,
        listvoices,
        error
    }

    /**
     * Derived on demand by currentState from the three flags; there is no separate stored state.
     */
    public enum TTS_STATE {
        play,
        paused,
        blocked
    }

    /**
     * Read from the PARAM_COMMAND extra in onStartCommand; intents without it may still carry a
     * media key, which is mapped to next, prev, pause, stop, play or playpause.
     */
    public enum TTS_COOMAND {
        nothing,
        start,
        stop,
        playpause,
        play,
        pause,
        next,
        prev,
        speed,
        pitch,
        requestvoices,
        setvoice,
        volume,
        registerwindow,
        unregisterwindow,
        requeststate
    }

    /**
     * Single static monitor guarding the flags, both exchanges, the history list and the sleep
     * timer fields; the focus listener takes focusLock first and this second.
     */
    private static final Object LOCK = new Object();

    /**
     * Sentinel for a missing position in broadcasts and for absent intent extras; as the time
     * extra it means no sleep timer is running.
     */
    private static final int UNKNOWN = -1;

    private TextToSpeech tts = null;

    private boolean paused = false;
    private boolean blocked = false;
    private boolean active = false;

    /**
     * Position passed with the start command; broadcasts and saveBookPosition report the larger of
     * this and the piece start, so the reported point never goes back before where reading began.
     */
    private int currentPosition = 0;

    /**
     * True while a window is registered (start or registerwindow); it enables view-point
     * broadcasts and disables the periodic and final position save done by saveBookPosition.
     */
    private boolean hasOwner = false;
    /**
     * Stamped on start and on unregisterwindow; onStart saves the position only when more than 60
     * seconds have passed since this value.
     */
    private long lastActivityTime = 0;
    /**
     * Kept across setTtsResult calls that pass null, and attached to exitnormal and error
     * broadcasts.
     */
    private String errorMessage = null;

    private String bookTitle = null;
    private String bookAuthor = null;

    /**
     * Both handlers use the main looper; ttsHandler posts every speak and silence call so they
     * reach the engine in the order they were queued.
     */
    private Handler uiHandler = null;
    private Handler ttsHandler = null;

    /**
     * Built only on API 26 and above, where onDestroy abandons focus through it instead of through
     * the listener.
     */
    private AudioFocusRequest focusRequest = null;
    private AudioAttributes audioAttributes = null;

    private MediaSessionCompat mediaSession = null;
    /**
     * Reused by applyState for every playback-state update; the action mask tells media
     * controllers which transport buttons are supported.
     */
    private final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
    private final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackStateCompat.ACTION_STOP
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE);

    /**
     * Volatile as well as read under LOCK, so a write from the init callback is seen by the
     * command path.
     */
    private volatile TtsResult ttsStatus = TtsResult.ok;

    /**
     * One ID shared by all speech and silent utterances, so the progress listener treats them
     * alike and the chain continues after either kind.
     */
    public static final String utteranceId="ServiceTTS";
    /**
     * Appended to the package name to form the broadcast action.
     */
    public static final String BROADCAST_TTS_ACTION = ".ttsbroadcast";
    /**
     * Broadcast extra keys: PARAM1 and PARAM2 carry start and stop (or current and maximum volume
     * for volumechange), PARAM3 the view point, PARAM4 the remaining sleep time, V the voice list,
     * S the state and E the error text.
     */
    public static final String  MESSAGE_ID = "message";
    public static final String  MESSAGE_PARAM1 = "start";
    public static final String  MESSAGE_PARAM2 = "stop";
    public static final String  MESSAGE_PARAM3 = "view";
    public static final String  MESSAGE_PARAM4 = "time";
    public static final String  MESSAGE_PARAMV = "voices";
    public static final String  MESSAGE_PARAMS = "state";
    public static final String  MESSAGE_PARAME = "error";


    /**
     * Keys read from incoming command intents; PARAM_PARAMETERS carries the volume direction.
     */
    public static final String PARAM_COMMAND = "command";
    public static final String PARAM_PARAMETERS = "val";

    /**
     * Book positions for the start command; the top bit of the start value marks cyclic reading.
     */
    public static final String PARAM_POSITION_START = "posstart";
    public static final String PARAM_POSITION_END = "posend";

    /**
     * The one controller instance; onInit also registers it as the engine's utterance progress
     * listener.
     */
    private final PlaybackController controller = new PlaybackController();

    /**
     * Registered in onCreate only when a sleep timeout and motion use are both enabled; detections
     * arrive in motionDetect.
     */
    private final TTSMotionSensor  motionSensor = new TTSMotionSensor();

    /**
     * No binding is offered; all control arrives as started-service intents handled in
     * onStartCommand.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Blocked wins over paused, and an inactive service also reports blocked. Example: active
     * true, blocked false, paused true gives paused; active false gives blocked whatever the
     * others are.
     */
    private TTS_STATE currentState() {
        synchronized (LOCK) {
            final TTS_STATE newState;

            if (blocked || !active) {
                newState = TTS_STATE.blocked;
            } else if (paused) {
                newState = TTS_STATE.paused;
            } else {
                newState = TTS_STATE.play;
            }

            return newState;
        }
    }

    /**
     * Locked read of ttsStatus used by onCreate, onInit and the start command.
     */
    private TtsResult getTtsStatus() {
        synchronized (LOCK) {
            return ttsStatus;
        }
    }

    /**
     * Plays the bundled silence clip once; the player resets and releases itself on completion,
     * and any failure, including a null player, is printed and ignored.
     */
    private void playSilence() {
        try {
            final MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.silence);
            player.setOnCompletionListener(mplayer -> {
                player.reset();
                player.release();
            });

            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activates the media session first, then also registers the legacy media-button receiver with
     * the AudioManager from APIWrap; a failure there leaves the session active.
     */
    private void registerMediaButton() {
        mediaSession.setActive(true);

        try {
            APIWrap.getAU().registerMediaButtonEventReceiver(
                    new ComponentName(mainApp.main_context.getPackageName(), TTSMediaButtonReceiver.class.getName())
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of registerMediaButton: drops the legacy receiver, then deactivates the session even
     * if that call threw.
     */
    private void unregisterMediaButton() {
        try {
            APIWrap.getAU().unregisterMediaButtonEventReceiver(
                    new ComponentName(mainApp.main_context.getPackageName(), TTSMediaButtonReceiver.class.getName())
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaSession.setActive(false);
    }

    /**
     * Only runs without an owner window and once a paragraph start is known. It takes the larger
     * of currentPosition and paragraphStart, and only when that lies inside the book size does it
     * store it as the last book position, move the book there and call realExit.
     */
    private void saveBookPosition(boolean onlyVoice) {
        synchronized (LOCK) {
            if (!hasOwner && controller.currentExchange.paragraphStart != -1) {
                log("save without Owner");
                final int pos = Math.max(currentPosition, controller.currentExchange.paragraphStart);
                if (pos < mainApp.book.bookInfo.size) {
                    mainApp.base.updateLastBook(onlyVoice, false, pos);
                    mainApp.book.gotoPosWithoutStackEqualTTS(pos);

                    mainApp.base.realExit();
                }
            }
        }
    }

    /**
     * Any motion resets the sleep countdown; the power value is not used.
     */
    @Override
    public void motionDetect(double power) {
        synchronized (LOCK) {
            restartTimer();
        }
    }

    /**
     * Retried from every finished utterance while the voice list is empty, up to five attempts.
     * The engine's default voice is always listed; other voices only when their feature set lacks
     * "notInstalled". Setting the count to 11 marks the preferred voice as resolved and keeps it
     * past the limit of 5.
     */
    private void scanVoices() {
        try {
            if ((voices == null || availableVoices.size() == 0) && (voiceScanCount < 5)) {
                synchronized (LOCK) {
                    // Skips the scan while blocked; the attempt is not counted, so it can be
                    // retried later.
                    if (blocked) return;
                }
                voiceScanCount++;

                availableVoices.clear();
                TTSUsedVoiced.beforeScan();

                log("start scan voices");
                final Voice def = tts.getVoice();
                final Set<Voice> voiceSet = tts.getVoices();
                voices = voiceSet;
                if (voiceSet != null) {
                    for (Voice voice : voiceSet) {
                        log("voices found: " + voice.getName());
                        // When the default voice has no name, every voice is skipped and the list
                        // stays empty.
                        if (def.getName() == null) continue;

                        final Set<String> features = voice.getFeatures();
                        if (def.getName().contentEquals(voice.getName())) {
                            TTSUsedVoiced.addVoiceToArray(availableVoices, voice);
                            log("voices available def: " + voice.getName());
                        } else if (features != null && !features.contains("notInstalled")) {
                            TTSUsedVoiced.addVoiceToArray(availableVoices, voice);
                            log("voices available: " + voice.getName());
                        }
                    }
                } else {
                    log("scan voices null", true);
                }
                log("end scan voices");

                // TTSUsedVoiced receives the filtered list before it is used and broadcast.
                TTSUsedVoiced.afterScan(availableVoices);

                log("end scan voices - available " + availableVoices.size());
                final String defName = (def != null) ? def.getName() : null;
                log("Default voice " + ((defName != null) ? defName : "null"));

                // Voices found: apply the saved voice name if it differs from the default, or
                // store the default name when none is saved, then broadcast the list.
                if (availableVoices.size() > 0) {
                    String vName = mainApp.pref.intopt.ttsVoice;
                    log("set voice: " + (vName != null ? vName : "null"));
                    if (vName != null && vName.length() > 0) {
                        if (defName != null && !vName.contentEquals(defName)) {
                            Voice voice;
                            voice = TTSUsedVoiced.getVoice(voices, vName);
                            if (voice != null) {
                                log("set voice: " + voice.getName());
                                tts.setVoice(voice);
                                voiceScanCount = 11;
                            }
                        } else {
                            voiceScanCount = 11;
                        }
                    } else {
                        voiceScanCount = 11;
                        mainApp.pref.intopt.ttsVoice = defName;
                    }

                    sendMessage(TTS_MESSAGE.listvoices);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcast with no positions; for playerstate or newselected that means nothing is sent (see
     * broadcastState).
     */
    private void sendMessage(TTS_MESSAGE messageType) {
        broadcastState(messageType, UNKNOWN, UNKNOWN, UNKNOWN);
    }

    /**
     * Builds one broadcast under LOCK. The time extra is half the remaining 30-second ticks: with
     * ttsTimeOut 10 and 6 ticks it is (20 - 6) / 2 = 7, from 18 ticks on it is 0, and while active
     * with no timeout it is UNKNOWN. While inactive it is computed even with timeout 0, giving 0.
     */
    private void broadcastState(TTS_MESSAGE messageType, int start, int stop, int showPoint) {
        synchronized (LOCK) {
            final String action = getPackageName() + BROADCAST_TTS_ACTION;
            final Intent intent = new Intent(action);
            intent.putExtra(MESSAGE_ID, messageType);

            final int time;

            if (!active || mainApp.pref.options.ttsTimeOut != 0) {
                if (sleepTicks >= mainApp.pref.options.ttsTimeOut * 2 - 2) {
                    time = 0;
                } else {
                    time = (mainApp.pref.options.ttsTimeOut * 2 - sleepTicks) / 2;
                }
            } else {
                time = UNKNOWN;
            }
            intent.putExtra(MESSAGE_PARAM4, time);

            switch (messageType) {
                case nothing:
                    break;

                // Adds the state and, when known, the positions, then falls into newselected,
                // which also adds the view point.
                case playerstate:
                    if (start != UNKNOWN) {
                        intent.putExtra(MESSAGE_PARAM1, Math.max(currentPosition, start));
                        intent.putExtra(MESSAGE_PARAM2, stop);
                    }
                    intent.putExtra(MESSAGE_PARAMS, currentState());
                    // falls through

                case newselected:
                    // Returning here drops the whole broadcast, so a playerstate message with an
                    // unknown start is never sent.
                    if (start == UNKNOWN) return;

                    intent.putExtra(MESSAGE_PARAM1, Math.max(currentPosition, start));
                    intent.putExtra(MESSAGE_PARAM2, stop);
                    intent.putExtra(MESSAGE_PARAM3, showPoint);
                    break;

                case exitnormal:
                case error:
                    if (errorMessage != null) {
                        intent.putExtra(MESSAGE_PARAME, errorMessage);
                    }
                    break;

                // The filtered voice list is sent as a serializable ArrayList.
                case listvoices:
                    intent.putExtra(MESSAGE_PARAMV, availableVoices);
                    break;

                // Here start and stop carry the current and maximum stream volume, not book
                // positions.
                case volumechange:
                    intent.putExtra(MESSAGE_PARAM1, start);
                    intent.putExtra(MESSAGE_PARAM2, stop);
                    break;
            }

            sendBroadcast(intent);
        }
    }


    /**
     * Re-applies the stored user volume ttsVolume0 when volume control is enabled; a value at or
     * below the stream minimum, or above its maximum, is left unapplied. The minimum is queried
     * only on API 28 and above and taken as 0 before that.
     */
    private void applyUserVolume() {
        final AudioManager audioManager = APIWrap.getAU();
        if (audioManager == null) return;

        final int minVolume;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
        } else {
            minVolume = 0;
        }
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int vol = mainApp.pref.intopt.ttsVolume0;
        if (mainApp.pref.options.ttsVolumeControl) {
            synchronized(LOCK) {
                if (vol > minVolume && vol <= maxVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                }
            }

            log("SETVOL:"+vol);
        }
    }

    /**
     * Undoes the alarm fade by writing back the volume captured in applyAlarmVolume; savedVolume 0
     * means no fade happened, and the same range check as applyUserVolume applies.
     */
    private void restoreVolume() {
        if (savedVolume != 0) {
            final AudioManager au = APIWrap.getAU();
            if (au == null) return;

            final int minVolume;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                minVolume = au.getStreamMinVolume(AudioManager.STREAM_MUSIC);
            } else {
                minVolume = 0;
            }
            final int maxVolume = au.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            synchronized(LOCK) {
                if (savedVolume > minVolume && savedVolume <= maxVolume) {
                    au.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
            log("SETVOL:"+savedVolume);
        }
    }

    /**
     * Stores the volume to restore later; during a fade it stores the pre-fade level in
     * savedVolume rather than the lowered stream volume.
     */
    private void saveVolume() {
        synchronized (LOCK) {
            final AudioManager au = APIWrap.getAU();
            if (au != null) {
                mainApp.pref.intopt.ttsVolume0 = savedVolume == 0 ? au.getStreamVolume(AudioManager.STREAM_MUSIC) : savedVolume;
            }
        }
    }

    /**
     * Held while requesting focus in onCreate and while handling each focus change, so a callback
     * waits until the request result is recorded.
     */
    final Object focusLock = new Object();

    /**
     * Acts only when the ttsUseAudioFocus option is on. Permanent loss stops speech, blocks and
     * deactivates, which stops the service through applyState; transient loss only blocks; full
     * gain re-registers media buttons and unblocks, resuming the current piece. Duck and transient
     * gains are only logged.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mainApp.pref.intopt.ttsUseAudioFocus) {
                synchronized (focusLock) {
                    synchronized (LOCK) {
                        // Focus changes arriving after playback ended just shut the service down.
                        if (!active) {
                            stopSelf();
                            return;
                        }
                    }

                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        log("OnAudioFocusChangeListener AUDIOFOCUS_LOSS " + Integer.toString(APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC)));
                        controller.stopSpeaking();
                        setBlocked(true);
                        setActive(false);
                        unregisterMediaButton();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        log("OnAudioFocusChangeListener AUDIOFOCUS_LOSS_TRANSIENT " + Integer.toString(APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC)));
                        setBlocked(true);
                        unregisterMediaButton();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        log("OnAudioFocusChangeListener AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK " + Integer.toString(APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC)));
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
                        log("OnAudioFocusChangeListener AUDIOFOCUS_GAIN_TRANSIENT " + Integer.toString(APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC)));
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                        log("OnAudioFocusChangeListener AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK " + Integer.toString(APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC)));
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
                        log("OnAudioFocusChangeListener AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE " + Integer.toString(APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC)));
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        log("OnAudioFocusChangeListener AUDIOFOCUS_GAIN " + Integer.toString(APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC)));

                        registerMediaButton();
                        setBlocked(false);
                    }
                }
            }
        }
    };

    /**
     * Pauses when the platform reports that audio output is about to become noisy, such as when
     * headphones are disconnected.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log("becomingNoisyReceiver ");
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                controller.pause();
            }
        }
    };

    /**
     * Transport callbacks from the media session; each maps onto a controller or state method and
     * takes LOCK through them.
     */
    private final MediaSessionCompat.Callback mediaCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            log("GOT EVENT");

            try {
                log(mediaButtonEvent.toString());
                final KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (ke != null) {
                    log(ke.toString());
                }

                if (mediaButtonEvent.getDataString() != null) {
                    log(mediaButtonEvent.getDataString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The default implementation turns the key event into onPlay, onPause, onSkipToNext
            // and the like; the code above only logs.
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlay() {
            log("btn onPlay");
            controller.play();
        }

        @Override
        public void onSkipToNext() {
            log("btn onSkipToNext");
            controller.skipNext();
        }

        @Override
        public void onSkipToPrevious() {
            log("btn onSkipToPrevious");
            controller.skipPrevious(false);
        }

        @Override
        public void onPause() {
            log("btn onPause");
            controller.pause();
        }

        // Block then deactivate, so applyState stops speech, saves the position and stops the
        // service.
        @Override
        public void onStop() {
            log("btn onStop");
            setBlocked(true);
            setActive(false);
        }
    };

    /**
     * Ticks of the sleep timer since the last restartTimer; each is 30 seconds until the warning
     * window, then 10 seconds.
     */
    private int sleepTicks = 0;
    private Handler timerHandler = null;
    /**
     * Keeps the warning toast to once per countdown; restartTimer clears it.
     */
    private boolean sleepWarned = false;

    /**
     * Removes pending sleep ticks; timerHandler is created in onCreate, so this may only run after
     * it.
     */
    private void cancelTimer() {
        synchronized (LOCK) {
            timerHandler.removeCallbacks(sleepTask);
        }
    }

    /**
     * Stream volume captured at the first warning tick for the alarm fade; 0 means none is stored.
     */
    private int savedVolume = 0;

    /**
     * Each tick: while paused or blocked the countdown restarts instead of advancing. With
     * ttsTimeOut 10, ticks 1 to 17 come every 30 seconds; from tick 18 the toast shows once,
     * alarms play and the volume fades every 10 seconds; tick 24 pauses (or stops, if
     * ttsStopAfterTimer) and posts no further tick.
     */
    private final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            synchronized (LOCK) {
                if (paused || blocked) {
                    restartTimer();
                } else {
                    cancelTimer();
                    // Inactive service or disabled timeout: the tick is dropped and no further
                    // tick is posted.
                    if (!active || mainApp.pref.options.ttsTimeOut == 0) return;
                    sleepTicks++;

                    log("TIMER " + sleepTicks);

                    if (sleepTicks == mainApp.pref.options.ttsTimeOut * 2 + 4) {
                        if (mainApp.pref.options.ttsStopAfterTimer) {
                            setActive(false);
                        } else {
                            // Pausing goes through setPlaying, which also calls restartTimer and
                            // so begins a fresh countdown.
                            setPlaying(true);
                        }

                    } else if (sleepTicks >= mainApp.pref.options.ttsTimeOut * 2 - 2) {
                        if (!sleepWarned) {
                            mainApp.device.showToast(getBaseContext(), R.string.tts_speak_warning_sleep_timer);
                        }
                        sleepWarned = true;
                        timerHandler.postDelayed(sleepTask, 10000L);

                        // Passes true on every warning tick except the one just before the last,
                        // which plays the other clip.
                        playAlarmSound(sleepTicks != mainApp.pref.options.ttsTimeOut * 2 + 3);
                        applyAlarmVolume();

                    } else {
                        timerHandler.postDelayed(sleepTask, 30000L);
                    }
                }
            }
        }
    };

    /**
     * Fades the volume in the warning window, only for alarm mode 3. The factor is 0.1 times the
     * ticks left before the last tick plus 0.3, clamped to 0.1..0.9: with ttsTimeOut 10 it is 0.9
     * at tick 18 and about 0.4 at tick 23. The new level is savedVolume times that factor,
     * truncated, and is applied only if above the minimum and not above the maximum.
     */
    private void applyAlarmVolume() {
        if (mainApp.pref.options.ttsAlarm != 3) return;
        final AudioManager au = APIWrap.getAU();
        if (au == null) return;

        // Captured only at the first warning tick, so later ticks scale from the pre-fade level.
        if (sleepTicks == mainApp.pref.options.ttsTimeOut * 2 - 2) {
            savedVolume = au.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        float k = 0.1f * (mainApp.pref.options.ttsTimeOut * 2 + 4 - sleepTicks) + 0.3f;
        if (k > 0.9) {
            k = 0.9f;
        }
        if (k < 0.1) {
            k = 0.1f;
        }

        final int minVolume;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            minVolume = au.getStreamMinVolume(AudioManager.STREAM_MUSIC);
        } else {
            minVolume = 0;
        }
        final int maxVolume = au.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        final int nv = (int) (savedVolume * k);

        synchronized(LOCK) {
            if (nv > minVolume && nv <= maxVolume) {
                au.setStreamVolume(AudioManager.STREAM_MUSIC, nv, 0);
            }
        }
    }

    /**
     * Resets the countdown: cancels the pending tick, restores any faded volume, clears the
     * counters and posts the first tick 30 seconds out when a timeout is set, then broadcasts so
     * listeners see the new remaining time. Runs on every command, on motion and on each pause or
     * resume.
     */
    private void restartTimer() {
        synchronized (LOCK) {
            cancelTimer();
            sleepWarned = false;
            restoreVolume();
            savedVolume = 0;
            sleepTicks = 0;
            log("restart motion timer", true);
            if (mainApp.pref.options.ttsTimeOut > 0) {
                timerHandler.postDelayed(sleepTask, 30000L);
            }

            sendMessage(TTS_MESSAGE.nothing);
        }
    }

    /**
     * Plays one alarm clip, only for alarm mode 1; the player releases itself on completion and
     * failures are ignored.
     */
    private void playAlarmSound(boolean one) {
        if (mainApp.pref.options.ttsAlarm != 1) return;

        try {
            final MediaPlayer player = MediaPlayer.create(getApplicationContext(), one ? R.raw.pick : R.raw.warningsygnal);
            player.setOnCompletionListener(mplayer -> {
                player.reset();
                player.release();
            });

            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rate and pitch last sent to the engine, as percentages; onDone compares them with the
     * preferences and re-applies on change.
     */
    private int speechRate = 0;
    private int pitch = 0;
    /**
     * voices is the engine's full voice set kept for name lookups; availableVoices is the filtered
     * list that gets broadcast.
     */
    private Set voices = null;
    private final ArrayList availableVoices = new ArrayList();
    /**
     * Counts scan attempts; 5 stops retries and 11 marks a resolved preferred voice.
     */
    private int voiceScanCount = 0;

    /**
     * Drives the utterance chain. currentExchange is the piece being spoken and nextExchange one
     * piece fetched ahead and already queued to the engine. Their processed bitmask records what
     * went to the engine: bit 1 the text, bit 2 the pause silence. history keeps spoken piece
     * positions for skipping back and forth; historyIndex -1 means not browsing.
     */
    private class PlaybackController extends UtteranceProgressListener implements TextToSpeech.OnUtteranceCompletedListener {
        public final TtsExchange currentExchange = new TtsExchange();
        public final TtsExchange nextExchange = new TtsExchange();

        /**
         * Initial capacity only; addToHistory trims it to 512 entries.
         */
        private final ArrayList history = new ArrayList(256);
        private int historyIndex = -1;

        /**
         * Skip commands closer than 200 ms to the previous one are ignored.
         */
        private long lastCommandTime = 0;
        /**
         * Only the first restartSpeaking plays the silence clip.
         */
        private boolean firstRun = true;
        /**
         * Stream maximum, fetched on the first volume command and then cached.
         */
        private int maxVolume = -1;

        /**
         * Step grows with the stream range: 10 above 200, 5 above 100, else 1, capped at the
         * maximum. Example: maximum 15, volume 14 gives 15.
         */
        private int stepVolumeUp(int volume) {
            int ss = (maxVolume > 200) ? 10 : ((maxVolume > 100) ? 5 : 1);

            final int result = volume + ss;
            return Math.min(result, maxVolume);
        }

        /**
         * Same step sizes, floored at 1 so a volume command never mutes.
         */
        private int stepVolumeDown(int volume) {
            int ss = (maxVolume > 200) ? 10 : ((maxVolume > 100) ? 5 : 1);

            final int result = volume - ss;
            return Math.max(result, 1);
        }

        /**
         * A negative argument lowers the volume one step, zero or positive raises it; nothing
         * happens when blocked, inactive or already at the bound. The broadcast carries the volume
         * read back from the stream, which may differ from the value set.
         */
        private void commandSetVolume(int volume) {
            log("commandSetVolume");
            synchronized (LOCK) {
                if (APIWrap.getAU() != null && currentState() != TTS_STATE.blocked) {
                    if (volume < 0) {
                        int currentVolume = APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (maxVolume == -1) {
                            maxVolume = APIWrap.getAU().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        }
                        if (currentVolume > 1) {
                            currentVolume = stepVolumeDown(currentVolume);
                            APIWrap.getAU().setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                            broadcastState(TTS_MESSAGE.volumechange, APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC), maxVolume, UNKNOWN);
                        }
                    } else {
                        int currentVolume = APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC);
                        if (maxVolume == -1) {
                            maxVolume = APIWrap.getAU().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        }
                        if (currentVolume < maxVolume) {
                            currentVolume = stepVolumeUp(currentVolume);
                            APIWrap.getAU().setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                            broadcastState(TTS_MESSAGE.volumechange, APIWrap.getAU().getStreamVolume(AudioManager.STREAM_MUSIC), maxVolume, UNKNOWN);
                        }
                    }
                }
            }
        }

        /**
         * Only logs; the new rate from preferences is applied in onDone after the current
         * utterance.
         */
        private void commandSetSpeed() {
            log("commandSetSpeed");
        }

        /**
         * Only logs; the pitch preference is likewise picked up in onDone.
         */
        private void commandSetPitch() {
            log("commandSetPitch");
        }

        private void notifyNewSelected(int start, int end, int viewPoint) {
            broadcastState(TTS_MESSAGE.newselected, start, end, viewPoint);
        }

        /**
         * Posts the broadcast to the main looper instead of sending it inline.
         */
        private void notifyViewPoint(final int start, final int end, final int viewPoint) {
            final Runnable r = () -> notifyNewSelected(start, end, viewPoint);
            uiHandler.post(r);
        }

        /**
         * Advances the chain after each utterance or silence. A pending pause is cleared;
         * otherwise a prepared piece advances to stop + 1, taking the prefetched piece when there
         * is one, asking the book for the next point otherwise, wrapping to the first history
         * entry in cyclic mode, or ending with an error. Then either the pause silence or the text
         * is queued, and the following piece is prefetched and queued too.
         */
        private void onUtteranceFinished(String utteranceId) {
            synchronized(LOCK) {
                // Paused, blocked or inactive: nothing more is queued, so the chain ends until
                // something restarts speech.
                switch (currentState()) {
                    case paused:
                    case blocked:
                        return;
                }

                scanVoices();
                // The finished utterance was this piece's pause silence; clearing it lets the text
                // be spoken below.
                if (currentExchange.pause > 0) {
                    currentExchange.pause = 0;
                } else if (currentExchange.prepared) {
                    currentExchange.start = currentExchange.stop + 1;
                    if (nextExchange.prepared) {
                        // The prefetched piece becomes current, including its processed bits, so
                        // text and silence already queued for it are not queued a second time.
                        nextExchange.notes = null;
                        currentExchange.start = nextExchange.start;
                        currentExchange.stop = nextExchange.stop;
                        currentExchange.pause = nextExchange.pause;
                        currentExchange.text = nextExchange.text;
                        currentExchange.processed = nextExchange.processed;
                        currentExchange.paragraphStart = nextExchange.paragraphStart;
                        currentExchange.viewPoint = nextExchange.viewPoint;

                        log(">" + currentExchange.text);
                        controller.addToHistory(currentExchange);
                        if (hasOwner) {
                            notifyViewPoint(currentExchange.start, currentExchange.stop, currentExchange.viewPoint);
                        }
                    } else {
                        // No prefetched piece: the book fills currentExchange from the new start
                        // and reports whether a piece was found.
                        if (mainApp.book.getNextPointTTS(currentExchange)) {
                            log(currentExchange.text);
                            // With ttsPause 0 the piece's pause count is reduced by one, so a
                            // count of 1 becomes no pause.
                            if (mainApp.pref.options.ttsPause == 0) {
                                if (currentExchange.pause > 0) {
                                    currentExchange.pause--;
                                }
                            }
                            currentExchange.processed = 0;
                            controller.addToHistory(currentExchange);
                            if (hasOwner) {
                                notifyViewPoint(currentExchange.start, currentExchange.stop, currentExchange.viewPoint);
                            }
                        } else {
                            // End of text in cyclic mode: restart from the oldest history entry;
                            // since prepared is set here and cleared again below, the text is
                            // queued in the pause-0 branch.
                            if (currentExchange.isCicle) {
                                TTSHistory th = (TTSHistory) history.get(0);
                                historyIndex = 0;
                                currentExchange.start = th.start;
                                currentExchange.stop = th.stop;
                                currentExchange.viewPoint = th.viewPoint;
                                currentExchange.text = th.text;
                                currentExchange.prepared = true;
                                currentExchange.processed = 0;
                                currentExchange.pause = 0;
                                if (hasOwner) {
                                    notifyViewPoint(currentExchange.start, currentExchange.stop, currentExchange.viewPoint);
                                }
                            } else {
                                // End of text without cycling: the "*" error text reaches
                                // listeners with the stop broadcast, and deactivating stops the
                                // service.
                                setTtsResult(TtsResult.error, "*");
                                setActive(false);
                                return;
                            }
                        }
                    }
                    // Cleared until the text is queued below; a piece waiting on its pause stays
                    // unprepared, so the next callback clears the pause instead of advancing.
                    currentExchange.prepared = false;
                    currentExchange.time = System.currentTimeMillis();
                }

                if ((currentExchange.pause) != 0) {
                    if ((currentExchange.processed & 2) == 0) {
                        // Silence is queued once per piece; bit 2 prevents queuing it again.
                        final long millis = computePauseMs(currentExchange.pause);

                        log("pause " + Long.toString(millis));
                        scheduleSilence(millis);
                        currentExchange.processed = currentExchange.processed | 2;
                    }
                } else {
                    // Stores the start of the piece now being spoken in the preferences.
                    mainApp.pref.intopt.ttsLastPoint1 = currentExchange.start;

                    if ((currentExchange.processed & 1) == 0) {
                        speakText(currentExchange.text);
                        currentExchange.processed = currentExchange.processed | 1;
                    }

                    // Marked prepared so the next finished utterance advances past this piece.
                    currentExchange.prepared = true;
                    nextExchange.prepared = false;
                    nextExchange.maxlength = currentExchange.maxlength;
                    // With pending notes the prefetch starts at the current stop instead of one
                    // past it.
                    if (currentExchange.notes != null) {
                        nextExchange.start = nextExchange.stop = currentExchange.stop;
                    } else {
                        nextExchange.start = nextExchange.stop = currentExchange.stop + 1;
                    }
                    nextExchange.end = currentExchange.end;
                    nextExchange.notes = currentExchange.notes;

                    // Prefetches the following piece and queues its silence and text straight away
                    // with QUEUE_ADD, so the engine has no gap between pieces.
                    nextExchange.prepared = mainApp.book.getNextPointTTS(nextExchange);
                    if (nextExchange.prepared) {
                        if (mainApp.pref.options.ttsPause == 0) {
                            if (nextExchange.pause > 0) {
                                nextExchange.pause--;
                            }
                        }

                        if (nextExchange.pause != 0) {
                            final long millis = computePauseMs(nextExchange.pause);

                            log("pause " + nextExchange.pause + "/" + Long.toString(millis));
                            scheduleSilence(millis);
                            nextExchange.processed = nextExchange.processed | 2;
                        }
                        speakText(nextExchange.text);
                        nextExchange.processed = nextExchange.processed | 1;
                    }
                    // Notes move from the prefetched piece to the current one; nextExchange keeps
                    // none.
                    currentExchange.notes = nextExchange.notes;
                    nextExchange.notes = null;
                }
            }
        }

        /**
         * Pause length in ms: the base ttsPauseTime, doubled for mode 2 or tripled for mode 3,
         * times the pause count, scaled by an effective rate r - (r - 100) / 2.5. Example: base
         * 300, mode 1, count 2 at speed 100 gives 600; at speed 200 the rate is 160, giving 375.
         * Positive results are kept within 160..5000.
         */
        private long computePauseMs(int pc) {
            float v = mainApp.pref.options.ttsPauseTime;

            switch (mainApp.pref.options.ttsPause) {
                case 2:
                    v *= 2;
                    break;

                case 3:
                    v *= 3;
                    break;
            }

            float r = mainApp.pref.options.ttsSpeed;

            long result = (long) ( v * pc * 100 / (float) (r - (r - 100) / 2.5));

            if (pc > 0 && result < 160) {
                result = 160;
            }

            if (result > 5000) {
                result = 5000;
            }
            return result;
        }

        /**
         * Skips a piece whose start equals the last entry's, then drops the oldest entry once the
         * list passes 512.
         */
        public void addToHistory(TtsExchange exchange) {

            if (history.size() > 0) {
                TTSHistory last = (TTSHistory) history.get(history.size() - 1);
                if (last.start == exchange.start) {
                    return;
                }
            }

            TTSHistory nh = new TTSHistory();
            nh.start = exchange.start;
            nh.stop = exchange.stop;
            nh.viewPoint = exchange.viewPoint;
            nh.text = exchange.text;

            history.add(nh);
            if (history.size() > 512) {
                history.remove(0);
            }
        }

        /**
         * Resumes only from paused; setPlaying takes the new paused value, so false means play.
         */
        public void play() {
            log("commandPlay");
            synchronized(LOCK) {
                switch (currentState()) {
                    case paused:
                        setPlaying(false);
                        break;
                }
            }
        }

        /**
         * Toggles between play and paused; a blocked or inactive state is left alone.
         */
        public void playPause() {
            log("commandPlayPause");
            synchronized(LOCK) {
                switch (currentState()) {
                    case play:
                        setPlaying(true);
                        break;
                    case paused:
                        setPlaying(false);
                        break;
                }
            }
        }

        /**
         * Pauses only while playing.
         */
        public void pause() {
            log("commandPause");
            synchronized(LOCK) {
                switch (currentState()) {
                    case play:
                        setPlaying(true);
                        break;
                }
            }
        }

        /**
         * Paused and browsing back in history: moves the selection one entry forward and notifies.
         * Playing: marks the piece prepared and restarts speech, so the next callback advances
         * past it to the following piece.
         */
        public void skipNext() {
            log("commandNext");
            synchronized(LOCK) {
                long now = System.currentTimeMillis();
                if (now - lastCommandTime > 200) {
                    switch (currentState()) {
                        case paused:
                            if (historyIndex != -1 && historyIndex < history.size() - 1) {
                                historyIndex++;
                                TTSHistory th = (TTSHistory) history.get(historyIndex);
                                currentExchange.start = th.start;
                                currentExchange.stop = th.stop;
                                currentExchange.viewPoint = th.viewPoint;
                                currentExchange.prepared = true;
                                currentExchange.processed = 0;
                                currentExchange.pause = 0;
                                if (hasOwner) {
                                    notifyViewPoint(currentExchange.start, currentExchange.stop, currentExchange.viewPoint);
                                }
                            }
                            break;
                        case play:
                            currentExchange.prepared = true;
                            currentExchange.processed = 0;
                            currentExchange.pause = 0;
                            restartSpeaking();
                            break;
                    }
                    lastCommandTime = now;
                }
            }
        }

        /**
         * With next false the action is the previous piece; with next true (from applyState) it
         * restarts the current one. Paused: walks history down to the latest entry starting before
         * the current piece. Playing: within 5 seconds of a piece's start it goes back to the
         * previous history entry; later it restarts the current piece.
         */
        public void skipPrevious(boolean next) {
            log("commandPrev");
            synchronized(LOCK) {
                long now = System.currentTimeMillis();
                if (now - lastCommandTime > 200) {
                    if (historyIndex == -1) {
                        // Browsing begins from the newest entry.
                        historyIndex = history.size() - 1;
                    }
                    switch (currentState()) {
                        case paused:
                            for (int i = historyIndex; i >= 0; i--) {
                                TTSHistory th = (TTSHistory) history.get(i);
                                if (th.start < currentExchange.start) {
                                    historyIndex = i;
                                    currentExchange.start = th.start;
                                    currentExchange.stop = th.stop;
                                    currentExchange.viewPoint = th.viewPoint;
                                    currentExchange.prepared = true;
                                    currentExchange.processed = 0;
                                    currentExchange.pause = 0;
                                    if (hasOwner) {
                                        notifyViewPoint(currentExchange.start, currentExchange.stop, currentExchange.viewPoint);
                                    }
                                    break;
                                }
                            }
                            break;
                        case play: {
                            int found = -1;
                            if (!next && System.currentTimeMillis() - currentExchange.time < 5000L) {
                                for (int j = history.size() - 1; j >= 0; j--) {
                                    int ncs = ((TTSHistory) history.get(j)).start;
                                    if (ncs < currentExchange.start) {
                                        currentExchange.start = ncs;
                                        // stop is one before start, so the advance start = stop +
                                        // 1 lands exactly on this entry and replays it.
                                        currentExchange.stop = ncs-1;
                                        currentExchange.prepared = true;
                                        currentExchange.processed = 0;
                                        currentExchange.pause = 0;
                                        found = j;
                                        break;
                                    }
                                }
                            }
                            if (found == -1) {
                                // Restarts the current piece the same way, since stop + 1 equals
                                // its start.
                                currentExchange.stop = currentExchange.start-1;
                                currentExchange.prepared = true;
                                currentExchange.processed = 0;
                                currentExchange.pause = 0;
                            } else {
                                // Removes the chosen entry and everything after it; replaying
                                // re-adds it.
                                while (history.size() > found) {
                                    history.remove(history.size() - 1);
                                }
                            }
                            restartSpeaking();
                            break;
                        }
                    }
                    lastCommandTime = now;
                }
            }
        }

        /**
         * Stops the engine, leaves history browsing and switches the notification, then waits in
         * 10 ms sleeps until the engine is silent, holding LOCK only for each check. Exceptions
         * during a check do not end the wait.
         */
        public void stopSpeaking() {
            log("stop enter");
            synchronized (LOCK) {
                try {
                    if (tts != null && tts.isSpeaking()) {
                        tts.stop();
                    }

                    historyIndex = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                APIWrap.createTTSServiceNotification(serviceInstance, mediaSession, 2);
            }
            currentExchange.notes = null;

            while (true) {
                try {
                    synchronized (LOCK) {
                        if (tts == null || !tts.isSpeaking()) break;
                    }
                } catch (Exception e) {
                    // keep polling until the engine reports silence
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            log("stop leave");
        }

        /**
         * Drops the prefetched piece, stops the engine and waits for silence while holding LOCK,
         * cuts history back to the browsed entry, then queues 150 ms of silence whose completion
         * re-enters onUtteranceFinished and speaks from currentExchange.
         */
        private void restartSpeaking() {
            log("restart enter");
            synchronized (LOCK) {
                nextExchange.prepared = false;
                nextExchange.processed = 0;

                if (firstRun) {
                    firstRun = false;
                    playSilence();
                }

                try {
                    if (tts.isSpeaking()) {
                        tts.stop();
                    }
                } catch (Exception e) {
                }

                while (true) {
                    try {
                        if (!tts.isSpeaking()) break;
                    } catch (Exception e) {
                        // keep polling until the engine reports silence
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                // Browsing back discards the later entries. Example: 10 entries with historyIndex
                // 4 leaves entries 0 to 3.
                if (historyIndex != -1 && historyIndex != history.size() - 1) {
                    while (history.size() > historyIndex) {
                        history.remove(history.size() - 1);
                    }
                }
                historyIndex = -1;

                scheduleSilence(150);

                APIWrap.createTTSServiceNotification(serviceInstance, mediaSession, 3);
            }
            log("restart leave");
        }

        /**
         * Expects non-empty text, since its first character is read directly. A space goes before
         * each period that follows a letter AlUnicode.isRussianLetter accepts, and runs of one
         * repeated character are cut to seven: ten '!' become seven. In the warning window with
         * alarm mode 2 the warning text is spoken first. The text is added to the engine queue
         * through ttsHandler.
         */
        private void speakText(String text) {
            String s = text;
            final StringBuilder sb = new StringBuilder(s.length());
            int pc = 0;
            sb.append(s.charAt(0));
            for (int i = 1; i < s.length(); i++) {
                if ((s.charAt(i) == '.') && AlUnicode.isRussianLetter(s.charAt(i-1))) {
                    sb.append(' ');
                }
                sb.append(s.charAt(i));
            }

            s = sb.toString();
            sb.setLength(0);
            sb.append(s.charAt(0));
            pc = 0;
            for (int i = 1; i < s.length(); i++) {
                if (s.charAt(i) == s.charAt(i - 1)) {
                    pc++;
                } else {
                    pc = 0;
                }
                // pc counts repeats after the first character, so 0..6 keeps up to seven in a row.
                if (pc <= 6) {
                    sb.append(s.charAt(i));
                }
            }

            if (sleepTicks >= mainApp.pref.options.ttsTimeOut * 2-2 && mainApp.pref.options.ttsAlarm == 2 && mainApp.pref.options.ttsTimeOut > 0) {
                s = getString(R.string.tts_speak_warning_sleep_timer) + " " + sb.toString();
            } else {
                s = sb.toString();
            }
            log("speak " + s);

            final String ss = s;

            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    tts.speak(ss, TextToSpeech.QUEUE_ADD, null, utteranceId);
                }
            };
            ttsHandler.post(r);
        }

        /**
         * Queues a silent utterance under the shared ID through ttsHandler; its completion drives
         * the chain exactly as speech does.
         */
        private void scheduleSilence(final long millis) {
            log("silence " + millis);

            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (tts != null) {
                        tts.playSilentUtterance(millis, TextToSpeech.QUEUE_ADD, utteranceId);
                    }
                }
            };

            ttsHandler.post(r);
        }


        /**
         * Legacy completion callback, routed into the same handler as onDone.
         */
        @Override
        public void onUtteranceCompleted(String s) {
            onUtteranceFinished(s);
        }

        /**
         * Records a book time event, applies changed rate or pitch preferences (percent / 100, so
         * 150 becomes 1.5), then advances the chain.
         */
        @Override
        public void onDone(String utteranceId) {
            log("Listener onDone");
            mainApp.book.ttsTimeAdd(TBook.BOOKTIME_EVENT.pageTurn);

            if (tts != null) {
                if (speechRate != mainApp.pref.options.ttsSpeed) {
                    speechRate = mainApp.pref.options.ttsSpeed;
                    tts.setSpeechRate((float) speechRate / 100);
                }
            }

            if (tts != null) {
                if (pitch != mainApp.pref.intopt.ttsPitch) {
                    pitch = mainApp.pref.intopt.ttsPitch;
                    tts.setPitch((float) pitch / 100);
                }
            }

            onUtteranceFinished(utteranceId);
        }

        /**
         * On a failed utterance a 10 ms silence is queued, so its onDone carries the chain on past
         * the failure.
         */
        @Override
        public void onError(String utteranceId) {
            log("Listener onError", true);
            synchronized (LOCK) {
                scheduleSilence(10);
            }
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            log("Listener onError 2 (" + Integer.toString(errorCode) + ")", true);
            synchronized (LOCK) {
                scheduleSilence(10);
            }
        }

        /**
         * Without an owner window, saves the reading position at most once every 60 seconds while
         * speaking.
         */
        @Override
        public void onStart(String utteranceId) {
            log("Listener onStart");
            synchronized (LOCK) {
                if (!hasOwner && (System.currentTimeMillis() - lastActivityTime > 60000)) {
                    saveBookPosition(true);
                    lastActivityTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            log("Listener onStop");
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            super.onRangeStart(utteranceId, start, end, frame);
        }
    }

    /**
     * Applies a state change only when the blocked flag really changes.
     */
    private void setBlocked(boolean o) {
        synchronized (LOCK) {
            if (o != blocked) {
                applyState(paused, o, active);
            }
        }
    }

    /**
     * Applies the preferred voice if it differs from the current one, writes the voice actually in
     * use back to the preferences and rebroadcasts the list; does nothing before any voices are
     * listed.
     */
    private void reloadVoice() {
        try {
            if (availableVoices.size() > 0) {
                String cn = tts.getVoice().getName();

                String vName = mainApp.pref.intopt.ttsVoice;
                if (vName != null && vName.length() > 0) {
                    if (cn != null && !vName.contentEquals(cn)) {
                        Voice voice;
                        voice = TTSUsedVoiced.getVoice(voices, vName);
                        if (voice != null) {
                            tts.setVoice(voice);
                            cn = vName;
                        }
                    }
                }

                mainApp.pref.intopt.ttsVoice = cn;

                sendMessage(TTS_MESSAGE.listvoices);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The argument is the new paused value: true pauses, false resumes. A real change also
     * restarts the sleep timer.
     */
    private void setPlaying(boolean o) {
        synchronized (LOCK) {
            if (o != paused) {
                restartTimer();
                applyState(o, blocked, active);
            }
        }
    }

    /**
     * Applies a state change only when the active flag really changes.
     */
    private void setActive(boolean o) {
        synchronized (LOCK) {
            if (o != active) {
                applyState(paused, blocked, o);
            }
        }
    }

    /**
     * Derives needClose (was playing) and needSave (was active and unblocked) from the old flags
     * before storing the new ones. Leaving play saves the volume; when neither old nor new state
     * is active and unblocked, the user volume is re-applied. Stopped and paused states stop
     * speech and save the position if leaving play; going inactive stops the service; playing
     * restarts the current piece.
     */
    private void applyState(boolean lPaused, boolean lBlocked, boolean lActive) {
        log("setState " + Boolean.toString(lPaused) + " " + Boolean.toString(lBlocked) + " " + Boolean.toString(lActive));
        synchronized (LOCK) {
            final boolean wasActive = active;
            final boolean needClose = active && !paused && !blocked;
            final boolean needSave = active && !blocked;
            paused = lPaused;
            blocked = lBlocked;
            active = lActive;
            // Old playing state logs close2; any other change logs open.
            mainApp.book.ttsTimeAdd(needClose ? TBook.BOOKTIME_EVENT.close2 : TBook.BOOKTIME_EVENT.open);
            final boolean needSave2 = active && !blocked;

            try {
                if (needSave || needSave2) {
                    if (needClose) {
                        saveVolume();
                    }
                } else {
                    applyUserVolume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (blocked || !active) {
                log("setPlaybackState STATE_STOPPED");
                if (mediaSession != null) {
                    mediaSession.setPlaybackState(stateBuilder.setState(PlaybackStateCompat.STATE_STOPPED,
                            PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1, 3L).build());
                }
                controller.stopSpeaking();
                if (needClose) {
                    saveBookPosition(true);
                }

                if (wasActive && !active) {
                    stopSelf();
                }
            } else {
                if (paused) {
                    log("setPlaybackState STATE_PAUSED");
                    if (mediaSession != null) {
                        mediaSession.setPlaybackState(stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED,
                                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1).build());
                    }
                    controller.stopSpeaking();
                    if (needClose) {
                        saveBookPosition(true);
                    }
                } else {
                    log("setPlaybackState STATE_PLAYING");
                    if (mediaSession != null) {
                        mediaSession.setPlaybackState(stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING,
                                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1).build());
                    }
                    // Resuming goes through skipPrevious(true), which restarts the current piece
                    // from its start.
                    controller.skipPrevious(true);
                }
            }

            // Every change ends with a playerstate broadcast, sent only when the current start is
            // known.
            broadcastState(TTS_MESSAGE.playerstate, controller.currentExchange.start, controller.currentExchange.stop, controller.currentExchange.viewPoint);
        }
    }

    /**
     * A null message keeps any earlier error text.
     */
    private void setTtsResult(TtsResult result, String message) {
        log("setTtsRes");
        synchronized (LOCK) {
            ttsStatus = result;
            if (message != null) {
                errorMessage = message;
            }
        }
    }

    /**
     * Every intent first restarts the sleep timer. Commands that need a running reading stop the
     * service instead when it is inactive; the break inside the lock leaves the switch, so the
     * controller call is skipped. START_NOT_STICKY keeps the service from being recreated with a
     * null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            TTS_COOMAND command = (TTS_COOMAND) intent.getSerializableExtra(PARAM_COMMAND);
            restartTimer();

            if (command == null) {
                final KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only key-down events map to commands; key-up and unmapped codes leave the
                // command null and nothing is done.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            command = TTS_COOMAND.next;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            command = TTS_COOMAND.prev;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            command = TTS_COOMAND.pause;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            command = TTS_COOMAND.stop;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            command = TTS_COOMAND.play;
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            command = TTS_COOMAND.playpause;
                            break;
                    }
                }
            }

            if (command != null) {
                switch (command) {
                    case nothing:
                        sendMessage(TTS_MESSAGE.nothing);
                        break;
                    // Ignored while already reading. Sets up currentExchange so the first advance
                    // begins at the requested start, then activates, or records an error and stops
                    // when focus or engine setup failed or either position is missing.
                    case start:
                        synchronized (LOCK) {
                            if (active) break;
                            hasOwner = true;
                        }

                        Log.e(TAG, "onStartCommand: ");
                        controller.currentExchange.start = intent.getIntExtra(PARAM_POSITION_START, UNKNOWN);
                        currentPosition = controller.currentExchange.start;
                        // A negative start has its top bit set: it marks cyclic reading, and the
                        // bit is removed to get the real position, e.g. 0x80000010 becomes 16.
                        if ((controller.currentExchange.start & 0x80000000) != 0) {
                            controller.currentExchange.start &= 0x7fffffff;
                            currentPosition = controller.currentExchange.start;
                            controller.currentExchange.isCicle = true;
                        }
                        // stop = start - 1, so the first advance (start = stop + 1) lands on the
                        // requested position.
                        controller.currentExchange.stop = controller.currentExchange.start-1;
                        controller.currentExchange.end = intent.getIntExtra(PARAM_POSITION_END, UNKNOWN);
                        controller.currentExchange.pause = 0;
                        controller.currentExchange.prepared = true;
                        controller.currentExchange.processed = 0;
                        controller.nextExchange.prepared = false;
                        controller.nextExchange.processed = 0;
                        APIWrap.createTTSServiceNotification(this, mediaSession, 1);
                        mainApp.book.getNextPointTTS(null);
                        if (getTtsStatus() == TtsResult.error || controller.currentExchange.start == UNKNOWN || controller.currentExchange.end == UNKNOWN) {
                            setTtsResult(TtsResult.error, null);
                            stopSelf();
                        } else {
                            lastActivityTime = System.currentTimeMillis();
                            setActive(true);
                        }
                        break;
                    case stop:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        controller.stopSpeaking();
                        setActive(false);
                        break;
                    case playpause:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        controller.playPause();
                        break;
                    case play:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        controller.play();
                        break;
                    case pause:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        controller.pause();
                        break;
                    case next:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        controller.skipNext();
                        break;
                    case prev:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        controller.skipPrevious(false);
                        break;
                    case speed:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        controller.commandSetSpeed();
                        break;
                    case pitch:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        controller.commandSetPitch();
                        break;
                    case volume:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        // A missing extra gives 0, which raises the volume.
                        final int val = intent.getIntExtra(PARAM_PARAMETERS, 0);
                        controller.commandSetVolume(val);
                        break;
                    case requestvoices:
                        // The voice list is not sent when the simple menu option is on.
                        if (!mainApp.pref.options.ttsSimpleMenu) {
                            sendMessage(TTS_MESSAGE.listvoices);
                        }
                        break;
                    case setvoice:
                        reloadVoice();
                        break;
                    case registerwindow:
                        synchronized (LOCK) {
                            log("register Owner");
                            hasOwner = true;
                        }
                        break;
                    // Stamping the time delays the first unowned save by a full minute.
                    case unregisterwindow:
                        synchronized (LOCK) {
                            lastActivityTime = System.currentTimeMillis();
                            hasOwner = false;
                            log("unregister Owner");
                        }
                        break;

                    case requeststate:
                        synchronized (LOCK) {
                            if (!active) {
                                stopSelf();
                                break;
                            }
                        }
                        broadcastState(TTS_MESSAGE.playerstate, controller.currentExchange.start, controller.currentExchange.stop, controller.currentExchange.viewPoint);
                        break;
                }
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Starts with the flags blocked, paused and inactive, so nothing plays until onInit unblocks
     * and a start command activates. Builds the media session with book metadata, requests audio
     * focus (a refusal marks an error), registers the noisy receiver, shows the notification and
     * starts the motion sensor, then creates the engine, which completes in onInit.
     */
    @Override
    public void onCreate() {
        mainApp.TTSRun = true;
        TAG = "ARX_TTS_SERVICE";
        super.onCreate();

        try {
            setWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }

        bookTitle = mainApp.book.getStatusInfo(finit.ESTATUSINFO.title);
        bookAuthor = mainApp.book.getStatusInfo(finit.ESTATUSINFO.author, false);
        if (bookAuthor == null) {
            bookAuthor = getString(R.string.dialog_library_withoutauthor);
        }

        blocked = true;
        paused = true;
        active = false;
        timerHandler = new Handler(Looper.getMainLooper());

        uiHandler = new Handler(Looper.getMainLooper());
        ttsHandler = new Handler(Looper.getMainLooper());

        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());

        if (mainApp.book.bookInfo.hasCover) {
            try {
                final Bitmap art = mainApp.book.getArt();
                if (art != null) {
                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, art);
                }
                final Bitmap thumb = mainApp.book.getThumb();
                if (thumb != null) {
                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, thumb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, bookTitle);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bookAuthor);
        mediaSession.setMetadata(metadataBuilder.build());

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(mediaCallback);

        final Intent sesIntent = new Intent(getApplicationContext(), TMainActivity.class);
        // On API 31 and above a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added
        // there.
        mediaSession.setSessionActivity(PendingIntent.getActivity(getApplicationContext(), 0, sesIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_IMMUTABLE: 0));
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                .setState(0, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .build());

        final Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null, getApplicationContext(), TTSMediaButtonReceiver.class);
        mediaSession.setMediaButtonReceiver(PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT |
                PendingIntent.FLAG_IMMUTABLE: 0));

        if (APIWrap.getAU() != null) {
            final AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
            attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
            audioAttributes = attributesBuilder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final AudioFocusRequest.Builder fb = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
                fb.setOnAudioFocusChangeListener(focusListener);
                // No delayed focus grant; with pause-when-ducked set the platform does not lower
                // the volume itself and reports the duck to the listener, which only logs it.
                fb.setAcceptsDelayedFocusGain(false);
                fb.setWillPauseWhenDucked(true);
                fb.setAudioAttributes(audioAttributes);

                focusRequest = fb.build();
                final int res;

                synchronized(focusLock) {
                    res = APIWrap.getAU().requestAudioFocus(focusRequest);
                }
                if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    setTtsResult(TtsResult.ok, null);
                } else {
                    setTtsResult(TtsResult.error, getString(R.string.tts_error_audionmanager));
                }
            } else {
                if (APIWrap.getAU().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    setTtsResult(TtsResult.ok, null);
                } else {
                    setTtsResult(TtsResult.error, getString(R.string.tts_error_audionmanager));
                }
            }

            // Media buttons are registered only once focus is held.
            if (getTtsStatus() != TtsResult.error) {
                APIWrap.getAU().setMode(AudioManager.MODE_NORMAL);
                registerMediaButton();
            }
        } else {
            setTtsResult(TtsResult.error, getString(R.string.tts_error_audionmanager));
        }


        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        APIWrap.createTTSServiceNotification(TTSService.this, mediaSession, 1);
        // The sensor is needed only when a timeout exists; onDestroy checks the same two options
        // before unregistering.
        if (mainApp.pref.options.ttsTimeOut != 0 && mainApp.pref.options.ttsUseMotion) {
            motionSensor.register(this, mainApp.pref.options.ttsMotionValue);
        }

        // Creating the engine is skipped after a focus failure, and listeners get an error
        // broadcast instead.
        if (getTtsStatus() != TtsResult.error) {
            try {
                tts = new TextToSpeech(getApplicationContext(), this);
                if (mainApp.pref.options.ttsKeepBacklight) {
                    mainApp.device.setKeepScreen2(false, true);
                }
            } catch (Exception e) {
                setTtsResult(TtsResult.error, getString(R.string.tts_error_notcreate));
            }
        } else {
            sendMessage(TTS_MESSAGE.error);
        }
    }

    /**
     * Blocks first, so speech stops and the position is saved while the engine still exists, then
     * releases each resource in its own try so one failure does not skip the rest. The exitnormal
     * broadcast goes out before the engine reference is dropped and the running flag is cleared.
     */
    @Override
    public void onDestroy() {
        if (mainApp.pref.options.ttsKeepBacklight) {
            mainApp.device.setKeepScreen2(true, true);
        }

        setBlocked(true);

        saveBookPosition(true);

        if (mainApp.pref.options.ttsTimeOut != 0 && mainApp.pref.options.ttsUseMotion) {
            motionSensor.unregister();
        }

        try {
            unregisterMediaButton();

            mediaSession.setCallback(null);
            mediaSession.setMediaButtonReceiver(null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            unregisterReceiver(noisyReceiver);

            APIWrap.getAU().unregisterMediaButtonEventReceiver(
                    new ComponentName(mainApp.main_context.getPackageName(), TTSMediaButtonReceiver.class.getName())
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (APIWrap.getAU() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    APIWrap.getAU().abandonAudioFocusRequest(focusRequest);
                } else {
                    APIWrap.getAU().abandonAudioFocus(focusListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mediaSession.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            clearWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (tts != null) {
                if (tts.isSpeaking()) {
                    tts.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (tts != null) {
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NotificationManagerCompat.from(this).cancelAll();
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        sendMessage(TTS_MESSAGE.exitnormal);
        tts = null;

        super.onDestroy();
        mainApp.TTSRun = false;
    }


    /**
     * Applies rate and pitch as percentages, then sets the piece length: the larger of the engine
     * limit and 1024, halved. Example: a limit of 4000 gives 2000. With whole-paragraph reading,
     * ttsMaxLen is clamped to 128..2048 and doubled as an upper bound: 500 gives min(2000, 1000) =
     * 1000. Then it attaches the listener, scans voices and unblocks and unpauses.
     */
    @Override
    public void onInit(int status) {
        if (tts != null && status == TextToSpeech.SUCCESS) {
            speechRate = mainApp.pref.options.ttsSpeed;
            tts.setSpeechRate((float) speechRate / 100);

            pitch = mainApp.pref.intopt.ttsPitch;
            tts.setPitch((float) pitch / 100);

            controller.currentExchange.maxlength = 1024;
            controller.currentExchange.maxlength = Math.max(TextToSpeech.getMaxSpeechInputLength(), controller.currentExchange.maxlength);
            controller.currentExchange.maxlength = controller.currentExchange.maxlength >> 1;

            if (mainApp.pref.options.ttsReadAllParagraph) {
                mainApp.pref.options.ttsMaxLen = Math.max(mainApp.pref.options.ttsMaxLen, 128);
                mainApp.pref.options.ttsMaxLen = Math.min(mainApp.pref.options.ttsMaxLen, 2048);

                controller.currentExchange.maxlength = Math.min(controller.currentExchange.maxlength, mainApp.pref.options.ttsMaxLen * 2);
            }

            tts.setOnUtteranceProgressListener(controller);

            scanVoices();

            tts.setAudioAttributes(audioAttributes);

            // Unblocking and unpausing while still inactive keeps the state blocked; speech begins
            // only when a start command activates the service.
            if (getTtsStatus() != TtsResult.error) {
                setBlocked(false);
                setPlaying(false);
            }
        } else {
            setTtsResult(TtsResult.error, getString(R.string.tts_error_notinit));
            // Setting active directly makes the following setActive(false) a real change, so
            // applyState runs its stop path and stops the service.
            active = true;
            setActive(false);
        }
    }
}
