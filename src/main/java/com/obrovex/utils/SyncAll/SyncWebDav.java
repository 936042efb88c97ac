/*
 * Synchronizes a reading position with a WebDAV server, keeping one small text file per syncCRC
 * inside the folder "AlReaderX-01Sync" under the configured address. The constructor takes
 * credentials and the address either from an ExternalAddress or, when it is null, from the stored
 * preferences, and normalizes the address. readPosition and writePosition each ask
 * mainApp.requestOperation for permission first, then do the network work on a new thread through
 * ConnectionWebDAV and its sardine client, and report the final state back through
 * requestOperation. The file holds text of the form "!id!position": writePosition builds it from
 * syncID and syncReadPos, and readPosition parses it back.
 */
package com.obrovex.utils.SyncAll;

import android.os.Build;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SyncWebDav extends BaseSyncAll {
    /**
     * Normalized server address, always ending in '/' so that folder and file names can be
     * appended directly.
     */
    private final String addr;
    private final boolean useHTTP1;

    public SyncWebDav(ExternalAddress adr) {
        // With a null adr, every setting (user, pass, address, HTTP/1 flag) comes from the
        // preferences, so the two sources are never mixed.
        super(adr == null ? mainApp.pref.intopt.syncWebDAVName : adr.user, adr == null ? mainApp.pref.intopt.syncWebDAVPass : adr.pass);

        TAG = "sync_webdav";
        String a = adr == null ? mainApp.pref.intopt.syncWebDAVAddr1 : adr.addr;
        useHTTP1 = adr == null ? mainApp.pref.intopt.syncWebDAVUseHTTP1 : adr.addon;
        if (!a.toLowerCase().startsWith("htt")) {
            a = (mainApp.pref.intopt.networkUseHttps?"https://":"http://") + a;
        }
        // Without the trailing slash, addr + "AlReaderX-01Sync/" would run the last path segment
        // into the folder name.
        if (a.charAt(a.length() - 1) != '/') {
            a += '/';
        }
        addr = a;
    }

    @Override
    public ConnectionBase getConnection() {
        // Each call makes a fresh connection from the already normalized address and HTTP/1 flag.
        return new ConnectionWebDAV(addr, useHTTP1);
    }

    @Override
    public boolean isReady(boolean sendMessage, boolean networkCheck) {
        // Below Lollipop this sync method is always reported as not ready.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        URL url = null;
        // A malformed address leaves url null, and the network check then runs with a null host.
        try {
            url = new URL(addr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        boolean res = TCustomDevice.isNetworkAvailable((url != null && url.getHost() != null ? url.getHost() : null));

        // The network receiver is registered only when the network is down and both networkCheck
        // and sendMessage are true.
        if (! res && networkCheck && sendMessage)
            mainApp.registerNetworkReceiver1(mainApp.mainActivity);

        // Once the network is up, the address and user name must both be non-empty; the password
        // is not checked.
        if (res) {
            res = addr != null && addr.length() >= 1;
            res &= user != null && user.length() >= 1;
        }

        return res;
    }

    @Override
    public boolean readPosition(final boolean autoSync, boolean cleanPos) {
        // Returns true when a background read was started, or when the manager declines without an
        // error. The outcome arrives later through mainApp.requestOperation with the final state.
        SyncManager.RESULT temp = mainApp.requestOperation(cleanPos ? SyncManager.STATE.net_read_command_resetfornew : SyncManager.STATE.net_read_command, 0, autoSync ? "auto" : "manual", syncCRC);
        if (temp == SyncManager.RESULT.access) {
            if (user != null && user.length() > 0) {
                log("sread user " + user + ">" + addr);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays an error unless one of the parsing branches below picks a
                        // different state.
                        SyncManager.STATE mainState = SyncManager.STATE.net_read_error;

                        long pos = 0;
                        String out = null;

                        // A second permission step; if it is refused, the thread ends without
                        // reporting a final state.
                        if (mainApp.requestOperation(SyncManager.STATE.net_read_start, 0, user, syncCRC) == SyncManager.RESULT.access) {
                            ConnectionWebDAV conn = new ConnectionWebDAV(addr, useHTTP1);
                            conn.connect(user, pass);
                            conn.cdOrCreateFolder("AlReaderX-01Sync");
                            // resSync codes here: 0 means success and 1 an I/O failure. 3 comes
                            // from a false result of sardine.exists and counts as nothing new rather
                            // than an error. Anything else ends up as 2.
                            if (conn.resSync == 0) {
                                try {
                                    boolean res = conn.sardine.exists(addr + "AlReaderX-01Sync/" + syncCRC);
                                    conn.resSync = (res?0:3);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    conn.resSync = 1;
                                }
                            }
                            if (conn.resSync == 0) {
                                InputStream is = null;
                                try {
                                    is = conn.sardine.get(addr + "AlReaderX-01Sync/" + syncCRC);
                                    int n;
                                    byte[] buffer = new byte[1024];
                                    StringBuilder sb = new StringBuilder(128);
                                    // Reads 1024-byte chunks until read returns 0 or -1, decoding
                                    // each chunk as UTF-8.
                                    while ((n = is.read(buffer)) > 0) {
                                        sb.append(new String(buffer, 0, n, "UTF-8"));
                                    }
                                    out = sb.toString();
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    conn.resSync = 1;
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }
                            if (conn.resSync == 3) {
                                mainState = SyncManager.STATE.net_read_no_new;
                            } else if (conn.resSync == 0 && out != null && out.length() > 0) {
                                // For "!42!1000", i1 is 0 and i2 is 3, so the id is "42" and the
                                // position is "1000".
                                int i1 = out.indexOf('!');
                                int i2 = out.indexOf('!', i1 + 1);

                                // Text lacking either '!' cannot be split into id and position.
                                if (i1 == -1 || i2 == -1) {
                                    mainState = SyncManager.STATE.net_read_error;
                                } else {
                                    StringBuilder t = new StringBuilder();

                                    t.setLength(0);
                                    for (int i = i1 + 1; i < i2; i++) {
                                        t.append(out.charAt(i));
                                    }
                                    pos = InternalFunc.str2long(t, 10);
                                    // An id equal to our syncID, or a -1 from InternalFunc.str2long, means there is
                                    // no new position. pos is reset so the no-new state carries 0.
                                    if (pos == -1 || pos == syncID) {
                                        if (!autoSync)
                                            mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);

                                        mainState = SyncManager.STATE.net_read_no_new;
                                        pos = 0;
                                    } else {
                                        t.setLength(0);
                                        // Characters up to ' ' (spaces, newlines, control
                                        // characters) are dropped, so a trailing line break does
                                        // not spoil the number.
                                        for (int i = i2 + 1; i < out.length(); i++) {
                                            if (out.charAt(i) > ' ')
                                                t.append(out.charAt(i));
                                        }
                                        pos = InternalFunc.str2long(t, 10);
                                        // A position equal to the one already read, or unparsable,
                                        // counts as nothing new; pos keeps that value in the
                                        // report.
                                        if (pos == -1 || pos == syncReadPos) {
                                            if (!autoSync)
                                                mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);

                                            mainState = SyncManager.STATE.net_read_no_new;
                                        } else {
                                            mainState = SyncManager.STATE.net_read_goto_new;
                                        }
                                    }
                                }
                            } else {
                                // An I/O failure or an empty file both end here and are reported
                                // as code 2.
                                conn.resSync = 2;
                            }
                            conn.disconnect();
                            // Code 3 (no file) and the no-new cases stay silent; only real
                            // failures show the error toast.
                            if (conn.resSync == 1 || conn.resSync == 2)
                                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);

                            // The raw file text goes along with the state so the manager can see
                            // what was read.
                            mainApp.requestOperation(mainState, pos, out, syncCRC);
                        }
                    }
                }).start();

                return true;
            } else {
                // An empty user name fails at once, with "invalid user" as the detail and false as
                // the result.
                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                mainApp.requestOperation(SyncManager.STATE.net_read_error, 0, "invalid user", null);
            }
        } else if (temp == SyncManager.RESULT.denied) {
            // A plain denial shows the error toast and returns false.
            mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
        } else if (temp == SyncManager.RESULT.denied_but_not_error) {
            return true;
        }
        return false;
    }

    @Override
    public boolean writePosition(boolean autoSync) {
        // The position about to be written is passed in the permission request.
        SyncManager.RESULT temp = mainApp.requestOperation(SyncManager.STATE.net_write_command, syncReadPos, autoSync ? "auto" : "manual", syncCRC);
        if (temp == SyncManager.RESULT.access) {
            // With syncID 42 and syncReadPos 1000 this gives "!42!1000", the format readPosition
            // parses.
            final String send = new StringBuilder().append('!').append(Long.toString(syncID)).append('!').toString() + syncReadPos;

            if (user != null && user.length() > 0) {
                log("swrite user " + user + ">" + addr);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts as success; only result codes 1 and 2 turn it into an error.
                        SyncManager.STATE mainState = SyncManager.STATE.net_write_ok;

                        if (mainApp.requestOperation(SyncManager.STATE.net_write_start, 0, user, syncCRC) == SyncManager.RESULT.access) {
                            ConnectionWebDAV conn = new ConnectionWebDAV(addr, useHTTP1);
                            conn.connect(user, pass);
                            conn.cdOrCreateFolder("AlReaderX-01Sync");
                            if (conn.resSync == 0) {
                                try {
                                    // Overwrites the file named by syncCRC, so only the last
                                    // written position is kept on the server.
                                    conn.sardine.put(addr + "AlReaderX-01Sync/" + syncCRC, send.getBytes("UTF-8"), "*/*");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    conn.resSync = 1;
                                }
                            }
                            conn.disconnect();
                            // Nonzero codes other than 1 and 2 keep net_write_ok and show no
                            // toast.
                            if (conn.resSync != 0) {
                                if (conn.resSync == 1 || conn.resSync == 2) {
                                    mainState = SyncManager.STATE.net_write_error;
                                    mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                                }
                            } else {
                                // The success toast appears only for manual syncs.
                                if (!autoSync)
                                    mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_write_ok, false);
                            }
                            mainApp.requestOperation(mainState, 0, null, syncCRC);
                        }
                    }
                }).start();

                return true;
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                mainApp.requestOperation(SyncManager.STATE.net_write_error, 0, "invalid user", null);
            }
        } else if (temp == SyncManager.RESULT.denied) {
            mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
        } else if (temp == SyncManager.RESULT.denied_but_not_error) {
            return true;
        }
        return false;
    }
}
