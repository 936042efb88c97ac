/*
 * Exercises TBase, the reading database, with a book that openBook fakes: it writes a small text
 * file to the first storage card and fills mainApp.book.bookInfo as if the book were open. The
 * tests then go through the recent list and saved position, favourites, and bookmarks, with
 * realExit followed by initAll standing in for an app restart. end calls AppStart.stop after each
 * test.
 */
package com.obrovex.readbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrovex.AppStart;
import com.obrovex.book.TBook;
import com.obrovex.mainApp;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TBaseTest {
    private String book;

    @Before
    public void openBook() throws Exception {
        // statics outlive the app of an earlier test: drop a base left open on its database
        mainApp.base.realExit();
        // books lie on a storage card
        File dir = new File(mainApp.device.getAllCardNames().get(0), "TBaseTest");
        dir.mkdirs();
        File f = new File(dir, "story.txt");
        Files.write(f.toPath(), "Once upon a time.".getBytes());
        book = f.getPath();
        TBook.TBookInfo b = mainApp.book.bookInfo;
        b.opened = true;
        b.filePath = book;
        b.fileReal = book;
        b.title = "Story";
        b.crc = "crc-story";
        // size is set by hand to 1000, so the position 500 lies inside it.
        b.size = 1000;
        b.realSize = f.length();
        b.readPositionStart = 500;
        b.bookId = -1;
    }

    @After
    public void end() {
        AppStart.stop();
    }

    @Test
    public void openedBookGoesToRecentAndKeepsPositionAfterRestart() {
        TBase base = mainApp.base;
        // Stores the book as the last opened one with position 500, the value read back after the
        // restart.
        assertTrue(base.updateLastBook(true, false, 500));

        // Closing and reopening the base checks that the data reach the database rather than
        // staying only in memory.
        base.realExit();
        base.initAll();

        TBook.TReaderBookOptions o = new TBook.TReaderBookOptions();
        assertTrue(base.getLastBook(o));
        assertEquals(book, o.bookName);
        assertTrue(base.readParametersForBook1(o));
        assertEquals(500, o.readPosition);

        ArrayList<FileListItem> recent = new ArrayList<>();
        base.getAllRecentList(recent, null);
        // The book just opened must head the recent list.
        assertEquals(book, recent.get(0).fullPath);
    }

    @Test
    public void favouriteIsAddedAndRemoved() {
        TBase base = mainApp.base;
        base.setFavoritesValuesByPath(book, 1, "Story", "", book, false);
        long v = base.getFavoritesValuesByPath(book);
        // The test expects 0x81 in the low byte of the returned value, whose high 32 bits carry
        // the record id used for the deletion below.
        assertEquals(0x81L, v & 0xffL);

        ArrayList<FileListItem> list = new ArrayList<>();
        base.getAllFavorites(list, null, 0, false);
        assertEquals(1, list.size());
        assertEquals(book, list.get(0).fullPath);

        // v >> 32 is that record id, passed in a mutable list to deleteManyFileBookmark.
        assertTrue(base.deleteManyFileBookmark(new ArrayList<>(Collections.singletonList(v >> 32))));
        // After the deletion the lookup gives 0 and the favourites list is empty.
        assertEquals(0, base.getFavoritesValuesByPath(book));
        list.clear();
        base.getAllFavorites(list, null, 0, false);
        assertEquals(0, list.size());
    }

    @Test
    public void bookmarkIsKeptAndListedForItsBook() throws Exception {
        TBase base = mainApp.base;
        // readPositionStart is set to match each bookmark's start before it is added.
        mainApp.book.bookInfo.readPositionStart = 510;
        assertTrue(base.addBookmark("upon a time", 0, 0, 510, 520));
        // The short sleep gives the two bookmarks different add dates, so ordering by date is well
        // defined.
        Thread.sleep(5);
        mainApp.book.bookInfo.readPositionStart = 500;
        // Taken before the second add, so that add's edit date is at least this time.
        long added = System.currentTimeMillis();
        assertTrue(base.addBookmark("Once", 0, 0, 500, 504));
        // the add closed the base: the newest edit date is read after opening it again
        assertTrue(base.getAllCurrentBookmarksActualDate1() >= added);

        ArrayList<FileListItem> books = new ArrayList<>();
        base.getAllBookBookmarks(books, null);
        // Both bookmarks belong to one book, so the per-book list has one entry.
        assertEquals(1, books.size());

        // sorted by position (2), then by date added (1)
        ArrayList<FileListItem> marks = new ArrayList<>();
        // Order 2 puts the bookmark at 500, "Once", ahead of the one at 510.
        assertTrue(base.getOtherBookBookmarks(marks, 2, book, "crc-story"));
        assertEquals(2, marks.size());
        assertEquals("Once", marks.get(0).title);
        marks.clear();
        // Order 1 puts the bookmark added first, "upon a time", first.
        assertTrue(base.getOtherBookBookmarks(marks, 1, book, "crc-story"));
        assertEquals("upon a time", marks.get(0).title);
    }
}
