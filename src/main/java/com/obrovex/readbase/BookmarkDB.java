/*
 * Opens a SQLite database with the given file name through the SQLiteOpenHelper lifecycle.
 * onConfigure and onOpen both switch off write-ahead logging and use the DELETE rollback journal;
 * onConfigure also keeps temporary storage in memory. onCreate creates the bookmarks table, and
 * onUpgrade does nothing. getRDB and getWDB share one cached handle, so whichever of them runs
 * first decides which kind of handle both return from then on.
 */
package com.obrovex.readbase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrovex.mainApp;

public class BookmarkDB extends SQLiteOpenHelper {

    /**
     * Set by the first getRDB or getWDB call and never cleared or closed in this class.
     */
    private SQLiteDatabase read_db = null;

    public BookmarkDB(String name) {
        // Uses the app-wide context, no cursor factory and schema version 1. Because onUpgrade is
        // empty, raising the version would run no migration.
        super(mainApp.main_context, name, null, 1);
    }

    private void disableWAL(SQLiteDatabase db) {
        db.disableWriteAheadLogging();
        try {
            Cursor c = db.rawQuery("PRAGMA journal_mode=DELETE", null);
            c.moveToFirst();
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getRDB() {
        if (read_db == null)
            read_db = getReadableDatabase();
        return read_db;
    }

    public SQLiteDatabase getWDB() {
        if (read_db == null)
            read_db = getWritableDatabase();
        return read_db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (" +
                    "id INTEGER PRIMARY KEY," +
                    "idbook INTEGER NOT NULL," +
                    "num INTEGER DEFAULT 0," +
                    "dateadd INTEGER NOT NULL," +
                    "dateedit INTEGER NOT NULL," +
                    "filename TEXT NOT NULL," +
                    "cardpath TEXT NOT NULL," +
                    "crc TEXT NOT NULL," +
                    "start INTEGER NOT NULL," +
                    "stop INTEGER NOT NULL," +
                    "color INTEGER DEFAULT 0," +
                    "typebmk INTEGER DEFAULT 0," +
                    "name TEXT NOT NULL," +
                    "text TEXT NOT NULL," +
                    "lowtext TEXT NOT NULL," +
                    "param0 INTEGER NOT NULL DEFAULT -1," +
                    "param1 TEXT," +
                    "shiftpos INTEGER NOT NULL DEFAULT -1," +
                    "shiftstart INTEGER NOT NULL DEFAULT -1," +
                    "shiftstop INTEGER NOT NULL DEFAULT -1," +
                    "textpos INTEGER NOT NULL DEFAULT -1," +
                    "textstart INTEGER NOT NULL DEFAULT -1," +
                    "textstop INTEGER NOT NULL DEFAULT -1" +
                    "        )"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // onConfigure runs before onCreate and onOpen, so the journal mode and temp_store are set
        // before the table is created.
        super.onConfigure(db);
        disableWAL(db);

        try {
            db.execSQL("PRAGMA temp_store = MEMORY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Repeats the journal switch for every open, before the base onOpen runs.
        disableWAL(db);
        super.onOpen(db);
    }
}
