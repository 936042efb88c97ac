package com.obrovex.viscomp.dialogs.openfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obrovex.book.TBook;
import com.obrovex.mainApp;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    private static Set<String> names(ArrayList<FileListItem> list) {
        Set<String> res = new HashSet<>();
        for (FileListItem f : list)
            res.add(f.title);
        return res;
    }

    private static void waitLoaded(AdapterBase a) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (a.workThread1 == null && a.getCount() > 0)
                return;
            Thread.sleep(25);
        }
    }

    @Test
    public void folderAndArchiveEntriesAreListed() throws Exception {
        TMainActivity act = Robolectric.buildActivity(TMainActivity.class).setup().get();
        File dir = new File(mainApp.device.getAllCardNames().get(0), "BrowseTest");
        new File(dir, "sub").mkdirs();
        File txt = new File(dir, "notes.txt");
        Files.write(txt.toPath(), "Some notes".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "skip.bin").toPath(), new byte[] {1, 2, 3});
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, "pack.zip")))) {
            for (String n : new String[] {"a.txt", "b.txt"}) {
                z.putNextEntry(new ZipEntry(n));
                z.write(("Text " + n).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }

        // the browser starts in the folder of the last book
        TBook.TBookInfo b = mainApp.book.bookInfo;
        b.opened = true;
        b.filePath = b.fileReal = txt.getPath();
        b.crc = "c";
        b.size = 10;
        b.readPositionStart = 0;
        b.bookId = -1;
        assertTrue(mainApp.base.updateLastBook(true, false, 0));

        act.showBaseDialog(TBaseDialog.TYPE_DIALOG.fileopen, new Intent());
        act.getSupportFragmentManager().executePendingTransactions();
        UnitOpenFile dlg = (UnitOpenFile) act.getSupportFragmentManager().findFragmentByTag("fileopen");
        assertNotNull(dlg);
        AdapterBase a = dlg.getAdapter();
        waitLoaded(a);

        assertEquals(Set.of("sub"), names(a.arrDir));
        assertEquals(Set.of("notes.txt", "pack.zip"), names(a.arrFile));

        int zip = a.cntDir + (a.arrFile.get(0).title.equals("pack.zip") ? 0 : 1);
        a.clickItem(zip);
        for (int i = 0; i < 400 && !a.getState().isArchive; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(a.getState().isArchive);
        waitLoaded(a);
        assertEquals(Set.of("a.txt", "b.txt"), names(a.arrFile));
    }
}
