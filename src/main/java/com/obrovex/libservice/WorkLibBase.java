/*
 * Manages a local SQLite database of scanned files and the book records taken from them, built on
 * Android's SQLiteOpenHelper at schema version 2. The helper creates the files, books and
 * data_store tables when the database is first created, and switches the journal to WAL each time
 * a connection is configured. On upgrade, onUpgrade steps through the versions and rebuilds the
 * books indexes. Callers get connections through getWDB and getRDB, which cache one writable and
 * one readable handle in fields until closeWDB or closeRDB clears them. Most books indexes are
 * added separately by addAllIndexBooks and addDoubleIndexBooks, which try partial indexes over
 * active rows first and fall back to full ones.
 */
package com.obrovex.libservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WorkLibBase extends SQLiteOpenHelper {
    /**
     * Cached handle returned by getWDB; null means the next getWDB call asks the helper for one.
     * closeWDB commits any open transaction before clearing it.
     */
    private SQLiteDatabase writeDatabase = null;
    /**
     * Cached handle returned by getRDB. It may be the very same object as writeDatabase, which
     * closeRDB checks before closing.
     */
    private SQLiteDatabase readDatabase = null;

    /**
     * File name offered to callers for the constructor's databaseName argument; the helper itself
     * never reads it.
     */
    public final static String SCAN_DATABASE_NAME1 = "locallibraryx1.db";


    /**
     * Passes version 2 and a null cursor factory to SQLiteOpenHelper. Nothing is opened here: the
     * first getWDB or getRDB call opens the file, runs onConfigure, then onCreate or onUpgrade as
     * the stored version requires.
     */
    public WorkLibBase (Context base, String databaseName) {
        super(base, databaseName, null, 2);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        try {
            Cursor c = db.rawQuery("PRAGMA journal_mode=wal", null);
            c.moveToFirst();
            c.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void closeRDB() {
        try {
            // Closing readDatabase when it is the same object as writeDatabase would also close
            // the writable handle. In that case the close is skipped and only the field is reset.
            if (readDatabase != null && readDatabase != writeDatabase) {
                readDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Cleared even if close threw, so the next getRDB asks the helper again.
        readDatabase = null;
    }

    public void closeWDB() {
        try {
            if (writeDatabase != null) {
                // Marking the open transaction successful before ending it commits its pending
                // changes instead of rolling them back.
                if (writeDatabase.inTransaction()) {
                    writeDatabase.setTransactionSuccessful();
                    writeDatabase.endTransaction();
                }

                writeDatabase.close();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reset outside the try, so even after a failed close, getWDB asks the helper again next
        // time.
        writeDatabase = null;
    }

    /**
     * Asks SQLiteOpenHelper only while the field is null and otherwise returns the cached handle.
     * Closing must therefore go through closeRDB, so the field is reset along with the handle.
     */
    public SQLiteDatabase getRDB () {
        if (readDatabase == null)
            readDatabase = getReadableDatabase();

        return readDatabase;
    }


    /**
     * Opens the writable handle on first use and reuses it afterwards; the index methods call this
     * for every statement, so all of their statements run on one connection.
     */
    public SQLiteDatabase getWDB () {
        if (writeDatabase == null)
            writeDatabase = getWritableDatabase();

        return writeDatabase;
    }

    /**
     * Every statement shares one try, so a failure skips the remaining tables, indexes and the
     * seed row and is only printed. Because no exception escapes, SQLiteOpenHelper still records
     * version 2, and onUpgrade will not rerun these steps later.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS files (" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT NOT NULL," +
                    "sz INTEGER NOT NULL," +
                    "dt INTEGER NOT NULL," +
                    "act INTEGER NOT NULL," +
                    "r0 TEXT DEFAULT NULL," +
                    "r1 INTEGER DEFAULT 0)" );
            // onUpgrade step 2 also creates indexfilesnamesz on (name, sz), so databases created
            // at either version end up with it; IF NOT EXISTS makes the repeat harmless.
            db.execSQL("CREATE INDEX IF NOT EXISTS indexfilesdt ON files ([dt]);");
            db.execSQL("CREATE INDEX IF NOT EXISTS indexfilesdir ON files ([r0]);");
            db.execSQL("CREATE INDEX IF NOT EXISTS indexfilesnamesz ON files (name, sz);");

            // The books table gets only its idfiles index here. onUpgrade does not run on a
            // database created fresh at version 2, so its other indexes come from addAllIndexBooks
            // and addDoubleIndexBooks.
            db.execSQL("CREATE TABLE IF NOT EXISTS books (" +
                    "id INTEGER PRIMARY KEY," +
                    "act INTEGER NOT NULL," +
                    "idfiles INTEGER NOT NULL," +
                    "filename TEXT NOT NULL," +
                    "filecrc TEXT NOT NULL," +
                    "filesz INTEGER NOT NULL," +
                    "filedt INTEGER NOT NULL," +
                    "fileid INTEGER NOT NULL," +
                    "scandt INTEGER NOT NULL," +

                    "title TEXT NOT NULL," +
                    "titleupper TEXT NOT NULL," +
                    "titlefirst INTEGER NOT NULL," +
                    "titlesort INTEGER NOT NULL," +
                    "titleid INTEGER NOT NULL," +

                    "author TEXT NOT NULL," +
                    "authorupper TEXT NOT NULL," +
                    "authorfirst INTEGER NOT NULL," +
                    "authorsort INTEGER NOT NULL," +
                    "authorid INTEGER NOT NULL," +

                    "series TEXT NOT NULL," +
                    "seriesupper TEXT NOT NULL," +
                    "seriesnum REAL NOT NULL," +
                    "seriesfirst INTEGER NOT NULL," +
                    "seriessort INTEGER NOT NULL," +
                    "seriesid INTEGER NOT NULL," +

                    "addonupper TEXT NOT NULL," +
                    "lang TEXT NOT NULL," +
                    "date1 TEXT NOT NULL," +
                    "date2 TEXT NOT NULL," +
                    "ganresform INTEGER NOT NULL DEFAULT 0," +

                    "param1 INTEGER NOT NULL DEFAULT 0," +
                    "param2 INTEGER NOT NULL DEFAULT 0," +
                    "param3 INTEGER NOT NULL DEFAULT 0," +
                    "param5 TEXT," +
                    "param6 TEXT)");
            db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksidfiles ON books (idfiles);");

            db.execSQL("CREATE TABLE IF NOT EXISTS data_store (" +
                    "id INTEGER PRIMARY KEY," +
                    "name TEXT NOT NULL," +
                    "v1 INTEGER NOT NULL," +
                    "v2 BLOB DEFAULT NULL," +
                    "v3 INTEGER NOT NULL," +
                    "v4 TEXT DEFAULT NULL)" );
            // Seeds one configuration row with fixed id 1. It comes last in the batch, and the
            // primary key makes a second run of this insert fail rather than add a duplicate.
            db.execSQL("INSERT INTO data_store (id, name, v1, v2, v3, v4) values (1, 'CONFIG', 0, null, 0, 'DEFAULT');");


        } catch (final Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Only delegates; per-connection setup lives in onConfigure.
        super.onOpen(db);
        }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs each version step in order from oldVersion + 1 up to newVersion, so a jump over
        // several versions applies every step in between. For example, going from 1 to 2 gives i =
        // 2 only, so case 2 runs once; versions without a case do nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 2:
                    // These six are dropped first because CREATE INDEX IF NOT EXISTS leaves an
                    // existing index of the same name with its old definition; dropping lets the
                    // full indexes below take their place. Each statement has its own try, so one
                    // failure does not stop the rest.
                    try {db.execSQL("DROP INDEX IF EXISTS indexbookstitlefirst;");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("DROP INDEX IF EXISTS indexbooksauthorfirst;");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("DROP INDEX IF EXISTS indexbooksseriesfirst;");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("DROP INDEX IF EXISTS indexbookstitle;");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("DROP INDEX IF EXISTS indexbooksauthore;");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("DROP INDEX IF EXISTS indexbooksseries;");} catch (Exception e) {e.printStackTrace();}

                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexfilesnamesz ON files (name, sz);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksduplicates ON books(authorfirst, titlefirst, authorupper, titleupper, filedt);");} catch (Exception e) {e.printStackTrace();}

                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbookstitle ON books (titleid, titleupper);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthore ON books (authorid, authorupper);");} catch (Exception e) {e.printStackTrace();}
                    // Here indexbooksseries is keyed on authorid, while addAllIndexBooks builds
                    // the same name on seriesid. Since both use IF NOT EXISTS, whichever runs
                    // first decides the columns.
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksseries ON books (authorid, seriesupper);");} catch (Exception e) {e.printStackTrace();}

                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbookstitlefirst ON books (titlefirst, titleupper);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthorfirst ON books (authorfirst, authorupper);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksseriesfirst ON books (seriesfirst, seriesupper);");} catch (Exception e) {e.printStackTrace();}

                    // These names are not dropped above, so an existing index with one of them
                    // keeps its previous definition.
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksganresform ON books (ganresform);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbookslang ON books (lang);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthorsort ON books (authorsort);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksseriessort ON books (seriessort);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbookstitlesort ON books (titlesort);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksfileid ON books (fileid);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksformat ON books (param5);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksfolder ON books (param6, act, fileid);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksfildedt ON books (filedt);");} catch (Exception e) {e.printStackTrace();}
                    try {db.execSQL("CREATE INDEX IF NOT EXISTS indexbooksscandt ON books (scandt);");} catch (Exception e) {e.printStackTrace();}
                    break;
            }
        }
    }


    /**
     * Builds an index over authorfirst, titlefirst, authorupper, titleupper and filedt covering
     * only rows where act and titleid are non-zero. If onUpgrade already made the full index under
     * this name, IF NOT EXISTS turns this into a no-op and the full one stays.
     */
    public void addDoubleIndexBooks() {
        try {
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksduplicates ON books(authorfirst, titlefirst, authorupper, titleupper, filedt) WHERE act != 0 AND titleid != 0;");
        } catch (Exception e) {
            e.printStackTrace();
            // partial indexes are not supported everywhere; fall back to a full index
            try {
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksduplicates ON books(authorfirst, titlefirst, authorupper, titleupper, filedt);");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds the books indexes in three groups, each in its own try so that one group's failure
     * does not skip the next: plain id indexes, indexes limited to active rows, and a final
     * ANALYZE.
     */
    public void addAllIndexBooks() {
        try {
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthorid ON books (authorid);");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksseriesid ON books (seriesid);");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookstitleid ON books (titleid);");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The statements run one by one with no transaction, so any created before a failure
            // stay partial. For example, if indexbookslang fails, the seven before it remain
            // partial, and the fallback skips them through IF NOT EXISTS and builds full indexes
            // only from indexbookslang on.
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookstitle ON books (titleid, titleupper) WHERE act != 0 and titleid != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthore ON books (authorid, authorupper) WHERE act != 0 and authorid != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksseries ON books (seriesid, seriesupper) WHERE act != 0 and seriesid != 0;");

            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookstitlefirst ON books (titlefirst, titleupper) WHERE act != 0 and titleid != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthorfirst ON books (authorfirst, authorupper) WHERE act != 0 and authorid != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksseriesfirst ON books (seriesfirst, seriesupper) WHERE act != 0 and seriesid != 0;");

            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksganresform ON books (ganresform) WHERE act != 0 and titleid != 0");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookslang ON books (lang) WHERE act != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthorsort ON books (authorsort) WHERE act != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksseriessort ON books (seriessort) WHERE act != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookstitlesort ON books (titlesort) WHERE act != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksfileid ON books(fileid) WHERE act != 0");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksformat ON books (param5) WHERE act != 0 and titleid != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksfolder ON books (param6, act, fileid) WHERE act != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksfildedt ON books (filedt) WHERE act != 0 and titleid != 0;");
            getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksscandt ON books (scandt) WHERE act != 0;");

        } catch (Exception e) {
            e.printStackTrace();

            // partial indexes are not supported everywhere; fall back to full indexes
            try {
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookstitle ON books (titleid, titleupper);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthore ON books (authorid, authorupper);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksseries ON books (seriesid, seriesupper);");

                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookstitlefirst ON books (titlefirst, titleupper);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthorfirst ON books (authorfirst, authorupper);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksseriesfirst ON books (seriesfirst, seriesupper);");

                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksganresform ON books (ganresform);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookslang ON books (lang);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksauthorsort ON books (authorsort);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksseriessort ON books (seriessort);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbookstitlesort ON books (titlesort);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksfileid ON books (fileid);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksformat ON books (param5);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksfolder ON books (param6, act, fileid);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksfildedt ON books (filedt);");
                getWDB().execSQL("CREATE INDEX IF NOT EXISTS indexbooksscandt ON books (scandt);");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // ANALYZE refreshes SQLite's statistics on these tables so the query planner can choose
        // among the indexes just built. It runs whether or not the index groups above succeeded.
        try {
            getWDB().execSQL("ANALYZE files;");
            getWDB().execSQL("ANALYZE books;");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
