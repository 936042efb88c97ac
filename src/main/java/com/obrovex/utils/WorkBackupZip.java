/*
 * Writes and reads zip backups of the reading database, settings, profiles, skins, fonts and asset
 * files, changes the card recorded in the database, and syncs bookmarks with a remote store.
 * backup opens an archive with createZip, adds entries through addZipFile and finishes with
 * closeZip, so those three calls must run in that order on one instance. restore goes through
 * unpackZip, which routes each entry by its name prefix to a device folder. The archive stream and
 * copy buffer are per-instance state shared by these helpers. Every public operation records its
 * outcome in static completion, error and restart flags guarded by syncObj, and other code reads
 * them through the getters.
 */
package com.obrovex.utils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obrovex.mainApp;
import com.obrovex.readbase.DBOperation;
import com.obrovex.utils.SyncAll.BaseSyncAll;
import com.obrovex.utils.SyncAll.SyncFTP;
import com.obrovex.utils.SyncAll.SyncFileSystem;
import com.obrovex.utils.SyncAll.SyncSFTP;
import com.obrovex.utils.SyncAll.SyncWebDav;
import com.obrovex.utils.SyncAll.UploadFileWorker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class WorkBackupZip {

    private static final String TAG = "makeZip";

    private void log(String message) {
        log(message, false);
    }

    /**
     * Sends the message to MainLog under the fixed tag; the one-argument form logs it as a
     * non-error.
     */
    private void log(String message, boolean isError) {
        MainLog.logMessage(TAG, message, isError);
    }

    /**
     * Size of the copy buffer, and of the read buffer wrapped around each file added to the
     * archive.
     */
    static final int BUFFER = 4096;

    /**
     * Archive being written: createZip sets it, addZipFile writes entries into it and closeZip
     * closes it.
     */
    ZipOutputStream out = null;
    /**
     * Scratch buffer reused by every copy in addZipFile and unpackZip.
     */
    byte data[] = new byte[BUFFER];

    private final DBOperation dbOper = new DBOperation();

    /**
     * Opens zipFile for writing, replacing any existing file, and wraps it in a buffered zip
     * stream stored in out. Returns false only when the file cannot be opened; backup stops at
     * that point.
     */
    private boolean createZip(String zipFile) {
        FileOutputStream dest = null;
        boolean r = true;
        try {
            dest = new FileOutputStream(zipFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            r = false;
        }
        out = new ZipOutputStream(new BufferedOutputStream(dest));
        return r;
    }

    /**
     * Copies file into a new entry named path + name, or name alone when path is null, e.g. path
     * "/Skins" and name "/a.png" give "/Skins/a.png", the prefix unpackZip checks. A failed step
     * sets the result to false but later steps still run; a failure closing the entry is only
     * printed and does not change the result.
     */
    private boolean addZipFile(String file, String path, String name) {
        log("addZipFile: " + file);

        boolean r = true;
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(file);
            log("addZipFile open");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log("addZipFile error 0", true);
            r = false;
        }
        BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);

        String entry = name;
        if (path != null)
            entry = path + entry;
        ZipEntry ze = new ZipEntry(entry);
        try {
            out.putNextEntry(ze);
            log("addZipFile entry");
        } catch (IOException e) {
            e.printStackTrace();
            log("addZipFile entry error", true);
            r = false;
        }
        int count;
        try {
            // read returns up to BUFFER bytes per call and -1 at end of file, so only count bytes
            // are written each time.
            while ((count = origin.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            log("addZipFile data error", true);
            r = false;
        }
        try {
            // Ends the current entry so the next putNextEntry starts a new one.
            out.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try
        {
           origin.close();
        } catch (IOException e) {
            e.printStackTrace();
            r = false;
        }

        return r;
    }

    /**
     * Closing the zip stream writes the archive's central directory and flushes the file; before
     * this the file is not a complete archive.
     */
    private boolean closeZip() {
        boolean  r = true;

        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();

            r = false;
        }

        return r;
    }

    /**
     * Status shared by all instances and threads; every read and write goes through syncObj.
     * Starts as completed, with no error and a restart requested.
     */
    private static boolean isCompleted = true;
    private static boolean isError = false;
    private static boolean needRestart = true;

    /**
     * Marks a task as started: not completed, no error, restart requested by default.
     */
    public static void clearTask() {
        synchronized (syncObj) {
            isCompleted = false;
            isError = false;
            needRestart = true;
        }
    }

    public static void setTask(boolean error, boolean _needrestart) {
        synchronized (syncObj) {
            isCompleted = true;
            isError = error;
            needRestart = _needrestart;
        }
    }

    /**
     * Marks the task finished but leaves needRestart as clearTask or the last two-argument call
     * set it.
     */
    public static void setTask(boolean error) {
        synchronized (syncObj) {
            isCompleted = true;
            isError = error;
        }
    }

    /**
     * Reads under the same lock as the setters, so a caller sees the values written by the last
     * setTask.
     */
    public static boolean getCompleted() {
        synchronized (syncObj) {
            return isCompleted;
        }
    }
    public static boolean getError() {
        synchronized (syncObj) {
            return isError;
        }
    }

    public static boolean getNeedRestart() {
        synchronized (syncObj) {
            return needRestart;
        }
    }


    /**
     * Returns false when the archive cannot be opened, an entry header cannot be read, an entry
     * cannot be placed or written, or closing fails; a per-entry failure still lets later entries
     * be extracted. Names without a known prefix go to restorePath whatever the two flags say.
     */
    private boolean unpackZip(String filename, boolean isDB, boolean isConfig) {
        ZipInputStream   zis = null;
        ZipEntry         ze = null;

        boolean ok = true;

        String          filenameFile = filename;

        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(filenameFile)));
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            ok = false;
        }

        // When opening failed zis is null, so the whole loop is skipped.
        if (ok) {
            try {
                while (true) {
                    try {
                        // A read error on an entry header ends the loop and fails the restore.
                        ze = zis.getNextEntry();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ok = false;
                        break;
                    }
                    // getNextEntry returns null at the end of the archive.
                    if (ze == null) break;

                    if (ze.isDirectory()) continue;

                    File file = null;
                    if (ze.getName().startsWith("/Skins/")) {
                        if (!isConfig) continue;
                        // Keeps the text from the last '/' on, e.g. "/Skins/sub/day.png" gives
                        // "/day.png", so any subfolders in the entry name are flattened into
                        // skinPath.
                        String relFileName = ze.getName().substring(ze.getName().lastIndexOf('/'));

                        file = new File(mainApp.device.skinPath, relFileName);
                        // A non-empty file already at the target is kept, so restoring never
                        // overwrites it; the same rule applies to the user, asset and font folders
                        // below.
                        if ((file.exists()) && (file.isFile()) && (file.length() > 0)) continue;
                    } else if (ze.getName().startsWith("/User/")) {
                        if (!isConfig) continue;
                        String relFileName = ze.getName().substring(ze.getName().lastIndexOf('/'));

                        file = new File(mainApp.device.assets1Path, relFileName);
                        if ((file.exists()) && (file.isFile()) && (file.length() > 0)) continue;
                    } else if (ze.getName().startsWith("/Assets/")) {
                        if (!isConfig) continue;
                        String relFileName = ze.getName().substring(ze.getName().lastIndexOf('/'));

                        file = new File(mainApp.device.assets0Path, relFileName);
                        if ((file.exists()) && (file.isFile()) && (file.length() > 0)) continue;
                    } else if (ze.getName().startsWith("/Fonts/")) {
                        if (!isConfig) continue;

                        String relFileName = ze.getName().substring(ze.getName().lastIndexOf('/'));

                        File old;
                        // Target folder is the first fontsPaths entry when it has at least two
                        // characters, otherwise "Fonts" under the first card name under the same
                        // test.
                        if ((mainApp.device.fontsPaths != null) && (mainApp.device.fontsPaths.size() >= 1) && (mainApp.device.fontsPaths.get(0) != null) && (mainApp.device.fontsPaths.get(0).length() >= 2)) {
                            old = new File(mainApp.device.fontsPaths.get(0));
                        } else {
                            ArrayList<String> cards = mainApp.device.getAllCardNames();
                            if ((cards != null) && (cards.size() >= 1) && (cards.get(0) != null) && (cards.get(0).length() >= 2)) {
                                old = new File(cards.get(0) + "/Fonts");
                            } else {
                                // no place for fonts: skip the entry, but report failure
                                ok = false;
                                continue;
                            }
                        }

                        // mkdir makes only the last level and its result is not checked; if the
                        // folder is still missing, opening the output file below fails and the
                        // entry counts as a failure.
                        if (!old.exists()) {
                            old.mkdir();
                        }

                        file = new File(old.getAbsoluteFile(), relFileName);
                        if ((file.exists()) && (file.isFile()) && (file.length() > 0)) continue;
                    } else if (ze.getName().startsWith("alrxread.db")) {
                        if (!isDB) continue;

                        // The full entry name is used, so a name like "alrxread.db/../x" is
                        // resolved and rejected by isInsideFolder.
                        String relFileName = ze.getName();

                        file = new File(mainApp.device.restorePath, relFileName);
                        if (!isInsideFolder(mainApp.device.restorePath, file)) {
                            ok = false;
                            continue;
                        }
                    } else {
                        // Covers entries such as alrxsettings.ini and alrxN.profile from backup,
                        // written under restorePath with their full name.
                        file = new File(mainApp.device.restorePath, ze.getName());
                        if (!isInsideFolder(mainApp.device.restorePath, file)) {
                            ok = false;
                            continue;
                        }
                    }

                    if (!ze.isDirectory()) {
                        FileOutputStream fout = null;
                        try {
                            // Creates or truncates the target; if it cannot be opened the entry is
                            // skipped and the restore marked failed.
                            fout = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ok = false;
                            continue;
                        }

                        int count;
                        try {
                            // zis.read returns bytes of the current entry only and -1 at its end.
                            while ((count = zis.read(data)) != -1) {
                                fout.write(data, 0, count);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ok = false;
                        } finally {
                            try {
                                // Runs even after a copy error so the output file is not left
                                // open.
                                fout.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            finally
            {
                try {
                    // In finally so the archive is closed whether the loop ended normally or broke
                    // on an error.
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }

        return ok;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, e.g. base "/r" accepts
     * "/r/a.db" but rejects "/r/../x" and "/r2/a.db". Adding the separator stops a sibling folder
     * that shares the prefix, like "/r2", from matching. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String basePath, File file) {
        try {
            // Resolving basePath with "." yields the canonical form of the folder itself.
            String base = new File(basePath, ".").getCanonicalPath();
            String target = file.getCanonicalPath();
            if (!base.endsWith(File.separator))
                base += File.separator;
            return target.startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static final Object syncObj = new Object();

    /**
     * Names the archive "_<name>", adding "_" then "D" for the database and "R" for skins, fonts
     * and assets, e.g. both flags give "_<name>_DR.alrxbackup" and neither gives
     * "_<name>.alrxbackup". Returns that name without the folder on success, null on failure, and
     * sets the status flags either way.
     */
    public String backup(boolean isDb, boolean isMain) {
        String filename = mainApp.device.getBackupName(System.currentTimeMillis());

        String tt = "_" + filename;
        if (isDb || isMain)
            tt += "_";

        if (isDb)
            tt += "D";

        if (isMain)
            tt += "R";

        String ftt = tt + ".alrxbackup";


        boolean res = true;

        res = createZip(mainApp.device.backupPath + ftt);
        if (!res) {
            setTask(true);
            return null;
        }

        // Writes a database copy to clearbase.db in backupPath and stores it as alrxread.db, the
        // name unpackZip sends to restorePath when asked for the database.
        if (isDb && res) {
            String fdb = mainApp.device.backupPath + "clearbase.db";

            res = dbOper.makeClearBackupBase(fdb);
            if (res)
                res = addZipFile(fdb, null, "alrxread.db");
        }

        if (res) {
            // saveAll runs first so the ini file holds the current settings before it is copied.
            mainApp.pref.saveAll();
            res = addZipFile(mainApp.pref.getFileNamePortable(), null, "alrxsettings.ini");
        }

        // Looks for profiles 0 to 9 named exeName.N.profile and stores each readable, writable,
        // non-empty one as alrxN.profile. This and the later adds run even when res is already
        // false, and their results are ignored, so a failed profile, skin, font or asset does not
        // fail the backup.
        for (int i = 0; i < 10; i++) {
            File file = new File(mainApp.device.configPath + mainApp.device.exeName + "." + Integer.toString(i)  + ".profile");

            if (!file.exists()) continue;
            if (!file.canRead()) continue;
            if (!file.canWrite()) continue;
            if (!file.isFile()) continue;
            if (file.length() <= 0) continue;

            addZipFile(file.getAbsolutePath(), null, "alrx" + Integer.toString(i)  + ".profile");
        }


        if (isMain)
            new File(mainApp.device.skinPath).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    File file = new File(mainApp.device.skinPath + "/" + name);
                    if (!file.exists()) return true;
                    if (!file.canRead()) return true;
                    if (!file.canWrite()) return true;
                    if (!file.isFile()) return true;
                    if (file.length() <= 0) return true;

                    addZipFile(file.getAbsolutePath(), "/Skins", "/" + name);
                    return true;
                }
            });

        // Scans each configured font folder; files from all folders share the "/Fonts" prefix, and
        // on restore they all go into one folder.
        if (isMain && (mainApp.device.fontsPaths != null) && (mainApp.device.fontsPaths.size() > 0))
            for (int i = 0; i < mainApp.device.fontsPaths.size(); i++) {
                File f = new File(mainApp.device.fontsPaths.get(i));
                f.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        File file = new File(f.getAbsoluteFile() + "/" + name);
                        if (!file.exists()) return true;
                        if (!file.canRead()) return true;
                        if (!file.canWrite()) return true;
                        if (!file.isFile()) return true;
                        if (file.length() <= 0) return true;

                        addZipFile(file.getAbsolutePath(), "/Fonts", "/" + name);
                        return true;
                    }
                });
            }

        // assets0Path is stored under "/Assets" and assets1Path under "/User", matching how
        // unpackZip routes them back.
        if (isMain) {
            new File(mainApp.device.assets0Path).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    File file = new File(mainApp.device.assets0Path + "/" + name);
                    if (!file.exists()) return true;
                    if (!file.canRead()) return true;
                    if (!file.canWrite()) return true;
                    if (!file.isFile()) return true;
                    if (file.length() <= 0) return true;

                    addZipFile(file.getAbsolutePath(), "/Assets", "/" + name);
                    return true;
                }
            });

            new File(mainApp.device.assets1Path).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    File file = new File(mainApp.device.assets1Path + "/" + name);
                    if (!file.exists()) return true;
                    if (!file.canRead()) return true;
                    if (!file.canWrite()) return true;
                    if (!file.isFile()) return true;
                    if (file.length() <= 0) return true;

                    addZipFile(file.getAbsolutePath(), "/User", "/" + name);
                    return true;
                }
            });
        }

        // Closed before the upload is queued so the worker gets the complete file. A failed close
        // fails the backup and skips the upload.
        boolean closed = closeZip();
        if (!closed)
            res = false;

        try {
            // The worker receives the full archive path, the sync mode and a folder value of 2. An
            // exception while queuing is only printed and does not fail the backup.
            if (closed && mainApp.pref.intopt.syncBackup != 0)
            {
                Data inputData = new Data.Builder()
                        .putString("filename", mainApp.device.backupPath + ftt)
                        .putInt("syncmode", mainApp.pref.intopt.syncBackup)
                        .putInt("folder", 2)
                        .build();

                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadFileWorker.class)
                        .setInputData(inputData)
                        .build();

                WorkManager.getInstance(mainApp.main_context).enqueue(request);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        setTask(!res);
        return !res ? null : ftt;
    }

    /**
     * Adds the extension and reads from backupPath, e.g. "_x_DR" opens backupPath +
     * "_x_DR.alrxbackup"; isMain is passed as unpackZip's isConfig flag.
     */
    public boolean restore(String filename, boolean isDb, boolean isMain) {
        String f = filename + ".alrxbackup";

        boolean res = unpackZip(mainApp.device.backupPath + f, isDb, isMain);

        setTask(!res);
        return res;
    }

    /**
     * First saves a copy to auto_<name>.db in backupPath and ignores that result, then rewrites
     * the card in restorePath/alrxread.db; only the second call decides the outcome and the status
     * flags.
     */
    public boolean changeCard(String oldcard, String Newcard) {
        String oldName = mainApp.device.getBackupName(System.currentTimeMillis());
        String oldf = mainApp.device.backupPath + "auto_" + oldName + ".db";
        dbOper.makeClearBackupBase(oldf);

        boolean ok = dbOper.changeBaseCard(mainApp.device.restorePath + "alrxread.db", oldcard, Newcard);

        setTask(!ok);
        return ok;
    }

    /**
     * Modes 2, 3, 4 and 5 select the file system, WebDAV, FTP and SFTP sync; any other mode fails
     * at once. The local needRestart shadows the static flag and is passed to setTask at the end.
     */
    public boolean syncBookmarks(int syncmode) {
        boolean needRestart = false;

        BaseSyncAll what = null;
        boolean res = false;

        if (syncmode == 3) {
            what = new SyncWebDav(null);
            res = true;
        } else if (syncmode == 4) {
            what = new SyncFTP(null);
            res = true;
        } else if (syncmode == 5) {
            what = new SyncSFTP(null);
            res = true;
        } else if (syncmode == 2) {
            what = new SyncFileSystem();
            res = true;
        } else {
            log("sb: syncobj is null", true);
        }

        String remote_bmk = mainApp.device.backupPath + "remotebmk.db";
        if (res) {
            // A false result from deleteFile stops the sync before anything is downloaded.
            res = mainApp.device.deleteFile(remote_bmk);
            if (!res)
                log("sb: delfile error", true);
        }

        BaseSyncAll.DOWNLOADRESULT downloadresult =BaseSyncAll.DOWNLOADRESULT.ERROR;
        // The backend must report ready before downloading. A result other than ERROR lets the
        // sync go on, but only OK leads to the comparison below; other results skip it and still
        // upload.
        if ((res) && (what != null) && (what.isReady(false, false))) {
            downloadresult = what.downloadBookmarks(remote_bmk);
            if (downloadresult != BaseSyncAll.DOWNLOADRESULT.ERROR)
                log("download " + remote_bmk + " ok!");
            else {
                log("sb: download error", true);
                res = false;
            }
        } else {
            log("sb: download error", true);
            res = false;
        }

        String local_bmk = mainApp.device.backupPath + "localbmk.db";

        if (res) {
            res = mainApp.device.deleteFile(local_bmk);
            if (!res)
                log("sb: delfile2 error", true);
        }

        DBOperation temp = new DBOperation();

        if (res) {
            res = temp.makeBookmarksBackup(local_bmk);
            if (!res)
                log("sb: makebmkbackup error", true);
        }

        if ((res) && (downloadresult == BaseSyncAll.DOWNLOADRESULT.OK)) {
            // ERROR fails the sync; NEWEST copies the local file to restorePath/resultbmk.db and
            // asks for a restart; any other result leaves nothing new to load.
            DBOperation.COMPARE_RESULT compRes = temp.compareBookmarks(remote_bmk, local_bmk);
            if (compRes == DBOperation.COMPARE_RESULT.ERROR) {
                log("sb: compare error", true);
                res = false;
            } else if (compRes == DBOperation.COMPARE_RESULT.NEWEST) {
                res = mainApp.device.copyFileToFile(local_bmk, mainApp.device.restorePath + "resultbmk.db");
                needRestart = true;
                if (!res)
                    log("sb: copy for load error", true);
            }
        }

        if (res) {
            // what is non-null here because res can only be true when a mode matched; readiness is
            // checked again before uploading the local file as "_alrxbookmarks.db".
            boolean ls = what.isReady(false, false);
            res = ls && what.uploadFile(local_bmk, "_alrxbookmarks.db", "AlReaderX-01Sync", false, false);
            if (!res)
                log("sb: upload error", true);
        }

        // On any failure resultbmk.db is deleted and the restart request cleared, so a
        // half-finished sync leaves nothing to load.
        if (!res) {
            mainApp.device.deleteFile(mainApp.device.restorePath + "resultbmk.db");
            needRestart = false;
        }

        setTask(!res, needRestart);
        return res;
    }
}
