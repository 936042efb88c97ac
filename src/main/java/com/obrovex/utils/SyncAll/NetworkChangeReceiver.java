/*
 * Polls on the main thread after connectivity broadcasts until the network is usable, then
 * unregisters the receiver through mainApp and asks the app to read the sync position. onReceive
 * starts polling unless the broadcast reports a disconnected network. syncReaderRun reposts itself
 * every WAIT_AFTER_RECEIVE ms for up to MAX_CALLBACK attempts. startCallback clears pending runs
 * and resets the counter through stopCallback, so each new broadcast restarts the count.
 */
package com.obrovex.utils.SyncAll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public void start(Context context) {}
    public void stop(Context context)  {
        stopCallback();
    }

    /**
     * With 30 attempts 700 ms apart, polling gives up after about 21 seconds without a network.
     */
    private static int MAX_CALLBACK = 30;
    private static int WAIT_AFTER_RECEIVE = 700;

    private static final String TAG = "syncncm";
    public static boolean LOGSYNCSUPPORT = true;
    private static void log(String message) {
        log(message, false);
    }

    private static void log(String message, boolean is_error) {
        if (!LOGSYNCSUPPORT) return;
        MainLog.logMessage(TAG, message, is_error);
    }

    private int cntCallback = 0;
    /**
     * Bound to the main looper, so every poll runs on the main thread.
     */
    private static Handler networkHandler = new Handler(Looper.getMainLooper());

    private Runnable syncReaderRun = new Runnable() {
        @Override
        public void run() {

            // Clears any other pending copy first so at most one poll stays queued.
            networkHandler.removeCallbacks(syncReaderRun);

            if (TCustomDevice.isNetworkAvailable()) {
                log("network available");

                mainApp.unregisterNetworkReceiver1(mainApp.mainActivity);

                mainApp.commands.commandSystem(finit.ECOMMANDS.command_read_syncposition, 3);
            } else {
                log("network unavailable " + cntCallback);
                cntCallback++;
                if (cntCallback < MAX_CALLBACK)
                    networkHandler.postDelayed(syncReaderRun, WAIT_AFTER_RECEIVE);
            }

        }
    };

    private void startCallback() {
        stopCallback();
        log("startCallback");
        networkHandler.postDelayed(syncReaderRun, WAIT_AFTER_RECEIVE);
    }

    private void stopCallback() {
        log("stopCallback");

        cntCallback = 0;
        networkHandler.removeCallbacks(syncReaderRun);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        log("onReceive");

        // Stays true when the broadcast carries no network info, so polling still starts; only an
        // explicit disconnected state skips it.
        boolean succ = true;

        if (intent != null) {
            try {
                NetworkInfo activeNetwork = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (activeNetwork != null) {
                    succ = activeNetwork.isConnected();
                    log(activeNetwork.toString());
                }
            } catch (NullPointerException n) {
                n.printStackTrace();
            }
        }
        if (succ) startCallback();
    }

}
