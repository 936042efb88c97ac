/*
 * Uses JSch to offer the same connect, navigate, list, transfer and delete operations over SFTP.
 * connect opens a session and an sftp channel, then changes to the root path. After that, every
 * path goes to the channel as given, so relative names resolve against the channel's current
 * directory. As in the FTP version, operations run only while the inherited resSync is 0 and set
 * it to 1 on failure, apart from deleteFileSilence and disconnect.
 */
package com.obrovex.utils.SyncAll;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.obrovex.downloadservice.IDownloadUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class ConnectionSFTP extends ConnectionBase {
    /**
     * All three are created in connect; the channel is opened on the session, and disconnect
     * closes the channel before the session.
     */
    JSch ssh = null;
    Session session = null;
    ChannelSftp channelSftp = null;

    public ConnectionSFTP(SyncScanAddr scanAddr) {
        super();

        super.NETWORKType = NETWORK_TYPE.SFTP;
        this.scanAddr = scanAddr;
    }

    /**
     * Supplies host, port and the rootPath entered at the end of connect.
     */
    SyncScanAddr scanAddr;

    @Override
    public void cd(String dir) {
        if (resSync != 0) {
            return;
        }

        if (dir == null || dir.isEmpty()) {
            return;
        }

        try {
            channelSftp.cd(dir);
            log("cd root return: " + channelSftp.pwd());
            resSync = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            resSync = 1;
        }
    }

    @Override
    public void cdOrCreateFolder(String remoteDir) {
        if (resSync == 0) {
            cd(remoteDir);
            if (resSync != 0) {
                resSync = 0;
            } else {
                return;
            }
        }

        // Splits the path on slashes and enters or creates each segment relative to the folder
        // reached by the one before it. For example, "a/b/" gives "a" then "b". The closing check
        // on l skips the empty tail after a trailing slash.
        int stPos = remoteDir.indexOf('/', 1);
        if (stPos != -1) {
            // walk the path one segment at a time, relative to the current folder
            int l = 0;
            stPos = 0;
            do {
                stPos = remoteDir.indexOf('/', stPos + 1);
                if (stPos != -1) {
                    cdOrCreateFolderReal(remoteDir.substring(l, stPos));
                    l = stPos + 1;
                } else {
                    break;
                }
            } while (resSync == 0);

            if (resSync == 0 && l < remoteDir.length()) {
                cdOrCreateFolderReal(remoteDir.substring(l));
            }

        } else {
            cdOrCreateFolderReal(remoteDir);
        }
    }

    /**
     * Tries to change into remoteDir. If that fails, it tries mkdir once and retries the change.
     * Errors from mkdir are only printed, and the retry alone decides resSync.
     */
    public void cdOrCreateFolderReal(String remoteDir) {

        if (resSync == 0) {
            // second pass retries the change after trying to create the folder
            for (int i = 0; i < 2; i++) {
                try {
                    channelSftp.cd(remoteDir);
                    resSync = 0;

                    log("cd root return: " + channelSftp.pwd());
                } catch (Exception ex) {
                    ex.printStackTrace();

                    resSync = 1;
                }
                if (resSync == 0) {
                    break;
                } else if (resSync == 1 && i == 0) {
                    try {
                        channelSftp.mkdir(remoteDir);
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
            ssh = new JSch();

            session = ssh.getSession(user, scanAddr.host, scanAddr.port);
            session.setPassword(password);

            Properties pros = new Properties();
            // With "no", the session connects even to a host whose key is not already known.
            pros.put("StrictHostKeyChecking", "no");

            session.setConfig(pros);
            session.connect();

            channelSftp = (ChannelSftp) session.openChannel("sftp");

            channelSftp.connect();

            log("after start: " + channelSftp.pwd());
        } catch (Exception ex) {
            ex.printStackTrace();
            resSync = 1;
        }

        // An empty rootPath leaves the channel in the directory the server opens it in.
        cd(scanAddr.rootPath);

    }

    @Override
    void deleteDir(String remoteDir, String remoteFileName) {
        if (resSync == 0) {
            try {
                channelSftp.rmdir(remoteFileName);
            } catch (Exception ex) {
                resSync = 1;

                ex.printStackTrace();
            }
        }
    }

    @Override
    public void deleteFile(String remoteDir, String remoteFileName) {
        if (resSync == 0) {
            try {
                channelSftp.rm(remoteFileName);
            } catch (Exception ex) {
                resSync = 1;

                ex.printStackTrace();
            }
        }
    }

    @Override
    public void deleteFileSilence(String remoteDir, String remoteFileName) {

        try {
            channelSftp.rm(remoteFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void disconnect() {
        // Each close has its own try, so an error closing the channel still lets the session
        // disconnect.
        try {
            channelSftp.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            session.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void downloadFile(File dest, String remoteDir, String srcFileName, Object reportSync, IDownloadUpdate report) {
        fileExist = false;
        long dnlCount;
        long fileSize = -1;

        if (resSync == 0) {
            if (resSync == 0) {
                try {
                    SftpATTRS attrs = channelSftp.stat(srcFileName);
                    if (attrs != null && attrs.getSize() > 0) {
                        log("file exist!");
                        fileSize = attrs.getSize();
                        fileExist = fileSize > 0;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (fileExist && resSync == 0) {
            dnlCount = 0;

            try {
                // Copies the stream in 4096-byte chunks and reports "done/total kB, name" after
                // each chunk. try-with-resources closes the output file, and finally closes the
                // remote stream.
                InputStream in = channelSftp.get(srcFileName);
                if (in != null) {
                    byte[] buf = new byte[4096];
                    int rc;

                    try (FileOutputStream fos = new FileOutputStream(dest)) {
                        while ((rc = in.read(buf)) != -1) {
                            fos.write(buf, 0, rc);
                            dnlCount += rc;

                            reportMessage(String.format("%d/%d kB, %s", Math.min(dnlCount, fileSize) >> 10, fileSize >> 10, srcFileName), reportSync, report);
                        }
                        fos.flush();
                    } finally {
                        in.close();
                    }
                }

                // The bytes read must equal the stat size; for example, 8192 of 10000 marks a
                // failure. A null stream leaves the count at 0 and fails here as well.
                if (dnlCount != fileSize) {
                    log(String.format("error size %d > %d", dnlCount, fileSize), true);
                    resSync = 1;
                }

                // A last progress report is sent after the loop, even on a size mismatch.
                reportMessage(String.format("%d/%d kB, %s", Math.min(dnlCount, fileSize) >> 10, fileSize >> 10, srcFileName), reportSync, report);
            } catch (Exception e) {
                e.printStackTrace();
                resSync = 1;
            }

        }
    }

    @Override
    ArrayList<OneFileRecord> list(String ftpinfoName) {
        if (resSync == 0) {
            try {
                log("list: " + channelSftp.pwd());
                ArrayList<OneFileRecord> res = new ArrayList<>();
                Vector list = channelSftp.ls("*");
                if (list != null && list.size() > 0) {
                    ChannelSftp.LsEntry cur;
                    for (int i = 0; i < list.size(); i++) {
                        cur = (ChannelSftp.LsEntry) list.get(i);

                        if (cur.getFilename() == null || cur.getFilename().contentEquals(".") || cur.getFilename().contentEquals("..")) {
                            continue;
                        }

                        // directories, and files that are not empty
                        if (cur.getAttrs().isDir() || (!cur.getAttrs().isDir() && cur.getAttrs().getSize() >= 1)) {
                            OneFileRecord x = new OneFileRecord();
                            x.isDir = cur.getAttrs().isDir();
                            x.path = cur.getFilename();
                            x.size = cur.getAttrs().getSize();
                            x.name = cur.getFilename();
                            // getMTime is in seconds and is cast to long before multiplying, which
                            // avoids int overflow; for example, 60 becomes 60000 ms.
                            x.date = cur.getAttrs().getMTime() * (long) 1000;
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
            if (resSync == 0) {
                try {
                    SftpATTRS attrs = channelSftp.stat(fileName);
                    if (attrs != null && attrs.getSize() == file.length()) {
                        needUpload = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (needUpload && resSync == 0) {
            InputStream fs = null;

            try {
                fs = new FileInputStream(file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (fs != null) {
                try {
                    // put writes the stream to fileName relative to the current directory.
                    channelSftp.put(fs, fileName);
                    resSync = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    resSync = 1;
                }
                try {
                    fs.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return resSync == 0;
            } else {
                resSync = 1;
            }
        }

        return false;
    }

}
