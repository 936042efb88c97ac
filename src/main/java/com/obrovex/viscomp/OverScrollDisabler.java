package com.obrovex.viscomp;

import android.view.View;

/** Turns off the over-scroll glow of a scrolling view (callers walk the view tree themselves). */
public class OverScrollDisabler {
    public static void doItForMe(View view) {
        if (view != null)
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
