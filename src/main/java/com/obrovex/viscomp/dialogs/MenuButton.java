/*
 * Shows an icon glyph from a bundled icon font. When the text-menu option is on and a hint is set,
 * it also draws that hint as a caption of one or two centred lines under the glyph. The paint
 * size, the caption baseline offsets and the top padding live in static fields shared by every
 * instance, and they are recomputed only when the dimension resources change. init fills them and
 * sets the padding, and onDraw places the caption with them. On old Onyx devices, disabled buttons
 * in day mode are drawn through TestOnyxGrayButtons, and on devices without touch a focused button
 * gets an accent frame.
 */
package com.obrovex.viscomp.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;

public class MenuButton extends AppCompatButton {
    /**
     * Shared by all instances and loaded by the first button whose load succeeds; it stays null if
     * both loaders fail, and the default typeface is kept.
     */
    static Typeface useFont = null;

    private final static boolean useSigned = true;

    /**
     * One paint for the caption and the focus frame of every button; onDraw sets its colour before
     * each use.
     */
    private static final Paint paint = new Paint();

    /**
     * Distances from the bottom edge up to the caption baselines, filled by initStatic only when
     * the text menu is on: item2_2_point is the lower line, item2_1_point the upper one.
     */
    private static int textHeightUp = 0;
    private static int textHeightDown = 0;
    private static int item1_point = 0;
    private static int item2_1_point = 0;
    private static int item2_2_point = 0;

    /**
     * Cached top padding, where 0 means recompute; the saved sizes below are the dimensions it was
     * computed for, and -1 makes the first comparison always differ.
     */
    private static int pTop = 0;
    private static int savedHeight = -1;
    private static int savedIconHeight = -1;
    private static int savedSignHeight = -1;

    private final StringBuilder sb = new StringBuilder();
    private final StringBuilder prepareWord = new StringBuilder();

    /**
     * Total width of the first count words with one gap between neighbours and none at the end,
     * e.g. widths 30 and 40 with gap 5 give 75; count 0 gives 0.
     */
    private int getWidthToLeft(int [] w_list, int count, int individ_padding) {
        int rval = 0;
        for (int i = 0; i < count; i++) {
            rval += w_list[i] + individ_padding;
        }
        if (count > 0)
            rval -= individ_padding;

        return rval;
    }

    /**
     * Same as getWidthToLeft but for the words from start to the end; a start at or past the
     * length gives 0.
     */
    private int getWidthToRight(int [] w_list, int start, int individ_padding) {
        int rval = 0;
        for (int i = start; i < w_list.length; i++) {
            rval += w_list[i] + individ_padding;
        }
        if (start < w_list.length)
            rval -= individ_padding;

        return rval;
    }

    public MenuButton(Context context) {
        super(context);
        init();
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // API 26 and up load the font through the view's resources; older versions, or a failure
        // there, fall back to ResourcesCompat with the application context.
        if (Build.VERSION.SDK_INT >= 26 && useFont == null) {
            try {
                useFont = getContext().getResources().getFont(R.font.materialiconsregular);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (useFont == null) {
            try {
                useFont = ResourcesCompat.getFont(mainApp.main_context, R.font.materialiconsregular);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (useFont != null)
            this.setTypeface(useFont,0);

        // Without a hint, or with the text menu off, the glyph is centred with no padding and the
        // hint becomes a tooltip instead of a caption.
        if (getHint() == null || !mainApp.pref.options.textMenu) {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            setPadding(0, 0, 0, 0);
            String s_out = (String) getHint();
            if (s_out != null)
                APIWrap.setTooltipTextForButton(this, s_out);
            return;
        }

        // Top gravity keeps the glyph at the top so the caption has room below it.
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        int ncheight = (int) mainApp.globalRes.getDimension(R.dimen.form_button_menu_height);
        int nciheight = (int) mainApp.globalRes.getDimension(R.dimen.icon_font_size);
        int ncsheight = (int) mainApp.globalRes.getDimension(R.dimen.icon_font_menu_textsign_size);
        // The Onyx addition here only changes the cache key; initStatic applies its own addition
        // to the caption size.
        switch (mainApp.device.deviceType) {
            case devOnyxOld:
                ncsheight += (mainApp.dpiMultiplier * 2);
                break;
            case devOnyxMono:
            case devOnyxColor:
                ncsheight += (mainApp.dpiMultiplier * 2);
                break;
            default:
                break;
        }

        // A change in any of the three dimensions clears pTop, so metrics are rebuilt for every
        // button created afterwards.
        if (ncheight != savedHeight || nciheight != savedIconHeight || ncsheight != savedSignHeight) {
            pTop = 0;
            savedHeight = ncheight;
            savedIconHeight = nciheight;
            savedSignHeight = ncsheight;
        }

        if (pTop == 0) {
            initStatic();

            Paint.FontMetricsInt lmetrix = new Paint.FontMetricsInt();
            // These metrics come from the button's own paint, which already carries the icon font
            // set above, so the typeface must be set before this point.
            getPaint().getFontMetricsInt(lmetrix);

            // Free space is the button height minus the glyph line, the lower caption offset and
            // the caption ascent; it is halved if positive, then clamped to between 2 and 10 times
            // dpiMultiplier. For example 100 − 48 − 20 − 16 gives 16, which halves to 8, while −4
            // is not halved and clamps to 2.
            pTop = ncheight - (-lmetrix.top + lmetrix.bottom) - item2_2_point - textHeightUp;
            if (pTop > 0) pTop = pTop >> 1;
            if (pTop < 2) pTop = 2;
            if (pTop > 10 * mainApp.dpiMultiplier) pTop = (int) (10 * mainApp.dpiMultiplier);
        }

        setPadding(0, pTop, 0, 0);
    }

    private static void initStatic() {
        float size_x1 = mainApp.globalRes.getDimension(R.dimen.icon_font_menu_textsign_size);

        float add_size = 0;
        // Old Onyx devices add 2 × dpiMultiplier to the caption size and mono or colour Onyx
        // devices add 3 ×; either way the addition is at least 3.
        switch (mainApp.device.deviceType) {
            case devOnyxOld:
                add_size += (mainApp.dpiMultiplier * 2);
                if (add_size < 3) add_size = 3;
                break;
            case devOnyxMono:
            case devOnyxColor:
                add_size += (mainApp.dpiMultiplier * 3);
                if (add_size < 3) add_size = 3;
                break;
            default:
                break;
        }

        float size_x = (size_x1 + add_size);
        paint.setTextSize(size_x);

        paint.setAntiAlias(true);
        paint.setTextScaleX(1);
        paint.setColor(mainApp.pref.getMenuTextColor());

        if (mainApp.pref.options.textMenu) {
            Paint.FontMetricsInt mstat = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(mstat);

            // top is negative above the baseline, so textHeightUp is the ascent plus leading. With
            // top −12, bottom 3, leading 0 and dpiMultiplier 1, the values are 3 and 12,
            // item2_2_point is 3+3=6 and item2_1_point is 18.
            textHeightDown = mstat.bottom;
            textHeightUp = 0 - mstat.top + mstat.leading;

            int dt = (int) (mainApp.dpiMultiplier * 3);

            item2_2_point = dt + textHeightDown;
            item2_1_point = item2_2_point + textHeightUp;
            item1_point = ((item2_1_point + item2_2_point) >> 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono) {
            super.onDraw(canvas);
        } else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            super.onDraw(canvas);
        } else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld) {
            // Only disabled buttons in day mode on old Onyx devices may be drawn into the canvas
            // from prepareBeforeDraw and copied back with prepareAfterDraw; if that fails, bit 24
            // of debugonyx is set.
            if (!isEnabled() && mainApp.pref.getIsDay()) {
                synchronized ("onyxSyncTestOnyxGrayButtons") {
                    if (TestOnyxGrayButtons.getNeedScan()) {
                        try {
                            Canvas cnvsl = TestOnyxGrayButtons.prepareBeforeDraw(canvas, this.getWidth(), this.getHeight());
                            super.onDraw(cnvsl);
                            TestOnyxGrayButtons.prepareAfterDraw(canvas);
                        } catch (Exception e) {
                            mainApp.pref.intopt.debugonyx |= 1 << 24;
                            e.printStackTrace();
                        }
                    } else {
                        super.onDraw(canvas);
                    }
                }
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }

        // Without touch, the focused enabled button is marked with a one-pixel-inset accent frame
        // on all four sides.
        if (!mainApp.device.supportTouch && isEnabled() && isFocused()) {
            paint.setColor(mainApp.pref.getMenuAccentColor());
            paint.setStrokeWidth(mainApp.dpiMultiplier);
            canvas.drawLine(0, 0, this.getWidth() - 1, 0, paint);
            canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight() - 1, paint);
            canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paint);
            canvas.drawLine(0, 0, 0, this.getHeight() - 1, paint);
        }

        // The caption area keeps a margin of 2 × dpiMultiplier on each side.
        int shift = (int) (2 * mainApp.dpiMultiplier);
        int left_width = this.getWidth() - shift * 2;
        int top_height = this.getHeight();

        String s_out = (String) getHint();

        if (s_out != null && mainApp.pref.options.textMenu) {

            if (mainApp.pref.options.dialogTextScaleX != 100) paint.setTextScaleX((float) mainApp.pref.options.dialogTextScaleX / 100);
            paint.setColor(isEnabled() ? mainApp.pref.getMenuTextColor() : mainApp.pref.getMenuDisableColor());

            // drop soft hyphens before measuring
            prepareWord.setLength(0);
            for (int i = 0; i < s_out.length(); i++)
                if (s_out.charAt(i) != '\u00ad')
                    prepareWord.append(s_out.charAt(i));
            int l1 = (int) paint.measureText(prepareWord.toString());

            // One line is used when the text fits and either fits in half the width or has no
            // space. For example, with a width of 100, a 60-wide text that contains a space goes
            // to two lines.
            if (l1 <= left_width && (l1 <= left_width / 2 || prepareWord.indexOf(" ") == -1)) {
                canvas.drawText(prepareWord.toString(), shift + (left_width - l1) / 2, top_height - item2_1_point, paint);
            } else {
                int sl = (int) paint.measureText(" ");
                String [] words = prepareWord.toString().split(" ");
                int [] w_list = new int [words.length];
                for (int i = 0; i < words.length; i++)
                    w_list[i] = (int) paint.measureText(words[i]);

                // a single over-wide word is split at its first soft hyphen
                if (words.length == 1 && w_list[0] > left_width) {
                    // The soft hyphen is searched for in the unfiltered hint; one in the last
                    // position is ignored so the second part is never empty.
                    int break_pos = -1;
                    for (int i = 0; i < s_out.length() - 1; i++)
                        if (s_out.charAt(i) == '\u00ad') {
                            break_pos = i;
                            break;
                        }
                    if (break_pos != -1) {
                        words = new String [2];
                        words[0] = s_out.substring(0, break_pos) + "-";
                        words[1] = s_out.substring(break_pos + 1);

                        w_list = new int [words.length];
                        for (int i = 0; i < words.length; i++)
                            w_list[i] = (int) paint.measureText(words[i]);
                    }
                }

                // Only a single word that is still too wide reaches this branch; it is drawn
                // unwrapped, left-aligned at the margin.
                if (words.length == 1) {
                    canvas.drawText(s_out, shift, top_height - item2_1_point, paint);
                } else if (words.length == 2) {
                    // Each of the two words gets its own line, centred if it fits and left-aligned
                    // otherwise.
                    if (w_list[0] <= left_width)
                        canvas.drawText(words[0], shift + (left_width - w_list[0]) / 2, top_height - item2_1_point, paint);
                    else
                        canvas.drawText(words[0], shift, top_height - item2_1_point, paint);
                    if (w_list[1] <= left_width)
                        canvas.drawText(words[1], shift + (left_width - w_list[1]) / 2, top_height - item2_2_point, paint);
                    else
                        canvas.drawText(words[1], shift, top_height - item2_2_point, paint);
                } else {
                    // Starting from all but the last word, the first line keeps dropping words
                    // until its width fits. Widths 30, 30, 30 with gap 5 and width 70 put two
                    // words (65) on top and one below. If even one word is too wide, the loop ends
                    // at 0 with widths still measured for a split at 1, which matches the forced
                    // value.
                    int split_word = words.length - 1;
                    int l_left = 0;
                    int l_right = 0;
                    for (; split_word > 0; split_word--) {
                        l_left = getWidthToLeft(w_list, split_word, sl);
                        l_right = getWidthToRight(w_list, split_word, sl);

                        if (l_left <= left_width) {
                            break;
                        }
                    }
                    if (split_word == 0) split_word = 1;

                    sb.setLength(0);
                    for (int i = 0; i < split_word; i++) {
                        sb.append(words[i]);
                        if (i != split_word - 1)sb.append(' ');
                    }
                    if (l_left <= left_width)
                        canvas.drawText(sb.toString(), shift + (left_width - l_left) / 2, top_height - item2_1_point, paint);
                    else
                        canvas.drawText(sb.toString(), shift, top_height - item2_1_point, paint);
                    sb.setLength(0);
                    for (int i = split_word; i < w_list.length; i++) {
                        sb.append(words[i]);
                        if (i != w_list.length - 1)sb.append(' ');
                    }
                    if (l_right <= left_width)
                        canvas.drawText(sb.toString(), shift + (left_width - l_right) / 2, top_height - item2_2_point, paint);
                    else
                        canvas.drawText(sb.toString(), shift, top_height - item2_2_point, paint);
                }

            }
        }

        // The same old-Onyx disabled day case is finished on the real canvas, whether or not a
        // scan was done.
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld && !isEnabled() && mainApp.pref.getIsDay()) {
            synchronized ("onyxSyncTestOnyxGrayButtons") {
                TestOnyxGrayButtons.clearOnyxColor(canvas);
            }
        }

    }

    /**
     * An exception from the long-click handling is swallowed and reported as handled.
     */
    @Override
    public boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (Exception e) {
            return true;
        }
    }

}
