package com.obrovex.utils;

import android.util.Log;

/**
 * Application log. Important messages (flag set) go out as errors so they stand out in logcat.
 */
public final class MainLog {

    private MainLog() {
    }

    public static void logMessage(String tag, String msg, boolean flag) {
        String t = "ALRX." + tag;
        String m = msg == null ? "null" : msg;
        if (flag)
            Log.e(t, m);
        else
            Log.i(t, m);
    }
}
