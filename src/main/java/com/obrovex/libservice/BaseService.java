/*
 * Base class for the app's background services, providing a shared log tag, lifecycle logging and
 * optional wake-lock handling. onCreate stores the instance and calls the onServiceCreated hook
 * before logging, and setWakeLock and clearWakeLock manage one wake lock held in a field.
 */
package com.obrovex.libservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;

public abstract class BaseService extends Service {
    public String TAG;

    Service service;
    long startTime;
    long stopTime;

    volatile boolean running = false;

    PowerManager.WakeLock wakeLock = null;

    public Service serviceInstance = this;

    public void clearWakeLock() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
                log("WAKELOCKTTS OFF");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        wakeLock = null;
    }


    /**
     * Logs without forcing, by passing false to the two-argument overload.
     */
    public void log(String message) {
        log(message, false);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        log("Bind");
        // Returning null means clients cannot bind to the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        service = this;
        // Subclasses get this hook after the base setup and before the "Create" log entry.
        onServiceCreated();
        log("Create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        log("Destroy");
    }

    void onServiceCreated() {

    }

    public void setWakeLock() {
        // Returning early keeps repeated calls from acquiring a second lock.
        if (wakeLock != null) return;

        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The old Onyx device profile gets a full wake lock, and all other devices get a
            // partial one. Either way the lock tag is the package name, '#' and TAG.
            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old)) {
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getPackageName() + '#' + TAG);
            } else {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + '#' + TAG);
            }

            if (wakeLock != null) {
                wakeLock.acquire();
                log("WAKELOCKTTS ON");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the field is reset, so a later call can try again.
            wakeLock = null;
        }
    }


    public void log(String message, boolean force) {
        // All logging goes through MainLog under this service's TAG, which the subclass has to
        // set.
        MainLog.logMessage(TAG, message, force);
    }
}
