package com.obrovex.viscomp.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Switch of the option rows and popups; the settings code finds it as an android.widget.Switch.
 */
public class SwitchPlus extends Switch {

    public SwitchPlus(Context context) {
        super(context);
    }

    public SwitchPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
