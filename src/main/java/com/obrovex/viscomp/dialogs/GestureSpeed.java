package com.obrovex.viscomp.dialogs;

/**
 * Vertical speed of a finger, in pixels per second, from the moves of the last SPAN ms before the
 * latest one. Positive when the finger goes up (the text scrolls forward), negative when it goes
 * down; never more than four screen heights a second either way.
 */
public class GestureSpeed {
    private static final int SPAN = 100;
    private static final int MAX = 16;

    private final int[] ys = new int[MAX];
    private final long[] times = new long[MAX];
    private int count = 0;
    private int last = -1;
    private boolean up = false;

    public void reset(int y, long time) {
        count = 0;
        last = -1;
        up = false;
        addData(y, time, false);
    }

    public void addData(int y, long time, boolean isUp) {
        if (up)
            return;
        last = (last + 1) % MAX;
        ys[last] = y;
        times[last] = time;
        if (count < MAX) count++;
        up = isUp;
    }

    public int getSpeed(int parentHeight) {
        if (count < 2)
            return 0;
        int first = last;
        for (int i = 1; i < count; i++) {
            int j = (last - i + MAX) % MAX;
            if (times[last] - times[j] > SPAN)
                break;
            first = j;
        }
        long dt = times[last] - times[first];
        if (dt <= 0)
            return 0;
        long speed = (ys[first] - ys[last]) * 1000L / dt;
        long max = 4L * parentHeight;
        if (speed > max) speed = max;
        if (speed < -max) speed = -max;
        return (int) speed;
    }
}
