package com.obrovex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.annotation.RequiresApi;

public class APIWrap31 {

    /**
     * Shows the status bar over the full screen page for a moment; it hides again by itself.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void actionShowStatusInFullscreen(Activity activity) {
        WindowInsetsController c = activity.getWindow().getInsetsController();
        if (c != null) {
            c.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            c.show(WindowInsets.Type.statusBars());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void actionSetFullScreen(Activity activity, boolean fullScreen) {
        activity.getWindow().setDecorFitsSystemWindows(!fullScreen);
        WindowInsetsController c = activity.getWindow().getInsetsController();
        if (c == null)
            return;
        if (fullScreen) {
            c.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            c.hide(WindowInsets.Type.systemBars());
        } else {
            c.show(WindowInsets.Type.systemBars());
        }
    }
}
