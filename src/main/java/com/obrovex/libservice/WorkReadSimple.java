/*
 * Builds and runs SQL queries against the books table of a local library database, filling
 * FileListItem lists or counters for the library browsing levels: facets, letters, authors,
 * series, titles, folders and jump-to lists. open() must succeed first, because it stores the
 * database handle and the actCondition row filter that each query puts at the start of its WHERE
 * clause. Most query methods read the same filter fields from a LibraryStateSimple and turn each
 * into an SQL fragment through the small *Condition helpers. They place the bound values in an
 * array in the same order as the ? marks they append, and build the text in one shared
 * StringBuilder. Ordering comes from the state's sort code and direction plus the
 * libraryCyrillicFirst option, which picks raw sort keys or keys masked with sortMask.
 */
package com.obrovex.libservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.openfile.CoverManager;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;

import java.util.ArrayList;
import java.util.Locale;

public class WorkReadSimple {
    /**
     * Decimal text appended to ORDER BY as "key & 65535" when libraryCyrillicFirst is off, so only
     * the low 16 bits of a sort key take part in ordering; with the option on, the raw key is
     * used.
     */
    private final String sortMask = "65535";
    /**
     * Set by open() and cleared by close(); the query methods use it without a null check, so a
     * successful open() must come before any query.
     */
    private SQLiteDatabase database = null;
    /**
     * Each query method calls setLength(0) on this buffer before appending, so two queries on one
     * instance must not be built at the same time.
     */
    private final StringBuilder sql = new StringBuilder();
    /**
     * Row filter wrapped in parentheses at the start of most WHERE clauses; open() sets it to "act
     * = 1" when libraryHideDouble is on and to "act != 0" otherwise, and it stays null until
     * open() runs.
     */
    private String actCondition;

    /**
     * Writes a non-error log entry; getLevel0Counters uses it to log a timestamp before and after
     * each of its counting queries.
     */
    private void logTest(String message) {
        log(message, false);
    }

    /**
     * Sends each message to MainLog under the "readsimplebase" tag, with the flag marking it as an
     * error or not.
     */
    private void log(String message, boolean error) {
        MainLog.logMessage("readsimplebase", message, error);
    }

    // filter by scan date
    private String scanDateCondition(long scanData) {
        // Zero means no scan filter and yields null, which callers test before appending. A
        // nonzero value is written into the SQL as a number, so it needs no bound argument and
        // takes no slot in the argument array.
        if (scanData != 0) {
            return " AND (scandt = " + scanData + ") ";
        } else {
            return null;
        }
    }

    /**
     * Turns a file-date range code into a lower bound on filedt: the value from
     * getResetTimeOfDay(true) minus a number of days times 86400000. Codes 1 to 6 choose 7, 14,
     * 31, 92, 183 or 365 days, and any other nonzero code keeps the one-day default. Example: code
     * 2 subtracts 14 * 86400000 = 1209600000. Zero returns null, meaning no filter. The bound is
     * inlined, so it uses no argument slot.
     */
    private String dateCondition(long it) {
        if (it != 0) {
            long cur = mainApp.device.getResetTimeOfDay(true);
            long del = 86400000;
            // The L suffix on each multiplier keeps the product in long arithmetic; 86400000 * 365
            // is 31536000000, which is beyond the int range.
            switch ((int) it) {
                case 1: del = 86400000 * 7L; break;
                case 2: del = 86400000 * 14L; break;
                case 3: del = 86400000 * 31L; break;
                case 4: del = 86400000 * 92L; break;
                case 5: del = 86400000 * 183L; break;
                case 6: del = 86400000 * 365L; break;
            }
            return " AND (filedt > " + (cur - del) + ") ";
        } else {
            return null;
        }
    }

    /**
     * Shared contract of the bound-value helpers: when both the array and the value exist, the
     * value is written at idx and a fragment with one ? is returned. Callers advance their index
     * after a non-null result when more values follow, which keeps the array order equal to the
     * order of the ? marks in the statement. A null array or a null value yields null and writes
     * nothing. Here the value must match param5 exactly.
     */
    private String extCondition(String[] arggs, String ext, int idx) {
        if (arggs != null && ext != null) {
            arggs[idx] = ext;
            return " AND (param5 = ?) ";
        } else {
            return null;
        }
    }
    /**
     * Same contract as extCondition, binding the language for an exact match on lang.
     */
    private String langCondition(String[] arggs, String lang, int idx) {
        if (arggs != null && lang != null) {
            arggs[idx] = lang;
            return " AND (lang = ?) ";
        } else {
            return null;
        }
    }
    /**
     * Builds inline bitmask tests on ganresform: every bit of GanrePlus must be set and no bit of
     * GanreMinus may be set. Example: GanrePlus 5 and GanreMinus 2 give (ganresform & 5) = 5 AND
     * (ganresform & 2) = 0, so a value of 13 passes and 7 fails. A zero mask drops its half, and
     * two zero masks return null. No argument slots are used.
     */
    private String ganreCondition(long GanrePlus, long GanreMinus) {
        if (GanrePlus != 0L && GanreMinus != 0L) {
            return  " AND ((ganresform & " + GanrePlus + ") = " + GanrePlus + ")  AND ((ganresform & " + GanreMinus + ") = 0) ";
        } else {
            if (GanrePlus != 0L) {
                return " AND ((ganresform & " + GanrePlus + ") = " + GanrePlus + ") ";
            } else {
                if (GanreMinus != 0L) {
                    return " AND ((ganresform & " + GanreMinus + ") = 0) ";
                } else {
                    return null;
                }
            }
        }
    }
    /**
     * Wraps the value in % on both sides, so it matches anywhere inside addonupper. Example: "abc"
     * is bound as "%abc%". Otherwise it follows the same contract as extCondition.
     */
    private String addonCondition(String[]arggs, String addon, int idx) {
        if (arggs != null && addon != null) {
            arggs[idx] = "%" + addon + "%";
            return " AND (addonupper LIKE ?) ";
        } else {
            return null;
        }
    }

    /**
     * Writes the search strings of levels 0 through state.level in level order, skipping null
     * ones. Each is passed through AlUnicode.toUpper and wrapped in % for a contains match, and
     * doubl writes it twice in a row. It returns the next free index so that callers can keep
     * filling. Example: non-null strings s0 and s1 at levels 0 and 1 with doubl set take four
     * slots: s0, s0, s1, s1. A null array writes nothing and returns idx unchanged.
     */
    private int addSearchArgs(String[] arggs, LibraryStateSimple state, int idx, boolean doubl) {
        if (arggs != null) {
            for (int i = 0; i <= state.level; i++) {
                if (state.arrSearchStr[i] != null) {
                    arggs[idx++] = "%" + AlUnicode.toUpper(state.arrSearchStr[i]) + "%";
                    if (doubl)
                        arggs[idx++] = "%" + AlUnicode.toUpper(state.arrSearchStr[i]) + "%";
                }
            }
        }
        return idx;
    }
    /**
     * Sizes an argument array to match what the helpers and addSearchArgs will write. It counts
     * one slot each for a non-null lang, ext and addon, and one per non-null search string of
     * levels 0 to state.level, or two when doubl is set. If the count falls short of what is
     * written later, filling the array throws ArrayIndexOutOfBoundsException.
     */
    private int countArgs(LibraryStateSimple state, String lang, String ext, String addon, boolean doubl) {
        int res = 0;
        if (lang != null) res++;
        if (ext != null) res++;
        if (addon != null) res++;
        for (int i = 0; i <= state.level; i++) {
            if (state.arrSearchStr[i] != null) {
                res++;
                if (doubl) res++;
            }
        }

        return res;
    }

    /**
     * Lists the distinct param5 values (the column that extCondition filters on) with the number
     * of distinct files for each, in ascending order. The extension filter itself is left out, so
     * every value that fits the other filters is offered; search strings are not used. Each row
     * becomes a type 0 item whose title, path and lower title are the value and whose fileSize
     * holds the count.
     */
    public boolean Level1Format(LibraryStateSimple state, ArrayList<FileListItem> y) {
        int cntadd = 0;

        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String lang = state.libraryLang;
        String addon = state.libraryAddon;

        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        // Sized for lang and addon only, in that order; the scan, date and genre fragments are
        // inlined. With neither value set, the array is empty but not null.
        String[] parAr = new String[cntadd];
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        // addon is the last bound value, so the index is not advanced after it.
        String addonCo = addonCondition(parAr, addon, parArI);
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        sql.setLength(0);
        // The lang and addon fragments are appended in the order their values sit in parAr; the
        // scan and date fragments before them carry no ? and do not shift the binding.
        sql.append("SELECT param5, count(distinct(fileid)) FROM books WHERE (" + actCondition + ") ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);

        sql.append("GROUP BY param5 ORDER BY param5 ASC;");

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        // Each row becomes one list item. The value goes into title, fullPath and titleLow alike,
        // so the caller can use it directly as the filter value.
        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            String tmp = cursor.getString(0);
            e.title = tmp;
            e.fullPath = tmp;
            e.titleLow = tmp;
            e.fileSize = cursor.getLong(1);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists up to 100 files with a nonzero titleid, one row per fileid, with the highest id values
     * first. Only actCondition applies; the state filters are not used. Column 8 is series and
     * column 9 is seriesnum; column 4 (author) is selected but not read. Returns 0.
     */
    public int Level1Last100(ArrayList<FileListItem> y) {
        sql.setLength(0);
        sql.append("SELECT filename, title, filesz, filedt, author, ganresform, lang, fileid, series, seriesnum ");
        sql.append("FROM books WHERE (" + actCondition + ") AND (titleid != 0) ");
        // GROUP BY fileid collapses the rows of one file into one; HAVING MIN(rowid) keeps a group
        // when its smallest rowid is nonzero.
        sql.append("GROUP BY fileid HAVING MIN(rowid) ");
        sql.append("ORDER BY id DESC LIMIT 100 ;");

        Cursor cursor = database.rawQuery(sql.toString(), null);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 2;
            e.fullPath = cursor.getString(0);
            e.titleLow = e.title = cursor.getString(1);
            e.fileSize = cursor.getLong(2);
            e.fileTime = cursor.getLong(3);
            e.ganres = cursor.getLong(5);
            e.lang = cursor.getString(6);
            e.fileId = cursor.getLong(7);

            // The series number is printed with one decimal under Locale.US: 3 gives "3.0, " and
            // 2.5 gives "2.5, ", with no "#" in front. A negative value gives "#x, ". sortedValue
            // then joins this with the series name.
            float tt = cursor.getFloat(9);
            if (tt >= 0)
                e.seriesNum = String.format(Locale.US, "%.1f, ", tt);
            else
                e.seriesNum = "#x, ";
            e.sortedValue = e.seriesNum + cursor.getString(8);

            y.add(e);
        }
        cursor.close();

        return 0;
    }

    /**
     * Runs the filtered book query in ascending id order, in one of two ways. With a list, each
     * returned row becomes a type 2 item; when offset is not -1 the query is LIMIT 1 OFFSET
     * offset, so at most one item is added. With a null list, no fields are read and the result is
     * getCount() of the cursor when at least one row exists, else 0. The search matches the level
     * 0 string against title, author, series and date2.
     */
    public int Level1Random(LibraryStateSimple state, ArrayList<FileListItem> y, int offset) {
        int result = 0;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        // every search string is bound twice, the first one two more times
        int cntadd = countArgs(state, lang, ext, addon, true);
        // Example: with only the level 0 string set, countArgs gives 2 and 2 more are added here,
        // four slots for the four LIKE marks appended later.
        if (state.arrSearchStr[0] != null) cntadd += 2;

        // When nothing needs binding the array is null. The helpers accept that, because they
        // write only when both the array and the value are non-null.
        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);
        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        // The search values follow ext, lang and addon, the same order in which their fragments
        // enter the statement.
        addSearchArgs(parAr, state, parArI, true);
        // The last two slots get copies of the value three from the end. With only the level 0
        // string set, addSearchArgs fills slots 0 and 1 and copying slot 1 fills slots 2 and 3,
        // giving four copies for title, author, series and date2. With lang also set, the array
        // holds lang, s, s and two empty slots, and slot 2 supplies the copies.
        if (state.arrSearchStr[0] != null) {
            parAr[parAr.length - 2] = parAr[parAr.length - 3];
            parAr[parAr.length - 1] = parAr[parAr.length - 3];
        }

        sql.setLength(0);
        // Column 4 is the literal 0 and is not read; columns 5 to 7 are ganresform, lang and
        // fileid.
        sql.append("SELECT distinct filename, title, filesz, filedt, 0, ganresform, lang, fileid FROM books WHERE (" + actCondition + ") AND (titleid != 0) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (state.arrSearchStr[0] != null)
            sql.append(" AND ((titleupper LIKE ? ) OR (authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (date2 LIKE ? )) ");
        // Ordering by id means a given offset picks the same row on each call, as long as the data
        // does not change.
        sql.append("ORDER BY id ASC ");
        if (offset != -1)
            sql.append("LIMIT 1 OFFSET ").append(Integer.toString(offset)).append(";");

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        if (y != null) {
            while (cursor.moveToNext()) {
                FileListItem e = new FileListItem();
                e.type = 2;
                e.fullPath = cursor.getString(0);
                e.titleLow = e.title = cursor.getString(1);
                e.fileSize = cursor.getLong(2);
                e.fileTime = cursor.getLong(3);
                e.ganres = cursor.getLong(5);
                e.lang = cursor.getString(6);
                e.fileId = cursor.getLong(7);

                y.add(e);
            }
        } else if (cursor.moveToNext()) {
            result = cursor.getCount();
        }
        cursor.close();

        return result;
    }

    /**
     * Counts distinct nonzero fileid values under actCondition and the given filters, which keep
     * the same meaning as in the state-based methods but arrive as parameters; search strings are
     * not used. It returns 0 when no row comes back. The cursor is closed in finally even if the
     * read throws.
     */
    public long getAllBooksCount(String lang, long GanrePlus, long GanreMinus, long scanDate, long fileDate, String ext, String addon) {
        int cntadd = 0;
        long res = 0L;

        if (ext != null) cntadd++;
        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        // Values go in ext, lang, addon order, which is the order their fragments are appended
        // below. The genre, scan and date fragments carry no ? and take no slot.
        String[] parAr = new String[cntadd];
        int parArI = 0;

        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);
        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);

        sql.setLength(0);
        sql.append("SELECT count(distinct fileid) FROM books WHERE (" + actCondition + ") and (fileid != 0)");
        if (scanCo != null) sql.append(scanCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);

        Cursor cursor = database.rawQuery(sql.toString(), parAr);
        try {
            if (cursor.moveToFirst()) res = cursor.getLong(0);
        } finally {
            cursor.close();
        }

        return res;
    }

    /**
     * Returns one page of files that match the state filters and up to two search strings, in the
     * current sort order, and reports whether a further page exists. Column 7 depends on the sort:
     * author for 2 and the default, series for 3 (with seriesnum at 8), scandt for 5 and filedt
     * for 6. It feeds both descriptUp and sortedValue. Sort 5 orders by rowid, sort 6 by filedt
     * then rowid, and 2, 3 and the default use the s0, s1 and s2 keys.
     */
    public boolean getBookList(LibraryStateSimple state, ArrayList<FileListItem> y) {
        int cntadd = 0;

        boolean more = false;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        // The sort code and direction steer both the column list and the ORDER BY clause, so the
        // two branches must agree on which aliases exist: s0 for sorts 2 and 3, s2 only for sort
        // 2.
        int sort = state.getCurrentSort();
        boolean sortRev = state.getCurrentSortRev();

        if (ext != null) cntadd++;
        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        // Each search string is tested against four columns and so takes four slots. Only levels 0
        // and 1 are read here, whatever state.level is.
        if (state.arrSearchStr[0] != null) cntadd += 4;
        if (state.arrSearchStr[1] != null) cntadd += 4;

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);
        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        // When both strings are present, the combined fragment requires both to match (an AND of
        // two OR groups). With one present it is used alone; with none it stays null.
        String seSearchCondition = null, seSearchCondition2 = null;
        if (state.arrSearchStr[0] != null) {
            seSearchCondition = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (date2 LIKE ?)) ";

            // The same AlUnicode.toUpper value wrapped in % is bound once for each of the four
            // LIKE marks, in the order author, series, title, date2.
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
        }
        if (state.arrSearchStr[1] != null) {
            seSearchCondition2 = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (date2 LIKE ?)) ";

            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";

            if (seSearchCondition != null) seSearchCondition2 = seSearchCondition + seSearchCondition2;
        } else {
            seSearchCondition2 = seSearchCondition;
        }

        seSearchCondition = seSearchCondition2;

        sql.setLength(0);
        sql.append("SELECT filename, title, filesz, filedt, ganresform, lang, fileid, ");

        // A zero sort key is replaced by 2000000 for ascending order and by -2000000 for
        // descending order. In both directions this puts it after real keys that lie between those
        // bounds. When the ORDER BY masks a key with sortMask, the replacement is masked too:
        // 2000000 & 65535 is 33920 and -2000000 & 65535 is 31616.
        if (sort == 2) {
            sql.append("author, ");
            if (sortRev) {
                sql.append("(CASE authorsort WHEN 0 THEN -2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE seriessort WHEN 0 THEN -2000000 ELSE seriessort END) AS s2, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE authorsort WHEN 0 THEN 2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE seriessort WHEN 0 THEN 2000000 ELSE seriessort END) AS s2, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 3) {
            sql.append("series, seriesnum, ");
            if (sortRev) {
                sql.append("(CASE seriessort WHEN 0 THEN -2000000 ELSE seriessort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE seriessort WHEN 0 THEN 2000000 ELSE seriessort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 6) {
            sql.append("filedt, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 5) {
            sql.append("scandt, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else {
            sql.append("author, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        }
        sql.append(" FROM books WHERE (" + actCondition + ") ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);

        sql.append(" GROUP BY fileid HAVING MIN(rowid) ");
        sql.append("ORDER BY ");

        // libraryCyrillicFirst picks the raw keys; otherwise each key is masked with sortMask.
        // Within equal keys, the upper-cased text and then filedt break ties: sort 2 orders by
        // author key, author, series key, series, title key, title and file date. filedt stays
        // ascending in the reversed forms.
        if ((sort == 2)) {
            if (mainApp.pref.options.libraryCyrillicFirst)
                if (sortRev) {
                    sql.append("s0 DESC, authorupper DESC, s2 DESC, seriesupper DESC, s1 DESC, titleupper DESC, filedt ");
                }
                else {
                    sql.append("s0, authorupper, s2, seriesupper, s1, titleupper, filedt ");
                }
            else
            if (sortRev) {
                sql.append("(s0 & " + sortMask + ") DESC, authorupper DESC, ");
                sql.append("(s2 & " + sortMask + ") DESC, seriesupper DESC, ");
                sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
            }
            else {
                sql.append("s0 & " + sortMask + ", authorupper, ");
                sql.append("s2 & " + sortMask + ", seriesupper, ");
                sql.append("s1 & " + sortMask + ", titleupper, filedt ");
            }
        }
        else
            if (sort == 3) {
                if (mainApp.pref.options.libraryCyrillicFirst)
                    if (sortRev) {
                        sql.append("s0 DESC, seriesupper DESC, seriesnum DESC, s1 DESC, titleupper DESC, filedt ");
                    } else {
                        sql.append("s0, seriesupper, seriesnum, s1, titleupper, filedt ");
                    }
                else
                if (sortRev) {
                    sql.append("(s0 & " + sortMask + ") DESC, seriesupper DESC, seriesnum DESC, ");
                    sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
                }
                else {
                    sql.append("s0 & " + sortMask + ", seriesupper, seriesnum, ");
                    sql.append("s1 & " + sortMask + ", titleupper, filedt ");
                }
            }
            else
                if (sort == 6) {
                    // Sort 6 orders by file date with rowid as the tie-breaker. Sort 5 orders by
                    // rowid alone, although scandt is what column 7 shows.
                    if (sortRev) {
                        sql.append("filedt DESC, rowid DESC ");
                    } else {
                        sql.append("filedt, rowid ");
                    }
                } else if (sort == 5) {
                    if (sortRev) {
                        sql.append("rowid DESC ");
                    } else {
                        sql.append("rowid ");
                    }

                }
                else {
                    if (mainApp.pref.options.libraryCyrillicFirst)
                        if (sortRev) {
                            sql.append("s1 DESC, titleupper DESC, filedt ");
                        } else {
                            sql.append("s1, titleupper, filedt ");
                        }
                    else
                    if (sortRev) {
                        sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
                    } else {
                        sql.append("s1 & " + sortMask + ", titleupper, filedt ");
                    }
                }

        // one row more than a page tells whether a next page exists
        sql.append("LIMIT ").append(Integer.toString(mainApp.pref.options.libraryBookListPageLimit + 1)).
                append(" OFFSET ").append(Integer.toString(state.bookListPage * mainApp.pref.options.libraryBookListPageLimit)).append(";");

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        // Example: with libraryBookListPageLimit 50 and bookListPage 2, the query is LIMIT 51
        // OFFSET 100. The 51st row is counted but not added, and it sets more to true.
        int count = 0;
        while (cursor.moveToNext()) {
            count++;
            if (count > mainApp.pref.options.libraryBookListPageLimit) {
                more = true;
                break;
            }

            FileListItem e = new FileListItem();
            e.type = 2;
            e.fullPath = cursor.getString(0);
            e.title = cursor.getString(1);
            e.descriptUp = cursor.getString(7);
            e.titleLow = e.title;
            e.fileSize = cursor.getLong(2);
            e.fileTime = cursor.getLong(3);
            e.ganres = cursor.getLong(4);
            e.lang = cursor.getString(5);
            e.fileId = cursor.getLong(6);

            // For sort 3, seriesNum is "#" plus the number with one decimal and a comma, for
            // example "#2.0, ", or "#X, " when the number is negative, and it prefixes the series
            // name. Sorts 5 and 6 format the date in column 7 with getYYYYMMDDByLong. Other sorts
            // show column 7 as text.
            if (sort == 3) {
                float tt = cursor.getFloat(8);
                if (tt >= 0) {
                    e.seriesNum = "#" + String.format(Locale.US, "%.1f, ", tt);
                } else
                    e.seriesNum = "#X, ";
                e.sortedValue = e.seriesNum + cursor.getString(7);
            } else
            if ((sort == 5) || (sort == 6))
                e.sortedValue = mainApp.device.getYYYYMMDDByLong(cursor.getLong(7));
            else
                e.sortedValue = cursor.getString(7);

            y.add(e);
        }
        cursor.close();

        return more;
    }

    /**
     * Lists up to 16384 files limited to a folder, to search strings, or to both, sorted like
     * getBookList plus sort 0 by filename. With no search string and no actCard it adds nothing
     * and returns true; every other path returns false, because no paging is done here. titleLow
     * is AlUnicode.toLower of the title, and descriptUp takes column 7.
     */
    public boolean getFolderList(LibraryStateSimple state, ArrayList<FileListItem> y) {
        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        // 0 - no folder condition, 1 - exact folder, 2 - folder with subfolders
        int folderMode;
        // Search strings with no card search the whole library (mode 0). A card with search
        // strings widens the match to subfolders (mode 2). A card without search strings shows
        // just that exact folder (mode 1).
        if (state.arrSearchStr[0] == null && state.arrSearchStr[1] == null) {
            if (state.actCard == null) return true;
            folderMode = 1;
        } else if (state.actCard == null) {
            folderMode = 0;
        } else {
            folderMode = 2;
        }

        // One slot for the folder value unless mode is 0; the filter and search slots are added
        // after it.
        int cntadd = folderMode != 0 ? 1 : 0;

        int sort = state.getCurrentSort();
        boolean sortRev = state.getCurrentSortRev();

        if (ext != null) cntadd++;
        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        if (state.arrSearchStr[0] != null) cntadd += 4;
        if (state.arrSearchStr[1] != null) cntadd += 4;

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        // The folder value is written first because its ? is the first one in the WHERE clause.
        // Example: actCard "c" and actFolder "books" give "c/books" in mode 1 and "c/books%" in
        // mode 2. A null actFolder leaves just the card.
        if (folderMode == 2) {
            parAr[parArI++] = new StringBuilder().append(state.actCard)
                    .append(state.actFolder != null ? "/" + state.actFolder : "").append('%').toString();
        } else if (folderMode == 1) {
            parAr[parArI++] = new StringBuilder().append(state.actCard)
                    .append(state.actFolder != null ? "/" + state.actFolder : "").toString();
        }

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        String seSearchCondition = null, seSearchCondition2 = null;
        if (state.arrSearchStr[0] != null) {
            seSearchCondition = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (date2 LIKE ?)) ";

            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
        }
        if (state.arrSearchStr[1] != null) {
            seSearchCondition2 = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (date2 LIKE ?)) ";

            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";

            if (seSearchCondition != null) seSearchCondition2 = seSearchCondition + seSearchCondition2;
        } else {
            seSearchCondition2 = seSearchCondition;
        }

        seSearchCondition = seSearchCondition2;

        sql.setLength(0);
        sql.append("SELECT filename, title, filesz, filedt, ganresform, lang, fileid, ");

        // Sort 0 selects only author as column 7 and no sort-key aliases, because it orders by
        // filename.
        if (sort == 0) {
            sql.append("author ");
        }
        else
        if (sort == 2) {
            sql.append("author, ");
            if (sortRev) {
                sql.append("(CASE authorsort WHEN 0 THEN -2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE seriessort WHEN 0 THEN -2000000 ELSE seriessort END) AS s2, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE authorsort WHEN 0 THEN 2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE seriessort WHEN 0 THEN 2000000 ELSE seriessort END) AS s2, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 3) {
            sql.append("series, seriesnum, ");
            if (sortRev) {
                sql.append("(CASE seriessort WHEN 0 THEN -2000000 ELSE seriessort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE seriessort WHEN 0 THEN 2000000 ELSE seriessort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 6) {
            sql.append("filedt, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 5) {
            sql.append("scandt, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else {
            sql.append("author, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        }

        sql.append(" FROM books WHERE (" + actCondition + ") ");
        // The folder test is appended right after actCondition, matching its place at the front of
        // parAr.
        if (folderMode == 2)
            sql.append(" AND (param6 LIKE ?) ");
        else if (folderMode == 1)
            sql.append(" AND (param6 = ?) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);

        sql.append(" GROUP BY fileid HAVING MIN(rowid) ");
        sql.append("ORDER BY ");

        if (sort == 0) {
            if (sortRev)
                sql.append("filename DESC ");
            else
                sql.append("filename ");
        } else if ((sort == 2)) {
            if (mainApp.pref.options.libraryCyrillicFirst)
                if (sortRev) {
                    sql.append("s0 DESC, authorupper DESC, s2 DESC, seriesupper DESC, s1 DESC, titleupper DESC, filedt ");
                }
                else {
                    sql.append("s0, authorupper, s2, seriesupper, s1, titleupper, filedt ");
                }
            else
            if (sortRev) {
                sql.append("(s0 & " + sortMask + ") DESC, authorupper DESC, ");
                sql.append("(s2 & " + sortMask + ") DESC, seriesupper DESC, ");
                sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
            }
            else {
                sql.append("s0 & " + sortMask + ", authorupper, ");
                sql.append("s2 & " + sortMask + ", seriesupper, ");
                sql.append("s1 & " + sortMask + ", titleupper, filedt ");
            }
        }
        else
            if (sort == 3) {
                if (mainApp.pref.options.libraryCyrillicFirst)
                    if (sortRev) {
                        sql.append("s0 DESC, seriesupper DESC, seriesnum DESC, s1 DESC, titleupper DESC, filedt ");
                    } else {
                        sql.append("s0, seriesupper, seriesnum, s1, titleupper, filedt ");
                    }
                else
                if (sortRev) {
                    sql.append("(s0 & " + sortMask + ") DESC, seriesupper DESC, seriesnum DESC, ");
                    sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
                }
                else {
                    sql.append("s0 & " + sortMask + ", seriesupper, seriesnum, ");
                    sql.append("s1 & " + sortMask + ", titleupper, filedt ");
                }
            } else
                if (sort == 6) {
                    if (sortRev) {
                        sql.append("filedt DESC, rowid DESC ");
                    } else {
                        sql.append("filedt, rowid ");
                    }
                } else if (sort == 5) {
                    if (sortRev) {
                        sql.append("rowid DESC ");
                    } else {
                        sql.append("rowid ");
                    }
                }
                else {
                    if (mainApp.pref.options.libraryCyrillicFirst)
                        if (sortRev) {
                            sql.append("s1 DESC, titleupper DESC, filedt ");
                        } else {
                            sql.append("s1, titleupper, filedt ");
                        }
                    else
                    if (sortRev) {
                        sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
                    } else {
                        sql.append("s1 & " + sortMask + ", titleupper, filedt ");
                    }
                }

        // Caps the list at 16384 rows; nothing reports whether more rows were cut off.
        sql.append("LIMIT 16384;");

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 2;
            e.fullPath = cursor.getString(0);
            e.title = cursor.getString(1);
            e.descriptUp = cursor.getString(7);
            e.titleLow = AlUnicode.toLower(e.title);

            e.fileSize = cursor.getLong(2);
            e.fileTime = cursor.getLong(3);
            e.ganres = cursor.getLong(4);
            e.lang = cursor.getString(5);
            e.fileId = cursor.getLong(6);
            // With sort 0, seriesNum and sortedValue are left unset.
            if (sort != 0) {
                if (sort == 3) {
                    float tt = cursor.getFloat(8);
                    if (tt >= 0) {
                        e.seriesNum = "#" + String.format(Locale.US, "%.1f, ", tt);
                    } else
                        e.seriesNum = "#X, ";
                    e.sortedValue = e.seriesNum + cursor.getString(7);
                } else
                if ((sort == 5) || (sort == 6))
                    e.sortedValue = mainApp.device.getYYYYMMDDByLong(cursor.getLong(7));
                else
                    e.sortedValue = cursor.getString(7);
            }
            y.add(e);
        }
        cursor.close();

        return false;
    }

    /**
     * Counts distinct fileid values in folder str, or in str and anything under str + "/" when
     * needSubFolder is set, under the state filters and the level 0 and 1 search strings. Example:
     * str "c/books" with needSubFolder binds "c/books" and "c/books/%", which match that folder
     * and "c/books/x" but not "c/books2". It returns 0 when no row is read.
     */
    public int getBookInFolder(LibraryStateSimple state, String str, boolean needSubFolder) {
        int result = 0;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        // One slot for the exact folder, plus one for the subfolder pattern; the array is never
        // null because cntadd is at least 1.
        int cntadd = needSubFolder ? 2 : 1;

        if (ext != null) cntadd++;
        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        if (state.arrSearchStr[0] != null) cntadd += 4;
        if (state.arrSearchStr[1] != null) cntadd += 4;

        String[] parAr = new String[cntadd];
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        // The folder values come first because the param6 test is the first condition after
        // actCondition.
        parAr[parArI++] = str;
        if (needSubFolder) parAr[parArI++] = str + "/%";

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        String seSearchCondition = null, seSearchCondition2 = null;
        if (state.arrSearchStr[0] != null) {
            seSearchCondition = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (date2 LIKE ?)) ";

            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
        }
        if (state.arrSearchStr[1] != null) {
            seSearchCondition2 = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (date2 LIKE ?)) ";

            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";

            if (seSearchCondition != null) seSearchCondition2 = seSearchCondition + seSearchCondition2;
        } else {
            seSearchCondition2 = seSearchCondition;
        }

        seSearchCondition = seSearchCondition2;

        sql.setLength(0);
        sql.append("SELECT count( distinct fileid) ");
        if (needSubFolder)
            sql.append(" FROM books WHERE (" + actCondition + ") AND ((param6 = ?) OR (param6 LIKE ?))");
        else
            sql.append(" FROM books WHERE (" + actCondition + ") AND (param6 = ?) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        if (cursor.moveToNext())
           result = cursor.getInt(0);
        cursor.close();

        return result;
    }



    /**
     * Computes two counts in one query and stores them in data. fileCount gets the distinct files
     * whose param6 equals str, and allDirCount those whose param6 lies under str + "/", which
     * leaves out str itself. The return value stays 0, so the results are read from data.
     */
    public int getBookInFolder2(LibraryStateSimple state, String str, CoverManager.DirData data) {
        int result = 0;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        // Four folder slots plus one for ext. The two COUNT expressions in the select list each
        // take a ? before the two in WHERE, and binding follows the text from left to right, so
        // the values are written str, str/%, str, str/%.
        int cntadd = ext != null ? 5 : 4;

        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        if (state.arrSearchStr[0] != null) cntadd += 4;
        if (state.arrSearchStr[1] != null) cntadd += 4;

        String[] parAr = new String[cntadd];
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);


        parAr[parArI++] = str;
        parAr[parArI++] = str + "/%";
        parAr[parArI++] = str;
        parAr[parArI++] = str + "/%";

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        String seSearchCondition = null, seSearchCondition2 = null;
        if (state.arrSearchStr[0] != null) {
            seSearchCondition = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (date2 LIKE ?)) ";

            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
        }
        if (state.arrSearchStr[1] != null) {
            seSearchCondition2 = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (date2 LIKE ?)) ";

            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[1]) + "%";

            if (seSearchCondition != null) seSearchCondition2 = seSearchCondition + seSearchCondition2;
        } else {
            seSearchCondition2 = seSearchCondition;
        }

        seSearchCondition = seSearchCondition2;

        sql.setLength(0);
        sql.append("SELECT ");
        sql.append("COUNT(DISTINCT CASE WHEN param6 = ? THEN fileid ELSE NULL END) AS count_exact_match, ");
        sql.append("COUNT(DISTINCT CASE WHEN param6 LIKE ? THEN fileid ELSE NULL END) AS count_starts_wit");
        sql.append(" FROM books WHERE (" + actCondition + ") AND ((param6 = ?) OR (param6 LIKE ?)) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);

        // Both counts are zeroed before the query, so they read 0 if no row comes back.
        data.fileCount = data.allDirCount = 0;
        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        if (cursor.moveToNext()) {
            data.fileCount = cursor.getInt(0);
            data.allDirCount = cursor.getInt(1);
        }
        cursor.close();

        return result;
    }

    /**
     * Fills the top-level counters. state.cntBooks gets the count of distinct nonzero fileid
     * values, and items 1, 2 and 3 of y get the number of distinct authors, series and titles,
     * each capped at 1000. The list must already hold at least four items; item 0 is not touched.
     * The book count tests the level 0 string against four columns, while each name count tests
     * only its own column. Returns true.
     */
    public boolean getLevel0Counters(LibraryStateSimple state, ArrayList<FileListItem> y) {
        int cntadd;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        cntadd = countArgs(state, lang, ext,addon, false);
        // countArgs gives the level 0 string one slot; the three added here make up the four
        // needed by the four-column search.
        if (state.arrSearchStr[0] != null) cntadd += 3;


        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        String scanCo = scanDateCondition(scanDate);
        String dateCo = dateCondition(fileDate);

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;

        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String seSearchCondition = null;

        if (state.arrSearchStr[0] != null) {
            seSearchCondition = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ?) OR (titleupper LIKE ?) OR (date2 LIKE ?)) ";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[0]) + "%";
        }


        sql.setLength(0);
        // The same counting as getAllBooksCount, with the four-column level 0 search added at the
        // end.
        sql.append("SELECT count(distinct fileid) FROM books WHERE (" + actCondition + ") and (fileid != 0)");
        if (scanCo != null) sql.append(scanCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);

        logTest("TestCounters0 " + Long.toString(System.currentTimeMillis()));

        // Reset first so that no earlier value survives; the long count is narrowed to int.
        state.cntBooks = 0;

        Cursor cursor = database.rawQuery(sql.toString(), parAr);
        try {
            if (cursor.moveToFirst()) state.cntBooks = (int) cursor.getLong(0);
        } finally {
            cursor.close();
        }

        logTest("TestCounters0 " + Long.toString(System.currentTimeMillis()));

        // A fresh array is built for the three name queries, which have at most one ? for the
        // level 0 string. addSearchArgs fills it with the search strings of levels 0 to
        // state.level. scanCo and dateCo from above are reused because they take no slots.
        cntadd = countArgs(state, lang, ext,addon, false);

        parAr = cntadd != 0 ? new String[cntadd] : null;
        parArI = 0;

        extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;

        ganreCo = ganreCondition(GanrePlus, GanreMinus);

        addSearchArgs(parAr, state, parArI, false);

        sql.setLength(0);
        // The WHERE clause keeps only rows with a nonzero authorid, so the CASE returns
        // authorupper. DISTINCT with LIMIT 1000 stops at 1000 names, and getCount() of the result
        // is the count.
        sql.append("SELECT distinct CASE WHEN authorid != 0 THEN authorupper END FROM books WHERE (" + actCondition + ") AND (authorid != 0) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (state.arrSearchStr[0] != null) sql.append(" AND (authorupper LIKE ? ) ");
        sql.append(" LIMIT 1000 ");
        sql.append(';');

        logTest("TestCounters1 " + Long.toString(System.currentTimeMillis()));

        // Item 1 is zeroed before the query runs.
        y.get(1).fileSize = 0;
        cursor = database.rawQuery(sql.toString(), parAr);
        try {
            y.get(1).fileSize = cursor.getCount();
        } finally {
            cursor.close();
        }

        logTest("TestCounters1 " + Long.toString(System.currentTimeMillis()));

        // a negative count marks that the limit was reached
        if (y.get(1).fileSize == 1000) y.get(1).fileSize *= -1;

        sql.setLength(0);
        // The series count follows the author count, with seriesid and seriesupper in place of
        // authorid and authorupper and the same bound array.
        sql.append("SELECT distinct CASE WHEN seriesid != 0 THEN seriesupper END FROM books WHERE (" + actCondition + ") AND (seriesid != 0) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);

        if (state.arrSearchStr[0] != null) sql.append(" AND (seriesupper LIKE ? )");

        sql.append(" LIMIT 1000 ");
        sql.append(';');

        logTest("TestCounters2 " + Long.toString(System.currentTimeMillis()));

        y.get(2).fileSize = 0;
        cursor = database.rawQuery(sql.toString(), parAr);
        try {
            y.get(2).fileSize = cursor.getCount();
        } finally {
            cursor.close();
        }

        logTest("TestCounters2 " + Long.toString(System.currentTimeMillis()));

        // A count of exactly 1000 is read as reaching the limit and stored as -1000, even when the
        // true count is 1000.
        if (y.get(2).fileSize == 1000) y.get(2).fileSize *= -1;

        sql.setLength(0);
        // The title query appends the genre fragment straight after the scan fragment. The order
        // of inlined fragments does not affect binding, because they carry no ?.
        sql.append("SELECT distinct CASE WHEN titleid != 0 THEN titleupper END FROM books WHERE (" + actCondition + ") AND (titleid != 0) ");
        if (scanCo != null) sql.append(scanCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (state.arrSearchStr[0] != null) sql.append(" AND (titleupper LIKE ? ) ");
        sql.append(" LIMIT 1000 ");
        sql.append(';');

        logTest("TestCounters3 " + Long.toString(System.currentTimeMillis()));

        y.get(3).fileSize = 0;
        cursor = database.rawQuery(sql.toString(), parAr);
        try {
            y.get(3).fileSize = cursor.getCount();
        } finally {
            cursor.close();
        }

        logTest("TestCounters3 " + Long.toString(System.currentTimeMillis()));

        // Same negation rule for the title count as for authors and series.
        if (y.get(3).fileSize == 1000) y.get(3).fileSize *= -1;

        return true;
    }



    /**
     * Groups authors, series or titles, chosen by state.mode, by their first-letter column, and
     * reports for each letter the number of distinct upper-cased names. The letter column holds a
     * character code that becomes a one-character title. The return value is the sum of the
     * counts. Rows are ordered by the sort-key column, masked unless libraryCyrillicFirst is set,
     * and descending when sortRev is set.
     */
    public int getLevel1AllDir(LibraryStateSimple state, ArrayList<FileListItem> y) {
        int cntadd = 0;
        int result = 0;

        boolean sortRev = state.getCurrentSortRev();
        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        cntadd = countArgs(state, lang, ext,addon, false);

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;

        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String seSearchCondition = null;

        parArI = addSearchArgs(parAr, state, parArI, false);

        String tt1 = null;
        String tt2 = null;
        String tt3 = null;
        String tt4 = null;

        // tt1 is the letter column, tt2 the upper-cased name used for counting and searching, tt3
        // the id that must be nonzero, and tt4 the ORDER BY expression.
        switch(state.mode) {
            case authors:
                tt1 = "authorfirst";
                tt2 = "authorupper";
                tt3 = "authorid";
                tt4 = mainApp.pref.options.libraryCyrillicFirst ? "authorsort" : "authorsort & " + sortMask;
                break;
            case series:
                tt1 = "seriesfirst";
                tt2 = "seriesupper";
                tt3 = "seriesid";
                tt4 = mainApp.pref.options.libraryCyrillicFirst ? "seriessort" : "seriessort & " + sortMask;
                break;
            case title:
                tt1 = "titlefirst";
                tt2 = "titleupper";
                tt3 = "titleid";
                tt4 = mainApp.pref.options.libraryCyrillicFirst ? "titlesort" : "titlesort & " + sortMask;
                break;
        }


        // Only the level 0 and 1 strings add a LIKE test, each on the name column, and both must
        // match.
        if (state.arrSearchStr[0] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (" + tt2 + " LIKE ? ) ";
        if (state.arrSearchStr[1] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (" + tt2 + " LIKE ? ) ";

        sql.setLength(0);
        sql.append("SELECT ").append(tt1).append(", count(distinct(").append(tt2).append(")) FROM books WHERE (" + actCondition + ") AND (").
                append(tt3).append(" != 0) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);
        sql.append("GROUP BY ").append(tt1);
        sql.append(" ORDER BY ").append(tt4).append(sortRev ? " DESC;" : ";");

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            // The numeric code is cast to char; for example, 65 gives the title "A".
            String tmp = String.valueOf((char) cursor.getLong(0));
            e.title = tmp;
            e.fullPath = tmp;
            e.titleLow = tmp;
            e.fileSize = cursor.getLong(1);

            y.add(e);

            // fileSize is a long, and the compound += narrows the running sum back to int.
            result += e.fileSize;
        }
        cursor.close();

        return result;
    }

    /**
     * Checks whether any row matching the filters has authorfirst equal to 42. If one does, it
     * adds one type 0 item whose title is (char) 42 and whose fileSize is 1; the query is LIMIT 1,
     * so the result is 0 or 1. Search strings at levels 0 and 1 are matched against authorupper.
     */
    public int getLevel1WithotAuthor(LibraryStateSimple state, ArrayList<FileListItem> y) {

        int cntadd = 0;
        int result = 0;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        cntadd = countArgs(state, lang, ext,addon, false);

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;

        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        parArI = addSearchArgs(parAr, state, parArI, false);

        String seSearchCondition = null;


        if (state.arrSearchStr[0] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[1] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";

        sql.setLength(0);
        sql.append("SELECT 42, 1 FROM books WHERE (" + actCondition + ") AND (authorfirst = 42) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);
        sql.append(" LIMIT 1;");

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            String tmp = String.valueOf((char) cursor.getLong(0));
            e.title = tmp;
            e.fullPath = tmp;
            e.titleLow = tmp;
            e.fileSize = cursor.getLong(1);

            y.add(e);

            result += e.fileSize;
        }
        cursor.close();

        return result;
    }


    /**
     * Adds per-genre counts into existing list items rather than creating items. Item 0 is
     * skipped; items 1 to size-1 carry a genre mask in lastReadTime. One query groups rows with a
     * nonzero titleid by ganresform, and each group's row count is added to every item whose mask
     * shares a bit with the group value. Example: a group with ganresform 6 and 10 rows adds 10 to
     * an item with mask 2 and nothing to one with mask 8. Genre filters and search strings are not
     * applied.
     */
    public boolean getLevel1Ganre(LibraryStateSimple state, ArrayList<FileListItem> y) {
        int cntadd = 0;

        String lang = state.libraryLang;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        if (ext != null) cntadd++;
        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        String[] parAr = new String[cntadd];
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);


        // With one item or none there are no genre items, and the query is skipped.
        int tempTT = y.size()-1;
        if (tempTT > 0) {
            sql.setLength(0);
            sql.append("SELECT ganresform, count(*) FROM books WHERE (" + actCondition + ") AND (titleid != 0) ");
            if (scanCo != null) sql.append(scanCo);
            if (dateCo != null) sql.append(dateCo);
            if (extCo != null) sql.append(extCo);
            if (langCo != null) sql.append(langCo);
            if (addonCo != null) sql.append(addonCo);
            sql.append(" group by ganresform;");

            Cursor cursor = database.rawQuery(sql.toString(), parAr);

            // lastReadTime of each item holds its genre mask here
            while (cursor.moveToNext()) {
                // fileSize is increased with +=, so the values the items held before the call
                // carry into the result. Counts are rows, not distinct files.
                for (int i = 1; i <= tempTT; i++)
                    y.get(i).fileSize += cursor.getLong(1) * ((cursor.getLong(0) & y.get(i).lastReadTime) != 0L ? 1 : 0);
            }
            cursor.close();
        }

        return true;
    }


    /**
     * Lists each lang value with its count of distinct files, in ascending order, under every
     * filter except lang. Search strings are not used.
     */
    public boolean Level1Lang(LibraryStateSimple state, ArrayList<FileListItem> y) {
        int cntadd = 0;

        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        // Only ext and addon are bound; lang is left out of this query.
        if (ext != null) cntadd++;
        if (addon != null) cntadd++;

        String[] parAr = new String[cntadd];
        int parArI = 0;

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);
        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        sql.setLength(0);
        sql.append("SELECT lang, count(distinct(fileid)) FROM books WHERE (" + actCondition + ") ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);

        sql.append("GROUP BY lang");
        sql.append(" ORDER BY lang ASC;");

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            String tmp = cursor.getString(0);
            e.title = tmp;
            e.fullPath = tmp;
            e.titleLow = tmp;
            e.fileSize = cursor.getLong(1);

            y.add(e);
        }
        cursor.close();

        return true;
    }



    /**
     * Lists each scandt value, newest first, with its count of distinct files, under every filter
     * except the scan date. The value is read as a string for the title and path.
     */
    public boolean Level1ScanDate(LibraryStateSimple state, ArrayList<FileListItem> y) {
        int cntadd = 0;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        if (ext != null) cntadd++;
        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        String[] parAr = new String[cntadd];
        int parArI = 0;

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        String dateCo = dateCondition(fileDate);
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        sql.setLength(0);
        sql.append("SELECT scandt, count(distinct(fileid)) FROM books WHERE (" + actCondition + ") ");
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);

        sql.append("GROUP BY scandt");
        sql.append(" ORDER BY scandt DESC;");

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            String tmp = cursor.getString(0);
            e.title = tmp;
            e.fullPath = tmp;
            e.titleLow = tmp;
            e.fileSize = cursor.getLong(1);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists the files of one author (viewgoto_author mode) or one series (any other mode), chosen
     * by exact upper-cased name from arrSelectStr[level - 1], so state.level must be at least 1.
     * The search string of the current level, if any, is matched against the title or the addon
     * text. Only actCondition applies, not the library filters. Series lists order by series
     * number first.
     */
    public boolean getAuthorSeriesFilesForGoto(LibraryStateSimple state, ArrayList<FileListItem> y) {
        String[] parAr = new String[state.arrSearchStr[state.level] != null ? 3 : 1];
        parAr[0] = state.arrSelectStr[state.level - 1];
        if (state.arrSearchStr[state.level] != null) {
            parAr[1] = "%" + AlUnicode.toUpper(state.arrSearchStr[state.level]) + "%";
            parAr[2] = "%" + AlUnicode.toUpper(state.arrSearchStr[state.level]) + "%";
        }

        sql.setLength(0);
        sql.append("SELECT filename, title, filesz, filedt, seriesnum, ganresform, lang, fileid FROM books WHERE (" + actCondition + ") ");
        if (state.mode == LibraryStateSimple.LibraryMode.viewgoto_author)
            sql.append(" AND (authorupper = ?) ");
        else
            sql.append(" AND (seriesupper = ?) ");
        if (state.arrSearchStr[state.level] != null)
            sql.append(" AND ((titleupper LIKE ?) OR (addonupper LIKE ?)) ");

        if (state.mode == LibraryStateSimple.LibraryMode.viewgoto_author) {
            if (mainApp.pref.options.libraryCyrillicFirst)
                sql.append(" GROUP BY fileid HAVING MIN(rowid) ORDER BY titlesort, titleupper;");
            else
                sql.append(" GROUP BY fileid HAVING MIN(rowid) ORDER BY titlesort & " + sortMask + ", titleupper;");
        } else if (mainApp.pref.options.libraryCyrillicFirst) {
            sql.append(" GROUP BY fileid HAVING MIN(rowid) ORDER BY seriesnum, titlesort, titleupper; ");
        } else {
            sql.append(" GROUP BY fileid HAVING MIN(rowid) ORDER BY seriesnum, titlesort & " + sortMask + ", titleupper; ");
        }

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 2;
            e.fullPath = cursor.getString(0);
            e.titleLow = e.title = cursor.getString(1);
            e.fileSize = cursor.getLong(2);
            e.fileTime = cursor.getLong(3);

            // seriesNum is "#" plus one decimal without a trailing comma, for example "#4.0", or
            // "#- " when the number is negative.
            float tt = cursor.getFloat(4);
            if (tt >= 0)
                e.seriesNum = "#" + String.format(Locale.US, "%.1f", tt);
            else
                e.seriesNum = "#- ";
            e.ganres = cursor.getLong(5);
            e.lang = cursor.getString(6);
            e.fileId = cursor.getLong(7);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists the distinct authors of one file, leaving out rows whose authorfirst is 42. fileSize
     * is set to 1 here, 2 in getSeriesForGoto and 3 in getFolderForGoto, so the three kinds can be
     * told apart in one list.
     */
    public boolean getAuthorsForGoto(LibraryStateSimple state, ArrayList<FileListItem> y) {

        // The selected value of the previous level, or of level 0 when state.level is 0, is bound
        // to fileid = ?.
        String[] parAr = {state.arrSelectStr[state.level - 1 >= 0 ? state.level - 1 : 0]};

        Cursor cursor;

        sql.setLength(0);
        sql.append("SELECT authorupper, author FROM books ");
        sql.append("WHERE (" + actCondition + ") AND (authorfirst != 42) AND (fileid = ?) ");
        sql.append(mainApp.pref.options.libraryCyrillicFirst ?
                        " GROUP BY authorupper ORDER BY authorsort, authorupper;" :
                        " GROUP BY authorupper ORDER BY (authorsort & " + sortMask + "), authorupper;"
        );

        cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            e.fullPath = cursor.getString(0);
            e.title = cursor.getString(1);
            e.titleLow = e.title;
            e.fileSize = 1;
            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Same as getAuthorsForGoto for series: distinct series of one file, leaving out rows whose
     * seriesfirst is 42, each item with fileSize 2.
     */
    public boolean getSeriesForGoto(LibraryStateSimple state, ArrayList<FileListItem> y) {

        String[] parAr = {state.arrSelectStr[state.level - 1 >= 0 ? state.level - 1 : 0]};

        Cursor cursor;

        sql.setLength(0);
        sql.append("SELECT seriesupper, series FROM books ");
        sql.append("WHERE (" + actCondition + ") AND (seriesfirst != 42) AND (fileid = ?) ");
        sql.append(mainApp.pref.options.libraryCyrillicFirst ?
                        " GROUP BY seriesupper ORDER BY seriessort, seriesupper;" :
                        " GROUP BY seriesupper ORDER BY (seriessort & " + sortMask + "), seriesupper;"
        );

        cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            e.fullPath = cursor.getString(0);
            e.title = cursor.getString(1);
            e.titleLow = e.title;
            e.fileSize = 2;
            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Returns the param6 folder of the selected file as one type 0 item with fileSize 3; GROUP BY
     * fileid gives one row for the single fileid.
     */
    public boolean getFolderForGoto(LibraryStateSimple state, ArrayList<FileListItem> y) {

        String[] parAr = {state.arrSelectStr[state.level - 1 >= 0 ? state.level - 1 : 0]};
        Cursor cursor;

        sql.setLength(0);
        sql.append("SELECT param6 FROM books WHERE (" + actCondition + ") AND (fileid = ?) GROUP BY fileid; ");

        cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            e.fullPath = cursor.getString(0);
            e.title = cursor.getString(0);
            e.titleLow = e.title;
            e.fileSize = 3;
            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists up to 16384 files in exactly the folder state.gotoFolder, optionally narrowed by the
     * current level's search string over title, author, series and filename, and sorted like
     * getFolderList. The state's library filters are not applied. Returns false.
     */
    public boolean getGotoFolderList(LibraryStateSimple state, ArrayList<FileListItem> y) {

        int cntadd;

        Cursor cursor;

        cntadd = 1;

        if (state.arrSearchStr[state.level] != null) cntadd += 4;

        String[] parAr = new String[cntadd];
        int parArI = 0;

        parAr[parArI++] = state.gotoFolder;

        if (state.arrSearchStr[state.level] != null) {
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[state.level]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[state.level]) + "%";
            parAr[parArI++] = "%" + AlUnicode.toUpper(state.arrSearchStr[state.level]) + "%";
            // The fourth value is wrapped in % but not passed through AlUnicode.toUpper; it is
            // compared with filename, not with an upper-cased column.
            parAr[parArI++] = "%" + state.arrSearchStr[state.level] + "%";
        }

        int sort = state.getCurrentSort();
        boolean sortRev = state.getCurrentSortRev();

        sql.setLength(0);
        sql.append("SELECT filename, title, filesz, filedt, ganresform, lang, fileid, ");

        if (sort == 0) {
            sql.append("author ");
        }
        else
        if (sort == 2) {
            sql.append("author, ");
            if (sortRev) {
                sql.append("(CASE authorsort WHEN 0 THEN -2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE seriessort WHEN 0 THEN -2000000 ELSE seriessort END) AS s2, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE authorsort WHEN 0 THEN 2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE seriessort WHEN 0 THEN 2000000 ELSE seriessort END) AS s2, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 3) {
            sql.append("series, seriesnum, ");
            if (sortRev) {
                sql.append("(CASE seriessort WHEN 0 THEN -2000000 ELSE seriessort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE seriessort WHEN 0 THEN 2000000 ELSE seriessort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 6) {
            sql.append("filedt, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 5) {
            sql.append("scandt, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else {
            sql.append("author, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        }

        sql.append(" FROM books ");
        sql.append("WHERE (" + actCondition + ") AND (param6 = ?) ");
        // The four search values were written in title, author, series, filename order, the same
        // order as these LIKE marks.
        if (state.arrSearchStr[state.level] != null) sql.append(" AND ((titleupper LIKE ?) OR (authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (filename LIKE ?)) ");
        sql.append(" GROUP BY fileid HAVING MIN(rowid) ");

        sql.append("ORDER BY ");

        if (sort == 0) {
            if (sortRev)
                sql.append("filename DESC ");
            else
                sql.append("filename ");
        } else if ((sort == 2)) {
            if (mainApp.pref.options.libraryCyrillicFirst)
                if (sortRev) {
                    sql.append("s0 DESC, authorupper DESC, s2 DESC, seriesupper DESC, s1 DESC, titleupper DESC, filedt ");
                }
                else {
                    sql.append("s0, authorupper, s2, seriesupper, s1, titleupper, filedt ");
                }
            else
            if (sortRev) {
                sql.append("(s0 & " + sortMask + ") DESC, authorupper DESC, ");
                sql.append("(s2 & " + sortMask + ") DESC, seriesupper DESC, ");
                sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
            }
            else {
                sql.append("s0 & " + sortMask + ", authorupper, ");
                sql.append("s2 & " + sortMask + ", seriesupper, ");
                sql.append("s1 & " + sortMask + ", titleupper, filedt ");
            }
        }
        else
            if (sort == 3) {
                if (mainApp.pref.options.libraryCyrillicFirst)
                    if (sortRev) {
                        sql.append("s0 DESC, seriesupper DESC, seriesnum DESC, s1 DESC, titleupper DESC, filedt ");
                    } else {
                        sql.append("s0, seriesupper, seriesnum, s1, titleupper, filedt ");
                    }
                else
                if (sortRev) {
                    sql.append("(s0 & " + sortMask + ") DESC, seriesupper DESC, seriesnum DESC, ");
                    sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
                }
                else {
                    sql.append("s0 & " + sortMask + ", seriesupper, seriesnum, ");
                    sql.append("s1 & " + sortMask + ", titleupper, filedt ");
                }
            } else
                if (sort == 6) {
                    if (sortRev) {
                        sql.append("filedt DESC, rowid DESC ");
                    } else {
                        sql.append("filedt, rowid ");
                    }
                } else if (sort == 5) {
                    if (sortRev) {
                        sql.append("rowid DESC ");
                    } else {
                        sql.append("rowid ");
                    }
                }
                else {
                    if (mainApp.pref.options.libraryCyrillicFirst)
                        if (sortRev) {
                            sql.append("s1 DESC, titleupper DESC, filedt ");
                        } else {
                            sql.append("s1, titleupper, filedt ");
                        }
                    else
                    if (sortRev) {
                        sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt ");
                    } else {
                        sql.append("s1 & " + sortMask + ", titleupper, filedt ");
                    }
                }

        sql.append("LIMIT 16384;");

        cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 2;
            e.fullPath = cursor.getString(0);
            e.title = cursor.getString(1);
            e.descriptUp = cursor.getString(7);
            e.titleLow = AlUnicode.toLower(e.title);

            e.fileSize = cursor.getLong(2);
            e.fileTime = cursor.getLong(3);
            e.ganres = cursor.getLong(4);
            e.lang = cursor.getString(5);
            e.fileId = cursor.getLong(6);
            // The dates here are formatted with getYYMMDDByLong, where getFolderList uses
            // getYYYYMMDDByLong.
            if (sort != 0) {
                if (sort == 3) {
                    float tt = cursor.getFloat(8);
                    if (tt >= 0) {
                        e.seriesNum = "#" + String.format(Locale.US, "%.1f, ", tt);
                    } else
                        e.seriesNum = "#X, ";
                    e.sortedValue = e.seriesNum + cursor.getString(7);
                } else
                if ((sort == 5) || (sort == 6))
                    e.sortedValue = mainApp.device.getYYMMDDByLong(cursor.getLong(7));
                else
                    e.sortedValue = cursor.getString(7);
            }
            y.add(e);
        }
        cursor.close();

        return false;
    }

    /**
     * Lists authors (upper-cased name as path, display name as title) with their count of distinct
     * file names, optionally limited to one first letter. firstLetter '\0' takes all letters and
     * also rows with authorfirst 42. '*' keeps rows whose authorfirst equals its code without
     * needing a nonzero authorid. Any other letter needs both a nonzero authorid and a matching
     * authorfirst. Search strings at levels 0 to 2 are matched against authorupper.
     */
    public boolean getLevel2AuthorDir(LibraryStateSimple state, ArrayList<FileListItem> y) {

        int cntadd = 0;

        boolean isAll = (state.firstLetter == '\0');
        // This boolean holds the reverse-order flag, not a sort code.
        boolean sort = state.getCurrentSortRev();
        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        cntadd = countArgs(state, lang, ext,addon, false) + (isAll ? 0 : 1);

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        // The letter is bound as the decimal text of its char code, so 'A' becomes "65". It takes
        // the first slot because its ? is the first one in the WHERE clause.
        if (!isAll) parAr[parArI++] = Long.toString((long) state.firstLetter);

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String seSearchCondition = null;

        parArI = addSearchArgs(parAr, state, parArI, false);


        if (state.arrSearchStr[0] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[1] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[2] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";

        sql.setLength(0);
        sql.append("SELECT authorupper, count(distinct(filename)), author FROM books WHERE (" + actCondition + ") AND ");
        if (isAll) {
            sql.append("((authorid != 0) OR (authorfirst = 42))");
        } else {
            if (state.firstLetter == '*')
                sql.append(" (authorfirst = ?) ");
            else
                sql.append(" (authorid != 0) AND (authorfirst = ?) ");
        }
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);
        if (mainApp.pref.options.libraryCyrillicFirst)
            if (sort) {
                sql.append("GROUP BY authorupper ORDER BY authorsort DESC, authorupper DESC;");
            } else {
                sql.append("GROUP BY authorupper ORDER BY authorsort, authorupper;");
            }
        else
        if (sort) {
            sql.append("GROUP BY authorupper ORDER BY (authorsort & " + sortMask + ") DESC, authorupper DESC;");
        } else {
            sql.append("GROUP BY authorupper ORDER BY authorsort & " + sortMask + ", authorupper;");
        }

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            e.fullPath = cursor.getString(0);
            e.title = e.titleLow = cursor.getString(2);
            e.fileSize = cursor.getInt(1);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists series with their count of distinct file names, requiring a nonzero seriesid and,
     * unless firstLetter is '\0', a matching seriesfirst. Search strings at levels 0 to 2 are
     * matched against seriesupper. In the masked reversed order only the key is descending;
     * seriesupper stays ascending.
     */
    public boolean getLevel2SeriesDir(LibraryStateSimple state, ArrayList<FileListItem> y) {

        int cntadd = 0;

        boolean isAll = (state.firstLetter == '\0');
        boolean sort = state.getCurrentSortRev();
        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        cntadd = countArgs(state, lang, ext,addon, false) + (isAll ? 0 : 1);

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        if (!isAll) parAr[parArI++] = Long.toString((long) state.firstLetter);

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String seSearchCondition = null;

        parArI = addSearchArgs(parAr, state, parArI, false);


        if (state.arrSearchStr[0] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (seriesupper LIKE ? ) ";
        if (state.arrSearchStr[1] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (seriesupper LIKE ? ) ";
        if (state.arrSearchStr[2] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (seriesupper LIKE ? ) ";

        sql.setLength(0);
        sql.append("SELECT seriesupper, count(distinct(filename)), series FROM books WHERE (" + actCondition + ") AND (seriesid != 0) ");
        if (!isAll) sql.append(" AND (seriesfirst = ?) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);
        if (mainApp.pref.options.libraryCyrillicFirst)
            if (sort) {
                sql.append("GROUP BY seriesupper ORDER BY seriessort DESC, seriesupper DESC;");
            } else {
                sql.append("GROUP BY seriesupper ORDER BY seriessort, seriesupper;");
            }
        else
        if (sort) {
            sql.append("GROUP BY seriesupper ORDER BY (seriessort & " + sortMask + ") DESC, seriesupper;");
        } else {
            sql.append("GROUP BY seriesupper ORDER BY seriessort & " + sortMask + ", seriesupper;");
        }

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            e.fullPath = cursor.getString(0);
            e.title = e.titleLow = cursor.getString(2);
            e.fileSize = cursor.getInt(1);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists the files whose titlefirst matches the chosen letter (any letter for '\0'), one per
     * fileid, with search strings at levels 0 to 2 applied to titleupper. Column 8 is author,
     * series or scandt depending on the sort, with seriesnum at 9 for sort 3; sort 6 takes the
     * default title order. No row limit is applied.
     */
    public boolean getLevel2TitleFiles(LibraryStateSimple state, ArrayList<FileListItem> y) {

        boolean isAll = (state.firstLetter == '\0');
        int sort = state.getCurrentSort();
        boolean sortRev = state.getCurrentSortRev();
        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        int cntadd = countArgs(state, lang, ext,addon, false) + (isAll ? 0 : 1);

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        if (!isAll) parAr[parArI++] = Long.toString((long) state.firstLetter);

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String seSearchCondition = null;

        parArI = addSearchArgs(parAr, state, parArI, false);


        if (state.arrSearchStr[0] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (titleupper LIKE ? ) ";
        if (state.arrSearchStr[1] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (titleupper LIKE ? ) ";
        if (state.arrSearchStr[2] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (titleupper LIKE ? ) ";

        sql.setLength(0);
        sql.append("SELECT filename, title, filesz, filedt, 0, ganresform, lang, fileid, ");

        if (sort == 2) {
            sql.append("author, ");
            if (sortRev) {
                sql.append("(CASE authorsort WHEN 0 THEN -2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE authorsort WHEN 0 THEN 2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 3) {
            sql.append("series, seriesnum, ");
            if (sortRev) {
                sql.append("(CASE seriessort WHEN 0 THEN -2000000 ELSE seriessort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            }
            else {
                sql.append("(CASE seriessort WHEN 0 THEN 2000000 ELSE seriessort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else if (sort == 5) {
            // Sort 5 adds scandt as column 8 and orders by it before the title keys, in the same
            // direction as sortRev.
            sql.append("scandt, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            } else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else {
            sql.append("author, ");
            if (sortRev) {
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            } else {
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        }

        sql.append(" FROM books ");
        sql.append("WHERE (" + actCondition + ") ");
        if (!isAll) sql.append(" AND (titlefirst = ?) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (seSearchCondition != null) sql.append(seSearchCondition);

        sql.append("GROUP BY fileid HAVING MIN(rowid) ");
        sql.append("ORDER BY ");

        if (sort == 2) {
            if (mainApp.pref.options.libraryCyrillicFirst)
                if (sortRev) {
                    sql.append("s0 DESC, authorupper DESC, s1 DESC, titleupper DESC, filedt;");
                } else {
                    sql.append("s0, authorupper, s1, titleupper, filedt;");
                }
            else
            if (sortRev) {
                sql.append("(s0 & " + sortMask + ") DESC, authorupper DESC, ");
                sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt;");
            }
            else {
                sql.append("s0 & " + sortMask + ", authorupper, ");
                sql.append("s1 & " + sortMask + ", titleupper, filedt;");
            }
        }
        else
            if (sort == 3) {
                if (mainApp.pref.options.libraryCyrillicFirst)
                    if (sortRev) {
                        sql.append("s0 DESC, seriesupper DESC, seriesnum DESC, s1 DESC, titleupper DESC, filedt;");
                    } else {
                        sql.append("s0, seriesupper, seriesnum, s1, titleupper, filedt;");
                    }
                else
                if (sortRev) {
                    sql.append("(s0 & " + sortMask + ") DESC, seriesupper DESC, seriesnum DESC, ");
                    sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt;");
                }
                else {
                    sql.append("s0 & " + sortMask + ", seriesupper, seriesnum, ");
                    sql.append("s1 & " + sortMask + ", titleupper, filedt;");
                }
            } else
                if (sort == 5) {
                    if (sortRev) {
                        sql.append("scandt DESC, ");
                        sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt;");
                    } else {
                        sql.append("scandt, ");
                        sql.append("s1 & " + sortMask + ", titleupper, filedt;");
                    }
                }
                else {
                    if (mainApp.pref.options.libraryCyrillicFirst)
                        if (sortRev) {
                            sql.append("s1 DESC, titleupper DESC, filedt;");
                        } else {
                            sql.append("s1, titleupper, filedt;");
                        }
                    else
                    if (sortRev) {
                        sql.append("(s1 & " + sortMask + ") DESC, titleupper DESC, filedt;");
                    } else {
                        sql.append("s1 & " + sortMask + ", titleupper, filedt;");
                    }
                }

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 2;
            e.fullPath = cursor.getString(0);
            e.title = e.titleLow = cursor.getString(1);
            e.fileSize = cursor.getLong(2);
            e.fileTime = cursor.getLong(3);
            e.ganres = cursor.getLong(5);
            e.lang = cursor.getString(6);
            e.fileId = cursor.getLong(7);

            if (sort == 3) {
                float tt = cursor.getFloat(9);
                if (tt >= 0)
                    e.seriesNum = "#" + String.format(Locale.US, "%.1f, ", tt);
                else
                    e.seriesNum = "#X, ";
                e.sortedValue = e.seriesNum + cursor.getString(8);
            } else
            if (sort == 5)
                e.sortedValue = mainApp.device.getYYMMDDByLong(cursor.getLong(8));
            else
                e.sortedValue = cursor.getString(8);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists the files of the author or series chosen at level 2 (arrSelectStr[2], matched exactly
     * on the upper-cased name), within the chosen first letter unless it is '\0'. Search strings
     * at levels 0 to 2 apply to the name column and the level 3 string to titleupper. The ORDER BY
     * text is picked up front in sdf from the sort code, the direction and libraryCyrillicFirst.
     */
    public boolean getLevel3AuthorOrSeriesFiles(LibraryStateSimple state, ArrayList<FileListItem> y) {

        boolean isAll = state.firstLetter == '\0';
        int sort = state.getCurrentSort();
        boolean sortRev = state.getCurrentSortRev();

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        // One slot for the selected name, plus one for the letter when a letter is chosen; the
        // array is never null because cntadd is at least 1.
        int cntadd = countArgs(state, lang, ext, addon, false) + (isAll ? 1 : 2);

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        if (!isAll) parAr[parArI++] = Long.toString((long) state.firstLetter);

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);

        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);

        String seSearchCondition = null;

        String tt1 = null;
        String tt2 = null;

        // The selected name comes after ext, lang and addon because selectCondition is appended
        // after their fragments, and before the search values, whose fragment follows it.
        parAr[parArI++] = state.arrSelectStr[2];
        parArI = addSearchArgs(parAr, state, parArI, false);

        switch (state.mode) {
            case authors:
                tt1 = "authorfirst";
                tt2 = "authorupper";
                break;
            case series:
                tt1 = "seriesfirst";
                tt2 = "seriesupper";
                break;
        }

        // For sort 5 both directions keep scandt descending, and sortRev changes only the title
        // keys. In the masked reversed forms, titleupper stays ascending. Sort 2 orders by
        // titlesort directly rather than by the s1 alias.
        String sdf = sort == 2 ?
                sortRev ?
                mainApp.pref.options.libraryCyrillicFirst ?
                        "s0 DESC, titlesort DESC, titleupper DESC, filedt" :
                        "s0 DESC, (titlesort & " + sortMask + ") DESC, titleupper, filedt" :
                mainApp.pref.options.libraryCyrillicFirst ?
                        "s0, titlesort, titleupper, filedt" :
                        "s0, titlesort & " + sortMask + ", titleupper, filedt" :
                sort == 3 ?
                        sortRev ?
                                mainApp.pref.options.libraryCyrillicFirst ?
                                        "s0 DESC, seriesupper DESC, seriesnum DESC, s1 DESC, titleupper DESC, filedt" :
                                        "s0 DESC, seriesupper DESC, seriesnum DESC, (s1 & " + sortMask + ") DESC, titleupper, filedt" :
                                mainApp.pref.options.libraryCyrillicFirst ?
                                        "s0, seriesupper, seriesnum, s1, titleupper, filedt" :
                                        "s0, seriesupper, seriesnum, s1 & " + sortMask + ", titleupper, filedt" :
                        sort == 5 ?
                                sortRev ?
                                        mainApp.pref.options.libraryCyrillicFirst ?
                                                "scandt DESC, s1 DESC, titleupper DESC, filedt" :
                                                "scandt DESC, (s1 & " + sortMask + ") DESC, titleupper, filedt" :
                                        mainApp.pref.options.libraryCyrillicFirst ?
                                                "scandt DESC, s1, titleupper, filedt" :
                                                "scandt DESC, s1 & " + sortMask + ", titleupper, filedt" :
                                sortRev ?
                                        mainApp.pref.options.libraryCyrillicFirst ?
                                                "s1 DESC, titleupper DESC, filedt" :
                                                "(s1 & " + sortMask + ") DESC, titleupper, filedt" :
                                        mainApp.pref.options.libraryCyrillicFirst ?
                                                "s1, titleupper, filedt" :
                                                "s1 & " + sortMask + ", titleupper, filedt";


        String selectCondition = " AND (" + tt2 + " = ? ) ";
        if (state.arrSearchStr[0] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (" + tt2 + " LIKE ? ) ";
        if (state.arrSearchStr[1] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (" + tt2 + " LIKE ? ) ";
        if (state.arrSearchStr[2] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (" + tt2 + " LIKE ? ) ";
        if (state.arrSearchStr[3] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (titleupper LIKE ? ) ";

        sql.setLength(0);
        sql.append("SELECT filename, title, filesz, filedt, seriesnum, ganresform, lang, fileid,");
        if (sort == 2) {
            sql.append(" author, ");
            if (sortRev) {
                sql.append("(CASE authorsort WHEN 0 THEN -2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
            } else {
                sql.append("(CASE authorsort WHEN 0 THEN 2000000 ELSE authorsort END) AS s0, ");
                sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        } else {
            if (sort == 3) {
                sql.append(" series, seriesnum, ");
                if (sortRev) {
                    sql.append("(CASE seriessort WHEN 0 THEN -2000000 ELSE seriessort END) AS s0, ");
                    sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
                } else {
                    sql.append("(CASE seriessort WHEN 0 THEN 2000000 ELSE seriessort END) AS s0, ");
                    sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
                }
            }
            else {
                if (sort == 5)
                    sql.append(" scandt, ");
                else
                    sql.append(" author, ");

                if (sortRev)
                    sql.append("(CASE titlesort WHEN 0 THEN -2000000 ELSE titlesort END) AS s1");
                else
                    sql.append("(CASE titlesort WHEN 0 THEN 2000000 ELSE titlesort END) AS s1");
            }
        }
        sql.append(" FROM books  WHERE (" + actCondition + ") ");
        if (!isAll) sql.append("AND (").append(tt1).append(" = ?) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        sql.append(selectCondition);
        if (seSearchCondition != null) sql.append(seSearchCondition);
        sql.append("GROUP BY fileid HAVING MIN(rowid) ORDER BY ").append(sdf).append(';');

        Cursor cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 2;
            e.fullPath = cursor.getString(0);
            e.title = e.titleLow = cursor.getString(1);
            e.fileSize = cursor.getLong(2);
            e.fileTime = cursor.getLong(3);

            // Column 4 is seriesnum: 1.5 shows as "#1.5", and a negative value as "#x ".
            float tt = cursor.getFloat(4);
            if (tt >= 0)
                e.seriesNum = "#" + String.format(Locale.US, "%.1f", tt);
            else
                e.seriesNum = "#x ";

            e.ganres = cursor.getLong(5);
            e.lang = cursor.getString(6);
            e.fileId = cursor.getLong(7);

            // With sort 3, sortedValue is set only in authors mode; in series mode it stays unset.
            if (sort == 3) {
                if (state.mode == LibraryStateSimple.LibraryMode.authors)
                    e.sortedValue = e.seriesNum + ", " + cursor.getString(8);
            }
            else
            if (sort == 5)
                e.sortedValue = mainApp.device.getYYMMDDByLong(cursor.getLong(8));
            else
                e.sortedValue = cursor.getString(8);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists the series of the author chosen at level 2, with counts of distinct file names,
     * ordered by series key and then name; the sort direction is not read. With doall false, rows
     * whose seriesfirst is 42 are dropped. The first-letter filter and the search strings of
     * levels 0 to 4 apply; levels 3 and 4 are matched against seriesupper.
     */
    public boolean getLevel4AuthorDirs(LibraryStateSimple state, ArrayList<FileListItem> y, boolean doall) {

        int cntadd;

        Cursor cursor;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        boolean isAllFirst = state.firstLetter == '\0';
        cntadd = countArgs(state, lang, ext,addon, false) + (isAllFirst ? 1 : 2);

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        if (!isAllFirst) parAr[parArI++] = Long.toString((long) state.firstLetter);

        String scanCo = scanDateCondition(scanDate);
        String dateCo = dateCondition(fileDate);
        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String seSearchCondition = null;

        // The author name follows the filter values because its authorupper test is appended after
        // their fragments and before the search fragment.
        parAr[parArI++] = state.arrSelectStr[2];
        parArI = addSearchArgs(parAr, state, parArI, false);

        if (state.arrSearchStr[0] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[1] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[2] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[3] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (seriesupper LIKE ? ) ";
        if (state.arrSearchStr[4] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (seriesupper LIKE ? ) ";

        sql.setLength(0);
        sql.append("SELECT seriesupper, count(distinct(filename)), series FROM books  WHERE (" + actCondition + ") ");
        if (!doall) sql.append(" AND (seriesfirst != 42) ");
        if (!isAllFirst) sql.append(" AND (authorfirst = ?) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        sql.append(" AND (authorupper = ? ) ");
        if (seSearchCondition != null) sql.append(seSearchCondition);
        if (mainApp.pref.options.libraryCyrillicFirst)
            sql.append("GROUP BY seriesupper ORDER BY seriessort, seriesupper;");
        else
            sql.append("GROUP BY seriesupper ORDER BY seriessort & " + sortMask + ", seriesupper;");

        cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 0;
            e.fullPath = cursor.getString(0);
            e.title = e.titleLow = cursor.getString(2);
            e.fileSize = cursor.getInt(1);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Lists the files for the author at arrSelectStr[2] and the series at arrSelectStr[4], ordered
     * by series number, title key, title and file date. The level 5 search is matched against
     * titleupper, and levels 0 to 4 against the author and series columns.
     */
    public boolean getLevel5AuthorFilesBySeries(LibraryStateSimple state, ArrayList<FileListItem> y) {

        int cntadd;
        Cursor cursor;

        String lang = state.libraryLang;
        long GanrePlus = state.libraryGanrePlus;
        long GanreMinus = state.libraryGanreMinus;
        long scanDate = state.libraryDateScan;
        long fileDate = state.libraryFileDate;
        String ext = state.libraryFileExt;
        String addon = state.libraryAddon;

        boolean isAllFirst = state.firstLetter == '\0';
        cntadd = countArgs(state, lang, ext,addon, false) + (isAllFirst ? 2 : 3);

        String[] parAr = cntadd != 0 ? new String[cntadd] : null;
        int parArI = 0;

        if (!isAllFirst) parAr[parArI++] = Long.toString((long) state.firstLetter);

        String dateCo = dateCondition(fileDate);
        String scanCo = scanDateCondition(scanDate);
        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);
        if (addonCo != null) parArI++;
        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String seSearchCondition = null;

        // The two selected names are written after addon, matching their two ? marks, which come
        // after the filter fragments and before the search fragment.
        parAr[parArI++] = state.arrSelectStr[2];
        parAr[parArI++] = state.arrSelectStr[4];
        parArI = addSearchArgs(parAr, state, parArI, false);

        if (state.arrSearchStr[0] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[1] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[2] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (authorupper LIKE ? ) ";
        if (state.arrSearchStr[3] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (seriesupper LIKE ? ) ";
        if (state.arrSearchStr[4] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (seriesupper LIKE ? ) ";
        if (state.arrSearchStr[5] != null) seSearchCondition = (seSearchCondition == null ? "" : seSearchCondition) + " AND (titleupper LIKE ? ) ";

        sql.setLength(0);
        sql.append("SELECT filename, title, filesz, filedt, seriesnum, ganresform, lang, fileid FROM books  WHERE (" + actCondition + ") ");
        if (!isAllFirst) sql.append("AND (authorfirst = ?) ");
        if (scanCo != null) sql.append(scanCo);
        if (dateCo != null) sql.append(dateCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);
        if (ganreCo != null) sql.append(ganreCo);
        sql.append(" AND (authorupper = ?) AND (seriesupper = ?) ");
        if (seSearchCondition != null) sql.append(seSearchCondition);
        if (mainApp.pref.options.libraryCyrillicFirst)
            sql.append("GROUP BY fileid HAVING MIN(rowid) ORDER BY seriesnum, titlesort, titleupper, filedt;");
        else
            sql.append("GROUP BY fileid HAVING MIN(rowid) ORDER BY seriesnum, titlesort & " + sortMask + ", titleupper, filedt;");

        cursor = database.rawQuery(sql.toString(), parAr);

        while (cursor.moveToNext()) {
            FileListItem e = new FileListItem();
            e.type = 2;
            e.fullPath = cursor.getString(0);
            e.title = e.titleLow = cursor.getString(1);
            e.fileSize = cursor.getLong(2);
            e.fileTime = cursor.getLong(3);

            float tt = cursor.getFloat(4);
            // seriesNum shows one decimal without a comma, for example "#3.0", or "#- " when the
            // number is negative.
            if (tt >= 0)
                e.seriesNum = "#" + String.format(Locale.US, "%.1f", tt);
            else
                e.seriesNum = "#- ";
            e.ganres = cursor.getLong(5);
            e.lang = cursor.getString(6);
            e.fileId = cursor.getLong(7);

            y.add(e);
        }
        cursor.close();

        return true;
    }

    /**
     * Returns true only when an open handle was closed without an exception. The field is cleared
     * in either case, so isBaseCorrectOpen reports false afterwards and the next query needs a new
     * open().
     */
    public boolean close() {
        boolean res = false;
        try {
            if (database != null) {
                database.close();
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        database = null;
        return res;
    }

    /**
     * Picks actCondition from libraryHideDouble, then opens the file whose path
     * finit.getRealDatabaseName gives, read-write or read-only. A locked database is retried after
     * a 400 ms sleep, for 15 attempts in all, which is at most 15 * 400 = 6000 ms of sleeping. A
     * cannot-open error or any other exception returns false at once. With needCheck, a failed
     * integrity check returns false but leaves the handle in the field.
     */
    public boolean open(Context ctx, boolean needCheck, boolean writable) {
        int cnt = 0;

        // Set before the loop, so the filter is in place by the time a handle is stored.
        actCondition = mainApp.pref.options.libraryHideDouble ? "act = 1" : "act != 0";

        // retry while the database is locked
        while (cnt < 15) {
            cnt++;
            try {
                String DBName = finit.getRealDatabaseName(ctx, "locallibraryx1.db");
                database = SQLiteDatabase.openDatabase(DBName, null,
                        writable ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY);
                logTest("DB name is " + DBName);
                // The integrity check runs on every successful open when needCheck is set, before
                // the loop is left.
                if (needCheck && !database.isDatabaseIntegrityOk()) {
                    log("database corrupted!", true);
                    return false;
                }
                break;
            } catch (SQLiteCantOpenDatabaseException ex) {
                return false;
            } catch (SQLiteDatabaseLockedException ex) {
                ex.printStackTrace();

                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // Returns false when every attempt hit a lock and no handle was stored.
        return database != null;
    }

    public boolean isBaseCorrectOpen() {
        return (database != null);
    }

    /**
     * Returns true when no active row has a null param6, the column that the folder queries filter
     * on. LIMIT 1 lets the query stop at the first null. Here actCondition is not wrapped in
     * parentheses.
     */
    public boolean isFoldersAvailable() {
        boolean result;

        sql.setLength(0);
        sql.append("SELECT param6 FROM books WHERE " + actCondition + " and (param6 is null) LIMIT 1");

        Cursor cursor = database.rawQuery(sql.toString(), null);
        int tmp = cursor.getCount();
        cursor.close();

        result = (tmp == 0);

        return result;
    }

    /**
     * Makes one pass over rows with a nonzero titleid and computes the total row count plus six
     * counts of rows whose filedt is later than 7, 14, 31, 92, 183 and 365 days before
     * getResetTimeOfDay(true), the same windows as dateCondition codes 1 to 6. Rows are counted,
     * not distinct files. The returned value is 0; the results go into the list.
     */
    public long getFileDateBooksCount(ArrayList<FileListItem> y, String lang, long GanrePlus, long GanreMinus, long scanDate, String ext, String addon) {

        int cntadd = 0;

        long res = 0L;

        Cursor cursor;

        if (ext != null) cntadd++;
        if (lang != null) cntadd++;
        if (addon != null) cntadd++;

        String[] parAr = new String[cntadd];
        int parArI = 0;

        String ganreCo = ganreCondition(GanrePlus, GanreMinus);
        String scanCo = scanDateCondition(scanDate);
        String extCo = extCondition(parAr, ext, parArI);
        if (extCo != null) parArI++;
        String langCo = langCondition(parAr, lang, parArI);
        if (langCo != null) parArI++;
        String addonCo = addonCondition(parAr, addon, parArI);

        long cur = mainApp.device.getResetTimeOfDay(true);

        // Each bound is the day start minus a number of days times 86400000; for example, the
        // first is cur - 604800000.
        long[] da = new long[]{cur - 86400000 * 7L, cur - 86400000 * 14L, cur - 86400000 * 31L, cur - 86400000 * 92L,
                cur - 86400000 * 183L, cur - 86400000 * 365L};

        sql.setLength(0);
        sql.append("SELECT ");
        sql.append("sum(1),");
        sql.append("sum(CASE WHEN (" + da[0] + " < filedt) THEN 1 ELSE 0 END),");
        sql.append("sum(CASE WHEN (" + da[1] + " < filedt) THEN 1 ELSE 0 END),");
        sql.append("sum(CASE WHEN (" + da[2] + " < filedt) THEN 1 ELSE 0 END),");
        sql.append("sum(CASE WHEN (" + da[3] + " < filedt) THEN 1 ELSE 0 END),");
        sql.append("sum(CASE WHEN (" + da[4] + " < filedt) THEN 1 ELSE 0 END),");
        sql.append("sum(CASE WHEN (" + da[5] + " < filedt) THEN 1 ELSE 0 END) ");
        sql.append("FROM books WHERE (" + actCondition + ") AND (titleid != 0) ");
        if (scanCo != null) sql.append(scanCo);
        if (ganreCo != null) sql.append(ganreCo);
        if (extCo != null) sql.append(extCo);
        if (langCo != null) sql.append(langCo);
        if (addonCo != null) sql.append(addonCo);

        cursor = database.rawQuery(sql.toString(), parAr);

        // Column i is copied into y.get(i).fileSize for each item: column 0 is sum(1), the total,
        // and columns 1 to 6 follow the order of da. The list may hold at most seven items.
        if (cursor.moveToNext()) {
            for (int i = 0; i < y.size(); i++)
                y.get(i).fileSize = cursor.getInt(i);
        }

        cursor.close();

        return res;
    }
}
