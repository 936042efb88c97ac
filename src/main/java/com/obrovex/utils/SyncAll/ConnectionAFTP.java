/*
 * Runs the remote-folder steps of a sync over FTP, or over explicit FTPS when useTSL is set,
 * against the server described by a SyncScanAddr. connect opens the link, logs in, switches to
 * passive binary transfers and moves to the root path. Every later step works in the current
 * working directory left by cd or cdOrCreateFolder and passes bare file names to the server. Each
 * step sets the shared resSync to 0 on success or 1 on failure, and does nothing once it is
 * nonzero, so a caller can run a whole sequence and check the flag once at the end. disconnect and
 * deleteFileSilence run whatever resSync holds.
 */
package com.obrovex.utils.SyncAll;

import com.obrovex.downloadservice.IDownloadUpdate;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * FTP connection on Apache commons-net (explicit TLS through FTPSClient). The steps run only while
 * resSync is 0; the first failure sets it to 1. Folders are given relative to the root path.
 */
public class ConnectionAFTP extends ConnectionBase {
    /**
     * Client made by connect; it stays null until then and is replaced on each connect.
     */
    FTPClient ftp = null;

    /**
     * When true, connect builds an FTPSClient and protects the data channel with PBSZ/PROT after
     * login.
     */
    boolean useTSL = false;

    /**
     * Host, port and root path; every folder name passed in is joined to rootPath by fullPath.
     */
    SyncScanAddr scanAddr = null;

    public ConnectionAFTP(SyncScanAddr scanAddr) {
        this(scanAddr, false);
    }

    public ConnectionAFTP(SyncScanAddr scanAddr, boolean useTSL) {
        super();

        super.NETWORKType = NETWORK_TYPE.FTP;
        this.scanAddr = scanAddr;
        this.useTSL = useTSL;
    }

    /**
     * Joins dir to the root with exactly one '/', and a null or empty dir gives the root itself.
     * Example: root "/books" and dir "sync" give "/books/sync"; root "/" and dir "sync" give
     * "/sync".
     */
    private String fullPath(String dir) {
        String rootPath = scanAddr.rootPath;
        if (dir != null && !dir.isEmpty()) {
            if (!rootPath.endsWith("/"))
                rootPath += '/';
            rootPath += dir;
        }
        return rootPath;
    }

    /**
     * Changes to the folder below the root. A refusal by the server sets resSync to 1, just as an
     * exception does, and the reply code is logged in either case.
     */
    @Override
    public void cd(String dir) {
        if (resSync == 0) {
            try {
                resSync = ftp.changeWorkingDirectory(fullPath(dir)) ? 0 : 1;
                log("cd root return: " + ftp.getReplyCode());
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }
    }

    /**
     * Tries the whole path first and returns if it works. Otherwise the flag goes back to 0 and
     * each '/'-separated prefix is entered or created in turn, so the last step reaches the full
     * path. Example: "a/b/c" gives "a", then "a/b", then "a/b/c". The loop stops at the first
     * prefix that can be neither entered nor created.
     */
    @Override
    public void cdOrCreateFolder(String remoteDir) {
        if (resSync == 0) {
            cd(remoteDir);
            if (resSync != 0)
                resSync = 0;
            else
                return;
        }

        // A name with no '/' after its first character is a single level and goes straight to the
        // create step.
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
     * Enters the folder; if that fails, makes it and tries to enter once more. resSync ends at 0
     * only when one of the two changes works. A failing makeDirectory is only printed, because the
     * second change decides the outcome.
     */
    public void cdOrCreateFolderReal(String remoteDir) {
        if (resSync == 0) {
            String path = fullPath(remoteDir);
            // second pass retries the change after trying to create the folder
            for (int i = 0; i < 2; i++) {
                try {
                    if (ftp.changeWorkingDirectory(path)) {
                        resSync = 0;
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                resSync = 1;

                if (i == 0) {
                    try {
                        ftp.makeDirectory(path);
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
            // The false argument selects explicit TLS, where the session starts in plain FTP and
            // is upgraded. The encoding is set before connecting so that non-ASCII names travel as
            // UTF-8 on the control channel. All timeouts are 10 s.
            ftp = useTSL ? new FTPSClient(false) : new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.setDefaultTimeout(10000);
            ftp.setConnectTimeout(10000);
            ftp.connect(scanAddr.host, scanAddr.port);
            ftp.setSoTimeout(10000);

            resSync = ftp.login(user, password) ? 0 : 1;
            if (resSync != 0)
                log("login return: " + ftp.getReplyCode());
        } catch (Exception ex) {
            ex.printStackTrace();
            resSync = 1;
        }

        if (resSync == 0) {
            try {
                // PBSZ 0 followed by PROT P makes file transfers encrypted as well, not only the
                // commands; both need a logged-in session.
                if (useTSL) {
                    ((FTPSClient) ftp).execPBSZ(0);
                    ((FTPSClient) ftp).execPROT("P");
                }
                ftp.enterLocalPassiveMode();
                resSync = ftp.setFileType(FTP.BINARY_FILE_TYPE) ? 0 : 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }

        // cd("") moves to the root path. Like every step, it runs only if everything above
        // succeeded, so a failed connect leaves resSync at 1.
        cd("");
    }

    /**
     * Acts on remoteFileName relative to the current working directory, so the caller must have
     * changed to the parent first.
     */
    @Override
    void deleteDir(String remoteDir, String remoteFileName) {
        if (resSync == 0) {
            try {
                resSync = ftp.removeDirectory(remoteFileName) ? 0 : 1;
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
                resSync = ftp.deleteFile(remoteFileName) ? 0 : 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }
    }

    /**
     * Ignores both the server's answer and resSync, so a missing file neither stops nor breaks the
     * running sequence.
     */
    @Override
    public void deleteFileSilence(String remoteDir, String remoteFileName) {
        try {
            ftp.deleteFile(remoteFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs out before closing, and only while the socket is still open; errors are only printed.
     */
    @Override
    public void disconnect() {
        try {
            if (ftp.isConnected()) {
                ftp.logout();
                ftp.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists the current folder first, looking for srcFileName with a size above zero. A missing or
     * empty file leaves fileExist false and resSync untouched, so the caller can tell "not there"
     * apart from a failure.
     */
    @Override
    public void downloadFile(File dest, String remoteDir, String srcFileName, Object reportSync, IDownloadUpdate report) {
        fileExist = false;
        long size = -1;
        long count = 0;

        if (resSync == 0) {
            try {
                FTPFile[] list = ftp.listFiles();
                if (list != null)
                    for (FTPFile f : list)
                        if (f != null && srcFileName.contentEquals(f.getName()) && f.getSize() > 0) {
                            log("file exist!");
                            size = f.getSize();
                            fileExist = true;
                            break;
                        }
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }

        if (fileExist && resSync == 0) {
            try {
                // retrieveFileStream gives null when the server refuses to start the transfer.
                InputStream in = ftp.retrieveFileStream(srcFileName);
                if (in == null) {
                    resSync = 1;
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(dest)) {
                    byte[] buff = new byte[4096];
                    int cnt;
                    while ((cnt = in.read(buff)) != -1) {
                        out.write(buff, 0, cnt);
                        count += cnt;
                        // Progress is shown in kB, with count capped at the listed size. Example:
                        // 5000 of 10240 bytes shows "4/10 kB".
                        reportMessage(String.format("%d/%d kB, %s", Math.min(count, size) >> 10, size >> 10, srcFileName), reportSync, report);
                    }
                } finally {
                    in.close();
                }
                // completePendingCommand reads the closing reply that retrieveFileStream leaves
                // pending; without it, the next command would receive that reply instead of its
                // own. A byte count different from the listed size also counts as a failure.
                if (!ftp.completePendingCommand() || count != size)
                    resSync = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }
    }

    /**
     * Turns the current folder's listing into records, skipping the entry named ftpinfoName and
     * any empty file. Returns null when resSync was already nonzero or the listing throws, and an
     * empty list when nothing qualifies.
     */
    @Override
    ArrayList<OneFileRecord> list(String ftpinfoName) {
        if (resSync == 0) {
            try {
                ArrayList<OneFileRecord> res = new ArrayList<>();
                FTPFile[] list = ftp.listFiles();
                if (list != null) {
                    for (FTPFile cur : list) {
                        if (cur == null || cur.getName() == null || cur.getName().contentEquals(ftpinfoName))
                            continue;

                        // directories, and files that are not empty
                        if (cur.isDirectory() || (cur.isFile() && cur.getSize() >= 1)) {
                            OneFileRecord x = new OneFileRecord();
                            x.isDir = cur.isDirectory();
                            x.path = cur.getName();
                            x.size = cur.getSize();
                            x.name = cur.getName();
                            // An entry without a timestamp gets date 0.
                            x.date = cur.getTimestamp() != null ? cur.getTimestamp().getTimeInMillis() : 0L;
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

    /**
     * With checkExist, a remote file with the same name and exactly the local length counts as
     * already uploaded, and needUpload goes false. A failed listing is only printed and the upload
     * goes ahead. Returns true while resSync is 0, including when the upload was skipped.
     */
    @Override
    public boolean uploadFile(File file, String parentId, String fileName, boolean checkExist) {
        needUpload = true;

        if (checkExist && resSync == 0) {
            try {
                FTPFile[] list = ftp.listFiles();
                if (list != null)
                    for (FTPFile f : list)
                        if (f != null && fileName.contentEquals(f.getName()) && f.getSize() == file.length()) {
                            log("file exist!");
                            needUpload = false;
                            break;
                        }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (needUpload && resSync == 0) {
            try (InputStream fs = new FileInputStream(file)) {
                resSync = ftp.storeFile(fileName, fs) ? 0 : 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                resSync = 1;
            }
        }

        return resSync == 0;
    }
}
