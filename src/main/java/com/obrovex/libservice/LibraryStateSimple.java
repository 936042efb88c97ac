/*
 * Holds the serializable navigation state of the library browser: the current mode and level,
 * per-level selection and search strings, filter values, and sort settings for each view. The sort
 * accessors dispatch on mode to one of five sort/reverse pairs: titles, authors, series, folders
 * and book list. The level decides whether a sort change is stored and which sort popup options
 * are offered.
 */
package com.obrovex.libservice;

import com.obrovex.viscomp.dialogs.popups.IPopupSort;

import java.io.Serializable;

public class LibraryStateSimple implements Serializable {

    public enum LibraryDirection { none, forward, backward }
    public enum LibraryMode { start, authors, series, title, folders, last100, random, lang, filedate, format, ganres, datescan,
        viewgoto, viewgoto_author, viewgoto_series, viewgoto_folder, booklist, filterlist,
        external_author, external_series }

    /**
     * Length of the three per-level arrays.
     */
    public static final int MAX_STR = 14;

    public static final int MAX_COUNT_ITEM_FOR_USE_FIRST_LETTER_0 = -1;
    public static final int MAX_COUNT_ITEM_FOR_USE_FIRST_LETTER_1 = 512;
    public static final int MAX_COUNT_ITEM_FOR_USE_FIRST_LETTER_2 = 2048;
    public static final int MAX_COUNT_ITEM_FOR_USE_FIRST_LETTER_3 = 16384;

    public String libraryLang = null;
    public long libraryGanrePlus = 0;
    public long libraryGanreMinus = 0;
    public long libraryDateScan = 0;
    public long libraryFileDate = 0;
    public String libraryFileExt = null;
    public String libraryAddon = null;
    public int [] arrReturnVisibleItem1 = new int[MAX_STR];
    public String [] arrSelectStr = new String[MAX_STR];
    public String [] arrSearchStr = new String[MAX_STR];

    public String lastDeletedFile = null;
    public LibraryDirection direction = LibraryDirection.none;
    public int bookListPage = 0;

    /**
     * Default sort keys and directions, kept separately for each kind of view.
     */
    public int titlesSort = 1, authorSort = 1, seriesSort = 3;
    public boolean titlesSortRev = false, authorSortRev = false, seriesSortRev = false;
    public int foldersSort = 1, booklistSort = 2;
    public boolean foldersSortRev = false, booklistSortRev = false;
    public String actFolder = null;
    public String actCard = null;
    public String gotoFolder = null;
    public boolean gotoFolderAvailable = true;
    public LibraryMode mode = LibraryMode.start;
    public char firstLetter = 0;
    public int cntBooks = 0;
    public int level = 0;

    /**
     * Every per-level slot starts as null or zero.
     */
    public LibraryStateSimple() {
        for (int i = 0; i < MAX_STR; i++) {
            arrSelectStr[i] = null;
            arrReturnVisibleItem1[i] = 0;
            arrSearchStr[i] = null;
        }

    }

    /**
     * Authors and series store the value only above level 2, and titles only above level 1.
     * Folder, view-goto and book-list modes always store it, and other modes ignore it. For
     * example, in authors mode at level 2 the call changes nothing.
     */
    public void setCurrentSort(int val) {
        switch (mode) {
            case authors:
                if (level > 2) authorSort = val;
                break;
            case series:
                if (level > 2) seriesSort = val;
                break;
            case folders:
            case viewgoto_folder:
                foldersSort = val;
                break;
            case title:
                if (level > 1) titlesSort = val;
                break;
            case viewgoto_author:
                authorSort = val;
                break;
            case viewgoto_series:
                seriesSort = val;
                break;
            case booklist:
                booklistSort = val;
                break;
        }
    }

    /**
     * Returns the key for the mode regardless of level, and 0 for modes that have no sort.
     */
    public int getCurrentSort() {
        switch (mode) {
            case authors:
            case viewgoto_author:
                return authorSort;
            case series:
            case viewgoto_series:
                return seriesSort;
            case folders:
            case viewgoto_folder:
                return foldersSort;
            case title:
                return titlesSort;
            case booklist:
                return booklistSort;
            default:
                return 0;
        }
    }

    /**
     * Unlike setCurrentSort, this applies at every level of a mode that has a sort.
     */
    public void setCurrentSortRev(boolean val) {
        switch (mode) {
            case authors:
            case viewgoto_author:
                authorSortRev = val;
                break;
            case series:
            case viewgoto_series:
                seriesSortRev = val;
                break;
            case folders:
            case viewgoto_folder:
                foldersSortRev = val;
                break;
            case title:
                titlesSortRev = val;
                break;
            case booklist:
                booklistSortRev = val;
                break;
        }
    }

    public boolean getCurrentSortRev() {
        switch (mode) {
            case authors:
            case viewgoto_author:
                return authorSortRev;
            case series:
            case viewgoto_series:
                return seriesSortRev;
            case folders:
            case viewgoto_folder:
                return foldersSortRev;
            case title:
                return titlesSortRev;
            case booklist:
                return booklistSortRev;
            default:
                return false;
        }
    }

    /**
     * Authors and series offer only reversal below level 3, full options at level 3, and none
     * deeper. Titles offer reversal at level 1, book options at level 2, and none otherwise.
     * Folders need an active card, while viewgoto_folder does not. viewgoto_author and
     * viewgoto_series get none here, although they have sort values.
     */
    public IPopupSort.SORTOPTIONS getCurrentSortMode() {
        IPopupSort.SORTOPTIONS res = IPopupSort.SORTOPTIONS.none;

        switch (mode) {
            case authors:
                if (level < 3)
                    res = IPopupSort.SORTOPTIONS.only_reverse;
                else if (level == 3)
                    return IPopupSort.SORTOPTIONS.library_authors;
                break;
            case series:
                if (level < 3)
                    res = IPopupSort.SORTOPTIONS.only_reverse;
                else if (level == 3)
                     return IPopupSort.SORTOPTIONS.library_series;
                break;
            case folders:
                if (actCard == null) return IPopupSort.SORTOPTIONS.none;
                res = IPopupSort.SORTOPTIONS.library_folders;
                break;
            case viewgoto_folder:
                res = IPopupSort.SORTOPTIONS.library_folders;
                break;
            case title:
                if (level == 1)
                    res = IPopupSort.SORTOPTIONS.only_reverse;
                else if (level == 2)
                    return IPopupSort.SORTOPTIONS.library_books;
                break;
            case booklist:
                res = IPopupSort.SORTOPTIONS.library_allbooks;
                break;
        }

        return res;
    }
}
