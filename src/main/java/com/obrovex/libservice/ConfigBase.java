/*
 * SQLite helper for the conflibr.db file, which holds one table, data_store, whose rows store
 * serialized state blobs keyed by record id. onCreate creates the table and seeds rows 1 to 3,
 * matching the LIBRARY_*_RECORD constants. readState and writeState then read and update column v2
 * of one row. Both use a single writable handle that getWDB caches and closeWDB or close releases.
 */
package com.obrovex.libservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.obrovex.utils.finit;

public class ConfigBase extends SQLiteOpenHelper {
    /**
     * The three record types are the row ids 1, 2 and 3 that onCreate inserts.
     */
    public static final int LIBRARY_MAIN_RECORD = 1;
    public static final int LIBRARY_CONTEXT_RECORD = LIBRARY_MAIN_RECORD+1;
    public static final int LIBRARY_SIMPLE_RECORD = LIBRARY_MAIN_RECORD+2;


    private SQLiteDatabase writableDb = null;

    public ConfigBase(final Context context) {
        super(context, finit.getRealDatabaseName(context, "conflibr.db"), null, 1);
    }

    @Override
    public synchronized void close() {
        // The cached handle is closed before the helper itself closes.
        this.closeWDB();

        super.close();
    }

    public void closeWDB() {
        try {
            if (writableDb != null) {
                // An open transaction is committed, not rolled back, because it is marked
                // successful before it ends.
                if (writableDb.inTransaction()) {
                    writableDb.setTransactionSuccessful();
                    writableDb.endTransaction();
                }
                writableDb.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared even if closing fails, so the next getWDB call opens a fresh
        // handle.
        writableDb = null;
    }

    public SQLiteDatabase getWDB() {
        if (writableDb == null) {
            writableDb = getWritableDatabase();
        }

        return writableDb;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        try {
            // Keeps SQLite's temporary tables and indices in memory instead of in temporary files.
            db.execSQL("PRAGMA temp_store = MEMORY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS data_store" +
                    " (id INTEGER PRIMARY KEY,name TEXT NOT NULL,v1 INTEGER NOT NULL,v2 BLOB DEFAULT NULL,v3 INTEGER NOT NULL,v4 TEXT DEFAULT NULL)");
            // The rows must exist in advance, because writeState only updates and never inserts.
            db.execSQL("INSERT INTO data_store (id, name, v1, v2, v3, v4) values (1, 'CONFIG', 0, null, 0, 'DEFAULT');");
            db.execSQL("INSERT INTO data_store (id, name, v1, v2, v3, v4) values (2, 'CONTEXT', 0, null, 0, 'DEFAULT');");
            db.execSQL("INSERT INTO data_store (id, name, v1, v2, v3, v4) values (3, 'SIMPLE', 0, null, 0, 'DEFAULT');");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ex) {
            throw ex;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        while (++oldVersion <= newVersion) {

        }
    }

    public byte[] readState(int type) {
        byte[] blob = null;
        // For example, type 2 builds "SELECT v2 FROM data_store WHERE id = 2;". The method returns
        // null if that row is missing or its v2 is NULL.
        Cursor cc = this.getWDB().rawQuery("SELECT v2 FROM data_store WHERE id = " + Integer.toString(type) + ";", null);
        if (cc.moveToNext()) blob = cc.getBlob(0);

        cc.close();

        return blob;
    }

    public void writeState(byte[] state, int type) {

        SQLiteStatement statement = this.getWDB().compileStatement("UPDATE data_store SET v2 = ? WHERE id = " + Integer.toString(type) + ";");
        statement.clearBindings();
        // A null state stores NULL, so a later readState returns null.
        if (state != null) statement.bindBlob(1, state);
        else statement.bindNull(1);

        int u = statement.executeUpdateDelete();

        // Anything other than one changed row is logged with its count. An id outside 1 to 3, for
        // example, logs 0.
        if (u != 1) Log.e("libConf writeState: ", Integer.toString(u));
    }
}
