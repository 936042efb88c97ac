// Stand-in for the e-ink device maker's SDK class com.vallezo.android.sdk.api.device.epd.EpdController:
// the panel state of a plain device, kept in memory (refresh mode of the app, regal support);
// a full refresh just redraws the view.
package com.vallezo.android.sdk.api.device.epd;

import android.view.View;

public class EpdController {
    private static UpdateOption appScopeUpdateOption = UpdateOption.NORMAL;
    private static boolean appRegal = false;

    public static boolean supportRegal() {
        return false;
    }

    public static UpdateOption getAppScopeUpdateOption() {
        return appScopeUpdateOption;
    }

    public static void setAppScopeUpdateOption(UpdateOption option) {
        appScopeUpdateOption = option == null ? UpdateOption.NORMAL : option;
    }

    public static boolean isAppRegal() {
        return appRegal;
    }

    public static void setAppRegal(boolean value) {
        appRegal = value;
    }

    /** A full (flashing) refresh of the view. */
    public static void repaintEveryThing(View view) {
        if (view != null)
            view.invalidate();
    }
}
