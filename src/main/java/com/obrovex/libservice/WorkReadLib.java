/*
 * Builds and runs read-only SQL queries on the books table of the local library database, and uses
 * the results to fill browse lists and counters. Call open first: it picks the active-row filter
 * from preferences and opens WorkLibBase. Every query method then reads through getRDB, and close
 * releases the database. Each query method builds its WHERE clause in the shared query buffer from
 * optional scan-date, language, genre and LIKE search fragments. It fills a positional args array
 * in the same order as its placeholders and copies cursor rows into FileListItem entries or
 * counters. Because query and upperBuffer are shared fields, calls on one instance must not
 * overlap.
 */
package com.obrovex.libservice;

import android.content.Context;
import android.database.Cursor;

import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WorkReadLib {
    /**
     * Bitmask ANDed into every sort-key ORDER BY when libraryCyrillicFirst is off. It keeps only
     * the low 16 bits of the stored key, so a key of 70000 sorts as 4464.
     */
    private final String sortMask = "65535";

    /**
     * Reused SQL text buffer. Every query method clears it with setLength(0) before appending, so
     * its contents are valid only until the next call.
     */
    private final StringBuilder query;

    /**
     * Scratch buffer owned by normalizeSearch, which clears it at the start of each call.
     */
    private final StringBuilder upperBuffer;

    /**
     * Open database helper. It is null until open succeeds and again after close, so a query
     * method called outside that window fails at libraryDb.getRDB().
     */
    private WorkLibBase libraryDb = null;

    /**
     * Row filter placed in parentheses at the head of every WHERE clause. Only open assigns it,
     * from the libraryHideDouble preference.
     */
    private String actFilter;

    public WorkReadLib() {
        query = new StringBuilder();
        upperBuffer = new StringBuilder();
    }

    private void log(String value) {
        writeLog(value, false);
    }

    /**
     * Every message goes out under the readscanbase tag, and force is passed to MainLog.logMessage
     * unchanged.
     */
    private void writeLog(String value, boolean force) {
        MainLog.logMessage("readscanbase", value, force);
    }

    /**
     * Returns a ganresform bitmask test, or null when both masks are zero. ganreForm requires all
     * of its bits to be set and ganreNotForm requires none of its bits to be set. Example: with
     * ganreForm 5 and ganreNotForm 2, ganresform 13 passes (13&5=5 and 13&2=0), while 7 fails
     * (7&2=2). The masks are written into the SQL as numbers, so they never take an args slot.
     */
    private String buildGanreClause(long ganreForm, long ganreNotForm) {
        if ((ganreForm != 0) && (ganreNotForm != 0)) {
            return " AND ((ganresform & " + ganreForm + ") = " + ganreForm + ") " +
                " AND ((ganresform & " + ganreNotForm + ") = 0) ";
        }
        if (ganreForm != 0) {
            return " AND ((ganresform & " + ganreForm + ") = " + ganreForm + ") ";
        }
        if (ganreNotForm != 0) {
            return " AND ((ganresform & " + ganreNotForm + ") = 0) ";
        }

        return null;
    }

    /**
     * Writes libLang into args[index] and returns the matching placeholder fragment. It returns
     * null and writes nothing when args or libLang is null. Callers must therefore size args to
     * include the language slot beforehand, and advance their index only when a non-null clause
     * comes back.
     */
    private String buildLangClause(String[] args, String libLang, int index) {
        if ((args == null) || (libLang == null)) {
            return null;
        }
        args[index] = libLang;
        return " AND (lang = ?) ";
    }

    /**
     * Compares scandt for exact equality, so only books from that one scan remain. Zero means no
     * date filter and yields null.
     */
    private String buildScanDateClause(long scaneDate) {
        if (scaneDate != 0) {
            return " AND (scandt = " + scaneDate + ") ";
        }
        return null;
    }

    /**
     * Counts placeholders: one for the language, plus two for each non-null search string at
     * levels 0 through libState.level inclusive, since each search fragment has two LIKE
     * placeholders. Example: language set, level 2, strings at levels 0 and 2 gives 1 + 2 + 2 = 5.
     */
    private int countSearchArgs(LibraryStateOld libState, String libLang) {
        int res = libLang != null ? 1 : 0;
        for (int i = 0; i <= libState.level; i++) {
            if (libState.arrSearchStr[i] != null) {
                res += 2;
            }
        }
        return res;
    }

    /**
     * Writes each non-null search string from level 0 to libState.level as two identical %TEXT%
     * patterns, upper-cased by AlUnicode so they match the *upper columns. It returns the next
     * free index. Binding is positional, so the fragments in the SQL must appear in this same
     * level order. A null args returns fromIndex unchanged.
     */
    private int fillSearchArgs(String[] args, LibraryStateOld libState, int fromIndex) {
        int j = fromIndex;
        if (args == null) {
            return j;
        }
        for (int i = 0; i <= libState.level; i++) {
            if (libState.arrSearchStr[i] != null) {
                args[j++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[i]) + "%";
                args[j++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[i]) + "%";
            }
        }
        return j;
    }

    /**
     * Produces an upper-case search key. Letters, as judged by AlUnicode.isLetter, are
     * upper-cased, with ё and Ё folded to Е. Runs of spaces, no-break spaces, tabs, dots, commas
     * and equals signs collapse into one space. Other characters from code 32 up pass through, and
     * control characters below 32 are dropped. Example: "  ёлка,  Иван." becomes "ЕЛКА ИВАН".
     */
    private String normalizeSearch(String source) {
        upperBuffer.setLength(0);

        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            if (AlUnicode.isLetter(ch)) {
                if (ch == 'ё' || ch == 'Ё') {
                    upperBuffer.append('Е');
                } else {
                    upperBuffer.append(Character.toUpperCase(ch));
                }
            } else if (ch == ' ' || ch == '\u00A0' || ch == '\t' || ch == '.' || ch == ',' || ch == '=') {
                // A separator never starts the key, and a separator following a space is skipped,
                // so words are joined by at most one space.
                if (upperBuffer.length() > 0) {
                    if (upperBuffer.charAt(upperBuffer.length()-1) != ' ') {
                        upperBuffer.append(' ');
                    }
                }
            } else if (ch >= 32) {
                upperBuffer.append(ch);
            }
        }

        // The loop above leaves at most one trailing space, and only when the text ended with a
        // separator. That space is removed here.
        char endChar = (char) upperBuffer.length();
        if (endChar > 0 && upperBuffer.charAt(endChar - 1) == ' ') {
            upperBuffer.deleteCharAt(endChar - 1);
        }

        return upperBuffer.toString();
    }

    /**
     * Counts distinct non-zero titleid values under the active, scan-date, language and genre
     * filters. The count is the cursor's row count, read only after moveToNext finds a first row,
     * so an empty result returns 0.
     */
    public long getAllBooksCount(String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        long res = 0;

        String[] args = null;
        String langClause = null;

        // The language is the only bound value here, so args has exactly one slot or stays null.
        if (libLang != null) {
            args = new String[1];
            langClause = buildLangClause(args, libLang, 0);
        }
        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);
        String scaneClause = buildScanDateClause(scaneDate);

        query.setLength(0);
        // Fragments are appended in a fixed order: scan date, language, genre. Only the language
        // fragment has a placeholder, so this order does not affect binding.
        query.append("SELECT distinct titleid FROM books WHERE (" + actFilter + ") AND (titleid != 0) ");
        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);
        if (c.moveToNext()) {
            res = c.getCount();
        }
        c.close();

        return res;
    }

    /**
     * Fills the root counters. libState.cntBooks gets the number of distinct files. The fileSize
     * of data items 0, 1 and 2 gets the distinct author, series and title counts, so data must
     * already hold at least three items. The first query matches arrSearchStr[0] against all four
     * upper columns; the three later queries rebuild args and match it against one column plus
     * addonupper. Always returns true.
     */
    public boolean getLevel0Counters1(LibraryStateOld libState, ArrayList<FileListItem> data, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        boolean res = true;


        int cntArgs = countSearchArgs(libState, libLang);

        // The level-0 string needs four placeholders in the first query, two more than
        // countSearchArgs allows for it. Two extra slots are added here and taken off again before
        // the per-column queries.
        if (libState.arrSearchStr[0] != null) {
            cntArgs += 2;
        }

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        String scaneClause = buildScanDateClause(scaneDate);

        String langClause = buildLangClause(args, libLang, 0);
        int argIndex = langClause != null ? 1 : 0;

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);

        String secondSearch = null;
        if (libState.arrSearchStr[0] != null) {
            // Args order is the language slot, if any, then four identical patterns. This follows
            // the order of the language clause and the four-column search clause in the SQL.
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[0]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[0]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[0]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[0]) + "%";

            secondSearch = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ?) OR (titleupper LIKE ?) OR (addonupper LIKE ?)) ";
        }

        query.setLength(0);
        query.append("SELECT distinct fileid FROM books WHERE (" + actFilter + ") ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (secondSearch != null) {
            query.append(secondSearch);
        }

        // The book counter is reset first, so it reads 0 when the filtered query returns no rows.
        libState.cntBooks = 0;
        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);
        if (c.moveToNext()) {
            libState.cntBooks = c.getCount();
        }
        c.close();

        // Builds a smaller args array for the author, series and title queries, which use two
        // placeholders per search string. Example: language plus a level-0 search gives 1 + 2 + 2
        // = 5 slots for the first query and 3 here.
        if (cntArgs > 0) {
            if (libState.arrSearchStr[0] != null) {
                cntArgs -= 2;
            }
            if (cntArgs != 0) {
                args = new String[cntArgs];
            }

            // The clauses are rebuilt so that the language value is written into the new args
            // array rather than the old one.
            scaneClause = buildScanDateClause(scaneDate);
            langClause = buildLangClause(args, libLang, 0);
            argIndex = langClause != null ? 1 : 0;
            ganreClause = buildGanreClause(ganreForm, ganreNotForm);
            if (libState.arrSearchStr[0] != null) {
                // Narrows authors to rows whose author or addon text contains the level-0 string.
                secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?))";
            } else {
                secondSearch = null;
            }
            fillSearchArgs(args, libState, argIndex);
        }

        query.setLength(0);
        query.append("SELECT distinct authorupper FROM books WHERE (" + actFilter + ") AND (authorid != 0) ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (secondSearch != null) {
            query.append(secondSearch);
        }
        // The limit caps the distinct author scan, so getCount returns at most 1000 and the sign
        // check below can flag a truncated count.
        query.append(" LIMIT 1000 ");
        query.append(';');

        c = libraryDb.getRDB().rawQuery(query.toString(), args);
        data.get(0).fileSize = 0;
        if (c.moveToNext()) {
            data.get(0).fileSize = c.getCount();
        }
        c.close();
        // a count that reached the query limit is stored as negative
        if (data.get(0).fileSize == 1000) {
            // Example: 1000 rows are stored as -1000, while 999 stays 999.
            data.get(0).fileSize *= -1;
        }

        query.setLength(0);
        query.append("SELECT distinct seriesupper FROM books WHERE (" + actFilter + ") AND (seriesid != 0) ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        // This query binds the same args as the author query, so the series fragment takes their
        // two search placeholders.
        if (libState.arrSearchStr[0] != null) {
            query.append(" AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?))");
        }
        query.append(" LIMIT 1000 ");
        query.append(';');
        c = libraryDb.getRDB().rawQuery(query.toString(), args);
        data.get(1).fileSize = 0;
        if (c.moveToNext()) {
            data.get(1).fileSize = c.getCount();
        }
        c.close();
        if (data.get(1).fileSize == 1000) {
            data.get(1).fileSize *= -1;
        }

        query.setLength(0);
        query.append("SELECT distinct titleupper FROM books WHERE (" + actFilter + ") AND (titleid != 0) ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (libState.arrSearchStr[0] != null) {
            // The title count uses the same args array and the same flagging of a count that
            // reaches the limit.
            query.append(" AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ");
        }
        query.append(" LIMIT 1000 ");
        query.append(';');
        c = libraryDb.getRDB().rawQuery(query.toString(), args);
        data.get(2).fileSize = 0;
        if (c.moveToNext()) {
            data.get(2).fileSize = c.getCount();
        }
        c.close();
        if (data.get(2).fileSize == 1000) {
            data.get(2).fileSize *= -1;
        }

        return res;
    }

    /**
     * Returns how many distinct filename, titleupper, filesz and filedt combinations with a
     * non-zero titleid pass the filters, or 0 when none do. Args are the language first, then the
     * search patterns written by fillSearchArgs.
     */
    public int getLevel0Titles(LibraryStateOld libState, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        int res = 0;

        int cntArgs = countSearchArgs(libState, libLang);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, 0);
        int argIndex = langClause != null ? 1 : 0;

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);


        fillSearchArgs(args, libState, argIndex);
        query.setLength(0);
        query.append("SELECT distinct filename, titleupper, filesz, filedt FROM books WHERE (" + actFilter + ") AND (titleid != 0) ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }

        if (libState.arrSearchStr[0] != null) {
            query.append(" AND ((titleupper LIKE ? ) OR (addonupper LIKE ? ))");
        }


        // No LIMIT is applied, so the full count of matches is returned.
        query.append(';');

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);
        if (c.moveToNext()) {
            res = c.getCount();
        }
        c.close();

        return res;
    }

    /**
     * Appends one folder item per language value, with the number of distinct files in that
     * language, ordered by lang ascending. The language code goes into fullPath, title and
     * titleLow. No placeholders are used, so args is null. The list is appended to, not cleared.
     */
    public boolean Level1Lang(ArrayList<FileListItem> list, long ganreForm, long ganreNotForm, long scaneDate) {
        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);
        String scaneClause = buildScanDateClause(scaneDate);

        query.setLength(0);
        query.append("SELECT lang, count(distinct(fileid)) FROM books WHERE (" + actFilter + ") ");
        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        // GROUP BY has no leading space because every fragment before it ends with a space.
        query.append("GROUP BY lang ORDER BY lang ASC;");

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), null);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 0;
            item.fullPath = item.title = item.titleLow = c.getString(0);
            item.fileSize = c.getLong(1);
            list.add(item);
        }

        c.close();

        return true;
    }

    /**
     * Works like Level1Lang but groups by scandt, newest first. Each folder stands for one scan
     * date, with its distinct file count, and the language is the only bound value.
     */
    public boolean Level1ScanDate(ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm) {
        String[] args = null;
        String langClause = null;

        if (libLang != null) {
            args = new String[1];
            langClause = buildLangClause(args, libLang, 0);
        }
        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);

        query.setLength(0);
        query.append("SELECT scandt, count(distinct(fileid)) FROM books WHERE (" + actFilter + ") ");
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        query.append("GROUP BY scandt ORDER BY scandt DESC;");

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 0;
            item.fullPath = item.title = item.titleLow = c.getString(0);
            item.fileSize = c.getLong(1);
            list.add(item);
        }

        c.close();

        return true;
    }

    /**
     * Fetches the one book at offset pos in descending id order under the filters and appends it
     * as a file item of type 2. A pos past the end adds nothing. The constant 0 in column 4 keeps
     * the column indexes the same as in the other file queries. Returns 0 in every case.
     */
    public int Level1Random(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate, int pos) {
        int res = 0;

        int cntArgs = countSearchArgs(libState, libLang);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, 0);
        int argIndex = langClause != null ? 1 : 0;

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);


        fillSearchArgs(args, libState, argIndex);
        query.setLength(0);

        query.setLength(0);
        query.append("SELECT distinct filename, title, filesz, filedt, 0, ganresform, lang, fileid FROM books WHERE (" + actFilter + ") AND (titleid != 0) ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (libState.arrSearchStr[0] != null) {
            query.append(" AND ((titleupper LIKE ? ) OR (addonupper LIKE ? )) ");
        }


        // pos is a zero-based offset, so 0 picks the row with the highest id and 5 picks the
        // sixth.
        query.append("ORDER BY id DESC LIMIT 1 OFFSET ").append(Integer.toString(pos)).append(";");

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 2;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = c.getLong(2);
            item.fileTime = c.getLong(3);
            item.ganres = c.getLong(5);
            item.lang = c.getString(6);
            item.fileId = c.getLong(7);
            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Appends up to 100 books with the highest ids, filtered only by actFilter and a non-zero
     * titleid. descriptUp receives the author, and seriesNum holds the series number and name
     * together. Returns 0.
     */
    public int Level1Last100(ArrayList<FileListItem> list) {
        int res = 0;

        query.setLength(0);

        query.append("SELECT filename, title, filesz, filedt, author, ganresform, lang, fileid, series, seriesnum FROM books WHERE (" + actFilter + ") AND (titleid != 0) ORDER BY id DESC LIMIT 100 ;");

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), null);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 2;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = c.getLong(2);
            item.fileTime = c.getLong(3);
            item.ganres = c.getLong(5);
            item.lang = c.getString(6);
            item.fileId = c.getLong(7);
            // A non-negative number is printed with one decimal and a bullet before the series
            // name; for example, 3 gives "3.0 • " followed by the name. A negative number leaves
            // just the series name.
            float num = c.getFloat(9);
            if (num >= 0) {
                item.seriesNum = String.format(Locale.US, "%.1f \u2022 ", num) + c.getString(8);
            } else {
                item.seriesNum = c.getString(8);
            }
            item.descriptUp = c.getString(4);

            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Counts distinct authors among rows whose authorfirst is 42. Grouping by authorfirst gives at
     * most one item, named by that character code. The returned value is the sum of the counts.
     * Search strings at levels 0 and 1 each add an AND-ed fragment on authorupper or addonupper.
     */
    public int getLevel1WithotAuthor(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        int res = 0;

        int cntArgs = countSearchArgs(libState, libLang);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, 0);
        int argIndex = langClause != null ? 1 : 0;

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);


        fillSearchArgs(args, libState, argIndex);

        String secondSearch = null;
        if (libState.arrSearchStr[0] != null) {
            secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }
        if (libState.arrSearchStr[1] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }


        query.setLength(0);
        query.append("SELECT authorfirst, count(distinct(authorupper)) FROM books WHERE (" + actFilter + ") AND (authorfirst = 42) ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (secondSearch != null) {
            query.append(secondSearch);
        }

        // With libraryCyrillicFirst, the raw sort key orders the groups; otherwise only the bits
        // within sortMask are used.
        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append("GROUP BY authorfirst ORDER BY authorsort;");
        else
            query.append("GROUP BY authorfirst ORDER BY authorsort & ").append(sortMask).append(";");

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();

            item.type = 0;
            // authorfirst holds a character code, and the cast turns it into a one-letter name;
            // for example, 65 becomes "A".
            item.fullPath = item.title = item.titleLow =  String.valueOf((char)c.getLong(0));
            item.fileSize = c.getLong(1);
            res += item.fileSize;

            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Builds the first-letter index for the current mode. The switch picks the first-letter,
     * upper-case, id and sort columns. One item is added per letter, holding the number of
     * distinct names that start with it, and the sum of all counts is returned. Rows whose id
     * column is 0 are excluded.
     */
    public int getLevel1AllDir(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        int res = 0;

        int cntArgs = countSearchArgs(libState, libLang);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        String scaneClause = buildScanDateClause(scaneDate);

        String langClause = buildLangClause(args, libLang, 0);
        int argIndex = langClause != null ? 1 : 0;

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);

        fillSearchArgs(args, libState, argIndex);

        String first = null;
        String upper = null;
        String id = null;
        String sort = null;
        switch (libState.mode) {
        case authors:
            sort = mainApp.pref.options.libraryCyrillicFirst ? "authorsort" : "authorsort & " + sortMask;
            first = "authorfirst";
            upper = "authorupper";
            id = "authorid";
            break;
        case series:
            sort = mainApp.pref.options.libraryCyrillicFirst ? "seriessort" : "seriessort & " + sortMask;
            first = "seriesfirst";
            upper = "seriesupper";
            id = "seriesid";
            break;
        case title:
            sort = mainApp.pref.options.libraryCyrillicFirst ? "titlesort" : "titlesort & " + sortMask;
            first = "titlefirst";
            upper = "titleupper";
            id = "titleid";
            break;
        }

        // Levels 0 and 1 each add an AND-ed fragment, so a row must match both strings.
        // fillSearchArgs has already written their patterns into args in the same level order.
        String secondSearch = null;
        if (libState.arrSearchStr[0] != null) {
            secondSearch = " AND ((" + upper + " LIKE ? ) OR (addonupper LIKE ?)) ";
        }
        if (libState.arrSearchStr[1] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((" + upper + " LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((" + upper + " LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }


        query.setLength(0);
        query.append("SELECT ").append(first).append(", count(distinct(").append(upper).append(")) FROM books WHERE (" + actFilter + ") AND (").append(id).append(" != 0) ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }

        if (secondSearch != null) {
            query.append(secondSearch);
        }

        query.append("GROUP BY ").append(first).append(" ORDER BY ").append(sort).append(';');

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();

            item.type = 0;
            // The grouped first-letter code becomes a one-character label, the same way as in
            // getLevel1WithotAuthor.
            item.fullPath = item.title = item.titleLow = String.valueOf((char)c.getLong(0));
            item.fileSize = c.getLong(1);
            res += item.fileSize;

            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Adds to each genre entry's fileSize the number of titled books whose ganresform shares any
     * bit with that entry's mask. Entry 0 is skipped, and the counts are added rather than reset,
     * so callers start them at zero. With one entry or none, no query runs. Example: a group with
     * ganresform 6 and 10 books adds 10 to the entries with masks 2 and 4, but not to the one with
     * mask 1.
     */
    public boolean getLevel1Ganre(ArrayList<FileListItem> list, String libLang, long scaneDate) {
        boolean res = true;

        String[] args = null;
        String langClause = null;

        if (libLang != null) {
            args = new String[1];
            langClause = buildLangClause(args, libLang, 0);
        }
        String scaneClause = buildScanDateClause(scaneDate);


        // len is the last index, and index 0 stays outside the loop below.
        int len = list.size() - 1;
        if (len > 0) {
            query.setLength(0);
            query.append("SELECT ganresform, count(*) FROM books WHERE (" + actFilter + ") AND (titleid != 0) ");
            if (langClause != null) {
                query.append(langClause);
            }
            if (scaneClause != null) {
                query.append(scaneClause);
            }

            query.append(" group by ganresform;");

            Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

            // lastReadTime of each entry holds its genre mask
            while(c.moveToNext()) {
                for(int i = 1; i <= len; i++) {
                    // The multiplication by 0 or 1 adds the group count only when the masks
                    // overlap.
                    list.get(i).fileSize += c.getLong(1) * ((c.getLong(0) & list.get(i).lastReadTime) == 0 ? 0 : 1);
                }
            }

            c.close();
        }



        return res;
    }


    /**
     * Lists authors as folders, one per authorupper, each with its count of distinct filenames.
     * The grouping key goes into fullPath and the display name from author into title. Rows with
     * authorid 0 are kept only when authorfirst is 42. Args follow the SQL order: first letter,
     * language, then search patterns for levels 0 through level.
     */
    public boolean getLevel2AuthorDir(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        boolean res = true;


        // The extra slot holds the chosen first letter. Example: letter chosen, language set and a
        // single search at level 1 gives 1 + 2 + 1 = 4 slots.
        int cntArgs = countSearchArgs(libState, libLang) + (libState.firstLetter != 0 ? 1 : 0);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        int argIndex = 0;
        if (libState.firstLetter != 0) {
            // The first-letter code is bound as decimal text, matching the authorfirst = ?
            // fragment, which is the first placeholder in the SQL.
            args[argIndex++] = Long.toString(libState.firstLetter);
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, argIndex);
        if (langClause != null) {
            argIndex += 1;
        }

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);


        fillSearchArgs(args, libState, argIndex);

        String secondSearch = null;
        if (libState.arrSearchStr[0] != null) {
            secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }
        if (libState.arrSearchStr[1] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        // The level-2 string also targets authorupper, so all three levels narrow the same column
        // pair.
        if (libState.arrSearchStr[2] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }


        query.setLength(0);
        query.append("SELECT authorupper, count(distinct(filename)), author FROM books WHERE (" + actFilter + ") AND ((authorid != 0) OR (authorfirst = 42)) ");

        if (libState.firstLetter != 0) {
            query.append(" AND (authorfirst = ?) ");
        }
        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (secondSearch != null) {
            query.append(secondSearch);
        }

        // Ties in the sort key fall back to the upper-case name, so authors with equal keys still
        // have a stable order.
        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append("GROUP BY authorupper ORDER BY authorsort, authorupper;");
        else
            query.append("GROUP BY authorupper ORDER BY authorsort & ").append(sortMask).append(", authorupper;");


        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();

            item.type = 0;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(2);
            item.fileSize = c.getInt(1);


            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Series counterpart of getLevel2AuthorDir. It keeps only rows with a non-zero seriesid and
     * produces one folder per seriesupper, with the distinct file count and the display name from
     * series. The first letter filters seriesfirst.
     */
    public boolean getLevel2SeriesDir(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        boolean res = true;


        int cntArgs = countSearchArgs(libState, libLang) + (libState.firstLetter != 0 ? 1 : 0);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        int argIndex = 0;
        if (libState.firstLetter != 0) {
            args[argIndex++] = Long.toString(libState.firstLetter);
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, argIndex);
        if (langClause != null) {
            argIndex += 1;
        }

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);


        fillSearchArgs(args, libState, argIndex);

        String secondSearch = null;
        if (libState.arrSearchStr[0] != null) {
            secondSearch = " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }
        if (libState.arrSearchStr[1] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[2] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }


        query.setLength(0);
        query.append("SELECT seriesupper, count(distinct(filename)), series FROM books WHERE (" + actFilter + ") AND (seriesid != 0) ");

        if (libState.firstLetter != 0) {
            query.append(" AND (seriesfirst = ?) ");
        }
        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (secondSearch != null) {
            query.append(secondSearch);
        }

        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append("GROUP BY seriesupper ORDER BY seriessort, seriesupper;");
        else
            query.append("GROUP BY seriesupper ORDER BY seriessort & ").append(sortMask).append(", seriesupper;");


        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();

            item.type = 0;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(2);
            item.fileSize = c.getInt(1);


            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Lists books as file items of type 2, one per fileid through GROUP BY, for the chosen title
     * first letter and the filters. They are ordered by title sort key, upper-case title and file
     * date. Search strings at levels 0 to 2 each filter titleupper or addonupper.
     */
    public boolean getLevel2TitleFiles(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        boolean res = true;


        int cntArgs = countSearchArgs(libState, libLang) + (libState.firstLetter != 0 ? 1 : 0);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        int argIndex = 0;
        if (libState.firstLetter != 0) {
            args[argIndex++] = Long.toString(libState.firstLetter);
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, argIndex);
        if (langClause != null) {
            argIndex += 1;
        }

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);


        fillSearchArgs(args, libState, argIndex);

        String secondSearch = null;
        if (libState.arrSearchStr[0] != null) {
            secondSearch = " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }
        if (libState.arrSearchStr[1] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[2] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }


        query.setLength(0);

        // Column 4 is the constant 0 so that the column indexes read below match the other file
        // lists.
        query.append("SELECT filename, title, filesz, filedt, 0, ganresform, lang, fileid FROM books  WHERE (" + actFilter + ") ");

        if (libState.firstLetter != 0) {
            query.append(" AND (titlefirst = ?) ");
        }
        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (secondSearch != null) {
            query.append(secondSearch);
        }



        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append("GROUP BY fileid ORDER BY titlesort, titleupper, filedt;");
        else
            query.append("GROUP BY fileid ORDER BY titlesort & ").append(sortMask).append(", titleupper, filedt;");


        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 2;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = c.getLong(2);
            item.fileTime = c.getLong(3);
            item.ganres = c.getLong(5);
            item.lang = c.getString(6);
            item.fileId = c.getLong(7);
            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Lists the series of one file for a goto menu. The file id is the selection one level above
     * the current one, and rows with seriesfirst 42 are left out. Each item gets the fixed
     * fileSize 2, while getAuthorsForGoto uses 1. libState.level must be at least 1.
     */
    public boolean getSeriesForGoto(LibraryStateOld libState, ArrayList<FileListItem> list) {
        boolean res = true;


        String[] args = new String[1];

        args[0] = libState.arrSelectStr[libState.level - 1];

        query.setLength(0);

        query.append("SELECT seriesupper, series FROM books WHERE (" + actFilter + ") AND (seriesfirst != 42) AND (fileid = ?) ");


        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append(" GROUP BY seriesupper ORDER BY seriessort, seriesupper;");
        else
            query.append(" GROUP BY seriesupper ORDER BY seriessort & ").append(sortMask).append(", seriesupper;");


        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 0;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = 2;
            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Author counterpart of getSeriesForGoto. It reads the same file id, skips rows with
     * authorfirst 42 and marks each item with fileSize 1.
     */
    public boolean getAuthorsForGoto(LibraryStateOld libState, ArrayList<FileListItem> list) {
        boolean res = true;

        String[] args = new String[1];

        args[0] = libState.arrSelectStr[libState.level - 1];

        query.setLength(0);

        query.append("SELECT authorupper, author FROM books WHERE (" + actFilter + ") AND (authorfirst != 42) AND (fileid = ?) ");


        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append(" GROUP BY authorupper ORDER BY authorsort, authorupper;");
        else
            query.append(" GROUP BY authorupper ORDER BY authorsort & ").append(sortMask).append(", authorupper;");


        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 0;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = 1;
            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Lists the files of the author or series selected one level up. Mode viewgoto_author matches
     * authorupper; any other mode matches seriesupper. A search string at the current level adds a
     * two-placeholder title or addon filter, so args has 1 or 3 slots. Series lists sort by
     * seriesnum first.
     */
    public boolean getAuthorSeriesFilesForGoto(LibraryStateOld libState, ArrayList<FileListItem> list) {
        boolean res = true;


        String[] args = new String[libState.arrSearchStr[libState.level] == null ? 1 : 3];

        int argIndex = 0;
        // The selected name must take slot 0, since its equality fragment comes before the search
        // fragment in the SQL.
        args[argIndex++] = libState.arrSelectStr[libState.level - 1];
        if (libState.arrSearchStr[libState.level] != null) {
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[libState.level]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[libState.level]) + "%";
        }

        query.setLength(0);

        query.append("SELECT filename, title, filesz, filedt, seriesnum, ganresform, lang, fileid FROM books WHERE (" + actFilter + ") ");

        if (libState.mode == LibraryStateOld.LibraryMode.viewgoto_author) {
            query.append(" AND (authorupper = ?) ");
        } else {
            query.append(" AND (seriesupper = ?) ");
        }

        if (libState.arrSearchStr[libState.level] != null) {
            query.append(" AND ((titleupper LIKE ?) OR (addonupper LIKE ?)) ");
        }


        if (libState.mode == LibraryStateOld.LibraryMode.viewgoto_author) {
            if (mainApp.pref.options.libraryCyrillicFirst)
                query.append(" GROUP BY fileid ORDER BY titlesort, titleupper;");
            else
                query.append(" GROUP BY fileid ORDER BY titlesort & ").append(sortMask).append(", titleupper;");
        } else {
            if (mainApp.pref.options.libraryCyrillicFirst)
                query.append(" GROUP BY fileid ORDER BY seriesnum, titlesort, titleupper; ");
            else
                query.append(" GROUP BY fileid ORDER BY seriesnum, titlesort & ").append(sortMask).append(", titleupper; ");
        }

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 2;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = c.getLong(2);
            item.fileTime = c.getLong(3);
            // A non-negative number shows as "#" plus one decimal, so 2 gives "#2.0"; a negative
            // one shows "#- ".
            float num = c.getFloat(4);
            if (num >= 0) {
                item.seriesNum = "#" + String.format(Locale.US, "%.1f", num);
            } else {
                item.seriesNum = "#- ";
            }
            item.ganres = c.getLong(5);
            item.lang = c.getString(6);
            item.fileId = c.getLong(7);
            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Lists files of the author or series chosen at level 2 (arrSelectStr[2]), in authors or
     * series mode. Args follow the order first letter, language, selected name, then search
     * patterns, matching the SQL, where the name equality sits between the genre clause and the
     * search fragments. Search levels 0 to 2 filter the name column, and level 3 filters titles.
     */
    public boolean getLevel3AuthorOrSeriesFiles(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        boolean res = true;


        // One slot is for the selected name, plus one for the first letter when set. Example:
        // letter set, no language and searches at levels 0 and 3 with level 3 gives 4 + 2 = 6.
        int cntArgs = countSearchArgs(libState, libLang) + (libState.firstLetter == 0 ? 1 : 2);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        int argIndex = 0;
        if (libState.firstLetter != 0) {
            args[argIndex++] = Long.toString(libState.firstLetter);
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, argIndex);
        if (langClause != null) {
            argIndex += 1;
        }

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);

        // cntArgs is at least 1 here, so args is never null. The name goes after the language slot
        // and before the search patterns.
        args[argIndex++] = libState.arrSelectStr[2];

        fillSearchArgs(args, libState, argIndex);



        String first = null;
        String upper = null;
        String sort = null;

        // Authors sort their files by title; series sort by seriesnum first, so books follow
        // series order.
        switch (libState.mode) {
        case authors:
            sort = mainApp.pref.options.libraryCyrillicFirst ? "titlesort, titleupper, filedt" : "titlesort & " + sortMask + ", titleupper, filedt";
            first = "authorfirst";
            upper = "authorupper";
            break;
        case series:
            sort = mainApp.pref.options.libraryCyrillicFirst ? "seriesnum, titlesort, titleupper, filedt" : "seriesnum, titlesort & " + sortMask + ", titleupper, filedt";
            first = "seriesfirst";
            upper = "seriesupper";
            break;
        }

        String thirdSearch = null;
        if (libState.arrSearchStr[0] != null) {
            thirdSearch = " AND ((" + upper + " LIKE ? ) OR (addonupper LIKE ?)) ";
        }
        if (libState.arrSearchStr[1] != null) {
            if (thirdSearch != null) {
                thirdSearch += " AND ((" + upper + " LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                thirdSearch = " AND ((" + upper + " LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[2] != null) {
            if (thirdSearch != null) {
                thirdSearch += " AND ((" + upper + " LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                thirdSearch = " AND ((" + upper + " LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[3] != null) {
            if (thirdSearch != null) {
                thirdSearch += " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                thirdSearch = " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }

        query.setLength(0);

        query.append("SELECT filename, title, filesz, filedt, seriesnum, ganresform, lang, fileid FROM books  WHERE (" + actFilter + ") ");

        if (libState.firstLetter != 0) {
            query.append("AND (").append(first).append(" = ?) ");
        }
        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }

        query.append(" AND (").append(upper).append(" = ? ) ");

        if (thirdSearch != null) {
            query.append(thirdSearch);
        }

        query.append("GROUP BY fileid ORDER BY ").append(sort).append(';');

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 2;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = c.getLong(2);
            item.fileTime = c.getLong(3);
            float num = c.getFloat(4);
            if (num >= 0) {
                item.seriesNum = "#" + String.format(Locale.US, "%.1f", num);
            } else {
                item.seriesNum = "#- ";
            }
            item.ganres = c.getLong(5);
            item.lang = c.getString(6);
            item.fileId = c.getLong(7);
            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Lists the series of the author chosen at level 2 as folders, each with its distinct file
     * count. Unless select_all is set, rows with seriesfirst 42 are dropped. The first letter
     * filters authorfirst. Search levels 0 to 2 filter the author and levels 3 and 4 the series.
     */
    public boolean getLevel4AuthorDirs(LibraryStateOld libState, ArrayList<FileListItem> list, boolean select_all, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        boolean res = true;


        int cntArgs = countSearchArgs(libState, libLang) + (libState.firstLetter == 0 ? 1 : 2);

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        int argIndex = 0;
        if (libState.firstLetter != 0) {
            args[argIndex++] = Long.toString(libState.firstLetter);
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, argIndex);
        if (langClause != null) {
            argIndex += 1;
        }

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);

        args[argIndex++] = libState.arrSelectStr[2];

        fillSearchArgs(args, libState, argIndex);

        String secondSearch = null;
        if (libState.arrSearchStr[0] != null) {
            secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }
        if (libState.arrSearchStr[1] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[2] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[3] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[4] != null) {
            if (secondSearch != null) {
                secondSearch += " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                secondSearch = " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }

        query.setLength(0);

        query.append("SELECT seriesupper, count(distinct(filename)), series FROM books  WHERE (" + actFilter + ") ");

        if (!select_all) {
            query.append(" AND (seriesfirst != 42) ");
        }
        if (libState.firstLetter != 0) {
            query.append(" AND (authorfirst = ?) ");
        }
        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }

        // The author equality comes after the genre clause, matching the position of
        // arrSelectStr[2] in args.
        query.append(" AND (authorupper = ? ) ");

        if (secondSearch != null) {
            query.append(secondSearch);
        }

        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append("GROUP BY seriesupper ORDER BY seriessort, seriesupper;");
        else
            query.append("GROUP BY seriesupper ORDER BY seriessort & ").append(sortMask).append(", seriesupper;");


        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();

            item.type = 0;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(2);
            item.fileSize = c.getInt(1);


            list.add(item);
        }

        c.close();

        return res;
    }

    /**
     * Lists the files of the author at arrSelectStr[2] within the series at arrSelectStr[4], in
     * series-number order. Search levels 0 to 2 target authors, 3 and 4 series, and 5 titles.
     */
    public boolean getLevel5AuthorFilesBySeries(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        boolean res = true;
        // Two fixed slots hold the names, plus one for the first letter. Example: letter and
        // language set, level 5 with a search only at 5 gives 1 + 2 + 3 = 6.
        int cntArgs = countSearchArgs(libState, libLang) + (libState.firstLetter == 0 ? 2 : 3);
        String[] args = null;

        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        int argIndex = 0;
        if (libState.firstLetter != 0) {
            args[argIndex++] = Long.toString(libState.firstLetter);
        }

        String scaneClause = buildScanDateClause(scaneDate);


        String langClause = buildLangClause(args, libLang, argIndex);
        if (langClause != null) {
            argIndex += 1;
        }

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);

        // The author and then the series name must follow the language slot, in the order of their
        // two equality fragments in the SQL.
        args[argIndex++] = libState.arrSelectStr[2];
        args[argIndex++] = libState.arrSelectStr[4];

        fillSearchArgs(args, libState, argIndex);

        String thirdSearch = null;
        if (libState.arrSearchStr[0] != null) {
            thirdSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }
        if (libState.arrSearchStr[1] != null) {
            if (thirdSearch != null) {
                thirdSearch += " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                thirdSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[2] != null) {
            if (thirdSearch != null) {
                thirdSearch += " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                thirdSearch = " AND ((authorupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[3] != null) {
            if (thirdSearch != null) {
                thirdSearch += " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                thirdSearch = " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[4] != null) {
            if (thirdSearch != null) {
                thirdSearch += " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                thirdSearch = " AND ((seriesupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }
        if (libState.arrSearchStr[5] != null) {
            if (thirdSearch != null) {
                thirdSearch += " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
            } else {
                thirdSearch = " AND ((titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
            }
        }

        query.setLength(0);

        query.append("SELECT filename, title, filesz, filedt, seriesnum, ganresform, lang, fileid FROM books  WHERE (" + actFilter + ") ");

        if (libState.firstLetter != 0) {
            query.append("AND (authorfirst = ?) ");
        }
        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }

        query.append(" AND (authorupper = ?) AND (seriesupper = ?) ");

        if (thirdSearch != null) {
            query.append(thirdSearch);
        }

        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append("GROUP BY fileid ORDER BY seriesnum, titlesort, titleupper, filedt;");
        else
            query.append("GROUP BY fileid ORDER BY seriesnum, titlesort & ").append(sortMask).append(", titleupper, filedt;");


        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();
            item.type = 2;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = c.getLong(2);
            item.fileTime = c.getLong(3);
            float num = c.getFloat(4);
            if (num >= 0) {
                item.seriesNum = "#" + String.format(Locale.US, "%.1f", num);
            } else {
                item.seriesNum = "#- ";
            }
            item.ganres = c.getLong(5);
            item.lang = c.getString(6);

            item.fileId = c.getLong(7);

            list.add(item);
        }

        c.close();

        return res;
    }


    /**
     * Returns a new empty list without reading the database.
     */
    public ArrayList<String> getAllBookPaths() {
        return new ArrayList<String>();
    }

    /**
     * Finds books for the name in arrSearchStr[10]. With for_series it matches seriesupper
     * exactly; otherwise it matches authorupper against two LIKE patterns, one from the raw
     * upper-cased text and one from a normalized form that author_rus may replace. A search string
     * at the current level adds a four-column filter. actFilter applies, but no language, genre or
     * date filter does.
     */
    public boolean getExternalSearch(HashMap<String, String> author_rus, LibraryStateOld libState, ArrayList<FileListItem> list, boolean for_series) {
        boolean res = true;


        // One slot for the series name or two for the author patterns, plus four for a
        // current-level search string. Example: an author search with such a string needs 6.
        int cntArgs = (for_series ? 1 : 2);
        if (libState.arrSearchStr[libState.level] != null) {
            cntArgs += 4;
        }

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        int argIndex = 0;

        String authorClause = null;

        if (for_series) {
            // A series name is compared with =, so it is not wrapped in % signs.
            args[argIndex++] = WorkWriteLib.removePrefix(AlUnicode.toUpper(libState.arrSearchStr[10]));
            authorClause = " AND (seriesupper = ? ) ";
        } else {
            args[argIndex++] = "%" + WorkWriteLib.removePrefix(AlUnicode.toUpper(libState.arrSearchStr[10])) + "%";

            // normalizeSearch runs first, then WorkWriteLib.removePrefix, then Ё is folded to Е.
            // This exact key is looked up in author_rus, and a value found there replaces it in
            // the second pattern.
            String normalize = WorkWriteLib.removePrefix(normalizeSearch(libState.arrSearchStr[10])).replace('Ё', 'Е');

            String lowAuthor = null;
            if (author_rus != null) {
                lowAuthor = author_rus.get(normalize);
            }
            if (lowAuthor != null) {
                args[argIndex++] = "%" + lowAuthor + "%";
            } else {
                args[argIndex++] = "%" + normalize + "%";
            }
            // Either pattern may match, so a name found in its raw form or in its normalized or
            // mapped form is returned.
            authorClause = " AND ((authorupper LIKE ?) OR (authorupper LIKE ?)) ";
        }

        String secondSearch = null;
        if (libState.arrSearchStr[libState.level] != null) {
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[libState.level]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[libState.level]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[libState.level]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[libState.level]) + "%";

            secondSearch = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }

        query.setLength(0);
        query.append("SELECT filename, title, filesz, filedt, seriesnum, ganresform, lang, fileid FROM books ");
        query.append(" WHERE (" + actFilter + ") ");
        if (for_series) {
            query.append(" AND (seriesid != 0) ");
        } else {
            query.append(" AND (authorid != 0) ");
        }

        query.append(authorClause);

        if (secondSearch != null) {
            query.append(secondSearch);
        }

        query.append("ORDER BY ");
        if (for_series) {
            if (mainApp.pref.options.libraryCyrillicFirst) {
                query.append("seriesnum, titlesort, titleupper, filedt ");
            } else {
                query.append("seriesnum, titlesort & ").append(sortMask).append(", titleupper, filedt ");
            }
        } else {
            if (mainApp.pref.options.libraryCyrillicFirst) {
                query.append("titlesort, titleupper, filedt ");
            } else {
                query.append("titlesort & ").append(sortMask).append(", titleupper, filedt ");
            }
        }



        query.append(';');

        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);

        while(c.moveToNext()) {
            FileListItem item = new FileListItem();

            item.type = 2;
            item.fullPath = c.getString(0);
            item.titleLow = item.title = c.getString(1);
            item.fileSize = c.getLong(2);
            item.fileTime = c.getLong(3);

            float num = c.getFloat(4);
            if (num >= 0) {
                item.seriesNum = "#" + String.format(Locale.US, "%.1f", num);
            } else {
                item.seriesNum = "#- ";
            }
            item.ganres = c.getLong(5);
            item.lang = c.getString(6);
            item.fileId = c.getLong(7);

            list.add(item);

        }

        c.close();


        return res;
    }

    /**
     * Returns one page of the flat book list and whether another page follows. Search strings at
     * levels 0 and 1 each add a four-column OR fragment, and both must match. Rows are ordered by
     * author, then by series when libraryBookListMode1 is 1, then by title and file date.
     */
    public boolean getBookList(LibraryStateOld libState, ArrayList<FileListItem> list, String libLang, long ganreForm, long ganreNotForm, long scaneDate) {
        boolean more = false;

        // Each search string needs four slots, one per column in its OR fragment, so a language
        // and two strings give 1 + 4 + 4 = 9.
        int cntArgs = libLang != null ? 1 : 0;

        if (libState.arrSearchStr[0] != null) {
            cntArgs += 4;
        }
        if (libState.arrSearchStr[1] != null) {
            cntArgs += 4;
        }

        String[] args = null;
        if (cntArgs != 0) {
            args = new String[cntArgs];
        }

        String scaneClause = buildScanDateClause(scaneDate);
        String langClause = buildLangClause(args, libLang, 0);
        int argIndex = langClause != null ? 1 : 0;

        String ganreClause = buildGanreClause(ganreForm, ganreNotForm);


        String searchClause = null;
        if (libState.arrSearchStr[0] != null) {
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[0]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[0]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[0]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[0]) + "%";

            searchClause = " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }

        if (libState.arrSearchStr[1] != null) {
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[1]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[1]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[1]) + "%";
            args[argIndex++] = "%" + AlUnicode.toUpper(libState.arrSearchStr[1]) + "%";
            searchClause = (searchClause != null) ? searchClause + " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (addonupper LIKE ?)) " : " AND ((authorupper LIKE ? ) OR (seriesupper LIKE ? ) OR (titleupper LIKE ? ) OR (addonupper LIKE ?)) ";
        }


        query.setLength(0);
        // asort turns an authorsort of 0 into 165536, which sorts after smaller keys; with the
        // mask applied it becomes 34464.
        query.append("SELECT filename, title, filesz, filedt, ganresform, lang, fileid, author, series, seriesnum, CASE authorsort WHEN 0 THEN 165536 ELSE authorsort END asort FROM books WHERE (" + actFilter + ") AND (titleid != 0) ");

        if (scaneClause != null) {
            query.append(scaneClause);
        }
        if (langClause != null) {
            query.append(langClause);
        }
        if (ganreClause != null) {
            query.append(ganreClause);
        }
        if (searchClause != null) {
            query.append(searchClause);
        }

        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append("ORDER BY asort, authorupper, ");
        else
            query.append("ORDER BY asort & ").append(sortMask).append(", authorupper, ");

        // When libraryBookListMode1 is 1, series key, series name and number are added between the
        // author and title keys, so an author's books group by series.
        if (mainApp.pref.options.libraryBookListMode1 == 1) {
            if (mainApp.pref.options.libraryCyrillicFirst)
                query.append("seriessort, seriesupper, seriesnum, ");
            else query.append("seriessort & ").append(sortMask).append(", seriesupper, seriesnum, ");
        }
        if (mainApp.pref.options.libraryCyrillicFirst)
            query.append("titlesort, titleupper, filedt ");
        else
            query.append("titlesort & ").append(sortMask).append(", titleupper, filedt ");


        // one extra row tells whether a next page exists
        query.append("LIMIT ").append(Integer.toString(mainApp.pref.options.libraryBookListPageLimit + 1)).
            append(" OFFSET ").append(Integer.toString(libState.bookListPage * mainApp.pref.options.libraryBookListPageLimit)).append(";");



        // Example: page limit 50 and bookListPage 2 ask for 51 rows after skipping 100.
        Cursor c = libraryDb.getRDB().rawQuery(query.toString(), args);


        int cnt = 0;
        while(c.moveToNext()) {
            cnt++;
            // Only the first libraryBookListPageLimit rows become items; the extra row only raises
            // cnt.
            if (cnt <= mainApp.pref.options.libraryBookListPageLimit) {
                FileListItem item = new FileListItem();

                item.type = 2;
                item.fullPath = c.getString(0);
                item.title = c.getString(1);

                item.descriptUp = c.getString(7);

                float num = c.getFloat(9);
                if (num >= 0) {
                    item.seriesNum = String.format(Locale.US, "%.1f \u2022 ", num) + c.getString(8);
                } else {
                    item.seriesNum = c.getString(8);
                }

                item.titleLow = item.title;
                item.fileSize = c.getLong(2);
                item.fileTime = c.getLong(3);
                item.ganres = c.getLong(4);
                item.lang = c.getString(5);
                item.fileId = c.getLong(6);

                list.add(item);
            }
        }

        // Example: with a limit of 50, 51 returned rows give 50 items and true, and 50 rows give
        // false.
        more = cnt > mainApp.pref.options.libraryBookListPageLimit;

        c.close();

        return more;
    }


    /**
     * Sets actFilter before opening, so it changes even when opening fails. act = 1 is used when
     * libraryHideDouble is on and act != 0 otherwise. The helper is built for the path finit gives
     * for locallibraryx1.db. Returns false when construction throws, leaving libraryDb as it was.
     */
    public boolean open(Context ctx, boolean check) {

        actFilter = (mainApp.pref.options.libraryHideDouble ? "act = 1" : "act != 0");

        try {
            libraryDb = new WorkLibBase(ctx,
                finit.getRealDatabaseName(ctx, "locallibraryx1.db"));
            log("DB name is " + libraryDb.getDatabaseName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



    /**
     * Closes the read handle first and then the helper, printing but swallowing any exception.
     * libraryDb is always reset to null and true is returned, so a second call does nothing more.
     */
    public boolean close() {
        try {
            if (libraryDb != null) {
                libraryDb.closeRDB();
                libraryDb.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        libraryDb = null;



        return true;
    }



}
