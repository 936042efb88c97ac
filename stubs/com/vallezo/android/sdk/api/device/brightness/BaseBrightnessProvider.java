// Stand-in for the e-ink device maker's SDK class
// com.vallezo.android.sdk.api.device.brightness.BaseBrightnessProvider: one light channel as an
// index from 0 to getMaxIndex().
package com.vallezo.android.sdk.api.device.brightness;

public class BaseBrightnessProvider {
    private final int maxIndex;
    private int index = 0;

    public BaseBrightnessProvider(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public int getIndex() {
        return index;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setIndex(int value) {
        index = Math.max(0, Math.min(maxIndex, value));
    }
}
