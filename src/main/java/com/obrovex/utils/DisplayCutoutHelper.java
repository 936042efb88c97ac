/*
 * Writes a display-cutout layout mode into window layout parameters, changing them in place.
 */
package com.obrovex.utils;

import android.view.WindowManager;

public abstract class DisplayCutoutHelper {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
