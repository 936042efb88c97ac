package com.obrovex.viscomp.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Caption laid over a cover: a translucent band in the inverse of the text colour keeps the
 * text readable on any picture.
 */
public class ColorFilterTextView extends AppCompatTextView {

    public ColorFilterTextView(Context context) {
        super(context);
    }

    public ColorFilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getText().length() > 0) {
            int c = getCurrentTextColor();
            canvas.drawColor(Color.argb(0xa0, 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c)));
        }
        super.onDraw(canvas);
    }
}
