/*
 * Drives the library browser of the open-file dialog: a grid adapter that turns a navigation state
 * into folder-like rows (arrDir) and book rows (arrFile) read from the library database. That
 * state holds the mode, the level, per-level selections and search strings, and the language,
 * genre and scan-date filters. clickItem, levelUp, levelRoot, reload, enterSearchMode1 and
 * gotoAuthorsAndSeries edit the state and call init. init detaches the adapter and starts
 * realLoadAllBooks on a worker thread, which runs getFromBase and then posts endRealLoad to the UI
 * thread. endRealLoad reattaches the adapter and restores the scroll position, and getView then
 * picks a row renderer from the current mode and level.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.libservice.AlGenre;
import com.obrovex.libservice.LibraryStateOld;
import com.obrovex.libservice.WorkReadLib;
import com.obrovex.libservice.WorkWriteLib;
import com.obrovex.mainApp;
import com.obrovex.readbase.FileLastReadItem;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shares lastReadMap, favorMap, the two row lists, the counters and the worker thread with its
 * base adapter; the state it edits belongs to the object returned by getState(), so it outlives a
 * single load.
 */
public class AdapterLibrary extends AdapterBase{
    /**
     * Indexes of the ten root rows, in the order getFromBase adds them; getViewStart, getLeftInfo,
     * clickItem and levelUp all switch on these numbers, so the constants and the order of the
     * blocks in the start branch must change together.
     */
    final private static int POSITION_AUTHORS = 0;
    final private static int POSITION_SERIES = 1;
    final private static int POSITION_TITLES = 2;
    final private static int POSITION_BOOKLIST = 3;
    final private static int POSITION_LAST100 = 4;
    final private static int POSITION_RANDOM = 5;
    final private static int POSITION_LANG = 6;
    final private static int POSITION_CATEGORY = 7;
    final private static int POSITION_DATE = 8;
    final private static int POSITION_SCAN = 9;
    final private static int POSITION_FILESYSTEM = 3;

    /**
     * Read connection used only during getFromBase: it is opened at the start of a load and closed
     * and set to null at the end, so it is non-null only while the worker thread is querying.
     */
    private WorkReadLib base = null;

    public AdapterLibrary(Context context, BaseGridView grid, UnitOpenBase dialog, String dir, StateAdapter state) {
        super(context, grid, dialog, dir, state);
    }

    /**
     * Drops the search string of the current level and falls back to the nearest lower level that
     * still has one, copying it back into the shared search preference and setting isSearch again;
     * with none found isSearch stays false. Returns true when the current level had no search of
     * its own, which levelUp reads as "go up", and false when this press only removed the level's
     * own search. Example: searches at levels 1 and 2, current level 2: level 2 is cleared, level
     * 1's text is restored, result false.
     */
    private boolean clearAndrestoreSearchIfNeed() {
        final LibraryStateOld s = getState().libraryStateOld;

        // isSearch is cleared first and set again only when the backward scan below finds a
        // surviving search string.
        getState().isSearch = false;
        boolean ret = s.arrSearchStr[s.level] == null;
        s.arrSearchStr[s.level] = null;

        for(int i = s.level - 1; i >= 0; i--){
            if (s.arrSearchStr[i] != null) {
                mainApp.pref.intopt.scanFileSearch1 = getState().libraryStateOld.arrSearchStr[i];

                getState().isSearch = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Runs on the worker thread and fills arrDir and arrFile for the current state. The
     * while(true) loop works as a dispatcher: each mode branch runs its queries and breaks out,
     * while the first-letter logic of the level-1 default branch changes level or mode and uses
     * continue to dispatch again. Besides the lists it can write back cntBooks, level, mode,
     * firstLetter, bookListPage and the per-level arrays, which the UI thread later reads in
     * endRealLoad and the renderers.
     */
    private void getFromBase() {
        // Favorite marks are fetched once per adapter; the book renderers read them to choose the
        // icon of the options button.
        if (favorMap == null)
            favorMap = mainApp.base.getFavorMap();

        base = new WorkReadLib();
        base.open(mainApp.main_context.getApplicationContext(), false);

        // A file deleted since the last load is cleared from the active set through a separate
        // write connection and the active-book flags are recomputed before anything is read, so
        // the lists below no longer include it.
        if (getState().libraryStateOld.lastDeletedFile != null) {
            WorkWriteLib base1 = null;

            try {
                base1 = new WorkWriteLib();
                base1.open(mainApp.main_context.getApplicationContext(), false);

                base1.clearFileActiveByPath(getState().libraryStateOld.lastDeletedFile);
                base1.updateAllActiveBooks();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                base1.close();
            }

            // Reset after the write attempt, whether it succeeded or its exception was caught and
            // logged, so the cleanup runs once per deletion.
            getState().libraryStateOld.lastDeletedFile = null;
        }

        while (true) {
            // External author search: when the alias option is on, an alias map is loaded and
            // passed to the query, then cleared once the query has used it.
            if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.external_author) {
                HashMap<String, String> ali = null;

                if (mainApp.pref.options.libraryUseAliases)
                    ali = WorkWriteLib.loadAliase1(null);

                base.getExternalSearch(ali, getState().libraryStateOld, arrFile, false);
                if (ali != null)
                    ali.clear();
                break;
            }

            if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.external_series) {
                // External series search uses the same query with the series flag set and no alias
                // map.
                base.getExternalSearch(null, getState().libraryStateOld, arrFile, true);
                break;
            }

            // Goto view entered from gotoAuthorsAndSeries: the authors and then the series linked
            // to the chosen book are appended to arrDir as folder rows; getViewGoto and clickItem
            // tell them apart by fileSize.
            if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.viewgoto) {
                base.getAuthorsForGoto(getState().libraryStateOld, arrDir);
                base.getSeriesForGoto(getState().libraryStateOld, arrDir);
                break;
            }

            // After a goto row is opened, clickItem switches to one of these two modes, and the
            // books of that author or series are listed as files.
            if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.viewgoto_author || getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.viewgoto_series) {
                base.getAuthorSeriesFilesForGoto(getState().libraryStateOld, arrFile);
                break;
            }

            // Root level: ten type-1 command rows are built in the order of the POSITION_
            // constants (authors, series, titles, book list, last 100, random, language, genres,
            // scan date, scan). All share the same fullPath, so clickItem and the renderers
            // recognise them only by position.
            if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.start) {
                FileListItem item;

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_authors);
                // titleLow holds the lower-cased title converted by the alphabetic sort helper; it
                // is the key used when rows are sorted.
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_series);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_titles);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_booklist);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_last100);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_random);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_lang);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_ganres);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_scandate);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                item = new FileListItem();
                item.type = 1;
                item.fullPath = dialog.getThisDialog().getString(R.string.command_recent);
                item.title = dialog.getThisDialog().getString(R.string.dialog_library_scanall);
                item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                arrDir.add(item);

                // Fills the row counters under the current language, genre and scan-date filters;
                // the assignments after it replace the values of rows whose count is not a plain
                // total.
                base.getLevel0Counters1(getState().libraryStateOld, arrDir, getState().libraryStateOld.libraryLang,
                        getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);

                // Random shows the titles total and last 100 the value in cntBooks; the filter and
                // book-list rows get 1, so the fileSize == 0 guard in clickItem never blocks them.
                arrDir.get(POSITION_RANDOM).fileSize = arrDir.get(POSITION_TITLES).fileSize;
                arrDir.get(POSITION_LAST100).fileSize = getState().libraryStateOld.cntBooks;
                arrDir.get(POSITION_LANG).fileSize = 1;
                arrDir.get(POSITION_CATEGORY).fileSize = 1;
                arrDir.get(POSITION_DATE).fileSize = 1;
                arrDir.get(POSITION_BOOKLIST).fileSize = 1;
                arrDir.get(POSITION_FILESYSTEM).fileSize = 1;
                break;
            }

            // Below the root, the query depends on level and mode. Level 1 lists groups that
            // clickItem treats as letters (it stores their first character as firstLetter); in
            // authors mode levels 2 to 5 then go through names, one author's books and series
            // folder, the series folders and the books of one series.
            switch (getState().libraryStateOld.level) {
                case 1:
                    switch (getState().libraryStateOld.mode) {
                        case random:
                            int cnt = 0;
                            // Random: the filtered title count becomes cntBooks and one book at a
                            // random index is fetched into arrFile. A pick already in the
                            // last-read map is thrown away and redrawn; because cnt is
                            // pre-incremented, at most ten picks are made and the tenth is kept
                            // even if it was read. With cntBooks 0 the loop does not run and the
                            // list stays empty.
                            getState().libraryStateOld.cntBooks = base.getLevel0Titles(getState().libraryStateOld, getState().libraryStateOld.libraryLang,
                                    getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);

                            while (getState().libraryStateOld.cntBooks > 0) {
                                // Scales a value in [0, 1) to an index: cntBooks 250 and 0.5 give
                                // 125, and the next line keeps the index at 249 at most.
                                int i1 = (int) (Math.random() * getState().libraryStateOld.cntBooks);
                                if (i1 == getState().libraryStateOld.cntBooks) i1 = getState().libraryStateOld.cntBooks - 1;

                                base.Level1Random(getState().libraryStateOld, arrFile, getState().libraryStateOld.libraryLang,
                                        getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan, i1);
                                // retry a few times if the picked book was already read
                                if (arrFile.size() == 1 && lastReadMap.get(arrFile.get(0).fullPath) != null && ++cnt < 10) {
                                    arrFile.clear();
                                    continue;
                                }
                                break;
                            }
                            break;
                        case last100:
                            // Last 100: the query fills arrFile and its return value becomes
                            // cntBooks.
                            getState().libraryStateOld.cntBooks = base.Level1Last100(arrFile);
                            break;
                        case lang:
                            // Language list: row 0 is a "no filter" entry with null fullPath,
                            // counted with the language filter ignored; clicking it sets
                            // libraryLang to null. The language rows from Level1Lang follow it,
                            // and endRealLoad searches them from index 1, so row 0 must stay
                            // first.
                            FileListItem item1 = new FileListItem();
                            item1.type = 0;
                            item1.fullPath = null;
                            item1.title = dialog.getThisDialog().getString(R.string.dialog_library_no_filter);
                            item1.titleLow = item1.title;
                            getState().libraryStateOld.cntBooks = (int)base.getAllBooksCount(null, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                            item1.fileSize = getState().libraryStateOld.cntBooks;
                            arrDir.add(item1);

                            base.Level1Lang(arrDir, getState().libraryStateOld.libraryGanrePlus,
                                    getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                            break;
                        case datescan:
                            // Same pattern for scan dates, but the "no filter" row carries "0"
                            // because clickItem and getViewDate parse fullPath as a long, and a
                            // libraryDateScan of 0 is the unfiltered state; its count ignores the
                            // date.
                            item1 = new FileListItem();
                            item1.type = 0;
                            item1.fullPath = "0";
                            item1.title = dialog.getThisDialog().getString(R.string.dialog_library_no_filter);
                            item1.titleLow = item1.title;
                            getState().libraryStateOld.cntBooks = (int)base.getAllBooksCount(getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, 0);
                            item1.fileSize = getState().libraryStateOld.cntBooks;
                            arrDir.add(item1);

                            base.Level1ScanDate(arrDir, getState().libraryStateOld.libraryLang,
                                    getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus);
                            break;
                        case ganres:
                            // Genre list: one row per known genre, with the genre value as text in
                            // fullPath and also in lastReadTime, and a count of 0 until the query
                            // below fills it.
                            ArrayList<AlGenre.GenreOne> ganreList = AlGenre.ganreList;
                            for (int i = 0; i < ganreList.size(); i++) {
                                item1 = new FileListItem();
                                item1.type = 0;
                                item1.fullPath = Long.toString(ganreList.get(i).value);
                                item1.title = dialog.getThisDialog().getString(ganreList.get(i).name);
                                item1.titleLow = item1.title;
                                item1.fileSize = 0;
                                item1.lastReadTime = ganreList.get(i).value;

                                arrDir.add(item1);
                            }

                            // The row at index 0 gets its own sort key before sorting; after the
                            // sort, index 0 receives the count of all books with no genre filter
                            // and is skipped by the removal loop, and getViewGanre treats position
                            // 0 as the row for "both masks empty".
                            arrDir.get(0).titleLow = "\1";
                            // A failed sort is only logged, and the counts and removals below run
                            // on the list in whatever order it has.
                            try {
                                sortByTypes1(arrDir, arrFile, 0, false);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            arrDir.get(0).fileSize = getState().libraryStateOld.cntBooks = (int)base.getAllBooksCount(getState().libraryStateOld.libraryLang, 0, 0, getState().libraryStateOld.libraryDateScan);

                            // Fills the count of each genre row under the language and date
                            // filters; genre masks are not applied here, so each row shows its own
                            // total.
                            base.getLevel1Ganre(arrDir, getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryDateScan);

                            // Walks backwards so that removing a row does not shift rows not yet
                            // visited. A genre with no books is dropped unless its bit is in the
                            // include or exclude mask, so an active filter can still be clicked
                            // off; index 0 is never removed.
                            for (int i = arrDir.size() - 1; i > 0; i--) {
                                // Every row here holds its genre value in fullPath, so parseLong
                                // cannot meet a non-numeric path.
                                long typeFilter = Long.parseLong(arrDir.get(i).fullPath);
                                if (arrDir.get(i).fileSize == 0 && (getState().libraryStateOld.libraryGanrePlus & typeFilter) == 0 &&
                                        (typeFilter & getState().libraryStateOld.libraryGanreMinus) == 0)
                                    arrDir.remove(i);
                            }
                            break;
                        case booklist:
                            // Paged book list: when the page is above 0, a type-6 "previous page"
                            // row goes into arrDir; the page's books go into arrFile, followed by
                            // a type-7 "next page" row when getBookList reports more. clickItem
                            // moves bookListPage on these two types.
                            while (true) {
                                if (getState().libraryStateOld.bookListPage > 0) {
                                    FileListItem item;
                                    item = new FileListItem();
                                    item.type = 6;
                                    item.fullPath = null;
                                    item.title = dialog.getThisDialog().getString(R.string.dialog_opds_prev_page);
                                    item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                                    item.leftInfo = dialog.getThisDialog().getString(R.string.dialog_opds_prev_page_hint);

                                    arrDir.add(item);
                                }

                                boolean next = base.getBookList(getState().libraryStateOld, arrFile, getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus,
                                        getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                                // A page above 0 that returns no books is not shown: the page is
                                // reset to 0 and arrDir is cleared to drop its previous-page row
                                // before the query repeats.
                                boolean found = getState().libraryStateOld.bookListPage == 0 || arrFile.size() > 0;
                                if (next) {
                                    FileListItem item;
                                    item = new FileListItem();
                                    item.type = 7;
                                    item.fullPath = null;
                                    item.title = dialog.getThisDialog().getString(R.string.dialog_opds_next_page);
                                    item.titleLow = AlUnicode.getStringForAlphabeticSort1(item.title.toLowerCase());
                                    item.leftInfo = dialog.getThisDialog().getString(R.string.dialog_opds_next_page_hint);

                                    arrFile.add(item);
                                }

                                // an empty page past the first one restarts from the first page
                                if (!found) {
                                    getState().libraryStateOld.bookListPage = 0;
                                    arrDir.clear();
                                    continue;
                                }

                                break;
                            }
                            break;
                        default:        {
                            // -3 marks a first-letter level that was skipped on the way forward
                            if (getState().libraryStateOld.direction == LibraryStateOld.LibraryDirection.backward &&
                                    getState().libraryStateOld.arrReturnVisibleItem1[getState().libraryStateOld.level] == -3) {
                                getState().libraryStateOld.mode = LibraryStateOld.LibraryMode.start;
                                getState().libraryStateOld.arrSearchStr[getState().libraryStateOld.level] = null;
                                getState().libraryStateOld.level--;
                                continue;
                            }
                            // cntBooks is rebuilt here as the total of the groups listed; in
                            // authors mode the rows and count of books without an author are added
                            // first.
                            getState().libraryStateOld.cntBooks = 0;
                            if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.authors)
                                getState().libraryStateOld.cntBooks += base.getLevel1WithotAuthor(getState().libraryStateOld, arrDir,
                                        getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus,
                                        getState().libraryStateOld.libraryDateScan);

                            getState().libraryStateOld.cntBooks += base.getLevel1AllDir(getState().libraryStateOld, arrDir, getState().libraryStateOld.libraryLang,
                                    getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                            // Threshold below which the letter level is skipped, set by
                            // libraryUseFirstLetter: 1 gives 128, 2 gives 1024, 3 gives 8192. Any
                            // other value leaves -1, which a non-negative total never falls below,
                            // so the letter list is then always shown.
                            int SMALL = -1;
                            switch (mainApp.pref.options.libraryUseFirstLetter) {
                                case 1:
                                    SMALL = 128;
                                    break;
                                case 2:
                                    SMALL = 1024;
                                    break;
                                case 3:
                                    SMALL = 8192;
                                    break;
                            }
                            // Going forward with fewer books than the threshold, the letter groups
                            // are discarded and the next level is loaded at once with firstLetter
                            // 0; -3 records the skip for the backward branch above. Example:
                            // option 1 and 90 authors, 90 < 128, so level 2 appears directly.
                            if (getState().libraryStateOld.direction == LibraryStateOld.LibraryDirection.forward && getState().libraryStateOld.cntBooks < SMALL) {
                                arrDir.clear();

                                getState().libraryStateOld.firstLetter = 0;
                                // The marker is stored at the level being skipped, before the
                                // level is incremented, because levelUp later reads
                                // arrReturnVisibleItem1 at the level it returns to.
                                getState().libraryStateOld.arrReturnVisibleItem1[getState().libraryStateOld.level] = -3;
                                getState().libraryStateOld.level++;
                                getState().libraryStateOld.arrSearchStr[getState().libraryStateOld.level] = null;
                                continue;
                            }
                        }
                        break;
                    }
                    break;
                case 2:
                    // Level 2: in titles mode the matching books become file rows; in authors and
                    // series mode the matching names become folder rows.
                    if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.title) {
                        base.getLevel2TitleFiles(getState().libraryStateOld, arrFile,
                                getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                    } else if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.authors) {
                        base.getLevel2AuthorDir(getState().libraryStateOld, arrDir,
                                getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                    } else if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.series) {
                        base.getLevel2SeriesDir(getState().libraryStateOld, arrDir,
                                getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                    }
                    break;
                case 3:
                    switch (getState().libraryStateOld.mode) {
                        case title:

                            break;
                        case authors:
                            // An author's series are fetched as folders only to count them: if
                            // there is at least one, they are replaced by a single "expand series"
                            // folder whose fileSize is that count (3 series give a row showing 3),
                            // followed by the author's books. Opening that row moves to level 4,
                            // where the same query with the flag set lists the series.
                            base.getLevel4AuthorDirs(getState().libraryStateOld, arrDir, false,
                                    getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus,
                                    getState().libraryStateOld.libraryDateScan);
                            int cnt = arrDir.size();
                            if (cnt > 0) {
                                arrDir.clear();
                                FileListItem item = new FileListItem();
                                item.type = 0;
                                item.title = dialog.getString(R.string.dialog_librarys_expandseries);
                                // fullPath is set to the label so that clickItem, which stores
                                // fullPath as the level's selection when going deeper, has a
                                // non-null value.
                                item.fullPath = item.title;
                                item.titleLow = item.title;
                                item.fileSize = cnt;
                                arrDir.add(item);
                            }
                            base.getLevel3AuthorOrSeriesFiles(getState().libraryStateOld, arrFile,
                                    getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                            break;
                        case series:
                            base.getLevel3AuthorOrSeriesFiles(getState().libraryStateOld, arrFile,
                                    getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                            break;
                    }
                    break;
                case 4:
                    // Level 4 runs the series-folder query with its flag set; level 5 lists the
                    // books of the series selected at level 4.
                    base.getLevel4AuthorDirs(getState().libraryStateOld, arrDir, true,
                            getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus,
                            getState().libraryStateOld.libraryDateScan);
                    break;
                case 5:
                    base.getLevel5AuthorFilesBySeries(getState().libraryStateOld, arrFile,
                            getState().libraryStateOld.libraryLang, getState().libraryStateOld.libraryGanrePlus, getState().libraryStateOld.libraryGanreMinus, getState().libraryStateOld.libraryDateScan);
                    break;
            }
            break;
        }

        // Reached after every dispatch branch, so each load closes its read connection and clears
        // the field.
        base.close();
        base = null;
    }

    /**
     * Checks a book's file once: fileActual caches that the check was made, so later renders skip
     * the disk access. fileExists is set only when the path names a readable regular file and is
     * never cleared here.
     */
    private void verifyFileExists(FileListItem item) {
        if (!item.fileActual) {
            int iii = item.fullPath.indexOf((char)1);
            // When fullPath contains a character with code 1, only the part before it is tested on
            // disk; without one the whole path is used.
            File f = new File(iii == -1 ? item.fullPath : item.fullPath.substring(0, iii));
            if (f.exists() && f.canRead() && f.isFile()) {
                item.fileExists = true;
            }
            item.fileActual = true;
            // The extension is taken after the last dot of the whole fullPath, e.g. "/books/a.fb2"
            // gives "fb2"; with no dot fileExt keeps its previous value.
            int iext = item.fullPath.lastIndexOf('.');
            if (iext != -1) {
                item.fileExt = item.fullPath.substring(iext + 1);
            }
        }
    }

    /**
     * Builds the text on the left of a row and caches it in the item together with the format it
     * was built for. Type-1 root rows get a hint chosen by position or a counter, type-0 folders a
     * plain counter, type-2 books their extension or a longer line, and any other type null.
     */
    private String getLeftInfo(FileListItem item, int position, int format) {
        // A cached text is reused only when it was built for the same format, so switching between
        // list and tile layouts rebuilds it.
        if (item.leftActual && item.leftFormat == format)
            return item.leftInfo;

        String sleft;

        if (item.type == 1) {
            if (position == POSITION_LANG)
                sleft = dialog.getString(R.string.dialog_library_lang_hint);
            else if (position == POSITION_CATEGORY)
                sleft = dialog.getString(R.string.dialog_library_ganres_hint);
            else if (position == POSITION_DATE)
                sleft = dialog.getString(R.string.dialog_library_scandate_hint);
            else if (position == POSITION_RANDOM)
                sleft = dialog.getString(R.string.dialog_library_random_hint);
            else if (position == POSITION_BOOKLIST)
                sleft = dialog.getString(R.string.dialog_library_booklist_hint);
            else if (position == POSITION_FILESYSTEM)
                sleft = dialog.getString(R.string.dialog_library_filesystem_hint);
            else if (position == POSITION_LAST100)
                sleft = dialog.getString(R.string.dialog_library_last100_hint);
            else if (position == POSITION_SCAN)
                sleft = dialog.getString(R.string.dialog_library_scanall_hint);
            else
                sleft = (item.fileSize < 0) ? "> " + Integer.toString(((int)item.fileSize) * -1) : Integer.toString((int)item.fileSize);
        } else if (item.type == 0)
            sleft = Integer.toString((int)item.fileSize);
        else if (item.type == 2) {
            myTime.set(item.fileTime);

            // Scales the size by 1024 while it is above 2048, at most three times, tagging it K, M
            // or G; a space means no scaling. Example: 5,000,000 becomes 4882 K, then 4 M. A
            // 1,500-byte file stays "1500 " because scaling starts only above 2048.
            long v = item.fileSize;
            int s = ' ';
            if (v > (2 << 10)) {
                v >>= 10;
                s = 'K';
            }
            if (v > (2 << 10)) {
                v >>= 10;
                s = 'M';
            }
            if (v > (2 << 10)) {
                v >>= 10;
                s = 'G';
            }

            // With the INFO_SHORT_SIGN bit set only the upper-cased extension is shown; the long
            // form adds the file date and the scaled size. A missing extension prints as "XX" in
            // both.
            if ((format & INFO_SHORT_SIGN) != 0)
                sleft = String.format("%s",
                        (item.fileExt != null ? item.fileExt.toUpperCase() : "XX"));
            else
                sleft = String.format("%s %04d-%02d-%02d, %d%c",
                        (item.fileExt != null ? item.fileExt.toUpperCase() : "XX"),
                        myTime.year, myTime.month + 1, myTime.monthDay, v, s);

        } else
            sleft = null;

        item.leftInfo = sleft;

        item.leftActual = true;
        item.leftFormat = format;

        return item.leftInfo;
    }

    /**
     * Builds the right-hand text of a book row, cached by format like getLeftInfo. A book found in
     * the last-read map first has its read date and percent copied into the item; books with no
     * entry get null. Types 0 and 1 leave rightInfo unchanged but are still marked as built for
     * this format.
     */
    private String getRightInfo(FileListItem item, int position, int format) {
        if (item.rightActual && format == item.rightFormat)
            return item.rightInfo;

        String sright;

        if (item.type == 1) {

        } else if (item.type == 0) {

        } else if (item.type == 2) {
            FileLastReadItem m = lastReadMap.get(item.fullPath);
            if (m != null) {
                item.lastReadTime = m.date;
                item.lastReadPercent = m.percent;

                myTime.set(item.lastReadTime);

                // Any non-zero format gives just the percent rounded to a whole number, e.g. 42.6
                // becomes "43%"; format 0 gives the read date and the percent with two decimals.
                if (format != 0) {
                    sright = String.format("%d%%",
                            (int) (item.lastReadPercent + 0.5F));
                } else {
                    sright = String.format("%04d-%02d-%02d %5.02f%%",
                            myTime.year, myTime.month + 1, myTime.monthDay,
                            item.lastReadPercent);

                    // When the date part matches the prepared today or yesterday prefix, that
                    // prefix is replaced by the localized word plus the hour and minute, and the
                    // percent after it is kept.
                    if (sright.startsWith(strToday)) {
                        sright = mainApp.globalRes.getString(R.string.dialog_fileopen_today) +
                                String.format(" %02d:%02d", myTime.hour, myTime.minute) + sright.substring(strToday.length());
                    } else if (sright.startsWith(strYesterday)) {
                        sright = mainApp.globalRes.getString(R.string.dialog_fileopen_yesterday) +
                                String.format(" %02d:%02d", myTime.hour, myTime.minute) + sright.substring(strYesterday.length());
                    }
                }

                item.rightInfo = sright;

            } else {
                item.rightInfo = null;
            }
        } else if (item.type == 3) {
            myTime.set(item.fileTime);

            if (format != 0) {
                if (format != 0) {
                    item.rightInfo = null;
                } else {
                    sright = String.format("%04d-%02d-%02d",
                            myTime.year, myTime.month + 1, myTime.monthDay);

                    if (sright.startsWith(strToday)) {
                        sright = mainApp.globalRes.getString(R.string.dialog_fileopen_today) +
                                String.format(" %02d:%02d", myTime.hour, myTime.minute) + sright.substring(strToday.length());
                    } else if (sright.startsWith(strYesterday)) {
                        sright = mainApp.globalRes.getString(R.string.dialog_fileopen_yesterday) +
                                String.format(" %02d:%02d", myTime.hour, myTime.minute) + sright.substring(strYesterday.length());
                    }

                    item.rightInfo = sright;
                }
            }
        }

        item.rightActual = true;
        item.rightFormat = format;

        return item.rightInfo;
    }

    /**
     * Renders the ten root rows. The layout follows the metadata and tile preferences; a recycled
     * view is reused only when its title view carries the same layout id as tag and it was built
     * with the current bookshelf setting, otherwise a new one is inflated. The icon is chosen by
     * position, and the small text shows the counter or the active filter of that entry.
     */
    private View getViewStart(int position, View convertView, ViewGroup parent) {
        int holderLayout;
        if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()))
            if (mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()))
                holderLayout = R.layout.listview_item_bookroot_tile2;
            else
                holderLayout = R.layout.listview_item_bookroot_metadata;
        else
            holderLayout = R.layout.listview_item_bookroot;

        View currentView = convertView;
        if (currentView != null) {
            FileViewHolder holder = (FileViewHolder) currentView.getTag();
            // The layout id stored on the title view and the bookshelf flag saved in the holder
            // tell whether the recycled view was built for the same layout and background.
            if (((Integer) holder.title.getTag()) != holderLayout || holder.useBookshelf !=
                    mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog())) {
                currentView = null;
            }
        }

        FileViewHolder holder;
        if (currentView == null) {
            currentView = mInflater.inflate(holderLayout, null, true);

            holder = new FileViewHolder();
            holder.layoutBack = currentView.findViewById(R.id.layout1);
            holder.imageView = currentView.findViewById(R.id.imageCover);
            holder.title = currentView.findViewById(R.id.textTitle);
            holder.leftInfo = currentView.findViewById(R.id.textLeft);
            currentView.setTag(holder);
        } else {
            holder = (FileViewHolder) currentView.getTag();
        }
        // Called with null for every holder here; only book rows call it again with their file
        // path before asking for a cover.
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        // Records which layout this view now holds, for the recycle check on its next reuse.
        holder.title.setTag(holderLayout);
        holder.useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
        holder.layoutBack.setBackground(getBookShelf(false));

        final FileListItem item = (FileListItem) getItem(position);
        // Folder-style rows get the folder icon, random its own icon, the three filter rows the
        // tune icon and the scan row the restore icon.
        switch (position) {
            case POSITION_AUTHORS:
                holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case POSITION_SERIES:
                holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case POSITION_TITLES:
                holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
                break;
            case POSITION_LAST100:
                holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                break;
            case POSITION_BOOKLIST:
                holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                break;
            case POSITION_RANDOM:
                holder.imageView.setCoverOrText(null, R.string.font_icon_casino, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                break;
            case POSITION_LANG:
                holder.imageView.setCoverOrText(null, R.string.font_icon_tune, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                break;
            case POSITION_CATEGORY:
                holder.imageView.setCoverOrText(null, R.string.font_icon_tune, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                break;
            case POSITION_DATE:
                holder.imageView.setCoverOrText(null, R.string.font_icon_tune, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                break;
            case POSITION_SCAN:
                holder.imageView.setCoverOrText(null, R.string.font_icon_restore_page, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                        mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                break;
        }

        if (holder.descriptUp != null)
            holder.descriptUp.setText(null);
        if (holder.descriptDown != null)
            holder.descriptDown.setText(null);

        holder.imageView.setTextColor(dialog.menuAccentColor);

        // Tile layouts use the medium title size, list layouts the big one; the same rule appears
        // in the other renderers.
        dialog.setTextFieldProperty(holder.title, mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()) ?
                TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);

        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);

        holder.title.setTextColor(dialog.menuTextColor);
        holder.title.setText(item.title);
        holder.leftInfo.setTextColor(dialog.menuTextColorLight);

        switch (position) {
            case POSITION_AUTHORS:
                // Counters of the first three rows: a negative value prints as ">N", e.g. -1000
                // shows ">1000", otherwise the count follows the label.
                if (item.fileSize < 0)
                    holder.leftInfo.setText(dialog.getString(R.string.dialog_library_authorsforcounters) + " >" + Integer.toString(((int)item.fileSize) * -1));
                else
                    holder.leftInfo.setText(dialog.getString(R.string.dialog_library_authorsforcounters) + ' ' + Integer.toString((int)item.fileSize));
                break;
            case POSITION_SERIES:
                if (item.fileSize < 0)
                    holder.leftInfo.setText(dialog.getString(R.string.dialog_library_seriesforcounters) + " >" + Integer.toString(((int)item.fileSize) * -1));
                else
                    holder.leftInfo.setText(dialog.getString(R.string.dialog_library_seriesforcounters) + ' ' + Integer.toString((int)item.fileSize));
                break;
            case POSITION_TITLES:
                if (item.fileSize < 0)
                    holder.leftInfo.setText(dialog.getString(R.string.dialog_library_titlesforcounters) + " >" + Integer.toString(((int)item.fileSize) * -1));
                else
                    holder.leftInfo.setText(dialog.getString(R.string.dialog_library_titlesforcounters) + ' ' + Integer.toString((int)item.fileSize));
                break;
            case POSITION_LAST100:
                holder.leftInfo.setText(R.string.dialog_library_last100_hint);
                break;
            case POSITION_BOOKLIST:
                holder.leftInfo.setText(R.string.dialog_library_booklist_hint);
                break;
            case POSITION_RANDOM:
                holder.leftInfo.setText(R.string.dialog_library_random_hint);
                break;
            // Filter rows show the active filter instead of the hint: the language code, the
            // included and excluded genre names joined by ", " (or whichever of the two is
            // non-empty), or the scan date formatted from its long value.
            case POSITION_LANG:
                if (getState().libraryStateOld.libraryLang != null) holder.leftInfo.setText(getState().libraryStateOld.libraryLang);
                else holder.leftInfo.setText(R.string.dialog_library_lang_hint);
                break;
            case POSITION_CATEGORY:
                if (getState().libraryStateOld.libraryGanrePlus != 0 || getState().libraryStateOld.libraryGanreMinus != 0) {
                    String plus = AlGenre.getAllBookGanre(getState().libraryStateOld.libraryGanrePlus, true);
                    String minus = AlGenre.getAllBookGanre(getState().libraryStateOld.libraryGanreMinus, false);

                    if (plus != null && minus != null && plus.length() > 0 && minus.length() > 0) {
                        holder.leftInfo.setText(plus + ", " + minus);
                    } else if (plus != null && plus.length() > 0) {
                        holder.leftInfo.setText(plus);
                    } else if (minus != null && minus.length() > 0) {
                        holder.leftInfo.setText(minus);
                    }
                } else
                    holder.leftInfo.setText(R.string.dialog_library_ganres_hint);
                break;
            case POSITION_DATE:
                if (getState().libraryStateOld.libraryDateScan == 0)
                    holder.leftInfo.setText(R.string.dialog_library_scandate_hint);
                else
                    holder.leftInfo.setText(mainApp.device.getYYYYMMDDHHMMSSByLong(getState().libraryStateOld.libraryDateScan));
                break;
            case POSITION_SCAN:
                holder.leftInfo.setText(R.string.dialog_library_scanall_hint);
                break;
            default:
                if (item.fileSize < 0)
                    holder.leftInfo.setText(dialog.getString(R.string.dialog_library_forcounters) + " >" + Integer.toString(((int)item.fileSize) * -1));
                else
                    holder.leftInfo.setText(dialog.getString(R.string.dialog_library_forcounters) + ' ' + Integer.toString((int)item.fileSize));
                break;
        }

        return currentView;
    }

    /**
     * Renders the scan-date list from getFromBase. Row 0 is the "no filter" entry; every other
     * row's fullPath holds a date as a long, which is shown formatted as its title. The icon marks
     * the active choice: row 0 while libraryDateScan is 0, otherwise the row whose fullPath equals
     * the filter as text.
     */
    private View getViewDate(int position, View convertView, ViewGroup parent) {
        int holderLayout;
        holderLayout = R.layout.listview_item_library_settings;


        View currentView = convertView;
        if (currentView != null) {
            FileViewHolder holder = (FileViewHolder) currentView.getTag();
            // Settings rows are reused whenever the layout id matches; the bookshelf setting is
            // not part of this test.
            if (((Integer) holder.title.getTag()) != holderLayout) {
                currentView = null;
            }
        }

        FileViewHolder holder;
        if (currentView == null) {
            currentView = mInflater.inflate(holderLayout, null, true);

            holder = new FileViewHolder();
            holder.layoutBack = currentView.findViewById(R.id.layout1);
            holder.imageView = currentView.findViewById(R.id.imageCover);
            holder.title = currentView.findViewById(R.id.textTitle);
            holder.leftInfo = currentView.findViewById(R.id.textLeft);
            currentView.setTag(holder);
        } else {
            holder = (FileViewHolder) currentView.getTag();
        }
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(holderLayout);
        holder.useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
        holder.layoutBack.setBackground(getBookShelf(true));


        final FileListItem item = (FileListItem) getItem(position);

        // The "adjust" icon marks the selected row and the "panorama_fish_eye" icon every other
        // row; clickItem only redraws after a choice, so the mark moves without a reload.
        if (getState().libraryStateOld.libraryDateScan == 0) {
            holder.imageView.setCoverOrText(null, position == 0 ? R.string.font_icon_adjust : R.string.font_icon_panorama_fish_eye, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        } else if (item.fullPath != null && Long.toString(getState().libraryStateOld.libraryDateScan).contentEquals(item.fullPath)) {
            holder.imageView.setCoverOrText(null, R.string.font_icon_adjust, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        } else {
            holder.imageView.setCoverOrText(null, R.string.font_icon_panorama_fish_eye, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        }

        if (holder.descriptUp != null)
            holder.descriptUp.setText(null);
        if (holder.descriptDown != null)
            holder.descriptDown.setText(null);

        holder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(holder.title, TBaseDialog.TextViewType.big);

        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);

        holder.title.setTextColor(dialog.menuTextColor);
        // Row 0 keeps its "no filter" title, since its fullPath "0" is not a date to format.
        if (position == 0)
            holder.title.setText(item.title);
        else
            holder.title.setText(mainApp.device.getYYYYMMDDHHMMSSByLong(Long.parseLong(item.fullPath)));

        holder.leftInfo.setTextColor(dialog.menuTextColorLight);
        holder.leftInfo.setText(dialog.getString(R.string.dialog_library_forcounters) + ' ' + Integer.toString((int)item.fileSize));

        return currentView;
    }

    /**
     * Renders name lists such as letter groups and names at the upper levels. It uses its own
     * metadata layout but the same recycling rules as getViewStart, and the counter is shown as
     * the lower text.
     */
    private View getViewFirstLetter(int position, View convertView, ViewGroup parent) {
        int holderLayout;
        if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()))
            if (mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()))
                holderLayout = R.layout.listview_item_bookroot_tile2;
            else
                holderLayout = R.layout.listview_item_bookroot_metadata_firstletter;
        else
            holderLayout = R.layout.listview_item_bookroot;


        View currentView = convertView;
        if (currentView != null) {
            FileViewHolder holder = (FileViewHolder) currentView.getTag();
            if (((Integer) holder.title.getTag()) != holderLayout || holder.useBookshelf !=
                    mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog())) {
                currentView = null;
            }
        }

        FileViewHolder holder;
        if (currentView == null) {
            currentView = mInflater.inflate(holderLayout, null, true);

            holder = new FileViewHolder();
            holder.layoutBack = currentView.findViewById(R.id.layout1);
            holder.imageView = currentView.findViewById(R.id.imageCover);
            holder.title = currentView.findViewById(R.id.textTitle);
            holder.leftInfo = currentView.findViewById(R.id.textLeft);
            currentView.setTag(holder);
        } else {
            holder = (FileViewHolder) currentView.getTag();
        }
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(holderLayout);
        holder.useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
        holder.layoutBack.setBackground(getBookShelf(false));


        final FileListItem item = (FileListItem) getItem(position);


        holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                                            mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

        if (holder.descriptUp != null)
            holder.descriptUp.setText(null);
        if (holder.descriptDown != null)
            holder.descriptDown.setText(null);

        holder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(holder.title, mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()) ?
                TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);

        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);

        holder.title.setTextColor(dialog.menuTextColor);
        // Below level 1 a row titled "*" collects books without an author in authors mode, or
        // without a series in the other modes, and is shown with that label instead of the
        // asterisk.
        if (getState().libraryStateOld.level > 1 && item.title.contentEquals("*")) {
            if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.authors)
                holder.title.setText(R.string.dialog_library_withoutauthor);
            else
                holder.title.setText(R.string.dialog_library_withoutseries);
        } else
            holder.title.setText(item.title);
        holder.leftInfo.setTextColor(dialog.menuTextColorLight);
        holder.leftInfo.setText(dialog.getString(R.string.dialog_library_forcounters) + ' ' + Integer.toString((int)item.fileSize));

        return currentView;
    }

    /**
     * Renders the language list. The selection mark follows libraryLang: row 0 when it is null,
     * otherwise the row whose fullPath equals it.
     */
    private View getViewLang(int position, View convertView, ViewGroup parent) {
        int holderLayout;
        holderLayout = R.layout.listview_item_library_settings;


        View currentView = convertView;
        if (currentView != null) {
            FileViewHolder holder = (FileViewHolder) currentView.getTag();
            if (((Integer) holder.title.getTag()) != holderLayout) {
                currentView = null;
            }
        }

        FileViewHolder holder;
        if (currentView == null) {
            currentView = mInflater.inflate(holderLayout, null, true);

            holder = new FileViewHolder();
            holder.layoutBack = currentView.findViewById(R.id.layout1);
            holder.imageView = currentView.findViewById(R.id.imageCover);
            holder.title = currentView.findViewById(R.id.textTitle);
            holder.leftInfo = currentView.findViewById(R.id.textLeft);
            currentView.setTag(holder);
        } else {
            holder = (FileViewHolder) currentView.getTag();
        }
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(holderLayout);
        holder.useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
        holder.layoutBack.setBackground(getBookShelf(true));


        final FileListItem item = (FileListItem) getItem(position);

        if (getState().libraryStateOld.libraryLang == null) {
            holder.imageView.setCoverOrText(null, position == 0 ? R.string.font_icon_adjust : R.string.font_icon_panorama_fish_eye, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        } else if (item.fullPath != null && getState().libraryStateOld.libraryLang.contentEquals(item.fullPath)) {
            holder.imageView.setCoverOrText(null, R.string.font_icon_adjust, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        } else {
            holder.imageView.setCoverOrText(null, R.string.font_icon_panorama_fish_eye, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        }

        if (holder.descriptUp != null)
            holder.descriptUp.setText(null);
        if (holder.descriptDown != null)
            holder.descriptDown.setText(null);

        holder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(holder.title, TBaseDialog.TextViewType.big);

        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);

        holder.title.setTextColor(dialog.menuTextColor);
        holder.title.setText(item.title);
        holder.leftInfo.setTextColor(dialog.menuTextColorLight);
        holder.leftInfo.setText(dialog.getString(R.string.dialog_library_forcounters) + ' ' + Integer.toString((int)item.fileSize));

        return currentView;
    }

    /**
     * Renders the genre list. Each row shows one of three states from the two bit masks: included
     * when its bit is in libraryGanrePlus, excluded when it is in libraryGanreMinus, neither
     * otherwise.
     */
    private View getViewGanre(int position, View convertView, ViewGroup parent) {
        int holderLayout;
        holderLayout = R.layout.listview_item_library_settings;


        View currentView = convertView;
        if (currentView != null) {
            FileViewHolder holder = (FileViewHolder) currentView.getTag();
            if (((Integer) holder.title.getTag()) != holderLayout) {
                currentView = null;
            }
        }

        FileViewHolder holder;
        if (currentView == null) {
            currentView = mInflater.inflate(holderLayout, null, true);

            holder = new FileViewHolder();
            holder.layoutBack = currentView.findViewById(R.id.layout1);
            holder.imageView = currentView.findViewById(R.id.imageCover);
            holder.title = currentView.findViewById(R.id.textTitle);
            holder.leftInfo = currentView.findViewById(R.id.textLeft);
            currentView.setTag(holder);
        } else {
            holder = (FileViewHolder) currentView.getTag();
        }
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(holderLayout);
        holder.useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
        holder.layoutBack.setBackground(getBookShelf(true));


        final FileListItem item = (FileListItem) getItem(position);

        // fullPath is parsed as a long for every row, so each genre row must carry its numeric
        // value there, as getFromBase builds them.
        long glong = Long.parseLong(item.fullPath);
        // Row 0 is the "no genre filter" entry and is marked only while both masks are 0.
        if (position == 0) {
            if (getState().libraryStateOld.libraryGanrePlus == 0 && getState().libraryStateOld.libraryGanreMinus == 0) {
                holder.imageView.setCoverOrText(null, R.string.font_icon_adjust, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
            } else
                holder.imageView.setCoverOrText(null, R.string.font_icon_panorama_fish_eye, false,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        } else if ((getState().libraryStateOld.libraryGanrePlus & glong) != 0) {
            holder.imageView.setCoverOrText(null, R.string.font_icon_adjust, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        } else if ((glong & getState().libraryStateOld.libraryGanreMinus) != 0) {
            holder.imageView.setCoverOrText(null, R.string.font_icon_cancel, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        } else {
            holder.imageView.setCoverOrText(null, R.string.font_icon_panorama_fish_eye, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        }

        if (holder.descriptUp != null)
            holder.descriptUp.setText(null);
        if (holder.descriptDown != null)
            holder.descriptDown.setText(null);

        holder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(holder.title, TBaseDialog.TextViewType.big);

        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);

        holder.title.setTextColor(dialog.menuTextColor);
        holder.title.setText(item.title);
        holder.leftInfo.setTextColor(dialog.menuTextColorLight);
        holder.leftInfo.setText(dialog.getString(R.string.dialog_library_forcounters) + ' ' + Integer.toString((int)item.fileSize));

        return currentView;
    }

    /**
     * Renders the goto list of a book's authors and series with the folder icon and the plain
     * bookroot layout.
     */
    private View getViewGoto(int position, View convertView, ViewGroup parent) {
        int holderLayout;
        holderLayout = R.layout.listview_item_bookroot;

        View currentView = convertView;
        if (currentView != null) {
            FileViewHolder holder = (FileViewHolder) currentView.getTag();
            if (((Integer) holder.title.getTag()) != holderLayout || holder.useBookshelf !=
                    mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog())) {
                currentView = null;
            }
        }

        FileViewHolder holder;
        if (currentView == null) {
            currentView = mInflater.inflate(holderLayout, null, true);

            holder = new FileViewHolder();
            holder.layoutBack = currentView.findViewById(R.id.layout1);
            holder.imageView = currentView.findViewById(R.id.imageCover);
            holder.title = currentView.findViewById(R.id.textTitle);
            holder.leftInfo = currentView.findViewById(R.id.textLeft);
            currentView.setTag(holder);
        } else {
            holder = (FileViewHolder) currentView.getTag();
        }
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(holderLayout);
        holder.useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
        holder.layoutBack.setBackground(getBookShelf(true));


        final FileListItem item = (FileListItem) getItem(position);


        holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false, mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()),
                                            mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

        if (holder.descriptUp != null)
            holder.descriptUp.setText(null);
        if (holder.descriptDown != null)
            holder.descriptDown.setText(null);

        holder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(holder.title, mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()) ?
                TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);

        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);

        holder.title.setTextColor(dialog.menuTextColor);
        holder.title.setText(item.title);
        holder.leftInfo.setTextColor(dialog.menuTextColorLight);
        // fileSize tells the two kinds apart: 1 marks an author row and any other value a series
        // row; clickItem uses the same test to choose viewgoto_author or viewgoto_series.
        if (item.fileSize == 1) holder.leftInfo.setText(dialog.getString(R.string.dialog_library_oneauthor));
        else holder.leftInfo.setText(dialog.getString(R.string.dialog_library_oneseries));

        return currentView;
    }

    /**
     * Renders the lists getView sends here: book rows and the type-6 and type-7 paging rows. With
     * metadata on, the libraryBookListMode1 option selects between two metadata layouts, and the
     * tile preference then replaces that choice with a matching tile layout.
     */
    public View getViewBookList(int position, View convertView, ViewGroup parent) {
        final FileListItem item = (FileListItem) getItem(position);

        int holderLayout;
        if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog())) {
            if (mainApp.pref.options.libraryBookListMode1 != 0)
                holderLayout = R.layout.listview_item_file_metadata3;
            else
                holderLayout = R.layout.listview_item_file_metadata;
            if (mainApp.pref.getOpenDialogTile(dialog.getTypeDialog())){
                if (mainApp.pref.options.libraryBookListMode1 != 0)
                    holderLayout = R.layout.listview_item_file_tile3;
                else
                    holderLayout = R.layout.listview_item_file_tile2;
            }
        } else {
            holderLayout = R.layout.listview_item_file;
        }

        View currentView = convertView;
        if (currentView != null) {
            FileViewHolder holder = (FileViewHolder) currentView.getTag();
            if (((Integer) holder.title.getTag()) != holderLayout || holder.useBookshelf !=
                    mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog())) {
                currentView = null;
            }
        }

        FileViewHolder holder;
        if (currentView == null) {
            currentView = mInflater.inflate(holderLayout, null, true);

            holder = new FileViewHolder();
            holder.layoutBack = currentView.findViewById(R.id.layout1);
            holder.btnOptions = currentView.findViewById(R.id.button2);
            holder.imageView = currentView.findViewById(R.id.imageCover);
            holder.title = currentView.findViewById(R.id.textTitle);
            holder.descriptUp = currentView.findViewById(R.id.textDescriptUp);
            holder.descriptUp2 = currentView.findViewById(R.id.textDescriptUp2);
            holder.descriptDown = currentView.findViewById(R.id.textDescriptDown);
            holder.leftInfo = currentView.findViewById(R.id.textLeft);
            holder.rightInfo = currentView.findViewById(R.id.textRight);
            currentView.setTag(holder);
        } else {
            holder = (FileViewHolder) currentView.getTag();
        }
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(holderLayout);
        holder.useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
        holder.layoutBack.setBackground(getBookShelf(false));

        holder.title.setText(item.title);
        holder.title.setTextColor(dialog.menuTextColor);

        // Book rows: the file is checked once, a cover load is requested only for existing files
        // with metadata on, and a missing file gets the cancel icon.
        if (item.type != 7 && item.type != 6) {
            if (!item.fileActual) {
                verifyFileExists(item);
            }

            if (item.fileExists) {
                holder.imageView.setCoverOrText(null, R.string.font_icon_import_contacts, true,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog())) {
                    // The holder is bound to the file path before the cover request, so the cover
                    // manager can tell which row the loaded image belongs to.
                    CoverManager.INSTANCE.setUniqueTagForView(holder, item.fullPath);
                    CoverManager.INSTANCE.loadBitmap(item.fullPath, item.fileSize, holder,
                            CoverManager.UPDATE_DESCRIPTION.cover, false);
                }
            } else {
                holder.imageView.setCoverOrText(null, R.string.font_icon_cancel, true,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
            }

            if (holder.descriptUp != null) {
                if (item.type == 2 && mainApp.pref.getOpenDialogTile(dialog.getTypeDialog())) {
                    // On tile layouts the description gets a light color chosen by device type and
                    // a black shadow; otherwise the normal light menu color is used and the shadow
                    // is removed, since a recycled view may still carry it.
                    int semi = mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? 0xFFFFFFFF : 0xCAFFFFFF;

                    holder.descriptUp.setTextColor(semi);
                    holder.descriptUp.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xFF000000);
                } else {
                    holder.descriptUp.setTextColor(dialog.menuTextColorLight);
                    holder.descriptUp.setShadowLayer(0, 0, 0, 0);
                }

                holder.descriptUp.setText(item.descriptUp);
            }

            if (holder.descriptUp2 != null) {
                holder.descriptUp2.setTextColor(dialog.menuTextColorLight);
                holder.descriptUp2.setText(item.seriesNum);
            }

            if (holder.descriptDown != null) {
                if (mainApp.pref.getOpenDialogTile(dialog.getTypeDialog())) {
                    int semi = mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? 0xFFFFFFFF : 0xCAFFFFFF;

                    holder.descriptDown.setTextColor(semi);
                    holder.descriptDown.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xFF000000);
                } else {
                    holder.descriptDown.setTextColor(dialog.menuTextColorLight);
                    holder.descriptDown.setShadowLayer(0, 0, 0, 0);
                }

                // Language and genres line: a missing language or "*" prints as "*", e.g. language
                // "en" gives "en, " followed by the genre names.
                holder.descriptDown.setText(((item.lang != null && !item.lang.contentEquals("*")) ? item.lang + ", " : "*, ") + AlGenre.getAllBookGanre(item.ganres));
            }

            if (holder.leftInfo != null) {
                if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()) && mainApp.pref.getOpenDialogTile(dialog.getTypeDialog())) {
                    holder.leftInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? 0xFFFFFFFF : 0xCAFFFFFF);
                } else {
                    holder.leftInfo.setTextColor(dialog.menuTextColorLight);
                }

                // List layouts use the long left text and tiles the short one; without a left text
                // view the call still runs, and its only effect is filling the item's cache.
                if (!mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()))
                    holder.leftInfo.setText(getLeftInfo(item, position, 0));
                else
                    holder.leftInfo.setText(getLeftInfo(item, position, mainApp.pref.intopt.sortFile | INFO_SHORT_SIGN));
            } else {
                getLeftInfo(item, position, mainApp.pref.intopt.sortFile | INFO_SHORT_SIGN);
            }

            if (holder.rightInfo != null) {
                holder.rightInfo.setVisibility(View.GONE);
            }


            holder.imageView.setTextColor(dialog.menuAccentColor);

            dialog.setTextFieldProperty(holder.title, mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()) ?
                    TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);
            dialog.setTextFieldProperty(holder.descriptUp, TBaseDialog.TextViewType.medium);
            dialog.setTextFieldProperty(holder.descriptUp2, TBaseDialog.TextViewType.medium);
            dialog.setTextFieldProperty(holder.descriptDown, TBaseDialog.TextViewType.medium);

            dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);
            dialog.setTextFieldProperty(holder.rightInfo, TBaseDialog.TextViewType.small);


            // The options button shows the favorite icon of a marked book, else the "more" icon; a
            // click records the position as the context item, moves the grid's touch point to it
            // and opens the context menu at the row.
            if (holder.btnOptions != null) {
                Integer fav = favorMap.get(item.fullPath);
                if (favorMap != null && fav != null) {
                    holder.btnOptions.setText(getFavorIcon2(fav));
                } else
                    holder.btnOptions.setText(dialog.getString(R.string.font_icon_more_vert));
                holder.btnOptions.setVisibility(View.VISIBLE);
                holder.btnOptions.setTextColor(dialog.menuTextColorLight);
                holder.btnOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.contextGridMenuItem = position;
                        grid.setTouchX(position);
                        dialog.showContextMenu(holder.layoutBack);
                    }
                });
            }
        } else {
            // Paging rows: an upward arrow for the previous page (type 6), a downward arrow for
            // the next page (type 7). All description texts are cleared and the options button
            // hidden, because the view may be recycled from a book row.
            dialog.setTextFieldProperty(holder.title, mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()) ?
                    TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);
            dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);

            holder.title.setText(item.title);
            holder.title.setTextColor(dialog.menuTextColor);
            holder.imageView.setTextColor(dialog.menuAccentColor);
            holder.imageView.setCoverOrText(null, item.type == 6 ? R.string.font_icon_arrow_upward : R.string.font_icon_arrow_downward, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
            holder.leftInfo.setTextColor(dialog.menuTextColorLight);
            holder.leftInfo.setText(null);
            holder.rightInfo.setText(null);
            if (holder.descriptDown != null)
                holder.descriptDown.setText(null);
            if (holder.descriptUp != null)
                holder.descriptUp.setText(null);
            if (holder.descriptUp2 != null)
                holder.descriptUp2.setText(null);
            holder.btnOptions.setVisibility(View.GONE);
        }

        return currentView;
    }

    /**
     * Dispatches on the ordinal of the current mode: some ordinals always go to a special
     * renderer, name-list modes use getViewFirstLetter only at their upper levels, and everything
     * else falls through to the generic folder-and-book rendering below. Because numbers are used
     * instead of enum constants, reordering the mode enum changes which renderer each mode gets.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // the item view is chosen by the ordinal of the current library mode
        switch (getState().libraryStateOld.mode.ordinal()) {
            case 0:
                return getViewStart(position, convertView, parent);
            case 9:
                return getViewGoto(position, convertView, parent);
            case 6:
                return getViewLang(position, convertView, parent);
            case 7:
                return getViewGanre(position, convertView, parent);
            case 8:
                return getViewDate(position, convertView, parent);
            case 4:
            case 12:
                return getViewBookList(position, convertView, parent);
            case 1:
            case 2:
                // For ordinals 1 and 2 the first two levels are name lists and level 3 onward is
                // generic; the remaining ordinals switch to generic rendering from level 2, and
                // ordinal 5 always renders generically.
                if (getState().libraryStateOld.level >= 3)
                    break;
                return getViewFirstLetter(position, convertView, parent);
            case 5:
                break;
            default:
                if (getState().libraryStateOld.level >= 2)
                    break;
                return getViewFirstLetter(position, convertView, parent);
        }

        int holderLayout;
        if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()))
            if (mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()))
                holderLayout = R.layout.listview_item_file_tile2;
            else
                holderLayout = R.layout.listview_item_file_metadata;
        else
            holderLayout = R.layout.listview_item_file;

        View currentView = convertView;
        if (currentView != null) {
            FileViewHolder holder = (FileViewHolder) currentView.getTag();
            if (((Integer) holder.title.getTag()) != holderLayout || holder.useBookshelf !=
                    mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog())) {
                currentView = null;
            }
        }

        FileViewHolder holder;
        if (currentView == null) {
            currentView = mInflater.inflate(holderLayout, null, true);

            holder = new FileViewHolder();
            holder.layoutBack = currentView.findViewById(R.id.layout1);
            holder.btnOptions = currentView.findViewById(R.id.button2);
            holder.imageView = currentView.findViewById(R.id.imageCover);
            holder.title = currentView.findViewById(R.id.textTitle);
            holder.descriptUp = currentView.findViewById(R.id.textDescriptUp);
            holder.descriptDown = currentView.findViewById(R.id.textDescriptDown);
            holder.leftInfo = currentView.findViewById(R.id.textLeft);
            holder.rightInfo = currentView.findViewById(R.id.textRight);
            currentView.setTag(holder);
        } else {
            holder = (FileViewHolder) currentView.getTag();
        }
        CoverManager.INSTANCE.setUniqueTagForView(holder, null);
        holder.title.setTag(holderLayout);
        holder.useBookshelf = mainApp.pref.getOpenDialogBookShelf(dialog.getTypeDialog());
        holder.layoutBack.setBackground(getBookShelf(false));

        final FileListItem item = (FileListItem) getItem(position);
        // In authors mode at level 4 a "*" folder is the group of books without a series and gets
        // that label.
        if (item.type == 0) {
            if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.authors && getState().libraryStateOld.level == 4 && item.title.contentEquals("*"))
                holder.title.setText(R.string.dialog_library_withoutseries);
            else
                holder.title.setText(item.title);
        } else
            holder.title.setText(item.title);
        holder.title.setTextColor(dialog.menuTextColor);

        if (item.type == 0) {
            holder.imageView.setCoverOrText(null, R.string.font_icon_folder, false,
                    mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
        } else if (item.type == 2) {
            if (!item.fileActual) {
                verifyFileExists(item);
            }

            if (item.fileExists) {
                holder.imageView.setCoverOrText(null, R.string.font_icon_import_contacts, true,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));

                if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog())) {
                    CoverManager.INSTANCE.setUniqueTagForView(holder, item.fullPath);
                    // Covers of book rows under an author at level 3 are loaded with the series
                    // description kind, all other book rows with the author kind.
                    CoverManager.INSTANCE.loadBitmap(item.fullPath, item.fileSize, holder,
                            getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.authors && getState().libraryStateOld.level == 3 ?
                                    CoverManager.UPDATE_DESCRIPTION.cover_series : CoverManager.UPDATE_DESCRIPTION.cover_author, false);
                }
            } else {
                holder.imageView.setCoverOrText(null, R.string.font_icon_cancel, true,
                        mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()), mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()));
            }
        }

        if (holder.descriptUp != null) {
            if (item.type == 2 && mainApp.pref.getOpenDialogTile(dialog.getTypeDialog())) {
                int semi = mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? 0xFFFFFFFF : 0xCAFFFFFF;

                holder.descriptUp.setTextColor(semi);
                holder.descriptUp.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xFF000000);
            } else {
                holder.descriptUp.setTextColor(dialog.menuTextColorLight);
                holder.descriptUp.setShadowLayer(0, 0, 0, 0);
            }

            holder.descriptUp.setText(null);
        }

        if (holder.descriptDown != null) {
            if (item.type == 2 && mainApp.pref.getOpenDialogTile(dialog.getTypeDialog())) {
                int semi = mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? 0xFFFFFFFF : 0xCAFFFFFF;

                holder.descriptDown.setTextColor(semi);
                holder.descriptDown.setShadowLayer(mainApp.device.getAvailableShadowRadius(7), 0, 0, 0xFF000000);
            } else {
                holder.descriptDown.setTextColor(dialog.menuTextColorLight);
                holder.descriptDown.setShadowLayer(0, 0, 0, 0);
            }

            // Folders show their counter in the lower line and nothing on the left; books show
            // language and genres, prefixed by the series number in the series-oriented views:
            // external series, series, authors at level 5 and goto series.
            if (item.type == 0) {
                holder.descriptDown.setText(getLeftInfo(item, position, 0));
            } else if (item.type == 2) {
                if (getState().libraryStateOld.mode != LibraryStateOld.LibraryMode.external_series &&
                        getState().libraryStateOld.mode != LibraryStateOld.LibraryMode.series &&
                        !(getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.authors && getState().libraryStateOld.level == 5) &&
                        getState().libraryStateOld.mode != LibraryStateOld.LibraryMode.viewgoto_series)
                    holder.descriptDown.setText(((item.lang != null && !item.lang.contentEquals("*")) ? item.lang + ", " : "*, ") + AlGenre.getAllBookGanre(item.ganres));
                else
                    holder.descriptDown.setText(item.seriesNum + ", " + ((item.lang != null && !item.lang.contentEquals("*")) ? item.lang + ", " : "*, ") + AlGenre.getAllBookGanre(item.ganres));
            }
        }

        if (holder.leftInfo != null) {
            if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()) && mainApp.pref.getOpenDialogTile(dialog.getTypeDialog())) {
                holder.leftInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? 0xFFFFFFFF : 0xCAFFFFFF);
            } else {
                holder.leftInfo.setTextColor(dialog.menuTextColorLight);
            }

            if (item.type == 0) {
                holder.leftInfo.setText(null);
            } else if (item.type == 2) {
                if (!mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()))
                    holder.leftInfo.setText(getLeftInfo(item, position, 0));
                else
                    holder.leftInfo.setText(getLeftInfo(item, position, mainApp.pref.intopt.sortFile | INFO_SHORT_SIGN));
            }
        } else if (item.type == 2) {
            getLeftInfo(item, position, mainApp.pref.intopt.sortFile | INFO_SHORT_SIGN);
        }

        // Right text exists only for books and is hidden for folders; tiles use the short format
        // (rounded percent), lists the long one with the read date.
        if (holder.rightInfo != null) {
            if (item.type != 2) {
                holder.rightInfo.setVisibility(View.GONE);
            } else {
                holder.rightInfo.setVisibility(View.VISIBLE);

                if (mainApp.pref.getOpenDialogMetadata(dialog.getTypeDialog()) && mainApp.pref.getOpenDialogTile(dialog.getTypeDialog())) {
                    holder.rightInfo.setTextColor(mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? 0xFFFFFFFF : 0xCAFFFFFF);
                } else {
                    holder.rightInfo.setTextColor(dialog.menuTextColorLight);
                }

                if (!mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()))
                    holder.rightInfo.setText(getRightInfo(item, position, 0));
                else
                    holder.rightInfo.setText(getRightInfo(item, position, INFO_SHORT_SIGN));
            }
        }


        holder.imageView.setTextColor(dialog.menuAccentColor);

        dialog.setTextFieldProperty(holder.title, mainApp.pref.getOpenDialogTile(dialog.getTypeDialog()) ?
                TBaseDialog.TextViewType.medium : TBaseDialog.TextViewType.big);
        dialog.setTextFieldProperty(holder.descriptUp, TBaseDialog.TextViewType.medium);
        dialog.setTextFieldProperty(holder.descriptDown, TBaseDialog.TextViewType.medium);

        dialog.setTextFieldProperty(holder.leftInfo, TBaseDialog.TextViewType.small);
        dialog.setTextFieldProperty(holder.rightInfo, TBaseDialog.TextViewType.small);


        // Only book rows get the options button; folder rows hide it, since a recycled view may
        // have shown it.
        if (holder.btnOptions != null) {
            if (item.type == 2) {
                Integer fav = favorMap.get(item.fullPath);
                if (favorMap != null && fav != null) {
                    holder.btnOptions.setText(getFavorIcon2(fav));
                } else
                    holder.btnOptions.setText(dialog.getString(R.string.font_icon_more_vert));
                holder.btnOptions.setVisibility(View.VISIBLE);
                holder.btnOptions.setTextColor(dialog.menuTextColorLight);
                holder.btnOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.contextGridMenuItem = position;
                        grid.setTouchX(position);
                        dialog.showContextMenu(holder.layoutBack);
                    }
                });
            } else {
                holder.btnOptions.setVisibility(View.GONE);
            }
        }

        return currentView;
    }

    /**
     * Runs on the UI thread once the worker has finished. The row to select is, in order of
     * priority: a position saved by levelUp, reload or paging, taken and reset here; in the
     * external search modes, the book that is currently open, searched from index 1; in language
     * mode, the active language row, or row 0 with no language filter, which overrides both. The
     * adapter is then reattached, observers notified and the dialog told that loading ended.
     */
    @Override
    protected void endRealLoad() {
        log("ui end start");
        int newPos1 = -1;

        if (getState().getLastVisible1 != -1) {
            newPos1 = getState().getLastVisible1;
            getState().getLastVisible1 = -1;
            getState().getLastClicked1 = -1;
        } else if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.external_author
                || getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.external_series) {
            // Only an opened book with a known path is looked for; without one the selection stays
            // at -1 and becomes row 0.
            if (mainApp.book.bookInfo.opened) {
                if (mainApp.book.bookInfo.filePath != null) {
                    for (int i = 1; i < arrFile.size(); i++) {
                        if (mainApp.book.bookInfo.filePath.contentEquals(arrFile.get(i).fullPath)) {
                            newPos1 = i;
                            break;
                        }
                    }
                }
            }
        }

        // Language mode always recomputes the selection, so the active language stays visible even
        // after a saved position was applied above.
        if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.lang) {
            if (getState().libraryStateOld.libraryLang != null) {
                for (int i = 1; i < arrDir.size(); i++) {
                    if (getState().libraryStateOld.libraryLang.contentEquals(arrDir.get(i).fullPath)) {
                        newPos1 = i;
                        break;
                    }
                }
            } else
                newPos1 = 0;
        }

        grid.setAdapter(this);
        // A negative value, such as the -3 letter-skip marker handed over by levelUp or the -1
        // default, selects row 0.
        grid.setSelection(newPos1 >= 0 ? newPos1 : 0);

        notifyDataSetInvalidated();
        notifyDataSetChanged();

        workThread1 = null;
        
        dialog.endLoadingData();
        log("ui end end");
    }

    /**
     * Starts a load. With reset the counters and both lists are emptied and the worker queries the
     * database; without reset the worker skips the database and only posts endRealLoad for the
     * current lists. The grid is detached from the adapter while the worker fills the lists and is
     * reattached in endRealLoad.
     */
    @Override
    public void init(boolean reset) {
        log("init start");

        // The last-read map is loaded once per adapter; the random pick in getFromBase and the
        // right-hand text of book rows read it.
        if (lastReadMap == null)
            lastReadMap = mainApp.base.getLastReadMap();

        dialog.startLoadingData();

        if (reset) {
            cntDir = 0;
            cntFile = 0;
            arrFile.clear();
            arrDir.clear();
        }

        grid.setAdapter(null);
        notifyDataSetInvalidated();
        notifyDataSetChanged();

        // The worker holds the only reference to the new task; endRealLoad clears workThread1
        // after applying its result.
        workThread1 = new Thread(new realLoadAllBooks(reset));
        workThread1.start();

        log("init end");
    }

    /**
     * The search text is stored lower-cased both in the shared preference field and in the slot of
     * the current level, so levelUp can later drop or restore it level by level. Book-list paging
     * restarts at page 0 before the reload.
     */
    @Override
    protected void enterSearchMode1(String s) {
        getState().isSearch = true;
        mainApp.pref.intopt.scanFileSearch1 = s.toLowerCase();
        getState().libraryStateOld.arrSearchStr[getState().libraryStateOld.level] = mainApp.pref.intopt.scanFileSearch1;
        getState().libraryStateOld.bookListPage = 0;
        init(true);
    }

    /**
     * Opens the goto view for a book: its id becomes the selection of the chosen level, the saved
     * positions and searches of the two levels after it are reset, and the state moves one level
     * deeper in viewgoto mode. In the listed browsing modes the scroll position is saved for the
     * way back. From a goto detail list the level is taken two lower, so the new goto view
     * replaces the old one rather than nesting: from viewgoto_author at level 5 the id goes to
     * level 3 and the view opens at level 4. From viewgoto itself the call does nothing.
     */
    public void gotoAuthorsAndSeries(FileListItem item) {
        LibraryStateOld i = getState().libraryStateOld;

        int level = i.level;

        i.direction = LibraryStateOld.LibraryDirection.forward;
        switch (i.mode) {
            case title:
            case authors:
            case series:
            case booklist:
            case last100:
            case random:
            case external_author:
            case external_series:
                level = i.level;
                i.arrReturnVisibleItem1[level] = grid.getSpecialFirstVisiblePosition(-1);
                break;
            case viewgoto:
                return;
            case viewgoto_series:
            case viewgoto_author:
                level = i.level - 2;
                break;
        }
        // The book id is stored as text because arrSelectStr holds strings; levelUp reads slots 0
        // and 10 of the same array to find the way back.
        i.arrSelectStr[level] = Long.toString(item.fileId);
        i.arrReturnVisibleItem1[level + 1] = 0;
        i.arrReturnVisibleItem1[level + 2] = 0;
        i.arrSearchStr[level + 1] = null;
        i.arrSearchStr[level + 2] = null;
        i.level = level + 1;
        i.mode = LibraryStateOld.LibraryMode.viewgoto;

        init(true);
    }

    /**
     * Returns true when the dialog is already at the root without a search, or when the level is
     * 10 or higher, leaving those cases to the caller. Otherwise it clears the search strings from
     * the current level down to 0, returns to the root, reloads and returns false.
     */
    @Override
    public boolean levelRoot() {
        if (getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.start && !getState().isSearch)
            return true;

        if (getState().libraryStateOld.level >= 10)
            return true;

        getState().isSearch = false;

        for (int i = getState().libraryStateOld.level; i >= 0; i--)
            getState().libraryStateOld.arrSearchStr[i] = null;

        getState().libraryStateOld.level = 0;
        getState().libraryStateOld.mode = LibraryStateOld.LibraryMode.start;

        init(true);

        return false;
    }

    /**
     * Goes back one step. It returns false when it started a reload and true when there is nothing
     * to undo, so the caller can act itself. Leaving a goto view restores the earlier mode from
     * the saved selection: at level 10 or above arrSelectStr[10] picks external author (0) or
     * external series, otherwise the root position in arrSelectStr[0] picks the mode. Elsewhere an
     * active search of the current level is dropped first, and only the next press goes up a
     * level, or to the root from level 1.
     */
    @Override
    public boolean levelUp() {
        LibraryStateOld i = getState().libraryStateOld;
        i.direction = LibraryStateOld.LibraryDirection.none;

        // At level 11 a press only ends an active search; with none, true is returned.
        if (i.level == 11) {
            if (getState().isSearch) {
                getState().isSearch = false;
                i.arrSearchStr[i.level] = null;

                init(true);
                return false;
            } else
                return true;
        }

        switch (i.mode) {
            case start:
                // At the root a press only drops an active search and reloads the root; without a
                // search true is returned.
                if (getState().isSearch) {
                    i.arrSearchStr[0] = null;
                    i.level = 0;
                    getState().isSearch = false;

                    init(true);
                    return false;
                } else
                    return true;
            case viewgoto:
                i.direction = LibraryStateOld.LibraryDirection.backward;

                // The level is decremented after the mode is restored, and the saved scroll
                // position of the level returned to is handed to endRealLoad through
                // getLastVisible1.
                if (i.level >= 10) {
                    int type_ = Integer.parseInt(i.arrSelectStr[10]);
                    if (type_ == 0)
                        i.mode = LibraryStateOld.LibraryMode.external_author;
                    else
                        i.mode = LibraryStateOld.LibraryMode.external_series;
                } else {
                    int mode_ = Integer.parseInt(i.arrSelectStr[0]);
                    switch (mode_) {
                        case POSITION_AUTHORS:
                            i.mode = LibraryStateOld.LibraryMode.authors;
                            break;
                        case POSITION_SERIES:
                            i.mode = LibraryStateOld.LibraryMode.series;
                            break;
                        case POSITION_TITLES:
                            i.mode = LibraryStateOld.LibraryMode.title;
                            break;
                        case POSITION_BOOKLIST:
                            i.mode = LibraryStateOld.LibraryMode.booklist;
                            break;
                        case POSITION_LAST100:
                            i.mode = LibraryStateOld.LibraryMode.last100;
                            break;
                        case POSITION_RANDOM:
                            i.mode = LibraryStateOld.LibraryMode.random;
                            break;
                    }
                }

                i.level--;

                getState().getLastVisible1 = i.arrReturnVisibleItem1[i.level];

                init(true);
                return false;
            case viewgoto_author:
            case viewgoto_series:
                // A search of the current goto level is removed first and the view reloads at the
                // same level; when the search came from a lower level, the press goes on up to the
                // goto view.
                if (getState().isSearch) {
                    if (!clearAndrestoreSearchIfNeed()) {
                        init(true);
                        return false;
                    }
                }

                i.direction = LibraryStateOld.LibraryDirection.backward;

                i.mode = LibraryStateOld.LibraryMode.viewgoto;

                i.level--;

                getState().getLastVisible1 = i.arrReturnVisibleItem1[i.level];

                init(true);
                return false;
            default:
                if (getState().isSearch) {
                    if (!clearAndrestoreSearchIfNeed()) {
                        init(true);
                        return false;
                    }
                }

                i.direction = LibraryStateOld.LibraryDirection.backward;

                i.arrSearchStr[i.level] = null;

                // Going up from level 1 returns to the root list rather than to a level 0 of the
                // same mode.
                if (i.level > 1)
                    i.level--;
                else {
                    i.level = 0;
                    i.mode = LibraryStateOld.LibraryMode.start;
                }

                getState().getLastVisible1 = i.arrReturnVisibleItem1[i.level];

                init(true);
                return false;
        }
    }

    @Override
    public boolean reload() {
        // Keeps the state and reloads, saving the first visible position as the grid computes it
        // from the last clicked row, so endRealLoad scrolls back there; the last click is then
        // forgotten.
        getState().getLastVisible1 = grid.getSpecialFirstVisiblePosition(getState().getLastClicked1);
        getState().getLastClicked1 = - 1;

        init(true);

        return true;
    }

    /**
     * Handles a tap and returns true when it started a reload or opened a book, false when it only
     * redrew or ignored the tap. Filter lists (genres, language, scan date) edit the filter in the
     * state and just redraw, so the new filter takes effect at the next load. Paging rows move the
     * book-list page, root rows enter their mode at level 1, folder rows go one level deeper, and
     * any other row is opened as a file.
     */
    @Override
    public boolean clickItem(int position) {
        final LibraryStateOld s = getState().libraryStateOld;
        final FileListItem item = (FileListItem)getItem(position);

        s.direction = LibraryStateOld.LibraryDirection.none;

        if (s.mode == LibraryStateOld.LibraryMode.ganres) {
            // Each genre cycles on every click: neither, then included, then excluded, then
            // neither again, and no bit is ever in both masks. Example with value 4 and both masks
            // 0: plus becomes 4; next click minus becomes 4 and plus 0; next click both are 0. A
            // row whose value is 0 clears both masks.
            long val = Long.parseLong(item.fullPath);
            if (val == 0) {
                getState().libraryStateOld.libraryGanrePlus = 0;
                getState().libraryStateOld.libraryGanreMinus = 0;
            } else if ((getState().libraryStateOld.libraryGanrePlus & val) == 0 && (getState().libraryStateOld.libraryGanreMinus & val) == 0) {
                getState().libraryStateOld.libraryGanrePlus |= val;
                getState().libraryStateOld.libraryGanreMinus &= (~val);
            } else if ((getState().libraryStateOld.libraryGanrePlus & val) != 0) {
                getState().libraryStateOld.libraryGanreMinus |= val;
                getState().libraryStateOld.libraryGanrePlus &= (~val);
            } else if ((getState().libraryStateOld.libraryGanreMinus & val) != 0) {
                getState().libraryStateOld.libraryGanrePlus &= (~val);
                getState().libraryStateOld.libraryGanreMinus &= (~val);
            }

            notifyDataSetInvalidated();
            notifyDataSetChanged();
            return false;
        } else if (s.mode == LibraryStateOld.LibraryMode.booklist && item.type == 7) {
            s.bookListPage++;

            init(true);
            return true;
        } else if (s.mode == LibraryStateOld.LibraryMode.booklist && item.type == 6) {
            // Going back a page asks endRealLoad to select position libraryBookListPageLimit, near
            // the end of the earlier page rather than its top; the page never drops below 0.
            getState().getLastVisible1 = mainApp.pref.options.libraryBookListPageLimit;
            getState().getLastClicked1 = -1;

            s.bookListPage--;

            if (s.bookListPage < 0)
                s.bookListPage = 0;
            init(true);
            return true;
        } else if (s.mode == LibraryStateOld.LibraryMode.lang) {
            // The row's fullPath becomes the language filter; row 0 has a null fullPath and so
            // clears it.
            getState().libraryStateOld.libraryLang = item.fullPath;

            notifyDataSetInvalidated();
            notifyDataSetChanged();
            return false;
        } else if (s.mode == LibraryStateOld.LibraryMode.datescan) {
            // The row's fullPath is parsed as the date filter; row 0 carries "0" and so clears it.
            getState().libraryStateOld.libraryDateScan = Long.parseLong(item.fullPath);

            notifyDataSetInvalidated();
            notifyDataSetChanged();
            return false;
        } else if (item.type == 1) {
            // Root rows: the scroll position and the tapped position are saved for the current
            // level, and levelUp later reads the saved position to leave a goto view. A row whose
            // counter is 0 ignores the tap.
            s.direction = LibraryStateOld.LibraryDirection.forward;

            s.arrReturnVisibleItem1[s.level] = grid.getSpecialFirstVisiblePosition(position);
            s.arrSelectStr[s.level] = Integer.toString(position);

            switch (position) {
                case POSITION_AUTHORS:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.authors;
                    s.level = 1;

                    init(true);
                    return true;
                case POSITION_SERIES:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.series;
                    s.level = 1;

                    init(true);

                    return true;
                case POSITION_TITLES:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.title;
                    s.level = 1;

                    init(true);

                    return true;
                case POSITION_BOOKLIST:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.booklist;
                    s.level = 1;
                    s.bookListPage = 0;

                    init(true);

                    return true;
                case POSITION_LAST100:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.last100;
                    s.level = 1;

                    init(true);

                    return true;
                case POSITION_RANDOM:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.random;
                    s.level = 1;

                    init(true);

                    return true;
                case POSITION_LANG:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.lang;
                    s.level = 1;

                    init(true);

                    return true;
                case POSITION_DATE:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.datescan;
                    s.level = 1;

                    init(true);

                    return true;
                case POSITION_CATEGORY:
                    if (item.fileSize == 0)
                        return false;

                    s.mode = LibraryStateOld.LibraryMode.ganres;
                    s.level = 1;

                    init(true);

                    return true;
                case POSITION_SCAN:
                    ((UnitOpenLibrary)dialog).requestNewSync();
                    return false;
                default:
                    // Any other root position only clears the level-1 search string and changes
                    // nothing else.
                    s.arrSearchStr[1] = null;

                    return false;
            }
        } else if (item.type == 0) {
            // Folder rows: this level's scroll position is saved and the next level's saved
            // position and search string are reset before the zero-count check, so a tap on an
            // empty folder still updates them.
            s.direction = LibraryStateOld.LibraryDirection.forward;

            s.arrReturnVisibleItem1[s.level] = grid.getSpecialFirstVisiblePosition(position);

            s.arrReturnVisibleItem1[s.level + 1] = 0;
            s.arrSearchStr[s.level + 1] = null;

            if (item.fileSize == 0) return false;

            // At level 1 the folder is a letter group and its first character becomes firstLetter;
            // deeper down the folder's fullPath becomes this level's selection for the queries of
            // the next level.
            if (s.level == 1) {
                s.firstLetter = item.fullPath.charAt(0);
            } else {
                s.arrSelectStr[s.level] = item.fullPath;
            }

            s.level++;

            // In the goto view a folder with fileSize 1 is an author and any other a series,
            // matching the labels set by getViewGoto.
            if (s.mode == LibraryStateOld.LibraryMode.viewgoto)
                if (item.fileSize == 1)
                    s.mode = LibraryStateOld.LibraryMode.viewgoto_author;
                else
                    s.mode = LibraryStateOld.LibraryMode.viewgoto_series;
            init(true);
            return true;
        } else {
            openFileVariant(item, item.fullPath);

            return true;
        }
    }

    /**
     * Worker body started by init. With needReload it queries the database through getFromBase and
     * records the list sizes in cntFile and cntDir. It then posts endRealLoad to the UI handler
     * unless the thread was interrupted, in which case the lists are left as they are and only a
     * log line is written.
     */
    private class realLoadAllBooks implements Runnable {
        private final boolean needReload;

        public realLoadAllBooks (boolean _needReload) {
            needReload = _needReload;
        }

        @Override
        public void run() {
            log("thread start");

            if (needReload)
                getFromBase();

            if (needReload) {
                cntFile = arrFile.size();
                cntDir = arrDir.size();
            }

            log("thread end 0 ");

            // An interrupted worker posts nothing, so the grid stays detached from the adapter by
            // init until another load finishes.
            if (!Thread.currentThread().isInterrupted()) {
                log("thread end 1");
                uiHandlerEnd.post(() -> {
                    log("handler start");
                    endRealLoad();

                    log("handler end");
                });
            }
            else {
                log("thread interruped",
                    true);
            }
        }
    }
}
