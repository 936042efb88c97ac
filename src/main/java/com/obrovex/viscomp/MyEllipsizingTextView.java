package com.obrovex.viscomp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** Header text of the lists: several lines at most, cut with an ellipsis at the end. */
public class MyEllipsizingTextView extends TextView {
    public MyEllipsizingTextView(Context context) {
        this(context, null);
    }

    public MyEllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyEllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
