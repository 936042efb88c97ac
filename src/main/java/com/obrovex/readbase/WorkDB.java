/*
 * Defines and migrates the app's SQLite database: book history, a per-book stack, bookmarks,
 * reading-time statistics and stored file or catalog locations. SQLiteOpenHelper calls onConfigure
 * first, then onCreate for a fresh file or onUpgrade for an older one, then onOpen. onCreate
 * builds the current schema directly, while onUpgrade replays each version's step in turn. Callers
 * share one cached writable handle through getRDB and getWDB.
 */
package com.obrovex.readbase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;

import java.util.Locale;

/**
 * Bumping DB_VER means adding a matching case in onUpgrade, and giving onCreate the same end
 * state, because fresh installs never run the upgrade steps.
 */
public class WorkDB extends SQLiteOpenHelper {
	protected final static int DB_VER = 11;

	/**
	 * The UNIQUE constraint with ON CONFLICT FAIL makes a second insert of the same filename fail.
	 * Existing rows must be updated instead.
	 */
	private final static String TABLE_RECENT = "" +
			"CREATE TABLE IF NOT EXISTS recent (" +
			"id INTEGER PRIMARY KEY," +
			"filename TEXT NOT NULL," +
			"cardpath TEXT NOT NULL," +
			"booksize INTEGER NOT NULL," +
			"bookpos INTEGER NOT NULL," +
			"filesize INTEGER NOT NULL," +
			"datefirst INTEGER NOT NULL," +
			"datelast INTEGER NOT NULL," +
			"title TEXT NOT NULL," +
			"author TEXT NOT NULL," +
			"series TEXT NOT NULL," +
			"otherdata TEXT NOT NULL," +
			"lowtitle TEXT," +
			"lowauthor TEXT," +
			"lowseries TEXT," +
			"lowotherdata TEXT," +
			"cpopen INTEGER NOT NULL," +
			"cpdef INTEGER NOT NULL," +
			"param INTEGER NOT NULL," +
			"crc TEXT NOT NULL," +
			"param0 INTEGER NOT NULL DEFAULT -1," +
			"param1 INTEGER NOT NULL DEFAULT -1," +
			"param2 INTEGER NOT NULL DEFAULT -1," +
			"param3 INTEGER NOT NULL DEFAULT -1," +
			"param4 INTEGER NOT NULL DEFAULT -1," +
			"param5 TEXT," +
			"param6 TEXT," +
			"CONSTRAINT [constrecent] UNIQUE([filename]) ON CONFLICT FAIL" +
			")";

	private final static String INDEX_RECENT1 = "CREATE INDEX IF NOT EXISTS indexdatelast ON recent ([datelast]);";
	private final static String INDEX_RECENT2 = "CREATE INDEX IF NOT EXISTS indexcrc ON recent ([crc]);";
	private final static String INDEX_RECENT3 = "CREATE INDEX IF NOT EXISTS indexfilename ON recent ([filename]);";



	private final static String TABLE_STACK = "" +
			"CREATE TABLE IF NOT EXISTS stack (" +
			"id INTEGER PRIMARY KEY," +
			"idbook INTEGER NOT NULL," +
			"stackpos INTEGER NOT NULL," +
			"stacksize INTEGER NOT NULL," +
			"allpos TEXT NOT NULL," +
			"alltext TEXT NOT NULL," +
			"crc TEXT NOT NULL," +
			"param0 INTEGER NOT NULL DEFAULT -1," +
			"param1 TEXT," +
			"CONSTRAINT [conststack] UNIQUE([idbook]) ON CONFLICT FAIL" +
			")";

	private final static String INDEX_STACK1 = "CREATE INDEX IF NOT EXISTS indexidbook ON stack ([idbook]);";
	private final static String INDEX_STACK2 = "CREATE INDEX IF NOT EXISTS indexcrc ON stack ([crc]);";



	/**
	 * Fresh databases get the shift and text columns here as NOT NULL. Databases upgraded through
	 * version 9 get them from the ALTER statements below, without NOT NULL.
	 */
	protected final static String TABLE_BOOKMARK = "" +
			"CREATE TABLE IF NOT EXISTS bookmarks (" +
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
			"        )";

	protected final static String INDEX_BOOKMARK1 = "CREATE INDEX IF NOT EXISTS indexcrc  ON bookmarks ([crc]);";
	protected final static String INDEX_BOOKMARK2 = "CREATE INDEX IF NOT EXISTS indexnum ON bookmarks ([num]);";
	protected final static String INDEX_BOOKMARK3 = "CREATE INDEX IF NOT EXISTS indexidbook ON bookmarks ([idbook]);";



	/**
	 * Created both in onCreate and in upgrade step 10, so IF NOT EXISTS keeps either path from
	 * failing.
	 */
	protected final static String TABLE_TIMESSTAT = "" +
			"CREATE TABLE IF NOT EXISTS tmstat (" +
			"id INTEGER PRIMARY KEY," +
			"idbook INTEGER NOT NULL," +
			"s0 TEXT NOT NULL," +
			"s1 TEXT NOT NULL," +
			"s2 TEXT NOT NULL," +
			"t0 INTEGER DEFAULT 0," +
			"t1 INTEGER DEFAULT 0," +
			"t2 INTEGER DEFAULT 0," +
			"t3 INTEGER DEFAULT 0," +
			"t4 INTEGER DEFAULT 0," +
			"t5 INTEGER DEFAULT 0," +
			"t6 INTEGER DEFAULT 0," +
			"t7 INTEGER DEFAULT 0," +
			"t8 INTEGER DEFAULT 0," +
			"t9 INTEGER DEFAULT 0" +
			"        )";

	private final static String TABLE_FILEBOOKMARK = "" +
			"CREATE TABLE IF NOT EXISTS filebmk (" +
			"id INTEGER PRIMARY KEY," +
			"type INTEGER NOT NULL," +
			"path TEXT NOT NULL," +
			"card TEXT NOT NULL," +
			"datefirst INTEGER NOT NULL," +
			"title TEXT NOT NULL," +
			"param0 INTEGER NOT NULL DEFAULT -1," +
			"param1 INTEGER NOT NULL DEFAULT -1," +
			"param2 INTEGER NOT NULL DEFAULT -1," +
			"param3 INTEGER NOT NULL DEFAULT -1," +
			"param4 INTEGER NOT NULL DEFAULT -1," +
			"param5 TEXT," +
			"param6 TEXT" +
			")";

	/**
	 * Address of the catalog seeded into a new database; the property "opds.default.catalog" points
	 * it at another host (tests use 127.0.0.1).
	 */
	public static String defaultCatalogUrl = System.getProperty("opds.default.catalog", "http://m.gutenberg.org/ebooks.opds/");

	/**
	 * The single placeholder is bound to defaultCatalogUrl. It seeds a type 2 row whose param2
	 * starts at 1000 until DATA_FILEBOOKMARK4 runs.
	 */
	private final static String DATA_FILEBOOKMARK2 = "" +
			"INSERT INTO filebmk " +
			"(type,path,card,datefirst,title,param5,param1,param2)" +
			" values (2, ?, '', 0, 'Project Gutenberg', '', 0, 1000);";


	private final static String INDEX_FILEBOOKMARK2_1 = "CREATE INDEX IF NOT EXISTS indextype ON filebmk ([type]);";
	private final static String INDEX_FILEBOOKMARK2_2 = "CREATE INDEX IF NOT EXISTS indexdatefirst ON filebmk ([datefirst]);";

	/**
	 * Copies datefirst into param2 for type 2 rows. For the seeded catalog row, param2 goes from
	 * 1000 to 0.
	 */
	private final static String DATA_FILEBOOKMARK4 = "UPDATE filebmk SET param2 = datefirst WHERE type = " + Integer.toString(2) + ";";

	/**
	 * For type 12 rows, param3 is derived from param1. The value 1 maps to 1, and the values 2 and
	 * 3 map to 0.
	 */
	private final static String CORRECT_NETWORK_STORAGE1 = "UPDATE filebmk SET param3 = 1 WHERE type = " + Integer.toString(12) + " AND param1 = 1;";
	private final static String CORRECT_NETWORK_STORAGE2 = "UPDATE filebmk SET param3 = 0 WHERE type = " + Integer.toString(12) + " AND param1 = 2;";
	private final static String CORRECT_NETWORK_STORAGE3 = "UPDATE filebmk SET param3 = 0 WHERE type = " + Integer.toString(12) + " AND param1 = 3;";

	/**
	 * Inserts one type 31 row with fixed values: param0 5000 and param1 500.
	 */
	private final static String DATA_FILEBOOKMARK6 = "INSERT INTO filebmk (type, path, card, datefirst, title, param0, param1, param2, param3, param4) values ("
			+ Integer.toString(31) + ", \"A\",\"A\", 0, \"A\", 5000, 500, 0, 0, 0);";

	private final static String DATA_FILEBOOKMARK7 = "UPDATE filebmk SET param2 = datefirst WHERE type = " + Integer.toString(5) + ";";


	private final static String DATA_BOOKMARK9_0 = "ALTER TABLE bookmarks ADD COLUMN shiftpos INTEGER DEFAULT -1;";
	private final static String DATA_BOOKMARK9_1 = "ALTER TABLE bookmarks ADD COLUMN shiftstart INTEGER DEFAULT -1;";
	private final static String DATA_BOOKMARK9_2 = "ALTER TABLE bookmarks ADD COLUMN shiftstop INTEGER DEFAULT -1;";

	private final static String DATA_BOOKMARK9_3 = "ALTER TABLE bookmarks ADD COLUMN textpos INTEGER DEFAULT -1;";
	private final static String DATA_BOOKMARK9_4 = "ALTER TABLE bookmarks ADD COLUMN textstart INTEGER DEFAULT -1;";
	private final static String DATA_BOOKMARK9_5 = "ALTER TABLE bookmarks ADD COLUMN textstop INTEGER DEFAULT -1;";

	/**
	 * Copies each bookmark's dateedit into param1, which is a TEXT column, across every row.
	 */
	private final static String DATA_FILEBOOKMARK8 = "UPDATE bookmarks SET param1 = dateedit;";

	/**
	 * Shared by getRDB and getWDB, so both return the same writable connection once it is opened.
	 */
	private SQLiteDatabase read_db;

	/**
	 * Compares the lower-cased language of the app's current locale with the language code Locale
	 * gives for l. Any exception, such as a missing app instance, yields false.
	 */
	private boolean useLang(String l) {
		try {
			String slang = mainApp.appInstance.getBaseContext().getResources().getConfiguration().locale.getLanguage();
			return (slang == null ? "" : slang).toLowerCase().contentEquals((new Locale(l)).getLanguage());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True when the device language is Russian, Belarusian or Ukrainian.
	 */
	private boolean useRu() {
		return useLang("ru") || useLang("be") || useLang("uk");
	}

	/**
	 * Passing DB_VER makes the helper choose between onCreate and onUpgrade on first open. Opening
	 * is deferred until a getter runs.
	 */
	public WorkDB(String dbname) {
		super(mainApp.main_context, dbname, null, DB_VER);
		read_db = null;
	}


	/**
	 * Lazily opens the database on first call and then reuses the cached handle.
	 */
	public SQLiteDatabase getRDB() {
		if (read_db == null) {
			read_db = getWritableDatabase();
		}
		return read_db;
	}

	public SQLiteDatabase getWDB() {
		if (read_db == null)
			read_db = getWritableDatabase();
		return read_db;
	}

	public void closeRDB() {
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		try {
			db.execSQL("PRAGMA temp_store = MEMORY");
		} catch(Exception ignored){
			ignored.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Everything runs in one try block. The first failing statement skips the rest, and the
		// exception is only printed, so the helper still records the new version.
		try{
			db.execSQL(TABLE_RECENT);
			db.execSQL(INDEX_RECENT1);
			db.execSQL(INDEX_RECENT2);
			db.execSQL(INDEX_RECENT3);

			db.execSQL(TABLE_STACK);
			db.execSQL(INDEX_STACK1);
			db.execSQL(INDEX_STACK2);

			db.execSQL(TABLE_BOOKMARK);
			db.execSQL(INDEX_BOOKMARK1);
			db.execSQL(INDEX_BOOKMARK2);
			db.execSQL(INDEX_BOOKMARK3);
			db.execSQL(TABLE_TIMESSTAT);

			db.execSQL(TABLE_FILEBOOKMARK);
			// Onyx devices get no default catalog row.
			if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
			db.execSQL(DATA_FILEBOOKMARK2, new Object[] {defaultCatalogUrl});
			db.execSQL(INDEX_FILEBOOKMARK2_1);
			db.execSQL(INDEX_FILEBOOKMARK2_2);
			// Runs after the seed insert, so the seeded row already has param2 set to datefirst,
			// which is 0.
			db.execSQL(DATA_FILEBOOKMARK4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		try {
			try (Cursor c = db.rawQuery("select sqlite_version() as sqlite_version", null)) {
				if (c.moveToFirst()) {
					Log.i("SQLite v:", c.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion + 1; i <= newVersion; i++)
			switch (i) {
				case 2: {
					// Same seed and indices as onCreate, so databases from version 1 reach the
					// version-2 state. Case 4 later moves param2 from 1000 to 0.
					db.execSQL(INDEX_BOOKMARK3);
					if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
					db.execSQL(DATA_FILEBOOKMARK2, new Object[] {defaultCatalogUrl});
					db.execSQL(INDEX_FILEBOOKMARK2_1);
					db.execSQL(INDEX_FILEBOOKMARK2_2);
				} break;

				case 4: {
					db.execSQL(DATA_FILEBOOKMARK4);
				}
				break;

				case 6: {
					// Any failure of this insert is ignored, so the upgrade continues.
					try {
						db.execSQL(DATA_FILEBOOKMARK6);
					} catch (Exception e) {
					}
				}
				break;


				case 7: {
					db.execSQL(DATA_FILEBOOKMARK7);
				}
				break;

				case 8: {
					db.execSQL(DATA_FILEBOOKMARK8);
				}
				break;


				case 9: {
					// Adds the six position columns that onCreate already defines for new
					// databases. ALTER TABLE fails if a column already exists.
					db.execSQL(DATA_BOOKMARK9_0);
					db.execSQL(DATA_BOOKMARK9_1);
					db.execSQL(DATA_BOOKMARK9_2);
					db.execSQL(DATA_BOOKMARK9_3);
					db.execSQL(DATA_BOOKMARK9_4);
					db.execSQL(DATA_BOOKMARK9_5);

				}
				break;

				case 10: {
					db.execSQL(TABLE_TIMESSTAT);
				}
				break;

				case 11: {
					// Rows with param1 = 1 get param3 = 1 only when ENABLE_WEBDAV_HTTPV2 is off.
					// Otherwise they keep their old param3.
					if (!finit.ENABLE_WEBDAV_HTTPV2) {
						db.execSQL(CORRECT_NETWORK_STORAGE1);
					}
					db.execSQL(CORRECT_NETWORK_STORAGE2);
					db.execSQL(CORRECT_NETWORK_STORAGE3);
				}
			}

	}
}
