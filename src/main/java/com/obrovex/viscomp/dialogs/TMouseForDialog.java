/*
 * Turns raw pointer-down, move and up events from a dialog's view into gesture events and hands
 * each one to a single IMouseForDialog receiver. The gestures are tap, long tap, double tap,
 * three-finger tap, one- and two-finger swipes, border swipes and pinch zoom. startMouse records
 * the first or second pointer and arms a delayed long-press runnable on the main looper.
 * setXYMouse compares movement with thresholds scaled by mainApp.dpiMultiplier, and endMouse
 * resolves the gesture on release. All methods share workMode, screenMode, doit and the start and
 * current coordinates; clear() resets these and cancels the pending long press. setParent and
 * setMouseReceiver must be called before events arrive, because startMouse reads the parent's size
 * and callbackReceiver calls the receiver.
 */
package com.obrovex.viscomp.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obrovex.engbook.forpublic.EngBookMyType.TAL_SCREEN_SELECTION_MODE;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.finit;
import com.obrovex.utils.finit.ECOMMAND_RESULT;
import com.obrovex.utils.finit.EDIRECTION;
import com.obrovex.utils.finit.EFLAG_MOUSE;
import com.obrovex.utils.finit.EFLAG_MOUSE_FORDIALOG;
import com.obrovex.viscomp.TMainActivity;

public class TMouseForDialog {

    private static final String TAG = "mouse";

    /**
     * Time of the first touch. endMouse compares it with longTapTime to choose between tap and
     * long tap, and between double tap and long double tap.
     */
    private long pressTime;

    private void log(final String s) {
       log(s, false);
    }

    /**
     * Only receiver of gesture events. A true result from mouseResult ends the gesture; a false
     * result rebases the start coordinates so that tracking continues from the current point.
     */
    private IMouseForDialog receiver0 = null;

    private View parent = null;
    /**
     * Parent size, captured on each first touch; setXYMouse uses it for the border and edge zones.
     */
    private int Width;
    private int Height;
    private int parentWidth;
    /**
     * startX0/startY0 and startX1/startY1 are the baselines for pointers 0 and 1, and X0/Y0 and
     * X1/Y1 are their latest positions; movement is always measured as the difference between the
     * two.
     */
    private int startX0;
    private int startX1;
    private int startY0;
    private int startY1;
    private int X0;
    private int X1;
    private int Y0;
    private int Y1;
    private int swipeZone;
    private int edgeZone;
    private int zoomZone;
    /**
     * Pinch baseline: the distance between the two pointers when the second one lands, replaced by
     * the reported distance after each zoom step the receiver does not consume.
     */
    private int start_distance = 0;

    private EFLAG_MOUSE_FORDIALOG workMode = EFLAG_MOUSE_FORDIALOG.mouse_unknown;
    /**
     * True while no gesture is in progress. clear() sets it and the first touch resets it; the
     * long-press runnable and endMouse do nothing while it is true.
     */
    private boolean doit = false;
    public int countTap = 0;
    /**
     * Position reported with swipe and multi-touch events; pointer 0 moves keep it current.
     */
    private int lastTapX0, lastTapY0;

    TMouseForDialog() {
        clear();
    }

    /**
     * Ends the current gesture: cancels the long press, marks it finished and leaves both tap and
     * selection modes.
     */
    void clear() {
        stopLongPress();

        doit = true;
        workMode = EFLAG_MOUSE_FORDIALOG.mouse_unknown;
        screenMode = TAL_SCREEN_SELECTION_MODE.NONE;
    }

    /**
     * Bound to the main looper, so mLongPressed runs on the UI thread even if touch events come
     * from elsewhere.
     */
    private final Handler handlerLongPress = new Handler(Looper.getMainLooper());

    private void disableLongPress() {
        handlerLongPress.removeCallbacks(mLongPressed);
    }

    /**
     * NONE for ordinary gestures. END means a long press started a text selection, so moves track
     * the selection end and the release reports a long tap.
     */
    private TAL_SCREEN_SELECTION_MODE screenMode = TAL_SCREEN_SELECTION_MODE.NONE;
    private int lastSelectedX, lastSelectedY;
    /**
     * When true, a long press tries to start a text selection, and tap and long tap reports carry
     * x = 1 instead of the real x.
     */
    private boolean needSelectText = false;

    private void printXY(final int x, final int y) {
    }

    /**
     * Fires longTapTime after the first touch if the gesture is still a plain tap, meaning the
     * finger neither moved past swipeZone nor added a second pointer.
     */
    Runnable mLongPressed = new Runnable() {
        public void run() {
            if (!doit && workMode == EFLAG_MOUSE_FORDIALOG.mouse_tap) {
                // Ignores touches inside the side guard strip. For example, with tapGuard 10,
                // dpiMultiplier 2 and parentWidth 1080, only startX0 values from 20 to 1060 pass.
                if (startX0 >= mainApp.pref.options.tapGuard * mainApp.dpiMultiplier && startX0 <= parentWidth - mainApp.pref.options.tapGuard * mainApp.dpiMultiplier) {
                    if (needSelectText) {
                        mainApp.device.setFullScreen();
                        // Selection starts only if the command reports commres_select; otherwise
                        // the gesture is dropped by clear().
                        if (mainApp.commands.commandMouse(X0, Y0, EFLAG_MOUSE.mouse_long_tap, EDIRECTION.dir_none, mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight()) == ECOMMAND_RESULT.commres_select) {
                            screenMode = TAL_SCREEN_SELECTION_MODE.END;
                            workMode = EFLAG_MOUSE_FORDIALOG.mouse_long_tap;
                            callbackReceiver(0,  TMouseForDialog.this.Y0, workMode,EDIRECTION.dir_none, 0);
                        } else {
                            clear();
                        }
                    } else {
                        callbackReceiver(X0,  TMouseForDialog.this.Y0, EFLAG_MOUSE_FORDIALOG.mouse_long_tap,EDIRECTION.dir_none, 0);
                        // Clearing here sets doit, so the later release in endMouse does not also
                        // report a tap.
                        clear();
                    }
                } else {
                    clear();
                }
            }
        }
    };

    void prepare_swipe(EDIRECTION dir, EFLAG_MOUSE_FORDIALOG fl) {
        prepare_swipe(dir, fl, 0);
    }

    /**
     * Any recognised movement cancels the long press and switches workMode, so later moves take
     * the branch for the continuing gesture; param1 becomes the new pinch baseline if the receiver
     * does not consume the event.
     */
    void prepare_swipe(EDIRECTION dir, EFLAG_MOUSE_FORDIALOG fl, int param1) {
        stopLongPress();

        workMode = fl;
        callbackReceiver(lastTapX0, lastTapY0, workMode,dir, param1);
    }

    /**
     * Number of pointers down; incremented in startMouse and decremented in endMouse, and
     * setXYMouse ignores moves while it is below 1.
     */
    private int pressCount = 0;

    void startLongPress() {
        pressTime = mainApp.device.getCurrentTimeMillis();
        handlerLongPress.postDelayed(mLongPressed, mainApp.pref.options.longTapTime);
    }

    void stopLongPress() {
        disableLongPress();
    }

    /**
     * Set to 1 when the first pointer lands in the side guard strip; every pointer id is then
     * shifted down by one. The edge finger becomes id -1 and is ignored, and a second finger is
     * treated as the first. endMouse resets it when the shifted id goes negative.
     */
    private int reject = 0;

    /**
     * Reused buffers for getLocationOnScreen, so no arrays are allocated per touch event.
     */
    private final int[] correctHeightPoint1 = new int[2];
    private final int[] correctHeightPoint2 = new int[2];
    // Translates a y coordinate from the parent view into the main text view's coordinates.
    int correctHeight(final int y) {
        final TMainActivity ma = mainApp.mainActivity;
        if (ma == null)
            return y;

        final View t = ma.getMainText();
        if (t == null)
            return y;

        if (parent == null)
            return y;

        parent.getLocationOnScreen(correctHeightPoint1);
        t.getLocationOnScreen(correctHeightPoint2);

        // Example: parent top at screen y 200 and text top at 150 give an offset of +50, so y 300
        // becomes 350.
        return y + (correctHeightPoint1[1]-correctHeightPoint2[1]);
    }

    /**
     * xSize is the width used for the side guard checks for the rest of the gesture.
     */
    void startMouse(final int pid, int x, int y, final int xSize, int cntFutures) {
        printXY(x, y);

        y = correctHeight(y);

        final int pid1 = pid - reject;

        if (pid1 == 0) {
            X0 = x;
            Y0 = y;
            startX0 = x;
            startY0 = y;
            parentWidth = xSize;

            // A first touch within the guard strip is rejected once. x == 0 is exempt, and no
            // second rejection happens while reject is already 1.
            if ((reject == 0) && (x != 0) && (x < mainApp.pref.options.tapGuard * mainApp.dpiMultiplier || x > parentWidth - mainApp.pref.options.tapGuard * mainApp.dpiMultiplier)) {
                reject = 1;
                return;
            }

            Height = parent.getHeight();
            Width = parent.getWidth();

            // Thresholds at dpiMultiplier 2: swipe 36 px, zoom 66 px, and edge zone 96 px plus
            // twice tapGuard.
            swipeZone = (int) (18 * mainApp.dpiMultiplier);
            edgeZone =  (int) (mainApp.pref.options.tapGuard * mainApp.dpiMultiplier + 48 * mainApp.dpiMultiplier);
            zoomZone = (int) (33 * mainApp.dpiMultiplier);

            lastTapX0 = x;
            lastTapY0 = y;

            pressCount = 1;
            doit = false;
            countTap = 1;
            workMode =  EFLAG_MOUSE_FORDIALOG.mouse_tap;

            lastSelectedX = x;
            lastSelectedY = y;

            startLongPress();
        } else if(pid1 == 1) {
            pressCount++;
            stopLongPress();

            if (workMode != EFLAG_MOUSE_FORDIALOG.mouse_tap) {
                clear();
                return;
            }

            workMode = EFLAG_MOUSE_FORDIALOG.mouse_double_tap;

            X1 = x;
            startX1 = x;
            Y1 = y;
            startY1 = y;

            // Baseline for the pinch checks in setXYMouse.
            start_distance = distance();
        } else {
            // A third finger during a double tap reports mouse_third at the first finger's last
            // position; in every case the gesture then ends.
            pressCount++;
            stopLongPress();

            if (!doit && workMode == EFLAG_MOUSE_FORDIALOG.mouse_double_tap)
                callbackReceiver(lastTapX0, lastTapY0, EFLAG_MOUSE_FORDIALOG.mouse_third, EDIRECTION.dir_none, 0);
            clear();
            return;
        }

    }

    void endMouse(int pid, int x1, int y1) {

        if (mainApp.mainActivity == null)
            return;

        printXY(x1, y1);

        y1 = correctHeight(y1);

        // Same id shift as in startMouse. A negative result means the rejected edge finger lifted,
        // so the shift is cancelled for later events.
        pid = pid - reject;
        if (pid < 0)
            reject = 0;

        // If the gesture was already resolved by the long-press runnable, a consumed callback or
        // clear(), only the pointer bookkeeping below runs.
        if (!doit) {
            stopLongPress();

            switch (screenMode) {
                case NONE:
                    switch (workMode) {
                        case mouse_tap:
                            // Start points inside the guard strip produce no tap; this also
                            // catches x == 0 starts, which startMouse lets through.
                            if ((startX0 < mainApp.pref.options.tapGuard * mainApp.dpiMultiplier || startX0 > parentWidth - mainApp.pref.options.tapGuard * mainApp.dpiMultiplier)) {
                                clear();
                                break;
                            }

                            if (mainApp.mainActivity == null) {
                                clear();
                                break;
                            };

                            // A release later than longTapTime that the runnable has not resolved
                            // is reported as a long tap. For example, with longTapTime 500, a hold
                            // of 650 ms gives mouse_long_tap.
                            callbackReceiver(needSelectText?1:X0,  TMouseForDialog.this.Y0,mainApp.device.getCurrentTimeMillis() - pressTime > mainApp.pref.options.longTapTime ? EFLAG_MOUSE_FORDIALOG.mouse_long_tap : EFLAG_MOUSE_FORDIALOG.mouse_tap, EDIRECTION.dir_none, 0);
                            break;
                        case mouse_long_tap:
                            callbackReceiver(needSelectText?1:X0,  TMouseForDialog.this.Y0,workMode, EDIRECTION.dir_none, 0);
                            break;
                        case mouse_double_tap:
                            // If the first finger started within 12 dp of a side, nothing is
                            // reported and the second finger's start replaces the first finger's
                            // baseline. At dpiMultiplier 2 this margin is 24 px.
                            if (startX0 < 12 * mainApp.dpiMultiplier || startX0 > parentWidth - 12 * mainApp.dpiMultiplier) {
                                startX0 = startX1;
                                startY0 = startY1;
                                break;
                            }
                            if (startX1 < 12 * mainApp.dpiMultiplier || startX1 > parentWidth - 12 * mainApp.dpiMultiplier)
                                break;
                            // The same time rule as for a single tap decides between long double
                            // tap and double tap, counted from the first finger's touch.
                            if (mainApp.device.getCurrentTimeMillis() - pressTime > mainApp.pref.options.longTapTime)
                                callbackReceiver( lastTapX0,  lastTapY0,EFLAG_MOUSE_FORDIALOG.mouse_long_double_tap, EDIRECTION.dir_none, 0);
                            else
                                callbackReceiver( lastTapX0,  lastTapY0,EFLAG_MOUSE_FORDIALOG.mouse_double_tap, EDIRECTION.dir_none, 0);
                            break;
                    }
                    // Any release in NONE mode ends the gesture. Moves of a finger still down then
                    // reach the mouse_unknown case and clear again.
                    clear();
                    break;
                // Ending a selection reports a long tap with x = 1 at the original Y0.
                case START:
                case END:
                    callbackReceiver(1,  TMouseForDialog.this.Y0,EFLAG_MOUSE_FORDIALOG.mouse_long_tap, EDIRECTION.dir_none, 0);
                    clear();
                    break;
            }
        }

        pressCount--;
        // When pointer 0 or the rejected edge finger lifts, all pointer tracking is reset,
        // whatever the count said.
        if (pid <= 0) {
            workMode = EFLAG_MOUSE_FORDIALOG.mouse_unknown;
            pressCount = 0;
        }
    }

    void setXYMouse(int pid, int x1, int y1) {

        if (pressCount < 1)
            return;

        pid = pid - reject;

        if (pid < 0)
            return;

        printXY(x1, y1);

        y1 = correctHeight(y1);

        // Only the first two pointers are tracked; moves of any other pointer are ignored.
        if (pid == 0) {
            lastTapX0 = x1;
            lastTapY0 = y1;
            X0 = x1;
            Y0 = y1;
        } else if (pid == 1) {
            X1 = x1;
            Y1 = y1;
        } else {
            return;
        }

        switch (screenMode) {
            case NONE:
                switch (workMode) {
                    case mouse_unknown:
                        clear();
                        break;
                    case mouse_zoom:
                        // Zoom steps use 1.5 × zoomZone as hysteresis; at zoomZone 66 the distance
                        // must change by more than 99 px from the last reported value.
                        int distance = distance();
                        if (start_distance + zoomZone * 1.5 < distance)
                            prepare_swipe(EDIRECTION.dir_to_up, EFLAG_MOUSE_FORDIALOG.mouse_zoom, distance);
                        else if (distance + zoomZone * 1.5 < start_distance)
                            prepare_swipe(EDIRECTION.dir_to_down, EFLAG_MOUSE_FORDIALOG.mouse_zoom, distance);
                        break;
                    case mouse_double_tap:
                        distance = distance();

                        // A pinch is recognised after a change of zoomZone, but it becomes a zoom
                        // only if pinchFontSize is on; otherwise the gesture is dropped.
                        if (start_distance + zoomZone< distance) {
                            if (mainApp.pref.options.pinchFontSize)
                                prepare_swipe(EDIRECTION.dir_to_up, EFLAG_MOUSE_FORDIALOG.mouse_zoom, distance);
                            else
                                clear();
                        }
                        else if (distance + zoomZone < start_distance){
                            if (mainApp.pref.options.pinchFontSize)
                                prepare_swipe(EDIRECTION.dir_to_down, EFLAG_MOUSE_FORDIALOG.mouse_zoom, distance);
                            else
                                clear();
                        }

                        // Checked again because the pinch branch may already have switched to zoom
                        // or cleared. A two-finger swipe needs both fingers to move more than
                        // swipeZone in the same direction.
                        if (workMode == EFLAG_MOUSE_FORDIALOG.mouse_double_tap) {
                            if (X0 - startX0 > swipeZone && X1 - startX1 > swipeZone)
                                prepare_swipe(EDIRECTION.dir_to_right, EFLAG_MOUSE_FORDIALOG.mouse_double_swipe_x);
                            else if (startX0 - X0 > swipeZone && startX1 - X1 > swipeZone)
                                prepare_swipe(EDIRECTION.dir_to_left, EFLAG_MOUSE_FORDIALOG.mouse_double_swipe_x);
                            else if (Y0 - startY0 > swipeZone && Y1 - startY1 > swipeZone)
                                prepare_swipe(EDIRECTION.dir_to_down, EFLAG_MOUSE_FORDIALOG.mouse_double_swipe_y);
                            else if (startY0 - Y0 > swipeZone && startY1 - Y1 > swipeZone)
                                prepare_swipe(EDIRECTION.dir_to_up, EFLAG_MOUSE_FORDIALOG.mouse_double_swipe_y);
                        }
                        break;
                    case mouse_tap:
                        // Horizontal movement is tested before vertical. A swipe that starts and
                        // stays within swipeZone of the top or bottom edge becomes a border swipe.
                        if (X0 - startX0 > swipeZone) {
                            if (startY0 < swipeZone && Y0 < swipeZone)
                                prepare_swipe(EDIRECTION.dir_to_right, EFLAG_MOUSE_FORDIALOG.mouse_up_border);
                            else if (startY0 > Height - swipeZone && Y0 > Height - swipeZone)
                                prepare_swipe(EDIRECTION.dir_to_right, EFLAG_MOUSE_FORDIALOG.mouse_down_border);
                            else
                                prepare_swipe(EDIRECTION.dir_to_right, EFLAG_MOUSE_FORDIALOG.mouse_swipe_x);
                        }
                        else if (startX0 - X0 > swipeZone) {
                            if (startY0 < swipeZone && Y0 < swipeZone) {
                                prepare_swipe(EDIRECTION.dir_to_left, EFLAG_MOUSE_FORDIALOG.mouse_up_border);
                            }
                            else if (startY0 > Height - swipeZone && Y0 > Height - swipeZone)
                                prepare_swipe(EDIRECTION.dir_to_left, EFLAG_MOUSE_FORDIALOG.mouse_down_border);
                            else
                                prepare_swipe(EDIRECTION.dir_to_left, EFLAG_MOUSE_FORDIALOG.mouse_swipe_x);
                        }
                        else if (Y0 - startY0 > swipeZone) {
                            // Vertical swipes along a side within edgeZone are backlight border
                            // gestures. They are reported only when the matching sideBacklight
                            // option is nonzero, and are dropped otherwise.
                            if (startX0 < edgeZone && X0 < edgeZone) {
                                if (mainApp.pref.options.sideBacklightLeft1 != 0)
                                    prepare_swipe(EDIRECTION.dir_to_down, EFLAG_MOUSE_FORDIALOG.mouse_left_border);
                                else
                                    clear();
                            }
                            else if (startX0 > Width - edgeZone && X0 > Width - edgeZone) {
                                if (mainApp.pref.options.sideBacklightRight1 != 0)
                                    prepare_swipe(EDIRECTION.dir_to_down, EFLAG_MOUSE_FORDIALOG.mouse_right_border);
                                else
                                    clear();

                            }
                            else
                                prepare_swipe(EDIRECTION.dir_to_down, EFLAG_MOUSE_FORDIALOG.mouse_swipe_y);
                        }
                        else if (startY0 - Y0 > swipeZone) {
                            if (startX0 < edgeZone && X0 < edgeZone) {
                                if (mainApp.pref.options.sideBacklightLeft1 != 0)
                                    prepare_swipe(EDIRECTION.dir_to_up, EFLAG_MOUSE_FORDIALOG.mouse_left_border);
                                else
                                    clear();
                            }
                            else if (startX0 > Width - edgeZone && X0 > Width - edgeZone) {
                                if (mainApp.pref.options.sideBacklightRight1 != 0)
                                    prepare_swipe(EDIRECTION.dir_to_up, EFLAG_MOUSE_FORDIALOG.mouse_right_border);
                                else
                                    clear();
                            }
                            else
                                prepare_swipe(EDIRECTION.dir_to_up, EFLAG_MOUSE_FORDIALOG.mouse_swipe_y);
                        }
                        break;
                    case mouse_swipe_x:
                    case mouse_up_border:
                    case mouse_down_border:
                        // An ongoing swipe reports again each time it moves a further swipeZone,
                        // because an unconsumed callback moves the baseline to the current point.
                        if (X0 - startX0 > swipeZone)
                            prepare_swipe(EDIRECTION.dir_to_right, workMode);
                        else if (startX0 - X0 > swipeZone)
                            prepare_swipe(EDIRECTION.dir_to_left, workMode);
                        break;
                    case mouse_swipe_y:
                    case mouse_left_border:
                    case mouse_right_border:
                        if (Y0 - startY0 > swipeZone)
                            prepare_swipe(EDIRECTION.dir_to_down, workMode);
                        else if (startY0 - Y0 > swipeZone)
                            prepare_swipe(EDIRECTION.dir_to_up, workMode);
                        break;
                    case mouse_double_swipe_x:
                        if (X0 - startX0 > swipeZone && X1 - startX1 > swipeZone)
                            prepare_swipe(EDIRECTION.dir_to_right, EFLAG_MOUSE_FORDIALOG.mouse_double_swipe_x);
                        else if (startX0 - X0 > swipeZone && startX1 - X1 > swipeZone)
                            prepare_swipe(EDIRECTION.dir_to_left, EFLAG_MOUSE_FORDIALOG.mouse_double_swipe_x);
                        break;
                    case mouse_double_swipe_y:
                        if (Y0 - startY0 > swipeZone && Y1 - startY1 > swipeZone)
                            prepare_swipe(EDIRECTION.dir_to_down, EFLAG_MOUSE_FORDIALOG.mouse_double_swipe_y);
                        else if (startY0 - Y0 > swipeZone && startY1 - Y1 > swipeZone)
                            prepare_swipe(EDIRECTION.dir_to_up, EFLAG_MOUSE_FORDIALOG.mouse_double_swipe_y);
                        break;
                }
                break;
            case START:
            case END:
                // During selection, only points where the book reports tap information update the
                // remembered selection end.
                if (mainApp.book.getTapInfo(x1, y1) != null) {
                    lastSelectedX = x1;
                    lastSelectedY = y1;
                }
                break;
        }
    }

    /**
     * Also decides whether a long press tries to start a text selection.
     */
    public void setMouseReceiver(final IMouseForDialog r, final boolean needSelectText) {
        receiver0 = r;
        this.needSelectText = needSelectText;
    }

    public void setParent(View p) {
        parent = p;
    }

    private void log(final String s,final boolean time) {
        if (finit.LOGMOUSESUPPORT)
            MainLog.logMessage(TAG, s, time);
    }

    /**
     * A consumed event (true) ends the gesture. Otherwise every baseline moves to the current
     * positions, so the next report needs fresh movement of a full threshold.
     */
    private void callbackReceiver(int tX0, int tY0, EFLAG_MOUSE_FORDIALOG eventType, EDIRECTION dir, int param1) {
        if (receiver0.mouseResult(tX0, tY0, eventType, dir))
            clear();
        else {
            start_distance  = param1;
            startX0  = X0;
            startX1 = X1;
            startY0 = Y0;
            startY1 = Y1;
        }
    }

    /**
     * Euclidean distance between the two pointers, truncated to int; for example (0,0) and (30,40)
     * give 50.
     */
    private int distance() {
        return (int) Math.sqrt(((X0 - X1) * (X0 - X1) + (Y0 - Y1) * (Y0 - Y1)));
    }
};
