/*
 * Keeps a reading position in step with an FTP server by storing it as a small text file named
 * after syncCRC inside the AlReaderX-01Sync folder. The constructor strips any scheme from the
 * configured address and parses it once into scanAddr, which every connection then reuses. isReady
 * gates syncing on OS level, network, address and user. readPosition and writePosition each pass a
 * command state through mainApp.n. Only when that call answers access do they start a background
 * thread, which asks again with a start state, opens a ConnectionAFTP, transfers the
 * "!id!position" text and reports the final state through mainApp.n.
 */
package com.obrovex.utils.SyncAll;

import android.os.Build;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.util.f0;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class SyncFTPApache extends BaseSyncAll {
    /**
     * Host, port and path parsed once from addrsrc and shared by getConnection and both worker
     * threads, each of which opens its own connection from it.
     */
    final SyncScanAddr scanAddr;
    /**
     * Configured server address with any scheme prefix removed; kept for the readiness check and
     * log lines.
     */
    String addrsrc;

    /**
     * Credentials come from syncFTPName and syncFTPPass under mainApp.k.intopt and are held by the
     * base class as user and pass.
     */
    public SyncFTPApache() {
        super(mainApp.k.intopt.syncFTPName, (mainApp.k.intopt.syncFTPPass == null ? null : mainApp.k.intopt.syncFTPPass));

        scanAddr = new SyncScanAddr();


        TAG = "sync_aftp";

        addrsrc = mainApp.k.intopt.syncFTPAddr;
        if (addrsrc != null) {
            int p = addrsrc.indexOf("://");
            if (p != -1) {
                addrsrc = addrsrc.substring(p + "://".length());
            }
        }
        // Passes 21, the standard FTP port, and "/" along with the stripped address; a null
        // address is passed through unchanged.
        scanAddr.scan(addrsrc, 21, "/");
    }

    /**
     * Each call builds a new connection over the shared parsed address, so callers never share
     * connection state.
     */
    @Override
    public ConnectionBase getConnection() {
        return new ConnectionAFTP(scanAddr);
    }

    @Override
    public boolean isReady(final boolean for_manual, final boolean try_create) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;

        URL u = null;
        try {
            if (addrsrc != null) u = new URL("ftp://" + addrsrc);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        final boolean netOK = TCustomDevice.isNetworkAvailable(u != null && u.getHost() != null ? u.getHost() : null);

        if (!netOK && try_create && for_manual)
            mainApp.m(mainApp.i);
        return netOK && (addrsrc != null && addrsrc.length() >= 1) && (user != null && user.length() >= 1);
    }

    // resSync: 0 ok, 3 no sync file yet, 1 and 2 errors
    @Override
    public boolean readPosition(final boolean auto, final boolean newBook) {
        // The command state is the reset-for-new variant when newBook is set, and the mode string
        // is "auto" or "manual". The method returns true when the worker thread was started or
        // when this gate answers denied_but_not_error, and false on denied, on any other answer,
        // or when no user is set.
        final SyncManager.RESULT res = mainApp.n((newBook)?SyncManager.STATE.net_read_command_resetfornew:SyncManager.STATE.net_read_command, 0, auto?"auto":"manual", syncCRC);

        boolean option = false;
        if (res == SyncManager.RESULT.access) {
            if (user != null && user.length() > 0) {

                log("sread user " + user + ">" + addrsrc);

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts as an error so any path that reaches the final report without
                        // choosing a state reports net_read_error.
                        SyncManager.STATE state = SyncManager.STATE.net_read_error;
                        long id1 = 0;
                        String info = null;

                        // A second gate with the start state; if it does not answer access the
                        // thread ends without connecting or reporting.
                        final SyncManager.RESULT resS = mainApp.n(SyncManager.STATE.net_read_start, 0, user, syncCRC);
                        if (resS == SyncManager.RESULT.access) {

                            ConnectionAFTP fa = new ConnectionAFTP(scanAddr);
                            fa.connect(user, pass);
                            // Leaves resSync at 0 only when connecting and entering or creating
                            // the folder worked; every later step is skipped otherwise.
                            fa.cdOrCreateFolder("AlReaderX-01Sync");
                            if (fa.resSync == 0) {
                                try {
                                    // When fa.ftp.i0 on the folder name is true, resSync becomes 0
                                    // only if the array from fa.ftp.F0() contains syncCRC,
                                    // otherwise 3; a false result also gives 3 and an exception
                                    // gives 1.
                                    if (fa.ftp.i0("AlReaderX-01Sync")) {
                                        fa.resSync = (Arrays.asList(fa.ftp.F0()).contains(syncCRC))?0:3;
                                    } else {
                                        fa.resSync = 3;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fa.resSync = 1;
                                }
                            }

                            if (fa.resSync == 0) {
                                try {
                                    StringBuilder line = new StringBuilder(128);

                                    // Fetches the file named syncCRC; a null stream is turned into
                                    // an IOException so it lands in the same error path as a
                                    // failed read.
                                    InputStream inputStream = fa.ftp.M0
                                            (syncCRC);
                                    if (inputStream == null) throw new IOException("retrieve failed");

                                    byte[] b = new byte[1024];
                                    int count;
                                    // Reads chunks of up to 1024 bytes until read returns 0 or -1,
                                    // decoding each chunk as UTF-8 and appending it.
                                    while ((count = inputStream.read(b)) > 0) {
                                        String text = new String(b, 0, count, "UTF-8");
                                        line.append(text);
                                    }
                                    info = line.toString();
                                    inputStream.close();
                                } catch (IOException e) {
                                    fa.resSync = 1;
                                    e.printStackTrace();
                                }
                            }
                            fa.disconnect();

                            // Order matters: resSync 3 is a normal empty state, 0 with text goes
                            // to parsing, and anything else, including 0 with empty text and the
                            // read error 1, is folded into 2 so the toast below fires.
                            if (fa.resSync == 3) {
                                state = SyncManager.STATE.net_read_no_new;
                            } else if (fa.resSync == 0 && info != null && info.length() > 0) {
                                // Parses "!id!position": for "!42!1500", id = 0 and idw = 3, so
                                // characters 1 to 2 give "42" and everything after index 3 gives
                                // "1500". Without two '!' markers the state stays net_read_error
                                // while resSync is still 0, so no error toast is shown.
                                int id = info.indexOf('!');
                                int idw = info.indexOf('!', id + 1);
                                if (id != -1 && idw != -1) {
                                    StringBuilder m = new StringBuilder();
                                    m.setLength(0);

                                    for (int i = id + 1; i < idw; i++) m.append(info.charAt(i));
                                    long id0 = f0.h(m, 10);
                                    // A -1 result from f0.h or an ID equal to syncID is treated as
                                    // nothing new, with a toast only for manual reads.
                                    if (id0 == -1 || id0 == syncID) {
                                        state = SyncManager.STATE.net_read_no_new;
                                        if (!auto)
                                            mainApp.m.showToast(mainApp.i, R.string.message_manual_sync_read_no_new, false);
                                    } else {
                                        m.setLength(0);
                                        // Only characters above space are kept, so trailing
                                        // newlines or spaces after the position do not reach f0.h.
                                        for (int i = idw + 1; i < info.length(); i++)
                                            if (info.charAt(i) > ' ') m.append(info.charAt(i));
                                        id1 = f0.h(m, 10);
                                        // A position of -1 or one equal to syncReadPos means no
                                        // change; any other value selects net_read_goto_new, and
                                        // id1 carries it into the final report.
                                        if (id1 == -1 || id1 == syncReadPos) {
                                            if (!auto)
                                                mainApp.m.showToast(mainApp.i, R.string.message_manual_sync_read_no_new, false);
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
                                mainApp.m.showToast(mainApp.i, R.string.error_message_error_syncnet, false);

                            // Final report with the chosen state, id1 (0 unless the position was
                            // parsed) and the raw text.
                            mainApp.n(state, id1, info, syncCRC);
                        }
                    }
                })).start();
                // True means only that the worker was started; the outcome arrives later through
                // the state report.
                option = true;
            } else {
                // No user: reports net_read_error with "invalid user" and a null CRC instead of
                // starting a worker.
                mainApp.m.showToast(mainApp.i, R.string.error_message_error_syncnet, false);
                mainApp.n(SyncManager.STATE.net_read_error, 0, "invalid user", null);
            }
        } else if (res == SyncManager.RESULT.denied) {
            mainApp.m.showToast(mainApp.i, R.string.error_message_error_syncnet, false);
        } else if (res == SyncManager.RESULT.denied_but_not_error)
            option = true;

        return option;
    }

    @Override
    public boolean writePosition(final boolean auto) {
        // Mirrors readPosition: the command gate receives syncReadPos, and true means a worker was
        // started or the gate answered denied_but_not_error.
        final SyncManager.RESULT res = mainApp.n(SyncManager.STATE.net_write_command, syncReadPos, auto?"auto":"manual", syncCRC);

        boolean option = false;
        if (res == SyncManager.RESULT.access) {
            // Built before the thread, so it holds the syncID and syncReadPos of this call; syncID
            // 42 and position 1500 give "!42!1500", the form readPosition parses.
            final String putText = "!" + Long.toString(syncID) + "!" + Long.toString(syncReadPos);

            if (user != null && user.length() > 0) {

                log("swrite user " + user + ">" + addrsrc);

                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts as success; only resSync 1 or 2 turns it into net_write_error.
                        SyncManager.STATE state = SyncManager.STATE.net_write_ok;

                        final SyncManager.RESULT resS = mainApp.n(SyncManager.STATE.net_write_start, 0, user, syncCRC);
                        if (resS == SyncManager.RESULT.access)
                        {
                            ConnectionAFTP fa = new ConnectionAFTP(scanAddr);
                            fa.connect(user, pass);
                            fa.cdOrCreateFolder("AlReaderX-01Sync");

                            if (fa.resSync == 0) {
                                InputStream dataStream = null;
                                try {
                                    // If encoding throws, dataStream stays null and the branch
                                    // below sets resSync to 1.
                                    dataStream = new ByteArrayInputStream(putText.getBytes("UTF-8"));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                if (dataStream != null) {
                                    try {
                                        log("storeSYNC1: " + Integer.toString(dataStream.available()));
                                        // A true result from fa.ftp.Q0 with the name syncCRC and
                                        // the stream gives 0 and false gives 1; the log lines
                                        // around it record the bytes left in the stream and
                                        // fa.ftp.H().
                                        fa.resSync = (fa.ftp.Q0(syncCRC, dataStream)) ? 0 : 1;
                                        log("storeSYNC2: " + Integer.toString(dataStream.available()) + "/" + putText + "/" + Integer.toString(fa.ftp.H()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        fa.resSync = 1;
                                    }
                                    try {
                                        // fa.ftp.H() is logged again only after a failure; the
                                        // stream is closed in either case.
                                        if (fa.resSync != 0)
                                            log("storeFile: " + Integer.toString(fa.ftp.H()));
                                        dataStream.close();
                                    } catch (IOException E) {
                                        E.printStackTrace();
                                    }
                                } else {
                                    fa.resSync = 1;
                                }
                            }

                            fa.disconnect();

                            // Any nonzero code other than 1 or 2 keeps net_write_ok without a
                            // toast; success shows a confirmation toast only for manual writes.
                            if (fa.resSync != 0) {
                                if (fa.resSync == 1 || fa.resSync == 2) {
                                    state = SyncManager.STATE.net_write_error;
                                    mainApp.m.showToast(mainApp.i, R.string.error_message_error_syncnet, false);
                                }
                            } else if (!auto)
                                mainApp.m.showToast(mainApp.i, R.string.message_manual_sync_write_ok, false);

                            // Reports the final state with position 0 and no text, unlike the read
                            // path.
                            mainApp.n(state, 0, null, syncCRC);
                        }
                    }
                })).start();
                option = true;
            } else {
                // No user: reports net_write_error with "invalid user" and returns false.
                mainApp.m.showToast(mainApp.i, R.string.error_message_error_syncnet, false);
                mainApp.n(SyncManager.STATE.net_write_error, 0, "invalid user", null);
            }
        } else if (res == SyncManager.RESULT.denied) {
            mainApp.m.showToast(mainApp.i, R.string.error_message_error_syncnet, false);
        } else if (res == SyncManager.RESULT.denied_but_not_error)
            option = true;
        return option;
    }

}
