// Stand-in for the e-ink device maker's SDK class com.vallezo.android.sdk.api.device.epd.EpdController:
// the panel of a plain device: the app's refresh mode kept in memory, no regal mode, and a full
// refresh just redraws the view.
package com.vallezo.android.sdk.api.device.epd;

import android.view.View;

public class EpdController {
    private static UpdateOption appScopeUpdateOption = UpdateOption.NORMAL;

    public static boolean supportRegal() {
        return false;
    }

    public static UpdateOption getAppScopeUpdateOption() {
        return appScopeUpdateOption;
    }

    public static void setAppScopeUpdateOption(UpdateOption option) {
        appScopeUpdateOption = option == null ? UpdateOption.NORMAL : option;
    }

    /** A plain panel has no regal mode (supportRegal), so there is nothing to switch. */
    public static void setAppRegal(boolean value) {
    }

    /** A full (flashing) refresh of the view. */
    public static void repaintEveryThing(View view) {
        if (view != null)
            view.postInvalidate();
    }
}
