/*
 * Records the results of a library scan in an SQLite database reached through WorkLibBase. After
 * open, each scanned file goes to getFileId, which finds or inserts its files row and marks it
 * active. Its metadata then goes to writeBook, which writes one books row per author and series
 * pair and uses the aliases loaded by prepareForScan to unify author spellings. Rows build up
 * inside transactions that startTransaction opens only while no visual library is flagged, and
 * writeBook commits and reopens them every 1025 inserts. Bulk queries copy the act flag from files
 * to books and give older duplicate copies act 2.
 */
package com.obrovex.libservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.obrovex.engbook.forpublic.AlScanerInputData;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.finit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds per-scan state. open creates the database helper, and the cached statements, counters and
 * currentBook persist between calls until close.
 */
public class WorkWriteLib {
    public static String TransactionSyncObj = new String();

    private WorkLibBase workLib = null;
    /**
     * Set by open and bound as scandt on every books row, so all rows written in one session share
     * one scan time.
     */
    private long openTime = 0;
    private SQLiteStatement insertFileStatement = null;
    private SQLiteStatement updateFileStatement = null;
    /**
     * Shared by all instances; getAuthorUpperStr clears and refills it on every call.
     */
    private final static StringBuilder authorBuffer = new StringBuilder();
    /**
     * Holds the year and genre keywords of the book being written; cleared at the start of each
     * writeBook.
     */
    private final StringBuilder keywordsBuffer = new StringBuilder();
    private SQLiteStatement insertBookStatement = null;
    /**
     * Counts rows inserted since the last intermediate commit in writeBook.
     */
    private int transactionCounter = 0;

    /**
     * Guards visualLibraryPresent; startTransaction reads the flag under the same lock.
     */
    private static String syncLock = new String();
    /**
     * While true, startTransaction begins no transaction, and the periodic restart in writeBook
     * opens none either.
     */
    private static boolean visualLibraryPresent = false;

    /**
     * File id from the previous writeBook call; when the id changes, sortCounter is reset to the
     * new id.
     */
    private long lastFileId = -1;
    /**
     * Source of uniqueKey and every sort id: the low 32 bits carry the file id, and each
     * allocation adds 1 << 32.
     */
    private long sortCounter = 0;

    /**
     * Maps uppercased, trimmed language tags to the code stored in the lang column; UND maps to
     * the '*' placeholder.
     */
    private static final HashMap languageCodes = new HashMap();
    static {
        languageCodes.put("BUL", "BG");
        languageCodes.put("CHINESE", "ZH");
        languageCodes.put("EPO", "EO");
        languageCodes.put("PENTJAB", "ZH");
        languageCodes.put("TURKMEN", "TT");
        languageCodes.put("UK", "UA");
        languageCodes.put("UK-UA", "UA");
        languageCodes.put("UKR", "UA");
        languageCodes.put("UKRAIN", "UA");
        languageCodes.put("UKRIAN", "UA");
        languageCodes.put("URKAIN", "UA");
        languageCodes.put("БЪЛГАРСКИ", "BG");
        languageCodes.put("РУС", "RU");
        languageCodes.put("РУССКИЙ", "RU");
        languageCodes.put("UND", "*");
    }

    /**
     * Maps an uppercased author key to the name to store. loadAliase1 fills it and writeBook adds
     * each unseen key, so later authors with the same key take the first stored name. Null turns
     * author mapping off.
     */
    private HashMap aliases = null;

    private void clearAliases() {
        if (aliases != null) {
            aliases.clear();
            aliases = null;
        }
    }

    /**
     * One name prepared for storage. value is the text written, upperText its upper form,
     * firstLetter and sortLetter its index letters, sortId the id bound on the first row that
     * carries it (or 0), and number the series number.
     */
    private static class SortableName {
        String value;
        String upperText;
        int firstLetter;
        int sortLetter;
        long sortId;
        float number;
    }

    /**
     * Reusable holder for the book that writeBook is writing; its arrays are refilled on each call
     * rather than rebuilt.
     */
    private static class BookEntry {
        int fileId;
        String fileName;
        String fileNameUpper;
        long uniqueKey;
        long fileDate;
        long fileSize;
        int authorCapacity;
        int seriesCapacity;
        SortableName title;
        SortableName[] authors;
        SortableName[] series;


        /**
         * The first two allocations see capacity 0 and give empty arrays. The capacity is then set
         * to 16 and the grow calls double it, so both arrays start with 32 filled slots.
         */
        public BookEntry() {
            authors = new SortableName[authorCapacity];
            series = new SortableName[seriesCapacity];

            title = new SortableName();
            authorCapacity = 16;
            seriesCapacity = 16;

            growAuthors();
            growSeries();
        }

        /**
         * Doubles the capacity and allocates a fresh array of new SortableName objects. Earlier
         * contents are not kept, so writeBook grows the array only before it fills it.
         */
        void growAuthors() {
            authorCapacity = authorCapacity << 1;
            authors = new SortableName[authorCapacity];
            for (int index = 0; index < authorCapacity; ++index) {
                authors[index] = new SortableName();
            }
        }

        void growSeries() {
            seriesCapacity = seriesCapacity << 1;
            series = new SortableName[seriesCapacity];
            for (int index = 0; index < seriesCapacity; ++index) {
                series[index] = new SortableName();
            }
        }
    }

    /**
     * Its data is valid only until the next writeBook call overwrites it.
     */
    private final BookEntry currentBook = new BookEntry();

    private void logInfo(String message) {
        logScanMessage(message, false);
    }

    private void logScanMessage(String message, boolean isWarning) {
        MainLog.logMessage("scanbase", message, isWarning);
    }


    /**
     * Derives the stored forms of item.value and gives it a fresh sortId from sortCounter. The '*'
     * placeholder keeps sortId 0, which writeBook reads as an id already used or absent.
     */
    private void fillSortableName(SortableName item) {
        // An empty name is stored as '*' and then takes the placeholder branch below.
        if (item.value.length() == 0) {
            item.value = "*";
        }
        if (item.value.contentEquals("*")) {
            item.upperText = item.value;
            item.firstLetter = '*';
            item.sortId = 0;
        } else {
            item.upperText = AlUnicode.toUpper(item.value);

            // removePrefix matches only uppercase articles, so it must run on the upper text.
            String newUpper = removePrefix(item.upperText);
            item.upperText = newUpper;

            char chFirstLetter = AlUnicode.getFirstLetterForLibrary(item.upperText);

            item.firstLetter = chFirstLetter;
            // Example: with sortCounter at 2^32 + 7, the name gets that id and the counter moves
            // to 2·2^32 + 7.
            item.sortId = sortCounter;
            sortCounter += 1L << 32;
        }
        // This runs in both branches, so a '*' name also gets a sort letter, the one for '*'.
        item.sortLetter = AlUnicode.getFirstLetterForSortLibrary((char) item.firstLetter);
    }

    /**
     * Builds the key used to look up aliases. Letters are uppercased, with Ё and ё becoming Е.
     * Each run of '.', ',', space, tab, no-break space or '=' becomes one space, other control
     * characters are dropped, and a trailing space is removed. Example: "Doe, J.R." gives "DOE J
     * R".
     */
    public static String getAuthorUpperStr(String value) {
        StringBuilder tmpBuffer = authorBuffer;
        tmpBuffer.setLength(0);
        for (int index = 0; index < value.length(); ++index) {
            char ch_ = value.charAt(index);
            if (AlUnicode.isLetter(ch_)) {
                if ((ch_ == '\u0401') || (ch_== '\u0451'))
                    tmpBuffer.append('\u0415');
                else
                    tmpBuffer.append(Character.toUpperCase(ch_));
            } else if ((ch_ == '.') || (ch_ == ',') || (ch_ == ' ') || (ch_ == '\t') || (ch_ == '\u00A0') || (ch_ == '=')) {
                // A leading separator adds nothing because the buffer is still empty, and repeated
                // separators add only one space.
                if ((tmpBuffer.length() > 0) && (tmpBuffer.charAt(tmpBuffer.length() - 1) != ' ')) {
                    tmpBuffer.append(' ');
                }
            } else if (ch_ >= 32) {
                tmpBuffer.append(ch_);
            }
        }
        if (tmpBuffer.length() > 0){
            if (tmpBuffer.charAt(tmpBuffer.length() - 1) == ' ') tmpBuffer.deleteCharAt(tmpBuffer.length() - 1);
        }
        return tmpBuffer.toString();
    }

    /**
     * Reads name=value lines from a UTF-8 file under the assets1 path, using aliases.utf8.txt when
     * file is null. Keys are the trimmed name passed through AlUnicode.toUpper. Returns null if
     * the file is missing, not readable or not writable, 3 bytes or shorter, or cannot be opened.
     */
    public static HashMap<String, String> loadAliase1(String file) {
        HashMap<String, String> tmpAliases = null;

        if (file == null) file = "aliases.utf8.txt";
        File fa = new File(mainApp.device.assets1Path + file);
        if (!fa.exists() || !fa.canRead() || !fa.canWrite() || fa.length() <= 3)
            return tmpAliases;


        FileInputStream iStream = null;
        try {
            iStream = new FileInputStream(fa);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iStream == null)
            return tmpAliases;

        // mm collects the decoded character and u is the decoder state. mode tracks the line: 0
        // reads the name, 1 reads the value, and 2 ignores the rest of the line after a misplaced
        // '='.
        char ch, mm = '\0';
        int mode = 0;
        int u = 0;
        byte[] buff = new byte[4096];
        int len = 0;
        tmpAliases = new HashMap<>();
        StringBuilder nameName = new StringBuilder();
        StringBuilder nameVal = new StringBuilder();
        nameName.setLength(0);
        nameVal.setLength(0);

        while (true) {
            try {
                len = iStream.read(buff);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }

            if (len < 1)
                break;

            // After a short read a newline is appended, so a last line without its own line break
            // is still stored.
            if (len < 4096)
                buff[len++] = 10;

            for (int ii = 0; ii < len; ii++) {
                // Decodes UTF-8 sequences of one to three bytes. State 1 expects the last byte of
                // a two-byte form, states 2 and 3 expect the two continuation bytes of a
                // three-byte form, and 16 marks a finished character in mm.
                switch (u) {
                    case 1:
                        mm = (char) (mm + (char) ((char) buff[ii] & 63));
                        u = 16;
                        break;
                    case 2:
                        mm = (char) (mm + (char) ((char) buff[ii] & 63));
                        mm = (char) (mm << 6);
                        u = 3;
                        break;
                    case 3:
                        mm = (char) (mm + (char) ((char) buff[ii] & 63));
                        u = 16;
                        break;
                    default:
                        ch = (char) ((char) buff[ii] & 255);
                        if (ch < 128) {
                            mm = ch;
                            u = 16;
                        } else if ((ch & 32) == 0) {
                            // A lead byte with bit 5 clear (110xxxxx) starts a two-byte form; its
                            // five payload bits are shifted up to make room for the continuation
                            // byte.
                            mm = (char) ((ch & 31) << 6);
                            u = 1;
                        } else {
                            // Any other lead byte is treated as a three-byte form; state 2 adds
                            // the second byte and shifts again before the third.
                            mm = (char) ((ch & 31) << 6);
                            u = 2;
                        }
                        break;
                }

                if (u == 16) {
                    if (mm == '=') {
                        // The first '=' after a non-empty name starts the value. An '=' after an
                        // empty name, or a second '=', sets mode 2, and the line is dropped.
                        mode = nameName.length() > 0 & mode == 0 ? 1 : 2;
                    } else if (mm == '\n') {
                        // A line is kept only if it reached mode 1 with both parts non-empty; a
                        // repeated name replaces the earlier value and is logged.
                        if (mode == 1 && nameName.length() > 0 && nameVal.length() > 0) {
                            String name = AlUnicode.toUpper(nameName.toString().trim());
                            String val = nameVal.toString().trim();
                            String prev = tmpAliases.put(name, val);
                            if (prev != null) {
                                Log.d("ALIASES DUBLE \"" + name + "\"", prev + " > " + val);
                            }
                        }
                        nameName.setLength(0);
                        nameVal.setLength(0);
                        mode = 0;
                    } else if (mm == '\t' || mm == ' ' || mm == '\u00A0') {
                        if (mode == 0 && nameName.length() > 0) {
                            if (nameName.charAt(nameName.length() - 1) != ' ') {
                                nameName.append(' ');
                            }
                        } else if (mode == 1 && nameVal.length() > 0) {
                            if (nameVal.charAt(nameVal.length() - 1) != ' ') {
                                nameVal.append(' ');
                            }
                        }
                    } else if (mode == 1 && (mm=='.' || mm==',')) {
                        nameVal.append('.');
                    } else if (mm >= ' ' && mm != '\ufeff') {
                        if (mm==',' || mm=='.') {
                            if (mode == 0 && nameName.length() > 0) {
                                if (nameName.charAt(nameName.length() - 1) != ' ') {
                                    nameName.append(' ');
                                }
                            }
                        } else if (mode == 0) {
                            if ((mm == '\u0401') || (mm== '\u0451'))
                                nameName.append('\u0415');
                            else
                                nameName.append(mm);
                        } else if (mode == 1) {
                            nameVal.append(mm);
                        }
                    }
                    u = 0;
                }
            }
        }
        try {
            iStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tmpAliases;
    }

    /**
     * Moves a leading English article to the end and keeps the full text after a U+0002 separator,
     * so "THE RIVER" becomes "RIVER, THE " + U+0002 + "THE RIVER". Only the uppercase forms
     * followed by a space match.
     */
    public static String removePrefix(String value) {
        if (value.startsWith("THE ")) {
            value = value.substring(4) + ", THE " + '\2' + value;
        } else if (value.startsWith("A ")) {
            value = value.substring(2) + ", A " + '\2' + value;
        } else if (value.startsWith("AN ")) {
            value = value.substring(3) + ", AN " + '\2' + value;
        }
        return value;
    }

    /**
     * The new value applies from the next startTransaction; a transaction that is already open is
     * left as it is.
     */
    public static void setVisualLibraryPresent(boolean param) {
        synchronized (syncLock) {

            Log.e("disLibTransact", Boolean.toString(param));

            WorkWriteLib.visualLibraryPresent = param;
        }
    }

	public void addAllIndex(){
		this.workLib.addAllIndexBooks();
	}

    public void addDoubleIndex(){
        this.workLib.addDoubleIndexBooks();
    }
	
    /**
     * Sets act to 0 on every files row whose name starts with folder. getFileId sets act back to 1
     * for each file it finds again, so rows left at 0 belong to files not seen since.
     */
    public void clearFileActiveByPath(String folder) {
        SQLiteStatement qi;
        qi = workLib.getWDB().compileStatement("UPDATE files SET act = 0 WHERE name LIKE ?;");
        qi.clearBindings();
        // The folder is used as a LIKE prefix, so any % or _ in it also works as a wildcard, and
        // SQLite's LIKE ignores ASCII case by default.
        qi.bindString(1, folder+"%");
        try {
            qi.executeUpdateDelete();
        } finally {
            qi.close();
        }
    }

    /**
     * Releases the cached statements and the database, then drops workLib, so every other method
     * needs a new open first. Errors are printed, and it always returns true.
     */
    public boolean close() {
        try {
            if (insertFileStatement != null) {
                insertFileStatement.close();
                insertFileStatement = null;
            }
            if (updateFileStatement != null) {
                updateFileStatement.close();
                updateFileStatement = null;
            }
            if (insertBookStatement != null) {
                insertBookStatement.close();
                insertBookStatement = null;
            }
            if (workLib != null) {
                workLib.closeWDB();
                workLib.close();
            }
            clearAliases();
        } catch (Exception e) {
            e.printStackTrace();
        }
        workLib = null;
        return true;
    }

    /**
     * setTransactionSuccessful comes first, so the endTransaction in finally commits the work
     * instead of rolling it back.
     */
    public void endTransaction() {
        if (workLib.getWDB().inTransaction()) {
            try {
                workLib.getWDB().setTransactionSuccessful();
            } finally {
                workLib.getWDB().endTransaction();
            }
        }
    }

    /**
     * Looks up the files row for r by exact size and path and stores its id in r.realFileId. If a
     * row with a matching date exists, sets its act to 1 and returns false. Otherwise inserts a
     * new active row and returns true with the new id.
     */
    public boolean getFileId(AlScanerInputData r) {
        boolean rc = true;
        String[] args = new String[]{Long.toString(r.realSize), r.realPath};
        r.realFileId = -1;

        Cursor cursor = workLib.getWDB().rawQuery("SELECT id, dt FROM files WHERE sz = ? AND name = ? ;", args);

        while (cursor.moveToNext()) {
            r.realFileId = cursor.getInt(0);

            // Example: stored date 10:00, new date 11:00, and the file dated a week ago. The
            // difference of 3,600,000 ms is under a day and divisible by 1,800,000, so the row
            // counts as the same file.
            long eT = Math.abs(cursor.getLong(1) - r.realDate);

            // same date, or an older file whose date is shifted by a whole number of half hours within a day
            if (eT == 0 || (eT < 24 * 3600 * 1000
                    && (System.currentTimeMillis() - r.realDate) > 24 * 3600 * 1000
                    && eT % (30 * 60 * 1000) == 0)) {
                rc = false;
                break;
            }
        }

        cursor.close();

        // A row that matches size and path but not the date also leads here, and the id of the new
        // row replaces the id left by the loop.
        if (rc) {
            // The insert and update statements are compiled once and reused until close.
            if (insertFileStatement == null)
                insertFileStatement = workLib.getWDB().compileStatement("INSERT INTO files (name, sz, dt, act) values (?, ?, ?, 1);");
            insertFileStatement.clearBindings();
            insertFileStatement.bindString(1, r.realPath);
            insertFileStatement.bindLong(2, r.realSize);
            insertFileStatement.bindLong(3, r.realDate);
            r.realFileId = (int)insertFileStatement.executeInsert();
        } else {
            if (updateFileStatement == null)
                updateFileStatement = workLib.getWDB().compileStatement("UPDATE files SET act = 1 WHERE id = ?;");
            updateFileStatement.clearBindings();
            updateFileStatement.bindLong(1, r.realFileId);
            updateFileStatement.executeUpdateDelete();
        }

        return rc;
    }

    /**
     * Returns true when no active books row has a null param6; LIMIT 1 stops at the first such
     * row. writeBook always binds a value to param6.
     */
    public boolean isFoldersAvailable() {
        boolean rc;
        Cursor cursor = workLib.getWDB().rawQuery("SELECT param6 FROM books WHERE (act != 0) and (param6 is null) LIMIT 1", null);
        rc = cursor.getCount() == 0;
        cursor.close();

        return rc;
    }

    /**
     * Gives older copies of a book act 2 and returns the number of rows changed, or -2 on any
     * error.
     */
    public int markdouble() {
        int rc;
        try {
			StringBuilder s = new StringBuilder();
			// Groups active rows by author and title letters and upper forms, skipping '*' names
			// and rows with titleid 0. writeBook leaves titleid 0 on every row after the first of
			// a book, so each book counts once. Only groups with more than one book are kept,
			// together with their newest filedt.
			s.append("WITH group_stats AS ( ");
			s.append("    SELECT authorfirst, titlefirst, authorupper, titleupper, MAX(filedt) AS max_filedt ");
			s.append("    FROM books WHERE act != 0 AND titleid != 0 AND authorupper != '*' AND titleupper != '*' ");
			s.append("    GROUP BY authorfirst, titlefirst, authorupper, titleupper ");
			s.append("    HAVING COUNT(*) > 1 ");
			s.append(") ");

			// Rows are chosen by filename, so every row of an older copy, including its extra
			// author and series rows, gets act 2. Copies sharing the newest filedt all stay; for
			// copies dated 1, 2 and 3, only the copy dated 3 keeps its act.
			s.append("UPDATE books SET act = 2 WHERE filename IN ( ");
			s.append("    SELECT b.filename FROM books b ");
			s.append("    JOIN group_stats g ");
			s.append("    ON b.authorfirst = g.authorfirst AND b.titlefirst = g.titlefirst AND b.authorupper = g.authorupper AND b.titleupper = g.titleupper ");
			s.append("    WHERE act != 0 AND b.titleid != 0 AND b.filedt < g.max_filedt");
			s.append(");");

			SQLiteStatement r = workLib.getWDB().compileStatement(s.toString());
			try {
				rc = r.executeUpdateDelete();
			} finally {
				r.close();
			}
        } catch (Exception e) {
            e.printStackTrace();
            rc = -2;
        }
        return rc;
    }

    /**
     * Opens the library database and records openTime; returns false if WorkLibBase cannot be
     * created.
     */
    public boolean open(Context ctx, boolean writeMode) {
        try {
            openTime = System.currentTimeMillis();

            String tmpS = finit.getRealDatabaseName(ctx, "locallibraryx1.db");

            workLib = new WorkLibBase(ctx, tmpS);

            logInfo("DB name is " + workLib.getDatabaseName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Drops any old alias map and, when bUsing is true, loads the alias file; if loading returns
     * null, writeBook skips author mapping.
     */
    public void prepareForScan(boolean bUsing) {
        try {
            clearAliases();
            if (bUsing)
                aliases = loadAliase1(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Begins a non-exclusive transaction only while visualLibraryPresent is false; endTransaction
     * commits it.
     */
    public void startTransaction() {
        synchronized (syncLock) {
            if (!visualLibraryPresent) {
                workLib.getWDB().beginTransactionNonExclusive();
            }
        }
    }

    /**
     * Copies each file's act flag to every books row of that file and returns the number of rows
     * updated. Rows with no files row keep their flag. Act 2 set by markdouble is overwritten too.
     */
    public int updateAllActiveBooks() {
        SQLiteStatement qi = workLib.getWDB().compileStatement("UPDATE books SET act = (SELECT files.act FROM files WHERE (books.idfiles = files.id)) WHERE EXISTS (SELECT * FROM files WHERE (books.idfiles = files.id));");
        try {
            return qi.executeUpdateDelete();
        } finally {
            qi.close();
        }
    }

    /**
     * Writes one books row for each author and series pair, so 2 authors and 3 series give 6 rows;
     * with no authors or no series nothing is written. Each title, author and series id lands on
     * exactly one row, and every other row carries 0.
     */
    public void writeBook(AlScanerInputData r) {
        currentBook.fileId = r.getRealFileId();
        // A new file restarts sortCounter at its own id, so every id allocated for this file has
        // the file id in its low 32 bits.
        if (lastFileId != currentBook.fileId) {
            lastFileId = currentBook.fileId;
            sortCounter = lastFileId;
        }
        // Example: for file id 7, the first book gets uniqueKey 2^32 + 7 and the next id allocated
        // is 2·2^32 + 7.
        sortCounter += 1L << 32;
        currentBook.uniqueKey = sortCounter;

        currentBook.fileName = r.getRealFileName();
        int indexLastSlash = currentBook.fileName.lastIndexOf('/');
        // The upper name comes from the part after the last '/', or from the whole path when there
        // is no slash, before the cut below.
        currentBook.fileNameUpper = AlUnicode.toUpper(currentBook.fileName.substring(indexLastSlash + 1));

        // With one book per archive, the stored name is cut at the first U+0001 character, while
        // fileNameUpper keeps the full last segment.
        if (finit.libraryOnlyOneBookInArchive) {
            int indexSharp = currentBook.fileName.indexOf(1);
            if (indexSharp != -1) {
                currentBook.fileName = currentBook.fileName.substring(0, indexSharp);
            }
        }

        currentBook.fileDate = r.realDate;
        currentBook.fileSize = r.realSize;

        currentBook.title.value = r.scanResult.title.trim();
        fillSortableName(currentBook.title);
        // A '*' title gets sortId 0 from fillSortableName but still needs a non-zero id, because
        // the row loop reads non-zero as the mark of the first row.
        if (currentBook.title.sortId == 0)
        {
            currentBook.title.sortId = sortCounter;
            sortCounter += 1L << 32;
        }

        keywordsBuffer.setLength(0);
        String newLang;
        // Tags of two or more characters are uppercased and mapped through languageCodes, or cut
        // to two characters if not listed. Shorter or missing tags become '*'. Example: "ukr"
        // gives "UA" and "eng" gives "EN".
        if (r.scanResult.lang != null && r.scanResult.lang.trim().length() > 1) {
            String lang = AlUnicode.toUpper(r.scanResult.lang).trim();
            String str = (String) languageCodes.get(lang);
            if (str != null)
                newLang = str;
            else
                newLang = lang.length() > 2 ? lang.substring(0, 2) : lang;
        } else {
            newLang = "*";
        };

        // The year and each genre are each followed by ", "; if the buffer is still empty
        // afterwards, it becomes '*'.
        if ((r.scanResult.year != null) && (r.scanResult.year.trim().length() > 0)) {
            String year = AlUnicode.toUpper(r.scanResult.year).trim();
            keywordsBuffer.append(year).append(',').append(' ');
        }

        // OR of the bit ids from AlGenre.getSimpleGanre; any genre that returns 0 sets bit 62.
        long ganreForm = 0;
        if (r.scanResult.genres != null) {
            for (int index = 0; index < r.scanResult.genres.size(); ++index) {
                String genre = r.scanResult.genres.get(index);
                long id = AlGenre.getSimpleGanre(genre);

                ganreForm = ganreForm | id;
                if (id == 0){
                    ganreForm = ganreForm | (1L << 62);
                }

                keywordsBuffer.append(genre).append(',').append(' ');
            }
        }
        if (keywordsBuffer.length() < 1) {
            keywordsBuffer.append('*');
        }

        // Growing discards the array's contents, so it happens before the fill loop.
        while (currentBook.seriesCapacity < r.scanResult.series.size()) {
            currentBook.growSeries();
        }
        for (int index = 0; index < r.scanResult.series.size(); ++index) {
            currentBook.series[index].value = r.scanResult.series.get(index).name.trim();

            currentBook.series[index].number = r.scanResult.series.get(index).num;
            fillSortableName(currentBook.series[index]);
        }

        while (currentBook.authorCapacity < r.scanResult.authors.size()) {
            currentBook.growAuthors();
        }
        for (int index = 0; index < r.scanResult.authors.size(); ++index) {
            currentBook.authors[index].value = r.scanResult.authors.get(index).trim();
            // The normalized key either maps to a stored name, which replaces this author, or is
            // added with this author's name so later books use the same spelling.
            if (aliases != null) {
                String uprAuthor = getAuthorUpperStr(currentBook.authors[index].value);
                uprAuthor = uprAuthor.replace('\u0401','\u0415');
                String tmps = (String) aliases.get(uprAuthor);
                if (tmps != null) {
                    currentBook.authors[index].value = tmps;
                } else
                    aliases.put(uprAuthor, currentBook.authors[index].value);
            }
            fillSortableName(currentBook.authors[index]);
        }

        // Series is the inner loop, so each author's id is bound on its first series row and each
        // series id on the first author's rows.
        for (int indexA = 0; indexA < r.scanResult.authors.size(); ++indexA) {
            for (int indexS = 0; indexS < r.scanResult.series.size(); ++indexS) {
                if (insertBookStatement == null) {
                    insertBookStatement = workLib.getWDB().compileStatement("INSERT INTO books (act, idfiles, fileid, filename, filesz, filecrc, filedt, scandt, title, titleupper, titlefirst, titlesort, titleid, author, authorupper, authorfirst, authorsort, authorid, series, seriesupper, seriesnum, seriesfirst, seriessort, seriesid, addonupper, lang, date1, date2, ganresform, param5, param6) values (1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                }
                insertBookStatement.clearBindings();
                insertBookStatement.bindLong(1, currentBook.fileId);
                // uniqueKey goes into the fileid column, while idfiles holds the files row id.
                insertBookStatement.bindLong(2, currentBook.uniqueKey);

                insertBookStatement.bindString(3, currentBook.fileName);
                insertBookStatement.bindLong(4, currentBook.fileSize);
                insertBookStatement.bindString(5, r.scanResult.crc);
                insertBookStatement.bindLong(6, currentBook.fileDate);
                insertBookStatement.bindLong(7, openTime);

                insertBookStatement.bindString(8, currentBook.title.value);
                insertBookStatement.bindString(9, currentBook.title.upperText);
                insertBookStatement.bindLong(10, currentBook.title.firstLetter);
                insertBookStatement.bindLong(11, currentBook.title.sortLetter);
                insertBookStatement.bindLong(12, currentBook.title.sortId);

                insertBookStatement.bindString(13, currentBook.authors[indexA].value);
                insertBookStatement.bindString(14, currentBook.authors[indexA].upperText);
                insertBookStatement.bindLong(15, currentBook.authors[indexA].firstLetter);
                insertBookStatement.bindLong(16, currentBook.authors[indexA].sortLetter);
                insertBookStatement.bindLong(17, currentBook.authors[indexA].sortId);
                // Cleared after binding, so later rows for this author store 0.
                currentBook.authors[indexA].sortId = 0;

                insertBookStatement.bindString(18, currentBook.series[indexS].value);
                insertBookStatement.bindString(19, currentBook.series[indexS].upperText);
                insertBookStatement.bindDouble(20, currentBook.series[indexS].number);
                insertBookStatement.bindLong(21, currentBook.series[indexS].firstLetter);
                insertBookStatement.bindLong(22, currentBook.series[indexS].sortLetter);
                insertBookStatement.bindLong(23, currentBook.series[indexS].sortId);
                currentBook.series[indexS].sortId = 0;

                insertBookStatement.bindString(24, AlUnicode.toUpper(keywordsBuffer.toString()));
                // язык, перед сохранением в базу ему была произведена замена
                insertBookStatement.bindString(25, newLang);

                // date1 is always '*', and date2 holds the uppercased file name.
                insertBookStatement.bindString(26, "*");
                insertBookStatement.bindString(27, currentBook.fileNameUpper);
                insertBookStatement.bindLong(28, ganreForm);
                if (r.format != null) {
                    insertBookStatement.bindString(29, r.format);
                } else {
                    insertBookStatement.bindString(29, "*");
                }

                // Only the book's first row gets the folder in param6 and the real titleid; later
                // rows get an empty string and 0.
                insertBookStatement.bindString(30, currentBook.title.sortId != 0 ? r.getFolder() : "");
                currentBook.title.sortId = 0;  //флаг - первый автор или нет

                insertBookStatement.executeInsert();

                // On the 1025th insert since the last reset, the transaction is committed and a
                // new one begins. While visualLibraryPresent is true, no new one starts.
                ++transactionCounter;
                if (transactionCounter > 1024) {
                    this.endTransaction();
                    this.startTransaction();
                    transactionCounter = 0;
                }
            }
        }
    }

}
