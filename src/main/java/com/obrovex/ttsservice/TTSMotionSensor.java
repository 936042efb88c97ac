/*
 * Watches the accelerometer and reports sudden movement to an IMotionEvent listener. register
 * looks up the sensor through the application instance and seeds lastValues with 1000 on every
 * axis, so the first reading gives zero deltas. It then subscribes this object and stores the
 * listener. onSensorChanged compares each reading with the previous one and calls motionDetect
 * when any axis moves more than MOTION_STEP. unregister removes the subscription and clears the
 * listener.
 */
package com.obrovex.ttsservice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;

public class TTSMotionSensor implements SensorEventListener {
    /**
     * Per-axis change threshold in sensor units. Because the field is static, all instances share
     * it, and register overwrites it whenever given a positive value.
     */
    public static double MOTION_STEP = 0.75;

    public String TAG = "Motion";

    void log(String el) {
        writeLog(el, false);
    }

    void writeLog(String el, boolean forse) {
        MainLog.logMessage( TAG, el, forse);
    }

    /**
     * Absolute change on each axis between the current and previous reading; it is reused on every
     * event.
     */
    private final double[] delta = new double[3];
    /**
     * Previous reading. The value 1000 on all three axes is the sentinel set by register.
     */
    private final double[] lastValues = new double[3];

    private IMotionEvent listener = null;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent se) {

        // 1000 on every axis marks that no previous reading exists yet
        if (lastValues[0] == 1000 && lastValues[1] == 1000 && lastValues[2] == 1000) {
            delta[0] = 0.0;
            delta[1] = 0.0;
            delta[2] = 0.0;
        } else {
            // For example, a previous x of 0.2 and a new x of 1.1 give a delta of 0.9, which
            // exceeds the default 0.75.
            delta[0] = Math.abs(se.values[0] - lastValues[0]);
            delta[1] = Math.abs(se.values[1] - lastValues[1]);
            delta[2] = Math.abs(se.values[2] - lastValues[2]);
        }
        if (delta[0]  > MOTION_STEP || delta[1] > MOTION_STEP || delta[2] > MOTION_STEP) {
            // Logs the deltas as hundredths truncated to int, so 0.9/0.1/0.05 becomes "90/10/5";
            // true is passed as the force flag.
            writeLog(Integer.toString((int) (delta[0] * 100)) + "/" + Integer.toString((int) (delta[1] * 100)) + "/" + Integer.toString((int) (delta[2] * 100)), true);
            if (listener != null) {
                // Passes the largest single-axis change, which is 0.9 in the example above.
                listener.motionDetect(Math.max(delta[0], Math.max(delta[1], delta[2])));
            }
        }


        // Stored after the check, so the next event compares against this reading, including the
        // first one after the sentinel.
        lastValues[0] = se.values[0];
        lastValues[1] = se.values[1];
        lastValues[2] = se.values[2];
    }

    /**
     * Returns false when listener is null or the sensor manager or accelerometer is missing;
     * otherwise it returns the registerListener result. The listener is stored whenever an
     * accelerometer exists, even if registerListener returns false. A positive additionOptions
     * replaces MOTION_STEP whether or not registration succeeded.
     */
    public boolean register(IMotionEvent listener, double additionOptions) {

        boolean result = false;

        if (listener != null) {
            log("reg");
            SensorManager mSensorManager =
                    (SensorManager) mainApp.appInstance.getSystemService(Context.SENSOR_SERVICE);

            if (mSensorManager != null) {
                Sensor mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                if (mAccelerometer != null) {
                    lastValues[0] = 1000;
                    lastValues[1] = 1000;
                    lastValues[2] = 1000;

                    result = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

                    this.listener = listener;
                }
            }
        }

        if (additionOptions > 0) {
            TTSMotionSensor.MOTION_STEP = additionOptions;
        }

        return result;
    }

    /**
     * Only touches the sensor manager when a listener is stored, so a second call, or a call
     * before register, just clears the field.
     */
    public void unregister() {
        if (listener != null) {
            log("unreg");

            SensorManager mSensorManager =
                    (SensorManager) mainApp.appInstance.getSystemService(Context.SENSOR_SERVICE);

            mSensorManager.unregisterListener(this);
        }
        listener = null;
    }

}
