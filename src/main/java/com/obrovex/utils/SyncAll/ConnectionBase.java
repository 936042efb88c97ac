/*
 * Defines one remote session as BaseSyncAll uses it; subclasses supply connect, folder changes,
 * transfers, deletes and listing. Most steps return nothing and report through the package-private
 * resSync (0 means success) and fileExist fields, which the caller reads and sometimes resets
 * between steps. The shared helpers send progress text to a download listener and log under the
 * network type's name.
 */
package com.obrovex.utils.SyncAll;

import com.obrovex.downloadservice.IDownloadUpdate;
import com.obrovex.utils.MainLog;

import java.io.File;
import java.util.ArrayList;

public abstract class ConnectionBase {
    public enum NETWORK_TYPE {
        ERR(0)
        , WebDav(1)
        , FTP(2)
        , SFTP(3)
        ;
        private final int value;
        private NETWORK_TYPE(int v) {
            value = v;
        }
        /**
         * Matches on ordinal, not on value; the two agree for all four constants, so
         * fromInt(toInt(x)) returns x. Any other number returns null.
         */
        public static NETWORK_TYPE fromInt(int n) {
            for (NETWORK_TYPE x: NETWORK_TYPE.values()) {
                if (x.ordinal() == n) {
                    return x;
                }
            }
            return null;
        }

        public static int toInt(NETWORK_TYPE x) {
            return x.value;
        }
    }

    /**
     * Stays ERR unless a subclass assigns it; log() uses its name as the tag.
     */
    protected NETWORK_TYPE NETWORKType = NETWORK_TYPE.ERR;

    public NETWORK_TYPE getType() {
        return NETWORKType;
    }

    /**
     * Read by BaseSyncAll after downloadFile to choose between OK and NOTEXISTS.
     */
    boolean fileExist = false;
    boolean needUpload = true;

    public static class OneFileRecord {
        public String path = null;
        public boolean isDir = false;
        public String name = null;
        public long size = 0L;
        public long date = 0L;
    }

    /**
     * 0 means success to BaseSyncAll, which also overwrites it between steps and after a failed
     * bookmarks check.
     */
    int resSync = 0;

    abstract void connect(String user, String pass);
    abstract void cd(String what);
    abstract void cdOrCreateFolder(String what);
    abstract void disconnect();

    abstract boolean uploadFile(File localFile, String remoteFolder,
                            String remoteFileName
            , boolean bookmarks);

    abstract void deleteFile(String remoteFolder,
                             String remoteFileName);

    abstract void deleteFileSilence(String remoteFolder,
                             String remoteFileName);

    abstract void deleteDir(String remoteFolder,
                             String remoteDirName);

    abstract void downloadFile(File localFile, String remoteFolder,
                                String remoteFileName, Object syncObject, IDownloadUpdate update);


    abstract ArrayList<OneFileRecord> list(String remoteFolder);


    /**
     * Sends nothing unless both syncObject and update are given. The update runs while holding
     * syncObject's lock and is skipped once the current thread is interrupted; isInterrupted
     * leaves the flag set.
     */
    protected void reportMessage(String text, Object syncObject, IDownloadUpdate update) {
        if (syncObject != null && update != null)
            synchronized (syncObject) {
                boolean isCancelled = Thread.currentThread().isInterrupted();

                if (!isCancelled)
                    update.updateStatus(text);
            }
    }

    protected void log(String text) {
        log(text, false);
    }

    protected void log(String text, boolean run) {
        MainLog.logMessage(NETWORKType.toString(), text, run);
    }
}
