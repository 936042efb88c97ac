/*
 * A RelativeLayout with no behaviour of its own; each constructor only forwards to the parent, so
 * the layout can be built in code or inflated from XML, with or without a default style.
 */
package com.obrovex.viscomp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The main screen's full-size container (layout activity_main). */
public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
