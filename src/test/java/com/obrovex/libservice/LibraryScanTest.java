/*
 * Drives the library scan service end to end under Robolectric. Each test writes books into a
 * temporary folder, starts LibraryService with an intent built by start, and lets scan run it
 * until the service stops itself. It then opens the library database through WorkReadSimple to
 * list the authors and series levels. The fb2 and zip helpers build minimal FictionBook files,
 * zipped books and an EPUB by hand, so no sample files are needed. After every test, end calls
 * AppStart.stop, so the next test does not begin on the app state this one left.
 */
package com.obrovex.libservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.obrovex.AppStart;
import com.obrovex.mainApp;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;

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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a minimal FictionBook 2 document with one author, a title and English as language; a
     * null series leaves out the sequence element, and num is then unused.
     */
    private static String fb2(String first, String last, String title, String series, int num) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
                + "<description><title-info><genre>sf_space</genre><author><first-name>" + first + "</first-name><last-name>" + last
                + "</last-name></author><book-title>" + title + "</book-title><lang>en</lang>"
                + (series == null ? "" : "<sequence name=\"" + series + "\" number=\"" + num + "\"/>")
                + "</title-info></description><body><section><p>Text of " + title + "</p></section></body></FictionBook>";
    }

    /**
     * Writes a zip file from pairs of entry name and text, each text stored as UTF-8 bytes;
     * closing the stream through try-with-resources is what finishes the archive.
     */
    private static void zip(File f, String[][] entries) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String[] e : entries) {
                z.putNextEntry(new ZipEntry(e[0]));
                z.write(e[1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
    }

    /**
     * A set keeps the asserts free of the order in which the library lists books.
     */
    private static Set<String> titles(ArrayList<FileListItem> list) {
        Set<String> res = new HashSet<>();
        for (FileListItem f : list)
            res.add(f.title);
        return res;
    }

    @After
    public void end() {
        AppStart.stop();
    }

    @Test
    public void folderIsScannedAndBrowsedByAuthorAndSeries() throws Exception {
        File dir = tmp.newFolder("books");
        // Three books in three containers: a plain fb2 and a zipped fb2 by the same author in the
        // series Sea, and an EPUB by a second author with no series.
        Files.write(new File(dir, "sea1.fb2").toPath(), fb2("Ann", "Author", "Sea One", "Sea", 1).getBytes(StandardCharsets.UTF_8));
        zip(new File(dir, "sea2.fb2.zip"), new String[][] {{"sea2.fb2", fb2("Ann", "Author", "Sea Two", "Sea", 2)}});
        // The EPUB holds the mimetype entry, a container.xml that points at content.opf, and an
        // OPF whose metadata gives the title and creator.
        zip(new File(dir, "road.epub"), new String[][] {
                {"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Long Road</dc:title><dc:creator>Bob Writer</dc:creator>"
                        + "<dc:language>en</dc:language><dc:identifier id=\"id\">r1</dc:identifier></metadata>"
                        + "<manifest><item id=\"c\" href=\"c.html\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"c\"/></spine></package>"},
                {"c.html", "<html><body><p>Road</p></body></html>"}});

        Context ctx = RuntimeEnvironment.getApplication();
        // The scan must end before the database is read, and scan waits for the service to stop
        // itself.
        scan(start(dir));

        WorkReadSimple read = new WorkReadSimple();
        assertTrue(read.open(ctx, false, false));
        try {
            LibraryStateSimple st = new LibraryStateSimple();
            st.mode = LibraryStateSimple.LibraryMode.authors;
            st.level = 2;
            ArrayList<FileListItem> authors = new ArrayList<>();
            read.getLevel2AuthorDir(st, authors);
            assertEquals(2, authors.size());
            // The test expects two authors, Ann with two books and Bob with one, but does not rely
            // on their order, so Ann is picked by her count, which this level keeps in fileSize.
            FileListItem ann = authors.get(0).fileSize == 2 ? authors.get(0) : authors.get(1);
            assertEquals(2, ann.fileSize);

            st.level = 3;
            // Level 3 reads the choice made at level 2 from arrSelectStr[2], here the fullPath of
            // the chosen author item.
            st.arrSelectStr[2] = ann.fullPath;
            ArrayList<FileListItem> books = new ArrayList<>();
            read.getLevel3AuthorOrSeriesFiles(st, books);
            // Both Sea books must come back, the zipped one included.
            assertEquals(Set.of("Sea One", "Sea Two"), titles(books));

            st.mode = LibraryStateSimple.LibraryMode.series;
            st.level = 2;
            // The author picked above is cleared before the series listing.
            st.arrSelectStr[2] = null;
            ArrayList<FileListItem> series = new ArrayList<>();
            read.getLevel2SeriesDir(st, series);
            // Only the fb2 books have a sequence, so exactly one series, Sea, is expected.
            assertEquals(1, series.size());
            assertEquals("Sea", series.get(0).title);

            st.level = 3;
            st.arrSelectStr[2] = series.get(0).fullPath;
            books.clear();
            read.getLevel3AuthorOrSeriesFiles(st, books);
            assertEquals(Set.of("Sea One", "Sea Two"), titles(books));
        } finally {
            read.close();
        }
    }

    @Test
    public void aliasOnTheLastLineWithoutNewlineRenamesTheAuthor() throws Exception {
        File dir = tmp.newFolder("books");
        // The book names first-name Ann, last-name Author, and the alias line maps that name,
        // written last name first, to Anna Author.
        Files.write(new File(dir, "sea1.fb2").toPath(), fb2("Ann", "Author", "Sea One", null, 0).getBytes(StandardCharsets.UTF_8));
        File aliases = new File(mainApp.device.assets1Path, "aliases.utf8.txt");
        // The alias file has no trailing newline, so its single line is also its last,
        // unterminated one.
        Files.write(aliases.toPath(), "Author Ann = Anna Author".getBytes(StandardCharsets.UTF_8));
        // The ID_USEALIASE extra tells this scan to apply aliases.
        scan(start(dir).putExtra(LibraryService.ID_USEALIASE, true));

        // Only the alias name may remain, with no second author under the original name.
        assertEquals(Set.of("Anna Author"), titles(authors()));
    }

    @Test
    public void breakCommandStopsARunningScan() throws Exception {
        File dir = tmp.newFolder("books");
        // A hundred books by one author give the scan enough work for the break command to arrive
        // while it runs.
        for (int i = 0; i < 100; i++)
            Files.write(new File(dir, "b" + i + ".fb2").toPath(), fb2("Ann", "Author", "Book " + i, null, 0).getBytes(StandardCharsets.UTF_8));
        // The break command reaches the service as a second start command, right after the first.
        scan(start(dir), new Intent(RuntimeEnvironment.getApplication(), LibraryService.class)
                .putExtra(LibraryService.ID_COMMAND, LibraryService.COMMAND_BREAK));

        ArrayList<FileListItem> authors = authors();
        // fileSize of the one author item is its book count, and with no author listed, nothing
        // was scanned.
        long books = authors.isEmpty() ? 0 : authors.get(0).fileSize;
        // Fewer than 100 books means the break stopped the scan before the end; the message
        // reports how many were scanned.
        assertTrue(books + " of 100 books scanned", books < 100);
    }

    /** The command that starts a scan of the folder, as the library's rescan of one folder sends it. */
    private static Intent start(File dir) {
        // ID_PATH takes an array of folder paths, here a single one.
        return new Intent(RuntimeEnvironment.getApplication(), LibraryService.class)
                .putExtra(LibraryService.ID_COMMAND, LibraryService.COMMAND_START)
                .putExtra(LibraryService.ID_PATH, new String[] {dir.getPath()})
                .putExtra(LibraryService.ID_PARTIAL, true);
    }

    /** The library's authors, as its authors level lists them. */
    private static ArrayList<FileListItem> authors() {
        // Each call opens its own WorkReadSimple and closes it in finally, so a failing assert
        // does not leave the reader open.
        WorkReadSimple read = new WorkReadSimple();
        assertTrue(read.open(RuntimeEnvironment.getApplication(), false, false));
        try {
            LibraryStateSimple st = new LibraryStateSimple();
            st.mode = LibraryStateSimple.LibraryMode.authors;
            // Level 2 in authors mode lists all authors, each with its book count in fileSize.
            st.level = 2;
            ArrayList<FileListItem> authors = new ArrayList<>();
            read.getLevel2AuthorDir(st, authors);
            return authors;
        } finally {
            read.close();
        }
    }

    /** Runs the scan service with the intent, and then the commands sent while it scans, as the program starts it, until it stops itself. */
    private static void scan(Intent intent, Intent... during) throws InterruptedException {
        // The first command gets start id 1 and each command in during gets id 2.
        ServiceController<LibraryService> c = Robolectric.buildService(LibraryService.class, intent).create().startCommand(0, 1);
        for (Intent next : during)
            c.withIntent(next).startCommand(0, 2);
        // Polls up to 600 times at 50 ms, about 30 seconds, for the service to stop itself; the
        // assert after the loop fails the test if the scan never ended.
        for (int i = 0; i < 600 && !shadowOf(c.get()).isStoppedBySelf(); i++)
            Thread.sleep(50);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
