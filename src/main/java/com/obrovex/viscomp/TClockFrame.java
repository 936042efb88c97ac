package com.obrovex.viscomp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of the clock corner in the main layouts (the clock itself is drawn by TStatusView). */
public class TClockFrame extends FrameLayout {
    public TClockFrame(Context context) {
        super(context);
    }

    public TClockFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TClockFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
