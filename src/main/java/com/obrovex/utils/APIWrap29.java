/*
 * Wraps API 29 calls. Night modes are passed straight to AppCompatDelegate, follow-system
 * included, unlike the API 28 helper. Foreground starts declare a service type, and
 * hiddenAPIEnabled calls HiddenApiBypass.
 */
package com.obrovex.utils;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.obrovex.mainApp;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

public class APIWrap29 {

    /**
     * FOLLOW_SYSTEM is passed through unchanged, so AppCompat keeps tracking the system setting.
     */
    public static void setDefaultNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static void setLocalNightMode(AppCompatActivity activity, int mode) {
        activity.getDelegate().setLocalNightMode(mode);
    }


    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void hiddenAPIEnabled() {
        // HiddenApiBypass treats the argument as a signature prefix, and an empty prefix matches
        // every class.
        HiddenApiBypass.addHiddenApiExemptions("");
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void startForegroundLibraryNotify(Service service, int id, Notification notify) {
        service.startForeground(id, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void startForegroundTTSNotify(Service service, int id, Notification notify) {
        Log.e("TTSN", "startForegroundTTSNotify: " + id + "/" + notify.toString() + "/" + notify.actions);
        service.startForeground(id, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void startForegroundDownloadNotify(Service service, int id, Notification notify) {
        service.startForeground(id, notify, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean startForegroundService(Intent intent) {
        // Always returns true; errors from startForegroundService propagate as exceptions.
        mainApp.appInstance.startForegroundService(intent);
        return true;
    }


}
