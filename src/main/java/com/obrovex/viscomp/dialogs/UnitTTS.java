/*
 * Runs the reader's text-to-speech control panel as a dialog: it starts or attaches to the TTS
 * service, listens to its broadcasts, and mirrors playback in buttons, a voice spinner, a timer
 * label and the book's highlighted range. onCreateDialog builds the views and either starts the
 * service with a computed read range or asks a running service for its state. onResume registers
 * the receiver and, 700 ms later, asks for voices and state; onPause undoes this. Taps, swipes and
 * keys are turned into system commands, partly through preference codes read by realCommand. The
 * panels appear after a 400 ms delay that the shared visibleSyncObj flags can cancel.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.mainApp;
import com.obrovex.ttsservice.TTSService;
import com.obrovex.ttsservice.TTSUsedVoiced;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.dialogs.popups.IPopupSelectText;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;

import java.util.ArrayList;

public class UnitTTS extends TBaseDialog implements IMouseForDialog {
    /**
     * Bundle key for onlySelected, written in onSaveInstanceState and read back in onCreateDialog
     * when the dialog is recreated.
     */
    private static final String SAVE_ONLYSELECTED = "onlysel";

    /**
     * Control panel that showMainPanel hides at once or shows after a delay, depending on player
     * state and the pinned preference.
     */
    private ViewGroup mainLayout;
    /**
     * Timer panel: showMainPanel always hides it at once and shows it again only through the
     * delayed runnable.
     */
    private ViewGroup timerLayout;

    /**
     * True while the user is picking text after a long tap: drawButtonPlayPause then hides both
     * panels, and the receiver stops moving the TTS range.
     */
    private boolean selectedMode = false;

    /**
     * Starts as blocked and is replaced only by a non-null "state" extra; it picks the play/pause
     * icon and decides whether Back pauses or closes.
     */
    private TTSService.TTS_STATE playerState = TTSService.TTS_STATE.blocked;
    /**
     * Null until a listvoices broadcast arrives; spinner positions index into this list, so
     * arrVoices, arrConfig and arrImages are built parallel to it.
     */
    private ArrayList<TTSUsedVoiced> voices = null;

    /**
     * Registered in onResume for the action package name plus ".ttsbroadcast" and unregistered in
     * onPause, so it only runs while the dialog is resumed.
     */
    public final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TTSService.TTS_MESSAGE msg = (TTSService.TTS_MESSAGE) intent.getSerializableExtra("message");

            // Every numeric extra falls back to -1, which later code reads as "not sent".
            int newRangeStart = intent.getIntExtra("start", -1);
            int newRangeEnd = intent.getIntExtra("stop", -1);
            int newPos = intent.getIntExtra("view", -1);
            int timerValue = intent.getIntExtra("time", -1);

            // The current page bounds are read before the switch, so the range test below compares
            // against the page shown before any jump.
            int pageRangeStart = mainApp.book.bookInfo.readPositionStart;
            int pageRangeEnd = mainApp.book.bookInfo.readPositionEnd;

            TTSService.TTS_STATE sb = (TTSService.TTS_STATE) intent.getSerializableExtra("state");

            switch (msg) {
                case listvoices:
                    voices = (ArrayList<TTSUsedVoiced>) intent.getSerializableExtra("voices");
                    prepareAllVoices1();
                    break;
                case playerstate:
                    if (sb != null) {
                        playerState = sb;
                        drawButtonPlayPause();
                    }
                    // Without a break, a playerstate message that also carries a start value falls
                    // into the newselected branch and updates the highlighted range as well.
                    if (newRangeStart == -1) break;
                case newselected:
                    // While text is being selected, range updates are dropped; clearSelected asks
                    // for the state again afterwards to catch up. With page 1000..2000, a range
                    // 1500..1600 only repaints, while 2100..2200 jumps to "view" if sent, else to
                    // 2100.
                    if (!selectedMode) {
                        mainApp.book.setTTSRange(newRangeStart, newRangeEnd);

                        if (newRangeStart >= pageRangeStart && newRangeEnd < pageRangeEnd) {
                            mainApp.device.repaint();
                        } else {
                            // A start at or past the book size has no text to jump to, so the page
                            // is only repainted.
                            if (newRangeStart >= mainApp.book.bookInfo.size) {
                                mainApp.device.repaint();
                            } else {
                                mainApp.book.gotoPosWithoutStackEqualTTS(newPos != -1 ? newPos : newRangeStart);
                            }
                        }
                    }
                    break;
                case volumechange:
                    TMainActivity m = mainApp.mainActivity;
                    // The "start" and "stop" extras are reused as the two numbers of the volume
                    // display, e.g. 7 and 15 show "7/15".
                    if (m != null) m.showInfo(finit.SHOWINFOTYPE.volume, Integer.toString(newRangeStart) + "/" + Integer.toString(newRangeEnd));
                    break;
                case error:
                case exitnormal:
                    // Both error and a normal end close the dialog. A toast shows only for a
                    // non-null "error" extra; the value "*" becomes the end-of-book message, or
                    // nothing at all when only a selection was read.
                    String info = intent.getStringExtra("error");
                    if (info != null) {
                        if ("*".contentEquals(info))
                            info = onlySelected ? null : getString(R.string.tts_error_eof);
                        if (info != null) mainApp.device.showToast(mainApp.mainActivity, info);
                    }
                    close();
                    break;
            }

            // Runs after every message, so any broadcast without a "time" extra resets the label
            // to "-"; 0 shows "<1\nmin" and 12 shows "12\nmin".
            if (timerValue != -1) {
                if (timerValue == 0) {
                    textTimer.setText("<1\nmin");
                } else {
                    textTimer.setText(String.format("%d\nmin", timerValue));
                }
            } else {
                textTimer.setText("-");
            }
        }
    };

    /**
     * True when the service reads just the selected fragment: set in onCreateDialog or restored
     * from the bundle. It keeps the timer panel hidden and suppresses the end-of-book toast.
     */
    private boolean onlySelected = false;
    private Button btnPlayPause = null;
    private Button buttonShowHide = null;
    private TextView textTimer = null;
    private Button buttonTimer = null;

    /**
     * Read range given by setRange before onCreateDialog; it is used only when the service has to
     * be started, and any value above 0 counts as a selection.
     */
    private int startRead = 0;
    private int stopRead = 0;

    private TTSListArrayAdapter voiceAdapter = null;
    private Spinner voiceSpinner = null;

    private final Handler handlerRequestTTS = new Handler(Looper.getMainLooper());
    /**
     * Posted 700 ms after registerwindow in onResume; the service answers through br, which fills
     * the voice spinner and the player state.
     */
    private final Runnable mRequestTTS = new Runnable() {
        public void run() {
            APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.requestvoices);

            APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.requeststate);
        }
    };

    /**
     * Lock for the two visibility flags, which showMainPanel writes and mVisiblePanel reads; a
     * dedicated object keeps the lock private to this dialog.
     */
    private final String visibleSyncObj = new String();
    private boolean needVisibleMain = false;
    private boolean needVisibleTimer = false;
    private final Handler handlerVisiblePanel = new Handler(Looper.getMainLooper());
    /**
     * The delayed half of showMainPanel. Because showMainPanel clears both flags and removes this
     * callback first, a hide request made within the 400 ms cancels a pending show.
     */
    private final Runnable mVisiblePanel = new Runnable() {
        @Override
        public void run() {
            synchronized (visibleSyncObj) {
                if (needVisibleMain)
                    mainLayout.setVisibility(View.VISIBLE);
                if (needVisibleTimer)
                    timerLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * These helpers all go through commandSystem, so panel buttons, gestures and keys share the
     * same command handling.
     */
    private void incSpeed() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_incspeed);
    }
    private void decSpeed() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_decspeed);
    }

    private void incTone() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_inctone);
    }
    private void decTone() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_dectone);
    }

    private void incVolume() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_incvolume);
    }
    private void decVolume() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_decvolume);
    }

    private void playPause() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_playpause);
    }
    private void nextParagraph() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_next);
    }
    private void prevParagraph() {
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts_prev);
    }

    /**
     * Auto-repeat for the speed and volume buttons: the touch listener posts the first run after
     * 600 ms, and each run re-posts itself every 200 ms until the matching disable method removes
     * it. Holding for 1.2 s fires at 600, 800, 1000 and 1200 ms.
     */
    final Handler handlerLongPressIncSpeed = new Handler(Looper.getMainLooper());
    Runnable mLongPressedIncSpeed = new Runnable() {
        @Override
        public void run() {
            incSpeed();
            handlerLongPressIncSpeed.postDelayed(mLongPressedIncSpeed, 200);
        }
    };
    final Handler handlerLongPressDecSpeed = new Handler(Looper.getMainLooper());
    Runnable mLongPressedDecSpeed = new Runnable() {
        @Override
        public void run() {
            decSpeed();
            handlerLongPressDecSpeed.postDelayed(mLongPressedDecSpeed, 200);
        }
    };
    final Handler handlerLongPressDecVolume = new Handler(Looper.getMainLooper());
    Runnable mLongPressedDecVolume = new Runnable() {
        @Override
        public void run() {
            decVolume();
            handlerLongPressDecVolume.postDelayed(mLongPressedDecVolume, 200);
        }
    };
    /**
     * Returns false so the button still receives the touch and runs its click listener; release or
     * cancel stops the repeat.
     */
    private final View.OnTouchListener touchVolumeDec = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    handlerLongPressDecVolume.postDelayed(mLongPressedDecVolume, 600);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    disableLongPressDecVolume();
                    break;
            }
            return false;
        }
    };
    final Handler handlerLongPressIncVolume = new Handler(Looper.getMainLooper());
    Runnable mLongPressedIncVolume = new Runnable() {
        @Override
        public void run() {
            incVolume();
            handlerLongPressIncVolume.postDelayed(mLongPressedIncVolume, 200);
        }
    };
    private final View.OnTouchListener touchVolumeInc = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    handlerLongPressIncVolume.postDelayed(mLongPressedIncVolume, 600);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    disableLongPressIncVolume();
                    break;
            }
            return false;
        }
    };
    private final View.OnTouchListener touchSpeedDec = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    handlerLongPressDecSpeed.postDelayed(mLongPressedDecSpeed, 600);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    disableLongPressDecSpeed();
                    break;
            }
            return false;
        }
    };
    private final View.OnTouchListener touchSpeedInc = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    handlerLongPressIncSpeed.postDelayed(mLongPressedIncSpeed, 600);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    disableLongPressIncSpeed();
                    break;
            }
            return false;
        }
    };
    /**
     * removeCallbacks drops the pending run, which is what breaks the self-re-posting chain
     * started on touch down.
     */
    void disableLongPressIncSpeed() {
        handlerLongPressIncSpeed.removeCallbacks(mLongPressedIncSpeed);
    }
    void disableLongPressDecSpeed() {
        handlerLongPressDecSpeed.removeCallbacks(mLongPressedDecSpeed);
    }
    void disableLongPressIncVolume() {
        handlerLongPressIncVolume.removeCallbacks(mLongPressedIncVolume);
    }
    void disableLongPressDecVolume() {
        handlerLongPressDecVolume.removeCallbacks(mLongPressedDecVolume);
    }

    /**
     * In selection mode both panels are hidden. Otherwise play shows the main panel only if pinned
     * and the timer panel only when a timeout is set and the timer is pinned, with the timer
     * button disabled; paused and blocked always show the panel and enable the timer button. If
     * the play/pause button is missing, nothing is changed.
     */
    private void drawButtonPlayPause() {
        if (selectedMode) {
            showMainPanel(false, false, false);
            return;
        }

        TTSService.TTS_STATE state = playerState;

        if (btnPlayPause != null) {
            switch (state) {
                case play:
                    btnPlayPause.setEnabled(true);
                    btnPlayPause.setText(R.string.font_icon_pause);
                    btnPlayPause.setHint(R.string.tooltip_pause);
                    setColorForView(btnPlayPause);
                    showMainPanel(mainApp.pref.intopt.ttsPinned, mainApp.pref.options.ttsTimeOut != 0 && mainApp.pref.options.ttsTimerPinned, false);
                    break;
                case paused:
                    btnPlayPause.setEnabled(true);
                    btnPlayPause.setText(R.string.font_icon_play_arrow);
                    btnPlayPause.setHint(R.string.tooltip_play);
                    setColorForView(btnPlayPause);
                    showMainPanel(true, mainApp.pref.options.ttsTimerPinned, true);
                    break;
                case blocked:
                    btnPlayPause.setEnabled(false);
                    btnPlayPause.setText(R.string.font_icon_hourglass_empty);
                    btnPlayPause.setHint(R.string.tooltip_wait);
                    setColorForView(btnPlayPause);
                    showMainPanel(true, mainApp.pref.options.ttsTimerPinned, true);
                    break;
            }
        }
    }

    /**
     * Maps a preference code f to a command. 1 sends next when v is true, 2 swaps that, and 3, 4
     * and 5 lower tone, volume or speed when v is true and raise them otherwise. Codes 1, 2 and
     * unknown codes return true; 3 to 5 return false. Example: code 2 with v true sends
     * prevParagraph and returns true.
     */
    private boolean realCommand(int f, boolean v) {
        switch (f) {
            case 1:
                if (v) nextParagraph(); else prevParagraph();
                break;
            case 2:
                if (v) prevParagraph(); else nextParagraph();
                break;
            case 3:
                if (v) decTone(); else incTone();
                return false;
            case 4:
                if (v) decVolume(); else incVolume();
                return false;
            case 5:
                if (v) decSpeed(); else incSpeed();
                return false;
        }
        return true;
    }

    /**
     * Each gesture action reads its own preference code, so changing that setting rebinds the
     * gesture without touching this class.
     */
    public boolean actionZoom(boolean v) {
        return realCommand(mainApp.pref.options.ttsZoom, v);
    }

    public boolean actionSwipeY(boolean v) { return realCommand(mainApp.pref.options.ttsSwipeY, v); }

    public boolean actionSwipeX(boolean v) { return realCommand(mainApp.pref.options.ttsSwipeX, v); }

    public boolean actionDoubleSwipeY(boolean v) { return realCommand(mainApp.pref.options.ttsDoubleSwipeY, v); }

    public boolean actionDoubleSwipeX(boolean v) { return realCommand(mainApp.pref.options.ttsDoubleSwipeX, v); }

    /**
     * The icon is set from the old value before the flip: pinned turns into unpinned and shows the
     * "visibility" icon, which matches the start-up icon in onCreateDialog. The state request
     * makes the service's reply redraw the panel under the new pin setting.
     */
    private void reversePinned() {
        if (buttonShowHide != null) {
            if (mainApp.pref.intopt.ttsPinned) {
                buttonShowHide.setHint(R.string.tooltip_menu_visibility_on);
                buttonShowHide.setText(R.string.font_icon_visibility);
            } else {
                buttonShowHide.setHint(R.string.tooltip_menu_visibility_off);
                buttonShowHide.setText(R.string.font_icon_visibility_off);
            }
        }
        mainApp.pref.intopt.ttsPinned = !mainApp.pref.intopt.ttsPinned;

        APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.requeststate);
    }

    /**
     * Enters selection mode, which hides the panels through drawButtonPlayPause, and turns off the
     * search highlight while text is picked.
     */
    private void setSelected() {
        selectedMode = true;
        drawButtonPlayPause();
        mainApp.book.highlightSearchResult(false);
    }

    /**
     * Leaves selection mode and clears the selection. It then asks for the state, because range
     * updates were ignored while selecting, and restores the search highlight.
     */
    private void clearSelected() {
        selectedMode = false;
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
        drawButtonPlayPause();
        APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.requeststate);
        mainApp.book.highlightSearchResult(true);
    }

    /**
     * Popup actions on the selected text. Ids 0 and 1 both copy, 2 looks the text up in the
     * dictionary, 3 translates, 4 and 5 add a quick bookmark or cite, and 6 to 9 share, with 7 and
     * 9 adding an author/title header. Empty or null text is skipped, and every path ends in
     * clearSelected.
     */
    protected IPopupSelectText actionSelectText = new IPopupSelectText() {
        @Override
        public void onAction(int id) {
            switch (id) {
                case 0:
                case 1:
                    String s = mainApp.book.getSelectText(false);
                    if (s != null && s.length() > 0) {
                        mainApp.device.copyTextToClipboard(s);
                    }
                    break;
                case 2:
                    s = mainApp.book.getSelectText(true);
                    if (s != null && s.length() > 0) {
                        mainApp.device.callDictionary(s, -1, -1, TCustomDevice.DICTIONARU_USE.AUTO);
                    }
                    break;
                case 3:
                    s = mainApp.book.getSelectText(false);
                    if (s != null && s.length() > 0) {
                        mainApp.device.callDictionary(s, -1, -1, TCustomDevice.DICTIONARU_USE.TRANSLATE);
                    }
                    break;
                case 4:
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_add_quickbookmark);
                    break;
                case 5:
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_add_quickcite);
                    break;
                case 6:
                    s = mainApp.book.getSelectText(false);
                    if (s != null && s.length() > 0) {
                        mainApp.device.openExternal(s, TCustomDevice.SHARE_OBJECT.text, null);
                    }
                    break;
                case 7:
                    TBook b = mainApp.book;
                    s = b.getSelectText(false);
                    if (s != null && s.length() > 0) {
                        // "%05.2f" pads the reading percent to five characters with two decimals,
                        // so 7.5 becomes " > 07.50%" and 12.345 becomes " > 12.35%".
                        s = b.getStatusInfo(finit.ESTATUSINFO.authortitle) + String.format(" > %05.2f%%", b.bookInfo.percent) + "\n\n" + s;
                        mainApp.device.openExternal(s, TCustomDevice.SHARE_OBJECT.text, null);
                    }
                    break;
                case 8:
                    s = mainApp.book.getSelectText(false);
                    if (s != null && s.length() > 0) {
                        mainApp.device.openExternal(s, TCustomDevice.SHARE_OBJECT.lastsharetext, null);
                    }
                    break;
                case 9:
                    b = mainApp.book;
                    s = b.getSelectText(false);
                    if (s != null && s.length() > 0) {
                        s = b.getStatusInfo(finit.ESTATUSINFO.authortitle) + String.format(" > %05.2f%%", b.bookInfo.percent) + "\n\n" + s;
                        mainApp.device.openExternal(s, TCustomDevice.SHARE_OBJECT.lastsharetext, null);
                    }
                    break;
            }
            clearSelected();
        }

        @Override
        public void onDismiss() {
            clearSelected();
        }

        @Override
        public void onNoAction() {
            clearSelected();
        }
    };

    /**
     * Cancels any pending show, then hides the timer panel and, if main is false, the main panel
     * at once. Shown panels are only flagged and appear 400 ms later. onlySelected forces the
     * timer off. On devices other than Onyx, hiding the panel goes full screen and showing it
     * brings the status bar back, except in selection mode.
     */
    private void showMainPanel(boolean main, boolean time, boolean timerCmd) {
        if (onlySelected) time = false;

        synchronized (visibleSyncObj) {
            needVisibleMain = false;
            needVisibleTimer = false;
            handlerVisiblePanel.removeCallbacks(mVisiblePanel);
        }

        // The timer button is re-enabled and recoloured only when its state really changes, so
        // repeated state broadcasts don't restyle it.
        if (timerCmd != buttonTimer.isEnabled()) {
            buttonTimer.setEnabled(timerCmd);
            setColorForView(buttonTimer);
        }
        if (timerLayout.getVisibility() != View.INVISIBLE) timerLayout.setVisibility(View.INVISIBLE);

        if (!main) {
            if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                mainApp.device.setFullScreen();
            }
            if (mainLayout.getVisibility() != View.INVISIBLE) mainLayout.setVisibility(View.INVISIBLE);
        } else {
            if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                if (selectedMode) mainApp.device.setFullScreen();
                else mainApp.device.showStatusBarForFullscreen();
            }
            if (mainLayout.getVisibility() != View.VISIBLE) {
                synchronized (visibleSyncObj) {
                    needVisibleMain = true;
                }
            }
        }

        if (time && timerLayout.getVisibility() != View.VISIBLE) {
            synchronized (visibleSyncObj) {
                needVisibleTimer = true;
            }
        }

        synchronized (visibleSyncObj) {
            if (needVisibleMain || needVisibleTimer) {
                handlerVisiblePanel.postDelayed(mVisiblePanel, 400);
            }
        }
    }

    /**
     * Fills the voice spinner from voices. The listener is removed first so that rebuilding and
     * setSelection cannot send setvoice. With no voices, a disabled placeholder list is shown.
     * Otherwise each label is "name index" plus an optional addon, e.g. "Voice 2", and an entry
     * missing a name or config shows as "#index". The entry whose config equals the saved ttsVoice
     * is selected, else the first one.
     */
    private void prepareAllVoices1() {
        if (voiceSpinner == null) return;

        voiceSpinner.setEnabled(false);
        voiceSpinner.setOnItemSelectedListener(null);

        int s = 0;
        if (voices == null || voices.size() <= 0) {
            voiceAdapter = new TTSListArrayAdapter(getThisDialog(), mainApp.globalRes.getStringArray(R.array.ttsvoices_unavailablestr),
                    new int[]{R.string.font_icon_cancel}, mainApp.globalRes.getStringArray(R.array.ttsvoices_unavailablestr), menuTextColor,
                    menuAccentColor);

        } else {
            voiceAdapter.notifyDataSetChanged();
            voiceSpinner.setAdapter(null);

            arrImages = new int[voices.size()];
            arrConfig = new String[voices.size()];
            arrVoices = new String[voices.size()];
            for (int i = 0; i < voices.size(); i++) {
                if (voices.get(i).officialName != null && voices.get(i).congifName != null) {
                    if (voices.get(i).addonName == null)
                        arrVoices[i] = voices.get(i).officialName + " " + Integer.toString(voices.get(i).index);
                    else
                        arrVoices[i] = voices.get(i).officialName + " " + Integer.toString(voices.get(i).index) + " " + voices.get(i).addonName;
                    // The icon tells online voices apart from local ones; entries without a name
                    // or config keep icon 0 and a null config.
                    arrImages[i] = voices.get(i).online ? R.string.font_icon_public : R.string.font_icon_done;
                    arrConfig[i] = voices.get(i).congifName;

                    if (mainApp.pref.intopt.ttsVoice != null &&
                            voices.get(i).congifName.contentEquals(mainApp.pref.intopt.ttsVoice)) {
                        s = i;
                    }
                } else {
                    arrVoices[i] = "#" + Integer.toString(voices.get(i).index);
                }
            }

            voiceAdapter = new TTSListArrayAdapter(getThisDialog(), arrVoices, arrImages, arrConfig,
                    menuTextColor, menuAccentColor);
            voiceSpinner.setEnabled(true);
        }

        voiceAdapter.notifyDataSetChanged();
        voiceSpinner.setAdapter(voiceAdapter);
        voiceSpinner.setSelection(s);

        // The listener is attached only when there is a real choice, i.e. more than one voice. It
        // saves the choice and sends setvoice only when the config differs from the saved one, so
        // a selection of the saved voice does not resend.
        if (voices != null && voices.size() > 1)
            voiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if (mainApp.pref.intopt.ttsVoice == null ||
                            !mainApp.pref.intopt.ttsVoice.contentEquals(voices.get(i).congifName)) {
                        mainApp.pref.intopt.ttsVoice = voices.get(i).congifName;
                        APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.setvoice);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
    }

    /**
     * Current spinner contents, rebuilt in prepareAllVoices1 and kept parallel to voices by index.
     */
    private String[] arrVoices = null;
    private String[] arrConfig = null;
    private int[] arrImages = null;

    /**
     * Undoes onResume: clears the TTS highlight, unregisters br so no broadcast reaches a paused
     * dialog, drops the search highlight and tells the service the window is gone.
     */
    @Override
    public void onPause() {
        mainApp.book.clearTTSRange();

        Context c = getActivity();
        c.unregisterReceiver(br);

        mainApp.book.highlightSearchResult(false);

        APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.unregisterwindow);

        super.onPause();
    }

    /**
     * Selection and player state are reset to blocked before the receiver is registered, so the
     * panel shows the wait icon until the service reports. If the service is not running, the
     * dialog closes; otherwise the window is registered and voices and state are requested 700 ms
     * later.
     */
    @Override
    public void onResume() {

        // need clear
        selectedMode = false;
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
        playerState = TTSService.TTS_STATE.blocked;
        drawButtonPlayPause();

        mainApp.book.highlightSearchResult(true);

        Context c = getActivity();
        IntentFilter ifl = new IntentFilter(c.getPackageName() + ".ttsbroadcast");

        // Context.RECEIVER_NOT_EXPORTED exists from API 33; older versions use the two-argument
        // registerReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            c.registerReceiver(br, ifl, Context.RECEIVER_NOT_EXPORTED);
        } else {
            c.registerReceiver(br, ifl);
        }

        if (!mainApp.device.isTTSServiceRunning()) {
            close();
        } else {
            APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.registerwindow);

            handlerRequestTTS.postDelayed(mRequestTTS, 700);
        }
        super.onResume();
    }

    /**
     * Only onlySelected is saved. A recreated dialog never restarts the service, because needStart
     * is computed only when there is no saved state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(SAVE_ONLYSELECTED, onlySelected);
    }

    @Override
    public String getTagDialog() {
        return "tts";
    }

    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.tts;
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Has an effect only if called before onCreateDialog starts the service; a value above 0 in
     * either bound makes the range count as a selection.
     */
    public void setRange(int s, int e) {
        startRead = s;
        stopRead = e;
    }

    @Override
    public boolean mouseResult(int mouseType, int param, finit.EFLAG_MOUSE_FORDIALOG flag, finit.EDIRECTION direction) {
        finit.ECOMMANDS e = finit.ECOMMANDS.command_nothins;

        switch (flag) {
            case mouse_tap:
                playPause();
                return true;

            case mouse_zoom:
                return actionZoom(direction == finit.EDIRECTION.dir_to_down);

            case mouse_left_border:
                if (direction == finit.EDIRECTION.dir_to_up) {
                    if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) && mainApp.device.supportBackLight) {
                        e = finit.ECOMMANDS.command_inc_backlight_left;
                    } else if (mainApp.pref.getAutoBacklight()) {
                        e = finit.ECOMMANDS.command_nothins;
                    } else {
                        e = finit.ECOMMANDS.command_inc_backlight_all;
                    }
                } else {
                    if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) && mainApp.device.supportBackLight) {
                        e = finit.ECOMMANDS.command_dec_backlight_left;
                    } else if (mainApp.pref.getAutoBacklight()) {
                        e = finit.ECOMMANDS.command_nothins;
                    } else {
                        e = finit.ECOMMANDS.command_dec_backlight_all;
                    }
                }

                if (e == finit.ECOMMANDS.command_nothins) {
                    return actionSwipeY(direction != finit.EDIRECTION.dir_to_up);
                } else
                    mainApp.commands.commandSystem(e);
                return false;
            case mouse_right_border:
                if (direction == finit.EDIRECTION.dir_to_up) {
                    if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) && mainApp.device.supportBackLight) {
                        e = finit.ECOMMANDS.command_inc_backlight_right;
                    } else if (mainApp.pref.getAutoBacklight()) {
                        e = finit.ECOMMANDS.command_nothins;
                    } else {
                        e = finit.ECOMMANDS.command_inc_backlight_all;
                    }
                } else {
                    if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) && mainApp.device.supportBackLight) {
                        e = finit.ECOMMANDS.command_dec_backlight_right;
                    } else if (mainApp.pref.getAutoBacklight()) {
                        e = finit.ECOMMANDS.command_nothins;
                    } else {
                        e = finit.ECOMMANDS.command_dec_backlight_all;
                    }
                }
                if (e == finit.ECOMMANDS.command_nothins) {
                    return actionSwipeY(direction != finit.EDIRECTION.dir_to_up);
                } else
                    mainApp.commands.commandSystem(e);
                return false;

            case mouse_long_tap:
                // A long tap with bookmark selection enabled enters selection mode when mouseType
                // is 0 and opens the selection popup otherwise; with the option off, it falls
                // through to the settings intent below.
                if (mainApp.pref.options.ttsAddBMK == 1) {
                    if (mouseType == 0) {
                        setSelected();
                        return false;
                    }
                    firstPopup = PopupDialogCollection.ttsSelectText(getThisDialog(), mainLayout, actionSelectText);
                    return true;
                }
                break;

            case mouse_long_double_tap:
                break;

            case mouse_double_tap:
                // A double tap toggles pinning, the same as the show/hide button.
                reversePinned();
                return true;

            case mouse_third:
                close();
                return true;

            case mouse_swipe_x:
                return actionSwipeX(direction == finit.EDIRECTION.dir_to_left);

            case mouse_swipe_y:
                return actionSwipeY(direction == finit.EDIRECTION.dir_to_down);

            case mouse_double_swipe_x:
            // The up and down border gestures share the double-swipe-X binding, with a leftward
            // direction as true.
            case mouse_down_border:
            case mouse_up_border:
                return actionDoubleSwipeX(direction == finit.EDIRECTION.dir_to_left);

            case mouse_double_swipe_y:
                return actionDoubleSwipeY(direction == finit.EDIRECTION.dir_to_down);

            default:
                return true;
        }

        // long taps without selection open the system TTS settings
        Intent i = mainApp.device.getTTSSetting();
        if (i != null && mainApp.mainActivity != null)
            mainApp.mainActivity.startActivity(i);
        return true;
    }

    @Override
    public boolean isAcceptKeyDown0(int keyCode) {
        // Both key down and key up run this, so Back and Menu are only consumed here: on key up
        // they pause a running playback or close the dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                return true;
            // The volume keys are taken over only when they are set to move between paragraphs;
            // otherwise the base class decides, and the system volume keeps working.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mainApp.pref.options.ttsVolumeAsTrack) return true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mainApp.pref.options.ttsVolumeAsTrack) return true;
                break;
            // DPAD_CENTER is always claimed so that key up can toggle playback.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
        }
        return super.isAcceptKeyDown0(keyCode);
    }

    @Override
    public boolean isAcceptKeyUp0(int keyCode) {
        // Back or Menu while playing only pauses; a second press, no longer in play state, closes
        // the dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (playerState == TTSService.TTS_STATE.play) {
                    playPause();
                } else {
                    close();
                }
                return true;
            // With ttsVolumeAsTrack on, volume up goes to the previous paragraph and volume down
            // to the next.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mainApp.pref.options.ttsVolumeAsTrack) {
                    prevParagraph();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mainApp.pref.options.ttsVolumeAsTrack) {
                    nextParagraph();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                playPause();
                return true;
        }
        return super.isAcceptKeyUp0(keyCode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TBook book = mainApp.book;

        book.clearTTSRange();

        book.highlightSearchResult(true);

        // The simple preference picks the smaller layout, so most views below may be missing and
        // are null-checked. buttonTimer, mainLayout and timerLayout are used without a check.
        int l = mainApp.pref.options.ttsSimpleMenu ? R.layout.ttssimple : R.layout.tts;
        Dialog d = initAll(l);
        dialogMayUseKeyboard1 = false;
        canClose = false;
        boolean needStart = false;
        if (savedInstanceState == null) {
            onlySelected = false;
            needStart = !mainApp.device.isTTSServiceRunning();
        } else {
            onlySelected = savedInstanceState.getBoolean(SAVE_ONLYSELECTED);
        }

        mainLayout = (ViewGroup) customView.findViewById(R.id.mainmenuborderpanel);
        setColorForViewGroup(mainLayout);

        timerLayout = (ViewGroup) customView.findViewById(R.id.timerpanel);

        RelativeLayoutMouseGesture v = (RelativeLayoutMouseGesture) customView.findViewById(R.id.mainlayout2);
        if (v != null) {
            v.setTag(null);
            v.setOnClickListener(null);
            v.setBackgroundColor(Color.TRANSPARENT);
            // The gesture layout is given this dialog as its IMouseForDialog receiver, together
            // with whether long-tap selection (ttsAddBMK == 1) is enabled.
            v.initReceiver(this, (mainApp.pref.options.ttsAddBMK == 1));
        }

        Button b = (Button) customView.findViewById(R.id.buttonClose);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        APIWrap.setTooltipTextForButton(b, R.string.tooltip_cancel);

        textTimer = (TextView) customView.findViewById(R.id.textTimer);
        if (textTimer != null) {
            // Tapping the timer label sends the service the same "nothing" command that the timer
            // button sends after changing the timeout.
            textTimer.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                    APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.nothing);
                }
            });
        }

        buttonTimer = (Button) customView.findViewById(R.id.buttonTimer);
        setColorForViewGroup(timerLayout);
        // Moves to the first preset larger than the current timeout; when none is larger, cur
        // stays 0 and it wraps to the first preset. With presets {0, 15, 30}, a timeout of 15
        // becomes 30 and 30 becomes 0.
        buttonTimer.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                int res = R.array.settings_common_ttstimer_int;
                int[] arr = mainApp.globalRes.getIntArray(res);
                int cur = 0;

                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] > mainApp.pref.options.ttsTimeOut) {
                        cur = i;
                        break;
                    }
                }
                mainApp.pref.options.ttsTimeOut = arr[cur];

                APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.nothing);
            }
        });

        buttonShowHide = (Button) customView.findViewById(R.id.buttonShowHide);
        if (buttonShowHide != null) {
            buttonShowHide.setTag(null);
            buttonShowHide.setEnabled(true);

            setColorForView(buttonShowHide);

            buttonShowHide.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reversePinned();
                }});

            // The start-up icon follows the same rule as reversePinned: unpinned shows the
            // "visibility" icon.
            if (!mainApp.pref.intopt.ttsPinned) {
                buttonShowHide.setHint(R.string.tooltip_menu_visibility_on);
                buttonShowHide.setText(R.string.font_icon_visibility);
            } else {
                buttonShowHide.setHint(R.string.tooltip_menu_visibility_off);
                buttonShowHide.setText(R.string.font_icon_visibility_off);
            }

        }


        // Each command button is tagged with its command and given the shared clickCommand
        // listener. Speed and volume buttons also get the auto-repeat touch listeners; prev and
        // next are click only.
        Button bClick;
        bClick = (Button) customView.findViewById(R.id.buttonSpeedMinus);
        if (bClick != null) {
            bClick.setTag(finit.ECOMMANDS.command_tts_decspeed);
            bClick.setOnClickListener(clickCommand);
            bClick.setOnTouchListener(touchSpeedDec);
        }

        bClick = (Button) customView.findViewById(R.id.buttonSpeedPlus);
        if (bClick != null) {
            bClick.setTag(finit.ECOMMANDS.command_tts_incspeed);
            bClick.setOnClickListener(clickCommand);
            bClick.setOnTouchListener(touchSpeedInc);
        }

        btnPlayPause = (Button) customView.findViewById(R.id.buttonAS);
        if (btnPlayPause != null) {
            btnPlayPause.setTag(null);
            btnPlayPause.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { playPause(); } });
        }

        bClick = (Button) customView.findViewById(R.id.buttonPrev);
        if (bClick != null) {
            bClick.setTag(finit.ECOMMANDS.command_tts_prev);
            bClick.setOnClickListener(clickCommand);
        }

        bClick = (Button) customView.findViewById(R.id.buttonNext);
        if (bClick != null) {
            bClick.setTag(finit.ECOMMANDS.command_tts_next);
            bClick.setOnClickListener(clickCommand);
        }

        bClick = (Button) customView.findViewById(R.id.buttonVolumeMinus);
        if (bClick != null) {
            bClick.setTag(finit.ECOMMANDS.command_tts_decvolume);
            bClick.setOnClickListener(clickCommand);
            bClick.setOnTouchListener(touchVolumeDec);
        }

        bClick = (Button) customView.findViewById(R.id.buttonVolumePlus);
        if (bClick != null) {
            bClick.setTag(finit.ECOMMANDS.command_tts_incvolume);
            bClick.setOnClickListener(clickCommand);
            bClick.setOnTouchListener(touchVolumeInc);
        }

        // Start in the wait state with the panel hidden until the first state broadcast calls
        // drawButtonPlayPause.
        playerState = TTSService.TTS_STATE.blocked;
        mainLayout.setVisibility(View.INVISIBLE);

        voiceSpinner = (Spinner)customView.findViewById(R.id.spinnerVoice);
        if (voiceSpinner != null) {
            // A disabled placeholder list with no listener, so nothing can send setvoice before
            // prepareAllVoices1 has real voices.
            voiceAdapter = new TTSListArrayAdapter(this, mainApp.globalRes.getStringArray(R.array.ttsvoices_unavailablestr),
                    new int[]{R.string.font_icon_cancel}, mainApp.globalRes.getStringArray(R.array.ttsvoices_unavailablestr), menuTextColor,
                    menuAccentColor);
            if (spinnerTouch1 != null) voiceSpinner.setOnTouchListener(spinnerTouch1);
            voiceSpinner.setEnabled(false);
            voiceAdapter.setDropDownViewResource(R.layout.spinner_item);

            APIWrap.setPopupBackgroundDrawableForSpinner(voiceSpinner, mainApp.pref.getRadiusDrawable(false));

            ViewCompat.setBackgroundTintList(voiceSpinner,
                    ColorStateList.valueOf(menuTextColor));

            voiceAdapter.notifyDataSetChanged();
            voiceSpinner.setAdapter(voiceAdapter);
            voiceSpinner.setSelection(0);
            voiceSpinner.setOnItemSelectedListener(null);
        }



        // With a selection, option 1 reads from its start to the end of the book, option 2 ORs the
        // top bit into startRead (500 becomes -2147483148 as an int), and any other value reads
        // only the selection. Without one, reading resumes at ttsLastPoint1 if it lies inside the
        // page, else at the page start, up to the book size. With page 1000..2000, a last point of
        // 1500 gives 1500 and 2500 gives 1000.
        if (needStart) {
            book.clearTTSRange();

            if (startRead > 0 || stopRead > 0) {
                if (mainApp.pref.options.ttsSelectedAsStart1 == 1)
                    stopRead = book.bookInfo.size;
                else if (mainApp.pref.options.ttsSelectedAsStart1 == 2)
                    startRead = (startRead | 0x80000000);
                else
                    onlySelected = true;
            } else {
                if (mainApp.pref.intopt.ttsLastPoint1 != -1
                        && mainApp.pref.intopt.ttsLastPoint1 >= book.bookInfo.readPositionStart
                        && mainApp.pref.intopt.ttsLastPoint1 < book.bookInfo.readPositionEnd) {
                    startRead = mainApp.pref.intopt.ttsLastPoint1;
                    log("TTS point 0 " + mainApp.pref.intopt.ttsLastPoint1 + "/" + book.bookInfo.readPositionStart);
                } else {
                    startRead = book.bookInfo.readPositionStart;
                    log("TTS point 1 " + mainApp.pref.intopt.ttsLastPoint1 + "/" + book.bookInfo.readPositionStart);
                }
                stopRead = book.bookInfo.size;
            }

            // A failed start closes the dialog at once; the stack, last-book and realExit calls
            // run only after the service accepted the range.
            if (!APIWrap.startTTSService(startRead, stopRead)) {
                close();
            } else {
                book.toStack();

                mainApp.base.updateLastBook(true);
                mainApp.base.realExit();
            }
        } else {
            // An already running service is not restarted; it is only asked for its current state,
            // which br then renders.
            APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.requeststate);
        }

        return d;
    }
}
