/*
 * Applies display-cutout and night-mode settings. The follow-system night mode is turned into an
 * explicit yes or no from the current configuration before it reaches AppCompatDelegate.
 */
package com.obrovex.utils;

import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.obrovex.mainApp;

public class APIWrap28 {
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void setCutOffScreen(AppCompatActivity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

        // useNotch 0 keeps the default cutout mode; any other value lets content extend into
        // short-edge cutouts.
        layoutParams.layoutInDisplayCutoutMode = mainApp.pref.options.useNotch == 0 ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        activity.getWindow().setAttributes(layoutParams);
    }

    public static void setDefaultNightMode(int mode) {
        // FOLLOW_SYSTEM is replaced by a fixed YES or NO read at call time, so later system theme
        // changes are not followed automatically.
        if (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            mode = isUINight() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static void setLocalNightMode(AppCompatActivity activity, int mode) {
        if (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            mode = isUINight() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
        }
        activity.getDelegate().setLocalNightMode(mode);
    }

    /**
     * Tests the night bits of the application's current uiMode. Any exception is logged and
     * treated as day.
     */
    public static boolean isUINight() {
        try {
            return (mainApp.appInstance.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
