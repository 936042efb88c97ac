// Stand-in for the e-ink device maker's SDK class com.vallezo.android.sdk.device.Device:
// a plain device with the phone's own storage, no removable card, no A2 (fast) refresh and no
// power timeouts of its own (0).
package com.vallezo.android.sdk.device;

import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Device {
    private static final Device current = new Device();

    private int powerOffTimeout = 0;
    private int standbyTimeout = 0;

    public static Device currentDevice() {
        return current;
    }

    public int getPowerOffTimeout() {
        return powerOffTimeout;
    }

    public int getStandbyTimeout() {
        return standbyTimeout;
    }

    public File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public File getRemovableSDCardDirectory() {
        return null;
    }

    public List<File> getRemovableSDCardDirs() {
        return new ArrayList<>();
    }

    /** A plain panel has no fast (A2) mode: the view keeps its normal refresh. */
    public void enableA2ForSpecificView(View view) {
    }

    public void disableA2ForSpecificView(View view) {
    }
}
