/*
 * Makes a full backup that is uploaded to a folder used as sync storage, then restores it. The
 * restore must bring back, into restorePath, a setting and a file bookmark made before the backup.
 * A second test checks that a backup whose folder cannot be used fails with an error.
 * WorkBackupZip reports through static state read with getCompleted and getError and reset with
 * clearTask. The upload is still running when backup returns, so the first test polls the uploaded
 * file while idling the main looper.
 */
package com.obrovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.obrovex.mainApp;
import com.obrovex.utils.SyncAll.BaseSyncAll;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Backup of the settings and the reading database: uploaded to the sync storage, and restored into restorePath after a change. */
// The settings files stay open for the process, so the test that saves them runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class WorkBackupZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void backupIsUploadedAndRestoreBringsBackASettingAndABookmark() throws Exception {
        File storage = tmp.newFolder("storage");
        // File-system sync storage is pointed at the temporary storage folder that the backup is
        // uploaded to.
        mainApp.device.syncPath = storage.getAbsolutePath() + "/";
        mainApp.pref.intopt.syncBackup = 2;
        // The backup saves marker 5, which is changed to 2 before the restore. Finding bmkmarker=5
        // in the restored ini therefore shows the settings came from the backup.
        mainApp.pref.intopt.bookmarkDefaultMarker = 5;
        String kept = mainApp.device.bookPath + "kept.fb2";
        assertTrue(mainApp.base.addFileBookmark(kept));

        // backup returns the archive name, which ends in .alrxbackup, as the restore call below
        // shows by cutting that suffix off.
        String name = new WorkBackupZip().backup(true, true);
        assertNotNull(name);
        assertTrue(WorkBackupZip.getCompleted() && !WorkBackupZip.getError());

        // The uploaded copy sits in the storage's NetFolderSync folder under the name prefixed
        // with the device's DEVICE value.
        File uploaded = new File(storage, BaseSyncAll.NetFolderSync + "/" + mainApp.device.DEVICE + name);
        // Up to 200 rounds of 100 ms, about 20 seconds, idling the main looper each round, until
        // the upload has as many bytes as the local archive.
        for (int i = 0; i < 200 && uploaded.length() != new File(mainApp.device.backupPath + name).length(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(new File(mainApp.device.backupPath + name).length(), uploaded.length());

        mainApp.pref.intopt.bookmarkDefaultMarker = 2;
        // Saved so that the settings on disk hold marker 2 while the backup holds 5.
        mainApp.pref.saveAll();
        // an earlier restore, not yet applied at a start, left its database: the newer one replaces it
        Files.write(new File(mainApp.device.restorePath + "alrxread.db").toPath(), "older".getBytes());
        // restore takes the backup name without its .alrxbackup extension.
        assertTrue(new WorkBackupZip().restore(name.substring(0, name.length() - ".alrxbackup".length()), true, true));

        String ini = new String(Files.readAllBytes(new File(mainApp.device.restorePath + "alrxsettings.ini").toPath()), "UTF-16LE");
        assertTrue(ini.contains("bmkmarker=5"));
        // Opened read-only straight from restorePath. A count of 1 shows the restored database
        // took the place of the file written above.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mainApp.device.restorePath + "alrxread.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM filebmk WHERE path = ?", new String[]{kept})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        } finally {
            db.close();
        }
    }

    @Test
    public void backupThatCannotCreateItsArchiveReportsAnError() {
        String folder = mainApp.device.backupPath;
        // A folder under the temporary root that is never created, so the archive cannot be made
        // there.
        mainApp.device.backupPath = new File(tmp.getRoot(), "gone").getAbsolutePath() + "/";
        try {
            // Static task state left by the earlier test is cleared, so getCompleted and getError
            // describe only this backup.
            WorkBackupZip.clearTask();
            assertNull(new WorkBackupZip().backup(false, false));
            assertTrue(WorkBackupZip.getCompleted() && WorkBackupZip.getError());
        } finally {
            // backupPath is shared static device state and is put back for later tests.
            mainApp.device.backupPath = folder;
        }
    }
}
