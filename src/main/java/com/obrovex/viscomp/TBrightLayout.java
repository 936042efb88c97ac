/*
 * Root LinearLayout that can darken its whole content with a translucent black overlay and, on API
 * 35 and later, pads itself to keep content clear of system bars and the display cutout. The most
 * recently constructed instance is kept in a static field, so the static setLevel can repaint it
 * and getForRepaint can hand it out. The overlay is drawn after the children in dispatchDraw, and
 * both setting and drawing it apply only when the device type is devAll0.
 */
package com.obrovex.viscomp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.obrovex.mainApp;
import com.obrovex.utils.finit;

public class TBrightLayout extends LinearLayout {

    /**
     * Caps the overlay opacity: 72 × 2.56 = 184.32, which truncates to alpha 184 of 255, so
     * content never becomes fully black.
     */
    public final static int MAX_SHADOW_LEVEL = 72;

    /**
     * Each constructor overwrites this, so only the last layout built receives repaints from
     * setLevel.
     */
    private static TBrightLayout ourInstance;

    public static View getForRepaint () {
        return ourInstance;
    }

    private static int shadowLevel;
    public static int getLevel() {
        return shadowLevel;
    }
    /**
     * Ignored unless the device type is devAll0; otherwise the value is clamped to 0..72 before it
     * is stored.
     */
    public static void setLevel(int newValue) {
        if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) {
            return;
        }

        if (newValue > MAX_SHADOW_LEVEL) newValue = MAX_SHADOW_LEVEL;
        if (newValue < 0) newValue = 0;

        // Invalidates only when the stored level actually changes, so repeated calls with the same
        // value cause no redraw.
        if (shadowLevel != newValue) {
            shadowLevel = newValue;
            try {
                if (ourInstance != null) {
                    ourInstance.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
            // The level becomes the alpha byte of an otherwise black color, drawn over the
            // children; for example, level 50 gives (int) 128.0 = 128, that is 0x80000000, roughly
            // half-dark. Level 0 draws nothing.
            if (shadowLevel > 0)
                canvas.drawColor(((int) (shadowLevel * 2.56)) << 24);
        }
    }

    public TBrightLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ourInstance = this;
        init();
    }

    public TBrightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ourInstance = this;
        init();
    }

    public TBrightLayout(Context context) {
        super(context);
        ourInstance = this;
        init();
    }

    public void init() {
        // devOnyxOld devices get a software layer for this view.
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // From API 35 the layout handles insets itself through this listener.
        if (Build.VERSION.SDK_INT >= 35) {
            setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {

                    // Padding stays zero unless useNotch or isFullScreen is 0; in that case each
                    // side takes the larger of the system-bar and cutout inset, for example a
                    // status bar top of 60 and a cutout top of 80 give top padding 80.
                    int top = 0;
                    int left = 0;
                    int bottom = 0;
                    int right = 0;

                    // если нужен virtual keyboard на full screen то изменить

                    if (mainApp.pref.options.useNotch == 0 || mainApp.pref.screen.isFullScreen == 0) {
                        Insets stats = insets.getInsets(WindowInsets.Type.systemBars());
                        if (stats != null) {
                            top = stats.top;
                            left = stats.left;
                            bottom = stats.bottom;
                            right = stats.right;
                        }

                        Insets nots = insets.getInsets(WindowInsets.Type.displayCutout());
                        if (nots != null) {
                            top = Math.max(top, nots.top);
                            left = Math.max(left, nots.left);
                            bottom = Math.max(bottom, nots.bottom);
                            right = Math.max(right, nots.right);
                        }
                    }

                    // The insets are returned unchanged, so child views still receive them after
                    // this padding is set.
                    setPadding(left, top, right, bottom);
                    return insets;
                }
            });
        }
    }
}
