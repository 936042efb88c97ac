/*
 * Turns raw touch pointer events into reader gestures: taps, long taps, double and triple taps,
 * edge and border swipes, pinch zoom, item steps and finger-driven scrolling. Callers feed
 * pointer-down events to startMouse, moves to setXYMouse and pointer-up events to endMouse, each
 * passing a pointer index that is shifted by the reject count. All three share the position
 * fields, workMode, screenMode, doit and pressCount, which together form the state of one gesture.
 * Each recognised step goes to mainApp.commands.commandMouse, and its result decides whether a 2D
 * scroll starts, a page turns or the mode changes. Two main-looper handlers run delayed callbacks:
 * one for a held long tap and one for a pending single tap.
 */
package com.obrovex.viscomp;

import android.os.Handler;
import android.os.Looper;

import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.GestureSpeed;

public class TMousePointGesture {
    private static final String    TAG = "mouse";
    /**
     * Current positions of the first three pointers, indexed after subtracting reject; only
     * pointers 0 and 1 drive classification, and pointer 2 is read only by the third-tap check.
     */
    private int X0 = 0, X1 = 0, X2 = 0, Y0 = 0, Y1 = 0, Y2 = 0;
    /**
     * Anchor positions that deltas are measured from; set on pointer down and moved to the current
     * positions by prepare_swipe after each accepted step, so repeated steps are measured from the
     * last one.
     */
    private int startX0 = 0, startX1 = 0, startX2 = 0, startY0 = 0, startY1 = 0, startY2 = 0;
    /**
     * Latest position of the first pointer, used as the coordinate for most commandMouse calls,
     * including swipes, double taps and third taps.
     */
    private int lastTapX0 = 0;
    private int lastTapY0 = 0;
    /**
     * Point passed to the select menu, the dictionary and the quick panel; during a selection it
     * only moves while getTapInfo finds something under the finger.
     */
    private int lastSelectedX = 0;
    private int lastSelectedY = 0;
    /**
     * Position of a first tap that waits for a second one; mDoubleTapPressed sends it as a plain
     * tap if no second tap arrives in time.
     */
    public  int xDoubeTap = 0;
    public  int yDoubleTap = 0;
    /**
     * Distance between pointers 0 and 1 that pinch changes are compared against; set when the
     * second finger lands and reset after each zoom step.
     */
    private int start_distance = 0;
    private int parentWidth = 0, parentHeight = 0, Width = 0, Height = 0;
    /**
     * Thresholds in pixels computed on each first pointer down from dpiMultiplier, tapGuard and
     * tapScale; see startMouse for a worked example.
     */
    private int swipeZone = 0;
    private int edgeZone = 0;
    private int zoomZone = 0;
    private EngBookMyType.TAL_SCREEN_SELECTION_MODE screenMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE;
    private finit.EFLAG_MOUSE workMode = finit.EFLAG_MOUSE.mouse_unknown;
    /**
     * True once the gesture is finished or should be ignored; clear sets it and a new first
     * pointer resets it, and while it is set, moves are ignored unless a 2D scroll is running.
     */
    private boolean doit = false;
    public int countTap = 0;
    public boolean waitDoubleTap1 = false;
    public long timeDoubleTap = 0;
    private long pressTime = 0;
    /**
     * Becomes 1 when the first finger lands inside the tap guard strip at a side edge, so that
     * finger's index turns negative and the next finger is handled as pointer 0.
     */
    private int reject = 0;
    /**
     * Number of fingers down in the current gesture; endMouse decrements it and resets it to 0
     * when pointer 0 or a rejected pointer lifts, and a value above 3 turns a third tap into a
     * third long tap.
     */
    private int pressCount = 0;
    /**
     * Samples vertical positions over time so a manual vertical scroll can be flung, or a running
     * scroll stopped, with the measured speed.
     */
    private final GestureSpeed speedY = new GestureSpeed();

    /**
     * Both handlers post to the main looper, so the long-press and pending-tap callbacks run on
     * the main thread after their delays.
     */
    private final Handler handlerLongPress = new Handler(Looper.getMainLooper());
    private final Handler handlerDoubleTapPress = new Handler(Looper.getMainLooper());

    /**
     * Fires longTapTime after a first pointer down in NONE mode, unless a move, extra finger or
     * lift removed it first.
     */
    Runnable    mLongPressed = new Runnable() {
        public void run() {
            // Acts only while the gesture is still a plain tap; a swipe or second finger changes
            // workMode, and clear sets doit.
            if (!doit &&  workMode == finit.EFLAG_MOUSE.mouse_tap) {
                // Skips a long tap that started inside the tap guard strip at either side edge, in
                // pixels of tapGuard times dpiMultiplier.
                if (startX0 >= mainApp.pref.options.tapGuard * mainApp.dpiMultiplier &&
                        startX0 <= parentWidth - mainApp.pref.options.tapGuard * mainApp.dpiMultiplier) {
                    if (mainApp.mainActivity == null) {
                        clear();
                        return;
                    }
                    if (mainApp.pref.intopt.blockTouch2) {
                        clear();
                        return;
                    }
                    // The long tap is sent at the current first-pointer position, and the text
                    // view size is passed with it.
                    finit.ECOMMAND_RESULT res = mainApp.commands.commandMouse(X0, Y0, finit.EFLAG_MOUSE.mouse_long_tap, finit.EDIRECTION.dir_none,
                            mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());

                    // Selection results change screenMode so that endMouse later opens the select
                    // menu or the dictionary when the finger lifts; auto scroll results try a 2D
                    // scroll first and fall back to a page turn.
                    switch (res) {
                        case commres_auto_h_scroll_next:
                            if (mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_left, finit.EMODE.scroll_auto, 0)) {
                                workMode = finit.EFLAG_MOUSE.mouse_h_scroll;
                                break;
                            }
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                            clear();
                            break;
                        case commres_auto_h_scroll_prev:
                            if (mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_right, finit.EMODE.scroll_auto, 0)) {
                                workMode = finit.EFLAG_MOUSE.mouse_h_scroll;
                                break;
                            }
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                            clear();
                            break;
                        // The combined select-and-dictionary result also marks workMode, so
                        // endMouse opens the dictionary in AUTO mode rather than the select menu.
                        case commres_select_dictionary:
                            screenMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.END;
                            workMode = finit.EFLAG_MOUSE.mouse_long_tap_selectdict;
                            break;
                        case commres_select:
                            screenMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.END;
                            break;
                        case commres_dictionary:
                            screenMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.DICTIONARY;
                            break;
                        default:
                            clear();
                            break;
                    }
                } else {
                    clear();
                }
            }
        }
    };

    /**
     * Runs doubleTapTime after a first tap when double taps are enabled; if no second tap cleared
     * waitDoubleTap1 in the meantime, the stored tap is sent as an ordinary tap.
     */
    Runnable mDoubleTapPressed = new Runnable() {
        public void run() {
            // endMouse clears this flag and removes the callback when the second tap arrives, so
            // this check keeps a late run from sending a tap a second time.
            if (waitDoubleTap1) {
                waitDoubleTap1 = false;

                if (mainApp.mainActivity == null) {
                    clear();
                    return;
                }
                if (mainApp.pref.intopt.blockTouch2) {
                    clear();
                    return;
                }
                // Uses the saved first-tap position, not the current pointer, because the finger
                // has already lifted when this runs.
                finit.ECOMMAND_RESULT res = mainApp.commands.commandMouse(xDoubeTap, yDoubleTap, finit.EFLAG_MOUSE.mouse_tap, finit.EDIRECTION.dir_none,
                        mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());

                switch (res) {
                    case commres_auto_h_scroll_next:
                        if (mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_left, finit.EMODE.scroll_auto, 0)) {
                            workMode = finit.EFLAG_MOUSE.mouse_h_scroll;
                            break;
                        }
                        mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                        clear();
                        break;
                    case commres_auto_h_scroll_prev:
                        if (mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_right, finit.EMODE.scroll_auto, 0)) {
                            workMode = finit.EFLAG_MOUSE.mouse_h_scroll;
                            break;
                        }
                        mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                        clear();
                        break;
                    // Other results need no further action here, and the gesture state is left as
                    // it was.
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Integer Euclidean distance between pointers 0 and 1, truncated; for example (0,0) and
     * (30,40) give 50.
     */
    private int distance() {
        return (int)Math.sqrt((X0 - X1) * (X0 - X1) + (Y0 - Y1) * (Y0 - Y1));
    }

    private void disableLongPress() {
        handlerLongPress.removeCallbacks(mLongPressed);
    }

    private void disableDoubleTapPress() {
        handlerDoubleTapPress.removeCallbacks(mDoubleTapPressed);
    }

    /**
     * Starts in the finished state, so moves are ignored until a first pointer goes down.
     */
    TMousePointGesture() {
        clear();
    }



    /**
     * Ends the current gesture: cancels a pending long tap, marks it done and forgets the mode;
     * needScrollStop then returns true.
     */
    void clear() {
        stopLongPress();
        doit = true;
        workMode = finit.EFLAG_MOUSE.mouse_unknown;
    }

    /**
     * Handles a pointer going down; pointer 0 after the reject shift starts a new gesture, and
     * later pointers can turn a tap into a double or third tap, or stop a running scroll.
     */
    void startMouse(int numPointer, int x, int y, int pwidth, int pheight, long time) {
        // With reject at 1, the rejected edge finger gets -1, and the next finger (index 1)
        // becomes pointer 0.
        int pno = numPointer - reject;

        // A negative index also falls to the else branch, where it matches no pointer case.
        if (pno == 0) {
            X0 = startX0 = x;
            Y0 = startY0 = y;
            parentWidth = pwidth;
            parentHeight = pheight;

            // Any scroll still running from an earlier gesture is stopped at once when a new
            // finger lands.
            if (mainApp.mainActivity != null) {
                if (mainApp.mainActivity.get2DScroll().isWork()) {
                    mainApp.mainActivity.get2DScroll().stopScroll(true, 0);
                }
            }

            // Speed tracking restarts from this point, so an old gesture cannot add to the fling
            // speed.
            speedY.reset(y, time);

            // The guard check runs only while reject is 0, so the finger that takes over after a
            // rejection is not tested again; a touch at x of 0 is not rejected either.
            if (reject == 0 && startX0 != 0 && (startX0 < mainApp.pref.options.tapGuard * mainApp.dpiMultiplier || startX0 > parentWidth - mainApp.pref.options.tapGuard * mainApp.dpiMultiplier)) {
                reject = 1;
                return;
            }

            log("start mouse");
            if (mainApp.mainActivity == null) return;
            Height = mainApp.mainActivity.getMainText().getHeight();
            Width = mainApp.mainActivity.getMainText().getWidth();

            // Worked example with dpiMultiplier 2 and tapGuard 10: swipeZone is 88, edgeZone is
            // 116 and zoomZone 66.
            swipeZone = (int) (44 * mainApp.dpiMultiplier);
            edgeZone = (int) (48 * mainApp.dpiMultiplier + mainApp.pref.options.tapGuard * mainApp.dpiMultiplier);

            // On the device type tested here, the edge zone is widened by 20 percent and rounded,
            // for example 116 becomes 139.
            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                edgeZone = (int) (1.2f*edgeZone + 0.5f);
            }

                zoomZone = (int) (33 * mainApp.dpiMultiplier);

            // tapScale is in tenths, so a value of 15 scales the example zones to 132, 174 and 99.
            if (mainApp.pref.options.tapScale != 10) {
                swipeZone = (int) ((float) swipeZone * mainApp.pref.options.tapScale / 10.0f);
                edgeZone = (int) ((float) edgeZone * mainApp.pref.options.tapScale / 10.0f);
                zoomZone = (int) ((float) zoomZone * mainApp.pref.options.tapScale / 10.0f);
            }

            // Resets the per-gesture state, and doit goes false so setXYMouse starts classifying
            // moves.
            lastTapX0 = x;
            lastTapY0 = y;
            pressCount = 1;
            doit = false;
            countTap = 1;
            workMode = finit.EFLAG_MOUSE.mouse_tap;
            // Copies the book's selection mode at touch time; the long-press callback may change
            // it later, and endMouse reads the changed value.
            screenMode = mainApp.book.screenMode;


            // With a selection in progress, the touch adjusts the selection under the finger
            // instead of starting a tap, and no long-press timer is armed.
            switch (screenMode) {
                case START:
                case END:
                case DICTIONARY:
                    mainApp.mainActivity.hideSelectMenu();
                    AlTapInfo info = mainApp.book.getTapInfo(X0, Y0);
                    if (info != null) {
                        if (mainApp.mainActivity.needResetSelectionRange1()) {
                            mainApp.book.resetTapZone(info.tapWordStart, info.tapWordStop);
                        }
                        lastSelectedX = x;
                        lastSelectedY = y;
                    }
                    break;
                // Only in NONE mode is the long-press timer armed, which also records pressTime
                // for the long double and third tap checks.
                case NONE:
                    lastSelectedX = x;
                    lastSelectedY = y;
                    startLongPress();
                    break;

            }

        } else {
            // Counts every extra finger, including ones that are then ignored, since endMouse
            // decrements the count on every lift.
            pressCount++;
            log("start addon mouse");
            if (mainApp.mainActivity == null) {
                clear();
                return;
            }

            // A finger added during a running scroll stops that scroll with the measured vertical
            // speed and does nothing else.
            if (mainApp.mainActivity.get2DScroll().isWork()) {
                mainApp.mainActivity.get2DScroll().stopScroll(true, speedY.getSpeed(parentHeight));
                return;
            }

            stopLongPress();

            // A second finger is accepted only during plain tap reading with no selection;
            // otherwise the whole gesture is dropped.
            if (pno == 1) {
                if (screenMode != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE) {
                    clear();
                    return;
                }

                // This rejects a second finger that lands after a swipe or scroll has already
                // started.
                if (workMode != finit.EFLAG_MOUSE.mouse_tap) {
                    clear();
                    return;
                }

                // From here the two fingers are tracked for a pinch, a two-finger swipe or, on
                // lift, a double tap.
                workMode = finit.EFLAG_MOUSE.mouse_double_tap;
                X1 = startX1 = x;
                Y1 = startY1 = y;
                start_distance = distance();

            } else {
                // Indexes above 2 are counted in pressCount but not tracked.
                if (pno == 2) {
                    X2 = startX2 = x;
                    Y2 = startY2 = y;
                }

                // A third finger upgrades a live two-finger gesture to a third tap; any other mode
                // is kept.
                if (!doit) {
                    if (workMode == finit.EFLAG_MOUSE.mouse_double_tap) {
                        workMode = finit.EFLAG_MOUSE.mouse_third_tap;
                    }
                }
            }
        }
    }

    /**
     * Handles a pointer move: updates the tracked position, then either moves the running scroll
     * or classifies the gesture from the first pointer's offset.
     */
    void  setXYMouse(int numPointer, int x, int y, long time) {
        // Moves that arrive before any pointer went down in this gesture are ignored.
        if (pressCount < 1) return;

        // The speed sample is taken before the index checks, so every move feeds the tracker.
        speedY.addData(y, time, false);

        int pno = numPointer - reject;

        // Moves of the rejected edge finger are ignored.
        if (pno < 0) return;


        if (mainApp.mainActivity == null) return;

        // After a gesture is finished, moves still reach the code while a 2D scroll is running, so
        // it keeps following the finger.
        if (!doit || mainApp.mainActivity.get2DScroll().isWork()) {

            if (pno == 0) {
                X0 = lastTapX0 = x;
                Y0 = lastTapY0 = y;
            } else {
                if (pno == 1) {
                    X1 = x;
                    Y1 = y;
                } else {

                    if (pno == 2) {
                        X2 = x;
                        Y2 = y;
                    }
                    // A third pointer only updates its position; it never triggers classification.
                    return;
                }
            }

            // Offsets of the first pointer from its anchor; prepare_swipe moves the anchor, so in
            // repeat modes these are per-step offsets.
            final int dX = X0 - startX0;
            final int dY = Y0 - startY0;

            switch (screenMode) {
                case START:
                case END:
                case DICTIONARY:
                    if (mainApp.book.getTapInfo(x, y) != null) {
                        lastSelectedX = x;
                        lastSelectedY = y;
                    }
                    break;
                case NONE:
                    // workMode picks the gesture rule; plain tap classifies a new gesture, and the
                    // other modes repeat or continue the one already chosen.
                    switch (workMode) {
                        case mouse_unknown:
                            clear();
                            break;
                        case mouse_tap:
                            // Horizontal movement is tested before vertical; vertical needs a full
                            // swipeZone, or half of it when it exceeds the horizontal movement,
                            // for example with swipeZone 88 a move of dY 50 and dX 20 counts as a
                            // downward swipe.
                            if (dX > swipeZone) {
                                // A rightward swipe that starts within 12 dp of the left edge in
                                // the upper half opens the main menu and ends the gesture.
                                if (startX0 < 12*mainApp.dpiMultiplier && startY0 < parentHeight >> 1) {
                                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_main_menu);
                                    doit = true;
                                    break;
                                }

                                // A horizontal swipe that starts and stays in the top or bottom
                                // strip of swipeZone height is sent as a border swipe rather than
                                // a page swipe.
                                if (startY0 < swipeZone && Y0 < swipeZone) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_right, finit.EFLAG_MOUSE.mouse_up_border);
                                } else if (startY0 > Height - swipeZone && Y0 > Height - swipeZone) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_right, finit.EFLAG_MOUSE.mouse_down_border);
                                } else {
                                    prepare_swipe(finit.EDIRECTION.dir_to_right, finit.EFLAG_MOUSE.mouse_swipe_x);
                                }
                            } else if (-dX > swipeZone) {
                                // Leftward swipes use the same top and bottom strips; the
                                // left-edge menu check applies only to rightward swipes.
                                if (startY0 < swipeZone && Y0 < swipeZone) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_left, finit.EFLAG_MOUSE.mouse_up_border);
                                } else if (startY0 > Height - swipeZone && Y0 > Height - swipeZone) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_left, finit.EFLAG_MOUSE.mouse_down_border);
                                } else {
                                    prepare_swipe(finit.EDIRECTION.dir_to_left, finit.EFLAG_MOUSE.mouse_swipe_x);
                                }
                            } else if ((dY > swipeZone || (dY > (swipeZone >> 1) && Math.abs(dY) > Math.abs(dX)))
                                    || (-dY > swipeZone || (-dY > (swipeZone >> 1) && Math.abs(dY) > Math.abs(dX)))) {

                                if (dY > swipeZone || (dY > (swipeZone >> 1) && Math.abs(dY) > Math.abs(dX))) {
                                    // A downward swipe that starts within 12 dp of the top is
                                    // ignored for the rest of the gesture.
                                    if (startY0 < mainApp.dpiMultiplier * 12) {
                                        doit = true;
                                        break;
                                    }

                                    // A vertical swipe that starts and stays within edgeZone of a
                                    // side is sent as a border swipe only if that side's backlight
                                    // option is non-zero; otherwise the gesture is dropped.
                                    if (startX0 < edgeZone && X0 < edgeZone) {
                                        if (mainApp.pref.options.sideBacklightLeft1 != 0) {
                                            prepare_swipe(finit.EDIRECTION.dir_to_down, finit.EFLAG_MOUSE.mouse_left_border);
                                        } else {
                                            clear();
                                        }
                                    } else if (startX0 > Width - edgeZone && X0 > Width - edgeZone) {
                                        if (mainApp.pref.options.sideBacklightRight1 != 0) {
                                            prepare_swipe(finit.EDIRECTION.dir_to_down, finit.EFLAG_MOUSE.mouse_right_border);
                                        } else {
                                            clear();
                                        }
                                    } else {
                                        prepare_swipe(finit.EDIRECTION.dir_to_down, finit.EFLAG_MOUSE.mouse_swipe_y);
                                    }
                                } else {
                                    // An upward swipe that starts within 12 dp of the bottom is
                                    // ignored for the rest of the gesture.
                                    if (startY0 >  parentHeight - mainApp.dpiMultiplier * 12) {
                                        doit = true;
                                        break;
                                    }

                                    if (startX0 < edgeZone && X0 < edgeZone) {
                                        if (mainApp.pref.options.sideBacklightLeft1 != 0) {
                                            prepare_swipe(finit.EDIRECTION.dir_to_up, finit.EFLAG_MOUSE.mouse_left_border);
                                        } else {
                                            clear();
                                        }
                                    } else if (startX0 > Width - edgeZone && X0 > Width - edgeZone) {
                                        if (mainApp.pref.options.sideBacklightRight1 != 0) {
                                            prepare_swipe(finit.EDIRECTION.dir_to_up, finit.EFLAG_MOUSE.mouse_right_border);
                                        } else {
                                            clear();
                                        }
                                    } else {
                                        prepare_swipe(finit.EDIRECTION.dir_to_up, finit.EFLAG_MOUSE.mouse_swipe_y);
                                    }
                                }

                            }
                            break;
                        case mouse_v_scroll:
                            // Manual vertical scroll follows the raw first-pointer y.
                            mainApp.mainActivity.get2DScroll().update(Y0);
                            break;
                        case mouse_h_scroll:
                            // With one finger down, the horizontal scroll also gets the vertical
                            // offset from the anchor; with more fingers down it gets x only.
                            if (pressCount == 1) {
                                mainApp.mainActivity.get2DScroll().update(X0, Y0 - startY0);
                            } else {
                                mainApp.mainActivity.get2DScroll().update(X0);
                            }
                            break;
                        case mouse_swipe_x:
                        case mouse_up_border:
                        case mouse_down_border:
                            // Repeats the swipe each time the finger moves another swipeZone
                            // horizontally, since prepare_swipe re-anchors after each step.
                            if (dX > swipeZone) {
                                prepare_swipe(finit.EDIRECTION.dir_to_right, workMode);
                            } else if (-dX > swipeZone) {
                                prepare_swipe(finit.EDIRECTION.dir_to_left, workMode);
                            }
                            break;
                        case mouse_item_scroll:
                            // Item scrolling steps by text item height and passes the step count,
                            // for example h 40 and dY 130 give 3 steps; prepare_swipe sends that
                            // count in place of x.
                            final int h = mainApp.book.getTextItemHeight();
                            if (dY > h) {
                                prepare_swipe(finit.EDIRECTION.dir_to_down, workMode, dY / h);
                            } else if (-dY > h) {
                                prepare_swipe(finit.EDIRECTION.dir_to_up, workMode, -dY / h);
                            }
                            break;
                        case mouse_swipe_y:
                        case mouse_left_border:
                        case mouse_right_border:
                            if (dY > swipeZone) {
                                prepare_swipe(finit.EDIRECTION.dir_to_down, workMode);
                            } else if (-dY > swipeZone) {
                                prepare_swipe(finit.EDIRECTION.dir_to_up, workMode);
                            }
                            break;
                        case mouse_double_tap:
                            // Pinch first: the distance must change by more than zoomZone from
                            // start_distance; if pinch font size is off, the gesture is dropped.
                            int d = distance();
                            if (start_distance + zoomZone < d) {
                                if (mainApp.pref.options.pinchFontSize) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_up, finit.EFLAG_MOUSE.mouse_zoom, d);
                                } else {
                                    clear();
                                }
                            } else if (d + zoomZone < start_distance) {
                                if (mainApp.pref.options.pinchFontSize) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_down, finit.EFLAG_MOUSE.mouse_zoom, d);
                                } else {
                                    clear();
                                }
                            }

                            // The two-finger swipe is checked only if the pinch check left the
                            // mode unchanged; both fingers must move past swipeZone in the same
                            // direction.
                            if (workMode == finit.EFLAG_MOUSE.mouse_double_tap) {
                                if (dX > swipeZone && X1 - startX1 > swipeZone) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_right, finit.EFLAG_MOUSE.mouse_double_swipe_x);
                                } else if (-dX > swipeZone && startX1 - X1 > swipeZone) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_left, finit.EFLAG_MOUSE.mouse_double_swipe_x);
                                } else if (dY > swipeZone && Y1 - startY1 > swipeZone) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_down, finit.EFLAG_MOUSE.mouse_double_swipe_y);
                                } else if (-dY > swipeZone && startY1 - Y1 > swipeZone) {
                                    prepare_swipe(finit.EDIRECTION.dir_to_up, finit.EFLAG_MOUSE.mouse_double_swipe_y);
                                }
                            }
                            break;
                        case mouse_double_swipe_x:
                            if (dX > swipeZone && X1 - startX1 > swipeZone) {
                                prepare_swipe(finit.EDIRECTION.dir_to_right, finit.EFLAG_MOUSE.mouse_double_swipe_x);
                            } else if (-dX > swipeZone && startX1 - X1 > swipeZone) {
                                prepare_swipe(finit.EDIRECTION.dir_to_left, finit.EFLAG_MOUSE.mouse_double_swipe_x);
                            }
                            break;
                        case mouse_double_swipe_y:
                            if (dY > swipeZone && Y1 - startY1 > swipeZone) {
                                prepare_swipe(finit.EDIRECTION.dir_to_down, finit.EFLAG_MOUSE.mouse_double_swipe_y);
                            } else if (-dY > swipeZone && startY1 - Y1 > swipeZone) {
                                prepare_swipe(finit.EDIRECTION.dir_to_up, finit.EFLAG_MOUSE.mouse_double_swipe_y);
                            }
                            break;
                        // Backlight drags step every 18 dp of vertical movement, independent of
                        // tapScale.
                        case mouse_backlight_change_left:
                        case mouse_backlight_change_right:
                        case mouse_backlight_change_all:
                            if (dY > 18 * mainApp.dpiMultiplier) {
                                prepare_swipe(finit.EDIRECTION.dir_to_down, workMode);
                            } else if (-dY > 18 * mainApp.dpiMultiplier) {
                                prepare_swipe(finit.EDIRECTION.dir_to_up, workMode);
                            }
                            break;
                        case mouse_zoom:
                            d = distance();
                            // Once zooming, each further step needs 1.5 zoomZone of change,
                            // measured from the distance stored at the last step.
                            if (start_distance + zoomZone * 1.5 < d) {
                                prepare_swipe(finit.EDIRECTION.dir_to_up, finit.EFLAG_MOUSE.mouse_zoom, d);
                            } else if (d + zoomZone * 1.5 < start_distance) {
                                prepare_swipe(finit.EDIRECTION.dir_to_down, finit.EFLAG_MOUSE.mouse_zoom, d);
                            }
                            break;

                    }
            }
        }
    }

    /**
     * Handles a pointer lift: sends the final command for a gesture not yet finished, then updates
     * the finger count.
     */
    void endMouse(int numPointer, int x, int y, long up) {
        log("end mouse");
        if (mainApp.mainActivity == null) {
            clear();
            return;
        }

        // The lift is added as a final speed sample, so the fling speed includes the release.
        speedY.addData(y,up, true);


        int pno = numPointer - reject;

        // The rejected edge finger lifting ends the rejection, so the next touch is checked
        // against the guard again.
        if (pno < 0) reject = 0;

        // A gesture already finished by clear or a swipe sends nothing more on lift.
        if (!doit) {
            stopLongPress();
            switch (screenMode) {
            case NONE:

                switch (workMode) {
                    // Releasing a manual vertical scroll flings it with the measured speed; a
                    // horizontal scroll stops with zero speed.
                    case mouse_v_scroll:
                        mainApp.mainActivity.get2DScroll().stopScroll(false, speedY.getSpeed(parentHeight));
                        break;
                    case mouse_h_scroll:
                        mainApp.mainActivity.get2DScroll().stopScroll(false, 0);
                        break;
                    case mouse_double_tap:
                        // While the touch block option is set, a two-finger hold longer than
                        // longTapTime sends the block touch command and nothing else happens.
                        if (mainApp.pref.intopt.blockTouch2) {
                            if (mainApp.device.getCurrentTimeMillis() - pressTime > mainApp.pref.options.longTapTime){
                                mainApp.commands.commandSystem(finit.ECOMMANDS.command_block_touch);
                            }
                            clear();
                            break;
                        }
                        // If the first finger started within 12 dp of a side, the second finger's
                        // start replaces it, and the gesture falls through to the third-tap check;
                        // a second finger at an edge also falls through.
                        if (startX0 < 12*mainApp.dpiMultiplier || startX0 > parentWidth - 12*mainApp.dpiMultiplier) {
                            startX0 = startX1; startY0 = startY1;
                        } else if (!(startX1 < 12*mainApp.dpiMultiplier || startX1 > parentWidth - 12*mainApp.dpiMultiplier)) {
                            // Time since pressTime, set when the first finger went down, selects a
                            // long double tap over a plain one.
                            if (mainApp.device.getCurrentTimeMillis() - pressTime > mainApp.pref.options.longTapTime )
                            {
                                mainApp.commands.commandMouse(lastTapX0, lastTapY0, finit.EFLAG_MOUSE.mouse_long_double_tap, finit.EDIRECTION.dir_none,
                                        mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());
                                break;
                            }

                            mainApp.commands.commandMouse(lastTapX0, lastTapY0, finit.EFLAG_MOUSE.mouse_double_tap, finit.EDIRECTION.dir_none,
                                    mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());
                            break;
                        }
                        // a double tap touching the screen edge is handled like a third tap
                    case mouse_third_tap:
                        // While the touch block option is set, a three-finger gesture sends the
                        // block touch command at once.
                        if (mainApp.pref.intopt.blockTouch2) {
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_block_touch);
                            clear();
                            break;
                        }
                        // A third tap counts only if all three tracked fingers stayed within
                        // swipeZone of their starts on both axes.
                        if (Math.abs(X0 - startX0) <= swipeZone && Math.abs(X1 - startX1) <= swipeZone &&
                                Math.abs(X2 - startX2) <= swipeZone &&
                                Math.abs(Y2 - startY2) <= swipeZone && Math.abs(Y0 - startY0) <= swipeZone &&
                                Math.abs(Y1 - startY1) <= swipeZone) {
                            // More than three fingers, or a hold longer than longTapTime, turns it
                            // into a third long tap.
                            if (pressCount > 3 || (mainApp.device.getCurrentTimeMillis() - pressTime > mainApp.pref.options.longTapTime )) {
                                mainApp.commands.commandMouse(lastTapX0, lastTapY0, finit.EFLAG_MOUSE.mouse_third_long_tap, finit.EDIRECTION.dir_none, mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());
                            } else {
                                mainApp.commands.commandMouse(lastTapX0, lastTapY0, finit.EFLAG_MOUSE.mouse_third_tap, finit.EDIRECTION.dir_none, mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());
                            }
                        }
                        clear();
                        break;
                    case mouse_tap:
                        if (mainApp.pref.intopt.blockTouch2) {
                            clear();
                            break;
                        }
                        // Taps that started in the tap guard strip at either side are dropped,
                        // matching the check in startMouse.
                        if (startX0 < mainApp.pref.options.tapGuard * mainApp.dpiMultiplier ||
                                startX0 > parentWidth-mainApp.pref.options.tapGuard * mainApp.dpiMultiplier) {
                            clear();
                            break;
                        }

                        if (mainApp.mainActivity == null) {
                            clear();
                            break;
                        }
                        // With double taps enabled, a first tap is held back for doubleTapTime,
                        // and a second tap inside that window runs the double-tap action instead.
                        if (mainApp.pref.options.useDoubleTap != 0) {
                            // A second tap arrived in time: the pending single tap is cancelled
                            // before the double-tap action runs.
                            if (waitDoubleTap1) {
                                stopDoubleTapPress();
                                waitDoubleTap1 = false;
                                if (mainApp.pref.options.useDoubleTap == 3) {
                                    // Mode 3 packs the point into one int, y in the upper 16 bits
                                    // and x in the lower, for example x 300 and y 500 give
                                    // 32768300.
                                    int what = (0x7fff & lastSelectedY) << 16;
                                    what += 0xffff & lastSelectedX;
                                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_quickpanel, what);
                                    break;
                                }

                                finit.ECOMMAND_RESULT res = mainApp.commands.commandMouse(xDoubeTap, yDoubleTap , finit.EFLAG_MOUSE.mouse_dictionary, finit.EDIRECTION.dir_none,
                                        mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());

                                // The double-tap action uses the first tap's position; a
                                // dictionary result opens the dictionary, and a select result
                                // either copies the selection (mode 2) or shows the select menu.
                                if (res == finit.ECOMMAND_RESULT.commres_dictionary) {
                                    mainApp.mainActivity.showDictionary1(lastSelectedX, lastSelectedY, TCustomDevice.DICTIONARU_USE.DICTIONARY);
                                } else
                                    if (res == finit.ECOMMAND_RESULT.commres_select) {
                                        // Mode 2 copies non-empty selected text to the clipboard
                                        // and clears the selection, so no menu appears.
                                        if (mainApp.pref.options.useDoubleTap == 2) {
                                            String value = mainApp.book.getSelectText(true);
                                            if (value != null && value.length() > 0) {
                                                mainApp.device.copyTextToClipboard(value);
                                            }
                                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                                        } else {
                                            mainApp.mainActivity.showSelectMenu1(xDoubeTap, yDoubleTap);
                                        }
                                    }
                                break;
                            }
                            // First tap: its position and time are stored and the delayed
                            // single-tap callback is armed.
                            waitDoubleTap1 = true;
                            xDoubeTap = X0;
                            yDoubleTap = Y0;
                            timeDoubleTap = mainApp.device.getCurrentTimeMillis();
                            startDoubleTapPress();
                            break;
                        }

                        // Without double taps, a tap is sent at once at the final first-pointer
                        // position.
                        finit.ECOMMAND_RESULT res = mainApp.commands.commandMouse(X0, Y0, finit.EFLAG_MOUSE.mouse_tap, finit.EDIRECTION.dir_none,
                                mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());

                        switch (res) {
                            case commres_auto_h_scroll_next:
                                if (mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_left, finit.EMODE.scroll_auto, 0)) {
                                    workMode = finit.EFLAG_MOUSE.mouse_h_scroll;
                                    // This return leaves workMode as horizontal scroll and skips
                                    // the clear and the finger count update at the end of the
                                    // method.
                                    return;
                                }
                                mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                                clear();
                                break;
                            case commres_auto_h_scroll_prev:
                                if (mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_right, finit.EMODE.scroll_auto, 0)) {
                                    workMode = finit.EFLAG_MOUSE.mouse_h_scroll;
                                    return;
                                }
                                mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                                clear();
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;

            case START:
            case END:
                // On lift after a selection gesture, the long-press result decides whether the
                // dictionary or the select menu opens at the last selected point.
                if (workMode == finit.EFLAG_MOUSE.mouse_long_tap_selectdict ) {
                    mainApp.mainActivity.showDictionary1(lastSelectedX, lastSelectedY, TCustomDevice.DICTIONARU_USE.AUTO);
                } else {
                    mainApp.mainActivity.showSelectMenu1(lastSelectedX, lastSelectedY);
                }
                clear();
                break;
            // Dictionary mode always opens the dictionary in AUTO mode on lift.
            case DICTIONARY:
                mainApp.mainActivity.showDictionary1(lastSelectedX, lastSelectedY, TCustomDevice.DICTIONARU_USE.AUTO);
                clear();
                break;
            }
            // Every unfinished gesture is closed here once its lift has been handled.
            clear();
        }
        // pressCount drops by one per lift; lifting pointer 0, or the rejected finger, resets the
        // mode and the count for the next gesture.
        pressCount--;
        if (pno <= 0) {
            workMode = finit.EFLAG_MOUSE.mouse_unknown;
            pressCount = 0;
        }
    }

    private void log(String msg) {
        log(msg, false);
    }
    private void log(String msg, boolean force) {
        if (finit.LOGMOUSESUPPORT || force) MainLog.logMessage(TAG, msg, force);
    }

    /**
     * Sends one swipe, border, zoom, item or backlight step and applies its result; low_border
     * carries the pinch distance for zoom and the step count for item scroll.
     */
    void prepare_swipe(finit.EDIRECTION where, finit.EFLAG_MOUSE on, int low_border) {
        disableLongPress();
        workMode = on;
        if (mainApp.pref.intopt.blockTouch2) {
            clear();
            return;
        }

        // For item scroll the step count replaces the x coordinate; every other mode sends the
        // last first-pointer position.
        finit.ECOMMAND_RESULT res = mainApp.commands.commandMouse(workMode == finit.EFLAG_MOUSE.mouse_item_scroll ? low_border : lastTapX0,
                lastTapY0, on, where, mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());

        // Auto scroll results finish the gesture, with a page turn if the scroll cannot start;
        // manual scroll results switch to a scroll mode that later moves follow.
        switch (res) {
            case commres_auto_h_scroll_next:
                if (!mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_left, finit.EMODE.scroll_auto, X0)) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                }
                clear();
                return;
            case commres_auto_h_scroll_prev:
                if (!mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_right, finit.EMODE.scroll_auto, X0)) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                }
                clear();
                return;
            case commres_backlight_change_all:
                workMode = finit.EFLAG_MOUSE.mouse_backlight_change_all;
                break;
            case commres_backlight_change_left:
                workMode = finit.EFLAG_MOUSE.mouse_backlight_change_left;
                break;
            case commres_backlight_change_right:
                workMode = finit.EFLAG_MOUSE.mouse_backlight_change_right;
                break;
            case commres_item_scroll:
                workMode = finit.EFLAG_MOUSE.mouse_item_scroll;
                break;
            // A repeat result keeps the mode, so the same step is sent again after another
            // swipeZone of movement.
            case commres_may_be_repeat:
                break;
            case commres_manual_v_scroll_prev:
                // Manual vertical scroll results start a scroll that follows the finger. If it
                // cannot start, a page turn is sent and the gesture ends.
                if (!mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_down, finit.EMODE.scroll_manual, Y0)) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                    clear();
                    return;
                }
                workMode = finit.EFLAG_MOUSE.mouse_v_scroll;
                return;
            case commres_manual_v_scroll_next:
                if (!mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_up, finit.EMODE.scroll_manual, Y0)) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                    clear();
                    return;
                }
                workMode = finit.EFLAG_MOUSE.mouse_v_scroll;
                return;
            // Auto vertical scroll runs by itself, so the gesture ends whether or not the scroll
            // started.
            case commres_auto_v_scroll_next:
                if (!mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_up, finit.EMODE.scroll_auto, Y0)) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                }
                clear();
                return;
            case commres_auto_v_scroll_prev:
                if (!mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_down, finit.EMODE.scroll_auto, Y0)) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                }
                clear();
                return;


            // Manual horizontal scroll mirrors the vertical case but anchors on x.
            case commres_manual_h_scroll_next:
                if (!mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_left, finit.EMODE.scroll_manual, X0)) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                    clear();
                    return;
                }
                workMode = finit.EFLAG_MOUSE.mouse_h_scroll;
                return;
            case commres_manual_h_scroll_prev:
                if (!mainApp.mainActivity.get2DScroll().startScroll(finit.EDIRECTION.dir_to_right, finit.EMODE.scroll_manual, X0)) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                    clear();
                    return;
                }
                workMode = finit.EFLAG_MOUSE.mouse_h_scroll;
                return;

            default:
                clear();
                return;
        }

        // Only results that break out of the switch reach this point: zoom keeps the new distance,
        // and other modes re-anchor both fingers so the next step is measured from here.
        if (on == finit.EFLAG_MOUSE.mouse_zoom) {
            start_distance = low_border;
        } else {
            startX0 = X0;
            startX1 = X1;
            startY0 = Y0;
            startY1 = Y1;
        }
    }

    /**
     * Shorthand for modes that need no zoom distance or step count.
     */
    void prepare_swipe(finit.EDIRECTION where, finit.EFLAG_MOUSE on) {
        prepare_swipe(where, on, 0);
    }

    /**
     * Reports whether a 2D scroll is running; it returns false when there is no main activity.
     */
    public boolean isScrollProcess() {
        if (mainApp.mainActivity == null) return false;
        return mainApp.mainActivity.get2DScroll().isWork();
    }

    /**
     * True once the gesture was cleared or ended, since both set workMode to unknown.
     */
    public boolean needScrollStop() {
        return workMode == finit.EFLAG_MOUSE.mouse_unknown;
    }


    /**
     * Speed from the tracker, computed with the parent height stored on the last first pointer
     * down.
     */
    public int getSpeedY() {
        return speedY.getSpeed(parentHeight);
    }

    public finit.EFLAG_MOUSE getWorkMode() {
        return workMode;
    }

    /**
     * Arms the pending single tap only when no selection is in progress.
     */
    void startDoubleTapPress() {
        if (mainApp.mainActivity == null) return;
        if (screenMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE) {
            // Posting again without removing the callback first would queue a second run; endMouse
            // cancels the pending run before it takes a second tap.
            handlerDoubleTapPress.postDelayed(mDoubleTapPressed, mainApp.pref.options.doubleTapTime);
        }
    }

    void stopDoubleTapPress() {
        disableDoubleTapPress();
    }


    /**
     * Records pressTime even when a selection blocks the timer, because endMouse measures hold
     * time from it.
     */
    void startLongPress() {
        if (mainApp.mainActivity == null) return;
        // Uses the device clock, the same clock that endMouse compares against longTapTime.
        pressTime = mainApp.device.getCurrentTimeMillis();
        if (screenMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE) {
            handlerLongPress.postDelayed(mLongPressed, mainApp.pref.options.longTapTime);
        }
    }

    void stopLongPress() {
        disableLongPress();
    }

}
