/*
 * Walks the folders given in a start command on a background thread, records book files in the
 * library database through WorkWriteLib, and passes each file to AlScanWorker. onStartCommand
 * reads the command extras, resets the counters and labels, and launches runScan on a new thread.
 * runScan opens the database and its long transaction (openAllData), clears the active flags for
 * every root, then recurses through scanFolder and checkEntry. Finally closeAllData runs the
 * post-scan updates, each in its own transaction, and closes the writer. report is the listener
 * callback: it writes a given book and refreshes the notification at most about once a second. A
 * break command sets running, which stops checkEntry from taking any further entries.
 */
package com.obrovex.libservice;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.bookobj.AlScanWorker;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlScanerInputData;
import com.obrovex.engbook.forpublic.AlScannerResult;
import com.obrovex.engbook.forpublic.IAlScanerGetInfo;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.mainApp;
import com.obrovex.prefs.TOptions;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;

import java.io.File;

public class LibraryService extends BaseService implements IAlScanerGetInfo {
    public static final String ID_COMMAND = "COMMAND";
    public static final String ID_PATH 	  = "PATH";
    public static final String ID_PARTIAL = "PARTIAL";
    public static final String ID_USEALIASE = "USEALIASE";

    public static final int COMMAND_START = 1;
    public static final int COMMAND_BREAK = 2;

    /**
     * counts[0] is the number of files accepted by writer.getFileId and handed to the scanner.
     * counts[1] is the number of books passed to report with non-null data.
     */
    private final int [] counts = new int[2];
    private final AlScanWorker scanWorker = new AlScanWorker();

    private String notificationTitle = null;
    private String filesLabel = null;
    private String booksLabel = null;
    private String openDbLabel = null;
    private String closeDbLabel = null;
    private String verifyDbLabel = null;

    private boolean useNoMedia = true;
    private int libraryPathMode = 0;
    private String  customPath = null;
    private boolean partialScan = false;
    private boolean useAliases = false;
    private WorkWriteLib writer = null;
    /**
     * Volatile because it is set on the thread that delivers start commands and cleared at the end
     * of runScan on the scan thread.
     */
    private volatile boolean scanStarted = false;

    /**
     * Used when closeAllData throws partway. Ending the transaction may fail if none is open, so
     * that failure is ignored before the writer is closed.
     */
    private void releaseWriter() {
        if (writer == null) return;
        try { writer.endTransaction(); } catch (Exception e) { }
        try { writer.close(); } catch (Exception e) { e.printStackTrace(); }
        writer = null;
    }

    /**
     * Strips the last path component, e.g. "/sdcard/books/a.fb2" becomes "/sdcard/books". A slash
     * only at index 0 ("/a") or at the end leaves the path unchanged.
     */
    private String parentPath(String realPath) {
        String res = realPath;
        int x = res.lastIndexOf('/');
        if (x != 0 && x != res.length() - 1)
            res = res.substring(0, x);
        return res;
    }

    private void runScan(AlScanerInputData in, String [] paths) {
        try {
            setWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }

        in.listener = this;
        in.bookOptions = new AlBookOptions();
        // Sets one format option bit when the all-series FB2 preference is on.
        if (mainApp.pref.bookCSS.enableFB2AllSeries) in.bookOptions.formatOptions |= 0x400000000000000L;
        in.scanResult = new AlScannerResult();

        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        } catch (Exception e) {

        }

        boolean ok = true;

        try {
            // If opening fails, scanning is skipped entirely and only the error toast is shown.
            ok = openAllData();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        if (ok) {
            try {
                // Every root is cleared before any root is scanned. An exception stops the rest of
                // that loop, but the flow still reaches closeAllData.
                for (int j = 0; j < paths.length; j++) {
                    log(paths[j]);
                    clearNeedPath(paths[j]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                for (int j = 0; j < paths.length; j++) {
                    scanFolder(paths[j], in, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ok = closeAllData();
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
                // The writer may still hold an open transaction, so it is ended and closed here.
                releaseWriter();
            }

            if (ok) {
                mainApp.device.showToast(this,
                    String.format("%s\n%s: %d, %s: %d", getString(R.string.scanservice_result), filesLabel, counts[0], booksLabel, counts[1]));
            }
        }

        if (!ok)
            mainApp.device.showToast(this, getString(R.string.scanservice_error));

        try {
            clearWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before stopSelf so that a later start command is accepted.
        scanStarted = false;
        stopSelf();
    }

    /**
     * Serves as a listFiles filter and always returns false. Its work is done as side effects:
     * recursing into folders and scanning files. It reuses the single input object, overwriting
     * realPath, folder1 and ext for each entry.
     */
    private boolean checkEntry(AlScanerInputData in, int nest, File folder, String filename) {
        // A break command sets running; the scan then enters no more entries.
        if (running) return false;
        TPref pref = mainApp.pref;
        if (!pref.options.libraryWorkWithHidden)
            if (filename.startsWith(".")) {
                return false;
            }
        in.realPath = folder + "/" + filename;
        File f = new File(in.realPath);
        in.realPath = f.getAbsolutePath();
        in.folder1 = parentPath(in.realPath);

        if (f.canRead()) {
            if (f.isDirectory()) {
                // Top-level filtering applies only at depth 0, in a full scan, with a nonzero
                // mode. Modes above 3 with a custom path accept only the folder whose absolute
                // path equals customPath. Modes 1 to 3 accept folder names case-insensitively:
                // "books" always, "download" from mode 2, "bluetooth" from mode 3. For example,
                // with mode 2, the root entries "Books", "Download" and "Music" give scans of the
                // first two only.
                if ((!partialScan) && (libraryPathMode != 0) && (nest == 0)) {
                    boolean useCustom = (libraryPathMode > 3) & (customPath != null);

                    if (useCustom) {
                        if (!customPath.contentEquals(in.realPath))
                            return false;
                    } else {
                        String _filename = filename.toLowerCase();

                        // Reached only when customPath is null, a case onServiceCreated already
                        // turns into mode 0.
                        if (libraryPathMode > 3) return false;

                        if (!("books".contentEquals(_filename) || (libraryPathMode > 1) && "download".contentEquals(_filename) ||
                                (libraryPathMode > 2) && "bluetooth".contentEquals(_filename)))
                            return false;
                    }
                }

                scanFolder(in.realPath, in, nest + 1);
            } else if (f.isFile() && f.length() > 0) {
                // Under the same top-level filter, files lying directly in a root are skipped.
                if ((!partialScan) && (libraryPathMode != 0) && (nest == 0))
                    return false;

                // The extension keeps its dot and is lower-cased, e.g. "Tale.FB2" gives ".fb2".
                int x = in.realPath.lastIndexOf('.');
                if (x != -1) {
                    in.ext = in.realPath.substring(x).toLowerCase();

                    if (in.ext.contentEquals(".zip") || in.ext.contentEquals(".fbz") || in.ext.contentEquals(".fb2") || in.ext.contentEquals(".fb3") || in.ext.contentEquals(".epub") || in.ext.contentEquals(".prc") || in.ext.contentEquals(".pdb") ||
                            in.ext.contentEquals(".mobi") || in.ext.contentEquals(".azw") || in.ext.contentEquals(".azw3") || in.ext.contentEquals(".rar")) {

                        in.realSize = f.length();
                        in.realDate = f.lastModified();

                        // Only files for which getFileId returns true are counted and scanned.
                        if (writer.getFileId(in)) {
                            counts[0]++;
                            scanWorker.scanOneFile(in);
                        }
                    } else if (pref.options.libraryScanSimpleFileType && (AlFiles.isValidExt(in.ext, false) > 0)) {
                        in.realSize = f.length();
                        in.realDate = f.lastModified();

                        if (writer.getFileId(in)) {
                            counts[0]++;
                            scanWorker.scanOneFile(in);
                        }
                    }
                }
            }
        }

        return false;
    }
    private void scanFolder(String path,
                            AlScanerInputData in, int nest) {
        File f;

        try {
            f = new File(path);
            if (!f.isDirectory() || !f.canRead())
                return;
            // A folder holding a ".nomedia" file is skipped together with all its subfolders.
            if (useNoMedia && (new File(path + "/" + ".nomedia")).exists())
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // The returned array is ignored. Entries are handled inside the filter, so recursion
            // happens during the listing itself.
            f.listFiles((dir, filename) -> checkEntry(in,nest, dir, filename));
        } catch (Exception e) {
            // Logs the last entry path set before the failure.
            log(in.realPath + "/" + in.fileName);
            e.printStackTrace();
        }

    }

    public LibraryService() {
        super();
    }

    @Override
    void onServiceCreated() {
        super.onServiceCreated();

        TOptions options = mainApp.pref.options;
        useNoMedia = options.libraryUseNoMedia;
        // Keeps the low three bits, giving modes 0 to 7. Modes above 3 need a custom path,
        // otherwise they fall back to 0, which means no top-level filtering.
        libraryPathMode = options.libraryPath & 7;
        customPath = options.libraryCustomPath;
        if ( (libraryPathMode > 3) && (customPath == null) )
            libraryPathMode = 0;
    }

    public void clearNeedPath(String path) {
        writer.clearFileActiveByPath(path);
    }

    /**
     * First ends the transaction opened in openAllData. Then the active-book update, the duplicate
     * index, the optional duplicate marking and the full index run in that order, each in its own
     * transaction. A throw here leaves the writer for runScan to release.
     */
    public boolean closeAllData() {
        report(closeDbLabel, null);
        writer.endTransaction();

        log("updateActBooks start " + System.currentTimeMillis() );
        writer.startTransaction();
        int cnt = writer.updateAllActiveBooks();
        writer.endTransaction();
        log("updateActBooks " + cnt + "/" + System.currentTimeMillis() );

        log("addDoubleIndex start " + System.currentTimeMillis() );
        writer.startTransaction();
        writer.addDoubleIndex();
        writer.endTransaction();
        log("addDoubleIndex end " + System.currentTimeMillis() );

        if (mainApp.pref.options.libraryHideDouble) {
            log("markdouble start " + System.currentTimeMillis() );
            writer.startTransaction();
            cnt = writer.markdouble();
            writer.endTransaction();
            log("markdouble " + cnt + "/" + System.currentTimeMillis() );
        }
        log("addAllIndex start " + System.currentTimeMillis() );
        writer.startTransaction();
        writer.addAllIndex();
        writer.endTransaction();
        log("addAllIndex end " + System.currentTimeMillis() );

        scanWorker.close();

        writer.close();
        writer = null;
        return true;
    }

    @Override
    public void onCreate() {
        // The flag is true for the whole life of the service and cleared in onDestroy.
        mainApp.ScanRun = true;

        TAG = "ARX_SCAN_SERVICE";
        super.onCreate();

        APIWrap.createLibraryServiceNotification(
                this, getString(R.string.scanservice_title), getString(R.string.tooltip_wait));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainApp.ScanRun = false;
    }

    /**
     * A null intent or an unknown command starts nothing. A start needs a non-empty path array.
     * Counts and labels are reset on every command received while no scan is running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a scan runs, only a break command has any effect. A second start is ignored.
        if (scanStarted) {
            if (intent != null && intent.getIntExtra(ID_COMMAND, 0) == COMMAND_BREAK)
                running = true;
            return START_NOT_STICKY;
        }

        String[] paths = null;
        boolean startScan = false;
        boolean breakScan = false;

        if (intent != null) {
            // These are read from any intent, including a break. They keep their values for the
            // scan launched below.
            partialScan = intent.getBooleanExtra(ID_PARTIAL, false);
            useAliases = intent.getBooleanExtra(ID_USEALIASE, false);
            paths = intent.getStringArrayExtra(ID_PATH);
            int co = intent.getIntExtra(ID_COMMAND, 0);
            if (co == COMMAND_START) {
                startScan = (paths != null && paths.length > 0);
            } else if (co == COMMAND_BREAK)
                breakScan = true;

        }

        AlScanerInputData in = new AlScanerInputData();
        // Counters and labels are reset even when no scan starts.
        counts[0] = counts[1] = 0;
        notificationTitle = getString(R.string.scanservice_title);
        filesLabel = getString(R.string.scanservice_files);
        booksLabel = getString(R.string.scanservice_books);
        openDbLabel = getString(R.string.scanservice_opendb);
        closeDbLabel = getString(R.string.scanservice_closedb);
        verifyDbLabel = getString(R.string.scanservice_verifydb);

        APIWrap.createLibraryServiceNotification(this, notificationTitle, openDbLabel);

        if (startScan) {
            stopTime = startTime = System.currentTimeMillis();
            final String[] scanPaths = paths;
            scanStarted = true;
            running = false;
            // The scan runs off the main thread and receives its own input object and path array.
            new Thread(() -> runScan(in, scanPaths)).start();
        } else
        if (breakScan)
            running = true;

        return START_NOT_STICKY;
    }

    public boolean openAllData() {
        // Reports each stage to the notification. The transaction started here covers the whole
        // scan and is ended first thing in closeAllData.
        report(openDbLabel, null);
        writer = new WorkWriteLib();
        writer.open(getApplicationContext(), true);
        writer.prepareForScan(useAliases);
        scanWorker.prepareForScan();

        report(verifyDbLabel, null);
        writer.startTransaction();

        return true;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void report(String message, AlScanerInputData in) {
        // Non-null data counts as a book and is written. A non-null message forces a notification
        // update; otherwise an update happens only when more than 1000 ms have passed since the
        // last one.
        if (in != null) {
            counts[1]++;

            writer.writeBook(in);
        }

        long current = System.currentTimeMillis();
        if ((message != null) || (current - stopTime > 1000)) {
            String res;

            // Elapsed whole seconds, forced to at least 1 so the rate never divides by zero.
            // Example: 125 s with 250 books gives v = 2 per second, 2 minutes and 5 seconds, shown
            // as "02:05.002".
            long d = (long)((current - startTime) / 1000f);
            if (d == 0) d = 1;

            long v = (long)(counts[1] / (float)d);

            long cur = d;
            d = (long) (d / 60f);

            cur = cur - (d * 60L);

            if (message != null)
                res = String.format("%s, %02d:%02d.%03d", message, d, cur, v );
            else
                res = String.format("%s: %d, %s: %d, %02d:%02d.%03d", filesLabel, counts[0], booksLabel, counts[1], d, cur, v );
            log("report scantime > " + res);
            APIWrap.createLibraryServiceNotification(this, notificationTitle, res);

            stopTime = current;
        }
    }
}
