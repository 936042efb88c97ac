/*
 * Drives automatic page scrolling for the reader view: start() begins a session on the first call
 * and toggles pause on later calls, onDraw() advances and paints it, and stop() ends it. start()
 * reads the view size, speed and mode, fetches the current, next and background page bitmaps and
 * takes text margins from the current page. Each onDraw() turns elapsed time into a pixel offset,
 * builds the frame from the two page bitmaps in the chosen mode, and schedules the next repaint.
 * When a page's travel completes, a runnable posted to the main looper turns the page and
 * refetches the bitmaps, or flags end of text. start() must succeed before onDraw() runs, because
 * drawing dereferences curr1 and reads the margins and rectangles it sets up.
 */
package com.obrovex.viscomp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.OnyxUtils;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.UnitAS;

public class TAutoScroll {
    private static final String TAG = "AutoScroll";

    /**
     * Values of autoscrollMode from preferences; start() may replace the requested value with a
     * simpler mode the device or layout supports.
     */
    private static final int SCROLL_MODE_WAVE = 0;
    private static final int SCROLL_MODE_ROLL = 1;
    private static final int SCROLL_MODE_PAGE2 = 2;
    private static final int SCROLL_MODE_PAGE3 = 3;

    /**
     * Initial repaint delay in milliseconds; updateAutoPosition() then adapts it within 11..115.
     */
    private static final int POST_INVALIDATE_TIME_START = 23;

    private int scrollMode2 = SCROLL_MODE_WAVE;
    /**
     * Delay passed to repaintDelayed on devAll0 devices, tuned each frame to the observed pixel
     * step.
     */
    private int postInvalidateTime = 0;
    /**
     * Written from the posted page-turn runnable and from start(), read by callers through the
     * synchronized accessors.
     */
    private volatile boolean endOfText = false;
    private boolean enable = false;
    private boolean pause = false;
    /**
     * width and height are the text view size at start(); mTop and mBottom1 bound the text area
     * vertically, so mBottom1 - mTop is the height scrolled per page.
     */
    private int width, height, mBottom1, mTop, mLeft, mRight;
    private boolean twoColumn;
    /**
     * Page bitmaps: curr1 is the page being scrolled away, next1 the one revealed, back1 a
     * full-screen background drawn first on every frame.
     */
    private AlBitmap curr1 = null;
    private AlBitmap next1 = null;
    private AlBitmap back1 = null;
    /**
     * Reused every frame; start() sets their horizontal edges once and onDraw() mostly changes
     * only the vertical ones.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final Rect backRect = new Rect();
    /**
     * Pixels of blank spacing skipped between pages in single-column roll mode; it shortens the
     * travel so the next page ends exactly at its normal place.
     */
    private int actualShift = 0;

    private Paint paint = null;
    private final Paint paintShadow = new Paint();

    /**
     * Milliseconds for one full page of travel.
     */
    private long scrollTime = 800;
    private long startTime = 0;
    /**
     * Current offset in pixels within the page, from 0 up to the travel height; oldActiveY keeps
     * the previous frame's value.
     */
    private int activeY = 0;
    private int oldActiveY = 0;
    private boolean needRepaint = false;
    /**
     * Consecutive frames in which activeY did not change.
     */
    private int countEqual = 0;

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private void log(String mess) {
        log(mess, false);
    }
    private void log(String mess, boolean ifTrue) {
        MainLog.logMessage(TAG, mess, ifTrue);
    }

    private synchronized void setEndOfText(boolean on) {
        endOfText = on;
    }
    public synchronized boolean isEndOfText() {
        return endOfText;
    }

    public boolean isPaused() {
        return pause;
    }

    public boolean isWork() {
        return enable;
    }

    /**
     * Returns true once the elapsed time reaches scrollTime, meaning the page is done. Elapsed
     * time is counted 30 ms ahead. Example: scrollTime 8000, 3970 ms elapsed gives 4000/8000 =
     * 0.5, and with a travel of 1200 px activeY becomes 600. While paused nothing changes and
     * false is returned.
     */
    private boolean updateAutoPosition() {
        boolean result = false;
        if (!pause) {
            float shiftPage = System.currentTimeMillis() -  startTime + 30;

            float speedScroll = shiftPage / scrollTime;
            // startTime can lie in the future after the page-turn runnable adds the animation
            // time, so negative progress is held at 0.
            if (speedScroll < 0) speedScroll = 0;
            result = speedScroll >= 1;

            activeY = (int) (speedScroll * (mBottom1 - mTop - actualShift));

            // Past the end the offset is pinned to the full travel, and the delay tuning below is
            // skipped for that frame.
            if (activeY > mBottom1 - mTop - actualShift) {
                activeY = mBottom1 - mTop - actualShift;
            } else {
                // A frame with no movement lengthens the delay by 1 ms, on the first such frame in
                // one column and from the second in two columns. A step over 5 px shortens it by
                // 17 ms, a step of 2..5 px by 7 ms, and a 1 px step leaves it unchanged.
                int c = Math.abs(oldActiveY - activeY);

                // adapt the repaint delay to the observed scroll step
                if (c == 0) {
                    countEqual++;
                    if (countEqual > (twoColumn ? 1 : 0)) {
                        postInvalidateTime += 1;
                    }
                } else {
                    countEqual = 0;
                    if (c > 5) {
                        postInvalidateTime -= 17;
                    } else {
                        if (c > 1) {
                            postInvalidateTime -= 7;
                        }
                    }
                }
                oldActiveY = activeY;
            }
            if (postInvalidateTime < 11) postInvalidateTime = 11;
            if (postInvalidateTime > 115) postInvalidateTime = 115;
        }
        return result;
    }


    /**
     * Returns false when the book has no current or no next page, which callers treat as end of
     * text; on success it flags a repaint.
     */
    private boolean getBothPage1() {
        curr1 = mainApp.book.getCurrentPage(width, height);
        if (curr1 == null) return false;

        next1 = mainApp.book.getNextPage(width, height);
        if (next1 == null) {
            return false;
        }

        // The background page is fetched only while back1 is null, so the first one obtained is
        // kept for later pages.
        if (back1 == null)
            back1 = mainApp.book.getBackPage(width, height);


        actualShift = 0;
        if (scrollMode2 == SCROLL_MODE_ROLL && !twoColumn) {
            // Only single-column roll mode skips spacing; every other mode scrolls the full text
            // height.
            actualShift = curr1.spaceAfter[0] + next1.spaceBefore[0];
        }

        needRepaint = true;
        return true;
    }

    /**
     * Tells an open UnitAS dialog the pause state and the touch point; any exception is printed
     * and swallowed so start() still completes.
     */
    private void updateMenuVisible1(int x, int y) {
        try {
            TBaseDialog dlg = mainApp.getBaseDialog();
            if (dlg instanceof UnitAS) {
                ((UnitAS)dlg).updateMenuVisible(pause, x, y);
            }
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
    }

    /**
     * Paints one frame: background, then the page composite for the current mode, then the repaint
     * schedule and, once the travel completes, the page turn.
     */
    public void onDraw(Canvas canvas) {
        boolean nowDone = updateAutoPosition();

        int shift = activeY;

        if (back1 == null) {
            if (scrollMode2 == SCROLL_MODE_ROLL) {
                // With no background page, roll mode fills with the profile background colour,
                // with alpha forced opaque, because the sliding strips do not cover the margins.
                canvas.drawColor(mainApp.pref.getProfile().colors.colorBack | 0xff000000);
            }
        } else {
            canvas.drawBitmap(back1.bmp, backRect, backRect, paint);
        }

        if (next1 != null) {
            // Page modes do not move text: the current page is shown whole and a short marker at
            // the left edge descends through the text area as a progress indicator.
            if (scrollMode2 == SCROLL_MODE_PAGE2 || scrollMode2 == SCROLL_MODE_PAGE3) {
                srcRect.top = 0; srcRect.bottom = height;
                canvas.drawBitmap(curr1.bmp, srcRect, srcRect, paint);

                // PAGE2 hides the marker until the page-turn animation time has passed since
                // startTime; PAGE3 always shows it.
                if (scrollMode2 == SCROLL_MODE_PAGE3 || (System.currentTimeMillis() - startTime) > mainApp.pref.animation.time) {
                    paintLine(canvas, mTop + shift, true);
                }
            } else if (scrollMode2 == SCROLL_MODE_ROLL) {
                if (twoColumn) {
                    shift = 2 * shift;
                    if (shift > mBottom1 - mTop) {
                        shift -= mBottom1 - mTop;

                        srcRect.left = (width >> 1)+mRight; srcRect.right = width-mLeft; srcRect.top = mTop+shift; srcRect.bottom = mBottom1;
                        dstRect.left = mLeft; dstRect.right = (width >> 1)  - mRight; dstRect.top = mTop; dstRect.bottom = mBottom1-shift;
                        canvas.drawBitmap(curr1.bmp, srcRect, dstRect, paint);

                        srcRect.left = mLeft; srcRect.right = (width >> 1)  - mRight; srcRect.top = mTop; srcRect.bottom = mTop+shift;
                        dstRect.left = mLeft; dstRect.right = (width >> 1)  - mRight; dstRect.top = mBottom1-shift; dstRect.bottom = mBottom1;
                        canvas.drawBitmap(next1.bmp, srcRect, dstRect, paint);

                        srcRect.left = mLeft; srcRect.right = (width >> 1)  - mRight; srcRect.top = mTop+shift; srcRect.bottom = mBottom1;
                        dstRect.left = (width >> 1)+mRight; dstRect.right = width-mLeft; dstRect.top = mTop; dstRect.bottom = mBottom1-shift;
                        canvas.drawBitmap(next1.bmp, srcRect, dstRect, paint);

                        srcRect.left = (width >> 1)+mRight; srcRect.right = width-mLeft; srcRect.top = mTop; srcRect.bottom = mTop+shift;
                        dstRect.left = (width >> 1)+mRight; dstRect.right = width-mLeft; dstRect.top = mBottom1-shift; dstRect.bottom = mBottom1;
                        canvas.drawBitmap(next1.bmp, srcRect, dstRect, paint);

                    } else {
                        srcRect.left = mLeft; srcRect.right = (width >> 1)  - mRight; srcRect.top = mTop+shift; srcRect.bottom = mBottom1;
                        dstRect.left = mLeft; dstRect.right = (width >> 1)  - mRight; dstRect.top = mTop; dstRect.bottom = mBottom1-shift;
                        canvas.drawBitmap(curr1.bmp, srcRect, dstRect, paint);

                        srcRect.left = (width >> 1)+mRight; srcRect.right = width-mLeft; srcRect.top = mTop; srcRect.bottom = mTop+shift;
                        dstRect.left = mLeft; dstRect.right = (width >> 1)  - mRight; dstRect.top = mBottom1-shift; dstRect.bottom = mBottom1;
                        canvas.drawBitmap(curr1.bmp, srcRect, dstRect, paint);

                        srcRect.left = (width >> 1)+mRight; srcRect.right = width-mLeft; srcRect.top = mTop+shift; srcRect.bottom = mBottom1;
                        dstRect.left = (width >> 1)+mRight; dstRect.right = width-mLeft; dstRect.top = mTop; dstRect.bottom = mBottom1-shift;
                        canvas.drawBitmap(curr1.bmp, srcRect, dstRect, paint);

                        srcRect.left = mLeft; srcRect.right = (width >> 1)  - mRight; srcRect.top = mTop; srcRect.bottom = mTop+shift;
                        dstRect.left = (width >> 1)+mRight; dstRect.right = width-mLeft; dstRect.top = mBottom1-shift; dstRect.bottom = mBottom1;
                        canvas.drawBitmap(next1.bmp, srcRect, dstRect, paint);
                    }
                } else {
                    // Single-column roll: the current page's text rows slide up by shift, and the
                    // next page's top rows, extended by actualShift, fill the freed strip at the
                    // bottom.
                    srcRect.top = mTop+shift;
                    srcRect.bottom = mBottom1;
                    dstRect.top = mTop;
                    dstRect.bottom = mBottom1-shift;
                    canvas.drawBitmap(curr1.bmp, srcRect, dstRect, paint);

                    srcRect.top = mTop;
                    srcRect.bottom = mTop + shift + actualShift;
                    dstRect.top = mBottom1-shift-actualShift;
                    dstRect.bottom = mBottom1;
                    canvas.drawBitmap(next1.bmp, srcRect, dstRect, paint);

                }
            } else {
                // Two-column wave covers both columns in one travel, so the offset runs twice as
                // fast. Example: text height 1000 and activeY 700 give shift 1400, overShift 400.
                if (twoColumn) {
                    shift = 2 * shift;
                }


                if (twoColumn) {
                    if (shift > mBottom1 - mTop) {
                        // Second half: the left half is drawn entirely from the next page, and the
                        // right half shows the next page down to mTop + overShift with the current
                        // page below it.
                        int overShift = shift - (mBottom1 - mTop);
                        dstRect.top = 0; dstRect.bottom = mTop + overShift;
                        canvas.drawBitmap(next1.bmp, dstRect, dstRect, paint);

                        dstRect.top = mTop + overShift; dstRect.bottom = height;
                        canvas.drawBitmap(curr1.bmp, dstRect, dstRect, paint);

                        paintLine(canvas, mTop + overShift, true);

                        srcRect.top = 0; srcRect.bottom = height;
                        canvas.drawBitmap(next1.bmp, srcRect, srcRect, paint);
                    } else {
                        // First half: the left half shows the next page down to mTop + shift and
                        // the current page below, while the right half is redrawn whole from the
                        // current page.
                        srcRect.top = 0; srcRect.bottom = mTop + shift;
                        canvas.drawBitmap(next1.bmp, srcRect, srcRect, paint);

                        srcRect.top = mTop + shift; srcRect.bottom = height;
                        canvas.drawBitmap(curr1.bmp, srcRect, srcRect, paint);

                        paintLine(canvas, shift + mTop, false);

                        dstRect.top = 0; dstRect.bottom = height;
                        canvas.drawBitmap(curr1.bmp, dstRect, dstRect, paint);
                    }
                } else {
                    // Single-column wave: the next page is revealed from the top down over the
                    // current page, with a line at the boundary.
                    srcRect.top = 0; srcRect.bottom = mTop + shift;
                    canvas.drawBitmap(next1.bmp, srcRect, srcRect, paint);

                    srcRect.top = mTop + shift; srcRect.bottom = height;
                    canvas.drawBitmap(curr1.bmp, srcRect, srcRect, paint);

                    paintLine(canvas, shift + mTop, false);
                }
            }
        } else {
            srcRect.top = 0; srcRect.bottom = height;
            canvas.drawBitmap(curr1.bmp, srcRect, srcRect, paint);
        }

        // While paused no repaint is scheduled, so frames stop until start() resumes and calls
        // repaint.
        if (!pause) {
            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) {
                // Only devAll0 devices use the adaptive delay; other devices repaint every 700 ms.
                mainApp.device.repaintDelayed(mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0?postInvalidateTime:700);
            } else if (scrollMode2 == SCROLL_MODE_PAGE2 || scrollMode2 == SCROLL_MODE_PAGE3) {
                long tim = System.currentTimeMillis();
                // Page modes on non-standard devices repaint every scrollTime/4 between 1000 ms
                // after the page start and 66% of scrollTime, and every 700 ms otherwise. Example:
                // scrollTime 8000 gives 2000 ms from 1000 to 5280 ms.
                mainApp.device.repaintDelayed(!(startTime + 0.66 * scrollTime < tim) && (startTime + 1000 <= tim) ? scrollTime >> 2 : 700);
            } else {
                mainApp.device.repaintDelayed(mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0?postInvalidateTime:700);
            }
        }
        if (nowDone) {
            Runnable r = () -> {
                boolean isPosition = false;
                // On devAll0 in PAGE2 the turn is first tried as a 2D scroll animation. If that
                // starts, startTime moves forward by the animation time so progress stays at 0
                // until it ends.
                if (scrollMode2 == SCROLL_MODE_PAGE2 && mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
                    isPosition = mainApp.mainActivity.getMainText().get2DScroll().startScroll(finit.EDIRECTION.dir_to_left, finit.EMODE.scroll_auto, mainApp.mainActivity.getMainText().getWidth());
                    if (isPosition) {
                        startTime += mainApp.pref.animation.time;
                    }
                }
                // Otherwise the page is turned with a next-page command.
                if (!isPosition) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                }
                if (getBothPage1()) {
                    if (!isPosition) {
                        mainApp.book.updatePosition();
                        mainApp.device.repaintDelayed(mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0?10:300);
                    } else
                        mainApp.device.repaintDelayed(mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0?postInvalidateTime:300);
                } else {
                    // If either page cannot be fetched the session stays enabled but flags end of
                    // text, and no further repaint is scheduled here.
                    setEndOfText(true);
                }
            };

            // startTime is reset before posting so later frames start from zero progress and do
            // not report completion again while the runnable waits.
            startTime = System.currentTimeMillis();
            uiHandler.post(r);
        }
    }

    /**
     * Draws the progress marker or wave boundary in the text colour with alpha forced opaque; the
     * line's shape depends on the mode.
     */
    public void paintLine(Canvas canvas, int lineY, boolean left) {
        if (paintShadow != null) {
            int c =  mainApp.pref.getTextColor() & 0xffffff;

            paintShadow.setColor(0xff000000 | c);

            if (scrollMode2 == SCROLL_MODE_PAGE2 || scrollMode2 == SCROLL_MODE_PAGE3) {
                // Marker length in pixels: for dpiMultiplier 2.0 it is (int) 7.5 = 7.
                int w = (int) ((mainApp.dpiMultiplier + 0.5f) * 3f);
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) {
                    // The stroke width stays set on the shared paintShadow for every later line.
                    paintShadow.setStrokeWidth(4);
                    canvas.drawLine(0, lineY, 2*w, lineY, paintShadow);
                } else {
                    // Text-coloured marker with a black line above and a white line below, which
                    // keeps it visible on either a dark or a light page.
                    canvas.drawLine(0, lineY, w, lineY, paintShadow);

                    paintShadow.setColor(0xff000000);
                    canvas.drawLine(0, lineY - 1, w, lineY - 1, paintShadow);

                    paintShadow.setColor(0xffffffff);
                    canvas.drawLine(0, lineY + 1, w, lineY + 1, paintShadow);

                }
            } else if (scrollMode2 == SCROLL_MODE_ROLL) {
                // no line in roll mode
            } else
                if (twoColumn) {
                    // When left is true the line goes across the right half, otherwise across the
                    // left half.
                    if (left) {
                        canvas.drawLine((width >> 1), lineY, width, lineY, paintShadow);
                    } else {
                        canvas.drawLine(0, lineY, (width >> 1), lineY, paintShadow);
                    }
                } else {
                    canvas.drawLine(0, lineY, width, lineY, paintShadow);
                }

        }
    }

    /**
     * Always returns true, except when no page pair is available at start, which flags end of text
     * and leaves the session disabled.
     */
    public boolean start(int x, int y) {
        if (!enable) {
            setEndOfText(false);
            width = mainApp.mainActivity.getMainText().getWidth();
            height = mainApp.mainActivity.getMainText().getHeight();
            postInvalidateTime = POST_INVALIDATE_TIME_START;

            scrollTime = mainApp.pref.getAutoscrollTime();

            paint = mainApp.mainActivity.getMainText().getPaint();

            twoColumn = mainApp.book.isTwoClumn();
            scrollMode2 = mainApp.pref.options.autoscrollMode;

            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                OnyxUtils.setWakeLock1();
            }

            // Roll mode is replaced by wave when the profile keeps one item, on non-standard
            // devices and in two columns; PAGE2 becomes PAGE3 on non-standard devices.
            if (scrollMode2 == SCROLL_MODE_ROLL && mainApp.pref.getProfile().keepOneItem) {
                scrollMode2 = SCROLL_MODE_WAVE;
            }
            if (scrollMode2 == SCROLL_MODE_ROLL && !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) {
                scrollMode2 = SCROLL_MODE_WAVE;
            }
            if (scrollMode2 == SCROLL_MODE_PAGE2 && !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) {
                scrollMode2 = SCROLL_MODE_PAGE3;
            }
            if (scrollMode2 == SCROLL_MODE_ROLL && twoColumn) {
                scrollMode2 = SCROLL_MODE_WAVE;
            }

            // Two-column wave reads the left half into srcRect and the right half into dstRect,
            // matching the column split used when drawing.
            if (twoColumn && scrollMode2 != SCROLL_MODE_PAGE2 && scrollMode2 != SCROLL_MODE_PAGE3) {
                srcRect.left = 0;
                srcRect.right = width >> 1;

                dstRect.left = width >> 1;
                dstRect.right = width;
            } else if (twoColumn) {
                srcRect.left = 0;
                srcRect.right = width;
            } else {
                srcRect.left = 0;
                srcRect.right = width;

                dstRect.left = 0;
                dstRect.right = width;
            }

            if (!getBothPage1()) {
                setEndOfText(true);
                return false;
            }

            // Margins come from the current page; mLeft and mRight serve as column insets in the
            // two-column roll drawing.
            mTop = curr1.textTop;
            mBottom1 = curr1.textBottom;
            mLeft = curr1.textSide;
            mRight = curr1.textPages;

            backRect.left = 0;
            backRect.right = width;
            backRect.top = 0;
            backRect.bottom = height;

            // Progress is timed from now; pause is cleared and enable set only after the pages are
            // ready.
            startTime = System.currentTimeMillis();
            pause = false;
            enable = true;
            mainApp.device.repaint();
        } else {
            // pause / resume
            pause = !pause;
            // Resuming back-dates startTime by the share of scrollTime already covered. Example:
            // activeY 300, travel height 1200, scrollTime 8000 gives a back-dating of 2000 ms.
            if (!pause) {
                // продолжаем и тайминг сдвигаем
                startTime = System.currentTimeMillis() - (long) ((float)activeY / (mBottom1 - mTop - actualShift) * scrollTime);
            }
            // Repaints in both cases, since a paused frame schedules no further repaint of its
            // own.
            mainApp.device.repaint();
        }

        updateMenuVisible1(x,y);

        mainApp.device.setKeepScreen2(false,!pause);
        return true;
    }

    /**
     * Back-dates startTime by a full scrollTime so the next frame sees completed progress and
     * turns the page.
     */
    public void stepToNextPage() {
        startTime = System.currentTimeMillis() - scrollTime;
    }

    /**
     * In roll mode the reader moves to the book position for the current scroll offset, in wave
     * mode it advances one page, and page modes keep the position. Returns true even when no
     * session was running.
     */
    public boolean stop() {
        if (enable)
        {
            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
                OnyxUtils.clearWakeLock1();

            enable = false;
            paint = null;
            if (scrollMode2 == SCROLL_MODE_ROLL) {
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_goto_pos,mainApp.book.getPosAfterAS(activeY));
            } else if (scrollMode2 == SCROLL_MODE_WAVE){
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
            }
            mainApp.device.repaint();
            mainApp.device.setKeepScreen2(true,false);
        }
        return true;
    }

    /**
     * Only clears the flag; unlike stop() it sends no page command, repaint, wake-lock release or
     * keep-screen change.
     */
    public void reset() {
        enable = false;
    }

    /**
     * startTime is not adjusted, so the progress fraction changes at once. Example: 2000 ms into
     * an 8000 ms page is 25%, and rereading 4000 ms makes it 50%.
     */
    public void readSpeed() {
        scrollTime = mainApp.pref.getAutoscrollTime();
    }

    /**
     * Set after each successful page fetch; callers clear it with clearNeedRepaint().
     */
    public boolean getNeedRepaint() {
        return needRepaint;
    }
    public void clearNeedRepaint() {
        needRepaint = false;
    }
}
