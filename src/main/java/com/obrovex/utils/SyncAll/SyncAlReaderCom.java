/*
 * Synchronizes the current book's reading position with a remote web service over HTTP, keyed by
 * the user name and the sync checksum syncCRC. readPosition and writePosition first ask
 * mainApp.requestOperation for permission with a "command" state. If it is granted and a user is
 * set, each starts a thread that asks again with a "start" state, sends the request and reports
 * the outcome through a last requestOperation call. A "login incorrect" reply makes the thread
 * register the user with syncAddUser and repeat the request once. The bookmark, file-transfer and
 * connection overrides return null, ERROR or false.
 */
package com.obrovex.utils.SyncAll;

import android.util.Log;

import com.obrovex.alreaderext.R;
import com.obrovex.downloadservice.IDownloadUpdate;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;
import com.obrovex.utils.SyncAll.SyncManager.RESULT;
import com.obrovex.utils.SyncAll.SyncManager.STATE;
import com.obrovex.utils.TCustomDevice;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SyncAlReaderCom extends BaseSyncAll {
    /** The sync web service's host[:port]; the property sync.webservice.host (or a test) points it at this machine. */
    public static String host = System.getProperty("sync.webservice.host", "sync-server.example");

    public SyncAlReaderCom() {
        super(mainApp.pref.intopt.syncName, null);
        TAG = "sync_alreader";
    }

    @Override
    public ConnectionBase getConnection() {
        // No connection object is kept here; each request opens and disconnects its own
        // HttpURLConnection.
        return null;
    }

    @Override
    public DOWNLOADRESULT downloadBookmarks(File target) {
        // Callers get null here, not a DOWNLOADRESULT value.
        return null;
    }

    @Override
    public boolean readPosition(final boolean isauto, final boolean resetfornew) {
        // resetfornew only changes which command state is requested; the position argument is 0
        // and the text tells the handler whether the read is automatic or manual.
        final RESULT r = mainApp.requestOperation(resetfornew ? STATE.net_read_command_resetfornew : STATE.net_read_command,
                0, isauto ? "auto" : "manual", syncCRC);
        // The method returns true when a background read was started or the answer is
        // denied_but_not_error, and false in every other case.
        if (r == RESULT.access) {
            if (user != null && user.length() > 0) {
                log("sread user " + user);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        STATE state;
                        long newpos = 0;

                        // The state starts as net_read_error and changes only when a reply is
                        // parsed, so every failure path reports an error without setting it again.
                        state = STATE.net_read_error;

                        RESULT r = mainApp.requestOperation(STATE.net_read_start,
                                0, user, syncCRC);
                        // If the start is refused, the thread ends without reporting a final
                        // state.
                        if (r != RESULT.access)
                            return;

                        String result = null;
                        // A non-200 status sets 1 below, but the check after each request turns
                        // any non-zero outcome into 2. So the loop ends with 0 for a usable reply
                        // and 2 otherwise.
                        int error = 1;
                        // on "login incorrect" the user is registered and the request is repeated once
                        for (int i = 0; i < 2; i++) {
                            if (i == 1) {
                                // On the second pass the user is registered first; if registration
                                // fails, the request is not repeated.
                                if (!syncAddUser()) {
                                    error = 2;
                                    break;
                                }

                                try {
                                    // Waits a second after registering before sending the request
                                    // again.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            HttpURLConnection con = null;
                            try {
                                // The query carries o=get, the unencoded user, the literal p value
                                // "null", the URL-encoded checksum and the client name. The scheme
                                // follows networkUseHttps, and the request is a POST with an empty
                                // body and 10-second timeouts.
                                con = (HttpURLConnection) (new URL((mainApp.pref.intopt.networkUseHttps ? "https://" : "http://") + host + "/aldb/index2.php?" +
                                        "o=get&u=" + user + "&p=" + "null" +
                                        "&n=" + URLEncoder.encode(syncCRC, "UTF-8") +
                                        "&a=AlReaderX")).openConnection();
                                con.setRequestMethod("POST");
                                con.setRequestProperty("Content-length", "0");
                                con.setUseCaches(false);
                                con.setAllowUserInteraction(false);
                                con.setInstanceFollowRedirects(true);
                                con.setConnectTimeout(10000);
                                con.setReadTimeout(10000);
                                con.connect();
                                int status = con.getResponseCode();

                                error = status == 200 ? 0 : 1;
                                // The reply body is read even when the status is not 200, so it
                                // still reaches the final report.
                                result = mainApp.device.getConnectionResult(con);
                            } catch (Exception e) {
                                state = STATE.net_read_error;
                                e.printStackTrace();
                                error = 2;
                                Log.e("readsync", "except");
                                // This text stands in for the reply in the final requestOperation
                                // call.
                                result = "except connect";
                            } finally {
                                if (con != null) {
                                    try {
                                        // Errors from disconnect are swallowed so they cannot
                                        // replace the outcome already recorded.
                                        con.disconnect();
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            // A non-empty reply without "login incorrect" ends the loop. The same
                            // reply on the first pass leads to registration and a retry, and on
                            // the second pass it becomes error 2.
                            if (error == 0 && result != null && result.length() > 0) {
                                if (!result.contains("login incorrect"))
                                    break;
                                if (i == 1)
                                    error = 2;
                            } else {
                                error = 2;
                                break;
                            }
                        }

                        StringBuilder s = new StringBuilder();
                        // If the second attempt still says "login incorrect", error is 2: nothing
                        // is parsed and the state stays net_read_error.
                        if (error == 0 && !result.contains("login incorrect")) {
                            // The reply is expected to hold "!id!pos". For "ok!42!1350\n", pos1 is
                            // 2 and pos2 is 5, so the ID text is "42", and "1350" follows the last
                            // '!'.
                            int pos1 = result.indexOf('!');
                            int pos2 = result.lastIndexOf('!');
                            // With fewer than two '!' characters the state is an error, but error
                            // is still 0, so no network toast is shown.
                            if (pos1 != -1 && pos2 > pos1) {
                                s.setLength(0);

                                for (int i = pos1 + 1; i < pos2; i++) {
                                    s.append(result.charAt(i));
                                }

                                // A parse result of -1, or an ID equal to syncID, counts as "no
                                // new position". newpos stays 0 in that case.
                                long inid = InternalFunc.str2long(s, 10);
                                if (inid == -1 || inid == syncID) {
                                    if (!isauto)
                                        mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);
                                    state = STATE.net_read_no_new;
                                } else {
                                    s.setLength(0);
                                    for (int i = pos2 + 1; i < result.length(); i++) {
                                        // Characters at or below space, such as the trailing
                                        // newline, are dropped before parsing.
                                        if (result.charAt(i) > ' ')
                                            s.append(result.charAt(i));
                                    }
                                    newpos = InternalFunc.str2long(s, 10);
                                    // Only a parsed position that differs from syncReadPos leads
                                    // to net_read_goto_new, which carries newpos to the handler.
                                    if (newpos == -1 || newpos == syncReadPos) {
                                        if (!isauto)
                                            mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);
                                        state = STATE.net_read_no_new;
                                    } else {
                                        state = STATE.net_read_goto_new;
                                    }
                                }
                            } else
                                state = STATE.net_read_error;
                        } else {
                            // On failure the reported position is 0.
                            newpos = 0;
                        }

                        // The network error toast is skipped only for automatic reads when
                        // syncSilentifNoNetwork is set.
                        if ((error == 1 || error == 2) && (!isauto || !mainApp.pref.intopt.syncSilentifNoNetwork))
                            mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                        // Reports the final state, the position, the raw reply (or "except
                        // connect" or null) and the checksum.
                        mainApp.requestOperation(state, newpos, result, syncCRC);
                    }
                });
                // Returns true as soon as the thread starts, before the network outcome is known.
                t.start();

                return true;
            } else {
                if (!isauto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                    mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                // Without a user name, no request is sent. The error is reported with null in
                // place of the checksum.
                mainApp.requestOperation(STATE.net_read_error, 0, "invalid user", null);
            }
        } else if (r == RESULT.denied) {
            // A denied command only produces the toast; no state is reported and the method
            // returns false.
            if (!isauto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                if (!isauto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                    mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
        } else if (r == RESULT.denied_but_not_error) {
            // A refusal marked as not an error counts as success for the caller.
            return true;
        }

        return false;
    }

    @Override
    public boolean isReady(boolean isasync, boolean isauto) {
        // Only checks whether a network is available.
        boolean r = TCustomDevice.isNetworkAvailable();

        // When an automatic asynchronous sync finds no network, a network receiver is registered
        // on the main activity.
        if (!r && isauto && isasync)
            mainApp.registerNetworkReceiver1(mainApp.mainActivity);

        return r;
    }

    /**
     * Registers the user on the service with o=setUser. The n parameter takes the open book's
     * bookInfo.crc, not syncCRC. Only an HTTP 200 counts as success; the body is not read,
     * redirects are not followed, and any exception gives false.
     */
    private boolean syncAddUser() {

        HttpURLConnection con = null;
        boolean result = false;

        try {
            con = (HttpURLConnection) (new URL((mainApp.pref.intopt.networkUseHttps ? "https://" : "http://") + host + "/aldb/index2.php?" +
                    "o=setUser&u=" + user + "&p=" + "null" +
                    "&n=" + mainApp.book.bookInfo.crc +
                    "&a=AlReaderX")).openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-length", "0");
            con.setUseCaches(false);
            con.setAllowUserInteraction(false);
            con.setInstanceFollowRedirects(false);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.connect();

            int status = con.getResponseCode();
            if (status == 200) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("adduser","except");
            result = false;
        } finally {
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    @Override
    public boolean writePosition(final boolean isauto) {

        // Unlike the read command, the write command passes the current syncReadPos to the
        // handler.
        final RESULT r = mainApp.requestOperation(STATE.net_write_command, syncReadPos, isauto ? "auto" : "manual", syncCRC);
        if (r == RESULT.access) {
            // Builds the value in the same "!id!pos" form that readPosition parses; syncID 42 and
            // syncReadPos 1350 give "!42!1350", sent as the v parameter.
            final String info = "!" + Long.toString(syncID) + "!" + syncReadPos;
            if (user != null && user.length() > 0) {
                log("swrite user " + user);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The state starts as net_write_ok and is changed only when the write
                        // fails.
                        STATE state = STATE.net_write_ok;

                        RESULT r = mainApp.requestOperation(STATE.net_write_start, 0, user, syncCRC);
                        // If the start is refused, the thread ends without a final report.
                        if (r != RESULT.access)
                            return;

                        String result = null;
                        int error = 1;
                        // on "login incorrect" the user is registered and the request is repeated once
                        for (int i = 0; i < 2; i++) {
                            if (i == 1) {
                                // On the second pass the user is registered before the request is
                                // repeated; a failed registration stops with error 2.
                                if (!syncAddUser()) {
                                    error = 2;
                                    break;
                                }

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            HttpURLConnection con = null;
                            try {
                                // Same query as the read, except o=put and the extra v parameter
                                // carrying the position.
                                con = (HttpURLConnection) (new URL((mainApp.pref.intopt.networkUseHttps ? "https://" : "http://") + host + "/aldb/index2.php?" +
                                        "o=put&u=" + user + "&p=" + "null" +
                                        "&n=" + URLEncoder.encode(syncCRC, "UTF-8") +
                                        "&a=AlReaderX" +
                                        "&v=" + info)).openConnection();
                                con.setRequestMethod("POST");
                                con.setRequestProperty("Content-length", "0");
                                con.setUseCaches(false);
                                con.setAllowUserInteraction(false);
                                con.setConnectTimeout(10000);
                                con.setReadTimeout(10000);
                                con.connect();

                                int status = con.getResponseCode();

                                error = status == 200 ? 0 : 1;
                                result = mainApp.device.getConnectionResult(con);
                            } catch (Exception e) {
                                e.printStackTrace();
                                state = STATE.net_write_error;
                                error = 2;
                                // This text stands in for the reply in the final requestOperation
                                // call.
                                result = "except connect";
                            } finally {
                                if (con != null) {
                                    try {
                                        con.disconnect();
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            // Unlike the read loop, this else branch leaves error unchanged, so a
                            // non-200 status ends the loop with error 1 and an exception with
                            // error 2.
                            if (error == 0 && result != null && result.length() > 0) {
                                if (!result.contains("login incorrect"))
                                    break;
                                if (i == 1)
                                    error = 2;
                            } else
                                break;
                        }

                        // Error 1 or 2 shows the toast (unless silenced for automatic writes) and
                        // reports net_write_error. Success shows a confirmation toast only for
                        // manual writes.
                        if (error != 0) {
                            if (error == 1 || error == 2) {
                                if (!isauto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                                    mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                                state = STATE.net_write_error;
                            }
                        } else {
                            if (!isauto)
                                mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_write_ok, false);
                        }
                        // The final report always passes position 0, together with the server
                        // reply.
                        mainApp.requestOperation(state, 0, result, syncCRC);
                    }
                });
                t.start();

                return true;
            } else {
                if (!isauto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                    mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                // Without a user name, no request is sent, and net_write_error is reported with
                // null in place of the checksum.
                mainApp.requestOperation(STATE.net_write_error, 0, "invalid user", null);
            }
        } else if (r == RESULT.denied) {
            if (!isauto || !mainApp.pref.intopt.syncSilentifNoNetwork)
                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
        } else if (r == RESULT.denied_but_not_error) {
            // A refusal marked as not an error counts as success for the caller.
            return true;
        }

        return false;
    }

    @Override
    public DOWNLOADRESULT downloadFile(File target, String remoteDir, String filename, Object persistentState, IDownloadUpdate downloadUpdate) {
        // File downloads are not handled here; every call gets ERROR.
        return DOWNLOADRESULT.ERROR;
    }

    @Override
    public boolean uploadFile(File sourceFile, String remoteName, String remoteDir, boolean overwrite, boolean isauto) {
        // Uploads are not handled here; every call returns false.
        return false;
    }
}
