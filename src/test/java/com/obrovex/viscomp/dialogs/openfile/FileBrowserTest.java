/*
 * Opens the file browser and the bookmark view inside a started reader under Robolectric, and
 * inspects their adapters. It also checks when the delete action is allowed for the open book.
 * waitLoaded pumps the main looper in rounds of 50 ms, up to 100, until the adapter's workThread1
 * is null and it has items. Each test first calls realExit on mainApp.base, and end stops the app
 * afterwards.
 */
package com.obrovex.viscomp.dialogs.openfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obrovex.AppStart;
import com.obrovex.mainApp;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowserTest {

    /**
     * Collects titles into a set so the checks ignore list order.
     */
    private static Set<String> names(ArrayList<FileListItem> list) {
        Set<String> res = new HashSet<>();
        for (FileListItem f : list)
            res.add(f.title);
        return res;
    }

    private static void waitLoaded(AdapterBase a) throws Exception {
        // The loop gives up after 100 rounds without failing, and the assertions that follow then
        // report what is missing.
        for (int i = 0; i < 100 && (a.workThread1 != null || a.getCount() == 0); i++)
            AppStart.pump(50);
    }

    @After
    public void end() {
        AppStart.stop();
    }

    @Test
    public void folderAndArchiveEntriesAreListed() throws Exception {
        // statics outlive the app of an earlier test: drop a base left open on its database
        mainApp.base.realExit();
        // the browser starts in the folder of the book read last
        File book = AppStart.sampleBook();
        // The extra folder, the .bin file and the zip are placed beside the sample book, where the
        // browser opens.
        File dir = book.getParentFile();
        new File(dir, "sub").mkdirs();
        // skip.bin must not appear; the file list holds only pack.zip and the two other files
        // expected there.
        Files.write(new File(dir, "skip.bin").toPath(), new byte[] {1, 2, 3});
        // Two small text entries, so opening the archive should list exactly a.txt and b.txt.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, "pack.zip")))) {
            for (String n : new String[] {"a.txt", "b.txt"}) {
                z.putNextEntry(new ZipEntry(n));
                z.write(("Text " + n).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        TMainActivity act = AppStart.start(book);

        act.showBaseDialog(TBaseDialog.TYPE_DIALOG.fileopen, new Intent());
        // Runs the pending fragment transaction now, so the dialog can be found by its tag.
        act.getSupportFragmentManager().executePendingTransactions();
        UnitOpenFile dlg = (UnitOpenFile) act.getSupportFragmentManager().findFragmentByTag("fileopen");
        assertNotNull(dlg);
        AdapterBase a = dlg.getAdapter();
        waitLoaded(a);

        assertEquals(Set.of("sub"), names(a.arrDir));
        assertEquals(Set.of("AlReaderX_quick_guide.zip", "sample.fb2", "pack.zip"), names(a.arrFile));

        // The file list order is not assumed, so the zip's index is searched for. clickItem counts
        // folders first, so the index is offset by cntDir.
        int zip = 0;
        while (!a.arrFile.get(zip).title.equals("pack.zip"))
            zip++;
        a.clickItem(a.cntDir + zip);
        // The click opens the archive. The loop waits up to about 5 seconds for the adapter state
        // to report isArchive.
        for (int i = 0; i < 100 && !a.getState().isArchive; i++)
            AppStart.pump(50);
        assertTrue(a.getState().isArchive);
        waitLoaded(a);
        assertEquals(Set.of("a.txt", "b.txt"), names(a.arrFile));
    }

    private static UnitOpenFile fileDialog(TMainActivity act) throws Exception {
        act.showBaseDialog(TBaseDialog.TYPE_DIALOG.fileopen, new Intent());
        act.getSupportFragmentManager().executePendingTransactions();
        UnitOpenFile dlg = (UnitOpenFile) mainApp.getBaseDialog();
        waitLoaded(dlg.getAdapter());
        return dlg;
    }

    @Test
    public void aFileIsDeletedUnlessItIsTheOpenBook() throws Exception {
        mainApp.base.realExit();
        File book = AppStart.sampleBook();
        TMainActivity act = AppStart.start(book);
        FileListItem item = new FileListItem();
        item.type = 2;
        item.fullPath = book.getPath();
        final int delete = 4; // the browser's context action "delete"

        UnitOpenFile dlg = fileDialog(act);
        // While the book is open in the reader, the delete action is off for its own file.
        assertFalse(dlg.isContextMenuEnabledItem(item, delete));
        // The dialog is closed before the book state changes, and a new one is opened for the
        // second check.
        dlg.close();

        // the book is closed and the reading history cleared: no book is open or was read last
        mainApp.book.closeBook1();
        assertTrue(mainApp.base.clearRecent());
        assertTrue(fileDialog(act).isContextMenuEnabledItem(item, delete));
    }

    @Test
    public void bookmarkOfABookIsViewed() throws Exception {
        mainApp.base.realExit();
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        // The quick bookmark gives the book one bookmark, so the bookmark list has an entry to
        // open.
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_add_quickbookmark);
        act.showBaseDialog(TBaseDialog.TYPE_DIALOG.bookbookmark, new Intent());
        act.getSupportFragmentManager().executePendingTransactions();
        UnitOpenBookmark dlg = (UnitOpenBookmark) mainApp.getBaseDialog();
        AdapterBase a = dlg.getAdapter();
        waitLoaded(a);
        // the book's context action "view bookmarks", then a tap on its bookmark
        dlg.onContextMenuItemSelected(a.getItem(0), 5);
        // Waits for the adapter to switch to the book's bookmark list, shown by isArchive, and for
        // workThread1 to finish.
        for (int i = 0; i < 100 && (!a.getState().isArchive || a.workThread1 != null); i++)
            AppStart.pump(50);
        a.clickItem(0);
        // Tapping the bookmark shows the dialog's firstPopup.
        assertTrue(dlg.firstPopup.isShowing());
    }
}
