/*
 * Keeps a reading position in step with an SFTP server by storing "!id!position" text in a file
 * named after syncCRC inside the AlReaderX-01Sync folder. Credentials and address come from an
 * ExternalAddress or, when none is given, from the syncSFTP preferences. The address is parsed
 * once into scanAddr and reused by every connection. readPosition and writePosition first ask
 * mainApp.requestOperation with a command state. On access they run a worker thread that asks
 * again with a start state, transfers the file through the connection's channelSftp on a
 * ConnectionSFTP and reports the final state through requestOperation.
 */
package com.obrovex.utils.SyncAll;

import android.os.Build;

import com.jcraft.jsch.SftpATTRS;
import com.obrovex.alreaderext.R;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SyncSFTP extends BaseSyncAll {
    /**
     * Parsed host, port and path, shared by getConnection, isReady (through its host) and both
     * worker threads.
     */
    final SyncScanAddr scanAddr;
    /**
     * Server address with any scheme prefix removed; used for the readiness check and log lines.
     */
    String addrsrc;

    /**
     * A null adr selects syncSFTPName, syncSFTPPass and syncSFTPAddr from mainApp.pref.intopt;
     * otherwise user, pass and addr are taken from adr.
     */
    public SyncSFTP(ExternalAddress adr) {
        super(adr == null ? mainApp.pref.intopt.syncSFTPName : adr.user, adr == null ? mainApp.pref.intopt.syncSFTPPass : adr.pass);

        scanAddr = new SyncScanAddr();

        TAG = "sync_sftp";

        addrsrc = adr == null ? mainApp.pref.intopt.syncSFTPAddr : adr.addr;
        if (addrsrc != null) {
            int p = addrsrc.indexOf("://");
            if (p != -1) {
                addrsrc = addrsrc.substring(p + "://".length());
            }
        }
        // Passes 22, the standard SSH port, and a null path, where the FTP variant passes "/".
        scanAddr.scan(addrsrc, 22, null);
    }

    /**
     * Builds a new ConnectionSFTP per call over the shared scanAddr.
     */
    @Override
    public ConnectionBase getConnection() {
        return new ConnectionSFTP(scanAddr);
    }

    /**
     * True only on Lollipop or later, with the network reported available for scanAddr.host and
     * with a non-empty address and user. A manual check with try_create set that finds no network
     * calls mainApp.registerNetworkReceiver1 with the main activity before returning false.
     */
    @Override
    public boolean isReady(final boolean for_manual, final boolean try_create) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;

        final boolean netOK = TCustomDevice.isNetworkAvailable(scanAddr.host);

        if (!netOK && try_create && for_manual)
            mainApp.registerNetworkReceiver1(mainApp.mainActivity);
        return netOK && (addrsrc != null && addrsrc.length() >= 1) && (user != null && user.length() >= 1);
    }

    // resSync: 0 ok, 3 no sync file yet, 1 and 2 errors
    @Override
    public boolean readPosition(final boolean auto, final boolean newBook) {
        // The gate gets the reset-for-new state when newBook is set; the return is true for a
        // started worker or denied_but_not_error, and false otherwise.
        final SyncManager.RESULT res = mainApp.requestOperation((newBook)?SyncManager.STATE.net_read_command_resetfornew:SyncManager.STATE.net_read_command, 0, auto?"auto":"manual", syncCRC);

        boolean option = false;
        if (res == SyncManager.RESULT.access) {
            if (user != null && user.length() > 0) {

                log("sread user " + user + ">" + addrsrc);

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Defaults to net_read_error so any path that does not pick a state
                        // reports an error.
                        SyncManager.STATE state = SyncManager.STATE.net_read_error;
                        long id1 = 0;
                        String info = null;

                        // Second gate at the start of the worker; without access the thread exits
                        // without connecting or reporting.
                        final SyncManager.RESULT resS = mainApp.requestOperation(SyncManager.STATE.net_read_start, 0, user, syncCRC);
                        if (resS == SyncManager.RESULT.access) {

                            ConnectionSFTP fa = new ConnectionSFTP(scanAddr);
                            fa.connect(user, pass);
                            fa.cdOrCreateFolder("AlReaderX-01Sync");
                            if (fa.resSync == 0) {
                                try {
                                    // A file of size 0 and a failed stat, such as for a missing
                                    // file, both count as resSync 3, so a missing file is not
                                    // reported as an error.
                                    SftpATTRS tmp = fa.channelSftp.stat(syncCRC);
                                    fa.resSync = (tmp != null && tmp.getSize() > 0)?0:3;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fa.resSync = 3;
                                }
                            }

                            if (fa.resSync == 0) {
                                try {
                                    StringBuilder line = new StringBuilder(128);

                                    // Any exception while opening or reading the stream sets
                                    // resSync to 1; the stream is closed only when reading
                                    // finishes without one.
                                    InputStream inputStream = fa.channelSftp.get
                                            (syncCRC);

                                    byte[] b = new byte[1024];
                                    int count;
                                    // Chunks of up to 1024 bytes are decoded one by one as UTF-8
                                    // until read returns 0 or -1.
                                    while ((count = inputStream.read(b)) > 0) {
                                        String text = new String(b, 0, count, "UTF-8");
                                        line.append(text);
                                    }
                                    info = line.toString();
                                    inputStream.close();
                                } catch (Exception e) {
                                    fa.resSync = 1;
                                    e.printStackTrace();
                                }
                            }
                            fa.disconnect();

                            // 3 means nothing to read and 0 with text is parsed; every other case,
                            // including 0 with empty text, becomes 2 so the error toast below is
                            // shown.
                            if (fa.resSync == 3) {
                                state = SyncManager.STATE.net_read_no_new;
                            } else if (fa.resSync == 0 && info != null && info.length() > 0) {
                                // For "!7!250", id = 0 and idw = 2, so character 1 gives the ID
                                // "7" and the rest gives the position "250". Fewer than two '!'
                                // leaves net_read_error while resSync stays 0.
                                int id = info.indexOf('!');
                                int idw = info.indexOf('!', id + 1);
                                if (id != -1 && idw != -1) {
                                    StringBuilder m = new StringBuilder();
                                    m.setLength(0);

                                    for (int i = id + 1; i < idw; i++) m.append(info.charAt(i));
                                    // Parsed with str2long in radix 10; a -1 result or an ID equal
                                    // to syncID ends as net_read_no_new, with a toast only for
                                    // manual reads.
                                    long id0 = InternalFunc.str2long(m, 10);
                                    if (id0 == -1 || id0 == syncID) {
                                        state = SyncManager.STATE.net_read_no_new;
                                        if (!auto)
                                            mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);
                                    } else {
                                        m.setLength(0);
                                        // Characters at or below space are skipped, so a trailing
                                        // newline does not break parsing of the position.
                                        for (int i = idw + 1; i < info.length(); i++)
                                            if (info.charAt(i) > ' ') m.append(info.charAt(i));
                                        id1 = InternalFunc.str2long(m, 10);
                                        // Only a value other than -1 and syncReadPos selects
                                        // net_read_goto_new.
                                        if (id1 == -1 || id1 == syncReadPos) {
                                            if (!auto)
                                                mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_read_no_new, false);
                                            state = SyncManager.STATE.net_read_no_new;
                                        } else {
                                            state = SyncManager.STATE.net_read_goto_new;
                                        }
                                    }
                                } else {
                                    state = SyncManager.STATE.net_read_error;
                                }
                            } else {
                                fa.resSync = 2;
                            }
                            if (fa.resSync == 1 || fa.resSync == 2)
                                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);

                            // Final report with the state, the parsed position or 0, and the raw
                            // text.
                            mainApp.requestOperation(state, id1, info, syncCRC);
                        }
                    }
                })).start();
                option = true;
            } else {
                // Without a user no worker starts; the error goes out at once with "invalid user"
                // and a null CRC.
                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                mainApp.requestOperation(SyncManager.STATE.net_read_error, 0, "invalid user", null);
            }
        } else if (res == SyncManager.RESULT.denied) {
            mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
        } else if (res == SyncManager.RESULT.denied_but_not_error)
            option = true;

        return option;
    }

    @Override
    public boolean writePosition(final boolean auto) {
        // The write gate receives syncReadPos and the mode; the return follows the same rules as
        // readPosition.
        final SyncManager.RESULT res = mainApp.requestOperation(SyncManager.STATE.net_write_command, syncReadPos, auto?"auto":"manual", syncCRC);

        boolean option = false;
        if (res == SyncManager.RESULT.access) {
            // Fixed at call time: syncID 7 and position 250 give "!7!250".
            final String putText = "!" + Long.toString(syncID) + "!" + Long.toString(syncReadPos);

            if (user != null && user.length() > 0) {

                log("swrite user " + user + ">" + addrsrc);

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays net_write_ok unless resSync ends as 1 or 2.
                        SyncManager.STATE state = SyncManager.STATE.net_write_ok;

                        final SyncManager.RESULT resS = mainApp.requestOperation(SyncManager.STATE.net_write_start, 0, user, syncCRC);
                        if (resS == SyncManager.RESULT.access)
                        {
                            ConnectionSFTP fa = new ConnectionSFTP(scanAddr);
                            fa.connect(user, pass);
                            fa.cdOrCreateFolder("AlReaderX-01Sync");

                            if (fa.resSync == 0) {
                                InputStream dataStream = null;
                                try {
                                    dataStream = new ByteArrayInputStream(putText.getBytes("UTF-8"));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                if (dataStream != null) {
                                    try {
                                        // put writes the stream to the file named syncCRC; a
                                        // thrown exception is the only failure signal here and
                                        // sets resSync to 1.
                                        fa.channelSftp.put(dataStream, syncCRC);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        fa.resSync = 1;
                                    }
                                    try {
                                        // Closed whether or not the upload worked.
                                        dataStream.close();
                                    } catch (IOException E) {
                                        E.printStackTrace();
                                    }
                                } else {
                                    fa.resSync = 1;
                                }
                            }

                            fa.disconnect();

                            // Success shows a toast only for manual writes, while resSync 1 or 2
                            // always shows the error toast.
                            if (fa.resSync != 0) {
                                if (fa.resSync == 1 || fa.resSync == 2) {
                                    state = SyncManager.STATE.net_write_error;
                                    mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                                }
                            } else if (!auto)
                                mainApp.device.showToast(mainApp.mainActivity, R.string.message_manual_sync_write_ok, false);

                            // Reports the final state with position 0 and no text.
                            mainApp.requestOperation(state, 0, null, syncCRC);
                        }
                    }
                })).start();
                option = true;
            } else {
                // No user: net_write_error is reported at once and false is returned.
                mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
                mainApp.requestOperation(SyncManager.STATE.net_write_error, 0, "invalid user", null);
            }
        } else if (res == SyncManager.RESULT.denied) {
            mainApp.device.showToast(mainApp.mainActivity, R.string.error_message_error_syncnet, false);
        } else if (res == SyncManager.RESULT.denied_but_not_error)
            option = true;
        return option;
    }

}
