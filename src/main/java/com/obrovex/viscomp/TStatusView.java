/*
 * Draws a reader's header or footer strip: a header line with one or two columns of book
 * information, or a footer with percent, page, clock, battery, a status-info field and a progress
 * bar. Text size and font live in a static text paint shared by every instance. updateDPISize sets
 * that paint and writes mainApp.heightStatus, which measureHeight then reads, so it must run
 * before measurement. measureHeight stores YShift, hStatus and hLine in fields that onDraw reuses
 * for layout. setKind and requestLayout drive remeasuring and repainting, and a touch listener
 * records the press point that tapCorrect tests.
 */
package com.obrovex.viscomp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.mainApp;
import com.obrovex.prefs.TOptions;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;

import java.util.ArrayList;

public class TStatusView extends View {

    /**
     * Tag passed to MainLog by the log helpers.
     */
    private final static String TAG = "status";

    /**
     * When true, onDraw still paints the background, unless the fullscreen skin is on, but returns
     * before any text or progress bar is drawn.
     */
    private boolean trasparent = false;



    /**
     * Selects the layout. Only header takes the header branch of onDraw; status and none both take
     * the footer branch. In measureHeight only status adds the progress-line height, while header
     * and none use the margin-only path.
     */
    public enum EKIND {
        none,
        header,
        status
    }

    /**
     * Starts as none in init and changes only through setKind.
     */
    private EKIND kind;

    /**
     * Text paint, static and shared by all instances. updateDPISize sets its typeface, size and
     * scale, and onDraw sets its colour on every draw.
     */
    private static final Paint paintT = new Paint();
    /**
     * Paint for background fills, progress bands and markers; onDraw sets its colour before each
     * use.
     */
    private static final Paint paintL = new Paint();

    /**
     * Last dpiMultiplier applied to paintT. onDraw scales its margins by this value rather than by
     * mainApp.dpiMultiplier, so they follow the last applied size.
     */
    private static float oldDPI = -1.0f;



    /**
     * Pixel width of FIELDMAX in the status font. The footer requires more than half of it in free
     * width before it draws the status info or an inline progress bar.
     */
    private static int filedWidth = 1;

    /**
     * Written by measureHeight and read by onDraw, so drawing relies on a measure pass having run
     * for the current kind and preferences.
     */
    private int YShift, hStatus, hLine;

    /**
     * Reused on each draw and set to now before the clock is formatted.
     */
    private final Time myTime = new Time(Time.getCurrentTimezone());

    /**
     * Sample text measured in updateDPISize to give filedWidth.
     */
    private final static String FIELDMAX = "A\u0429FlS8888";

    /**
     * Outline copy of paintT, drawn under the text and around the progress bar when the skin is in
     * use. createSpecialPaint rebuilds it on every onDraw, and it is null when no skin applies.
     */
    private Paint shadowPaint;

    /**
     * Records only the ACTION_DOWN position. It returns false, so the event is not consumed and
     * the view's own touch handling still runs.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startTapX = (int) motionEvent.getX();
                    startTapY = (int) motionEvent.getY();
                    break;
            }
            return false;
        }
    };

    /**
     * Stays at -1 until the first press, and tapCorrect then returns false because startTapX is
     * not greater than 12 * dpiMultiplier.
     */
    private int startTapX = -1;
    private int startTapY = -1;

    /**
     * Read from an integer resource in init. It is added to the progress line width, and to the
     * 9-unit multiplier in measureHeight.
     */
    private int addonLine = 0;

    /**
     * Every constructor calls init after the superclass constructor.
     */
    public TStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Reused for every text field so that no new builder is allocated per draw.
     */
    private final StringBuilder sout = new StringBuilder();

    private int oldBoldState = -1;

    /**
     * The skin outline is only considered on a standard device with useFullscreenSkin on.
     * getUseStatusBackColor value 1 follows book.isSkinUsed, value 2 forces the outline, and any
     * other value turns it off.
     */
    private void createSpecialPaint(Paint basePaint) {
        boolean useSkin;

        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) &&
                mainApp.pref.options.useFullscreenSkin) {
            switch (mainApp.pref.getUseStatusBackColor()) {
                case 1:
                    useSkin = mainApp.book.isSkinUsed();
                    break;
                case 2:
                    useSkin = true;
                    break;

                default:
                    useSkin = false;
                    break;
            }
        } else
            useSkin = false;

        if (useSkin) {
            int color = mainApp.pref.getStatusBackColor1(true);

            // Keeps the RGB part and replaces the alpha with 0x60; for example, 0xff112233 becomes
            // 0x60112233.
            color = (color & 0xffffff) | 0x60000000;

            // Copying basePaint keeps its typeface, size and text scale, so the outline lines up
            // with the text drawn over it.
            shadowPaint = new Paint(basePaint);
            shadowPaint.setColor(color);
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setStrokeJoin(Paint.Join.ROUND);
            shadowPaint.setStrokeMiter(10);
            // A stroke 5 * dpiMultiplier wide reaches beyond each glyph's edge, leaving a
            // translucent band around the filled text.
            shadowPaint.setStrokeWidth(5 * mainApp.dpiMultiplier);
        } else {
            shadowPaint = null;
        }
    }

    /**
     * Maps the density multiplier to a progress line unit of 1 to 4 pixels, with Onyx colour
     * devices counted as 0.5 higher. For example, 1.5 on Onyx colour becomes 2.0 and gives 2; 3.9
     * gives 2; 4 gives 3; 6 or more gives 4.
     */
    private int getLineWidth() {
        float dpi = mainApp.dpiMultiplier;

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            dpi += 0.5;
        }

        if (dpi >= 6) {
            return 4;
        } else if (dpi >= 4) {
            return 3;
        } else if (dpi >= 2) {
            return 2;
        }
        return 1;
    }

    private void init() {
        kind = EKIND.none;

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld ||
                mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            // Onyx device types render this view in a software layer.
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        paintT.setAntiAlias(true);
        paintT.setStrokeWidth(1);
        paintT.setFilterBitmap(false);
        // Placeholder grey; onDraw sets the real status colour before drawing.
        paintT.setColor(0xff808080);

        // Forced, so a new instance resets the shared paint and mainApp.heightStatus even when the
        // density has not changed.
        updateDPISize(true);

        setPadding(0, 0, 0, 0);

        addonLine = mainApp.globalRes.getInteger(R.integer.addon_statusline);

        paintL.setStrokeWidth(1);
        paintL.setAntiAlias(false);
        paintL.setFilterBitmap(false);

        // Installs the listener that stores the press point for tapCorrect.
        this.setOnTouchListener(touchListener);
    }

    private void log(String message) {
        log(message, false);
    }

    /**
     * Routes messages to MainLog under TAG, with error marking whether it is logged as an error.
     */
    private void log(String message, boolean error) {
        MainLog.logMessage(TAG, message, error);
    }

    /**
     * Ignores the height spec and returns hStatus + hLine + YShift. Bit 1 of useStatus and
     * useProgress applies to windowed mode and bit 2 to fullscreen. With w = 2 and addonLine 0,
     * hLine = 2 * 9 * 4 / 3 = 24 (integer math, multiplied before dividing). If the status text is
     * off but the progress bar is on, hStatus drops to 0 and only the line remains.
     */
    private int measureHeight(int measureSpecHeight) {
        YShift = 0;

        // Uses 0.7 of the stored status height; for example, heightStatus 40 gives 28.
        hStatus = (int) (mainApp.heightStatus * 2.8f / 4);

        hLine = 0;

        DisplayMetrics dm = mainApp.displayMetrics;
        final int sMin = Math.min(dm.widthPixels, dm.heightPixels);

        if (kind == EKIND.status) {
            final TPref pref = mainApp.pref;
            final int mask = (pref.screen.isFullScreen != 0) ? 2 : 1;

            // Same line unit that onDraw computes for the progress bar, so the measured height
            // matches the bar actually drawn.
            final int w = pref.correctProgressLine(getLineWidth() + addonLine);

            final TOptions options = pref.options;
            if ((options.useStatus & mask) != 0) {
                if (options.progressFullLine && (options.useProgress & mask) != 0) {
                    hLine = w * (addonLine + 9) * 4 / 3;
                }
            } else if ((mask & options.useProgress) != 0) {
                hLine = w * (addonLine + 9) * 4 / 3;
                hStatus = 0;
            }

            // Margins are in units of 1/200 of the shorter screen side; for example, margin 5 on a
            // 1080-pixel side gives 27. The footer uses the top margin when reversed, and the
            // header uses the opposite margin of the footer.
            if (options.statusReverse) {
                YShift = (int) (pref.getProfile().colors.statusTopMargin * ((float) sMin / 200f));
            } else {
                YShift = (int) (pref.getProfile().colors.statusBottomMargin * ((float) sMin / 200f));
            }
        } else {

            if (mainApp.pref.options.statusReverse) {
                YShift = (int) (mainApp.pref.getProfile().colors.statusBottomMargin * ((float) sMin / 200f));
            } else {
                YShift = (int) (mainApp.pref.getProfile().colors.statusTopMargin * ((float) sMin / 200f));
            }

        }

        return hStatus + hLine + YShift;
    }

    /**
     * Takes whatever width the parent offers in the spec.
     */
    private int measureWidth(int measureSpecWidth) {
        return MeasureSpec.getSize(measureSpecWidth);
    }

    /**
     * Draws only the outline rectangle behind the progress bar, and only when the skin outline
     * exists.
     */
    private void spacialDrawProgressBack(Canvas canvas, int l, int r, int y1, int y2) {
        if (shadowPaint != null) {
            canvas.drawRect(l, y1, r, y2, shadowPaint);
        }
    }

    /**
     * The outline is drawn first so the filled text lands on top of it.
     */
    private void specialDrawText(Canvas canvas, String text, int x, int y, Paint paint) {
        if (shadowPaint != null) {
            canvas.drawText(text, x, y, shadowPaint);
        }
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Skips the work when the density multiplier has not changed since the last call.
     */
    public static void updateDPISize() {
        updateDPISize(false);
    }

    /**
     * Picks the font: a null statusFont1 or "Sans-Serif" uses the system sans-serif, otherwise the
     * book's font sample, falling back to sans-serif if none is returned. The text scale is set to
     * 1 before measuring, so heightStatus and filedWidth are unscaled, and statusTextScaleX is
     * applied afterwards.
     */
    public static void updateDPISize(boolean forceUpdate) {

        if ((oldDPI == mainApp.dpiMultiplier) && !forceUpdate) {
            return;
        }

        oldDPI = mainApp.dpiMultiplier;
        final TPref pref = mainApp.pref;

        final int stmp = pref.options.statusSize;
        final Paint.FontMetrics fm = new Paint.FontMetrics();

        final int style = pref.options.statusBold ? Typeface.BOLD : Typeface.NORMAL;
        final Typeface bookSample;

        if ((pref.options.statusFont1 == null) || ("Sans-Serif".contentEquals(pref.options.statusFont1))) {
            bookSample = null;
        } else {
            bookSample = mainApp.book.getFontExample(pref.options.statusFont1, style, true);
        }

        if (bookSample != null) {
            paintT.setTypeface(bookSample);
        } else {
            paintT.setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
        }
        paintT.setTextScaleX(1f);

        // Text size is statusSize scaled by the density multiplier; for example, 14 at 2.0 gives
        // 28 pixels.
        paintT.setTextSize(stmp * oldDPI);
        paintT.getFontMetrics(fm);


        // Twice the font's ascent-to-descent span; for example, ascent -20 and descent 5 give 25
        // << 1 = 50.
        mainApp.heightStatus = ((int) (-fm.ascent + fm.descent)) << 1;

        filedWidth = (int) paintT.measureText(FIELDMAX);

        // The option is a percentage; for example, 90 gives a horizontal scale of 0.9.
        paintT.setTextScaleX(pref.options.statusTextScaleX / (float) 100);
    }

    private static final boolean USE_FILLED_WIDTH = false;

    /**
     * Paints the background unless the fullscreen skin is used, and stops early when no book is
     * open or the view is transparent. It then works out the side margins RT and RB and draws
     * either the header or the footer. Any exception is caught and its stack trace printed, so it
     * does not leave this method.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        try {
            if (mainApp.book == null) {
                log("book is null", true);
            }
            if (mainApp.book.bookInfo == null) {
                log("book.bookInfo is null", true);
            }
            if (mainApp.pref == null) {
                log("pref is null", true);
            }
            if (mainApp.device == null) {
                log("device is null", true);
            }


            final TBook book = mainApp.book;
            final TPref pref = mainApp.pref;
            final TCustomDevice device = mainApp.device;

            final int linecolor = pref.getLineColor();
            final int statuscolor = pref.getStatusColor();
            final int backColor = pref.getStatusBackColor1(false);



            // With the fullscreen skin, no background is filled and whatever lies behind the view
            // shows through.
            if (pref.options.useFullscreenSkin) {
                paintL.setColor(0);
            } else {
                paintL.setColor(0xff000000 | backColor);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paintL);
            }

            TBook.TBookInfo bookInfo = book.bookInfo;

            if (bookInfo == null) {
                return;
            }

            if (!bookInfo.opened) {
                return;
            }

            if (trasparent) {
                return;
            }

            // Minimum side margin of 24 dp, widened for status sizes below 12; for example, dpi 2
            // and size 10 give 48 + 2 * 2 = 52.
            float RMmax = 24 * oldDPI;
            if (pref.options.statusSize < 12) {
                RMmax += oldDPI * (12 - pref.options.statusSize);
            }
            int RT, RB;
            int progressLineParam1 = pref.options.progressLineParam;

            // MINIMAL_MARGIN_ALWAYS starts both margins at one dp instead of the book's text
            // margins. In both cases, unless MINIMAL_MARGIN_DISABLE is set, each margin is raised
            // to RMmax. Without ALWAYS but with DISABLE, the book margins are only raised to one
            // dp.
            if ((progressLineParam1 & TPref.PROGRESS_LINE_PARAM_MINIMAL_MARGIN_ALWAYS) != 0) {
                RT = (int) oldDPI;
                RB = (int) oldDPI;

                if ((progressLineParam1 & TPref.PROGRESS_LINE_PARAM_MINIMAL_MARGIN_DISABLE) == 0) {
                    if (RT < RMmax) RT = (int) RMmax;
                    if (RB < RMmax) RB = (int) RMmax;
                }
            } else {
                RT = bookInfo.marginLeft;
                RB = bookInfo.marginRight;

                if ((progressLineParam1 & TPref.PROGRESS_LINE_PARAM_MINIMAL_MARGIN_DISABLE) == 0) {
                    if (RT < RMmax) RT = (int) RMmax;
                    if (RB < RMmax) RB = (int) RMmax;
                } else {
                    if (RT < (oldDPI)) RT = (int) oldDPI;
                    if (RB < (oldDPI)) RB = (int) oldDPI;
                }
            }

            // Scaled after RT and RB are fixed, so the text scale changes only the gaps between
            // footer fields (halfMargin), not the side margins.
            if (pref.options.statusTextScaleX != 100) {
                RMmax *= pref.options.statusTextScaleX / (float) 100;
            }

            final int W = getWidth();
            final int H = getHeight();

            paintT.setColor(0xff000000 | statuscolor);
            // Built after the colour is set, from the current paintT; createSpecialPaint then
            // replaces the outline's colour.
            createSpecialPaint(paintT);

            int areaWidth = W - RT - RB;

            // Text baseline at three quarters of hStatus; for example, hStatus 28 gives 21.
            int HHH = (int) (0.75f * hStatus);

            if (kind == EKIND.header) {
                /*
                 * Header
                 */
                if (!pref.options.statusReverse)
                    HHH += YShift;

                sout.setLength(0);

                // The underline is set on both shared paints here and cleared after the header is
                // drawn, so the footer and later draws are not underlined.
                if ((pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_UNDERLINE) != 0) {
                    paintT.setUnderlineText(true);
                    if (shadowPaint != null)
                        shadowPaint.setUnderlineText(true);
                }

                String st = book.getStatusInfo(pref.options.infoHeader);

                if (st != null) {
                    sout.append(st);

                    // info shown in the second column
                    finit.ESTATUSINFO sd = finit.ESTATUSINFO.chaptername;

                    // When chaptername is already shown in either field, the second column takes
                    // author if neither field shows author or authortitle, otherwise title if
                    // neither shows title or authortitle, otherwise nothing. For example, a
                    // chaptername header with a title status gives author. If chaptername is in
                    // neither field, the second column shows chaptername.
                    if (pref.options.infoHeader == finit.ESTATUSINFO.chaptername || pref.options.infoStatus == finit.ESTATUSINFO.chaptername) {
                        if (pref.options.infoHeader != finit.ESTATUSINFO.author && pref.options.infoStatus != finit.ESTATUSINFO.author &&
                                pref.options.infoHeader != finit.ESTATUSINFO.authortitle && pref.options.infoStatus != finit.ESTATUSINFO.authortitle)
                            sd = finit.ESTATUSINFO.author;
                        else if (pref.options.infoHeader != finit.ESTATUSINFO.title && pref.options.infoStatus != finit.ESTATUSINFO.title &&
                                pref.options.infoHeader != finit.ESTATUSINFO.authortitle && pref.options.infoStatus != finit.ESTATUSINFO.authortitle)
                            sd = finit.ESTATUSINFO.title;
                        else
                            sd = finit.ESTATUSINFO.none;
                    }

                    boolean twoColumns = pref.getProfile().twoColumn;


                    // Each column is limited to 48% of the area. The loop drops the last character
                    // and turns the new last one into an ellipsis; for example, "Chapter" becomes
                    // "Chapt…" in one pass. It stops at one character even if that is still too
                    // wide.
                    if (twoColumns && sd != finit.ESTATUSINFO.none && (st = book.getStatusInfo(sd)) != null) {
                        final float half = areaWidth * 0.48f;

                        int ts = (int) paintT.measureText(sout.toString());
                        while (ts > half && sout.length() > 1) {
                            sout.deleteCharAt(sout.length() - 1);
                            sout.setCharAt(sout.length() - 1, '\u2026');
                            ts = (int) paintT.measureText(sout.toString());
                        }

                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_CENTER) != 0) {
                            // The header info goes in the right half, either centred there at RT +
                            // area/2 + area/4 - ts/2 or right-aligned to the area's edge.
                            specialDrawText(canvas, sout.toString(), (areaWidth >> 1) + RT + ((areaWidth >> 2) - (ts >> 1)), HHH, paintT);
                        } else {
                            specialDrawText(canvas, sout.toString(), RT + areaWidth - ts, HHH, paintT);
                        }

                        // The second-column text goes in the left half, either centred in it or
                        // starting at RT.
                        sout.setLength(0);
                        sout.append(st);

                        ts = (int) paintT.measureText(sout.toString());
                        while (ts > half && sout.length() > 1) {
                            sout.deleteCharAt(sout.length() - 1);
                            sout.setCharAt(sout.length() - 1, '\u2026');
                            ts = (int) paintT.measureText(sout.toString());
                        }

                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_CENTER) != 0) {
                            specialDrawText(canvas, sout.toString(), RT + (((areaWidth >> 1) - ts) >> 1), HHH, paintT);
                        } else {
                            specialDrawText(canvas, sout.toString(), RT, HHH, paintT);
                        }
                    } else {
                        // A single column may use up to 96% of the area and is either centred or
                        // right-aligned.
                        int ts = (int) paintT.measureText(sout.toString());
                        while (ts > (areaWidth * 0.96f) && sout.length() > 1) {
                            sout.deleteCharAt(sout.length() - 1);
                            sout.setCharAt(sout.length() - 1, '\u2026');
                            ts = (int) paintT.measureText(sout.toString());
                        }

                        if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_CENTER) != 0) {
                            specialDrawText(canvas, sout.toString(), RT + ((areaWidth - ts) >> 1), HHH, paintT);
                        } else {
                            specialDrawText(canvas, sout.toString(), RT + areaWidth - ts, HHH, paintT);
                        }
                    }
                }
                if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_HEADER_UNDERLINE) != 0) {
                    if (shadowPaint != null)
                        shadowPaint.setUnderlineText(false);
                    paintT.setUnderlineText(false);
                }
            } else {
                /*
                 * Footer
                 */
                final int mask = (pref.screen.isFullScreen != 0) ? 2 : 1;

                // In full-line mode the bar gets its own band of height hLine; when not reversed,
                // the text baseline moves down by hLine, so the bar sits above the text.
                final boolean progressFullLine = pref.options.progressFullLine;

                if (progressFullLine && !pref.options.statusReverse)
                    HHH += hLine;

                int xr, freeWidth;

                if ((pref.options.useStatus & mask) != 0) {
                    if (pref.options.statusReverse)
                        HHH += YShift;

                    final int param = pref.options.progressLineParam;

                    // number of visible status fields
                    int cntr = ((param & TPref.PROGRESS_LINE_STATUS_DISABLE_PERCENT) == 0) ? 1 : 0;

                    // cntr counts the visible footer items, including an inline progress bar, and
                    // cntr == 1 makes the single item centred.
                    if ((param & TPref.PROGRESS_LINE_STATUS_DISABLE_PAGES) == 0) {
                        cntr++;
                    }
                    if ((param & TPref.PROGRESS_LINE_STATUS_DISABLE_INFO) == 0) {
                        cntr++;
                    }
                    if ((param & TPref.PROGRESS_LINE_STATUS_DISABLE_BATTERY) == 0) {
                        cntr++;
                    }
                    if ((param & TPref.PROGRESS_LINE_STATUS_DISABLE_TIME) == 0) {
                        cntr++;
                    }
                    if ((pref.options.useProgress & mask) != 0 && !progressFullLine) {
                        cntr++;
                    }

                    boolean forcePages;
                    // With every item off, the page field is forced on so the footer still shows
                    // something, and it is centred.
                    if (cntr == 0) {
                        forcePages = true;
                        cntr = 1;
                    } else {
                        forcePages = false;
                    }

                    // correctShift is 0 only when both left items (percent and pages) are off;
                    // correctShift2 is 0 only when both right items (battery and time) are off.
                    // Together they decide how the status info is aligned.
                    int correctShift;
                    if ((param & TPref.PROGRESS_LINE_STATUS_DISABLE_PERCENT) != 0 && (param & TPref.PROGRESS_LINE_STATUS_DISABLE_PAGES) != 0) {
                        correctShift = 0;
                    } else {
                        correctShift = 1;
                    }

                    int correctShift2;
                    if ((param & TPref.PROGRESS_LINE_STATUS_DISABLE_BATTERY) != 0 && (param & TPref.PROGRESS_LINE_STATUS_DISABLE_TIME) != 0) {
                        correctShift2 = 0;
                    } else {
                        correctShift2 = 1;
                    }

                    // Gap left after each field.
                    final float halfMargin = (float) (RMmax * 0.5);

                    // percent
                    if ((param & TPref.PROGRESS_LINE_STATUS_DISABLE_PERCENT) == 0) {
                        // The last page always shows 100.0%; otherwise the value is zero-padded to
                        // five characters, so 7.5 prints as 07.50%.
                        sout.setLength(0);

                        if (bookInfo.isLastPage) {
                            sout.append("100.0%");
                        } else {
                            sout.append(String.format("%05.2f%%", bookInfo.percent));
                        }

                        int ts = (int) paintT.measureText(sout.toString());

                        int w, x;
                        // As the only item, the text is centred at RT + (area - ts) / 2; otherwise
                        // it starts at RT. Then xr moves past it: with RT 48, ts 60 and a gap of
                        // 24, xr = 132 and 84 pixels are taken from freeWidth.
                        if (cntr == 1) {
                            w = areaWidth - ts;
                            x = (w >> 1) + RT;
                        } else {
                            w = areaWidth;
                            x = RT;
                        }

                        specialDrawText(canvas, sout.toString(), x, HHH, paintT);

                        int step = ts + (int) halfMargin;
                        xr = x + step;
                        freeWidth = w - step;
                    } else {
                        // With no percent field, the left-side items start at the left margin.
                        xr = RT;
                        freeWidth = areaWidth;
                    }

                    // pages
                    if (forcePages || (pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_PAGES) == 0) {
                        sout.setLength(0);
                        // Shows current page over page count, for example 12/340. When it is the
                        // only item, it is centred in the remaining free width.
                        sout.append(String.format("%d/%d", bookInfo.page, bookInfo.pages));
                        int ts = (int) paintT.measureText(sout.toString());

                        if (cntr == 1) {
                            freeWidth -= ts;
                            xr += freeWidth >> 1;
                        }

                        specialDrawText(canvas, sout.toString(), xr, HHH, paintT);

                        int step = ts + (int) halfMargin;
                        xr += step;
                        freeWidth -= step;
                    }

                    // time
                    if ((pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_TIME) == 0) {
                        // The clock is right-aligned at W - RB - ts and skipped when wider than
                        // the free width. When drawn, RB grows by its width plus the gap, so the
                        // battery is placed to its left.
                        myTime.setToNow();

                        sout.setLength(0);
                        sout.append(String.format("%02d:%02d", myTime.hour, myTime.minute));

                        int ts = (int) paintT.measureText(sout.toString());

                        boolean drawn;
                        if (cntr == 1) {
                            freeWidth -= ts;
                            xr += freeWidth >> 1;
                            specialDrawText(canvas, sout.toString(), xr, HHH, paintT);
                            drawn = true;
                        } else if (ts > freeWidth) {
                            drawn = false;
                        } else {
                            specialDrawText(canvas, sout.toString(), W - RB - ts, HHH, paintT);
                            drawn = true;
                        }

                        if (drawn) {
                            int step = ts + (int) halfMargin;
                            RB += step;
                            freeWidth -= step;
                        }
                    }

                    // battery
                    if ((pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_BATTERY) == 0 && device.supportBattery) {
                        // The low byte is the level. It is shown only when the level is at most
                        // 100 and the whole value is below 0xf000, otherwise ERR. Any bit in 0xf00
                        // adds a '~'; for example, 0x150 prints ~80%.
                        int a = device.getBatteryLevel();

                        sout.setLength(0);

                        int level = a & 0xff;
                        if (level <= 100 && a < 0xf000) {
                            if ((a & 0xf00) != 0) sout.append('~');

                            sout.append(String.format("%d%%", level));
                        } else {
                            sout.append("ERR");
                        }

                        int ts = (int) paintT.measureText(sout.toString());

                        boolean drawn;
                        if (cntr == 1) {
                            freeWidth -= ts;
                            xr += freeWidth >> 1;
                            specialDrawText(canvas, sout.toString(), xr, HHH, paintT);
                            drawn = true;
                        } else if (ts > freeWidth) {
                            drawn = false;
                        } else {
                            specialDrawText(canvas, sout.toString(), W - RB - ts, HHH, paintT);
                            drawn = true;
                        }

                        if (drawn) {
                            // RB is not advanced here because no field drawn after the battery is
                            // right-aligned.
                            freeWidth -= ts + (int) halfMargin;
                        }
                    }

                    // status info
                    if ((pref.options.progressLineParam & TPref.PROGRESS_LINE_STATUS_DISABLE_INFO) == 0 && pref.options.progressFullLine && freeWidth > filedWidth / 2) {
                        // The status info is drawn only in full-line mode and when over half of
                        // filedWidth is free. It is truncated to the free width with the same
                        // ellipsis loop.
                        String tmp = book.getStatusInfo(pref.options.infoStatus);
                        if (tmp != null) {
                            sout.setLength(0);
                            sout.append(tmp);

                            int ts = (int) paintT.measureText(sout.toString());
                            while (ts > freeWidth && sout.length() > 1) {
                                sout.deleteCharAt(sout.length() - 1);
                                sout.setCharAt(sout.length() - 1, '\u2026');
                                ts = (int) paintT.measureText(sout.toString());
                            }

                            // With items on both sides or on neither side, the text is centred in
                            // the free width. With left items only, it is pushed flush against the
                            // right edge of the free space. With right items only, it stays at xr.
                            if (correctShift == correctShift2) {
                                if (ts < freeWidth) {
                                    xr += (freeWidth - ts) >> 1;
                                }
                            } else if (correctShift != 0 && ts < freeWidth) {
                                xr += freeWidth - ts;
                            }

                            specialDrawText(canvas, sout.toString(), xr, HHH, paintT);
                        }
                    }
                } else {
                    // Without status text, the bar may span the whole area between the margins.
                    xr = RT;
                    freeWidth = areaWidth;
                }

                // The bar needs the progress bit for this mode, plus either full-line mode or over
                // half of filedWidth still free.
                if ((pref.options.useProgress & mask) != 0 && (freeWidth > filedWidth / 2 || pref.options.progressFullLine)) {

                    // The bar is 9 units of h tall. Bands sit at multiples of h below Y: outer
                    // bands at rows 2-3 and 6-7, and the thin unread rule at row 4-5.
                    int h = pref.correctProgressLine(getLineWidth() + addonLine);

                    int Y;
                    // In full-line mode with status text, the bar sits 2 pixels from the top, or
                    // 9h + 2 above the bottom when reversed. Inline, it is centred vertically and
                    // narrowed to the free space starting at xr; for example, H 60, YShift 10 and
                    // h 2 give (60 - 10 - 16) >> 1 = 17. Without status text, Y is h, plus YShift
                    // when reversed.
                    if (pref.options.progressFullLine && (pref.options.useStatus & mask) != 0) {
                        Y = pref.options.statusReverse ? H - h * 9 - 2 : 2;
                    } else if ((pref.options.useStatus & mask) != 0) {
                        Y = (pref.options.statusReverse ? (H + YShift - 8 * h) : H - YShift - 8 * h) >> 1;
                        areaWidth = freeWidth;
                        RT = xr;
                    } else if (pref.options.statusReverse) {
                        Y = h + YShift;
                    } else {
                        Y = h;
                    }

                    final float left = RT;
                    final float lineWidth = areaWidth;

                    // X of the read position; for example, RT 48, width 1000 and position 250 of
                    // size 1000 give 298. It is clamped to at least 1.
                    int p = (int) (bookInfo.readPositionStart * lineWidth / bookInfo.size + left);

                    if (p < 1) {
                        p = 1;
                    }

                    // With FILLED_LINE set, read parts are one solid band from row 3 to 6 instead
                    // of two outer bands.
                    final boolean thin = (pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_FILLED_LINE) != 0;

                    final int right = RT + areaWidth;
                    // CY and CY2 are the top and bottom of the outer bands, also used for the
                    // outline and the Onyx battery marker.
                    final int h2 = h * 2;
                    final int CY = Y + h2;
                    final int CY2 = Y + h * 7;

                    spacialDrawProgressBack(canvas, RT, right, CY, CY2);

                    paintL.setColor(0xff000000 | linecolor);

                    // Chapter marks are placed by dividing each content position by the book units
                    // per pixel. A mark within one pixel of the previous one is skipped; since
                    // prev starts at RT - 1, a mark landing exactly at RT is also skipped. Marks
                    // past p use the status colour and, on standard devices, the full 9h height.
                    // Marks at or before p keep the current paint colour, which is linecolor until
                    // a later mark has switched it.
                    if (pref.options.contentOnProgress) {
                        ArrayList<TBook.TContent> content = mainApp.book.bookInfo.content;

                        if (content != null) {
                            int size = content.size();

                            if (size > 0) {
                                float tmppen = paintL.getStrokeWidth();
                                paintL.setStrokeWidth(h);

                                int prev = RT - 1;

                                float ppv = mainApp.book.bookInfo.size / lineWidth;

                                for (int i = 0; i < size; i++) {
                                    int tmp = (int) (mainApp.book.bookInfo.content.get(i).pos / ppv) + RT;

                                    if (tmp <= (prev + 1)) {
                                        continue;
                                    }

                                    if (tmp > p) {
                                        paintL.setColor(0xff000000 | statuscolor);
                                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) {
                                            canvas.drawLine(tmp, Y, tmp, Y + 9 * h, paintL);
                                        } else
                                            canvas.drawLine(tmp, Y + h, tmp, Y + 8 * h, paintL);
                                    } else
                                        canvas.drawLine(tmp, Y + h, tmp, Y + 8 * h, paintL);

                                    prev = tmp;
                                }

                                // Restores the stroke width, since paintL is shared with other
                                // drawing.
                                paintL.setStrokeWidth(tmppen);
                            }
                        }
                    }

                    // The bar is split into five fifths with gaps of h + 1 pixels; for example, RT
                    // 48, width 1000 and h 2 give the second segment 251 to 447. A segment holding
                    // p is split into read bands up to p and an unread rule after it. Wholly read
                    // segments get bands and wholly unread ones get the rule. A first segment
                    // starting exactly at p gets a one-pixel read tick.
                    if ((mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_PERCENT_DISABLE) == 0) {
                        // five marker segments
                        for (int i = 0; i <= 4; i++) {
                            int ps = (int) (i * lineWidth / 5.0 + RT);
                            int pe = (int) (RT + (i + 1) * lineWidth / 5.0 + 1.0);

                            if (i != 0) ps++;
                            if (i != 0) ps += h;
                            if (i != 4) pe -= h;

                            if ((ps == p) && (i == 0)) {
                                paintL.setColor(0xff000000 | linecolor);
                                if (!thin) {
                                    canvas.drawRect(ps, CY, ps + 1, Y + h * 3, paintL);
                                    canvas.drawRect(ps, Y + h * 6, ps + 1, CY2, paintL);
                                } else {
                                    canvas.drawRect(ps, Y + h * 3, ps + 1, Y + h * 6, paintL);
                                }

                                paintL.setColor(0xff000000 | statuscolor);
                                canvas.drawRect(ps + 1, Y + h * 4, pe, Y + h * 5, paintL);
                            } else if ((ps < p) && (pe > p)) {
                                paintL.setColor(0xff000000 | linecolor);
                                if (!thin) {
                                    canvas.drawRect(ps, CY, p, Y + h * 3, paintL);
                                    canvas.drawRect(ps, Y + h * 6, p, CY2, paintL);
                                } else {
                                    canvas.drawRect(ps, Y + h * 3, p, Y + h * 6, paintL);
                                }

                                paintL.setColor(0xff000000 | statuscolor);
                                canvas.drawRect(p, Y + h * 4, pe, Y + h * 5, paintL);
                            } else if (pe <= p) {
                                paintL.setColor(0xff000000 | linecolor);
                                if (!thin) {
                                    canvas.drawRect(ps, CY, pe, Y + h * 3, paintL);
                                    canvas.drawRect(ps, Y + h * 6, pe, CY2, paintL);
                                } else {
                                    canvas.drawRect(ps, Y + h * 3, pe, Y + h * 6, paintL);
                                }
                            } else if (ps >= p) {
                                paintL.setColor(0xff000000 | statuscolor);
                                canvas.drawRect(ps, Y + h * 4, pe, Y + h * 5, paintL);
                            }
                        }
                    } else {
                        // Without segments, the unread rule runs from p - h (or from the left edge
                        // when that is not past RT) to right + 1, and the read bands are then
                        // drawn from the left edge to p.
                        paintL.setColor(0xff000000 | statuscolor);
                        int ps = p - h;
                        canvas.drawRect(ps > RT ? ps : left, Y + h * 4, right + 1, Y + h * 5, paintL);

                        paintL.setColor(0xff000000 | linecolor);
                        if (!thin) {
                            canvas.drawRect(left, CY, p, Y + h * 3, paintL);
                            canvas.drawRect(left, Y + h * 6, p, CY2, paintL);
                        } else {
                            canvas.drawRect(left, Y + h * 3, p, Y + h * 6, paintL);
                        }
                    }

                    // Battery marker colour: the menu text colour, or opaque red on devAll0.
                    if (device.deviceType != finit.DEVICE_TYPE.devAll0) {
                        paintL.setColor(mainApp.pref.getMenuTextColor());
                    } else {
                        paintL.setColor(0xffff0000);
                    }

                    // The marker sits at the battery level as a share of the bar width; for
                    // example, 80% with RT 48 and width 1000 gives 849. Onyx devices get a wider
                    // marker spanning the full outer bands, others a narrower one over rows 3 to
                    // 6. Invalid battery readings draw no marker.
                    if (device.supportBattery && (mainApp.pref.options.progressLineParam & TPref.PROGRESS_LINE_PARAM_BATTERY_DISABLE) == 0) {
                        int battery = device.getBatteryLevel();
                        int level = battery & 0xff;

                        if (level <= 100 && battery < 0xf000) {
                            int p2 = (int) (RT + (float) level / 100.0 * areaWidth + 1.0);

                            if (device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
                                canvas.drawRect(p2 - h * 3, CY - 1, p2 + h2, CY2 + 1, paintL);
                            } else {
                                canvas.drawRect(p2 - h2, Y + h * 3 - 1, p2 + h2, Y + h * 6 + 1, paintL);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Prints the stack trace and returns without rethrowing.
            e.printStackTrace();
        }
    }


    /**
     * Width is the spec size, and height comes from preferences through measureHeight, which also
     * refreshes the layout fields onDraw depends on.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * Each layout request also asks the device layer to repaint.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();

        mainApp.device.repaint();
    }

    /**
     * Same setup as the other constructors.
     */
    public TStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TStatusView(Context context) {
        super(context);
        init();
    }

    /**
     * Relayout only on a real change, so the height is measured again for the new kind.
     */
    public void setKind(EKIND newkind) {
        if (kind != newkind) {
            kind = newkind;
            requestLayout();
        }
    }

    /**
     * Invalidates only while visible; a hidden view uses the new value when it next draws.
     */
    public void setTransparent(boolean value) {
        if (trasparent != value) {
            trasparent = value;

            if (getVisibility() == View.VISIBLE) {
                invalidate();
            }
        }
    }

    /**
     * True when the last press was above a bottom strip of 6 dp and more than 12 dp from each
     * side. For example, dpi 2, height 60 and width 1080 need Y < 48 and 24 < X < 1056.
     */
    public boolean tapCorrect() {
        float h = (float) getHeight() - mainApp.dpiMultiplier * 12 / 2;

        return startTapY < h && startTapX > mainApp.dpiMultiplier * 12 && startTapX < getWidth() - mainApp.dpiMultiplier * 12;
    }
}
