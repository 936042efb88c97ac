// Stand-in for the e-ink device maker's SDK type com.vallezo.android.sdk.api.device.epd.UpdateOption:
// the refresh mode of the e-ink panel (plain, or fast for scrolling).
package com.vallezo.android.sdk.api.device.epd;

public enum UpdateOption {
    NORMAL,
    FAST
}
