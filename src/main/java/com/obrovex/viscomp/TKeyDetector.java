/*
 * Turns raw key events into reader commands through a small state machine that tracks one held key
 * at a time. keyDown accepts the first key that mainApp.commands supports for the current
 * selection mode and records its time; further down events of that key fire repeat commands once
 * the bounce interval has passed. keyUp then fires the single command, or ends a repeat sequence,
 * and returns the machine to the unknown state. Onyx page keys are remapped to volume keys and
 * four Sony scan codes to D-pad codes in both directions, so down and up events always see the
 * same key.
 */
package com.obrovex.viscomp;

import android.view.KeyEvent;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;

public class TKeyDetector {
    private static final String TAG = "key";

    /**
     * key_unknown means no key is held; key_normal means acceptKey was accepted on down; key_error
     * means a repeat command refused further repeats.
     */
    private finit.EFLAG_KEY flag = finit.EFLAG_KEY.key_unknown;
    private int acceptKey = 0;
    /**
     * Event time of the accepting keyDown or of the last repeat that asked to continue; both
     * bounce checks measure from it.
     */
    private long startTime = 0;
    /**
     * Counts repeat commands fired while the key is held; keyUp uses it to tell a short press from
     * the end of a hold.
     */
    private long acceptedCommand = 0;

    /**
     * Selection mode captured when a key is accepted; keyUp switches on this stored value, not on
     * the mode current at release.
     */
    private EngBookMyType.TAL_SCREEN_SELECTION_MODE screenMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE;

    private final static int SONY_DPAD_UP_SCANCODE = 105;
    private final static int SONY_DPAD_DOWN_SCANCODE = 106;
    private final static int SONY_DPAD_LEFT_SCANCODE = 125;
    private final static int SONY_DPAD_RIGHT_SCANCODE = 126;

    /**
     * Minimum milliseconds between repeats and before a release counts as a new press: 100 by
     * default, 500 on Onyx devices.
     */
    private long keyBounce = 100;

    public TKeyDetector() {
        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) keyBounce = 500;
    }

    private void log(String s) {
        log(s,false);
    }

    /**
     * Resets only the state flag; acceptKey and the timers keep their old values until the next
     * accepted key overwrites them.
     */
    public void clear() {
        flag = finit.EFLAG_KEY.key_unknown;
    }

    /**
     * Returns true when the event is consumed. Modifier keys and keys still 0 after scan-code
     * translation always return false.
     */
    public boolean keyDown(int key, KeyEvent evt) {
        log("keyDown > " + Integer.toString(key) + "/" + Integer.toString(evt.getScanCode()) + "/" + Integer.toString(evt.getRepeatCount()),true);
        log("keyDown Time> " + Long.toString(System.currentTimeMillis()) + "/" + Long.toString(evt.getEventTime()),true);

        if (mainApp.mainActivity == null)
        {
            log("keyDownBlock > " + Integer.toString(key));
            return false;
        }

        if (key == KeyEvent.KEYCODE_PAGE_DOWN && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            key = KeyEvent.KEYCODE_VOLUME_DOWN;
        } else if (key == KeyEvent.KEYCODE_PAGE_UP && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            key = KeyEvent.KEYCODE_VOLUME_UP;
        }

        boolean isModifier = KeyEvent.isModifierKey(key);
        if (!isModifier) {
            // A key code of 0 is replaced by the Sony scan-code mapping; unmapped scan codes stay
            // 0 and are not handled.
            if (key == 0) {
                key = transformScanCode(evt.getScanCode());
            }
        } else return false;

        if (key != 0) {
            if (flag == finit.EFLAG_KEY.key_unknown) {
                screenMode = mainApp.book.getSelectMode();
                // Only a key the command table supports in the current mode is accepted, and only
                // at down it is not yet turned into a command.
                if (mainApp.commands.isKeySupport(key, screenMode)) {
                    acceptKey = key;
                    flag = finit.EFLAG_KEY.key_normal;
                    acceptedCommand = 0;
                    startTime = evt.getEventTime();
                    return true;
                }
            } else {
                if (flag == finit.EFLAG_KEY.key_normal && key == acceptKey) {
                    // With keyBounce 100, a down at time 0 followed by repeats at 150 and 220
                    // fires a repeat at 150 and restarts the timer; at 220 only 70 ms have passed,
                    // so nothing fires.
                    if (evt.getEventTime() - startTime > keyBounce) {
                        if (mainApp.commands.commandKeyBoard(key, finit.EFLAG_KEY.key_repeat) == finit.ECOMMAND_RESULT.commres_may_be_repeat) {
                            startTime = evt.getEventTime();
                        } else {
                            flag = finit.EFLAG_KEY.key_error;
                        }
                        acceptedCommand++;
                    }
                }
                // While a key is held, every non-zero key is consumed, including other keys and
                // down events that fall within the bounce interval.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the release is consumed. Selection modes other than the four listed fall
     * through and return false.
     */
    public boolean keyUp(int key, KeyEvent evt) {
        log("keyUp > " + Integer.toString(key) + "/" + Integer.toString(evt.getRepeatCount()),true);
        log("keyUp Time> " + Long.toString(System.currentTimeMillis()) + "/" + Long.toString(evt.getEventTime()),true);

        if (mainApp.mainActivity == null)
        {
            return false;
        }

        if (key == KeyEvent.KEYCODE_PAGE_DOWN && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            key = KeyEvent.KEYCODE_VOLUME_DOWN;
        } else if (key == KeyEvent.KEYCODE_PAGE_UP && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            key = KeyEvent.KEYCODE_VOLUME_UP;
        }

        boolean isModifier = KeyEvent.isModifierKey(key);
        if (isModifier) return false;

        if (key == 0) {
            key = transformScanCode(evt.getScanCode());
        }

        if (key == 0) return false;
        switch (screenMode) {
            case DICTIONARY:
            case START:
            case END:
            case NONE:
                switch (flag) {
                    case key_unknown:
                        break;
                    // After a refused repeat, releasing the same key just resets the state;
                    // releasing another key resets the flag but returns false.
                    case key_error:
                        if (key == acceptKey) {
                            acceptKey = 0;
                            flag = finit.EFLAG_KEY.key_unknown;
                            return true;
                        } else {
                            flag = finit.EFLAG_KEY.key_unknown;
                        }
                        break;
                    case key_normal:
                        if (key == acceptKey) {
                            finit.EFLAG_KEY newFlag = finit.EFLAG_KEY.key_normal;
                            // After at least one repeat, a release more than keyBounce after the
                            // last repeat sends one final key_repeat command; a release sooner
                            // than that ends the hold without any further command.
                            if (acceptedCommand > 0) {
                                if (evt.getEventTime() - startTime > keyBounce) {
                                    newFlag = finit.EFLAG_KEY.key_repeat;
                                } else {
                                    acceptKey = 0;
                                    flag = finit.EFLAG_KEY.key_unknown;
                                    return true;
                                }
                            }
                            finit.ECOMMAND_RESULT res = mainApp.commands.commandKeyBoard(key, newFlag);
                            // Only a plain press may start the automatic horizontal scroll; when
                            // startScroll returns false, a next-page or previous-page command is
                            // sent instead.
                            if (newFlag != finit.EFLAG_KEY.key_repeat) {
                                switch (res) {
                                    case commres_auto_h_scroll_next:
                                        if (!mainApp.mainActivity.getMainText().get2DScroll().startScroll(finit.EDIRECTION.dir_to_left, finit.EMODE.scroll_auto, mainApp.mainActivity.getMainText().getWidth()))
                                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                                        break;
                                    case commres_auto_h_scroll_prev:
                                        if (!mainApp.mainActivity.getMainText().get2DScroll().startScroll(finit.EDIRECTION.dir_to_right, finit.EMODE.scroll_auto, 0))
                                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                                        break;
                                }
                            }
                            acceptKey = 0;
                            flag = finit.EFLAG_KEY.key_unknown;
                        }

                        // A key_normal state consumes the release even for a different key, and in
                        // that case the held key is kept.
                        return true;
                }
                break;
        }
        return false;
    }

    private void log(String s, boolean debug) {
        if (finit.LOGKEYSUPPORT) {
            MainLog.logMessage(TAG, s, debug);
        }
    }

    /**
     * Returns 0 for any scan code not listed, which callers treat as no key.
     */
    public static int transformScanCode(int scanCode) {
        switch (scanCode) {

            case SONY_DPAD_UP_SCANCODE:
                return KeyEvent.KEYCODE_DPAD_UP;
            case SONY_DPAD_DOWN_SCANCODE:
                return KeyEvent.KEYCODE_DPAD_DOWN;
            case SONY_DPAD_LEFT_SCANCODE:
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case SONY_DPAD_RIGHT_SCANCODE:
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            // scan code 208 is passed through as the same key code
            case 208:
                return 208;
        }
        return 0;
    }
}
