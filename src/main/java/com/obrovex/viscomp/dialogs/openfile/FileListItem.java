package com.obrovex.viscomp.dialogs.openfile;

import java.util.Comparator;

/**
 * One row of the file, recent, favourite, bookmark, library and network lists. type 0 is a folder or
 * navigation row, 1 a card root, 2 a book or file, 3 a bookmark, 6 and 7 the paging rows of a feed.
 */
public class FileListItem {
    public int type = 0;
    public String fullPath = null;
    public String title = null;
    public String titleLow = null;
    public String descriptUp = null;
    public String descriptDown = null;
    public String fileExt = null;
    public String lang = null;
    public String seriesNum = null;
    public String leftInfo = null;
    public String rightInfo = null;
    public String sortedValue = null;
    public long fileSize = 0;
    public long fileTime = 0;
    public long fileId = 0;
    public long lastReadTime = 0;
    public long lastReadId = 0;
    public long ganres = 0;
    public float lastReadPercent = 0;
    /**
     * Folders are never checked, so a row counts as present until someone marks it missing.
     */
    public boolean fileExists = true;
    public boolean fileActual = false;
    public boolean descriptActual = false;
    public boolean leftActual = false;
    public boolean rightActual = false;
    public int leftFormat = 0;
    public int rightFormat = 0;

    private static String low(FileListItem f) {
        if (f.titleLow == null)
            f.titleLow = f.title == null ? "" : f.title.toLowerCase();
        return f.titleLow;
    }

    private static String ext(FileListItem f) {
        return f.fileExt == null ? "" : f.fileExt.toLowerCase();
    }

    public static final Comparator<FileListItem> comparatorNames = (a, b) -> low(a).compareTo(low(b));
    public static final Comparator<FileListItem> comparatorNamesRev = (a, b) -> low(b).compareTo(low(a));
    public static final Comparator<FileListItem> comparatorDates = (a, b) -> {
        int r = Long.compare(a.fileTime, b.fileTime);
        return r != 0 ? r : low(a).compareTo(low(b));
    };
    public static final Comparator<FileListItem> comparatorDatesRev = (a, b) -> comparatorDates.compare(b, a);
    public static final Comparator<FileListItem> comparatorSizes = (a, b) -> {
        int r = Long.compare(a.fileSize, b.fileSize);
        return r != 0 ? r : low(a).compareTo(low(b));
    };
    public static final Comparator<FileListItem> comparatorSizesRev = (a, b) -> comparatorSizes.compare(b, a);
    public static final Comparator<FileListItem> comparatorExts = (a, b) -> {
        int r = ext(a).compareTo(ext(b));
        return r != 0 ? r : low(a).compareTo(low(b));
    };
    public static final Comparator<FileListItem> comparatorExtsRev = (a, b) -> comparatorExts.compare(b, a);
}
