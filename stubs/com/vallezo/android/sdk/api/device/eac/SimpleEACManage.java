// Stand-in for the e-ink device maker's SDK class
// com.vallezo.android.sdk.api.device.eac.SimpleEACManage: the per-app display optimisation (EAC)
// switch, kept in memory per package.
package com.vallezo.android.sdk.api.device.eac;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class SimpleEACManage {
    private static final SimpleEACManage instance = new SimpleEACManage();
    private final Set<String> enabled = new HashSet<>();

    public static SimpleEACManage getInstance() {
        return instance;
    }

    public synchronized boolean isSupportEAC(String pkg) {
        return enabled.contains(pkg);
    }

    public synchronized void setSupportEAC(Context context, boolean value) {
        if (value)
            enabled.add(context.getPackageName());
        else
            enabled.remove(context.getPackageName());
    }
}
