package com.obrovex.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obrovex.mainApp;

/**
 * Told by the system chooser which target was picked for shared text; it is remembered so the
 * next "share to last" goes straight there.
 */
public class ShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName cn = intent == null ? null : (ComponentName) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (cn != null) {
            mainApp.pref.intopt.lastTextReceiverClass1 = cn.flattenToString();
            mainApp.pref.intopt.lastTextReceiverAction = Intent.ACTION_SEND;
        }
    }
}
