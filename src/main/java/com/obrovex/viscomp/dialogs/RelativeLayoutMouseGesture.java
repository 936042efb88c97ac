/*
 * Turns raw MotionEvents into calls on a TMouseForDialog. A finger going down starts tracking that
 * pointer, a finger lifting ends it, a move updates every pointer, and a cancel clears the
 * tracker. initReceiver must run before touches arrive, since it gives the tracker its receiver
 * and this view as parent.
 */
package com.obrovex.viscomp.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Panel that hands every touch to a TMouseForDialog, which reports gestures to the receiver.
 */
public class RelativeLayoutMouseGesture extends RelativeLayout {

    private final TMouseForDialog mouse = new TMouseForDialog();

    public RelativeLayoutMouseGesture(Context context) {
        super(context);
    }

    public RelativeLayoutMouseGesture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutMouseGesture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initReceiver(IMouseForDialog receiver, boolean needSelectText) {
        mouse.setMouseReceiver(receiver, needSelectText);
        mouse.setParent(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action index names the finger that went down or up; a MOVE event carries all
        // pointers, so that branch walks them instead.
        final int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The panel width and the number of fingers now down are passed along with the
                // start point.
                mouse.startMouse(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index), getWidth(), event.getPointerCount());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mouse.endMouse(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++)
                    mouse.setXYMouse(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                break;
            case MotionEvent.ACTION_CANCEL:
                mouse.clear();
                break;
        }
        // Returning true for every event, including the first DOWN, claims the gesture, so the
        // later MOVE and UP events are delivered to this view.
        return true;
    }
}
