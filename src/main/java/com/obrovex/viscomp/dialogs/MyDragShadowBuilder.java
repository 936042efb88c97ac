package com.obrovex.viscomp.dialogs;

import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow of a row that stays under the finger at the point where the row was touched.
 */
public class MyDragShadowBuilder extends View.DragShadowBuilder {
    private final int touchX;
    private final int touchY;

    public MyDragShadowBuilder(View view, int touchX, int touchY) {
        super(view);
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        outShadowTouchPoint.set(Math.max(0, Math.min(touchX, outShadowSize.x)), Math.max(0, Math.min(touchY, outShadowSize.y)));
    }
}
