/*
 * Downloads books queued as intents, one at a time on the IntentService worker thread. onCreate
 * posts a waiting notification and takes a wake lock, and onDestroy releases it. onHandleIntent
 * builds an OPDSCatalogData from the extras for either an OPDS library or a storage source, then
 * calls the matching OPDSUtils download method with this service as the progress callback.
 * Progress comes back through updateStatus, which limits how often the notification is refreshed.
 * The result is shown as a toast and passed to the listener set by setDialogOwner2, and that
 * static listener is read and written only while holding the syncDialogOwner lock.
 */
package com.obrovex.downloadservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSUtils;

public class DownloadService extends IntentService implements IDownloadUpdate {
    /**
     * Built with new, so it is an object of its own rather than the shared string literal; it
     * serves only as the monitor guarding dialogUpdateListener.
     */
    public static final String syncDialogOwner = new String("");

    /**
     * Intent extra keys; a caller supplies PARAM_LIBRARY_URL1 for an OPDS library download, or
     * leaves it out and supplies PARAM_STORAGE_URL for a storage download.
     */
    public static final String PARAM_LIBRARY_URL1 = "liburl";
    public static final String PARAM_LIBRARY_AUTH1 = "libauth";
    public static final String PARAM_LIBRARY_PROXY = "libproxy";
    public static final String PARAM_LIBRARY_PROXYTYPE = "libproxytype";
    public static final String PARAM_LIBRARY_TITLE = "libtitle";
    public static final String PARAM_LIBRARY_ID = "libid";
    public static final String PARAM_STORAGE_URL = "storageurl";
    public static final String PARAM_STORAGE_HTTP1 = "libhttp1";
    public static final String PARAM_DOWNLOAD_URL = "downloadurl";
    public static final String PARAM_DOWNLOADNAME = "downloadname";
    public static final String PARAM_DOWNLOADDIR = "downloaddir";
    public static final String PARAM_BOOK_ISSUPPORT = "booksupport";
    public static final String PARAM_BOOK_AUTHOR = "bookauthor";
    public static final String PARAM_BOOK_TITLE = "booktitle";

    /**
     * Static, so a registration outlives any single service instance; while it is null, download
     * results go only to the toast and the log.
     */
    private static IDownloadUpdate dialogUpdateListener = null;

    /**
     * The name given to super becomes the name of the IntentService worker thread.
     */
    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Swapped under the same lock that onHandleIntent holds while calling the listener, so it
     * cannot change in the middle of a callback; passing null stops result callbacks.
     */
    public static void setDialogOwner2(IDownloadUpdate _dialogUpdateListener) {
        synchronized (syncDialogOwner) {
            dialogUpdateListener = _dialogUpdateListener;
        }
    }

    void logStatus(String s) {
        logDownloadMessage(s, false);
    }

    /**
     * The force flag is handed straight to MainLog; logStatus always passes false.
     */
    void logDownloadMessage(String s, boolean force) {
        MainLog.logMessage("DownloadService", s, force);
    }

    /**
     * Held from onCreate until onDestroy, so the device stays awake across every download queued
     * in between.
     */
    PowerManager.WakeLock wakeLock = null;

    /**
     * A failed release is only printed, and the field is cleared either way so that setWakeLock
     * can later acquire a fresh lock.
     */
    public void clearWakeLock() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
                logStatus("WAKELOCKDWN OFF");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        wakeLock = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Shows the notification before any intent arrives, with a waiting text that
        // onHandleIntent replaces with the book name.
        APIWrap.createDownloadServiceNotification(this, getString(R.string.downloadservice_title), getString(R.string.tooltip_wait));

        logStatus("onCreate: ");
        setWakeLock();
    }

    @Override
    public void onDestroy() {
        logStatus("onDestroy: ");
        clearWakeLock();
        super.onDestroy();
    }

    /**
     * Time of the last notification refresh made by updateStatus; onHandleIntent resets it to 0 so
     * the first progress text of each download appears at once.
     */
    private long lastStatusTime = 0;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            lastStatusTime = 0;
            final String bookTitle = intent.getStringExtra(PARAM_DOWNLOADNAME);
            logStatus("onHandleIntent: start ");

            OPDSCatalogData catalogData = null;
            String filename = intent.getStringExtra(PARAM_LIBRARY_URL1);
            // 0 selects the OPDS library path and 1 the storage path; the value becomes 1 only
            // when the library URL extra is absent.
            int from = 0;

            // no library url means the book comes from a storage
            if (filename == null) {
                filename = intent.getStringExtra(PARAM_STORAGE_URL);
                from = 1;
            }

            // Both branches fill the same fields, except that only the storage branch sets
            // useHTTP1, which defaults to 1; a missing id becomes -1.
            if (from == 0) {
                catalogData = new OPDSCatalogData();
                catalogData.path = filename;
                catalogData.password = intent.getStringExtra(PARAM_LIBRARY_AUTH1);
                catalogData.proxy = intent.getStringExtra(PARAM_LIBRARY_PROXY);
                catalogData.proxyType1 = intent.getIntExtra(PARAM_LIBRARY_PROXYTYPE, 0);
                catalogData.title = intent.getStringExtra(PARAM_LIBRARY_TITLE);
                catalogData.id = intent.getLongExtra(PARAM_LIBRARY_ID, -1);
            } else if (from == 1)  {
                catalogData = new OPDSCatalogData();
                catalogData.path = filename;
                catalogData.proxy = intent.getStringExtra(PARAM_LIBRARY_PROXY);
                catalogData.proxyType1 = intent.getIntExtra(PARAM_LIBRARY_PROXYTYPE, 0);
                catalogData.password = intent.getStringExtra(PARAM_LIBRARY_AUTH1);
                catalogData.title = intent.getStringExtra(PARAM_LIBRARY_TITLE);
                catalogData.useHTTP1 = intent.getIntExtra(PARAM_STORAGE_HTTP1, 1);
                catalogData.id = intent.getLongExtra(PARAM_LIBRARY_ID, -1);
            }

            final String urlFile = intent.getStringExtra(PARAM_DOWNLOAD_URL);
            final String downloadDir = intent.getStringExtra(PARAM_DOWNLOADDIR);
            final boolean needSupport = intent.getBooleanExtra(PARAM_BOOK_ISSUPPORT, false);
            final String author = intent.getStringExtra(PARAM_BOOK_AUTHOR);
            final String title = intent.getStringExtra(PARAM_BOOK_TITLE);
            final OPDSCatalogData fcatalogData = catalogData;

            APIWrap.createDownloadServiceNotification(this, getString(R.string.downloadservice_title),
                    bookTitle + "...");
            logStatus("onHandleIntent: download " + urlFile);

            // The leading newline puts the book name on its own line after the toast message.
            final String ms = '\n' + bookTitle;
            String err = null;

            // A null result counts as success; any other value is treated as the error text and
            // appears in the final log line.
            switch (from) {
                case 0:
                    err = OPDSUtils.downloadBookOPDSFromService2(fcatalogData, urlFile, downloadDir, bookTitle, this, needSupport, author, title);
                    break;
                case 1:
                    err = OPDSUtils.downloadBookStorageFromService2(fcatalogData, urlFile, downloadDir, bookTitle, this, needSupport);
                    break;
            }

            if (err == null) {
                mainApp.device.showToast(this, this.getResources().getString(R.string.message_downloadbook_ok) + ms, false);

                // On success the listener receives the book name, and on failure it receives null;
                // an exception thrown by the listener is printed so that it cannot end the intent
                // early.
                synchronized (syncDialogOwner) {
                    if (dialogUpdateListener != null) {
                        try {
                            dialogUpdateListener.downloadedOk1(bookTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                mainApp.device.showToast(this, this.getResources().getString(R.string.message_downloadbook_error) + ms, true);

                synchronized (syncDialogOwner) {
                    if (dialogUpdateListener != null) {
                        try {
                            dialogUpdateListener.downloadedOk1(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            logStatus("onHandleIntent: end " + urlFile + ' ' + ((err==null)?"Ok":err));
        }
    }

    /**
     * Does nothing if a lock is already held; old Onyx devices get a full wake lock and every
     * other device a partial one, tagged with the package name. Any failure leaves the field null
     * so that a later call can try again.
     */
    public void setWakeLock() {
        if (wakeLock != null) return;
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old))
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getPackageName() + "#DownloadService");
            else if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "#DownloadService");
            else
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "#DownloadService");

            if (wakeLock != null) {
                wakeLock.acquire();
                logStatus("WAKELOCKDWN ON");
            }
        } catch (Exception e) {
            e.printStackTrace();
            wakeLock = null;
        }
    }

    @Override
    public void updateStatus(String text) {
        // Example: with the last refresh at 5000 ms, a call at 6000 is skipped because the
        // difference must exceed 1000, while a call at 6001 refreshes the notification; null text
        // is always skipped.
        final long tt = System.currentTimeMillis();

        // refresh the notification at most once per second
        if (text != null && tt - lastStatusTime > 1000) {
            APIWrap.createDownloadServiceNotification(this, getString(R.string.downloadservice_title),
                    text);
            lastStatusTime = tt;
        }
    }

    /**
     * The service's own result callback takes no action; results are delivered to
     * dialogUpdateListener from onHandleIntent instead.
     */
    @Override
    public void downloadedOk1(String filename) {

    }

}
