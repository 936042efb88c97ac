/*
 * Runs file operations against a remote store through a connection object that the subclass
 * supplies. The transfer, delete and list methods share one pattern: fetch a connection, connect
 * with the stored credentials, change into (or create) the folder, act, disconnect, then treat the
 * connection's resSync of 0 as success; a null connection means failure with nothing attempted.
 * Downloads map resSync and fileExist onto the three DOWNLOADRESULT values, and downloaded
 * bookmarks are also checked as SQLite databases. readParameters fills syncCRC, syncID and
 * syncReadPos from the open book and the preferences, and syncID also prefixes the remote name of
 * the last-opened list.
 */
package com.obrovex.utils.SyncAll;

import android.database.sqlite.SQLiteDatabase;

import com.obrovex.downloadservice.IDownloadUpdate;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseSyncAll {
    /**
     * Remote folder that receives the last-opened list after a book upload.
     */
    public static final String NetFolderBook = "AlReaderX-01Book";
    /**
     * Remote folder holding the bookmarks copy; downloadBookmarks creates it if it is missing.
     */
    public static final String NetFolderSync = "AlReaderX-01Sync";

    /**
     * Remote name of the bookmarks database inside NetFolderSync; a downloaded copy that fails the
     * integrity check is deleted remotely.
     */
    public static final String BookmarksRemoteCopy = "_alrxbookmarks.db";
    /**
     * Local file name under the config path; its remote copy is named with syncID in front.
     */
    public static final String LAST_OPENED_FILE_LIST = "_alrxlastopened.dblocal";

    public static final String HTTPS_START = "https://";
    public static final String HTTP_START = "http://";

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    public static final int MAX_FILESIZE_FORSYNC = 100 * 1024 * 1024;

    /**
     * Log tag handed to MainLog by log(); it is left null in this class.
     */
    protected String TAG;

    /**
     * Credentials passed to connect() at the start of every remote operation.
     */
    final String user;
    final String pass;

    protected final static int DEFAULT_TIMEOUT = 10000;

    static public class ExternalAddress {
        public String addr = null;
        public String user = null;
        public String pass = null;
        public boolean addon = false;
    }

    /**
     * syncCRC, syncID and syncReadPos are all filled by readParameters.
     */
    protected String syncCRC = null;
    protected long syncID = 0;
    protected long syncReadPos = 0L;

    /**
     * ERROR covers both a null connection and a nonzero resSync; NOTEXISTS means the session
     * succeeded but the remote file was absent.
     */
    public enum DOWNLOADRESULT {
        ERROR,
        NOTEXISTS,
        OK
    }

    protected BaseSyncAll(String user, String pass) {
        this.user = user;
        this.pass = pass;
    }

    public boolean isReady(boolean sync, boolean report) {
        return true;
    }

    /**
     * Returning null makes every operation below skip the network and report failure (false, null
     * or ERROR).
     */
    abstract public ConnectionBase getConnection();

    public boolean uploadFile(String localFileName, String remoteFileName,
                              String remoteFolder
            , boolean bookmarks, boolean lastopened) {
        return uploadFile(new File(localFileName), remoteFileName, remoteFolder
                    , bookmarks, lastopened);
    }

    /**
     * The folder passed to cd has its leading slash stripped, but deleteDir still receives the
     * original string: "/books" gives cd("books") and deleteDir("/books", name). A null folder or
     * a lone "/" goes to cd unchanged.
     */
    public boolean deleteDir(String remoteDirName,
                             String remoteFolder) {

        boolean res = false;

        ConnectionBase sync = getConnection();
        if (sync != null) {
            sync.connect(user, pass);

            // a leading slash is stripped before changing folder
            if (remoteFolder == null || remoteFolder.length() <= 1 || remoteFolder.charAt(0) != '/')
                sync.cd(remoteFolder);
            else
                sync.cd(remoteFolder.substring(1));

            sync.deleteDir(remoteFolder, remoteDirName);

            sync.disconnect();

            // Read after disconnect, so the result is whatever value the last step left in
            // resSync.
            if (sync.resSync == 0)
                res = true;
        }

        return res;
    }

    /**
     * Same flow as deleteDir, but removes a single file.
     */
    public boolean deleteFile(String remoteFileName,
                              String remoteFolder) {

        boolean res = false;

        ConnectionBase sync = getConnection();
        if (sync != null) {
            sync.connect(user, pass);

            // a leading slash is stripped before changing folder
            if (remoteFolder == null || remoteFolder.length() <= 1 || remoteFolder.charAt(0) != '/')
                sync.cd(remoteFolder);
            else
                sync.cd(remoteFolder.substring(1));

            sync.deleteFile(remoteFolder, remoteFileName);

            sync.disconnect();

            if (sync.resSync == 0)
                res = true;
        }

        return res;
    }

    /**
     * Uploads into remoteFolder, creating it if needed; when lastopened is set and the upload
     * succeeded, it then tries to send the last-opened list to NetFolderBook.
     */
    public boolean uploadFile(File localFile, String remoteFileName,
                              String remoteFolder
            , boolean bookmarks, boolean lastopened) {

        boolean res = false;

        ConnectionBase sync = getConnection();
        if (sync != null) {
            sync.connect(user, pass);

            sync.cdOrCreateFolder(remoteFolder);

            if (sync.uploadFile(localFile, remoteFolder, remoteFileName, bookmarks)) {
                if (lastopened)
                    if (sync.resSync == 0) {
                        sync.cd("");
                        // resSync is cleared after each extra step so a failure in the last-opened
                        // handling cannot turn a successful main upload into false.
                        sync.resSync = 0;

                        sync.cdOrCreateFolder(NetFolderBook);
                        sync.resSync = 0;

                        // prepareLastOpenedFile returns false in this class, so the list upload
                        // below does not run here.
                        if (prepareLastOpenedFile(remoteFileName, remoteFolder)) {
                            sync.uploadFile(new File(mainApp.device.configPath
                                            + LAST_OPENED_FILE_LIST)
                                    , NetFolderBook, syncID + LAST_OPENED_FILE_LIST, false);
                            sync.resSync = 0;
                        }
                    }
            }

            sync.disconnect();

            if (sync.resSync == 0) {
                res = true;
            }
        }

        return res;
    }

    private boolean prepareLastOpenedFile(String f, String fd) {
        return false;
    }

    public boolean writePosition(boolean report) {
        return false;
    }

    public boolean readPosition(boolean report, boolean always) {
        return false;
    }

    /**
     * Unlike the other operations, the folder goes to cd without its leading slash stripped.
     */
    public ArrayList<ConnectionBase.OneFileRecord> getList(String remoteFolder) {
        ArrayList<ConnectionBase.OneFileRecord> res = null;

        ConnectionBase sync = getConnection();
        if (sync != null) {
            sync.connect(user, pass);
            sync.cd(remoteFolder);

            res = sync.list(remoteFolder);

            sync.disconnect();
        }

        // Any list built during a session that ended with a nonzero resSync is discarded and null
        // returned.
        if (sync != null && sync.resSync == 0)
            return res;
        else
            return null;
    }

    public String testLastOpenedList(String silent) {
        return null;
    }

    /**
     * Opens the file read-only and runs SQLite's integrity check; a missing or non-database file
     * throws, and the catch turns that into false.
     */
    protected boolean testCorrectBookmarks(String bf) {
        boolean result = true;

        try {
            SQLiteDatabase db = SQLiteDatabase
                    .openDatabase(bf, null,SQLiteDatabase.OPEN_READONLY);

            try {
                result = db.isDatabaseIntegrityOk();
            } finally {
                // Closed in finally so the handle is released even if the integrity check throws.
                db.close();
            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Requires mainApp.book.bookInfo to be loaded, since every field is read from it.
     */
    public void readParameters() {
        // The sync name is built from the file name only when the simple-CRC preference is on and
        // this is not a SyncAlReaderCom; otherwise the book's crc is used.
        boolean nameOnly = !mainApp.pref.intopt.syncFileCRCSimple;
        try {
            nameOnly |= (this instanceof SyncAlReaderCom);
        } catch (Exception e) {

        }

        if (!nameOnly) {
            StringBuilder saveName = new StringBuilder();
            // Only the first 96 characters are used, so a 200-character name yields at most 96 + 5
            // = 101 characters once ".sync" is added. Dots are kept, characters AlUnicode accepts
            // as letters or digits are copied, and everything else becomes '_'.
            for(int i = 0; i < Math.min(mainApp.book.bookInfo.fileName.length(), 96); i++) {
                if (mainApp.book.bookInfo.fileName.charAt(i) == '.')
                    saveName.append('.');
                else if (AlUnicode.isLetterOrDigit(mainApp.book.bookInfo.fileName.charAt(i)))
                    saveName.append(mainApp.book.bookInfo.fileName.charAt(i));
                else
                    saveName.append('_');
            }
            saveName.append('.');
            saveName.append("sync");
            syncCRC = saveName.toString();

        } else {
            syncCRC = mainApp.book.bookInfo.crc;
        }

        // syncID comes from the preferences and later prefixes the remote last-opened list name.
        syncID = mainApp.pref.getSyncId();

        syncReadPos = mainApp.book.bookInfo.readPositionStart;
    }

    /**
     * syncObject and update are passed on so the connection can report progress through
     * reportMessage; the folder handling is the same as in deleteFile.
     */
    public DOWNLOADRESULT downloadFile(File localFile, String remoteFileName,
                              String remoteFolder, Object syncObject, IDownloadUpdate update) {

        DOWNLOADRESULT res = DOWNLOADRESULT.ERROR;

        ConnectionBase sync = getConnection();
        if (sync != null) {
            sync.connect(user, pass);

            // a leading slash is stripped before changing folder
            if (remoteFolder == null || remoteFolder.length() <= 1 || remoteFolder.charAt(0) != '/')
                sync.cd(remoteFolder);
            else
                sync.cd(remoteFolder.substring(1));

            sync.downloadFile(localFile, remoteFolder, remoteFileName, syncObject, update);

            sync.disconnect();

            // fileExist is consulted only after a clean session, to choose between OK and
            // NOTEXISTS.
            if (sync.resSync == 0) {
                if (sync.fileExist)
                    res = DOWNLOADRESULT.OK;
                else
                    res = DOWNLOADRESULT.NOTEXISTS;
            }
        }

        return res;
    }

    public BaseSyncAll.DOWNLOADRESULT downloadFile(String localFileName, String remoteFileName,
                                String remoteFolder, String syncObject, IDownloadUpdate update) {
        return downloadFile(new File(localFileName), remoteFileName, remoteFolder
                , syncObject, update);
    }


    /**
     * Fetches the bookmarks copy from NetFolderSync, creating the folder first so a first-time
     * user gets NOTEXISTS rather than a folder error.
     */
    public DOWNLOADRESULT downloadBookmarks(File file) {
        DOWNLOADRESULT res = DOWNLOADRESULT.ERROR;

        ConnectionBase sync = getConnection();
        if (sync != null) {
            sync.connect(user, pass);

            sync.cdOrCreateFolder(NetFolderSync);

            sync.downloadFile(file, NetFolderSync, BookmarksRemoteCopy, null, null);

            // A downloaded file that fails testCorrectBookmarks is treated as a failure. resSync
            // is forced to 1 so the result is ERROR, and the remote copy is removed; the local
            // file is left as it was downloaded.
            if (sync.resSync == 0 && sync.fileExist && !testCorrectBookmarks(file.getAbsolutePath())) {
                sync.resSync = 1;
                sync.deleteFileSilence(NetFolderSync, BookmarksRemoteCopy);
            }

            sync.disconnect();

            if (sync.resSync == 0) {
                if (sync.fileExist)
                    res = DOWNLOADRESULT.OK;
                else
                    res = DOWNLOADRESULT.NOTEXISTS;
            }
        }

        return res;
    }

    public BaseSyncAll.DOWNLOADRESULT downloadBookmarks(String localFileName) {
        return downloadBookmarks(new File(localFileName));
    }

    /**
     * Logs with run set to false.
     */
    protected void log(String text) {
        log(text, false);
    }

    protected void log(String text, boolean run) {
        MainLog.logMessage(TAG, text, run);
    }

}
