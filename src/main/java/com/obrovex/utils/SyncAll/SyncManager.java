/*
 * Serializes sync reads and writes through a state machine guarded by a lock. `requestOperation`
 * grants or denies each requested step according to the current state. A read runs command, start,
 * then outcome; a write runs command, start, then ok or error; each outcome returns the state to
 * `wait`. The class also holds back repeated writes of the same position, issues the goto-sync
 * command on the UI thread when a read finds a new position, and registers a connectivity
 * broadcast receiver.
 */
package com.obrovex.utils.SyncAll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;

public class SyncManager {

    /**
     * A value of -1 means no position. The method returns false when there is no active main
     * activity or something throws. A true result means the jump was run or posted to the UI
     * thread, not that it has finished.
     */
    public static boolean gotoNewPosition(final int newpos) {
        if (newpos != -1) try {
            final TMainActivity ma = mainApp.mainActivity;
            if (ma == null || !ma.isActive) return false;

            // On the main thread the jump runs at once. Other threads post it with
            // `runOnUiThread`.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                openGoto(ma, newpos);
            } else {
                ma.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openGoto(ma, newpos);
                    }
                });
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    private static void openGoto(TMainActivity ma, int newPos) {
        // Any open base dialog is cleared before the goto command runs.
        if (mainApp.getBaseDialog() != null) ma.clearActiveDialog();
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_goto_sync, newPos);
    }
    
    public enum STATE {
        wait,
        net_read_command, net_read_command_resetfornew, net_read_start, net_read_no_new, net_read_goto_new, net_read_error,
        net_write_command, net_write_start, net_write_ok, net_write_error
    }

    public enum RESULT {
        access, denied, denied_but_not_error
    }

    /**
     * Monitor that makes every `requestOperation` call run one at a time for this manager.
     */
    private final String syncObject = "";
    private long lastWriteTime = 0;
    private long lastOperationTime = 0;
    /**
     * Starts at -100, so the first write request differs from the stored position unless that
     * position is itself -100.
     */
    private long lastWritePosition = -100;
    private STATE currentState = STATE.wait;

    private static final String TAG = "sync";
    public static boolean LOGSYNCSUPPORT = true;

    private static void log(String s, boolean err) {
        if (LOGSYNCSUPPORT) MainLog.logMessage(TAG, s, err);
    }

    private static void log(String s) {
        log(s, false);
    }

    /**
     * Returns `access` when the step is allowed and the state has moved. `book` and `nameBook` are
     * used only in log lines.
     */
    public RESULT requestOperation(STATE op, long value, String book, String nameBook) {
        synchronized (syncObject) {
            long timer = System.currentTimeMillis();

            RESULT res = RESULT.denied;

            STATE prev = currentState;

            switch (op) {
                case net_read_start:
                    if (currentState == STATE.net_read_command) {
                        currentState = STATE.net_read_start;
                        res = RESULT.access;
                    }
                    break;

                case net_read_command:
                    // A read requested during a write is `denied_but_not_error`. Any other state
                    // besides `wait` gives plain `denied`.
                    switch (currentState) {
                        case net_write_command:
                        case net_write_start:
                        case net_write_ok:
                        case net_write_error:
                            res = RESULT.denied_but_not_error;
                            break;
                        default:
                            break;
                    }

                    // From `wait`, control falls through to the reset case below and starts the
                    // read.
                    if (currentState != STATE.wait) {
                        break;
                    }

                case net_read_command_resetfornew:
                    // Reached for `resetfornew` from any state, which overrides a read or write
                    // already under way.
                    currentState = STATE.net_read_command;
                    res = RESULT.access;
                    break;

                case net_write_error:
                    // Clearing the timer lets a failed write be retried at once. Control then
                    // falls through and returns the state to `wait`.
                    lastWriteTime = 0;

                case net_read_no_new:
                case net_read_error:
                case net_write_ok:
                    currentState = STATE.wait;
                    res = RESULT.access;
                    break;

                case net_read_goto_new:
                    // The jump happens only straight after a granted `net_read_start`. The state
                    // returns to `wait` either way, and `value` is narrowed to int for the jump.
                    if (prev == STATE.net_read_start && value != -1) {
                        gotoNewPosition((int) value);
                        res = RESULT.access;
                    }

                    currentState = STATE.wait;
                    break;


                case net_write_command:
                    if (currentState == STATE.wait) {
                        // the same position is not written again within a minute
                        if (value != lastWritePosition || (timer - lastWriteTime) >= 60000) {
                            lastWriteTime = timer;
                            lastWritePosition = value;

                            currentState = STATE.net_write_command;
                            res = RESULT.access;
                        } else res = RESULT.denied_but_not_error;
                    }
                    break;

                case net_write_start:
                    if (currentState == STATE.net_write_command) {
                        currentState = STATE.net_write_start;
                        res = RESULT.access;
                    }
                    break;
            }

            // Every request is logged with its verdict. Denials also log the previous and current
            // state.
            log("action: " + op.toString() + (res == RESULT.access ? " ok " : " error ") + (book != null ? ("(" + book + ") ") : ' '));

            if (res != RESULT.access) {
                log("prev: " + prev.toString(), true);
                log("state: " + currentState.toString());
            } else {
                switch (op) {
                    case net_read_command_resetfornew:
                    case net_read_command:
                    case net_write_command:
                        log("book: " + nameBook);
                        break;
                }
            }

            return res;
        }
    }

    private static final boolean USE_NETWORK_RECEIVER = true;
    private BroadcastReceiver mNetworkReceiver = null;

    /**
     * Registers at most one receiver. A repeat call while one is held does nothing.
     */
    public void regReceiver1(Context context) {
        if (USE_NETWORK_RECEIVER && mNetworkReceiver == null && context != null) {
            log("regReceiver1");
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mNetworkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(mNetworkReceiver, intentFilter);
        }
    }

    public void unregReceiver1(Context context) {
        if (USE_NETWORK_RECEIVER) {
            // `stop` is called whenever a receiver is held. Unregistering and releasing it also
            // need a non-null context.
            if (mNetworkReceiver != null) ((NetworkChangeReceiver) mNetworkReceiver).stop(context);
            if (mNetworkReceiver != null && context != null) {
                log("unregReceiver1");
                context.unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            }
        }
    }

}
