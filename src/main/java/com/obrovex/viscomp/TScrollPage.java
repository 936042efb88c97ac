/*
 * Animates a page turn or scroll between cached page bitmaps of the book. Touch coordinates drive
 * it first, then a timed automatic phase. startScroll takes the current page, the neighbour or
 * neighbours, the background and the text margins from mainApp.book, and sets the starting
 * coordinate. update then feeds coordinates and requests repaints, and onDraw composes the bitmaps
 * for the direction and the horizontal or vertical kind. A first non-emergency stopScroll switches
 * to auto mode, choosing whether to finish or reverse and back-dating the start time; the next
 * stopScroll, from needAutoStop or an emergency, disables the scroll and issues the page command
 * or positional jump. Horizontal turns can be handed to the OpenGL view from get3DScroll.
 */
package com.obrovex.viscomp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlIntHolder;
import com.obrovex.engbook.forpublic.AlRect;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;

import java.util.ArrayList;

/**
 * All scroll state lives in instance fields shared by startScroll, update, onDraw and stopScroll,
 * and the draw methods also read mainApp.pref and mainApp.book on every frame, so those must stay
 * valid while enable is true.
 */
public class TScrollPage {
    private static final boolean FAKE_PROCESS = false;
    /**
     * Scale used only by getGravityBorder: times the offset over 1000 it gives a look-ahead
     * distance, and times the travel distance over the offset it gives a roll duration in
     * milliseconds.
     */
    private static final float ROLL_TIME = 500.0f;

    /**
     * Delay in milliseconds handed to repaintDelayed after each auto-mode frame, so onDraw keeps
     * re-scheduling itself until needAutoStop reports that the time is up.
     */
    private static final int POST_INVALIDATE_TIME = 7;

    private static final String TAG = "SCROLL";

    /**
     * Cleared by startScroll when the 3D scroll view is missing or not created normally; no code
     * here sets it back to true, and every OpenGL branch also checks the animation preference.
     */
    private boolean useOpenGL = true;

    /**
     * scroll_manual while update drives currentCoord from the finger, scroll_auto once stopScroll
     * hands the motion over to the clock in updateAutoPosition.
     */
    private finit.EMODE mode;
    private finit.EDIRECTION dir;
    /**
     * True from a successful startScroll until the final stopScroll; whenever a stopScroll call
     * ends with it false, paintText is dropped.
     */
    private volatile boolean enable = false;

    private boolean twoColumn;
    private int width;
    private int height;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    /**
     * Coordinate given to startScroll; both draw methods measure the offset as currentCoord minus
     * this value, so 0 means the current page is shown unmoved.
     */
    private int initialCoord = 0;
    private int currentCoord = 0;
    /**
     * Last clamped offset seen by a draw method in manual mode, compared with the new offset to
     * learn which way the finger last moved.
     */
    private int lastCoord = 0;
    private int currentY = 0; //заглушка для горизотальной прокрутки

    /**
     * Direction of the latest finger motion; in auto mode a dir different from it makes
     * updateAutoPosition run the animation backwards, and the final stopScroll issues a page
     * command only when the two match.
     */
    private finit.EDIRECTION lastDraw = finit.EDIRECTION.dir_none;
    private finit.EHKIND hKind = finit.EHKIND.shift_wave;
    private finit.EVKIND vKind = finit.EVKIND.pages;

    /**
     * prevPage is drawn for a positive offset and nextPage for a negative one; either may be null,
     * and a missing neighbour makes the draw methods show the current page alone.
     */
    private AlBitmap prevPage = null;
    private AlBitmap currPage = null;
    private AlBitmap nextPage = null;
    private AlBitmap backPage = null;

    /**
     * Duration in ms of the non-roll auto phase, reloaded from the animation preference on each
     * startScroll; startTime is the clock value percent is measured from.
     */
    private long scrollTime = 800;
    private long startTime = 0;

    /**
     * Reused for every drawBitmap call; each branch sets only the edges it needs, so an edge set
     * in an earlier branch or frame carries over unless reassigned.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    /**
     * Taken from the main text view in startScroll and set to null when the scroll ends; paintLine
     * and paintRect draw nothing while it is null.
     */
    private Paint paintText = null;
    /**
     * Given an alpha-only colour (RGB zero) before each shadow rectangle, so it darkens the page
     * beneath in proportion to the alpha.
     */
    private final Paint paintShadow = new Paint();

    //-----fake------
    private final float FAKE_START = 0.5f;
    private final float FAKE_END = 1.01f;
    private final float FAKE_STEP = 0.0001f;
    private float fakePercent = 0;
    //-----endof fake---

    private void log(String message) {
        log(message, false);
    }

    private void log(String message, boolean important) {
        MainLog.logMessage(TAG, message, important);
    }

    /**
     * Settings for the positional roll that snaps a vertical scroll to a border: startY to endY is
     * the coordinate range, time the duration in ms, posAfter the position passed to
     * gotoPosAfterVScroll when the roll ends.
     */
    private static class RollParameters {
        public boolean active = false;
        public long time = 1500L;
        public int posAfter;
        public int startY;
        public int endY;
    }

    private final RollParameters rollScroll = new RollParameters();

    /**
     * Filled by book.getScrollVariant in stopScroll with candidate borders; getGravityBorder reads
     * y0, and x0 becomes the target position.
     */
    private final ArrayList<AlRect> variantShift = new ArrayList<>();

    @SuppressWarnings("all")
    private AlRect getGravityBorder(ArrayList<AlRect> input, int offset, int base) {
        int minIndex = -1;
        int border = input.size()-1;

        // Look-ahead grows with |offset|, so a larger offset reaches a border further from base.
        int correct = (int)(Math.abs(offset)*ROLL_TIME/1000.0f);

        for (int i = 0; i < input.size(); i++) {
            int y0 = input.get(i).y0;
            // A positive offset searches forward for y0 at or above base+correct; zero or negative
            // searches for y0 at or below base-correct.
            if (offset > 0) {
                if (y0 >= base+correct) {
                    minIndex = i;
                    break;
                }
            } else {
                if (y0 <= base-correct) {
                    minIndex = i;
                    break;
                }
            }
        }

        if (minIndex == -1) {
            minIndex = border;
        }

        AlRect res = input.get(minIndex);

        // With offset 0 the double division gives Infinity, which the int cast turns into
        // Integer.MAX_VALUE and the cap into 1000, or NaN when the distance is also 0, which casts
        // to 0.
        int delta = (int)Math.abs(Math.abs(initialCoord-res.y0-currentCoord)*ROLL_TIME*2.2/offset);
        if (delta > 1000) {
            delta = 1000;
        }
        // Writes the duration into the list's own entry, which stopScroll then copies into
        // rollScroll.time.
        res.x1 = delta;

        return res;
    }

    /**
     * Compares elapsed time with the roll duration or scrollTime; on expiry it calls
     * stopScroll(false, 0), which in auto mode takes the final branch, disabling the scroll and
     * issuing the page change or jump.
     */
    private boolean needAutoStop() {
        long current = System.currentTimeMillis();

        boolean stop;

        stop = rollScroll.active ? current - startTime > rollScroll.time : current - startTime > scrollTime;

        if (stop)
            stopScroll(false, 0);

        return stop;
    }

    /**
     * Turns elapsed time into a fraction from 0 to 1 and moves currentCoord along the direction by
     * that fraction of the travel distance.
     */
    private void updateAutoPosition() {
        long now = System.currentTimeMillis();

        float percent;

        // Ease-out curve for the roll: at half the time 1-e^-2 times 1.019 is about 0.88, and at
        // the full time 1-e^-4 times 1.019 is about 1.0003, which the clamp below turns into
        // exactly 1.
        if (rollScroll.active) {
            percent = now-startTime;
            percent /= rollScroll.time;
            percent *= 4f;
            percent = (float)((1-Math.exp(-percent))*1.019);
        } else {
            // Linear for ordinary turns: with scrollTime 800, 200 ms after startTime percent is
            // 0.25.
            percent = ((float) (now-startTime)) / scrollTime;
        }

        if (percent > 1)
            percent = 1;
        if (percent < 0)
            percent = 0;

        // A cancelled turn runs back: stopScroll back-dates startTime so that 1-percent starts at
        // the drag progress and falls to 0, returning currentCoord to initialCoord.
        if (!rollScroll.active && dir != lastDraw)
            percent = 1-percent;

        if (rollScroll.active) {

            // During a roll the coordinate moves from startY to endY whatever the direction.
            currentCoord = (int)(rollScroll.startY + percent * (rollScroll.endY - rollScroll.startY));

        } else switch (dir) {
            case dir_to_left:
                currentCoord = (int)(initialCoord - percent * width);
                break;
            case dir_to_right:
                currentCoord = (int)(initialCoord + percent * width);
                break;
            // wave and pages travel a full view height; position travels only the text area
            // between the top and bottom margins.
            case dir_to_down:
                if (vKind == finit.EVKIND.wave)
                    currentCoord = (int)(initialCoord + percent * height);
                else if (vKind == finit.EVKIND.pages) {
                    currentCoord = (int)(initialCoord + percent * height);
                } else
                    currentCoord = (int)(initialCoord + percent * (marginBottom-marginTop));
                break;
            case dir_to_up:
                if (vKind == finit.EVKIND.wave)
                    currentCoord = (int)(initialCoord - percent * height);
                else if (vKind == finit.EVKIND.pages) {
                    currentCoord = (int)(initialCoord - percent * height);
                } else
                    currentCoord = (int)(initialCoord - percent * (marginBottom-marginTop));
                break;
        }
    }

    public boolean getAutoState() {
        return mode == finit.EMODE.scroll_auto;
    }

    /**
     * False when disabled; a horizontal OpenGL turn is ready only once the 3D view reports its
     * content loaded, every other case at once.
     */
    public boolean isReady() {
        if (!enable)
            return false;

        switch (dir) {
            case dir_to_left:
            case dir_to_right:
                if (useOpenGL && mainApp.pref.animation.useOpenGLScroll()) {
                    return mainApp.mainActivity.get3DScroll().getIsLoaded();
                }
        }
        return true;
    }

    public boolean isWork() {
        return enable;
    }

    /**
     * Draws one frame: background, then the pages for the direction, then in auto mode schedules
     * the next frame or lets needAutoStop finish the scroll.
     */
    public void onDraw(Canvas canvas) {
        // In auto mode the position is advanced from the clock before drawing, so each frame shows
        // the time-based coordinate rather than the last touch value.
        if (mode == finit.EMODE.scroll_auto) {
            updateAutoPosition();
            switch (dir) {
                case dir_to_left:
                case dir_to_right:
                    // An OpenGL horizontal turn skips the canvas background because the 3D view
                    // renders the scene.
                    if (useOpenGL && mainApp.pref.animation.useOpenGLScroll())
                        break;
                default:
                    if (backPage != null && backPage.bmp != null) {
                        canvas.drawBitmap(backPage.bmp, 0f, 0f, paintText);
                    } else
                        canvas.drawColor(0xff000000 | mainApp.pref.getProfile().colors.colorBack);
            }
        } else {
            switch (dir) {
                case dir_to_left:
                case dir_to_right:
                    if (useOpenGL && mainApp.pref.animation.useOpenGLScroll())
                        break;
                default:
                    if (backPage != null && backPage.bmp != null) {
                        canvas.drawBitmap(backPage.bmp, 0f, 0f, paintText);
                    } else
                        canvas.drawColor(0xff000000 | mainApp.pref.getProfile().colors.colorBack);
            }
        }

        // true when the horizontal scroll is drawn by the OpenGL view
        boolean needRender = false;
        switch (dir) {
            case dir_to_left:
            case dir_to_right:
                needRender = onDrawHorisontalNew(canvas);
                break;
            case dir_to_down:
            case dir_to_up:
                onDrawVertical(canvas);
                break;
        }

        if (mode == finit.EMODE.scroll_auto) {
            if (!needAutoStop()) {
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                    mainApp.device.repaintDelayed(POST_INVALIDATE_TIME);
                } else {
                    mainApp.device.repaintDelayed(POST_INVALIDATE_TIME);
                }
            } else {
                // Once needAutoStop has ended the scroll and stopped the 3D view, no further
                // render is requested.
                needRender = false;
            }
        }

        if (needRender) {
            mainApp.mainActivity.get3DScroll().requestRender();
        }
    }

    @SuppressWarnings("all")
    private void onDrawVertical(Canvas canvas) {

        int offset = currentCoord-initialCoord;

        if (offset > height)
            offset = height;
        // The lower clamp is skipped during a roll, so a roll may carry the content more than one
        // view height up.
        if (offset < -height)
            if (!rollScroll.active)
                offset = -height;

        if (mode != finit.EMODE.scroll_auto) {
            if (offset > lastCoord)
                lastDraw = finit.EDIRECTION.dir_to_down;
            else if (offset < lastCoord)
                lastDraw = finit.EDIRECTION.dir_to_up;
            lastCoord = offset;
        }
        srcRect.left = dstRect.left = 0;
        dstRect.right = srcRect.right = width;

        if (offset != 0 && (offset <= 0 || prevPage != null) && (offset >= 0 || nextPage != null)) {
            if (offset > 0) {
                // wave: the previous page is revealed in place above the split and the current
                // page stays put below it.
                if (vKind == finit.EVKIND.wave) {
                    srcRect.top = 0;
                    srcRect.bottom = offset;
                    dstRect.top = 0;
                    dstRect.bottom = offset;
                    canvas.drawBitmap(prevPage.bmp, srcRect, dstRect, paintText);
                    srcRect.top = offset;
                    srcRect.bottom = height;
                    dstRect.top = offset;
                    dstRect.bottom = height;
                    canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                    return;
                } else if (vKind == finit.EVKIND.pages) {
                    // pages: both move down together; height 1000 and offset 300 copy prev rows
                    // 700..1000 to 0..300 and current rows 0..700 to 300..1000.
                    srcRect.top = height-offset;
                    srcRect.bottom = height;
                    dstRect.top = 0;
                    dstRect.bottom = offset;
                    canvas.drawBitmap(prevPage.bmp, srcRect, dstRect, paintText);
                    srcRect.top = 0;
                    srcRect.bottom = height-offset;
                    dstRect.bottom = height;
                    dstRect.top = offset;
                    canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                    return;
                } else {
                    // Positional scrolling moves only the text area, so the offset is capped at
                    // the text height.
                    if (offset > marginBottom-marginTop)
                        offset = marginBottom-marginTop;

                    // Two columns scroll as one text flow: the bottom of the previous page's right
                    // column enters the top of the left column, and the bottom of the current left
                    // column enters the top of the right column. spaceAfter and spaceBefore index
                    // 0 is used with the left column and 1 with the right, and they keep the gap
                    // between pages.
                    if (vKind == finit.EVKIND.position && mainApp.book.isTwoClumn()) {
                        srcRect.left = width/2+marginRight;
                        srcRect.right = width-marginLeft;
                        srcRect.top = marginBottom-offset;
                        srcRect.bottom = marginBottom;
                        dstRect.left = marginLeft;
                        dstRect.right = width/2-marginRight;
                        dstRect.top = marginTop+prevPage.spaceAfter[1]+currPage.spaceBefore[0];
                        dstRect.bottom = marginTop+offset+prevPage.spaceAfter[1]+currPage.spaceBefore[0];
                        canvas.drawBitmap(prevPage.bmp, srcRect, dstRect, paintText);

                        srcRect.left = dstRect.left = marginLeft;
                        srcRect.right = dstRect.right = width/2-marginRight;
                        srcRect.top = marginTop;
                        srcRect.bottom = marginBottom-offset;
                        dstRect.bottom = marginBottom;
                        dstRect.top = marginTop+offset;
                        canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                        srcRect.left = marginLeft;
                        srcRect.right = width/2-marginRight;
                        srcRect.top = marginBottom-offset;
                        srcRect.bottom = marginBottom;
                        dstRect.left = width/2+marginRight;
                        dstRect.right = width-marginLeft;
                        dstRect.top = marginTop+currPage.spaceAfter[0]+currPage.spaceBefore[1];
                        dstRect.bottom = marginTop+offset+currPage.spaceAfter[0]+currPage.spaceBefore[1];
                        canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                        srcRect.left = dstRect.left = width/2+marginRight;
                        srcRect.right = dstRect.right = width-marginLeft;
                        srcRect.top = marginTop;
                        srcRect.bottom = marginBottom-offset;
                        dstRect.bottom = marginBottom;
                        dstRect.top = marginTop+offset;
                        canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                    } else {
                        // Single column: the bottom slice of the previous page's text, widened by
                        // the inter-page spacing, fills the top of the text area while the current
                        // text shifts down by the offset.
                        srcRect.top = marginBottom-offset-prevPage.spaceAfter[0]-currPage.spaceBefore[0];
                        srcRect.bottom = marginBottom;

                        dstRect.top = marginTop;
                        dstRect.bottom = marginTop+offset+prevPage.spaceAfter[0]+currPage.spaceBefore[0];

                        canvas.drawBitmap(prevPage.bmp, srcRect, dstRect, paintText);

                        srcRect.top = marginTop;
                        srcRect.bottom = marginBottom-offset;

                        dstRect.bottom = marginBottom;
                        dstRect.top = marginTop+offset;

                        canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                    }
                    return;
                }
            }

            // Negative offsets mirror the cases above; wave keeps the current page in place and
            // reveals the next page below height+offset.
            if (vKind == finit.EVKIND.wave) {
                srcRect.top = 0;
                srcRect.bottom = height+offset;
                dstRect.top = 0;
                dstRect.bottom = height+offset;
                canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                srcRect.top = height+offset;
                srcRect.bottom = height;
                dstRect.top = height+offset;
                dstRect.bottom = height;
                canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);

                return;
            } else if (vKind == finit.EVKIND.pages) {
                // pages: height 1000 and offset -300 copy current rows 300..1000 to 0..700 and
                // next rows 0..300 to 700..1000.
                srcRect.top = -offset;
                srcRect.bottom = height;
                dstRect.top = 0;
                dstRect.bottom = height+offset;
                canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                srcRect.top = 0;
                srcRect.bottom = -offset;
                dstRect.top = height+offset;
                dstRect.bottom = height;
                canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);

                return;
            } else {
                if (!rollScroll.active && offset < -(marginBottom-marginTop))
                    offset = -(marginBottom-marginTop);

                // Two-column upward flow: the top of the current right column appears at the
                // bottom of the left column, and the top of the next page's left column at the
                // bottom of the right column.
                if (vKind == finit.EVKIND.position && mainApp.book.isTwoClumn()) {
                    srcRect.left = dstRect.left = marginLeft;
                    srcRect.right = dstRect.right = width/2-marginRight;
                    srcRect.top = marginTop-offset;
                    srcRect.bottom = marginBottom;
                    dstRect.top = marginTop;
                    dstRect.bottom = marginBottom+offset;
                    canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                    srcRect.left = width/2+marginRight;
                    srcRect.right = width-marginLeft;
                    srcRect.top = marginTop;
                    srcRect.bottom = marginTop-offset;
                    dstRect.left = marginLeft;
                    dstRect.right = width/2-marginRight;
                    dstRect.top = marginBottom+offset-currPage.spaceAfter[0]-currPage.spaceBefore[1];
                    dstRect.bottom = marginBottom-currPage.spaceAfter[0]-currPage.spaceBefore[1];
                    canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                    srcRect.left = dstRect.left = width/2+marginRight;
                    srcRect.right = dstRect.right = width-marginLeft;
                    srcRect.top = marginTop-offset;
                    srcRect.bottom = marginBottom;
                    dstRect.top = marginTop;
                    dstRect.bottom = marginBottom+offset;
                    canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                    srcRect.left = marginLeft;
                    srcRect.right = width/2-marginRight;
                    srcRect.top = marginTop;
                    srcRect.bottom = marginTop-offset;
                    dstRect.left = width/2+marginRight;
                    dstRect.right = width-marginLeft;
                    dstRect.top = marginBottom+offset-nextPage.spaceBefore[0]-currPage.spaceAfter[1];
                    dstRect.bottom = marginBottom-nextPage.spaceBefore[0]-currPage.spaceAfter[1];
                    canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);

                    return;
                }

                // Reached only by a roll that carried the current page fully out of view; the
                // offset is re-based onto the next page by adding the text height minus the
                // spacing, and only the next page is drawn.
                if ((height+offset) <= marginTop) {
                    offset -= marginTop-marginBottom+currPage.spaceAfter[0]+nextPage.spaceBefore[0];

                    srcRect.top = marginTop-offset;
                    srcRect.bottom = height;
                    dstRect.top = marginTop;
                    dstRect.bottom = height+offset;

                    canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);

                    return;
                }
                srcRect.top = marginTop-offset;
                srcRect.bottom = height;

                dstRect.top = marginTop;
                dstRect.bottom = height+offset;

                // Skips an empty source strip, which occurs when the offset has moved the whole
                // current text past the top margin.
                if (srcRect.bottom-srcRect.top > 0)
                    canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                srcRect.top = marginTop;
                // The strip of the next page taken from the text top is the scrolled distance plus
                // the spacing, so the spacing appears between the two pages.
                srcRect.bottom = srcRect.top-offset+currPage.spaceAfter[0]+nextPage.spaceBefore[0];

                dstRect.bottom = marginBottom;
                dstRect.top = marginBottom+offset-currPage.spaceAfter[0]-nextPage.spaceBefore[0];

                // If that strip would start above the text area, its source top is pushed down by
                // the same amount so it stays inside the top margin.
                if (dstRect.top < marginTop) {
                    srcRect.top += marginTop-dstRect.top;
                    dstRect.top = marginTop;
                }

                canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);

                return;

            }
        } else {
            // At rest, two-column mode copies each column between its side margins over the full
            // height; otherwise the current bitmap is drawn whole.
            if (vKind == finit.EVKIND.position && mainApp.book.isTwoClumn()) {
                srcRect.top = dstRect.top = 0;
                srcRect.bottom = dstRect.bottom = height;
                srcRect.left = dstRect.left = marginLeft;
                srcRect.right = dstRect.right = width/2-marginRight;
                canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                srcRect.left = dstRect.left = width/2+marginRight;
                srcRect.right = dstRect.right = width-marginLeft;
                canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);

                return;
            } else {
                canvas.drawBitmap(currPage.bmp, 0f, 0f, paintText);

                return;
            }
        }
    }

    // returns true when the scroll is drawn by the OpenGL view
    private boolean onDrawHorisontalNew(Canvas canvas) {
        int offset = this.currentCoord-initialCoord;

        if (offset > width)
            offset = width;
        if (offset < -width)
            offset = -width;
        if (mode != finit.EMODE.scroll_auto) {
            if (offset > lastCoord)
                lastDraw = finit.EDIRECTION.dir_to_right;
            else if (offset < lastCoord)
                lastDraw = finit.EDIRECTION.dir_to_left;
            lastCoord = offset;
        }

        if (useOpenGL && mainApp.pref.animation.useOpenGLScroll()) {
            // currentY is the second value update stored and goes to the 3D view unchanged.
            mainApp.mainActivity.get3DScroll()._listToHorizontal(offset, currentY);
            return true;
        }

        srcRect.top = dstRect.top = 0;
        srcRect.bottom = dstRect.bottom = height;

        int shadowColor;
        if (offset != 0 && (offset <= 0 || prevPage != null) && (offset >= 0 || nextPage != null)) {
            if (offset > 0) {
                switch (hKind) {
                    // shift_wave: neither page moves; the previous page is revealed over the left
                    // strip of width offset.
                    case shift_wave:
                        srcRect.left = 0;
                        srcRect.right = offset;
                        dstRect.left = 0;
                        dstRect.right = offset;
                        if (prevPage != null && prevPage.bmp != null)
                            canvas.drawBitmap(prevPage.bmp, srcRect, dstRect, paintText);
                        srcRect.left = offset;
                        srcRect.right = width;
                        dstRect.left = offset;
                        dstRect.right = width;
                        if (currPage != null && currPage.bmp != null)
                            canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                        break;
                    // shift_two: both pages slide right together; the previous page's right strip
                    // fills the left part.
                    case shift_two:
                        srcRect.left = width-offset;
                        srcRect.right = width;
                        dstRect.left = 0;
                        dstRect.right = offset;
                        if (prevPage != null && prevPage.bmp != null)
                            canvas.drawBitmap(prevPage.bmp, srcRect, dstRect, paintText);
                        srcRect.left = 0;
                        srcRect.right = width-offset;
                        dstRect.left = offset;
                        dstRect.right = width;
                        if (currPage != null && currPage.bmp != null)
                            canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                        break;
                    // The previous page slides in over the still current page, whose visible part
                    // is shaded; width 1000 and offset 500 give alpha 500*196/1000 = 98, up to 196
                    // at full cover.
                    case shift_left:
                    case shift_new:
                        srcRect.left = width-offset;
                        srcRect.right = width;
                        dstRect.left = 0;
                        dstRect.right = offset;
                        if (prevPage != null && prevPage.bmp != null)
                            canvas.drawBitmap(prevPage.bmp, srcRect, dstRect, paintText);
                        srcRect.left = offset;
                        srcRect.right = width;
                        dstRect.left = offset;
                        dstRect.right = width;
                        if (currPage != null && currPage.bmp != null)
                            canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                        shadowColor = offset*196/width;
                        paintShadow.setColor(shadowColor<<24);
                        canvas.drawRect(dstRect, paintShadow) ;
                        break;
                    case shift_right:
                    // The previous page lies still under a shadow that fades as the current page
                    // slides right: alpha (width-offset)*196/width, from 196 at the start to 0 at
                    // the end.
                    case shift_old:
                        srcRect.left = 0;
                        srcRect.right = offset;
                        dstRect.left = 0;
                        dstRect.right = offset;
                        if (prevPage != null && prevPage.bmp != null)
                            canvas.drawBitmap(prevPage.bmp, srcRect, dstRect, paintText);
                        shadowColor = (width-offset)*196/width;
                        paintShadow.setColor(shadowColor<<24);
                        canvas.drawRect(dstRect, paintShadow) ;
                        srcRect.left = 0;
                        srcRect.right = width-offset;
                        dstRect.left = offset;
                        dstRect.right = width;
                        if (currPage != null && currPage.bmp != null)
                            canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                        break;
                }
            } else {
                switch (hKind) {
                    case shift_old:
                    // The current page slides left off the still next page, whose visible strip is
                    // shaded; width 1000 and offset -250 copy current 250..1000 to 0..750 and give
                    // alpha 750*196/1000 = 147.
                    case shift_left:
                        srcRect.left = -offset;
                        srcRect.right = width;
                        // Logs the source edge through MainLog as an important message on each
                        // frame of this case.
                        log(Integer.toString(srcRect.left), true);
                        dstRect.left = 0;
                        dstRect.right = offset+width;
                        if (currPage != null && currPage.bmp != null)
                            canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                        srcRect.left = offset+width;
                        srcRect.right = width;
                        dstRect.left = offset+width;
                        dstRect.right = width;
                        if (nextPage != null && nextPage.bmp != null)
                            canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);
                        shadowColor = (offset+width)*196/width;
                        paintShadow.setColor(shadowColor<<24);
                        canvas.drawRect(dstRect, paintShadow) ;
                        break;
                    // shift_two: both pages slide left together; the next page's left strip fills
                    // the right part.
                    case shift_two:
                        srcRect.left = -offset;
                        srcRect.right = width;
                        dstRect.left = 0;
                        dstRect.right = offset+width;
                        if (currPage != null && currPage.bmp != null)
                            canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                        srcRect.left = 0;
                        srcRect.right = -offset;
                        dstRect.left = offset+width;
                        dstRect.right = width;
                        if (nextPage != null && nextPage.bmp != null)
                            canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);
                        break;
                    case shift_wave:
                        srcRect.left = 0;
                        srcRect.right = width+offset;
                        dstRect.left = 0;
                        dstRect.right = width+offset;
                        if (currPage != null && currPage.bmp != null)
                            canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                        srcRect.left = width+offset;
                        srcRect.right = width;
                        dstRect.left = offset+width;
                        dstRect.right = width;
                        if (nextPage != null && nextPage.bmp != null)
                            canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);
                        break;
                    case shift_right:
                    // The next page slides in from the right over the still current page, shaded
                    // by alpha (-offset)*196/width as it covers more.
                    case shift_new:
                        srcRect.left = 0;
                        srcRect.right = width+offset;
                        dstRect.left = 0;
                        dstRect.right = width+offset;
                        if (currPage != null && currPage.bmp != null)
                            canvas.drawBitmap(currPage.bmp, srcRect, dstRect, paintText);
                        shadowColor = (-offset)*196/width;
                        paintShadow.setColor(shadowColor<<24);
                        canvas.drawRect(dstRect, paintShadow) ;
                        srcRect.left = 0;
                        srcRect.right = -offset;
                        dstRect.left = offset+width;
                        dstRect.right = width;
                        if (nextPage != null && nextPage.bmp != null)
                            canvas.drawBitmap(nextPage.bmp, srcRect, dstRect, paintText);
                        break;
                }
            }
        } else {
            // With no offset or a missing neighbour the current page is drawn still, if present.
            if (currPage != null && currPage.bmp != null)
                canvas.drawBitmap(currPage.bmp, 0f, 0f, paintText);
        }
        return false;
    }

    /**
     * len 0 draws a horizontal line across the full width at y = pos; any other len draws a
     * vertical line at x = len over the full height, in the text colour made opaque.
     */
    public void paintLine(Canvas bmp, int len, int pos) { // horisontal or vertical line
        if (paintText != null) {
            paintText.setColor(0xff000000 | mainApp.pref.getTextColor());
            if (len == 0) {
                bmp.drawLine((float) 0, (float) pos, (float) width-1, (float) pos, paintText);
            } else {
                bmp.drawLine((float) len, (float) 0, (float) len, (float) height-1, paintText);
            }
        }
    }

    @SuppressWarnings("all")
    public void paintLineHorizontal(Canvas bmp, int len1, int len2, int pos) { // horisontal line
        // len1 and len2 are not used; paintText must be set, i.e. the call must come while a
        // scroll holds the text view's paint.
        paintText.setColor(0xff000000 | mainApp.pref.getTextColor());
        bmp.drawLine((float) 0, (float) pos, (float) width-1, (float) pos, paintText);

    }

    /**
     * Outlines a rectangle of the scroll's own width and height with its top-left corner at x, y.
     */
    public void paintRect(Canvas bmp, int x, int y, int color) { // x,y
        if (paintText != null) {
            paintText.setColor(color);
            bmp.drawLine((float) x, (float) y, (float) (x+width-1), (float) y, paintText); //top
            bmp.drawLine((float) x, (float) (y+height-1), (float) (x+width-1), (float) (y+height-1), paintText); //bot
            bmp.drawLine((float) x, (float) y, (float) x, (float) (y+height-1), paintText); //left
            bmp.drawLine((float) (x+width-1), (float) y, (float) (x+width-1), (float) (y+height-1), paintText); //right
        }
    }

    public void setVKind(finit.EVKIND _k) {
        vKind = _k;
        // A book with real pages cannot use the positional kind, so it falls back to page-by-page
        // vertical scrolling.
        if (vKind == finit.EVKIND.position && mainApp.book.isRealPages())
            vKind = finit.EVKIND.pages;
    }

    @SuppressWarnings("all")
    public boolean startScroll(finit.EDIRECTION _dir, finit.EMODE _mode, int startCoord) {
        fakePercent = FAKE_START;

        final TPref s = mainApp.pref;

        // The low three bits of the animation type choose the horizontal style: 13 & 7 = 5 gives
        // shift_two; values other than 2..5 keep the previous hKind.
        switch (s.animation.type & 7) {
            case 2: hKind = finit.EHKIND.shift_left; break;
            case 3: hKind = finit.EHKIND.shift_right; break;
            case 4: hKind = finit.EHKIND.shift_wave; break;
            case 5: hKind = finit.EHKIND.shift_two; break;
        }

        // Non-standard devices always get the in-place wave style.
        if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
            hKind = finit.EHKIND.shift_wave;

        if (mainApp.mainActivity.get3DScroll() == null || !mainApp.mainActivity.get3DScroll().isCreatedNormal())
            useOpenGL = false;

        if (enable) stopScroll(true, 0);
        if (!enable) {
            twoColumn = s.getProfile().twoColumn;

            lastDraw = _dir;
            dir = _dir;
            mode = finit.EMODE.scroll_manual;


            // Width, height, timing, paint and page bitmaps are taken fresh from the main text
            // view and book on every start, so a resize between scrolls is picked up.
            width = mainApp.mainActivity.getMainText().getWidth();

            height = mainApp.mainActivity.getMainText().getHeight();

            scrollTime = s.animation.time;

            paintText = mainApp.mainActivity.getMainText().getPaint();

            final TBook book = mainApp.book;


            currPage = book.getCurrentPage(width, height);
            if (currPage == null) return false;



            nextPage = prevPage = null;

            // The text margins come from the current page's textTop, textBottom, textSide and
            // textPages fields and bound the positional and two-column drawing.
            marginTop = currPage.textTop;
            marginBottom = currPage.textBottom;

            marginLeft = currPage.textSide;
            marginRight = currPage.textPages;

            // A horizontal turn needs only the neighbour it moves towards. Vertical drawing picks
            // prev or next by the sign of the offset, so both are fetched.
            switch (dir) {
                case dir_to_left: nextPage = book.getNextPage(width, height); break;
                case dir_to_right: prevPage = book.getPrevPage(width, height); break;
                case dir_to_down:
                case dir_to_up:
                default: prevPage = book.getPrevPage(width, height);
                    nextPage = book.getNextPage(width, height);
                    break;
            }

            backPage = book.getBackPage(width, height);

            if (prevPage == null && nextPage == null) return false;

            startTime = System.currentTimeMillis();

            // Every coordinate starts at startCoord, so the first frame shows zero offset.
            initialCoord = lastCoord = currentCoord = startCoord;
            currentY = 0; //заглушка для горизотальной прокрутки

            enable = true;

            switch (dir) {
                case dir_to_left:
                case dir_to_right:
                    // The 3D view gets the current page, the target neighbour and the background;
                    // if it refuses, the scroll is cancelled with an emergency stop and lastDraw
                    // cleared, so no page command is issued.
                    if (useOpenGL && mainApp.pref.animation.useOpenGLScroll()) {
                        boolean started = true;

                        switch (dir) {
                            case dir_to_left:
                                started = mainApp.mainActivity.get3DScroll()._startHorizontal(currPage, nextPage, backPage, dir);
                                break;
                            case dir_to_right:
                                started = mainApp.mainActivity.get3DScroll()._startHorizontal(currPage, prevPage, backPage, dir);
                                break;
                        }

                        if (!started) {
                            lastDraw = finit.EDIRECTION.dir_none;
                            stopScroll(true, 0);
                            return false;
                        }
                    }
                    break;
                default:
            }

            if (_mode == finit.EMODE.scroll_auto) {
                // An auto request goes straight to the auto phase: progress is 0 and lastDraw
                // equals dir, so startTime stays at now and the turn plays in full.
                stopScroll(false, 0);
            }
        }

        return true;
    }

    @SuppressWarnings("all")
    public boolean stopScroll(boolean emergency, int test) {
        if (enable) {
            final AlIntHolder pos = new AlIntHolder(0);
            // This local holder hides the height field, so the field is read as this.height below.
            final AlIntHolder height = new AlIntHolder(0);
            AlRect border = null;
            final long currentTime;

            if (mode == finit.EMODE.scroll_manual && !emergency) {
                mode = finit.EMODE.scroll_auto;

                currentTime = System.currentTimeMillis();

                // Drag distance in pixels; for horizontal, wave and pages it becomes a fraction of
                // the travel distance used to back-date startTime.
                float progress = Math.abs(currentCoord-initialCoord);

                // entended -> auto
                boolean noBack = false;
                switch (dir) {
                    case dir_to_left:
                        progress /= width;
                        // noBack is true when the finger moved against the scroll direction, past
                        // the starting point.
                        noBack = currentCoord > initialCoord;
                        break;
                    case dir_to_right:
                        progress /= width;
                        noBack = currentCoord < initialCoord;
                        break;
                    case dir_to_down:
                        noBack = currentCoord < initialCoord;
                        if (vKind == finit.EVKIND.wave) {
                            height.value = this.height;
                            progress /= height.value;
                        } else if (vKind == finit.EVKIND.pages) {
                            height.value = this.height;
                            progress /= height.value;
                        } else if (vKind == finit.EVKIND.position) {
                            pos.value = 0;
                            height.value = this.height;

                            // When getScrollVariant reports candidate borders, one is chosen as a
                            // roll target; otherwise a second call with a null list gives the
                            // position to jump to at once.
                            if (mainApp.book.getScrollVariant(initialCoord-currentCoord, test, variantShift) != 0)
                                border = getGravityBorder(variantShift, test, initialCoord-currentCoord);
                            else
                                pos.value = mainApp.book.getScrollVariant(initialCoord-currentCoord, test, null);

                            // If the page the drag points at is missing, the scroll ends here with
                            // no jump.
                            if (!noBack && prevPage == null || noBack && nextPage == null) {
                                enable = false;
                            } else if (border != null) {
                                rollScroll.startY = currentCoord;
                                rollScroll.endY = initialCoord-border.y0;
                                rollScroll.posAfter = border.x0;
                                rollScroll.time = border.x1;

                                // A roll shorter than 2 pixels is skipped and the position applied
                                // at once.
                                if (Math.abs(rollScroll.endY-rollScroll.startY) < 2) {
                                    enable = false;
                                    mainApp.book.gotoPosAfterVScroll(rollScroll.posAfter);
                                } else
                                    rollScroll.active = true;

                            } else {
                                enable = false;
                                mainApp.book.gotoPosAfterVScroll(pos.value);
                            }
                        }
                        break;
                    case dir_to_up:
                        noBack = currentCoord > initialCoord;
                        if (vKind == finit.EVKIND.wave) {
                            height.value = this.height;
                            progress /= height.value;
                        } else if (vKind == finit.EVKIND.pages) {
                            height.value = this.height;
                            progress /= height.value;
                        } else if (vKind == finit.EVKIND.position) {


                            pos.value = 0;
                            height.value = this.height;

                            if (mainApp.book.getScrollVariant(initialCoord-currentCoord, test, variantShift) != 0)
                                border = getGravityBorder(variantShift, test, initialCoord-currentCoord);
                            else
                                pos.value = mainApp.book.getScrollVariant(initialCoord-currentCoord, test, null);

                            // Same rules as the downward case, with the neighbours swapped because
                            // the direction is mirrored.
                            if (noBack && prevPage == null || !noBack && nextPage == null) {
                                enable = false;
                            } else if (border != null) {
                                rollScroll.startY = currentCoord;
                                rollScroll.endY = initialCoord-border.y0;
                                rollScroll.posAfter = border.x0;
                                rollScroll.time = border.x1;

                                if (Math.abs(rollScroll.endY-rollScroll.startY) < 2) {
                                    enable = false;
                                    mainApp.book.gotoPosAfterVScroll(rollScroll.posAfter);
                                } else
                                    rollScroll.active = true;

                            } else {
                                enable = false;
                                mainApp.book.gotoPosAfterVScroll(pos.value);
                            }

                        }

                        break;
                    default:
                }

                // Horizontal turns dragged past the start end at once with no page command;
                // vertical ones swap direction and keep animating.
                if (noBack)
                    switch (dir) {
                        case dir_to_left:
                            enable = false;
                            dir = finit.EDIRECTION.dir_to_right;
                            break;
                        case dir_to_right:
                            enable = false;
                            dir = finit.EDIRECTION.dir_to_left;
                            break;
                        case dir_to_down: dir = finit.EDIRECTION.dir_to_up; break;
                        case dir_to_up: dir = finit.EDIRECTION.dir_to_down; break;
                        default: break;
                    }

                // Back-dating makes the auto phase continue from where the finger left off. With
                // scrollTime 800 and progress 0.3, a matching direction puts startTime 240 ms back
                // (percent starts at 0.3); a cancelled one puts it 560 ms back, so 1-0.7 again
                // gives 0.3.
                if (rollScroll.active)
                    startTime = currentTime;
                else
                    startTime = currentTime-(long)(scrollTime * ((dir != lastDraw) ? 1-progress : progress));

                mainApp.device.repaint();
            } else {
                // Final phase: the page command is sent only when the finger's last direction
                // matches dir; otherwise the view is just repainted and the current page remains.
                enable = false;

                switch (dir) {
                    case dir_to_left:
                        if (lastDraw == finit.EDIRECTION.dir_to_left) {
                            // The page command is wrapped in disableAppRegalSupport and
                            // restoreAppRegalSupport on the device object.
                            mainApp.device.disableAppRegalSupport();
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                            mainApp.device.restoreAppRegalSupport();
                        } else {
                            mainApp.device.repaint();
                        }
                        break;
                    case dir_to_right:
                        if (lastDraw == finit.EDIRECTION.dir_to_right) {
                            mainApp.device.disableAppRegalSupport();
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                            mainApp.device.restoreAppRegalSupport();
                        } else {
                            mainApp.device.repaint();
                        }
                        break;
                    // Scrolling down shows the previous page and scrolling up the next, so down
                    // maps to command_prev_page and up to command_next_page. A finished roll
                    // instead jumps to its stored position.
                    case dir_to_down:
                        if (rollScroll.active) {
                            rollScroll.active = false;
                            mainApp.book.gotoPosAfterVScroll(rollScroll.posAfter);
                        } else if (lastDraw == finit.EDIRECTION.dir_to_down) {
                            mainApp.device.disableAppRegalSupport();
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                            mainApp.device.restoreAppRegalSupport();
                        } else {
                            mainApp.device.repaint();
                        }
                        break;
                    case dir_to_up:
                        if (rollScroll.active) {
                            rollScroll.active = false;
                            mainApp.book.gotoPosAfterVScroll(rollScroll.posAfter);
                        } else if (lastDraw == finit.EDIRECTION.dir_to_up) {
                            mainApp.device.disableAppRegalSupport();
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                            mainApp.device.restoreAppRegalSupport();
                        } else {
                            mainApp.device.repaint();
                        }
                    default: break;
                }

                // The 3D view is stopped after the page command, for horizontal turns only.
                if (useOpenGL && mainApp.pref.animation.useOpenGLScroll())
                    switch (dir) {
                        case dir_to_left:
                        case dir_to_right:
                            mainApp.mainActivity.get3DScroll()._stop();
                            break;
                    }
            }
        }

        // Also runs when the scroll was already disabled, so any stop call drops the paint once
        // nothing is running.
        if (!enable) {
            paintText = null;
        }

        return true;
    }

    /**
     * While enabled, stores the coordinate and repaints so onDraw shows it; once disabled, any
     * update triggers an emergency stop instead. currentY is stored in either case.
     */
    public void update(int coord, int y) {
        currentY = y; //заглушка для горизотальной прокрутки
        if (enable) {
            currentCoord = coord;
            mainApp.device.repaint();
        }
        else {
            stopScroll(true, 0);
        }
    }

    /**
     * Passes y as 0.
     */
    public void update(int coord) {
        update(coord, 0);
    }
}
