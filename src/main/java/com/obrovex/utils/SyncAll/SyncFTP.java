package com.obrovex.utils.SyncAll;

import android.os.Build;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.util.f0;
import com.obrovex.mainApp;
import com.obrovex.prefs.TInternalOptions;
import com.obrovex.utils.TCustomDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.net.ftp.b_2;

public class SyncFTP extends BaseSyncAll {

    private static final String SyncFolder = "AlReaderX-01Sync";
    private static final long BOOKMARK_SCAN_TIME = 3*60*1000; // 3 minutes

    private long timeBookmark = 0;

    public SyncFTP() {
        TAG = "sync_ftp";
    }

    @Override
    public boolean isReady(boolean fromManual, boolean isRead) {
        if (Build.VERSION.SDK_INT < 21)
            return false;

        boolean result = TCustomDevice.isNetworkAvailable();

        if (!result && isRead && fromManual)
            mainApp.m(mainApp.j);

        if (result) {
            String s = mainApp.l.intopt.syncFTPAddr;
            result = (s != null && s.length() > 0);
        }

        return result;
    }

    @Override
    public boolean readPosition(boolean autoMode, boolean resetForNew) {
        SyncManager.RESULT r = mainApp.n(resetForNew ? SyncManager.STATE.net_read_command_resetfornew : SyncManager.STATE.net_read_command, 0, autoMode ? "auto" : "manual", syncCRC);

        if (r == SyncManager.RESULT.access) {
            final String user = mainApp.l.intopt.syncFTPName;
            String pass = mainApp.l.intopt.syncFTPPass;
            if (pass == null)
                pass = null;
            String path = mainApp.l.intopt.syncFTPAddr;

            if (path != null && path.startsWith("ftp://"))
                path = path.substring(6);

            if (user != null && user.length() > 0) {
                log("sread user " + user + ">" + path);

                final String host;
                int port = 21;

                int a0 = path.indexOf(':');
                int a1 = path.indexOf('/');

                if (a0 != -1)
                    host = path.substring(0, a0);
                else if (a1 != -1)
                    host = path.substring(0, a1);
                else
                    host = path;

                if (a0 != -1) {
                    try {
                        if (a1 != -1)
                            port = Integer.parseInt(path.substring(a0 + 1, a1));
                        else
                            port = Integer.parseInt(path.substring(a0 + 1));
                    } catch (Exception e) {
                        // keep the default port
                    }
                }

                path = a1 != -1 ? path.substring(a1) : "/";

                final String ftppass = pass;
                final String ftppath = path;
                final int ftpport = port;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SyncManager.STATE message = SyncManager.STATE.net_read_error;
                        String res = null;
                        long timeUpdate = 0;

                        if (mainApp.n(SyncManager.STATE.net_read_start, 0, user, syncCRC) == SyncManager.RESULT.access) {

                            b_2 client = null;
                            int error = 0;
                            try {
                                client = new b_2();
                                client.z0(10000);
                                client.f(host, ftpport);
                            } catch (Exception e) {
                                e.printStackTrace();
                                error = 1;
                            }
                            if (error == 0) try {
                                error = client.t0(user, ftppass) ? 0 : 1;
                                if (error == 1)
                                    log("login return: " + Integer.toString(client.D()));
                                client.e0();
                                client.A0(2);
                                client.c0(ftppath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                error = 1;
                            }
                            if (error == 0) try {
                                log("charset " + client.j().displayName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (error == 0) try {
                                boolean b = client.c0(SyncFolder);
                                if (b)
                                    error = Arrays.asList(client.r0()).contains(syncCRC) ? 0 : 3;
                                else
                                    error = 3;
                            } catch (Exception e) {
                                e.printStackTrace();
                                error = 1;
                            }
                            if (error == 0) try {
                                InputStream inputStream = client.y0(syncCRC);
                                if (inputStream != null) {
                                    StringBuilder builder = new StringBuilder(128);
                                    int size;
                                    byte[] buffer = new byte[1024];

                                    while ((size = inputStream.read(buffer)) > 0)
                                        builder.append(new String(buffer, 0, size, "UTF-8"));

                                    res = builder.toString();
                                    inputStream.close();
                                } else
                                    log("file return: " + Integer.toString(client.D()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                error = 1;
                            }
                            try {
                                client.u0();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                client.g();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (error == 3) {
                                message = SyncManager.STATE.net_read_no_new;
                            } else if (error != 0 || res == null || res.length() <= 0) {
                                timeUpdate = 0;
                                error = 2;
                            } else {
                                // content is "!<syncID>!<readPos>"
                                int first = res.indexOf('!');
                                int second = res.indexOf('!', first + 1);

                                if (first != -1 && second != -1) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.setLength(0);
                                    for (int i = first + 1; i < second; i++)
                                        builder.append(res.charAt(i));

                                    long l = f0.h(builder, 10);

                                    if (l != -1 && l != syncID) {
                                        builder.setLength(0);
                                        for (int i = second + 1; i < res.length(); i++)
                                            if (res.charAt(i) > ' ')
                                                builder.append(res.charAt(i));

                                        timeUpdate = f0.h(builder, 10);

                                        if (timeUpdate != -1 && timeUpdate != syncReadPos)
                                            message = SyncManager.STATE.net_read_goto_new;
                                        else {
                                            if (!autoMode)
                                                mainApp.n.showToast(mainApp.j, R.string.message_manual_sync_read_no_new,false);

                                            message = SyncManager.STATE.net_read_no_new;
                                        }
                                    } else {
                                        timeUpdate = 0;

                                        if (!autoMode)
                                            mainApp.n.showToast(mainApp.j, R.string.message_manual_sync_read_no_new,false);

                                        message = SyncManager.STATE.net_read_no_new;
                                    }
                                } else {
                                    message = SyncManager.STATE.net_read_error;
                                    timeUpdate = 0;
                                }
                            }

                            if (error == 1 || error == 2) {
                                mainApp.n.showToast(mainApp.j, R.string.error_message_error_syncnet,false);
                            }

                            mainApp.n(message, timeUpdate, res, syncCRC);
                        }
                    }
                }).start();

                return true;
            } else {
                mainApp.n.showToast(mainApp.j, R.string.error_message_error_syncnet,false);
                mainApp.n(SyncManager.STATE.net_read_error, 0, "invalid user", null);
            }
        } else if (r == SyncManager.RESULT.denied) {
            mainApp.n.showToast(mainApp.j, R.string.error_message_error_syncnet,false);
        } else if (r == SyncManager.RESULT.denied_but_not_error)
            return true;

        return false;
    }

    @Override
    public boolean writePosition(boolean autoMode) {
        SyncManager.RESULT r = mainApp.n(SyncManager.STATE.net_write_command, syncReadPos, autoMode ? "auto" : "manual", syncCRC);
        if (r == SyncManager.RESULT.access) {
            String inputString = "!" + Long.toString(syncID) + "!" + syncReadPos;

            final String user = mainApp.l.intopt.syncFTPName;
            String pass = mainApp.l.intopt.syncFTPPass;
            if (pass == null)
                pass = null;
            String path = mainApp.l.intopt.syncFTPAddr;

            if (path != null && path.startsWith("ftp://"))
                path = path.substring(6);

            if (user != null && user.length() > 0) {
                log("swrite user " + user + ">" + path);

                final String host;
                int port = 21;

                int a0 = path.indexOf(':');
                int a1 = path.indexOf('/');

                if (a0 != -1)
                    host = path.substring(0, a0);
                else if (a1 != -1)
                    host = path.substring(0, a1);
                else
                    host = path;

                if (a0 != -1) {
                    try {
                        if (a1 != -1)
                            port = Integer.parseInt(path.substring(a0 + 1, a1));
                        else
                            port = Integer.parseInt(path.substring(a0 + 1));
                    } catch (Exception e) {
                        // keep the default port
                    }
                }

                path = a1 != -1 ? path.substring(a1) : "/";

                final String ftppath = path;
                final String ftppass = pass;
                final int ftpport = port;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SyncManager.STATE message = SyncManager.STATE.net_write_ok;

                        if (mainApp.n(SyncManager.STATE.net_write_start, 0, user, syncCRC) == SyncManager.RESULT.access) {

                            b_2 client = null;
                            int error = 0;
                            try {
                                client = new b_2();
                                client.z0(10000);
                                client.f(host, ftpport);
                            } catch (Exception e) {
                                e.printStackTrace();
                                error = 1;
                            }
                            if (error == 0) try {
                                error = client.t0(user, ftppass) ? 0 : 1;
                                if (error == 1)
                                    log("login return: " + Integer.toString(client.D()));
                                client.e0();
                                client.A0(2);
                                client.c0(ftppath);
                                log("cd root return: " + Integer.toString(client.D()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                error = 1;
                            }
                            if (error == 0) try {
                                log("charset " + client.j().displayName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (error == 0) {
                                // enter the sync folder, creating it on the first failure
                                int cnt = 0;
                                while (cnt < 2) {
                                    try {
                                        if (client.c0(SyncFolder)) {
                                            error = 0;
                                            break;
                                        }

                                        log("cd return: " + Integer.toString(client.D()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (cnt == 0) try {
                                        client.v0(SyncFolder);
                                        log("md return: " + Integer.toString(client.D()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    cnt++;
                                    error = 1;
                                }
                            }

                            if (error == 0) {
                                InputStream stream = null;
                                try {
                                    stream = new ByteArrayInputStream(inputString.getBytes("UTF-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    stream = null;
                                }
                                if (stream != null) {
                                    try {
                                        client.B0(syncCRC, stream);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        error = 1;
                                    }
                                    try {
                                        stream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else
                                    error = 1;
                            }
                            try {
                                client.u0();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                client.g();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (error != 0) {
                                if (error == 1 || error == 2) {
                                    mainApp.n.showToast(mainApp.j, R.string.error_message_error_syncnet,false);
                                    message = SyncManager.STATE.net_write_error;
                                }
                            } else if (!autoMode)
                                mainApp.n.showToast(mainApp.j, R.string.message_manual_sync_write_ok,false);

                            mainApp.n(message, 0, null, syncCRC);
                        }
                    }
                }).start();

                return true;
            } else {
                mainApp.n.showToast(mainApp.j, R.string.error_message_error_syncnet,false);
                mainApp.n(SyncManager.STATE.net_write_error, 0, "invalid user", null);
            }
        } else if (r == SyncManager.RESULT.denied) {
            mainApp.n.showToast(mainApp.j, R.string.error_message_error_syncnet,false);
        } else if (r == SyncManager.RESULT.denied_but_not_error)
            return true;

        return false;
    }
}
