package com.obrovex.ttsservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.obrovex.mainApp;

/**
 * Receives the media buttons while reading aloud and hands the key to TTSService, whose
 * onStartCommand maps it to a command. With no reading running the key is left alone.
 */
public class TTSMediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
            return;

        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null || !mainApp.device.isTTSServiceRunning())
            return;

        Intent service = new Intent(context, TTSService.class);
        service.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        try {
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
