// Stand-in for the e-ink device maker's SDK class
// com.vallezo.android.sdk.api.device.brightness.BrightnessController: one provider per light type.
package com.vallezo.android.sdk.api.device.brightness;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BrightnessController {
    private static final int MAX_INDEX = 32;
    private static final Map<Integer, BaseBrightnessProvider> providers = new HashMap<>();

    public static synchronized BaseBrightnessProvider getBrightnessProvider(Context context, int type) {
        BaseBrightnessProvider p = providers.get(type);
        if (p == null) {
            p = new BaseBrightnessProvider(MAX_INDEX);
            providers.put(type, p);
        }
        return p;
    }
}
