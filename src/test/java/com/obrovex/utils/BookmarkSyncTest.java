/*
 * Seeds the sync folder with another device's bookmark database holding one bookmark and runs
 * WorkBackupZip.syncBookmarks. It then opens the two result databases read-only to check the
 * merge. A passing run ends completed, with no error and asking for a restart, and holds the
 * remote bookmark exactly once in both the staged restore database and the remote copy.
 */
package com.obrovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrovex.mainApp;
import com.obrovex.readbase.BookmarkDB;
import com.obrovex.utils.SyncAll.BaseSyncAll;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Bookmark sync through the sync folder: another device's bookmark is staged for the restart, ours are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void remoteBookmarkIsMergedAndStagedAndTheMergeUploaded() throws Exception {
        File sync = tmp.newFolder("storage", BaseSyncAll.NetFolderSync);
        // syncPath is the folder above the sync folder, ending in a slash.
        mainApp.device.syncPath = sync.getParent() + "/";
        String remote = new File(sync, BaseSyncAll.BookmarksRemoteCopy).getAbsolutePath();
        // BookmarkDB creates the remote copy's file with its bookmarks table, and one row is then
        // inserted into it directly.
        BookmarkDB other = new BookmarkDB(remote);
        other.getWDB().execSQL("INSERT INTO bookmarks (idbook,dateadd,dateedit,filename,cardpath,crc,start,stop,name,text,lowtext)"
                + " VALUES (1,?,?,'b.fb2','','c0ffee',10,20,'n','from the other device','from the other device')", new Object[]{1234L, 1234L});
        other.close();

        assertTrue(new WorkBackupZip().syncBookmarks(2));
        assertTrue(WorkBackupZip.getCompleted() && !WorkBackupZip.getError() && WorkBackupZip.getNeedRestart());

        for (String db : new String[]{mainApp.device.restorePath + "resultbmk.db", remote}) {
            SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = d.rawQuery("SELECT count(*) FROM bookmarks WHERE text = ?", new String[]{"from the other device"})) {
                c.moveToFirst();
                // Exactly one match is needed, so the bookmark must be present and not doubled by
                // the merge; the database path serves as the failure message.
                assertEquals(db, 1, c.getInt(0));
            } finally {
                d.close();
            }
        }
    }
}
