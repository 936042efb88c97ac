/*
 * A LinearLayout that makes itself clickable in each constructor, so press states and click
 * listeners act on the whole row whether it is built in code or inflated from XML.
 */
package com.obrovex.viscomp.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of a popup menu: the whole row takes the tap.
 */
public class ClicableLinerLayout extends LinearLayout {

    public ClicableLinerLayout(Context context) {
        super(context);
        setClickable(true);
    }

    public ClicableLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public ClicableLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }
}
