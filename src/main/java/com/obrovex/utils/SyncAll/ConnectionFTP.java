/*
 * Wraps an ftp4j FTPClient to connect to, move through, list, upload to, download from and delete
 * on an FTP server, optionally upgraded to TLS, using the host, port and root path held in a
 * SyncScanAddr. Nearly every operation is gated on the inherited resSync flag: it works only while
 * resSync is 0 and sets it to 1 on failure, so after one error later calls do no network work,
 * apart from deleteFileSilence and disconnect. connect must run first; it builds the client and
 * ends by moving to the root path. cd and cdOrCreateFolderReal build absolute paths from that
 * root, while list, uploadFile, downloadFile and the deletes pass bare names that the server
 * resolves against the current directory.
 */
package com.obrovex.utils.SyncAll;

import com.obrovex.downloadservice.IDownloadUpdate;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

public class ConnectionFTP extends ConnectionBase {
    /**
     * Created in connect, so connect must run before any other method touches the server.
     */
    FTPClient ftp = null;

    /**
     * When true, connect installs an SSL socket factory and switches the client to FTPES before
     * connecting.
     */
    boolean useTSL = false;

    public ConnectionFTP(SyncScanAddr scanAddr, boolean useTSL) {
        super();

        super.NETWORKType = NETWORK_TYPE.FTP;
        this.scanAddr = scanAddr;
        this.useTSL = useTSL;
    }

    /**
     * Supplies host and port for connect and the rootPath that every path built by cd and
     * cdOrCreateFolderReal starts from.
     */
    SyncScanAddr scanAddr = null;

    @Override
    public void cd(String dir) {
        if (resSync == 0) {
            try {
                String rootPath = scanAddr.rootPath;
                if (!dir.isEmpty()) {
                    // Joins dir to the root with exactly one slash: root "/data/" or "/data" plus
                    // "a" both give "/data/a". An empty dir means the root itself, with a trailing
                    // slash dropped unless the root is just "/".
                    if (rootPath.length() > 0 && rootPath.charAt(rootPath.length() - 1) == '/')
                        rootPath += dir;
                    else
                        rootPath += '/' + dir;

                } else if (rootPath.length() > 1 && rootPath.endsWith("/"))
                    rootPath = rootPath.substring(0, rootPath.length() - 1);

                ftp.changeDirectory(rootPath);

                // Success is judged by comparing the server's reported directory with the
                // requested path, so a change that lands anywhere else counts as a failure.
                resSync = !ftp.currentDirectory().contentEquals(rootPath) ? 1 : 0;

                log("cd root return: " + ftp.currentDirectory());
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }
    }

    @Override
    public void cdOrCreateFolder(String remoteDir) {
        // A plain cd is tried first and nothing is created if it works; a failed cd is cleared
        // back to 0 so the creation steps below can run.
        if (resSync == 0) {
            cd(remoteDir);
            if (resSync != 0)
                resSync = 0;
            else
                return;
        }

        // A slash after the first character means a nested path. Each prefix is resolved and
        // created in turn before the full path, so parents exist before children. For example,
        // "a/b/c" gives "a", then "a/b", then "a/b/c". The loop stops at the first prefix that
        // fails.
        int stPos = remoteDir.indexOf('/', 1);
        if (stPos != -1) {
            stPos = 0;
            do {
                stPos = remoteDir.indexOf('/', stPos + 1);
                if (stPos != -1) {
                    cdOrCreateFolderReal(remoteDir.substring(0, stPos));
                } else
                    break;
            } while (resSync == 0);

            if (resSync == 0)
                cdOrCreateFolderReal(remoteDir);

        } else
            cdOrCreateFolderReal(remoteDir);
    }

    /**
     * Resolves remoteDir against rootPath, adding a slash only when the root lacks one, then tries
     * to change there. If that fails, it tries to create the folder once and repeats the change.
     * resSync ends at 0 only when a change is confirmed; errors from creating the folder are only
     * printed.
     */
    public void cdOrCreateFolderReal(String remoteDir) {

        if (resSync == 0) {
            String rootPath = scanAddr.rootPath;
            if (!remoteDir.isEmpty()) {
                if (!rootPath.endsWith("/"))
                    rootPath += '/';

                rootPath += remoteDir;
            }

            // second pass retries the change after trying to create the folder
            for (int i = 0; i < 2; i++) {
                try {
                    ftp.changeDirectory(rootPath);
                    if (rootPath.contentEquals(ftp.currentDirectory())) {
                        resSync = 0;
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached when the change threw or landed elsewhere; the mark stays unless the
                // second pass succeeds.
                resSync = 1;

                if (i == 0) {
                    try {
                        ftp.createDirectory(rootPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void connect(String user, String password) {
        try {
            ftp = new FTPClient();
        } catch (Exception ex) {
            ex.printStackTrace();
            resSync = 1;
        }

        // Each later stage of connect runs only if every earlier stage left resSync at 0.
        if (useTSL) {
            try {
                sslContext = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
                resSync = 1;
            }
            try {
                // Null key and trust managers make the context fall back to the platform's default
                // managers.
                sslContext.init(null, null, new SecureRandom());
            } catch (KeyManagementException ex) {
                ex.printStackTrace();
                resSync = 1;
            }
            ftp.setSSLSocketFactory(sslContext.getSocketFactory());
            // FTPES is explicit TLS: the connection starts plain and is secured once connected.
            ftp.setSecurity(FTPClient.SECURITY_FTPES);
        }
        if (resSync == 0) {
            try {
                // Passive mode makes the client open the data connections to the server.
                ftp.setPassive(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (resSync == 0) {
            try {
                // The connect timeout must be set before connecting; the read and close timeouts
                // are set once the connection exists.
                ftp.getConnector().setConnectionTimeout(10);
                ftp.connect(scanAddr.host, scanAddr.port);

                // File names are exchanged as UTF-8.
                ftp.setCharset("UTF-8");

                ftp.getConnector().setReadTimeout(10);
                ftp.getConnector().setCloseTimeout(10);

                resSync = ftp.isConnected() ? 0 : 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }

        if (resSync == 0) {
            try {
                // Binary type transfers files byte for byte, with no line-ending conversion.
                ftp.setType(FTPClient.TYPE_BINARY);
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }

        if (resSync == 0) {
            try {
                ftp.login(user, password);
                resSync = ftp.isAuthenticated() ? 0 : 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }

        if (resSync == 0) {
            try {
                log("charset " + ftp.getCharset());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Moves to the root with any trailing slash dropped. This runs even after a failed
        // connect, but cd then does nothing.
        cd("");
    }

    @Override
    void deleteDir(String remoteDir, String remoteFileName) {
        if (resSync == 0) {
            try {
                ftp.deleteDirectory(remoteFileName);
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }
    }

    @Override
    public void deleteFile(String remoteDir, String remoteFileName) {
        if (resSync == 0) {
            try {
                ftp.deleteFile(remoteFileName);
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }
    }

    @Override
    public void deleteFileSilence(String remoteDir, String remoteFileName) {
        try {
            ftp.deleteFile(remoteFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            // false closes the connection without sending QUIT to the server.
            ftp.disconnect(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void downloadFile(File dest, String remoteDir, final String srcFileName, final Object reportSync, final IDownloadUpdate report) {
        fileExist = false;
        // [0] - bytes transferred, [1] - remote file size
        final long dnlCount[] = new long[2];
        dnlCount[0] = 0;
        dnlCount[1] = -1;

        if (resSync == 0) {
            try {

                FTPFile[] list = ftp.list();

                if (list != null)
                    for (int i = 0; i < list.length; i++)
                        if (srcFileName.contentEquals(list[i].getName()) && list[i].getSize() > 0) {
                            log("file exist!");
                            fileExist = list != null && (dnlCount[1] = list[i].getSize())  > 0;
                            break;
                        }
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }

        if (fileExist && resSync == 0) {
            try {

                // started, aborted and failed reset the count to 0, and transferred adds each
                // chunk length. Each event reports "done/total kB, name" through reportMessage.
                FTPDataTransferListener listener = new FTPDataTransferListener() {

                    @Override
                    public void started() {
                        report(0);
                    }

                    @Override
                    public void transferred(int length) {
                        report(length);
                    }

                    @Override
                    public void completed() {
                    }

                    @Override
                    public void aborted() {
                        report(0);
                        resSync = 1;
                    }

                    @Override
                    public void failed() {
                        report(0);
                        resSync = 1;
                    }

                    void report(long count) {
                        if (count <= 0)
                            dnlCount[0] = count;
                        else
                            dnlCount[0] += count;

                        // Math.min keeps the shown progress from passing the total, and >> 10
                        // divides by 1024 rounding down, so 5000 bytes shows as 4 kB.
                        reportMessage(String.format("%d/%d kB, %s", Math.min(dnlCount[0], dnlCount[1]) >> 10, dnlCount[1] >> 10, srcFileName), reportSync, report);
                    }

                };
                ftp.download(srcFileName, dest, listener);

                // The byte count must match the listed size after the transfer; for example, a
                // listed 2048 with 1024 received marks a failure.
                if (dnlCount[1] != -1 && dnlCount[1] != dnlCount[0])
                    resSync = 1;

            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }
    }

    @Override
    ArrayList<OneFileRecord> list(String ftpinfoName) {
        if (resSync == 0) {
            try {
                ArrayList<OneFileRecord> res = new ArrayList<> ();
                FTPFile[] list = ftp.list();
                if (list != null && list.length > 0) {
                    for (int i = 0; i < list.length; i++) {
                        FTPFile cur = list[i];
                        String name = cur.getName();

                        if (name == null ||  name.contentEquals(ftpinfoName))
                            continue;

                        // directories, and files that are not empty
                        if ((cur.getType() == FTPFile.TYPE_DIRECTORY || cur.getType() == FTPFile.TYPE_FILE) && ((cur.getType() == FTPFile.TYPE_DIRECTORY) || (cur.getSize() >= 1)) )  {
                            OneFileRecord x = new OneFileRecord();
                            x.isDir = cur.getType() == FTPFile.TYPE_DIRECTORY;
                            x.path = name;
                            x.size = cur.getSize();
                            x.name = name;
                            // The modification time is stored as epoch milliseconds.
                            x.date = cur.getModifiedDate().getTime();
                            res.add(x);
                        }
                    }
                }
                return res;
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }
        return null;
    }

    @Override
    public boolean uploadFile(File file, String parentId, String fileName, boolean checkExist) {
        needUpload = true;

        if (checkExist && resSync == 0) {
            try {
                FTPFile[] list = ftp.list();

                if (list != null)
                    for (int i = 0; i < list.length; i++)
                        if (fileName.contentEquals(list[i].getName()) && list[i].getSize() == file.length()) {
                            log("file exist!");
                            needUpload = false;
                            break;
                        }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (needUpload && resSync == 0) {
            InputStream fs = null;

            try {
                // A local file that cannot be opened marks a failure without touching the server.
                fs = new FileInputStream(file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (fs != null) {
                try {
                    // Offset 0, restart point 0 and no listener store the whole stream from its
                    // start under fileName.
                    ftp.upload(fileName, fs, 0, 0, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    resSync = 1;
                }
                try {
                    // The stream is closed whether or not the upload succeeded.
                    fs.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                resSync = 1;
            }
        }

        // Also true when the upload was skipped because the file already matched, provided no
        // earlier error was left in resSync.
        return resSync == 0;
    }

    /**
     * Built in connect only when useTSL is set.
     */
    private SSLContext sslContext = null;

}
