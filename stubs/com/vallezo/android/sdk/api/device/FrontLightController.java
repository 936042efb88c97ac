// Stand-in for the e-ink device maker's SDK class
// com.vallezo.android.sdk.api.device.FrontLightController: a front light kept in memory, one
// brightness per light type, moved along the device's list of light values.
package com.vallezo.android.sdk.api.device;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrontLightController {
    private static final Integer[] VALUES = {0, 5, 10, 20, 35, 50, 70, 100, 140, 200, 255};
    private static final Map<Integer, Integer> brightness = new HashMap<>();
    private static boolean lightOn = false;

    private static int get(int type) {
        Integer v = brightness.get(type);
        return v == null ? 0 : v;
    }

    private static boolean step(int type, int dir) {
        int cur = get(type);
        // index of the last list value not above the current brightness
        int i = 0;
        while (i < VALUES.length - 1 && VALUES[i + 1] <= cur) i++;
        int n = Math.max(0, Math.min(VALUES.length - 1, i + dir));
        brightness.put(type, VALUES[n]);
        lightOn = VALUES[n] > 0;
        return VALUES[n] != cur;
    }

    public static boolean increaseBrightness(Context context, int type) {
        return step(type, 1);
    }

    public static boolean decreaseBrightness(Context context, int type) {
        return step(type, -1);
    }

    public static int getBrightness(Context context) {
        return get(1);
    }

    public static List<Integer> getFrontLightValueList(Context context) {
        return new ArrayList<>(Arrays.asList(VALUES));
    }

    public static boolean setBrightness(Context context, int value) {
        brightness.put(1, value);
        lightOn = value > 0;
        return true;
    }

    public static boolean turnOn(Context context) {
        lightOn = true;
        return true;
    }

    public static boolean turnOff(Context context) {
        lightOn = false;
        return true;
    }

    public static boolean isLightOn(Context context) {
        return lightOn;
    }
}
