/*
 * Copies data from the application's live database, whose file name comes from
 * mainApp.base.getBaseFileName(), into a new database file, and merges bookmarks from another
 * database file into a local one. Every method follows the same sequence: open a WorkDB or
 * BookmarkDB helper on the target path, try to switch off write-ahead logging, ATTACH the other
 * file, run INSERT/REPLACE ... SELECT statements inside transactions, DETACH it, and close the
 * helper in a finally block. The two backup methods first delete any file already at the target
 * path, so each backup starts from a newly created database. The merge methods key bookmarks on
 * dateadd and use dateedit to decide which copy is newer.
 */
package com.obrovex.readbase;

import android.database.sqlite.SQLiteDatabase;

import com.obrovex.mainApp;

import java.io.File;

public class DBOperation {

	/**
	 * Passing null for both cards makes realBaseWork skip the path-rewriting step, so this yields
	 * a plain copy.
	 */
	public synchronized boolean makeClearBackupBase(String path) {
		return realBaseWork(path, null, null);
	}

	/**
	 * Path rewriting runs only if both oldCard and newCard are non-null; if either is null, this
	 * behaves like makeClearBackupBase.
	 */
	public synchronized boolean changeBaseCard(String path, String oldCard, String newCard) {
		return realBaseWork(path, oldCard, newCard);
	}

	/**
	 * Returns false if an existing file at path cannot be removed or if any SQL step throws, and
	 * true otherwise; a path with no file on it counts as removable.
	 */
	private synchronized boolean realBaseWork(String path, String oldCard, String newCard) {

		File f;
		boolean ok = true;

		try {
			f = new File(path);
			if (f.exists()) {
				// stays false if the checks below throw
				ok = false;
				// Only a writable regular file gets deleted; a directory or a read-only file
				// leaves ok false, and the method returns before opening anything.
				ok = f.canWrite() && f.isFile() ? f.delete() : false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!ok)
			return false;

		boolean change = oldCard != null && newCard != null;

		WorkDB db = null;
		try {
			// The INSERT ... SELECT * statements below copy columns by position, so each table in
			// this new database must have the same column order as its source table.
			db = new WorkDB(path);
			SQLiteDatabase wDB = db.getWDB();
			try {
				// Any error is swallowed, so the copy goes ahead in whatever journal mode the
				// database already has.
				wDB.disableWriteAheadLogging();
			}
			catch (Exception e) {
			}
			wDB.execSQL("ATTACH DATABASE ? AS srcDb;", new String[] { mainApp.base.getBaseFileName() });

			wDB.beginTransaction();
			try {
				wDB.execSQL("INSERT INTO main.recent SELECT * FROM srcDb.recent;");
				wDB.execSQL("INSERT INTO main.stack SELECT * FROM srcDb.stack;");
				wDB.execSQL("INSERT INTO main.bookmarks SELECT * FROM srcDb.bookmarks;");
				// Unlike the other three tables, filebmk is emptied before the copy, so any rows
				// the new database already holds there are replaced, not added to.
				wDB.execSQL("DELETE FROM main.filebmk;");
				wDB.execSQL("INSERT INTO main.filebmk SELECT * FROM srcDb.filebmk;");
				wDB.setTransactionSuccessful();
			} finally {
				wDB.endTransaction();
			}

			// replace the old card prefix with the new one in all stored paths
			if (change) {
				wDB.beginTransaction();
				// LIKE picks rows whose filename starts with oldCard, but replace() swaps every
				// occurrence in both columns; e.g. oldCard "/mnt/sd1" and newCard "/storage/X"
				// turn "/mnt/sd1/books/a.fb2" into "/storage/X/books/a.fb2".
				wDB.execSQL("UPDATE recent SET filename = replace( filename, ?, ?), cardpath = replace( cardpath, ?, ?) WHERE filename LIKE ?;",
						new String[]{oldCard, newCard, oldCard, newCard, oldCard + "%"});
				wDB.execSQL("UPDATE bookmarks SET filename = replace( filename, ?, ?), cardpath = replace( cardpath, ?, ?) WHERE filename LIKE ?;",
						new String[]{oldCard, newCard, oldCard, newCard, oldCard + "%"});
				// Rows are selected here by the card column rather than by path. Types 1, 7 and 10
				// match FileBookmark's FOLDER_BMK, OPDS_DOWNLOAD and STORAGE_DOWNLOAD; type 5 rows
				// also have param5 rewritten in the next statement.
				wDB.execSQL("UPDATE filebmk SET path = replace( path, ?, ?), card = replace( card, ?, ?) " +
						"WHERE (card LIKE ?) AND (type = 1 OR type = 7 OR type = 10);",
						new String[]{oldCard, newCard, oldCard, newCard, oldCard + "%"});
				wDB.execSQL("UPDATE filebmk SET path = replace( path, ?, ?), card = replace( card, ?, ?), param5 = replace( param5, ?, ?) " +
								"WHERE (card LIKE ?) AND (type = 5);",
						new String[]{oldCard, newCard, oldCard, newCard, oldCard, newCard, oldCard + "%"});
				wDB.setTransactionSuccessful();
				wDB.endTransaction();
			}

			// Runs only after both transactions have ended, because SQLite refuses to detach a
			// database while a transaction is open.
			wDB.execSQL("DETACH srcDb;");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}

		return true;
	}

	public enum COMPARE_RESULT {ERROR, NONEW, NEWEST}

	/**
	 * Uses the same delete-then-create steps as realBaseWork, but the target is a BookmarkDB and
	 * only the bookmarks table is copied.
	 */
	public synchronized boolean makeBookmarksBackup(String path) {
		File f;
		boolean ok = true;

		try {
			f = new File(path);
			if (f.exists()) {
				// stays false if the checks below throw
				ok = false;
				ok = f.canWrite() && f.isFile() ? f.delete() : false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!ok)
			return false;

		BookmarkDB db = null;
		try {
			db = new BookmarkDB(path);
			SQLiteDatabase wDB = db.getWDB();
			try {
				wDB.disableWriteAheadLogging();
			}
			catch (Exception e) {
			}

			wDB.execSQL("ATTACH DATABASE ? AS srcDb;", new String[] { mainApp.base.getBaseFileName() });

			wDB.beginTransaction();
			try {
				wDB.execSQL("INSERT INTO main.bookmarks SELECT * FROM srcDb.bookmarks;");
				wDB.setTransactionSuccessful();
			} finally {
				wDB.endTransaction();
			}

			wDB.execSQL("DETACH srcDb;");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}

	/**
	 * Merges bookmarks from the remote file into the local file. The result is NEWEST if either
	 * step changed rows, NONEW if neither did, and ERROR if anything threw.
	 */
	public COMPARE_RESULT compareBookmarks(String remote, String local) {

		COMPARE_RESULT rc = COMPARE_RESULT.NONEW;

		BookmarkDB db = null;
		long cnt;
		try {
			db = new BookmarkDB(local);
			SQLiteDatabase wDB = db.getWDB();
			try {
				wDB.disableWriteAheadLogging();
			}
			catch (Exception e) {
			}

			wDB.execSQL("ATTACH DATABASE ? AS remoteDb;", new String[] { remote });

			wDB.beginTransaction();
			try {

				// A remote row is added only when its dateadd is absent locally; id is left out of
				// the column list, so the local table assigns a new one. executeInsert returns -1
				// when no row was inserted, so any other value means at least one new bookmark.
				cnt = wDB.compileStatement("insert into main.bookmarks (dateadd,dateedit,num,filename,cardpath,crc,start,stop,color,typebmk,name,text,lowtext,idbook,param0,param1,shiftpos,shiftstart,shiftstop,textpos,textstart,textstop) select dateadd,dateedit,num,filename,cardpath,crc,start,stop,color,typebmk,name,text,lowtext,idbook,param0,param1,shiftpos,shiftstart,shiftstop,textpos,textstart,textstop from remoteDb.bookmarks where remoteDb.bookmarks.dateadd not in (select dateadd from main.bookmarks)").executeInsert();
				if (cnt != -1) {
					rc = COMPARE_RESULT.NEWEST;
				}

				wDB.setTransactionSuccessful();
			} finally {
				wDB.endTransaction();
			}

			wDB.beginTransaction();
			try {
				// For each dateadd present in both files, the remote row replaces the local one
				// when its dateedit is later; selecting r1.id keeps the local id. Unmatched remote
				// rows have null r1 columns, and a comparison with null is never true, so those
				// rows are skipped.
				cnt = wDB.compileStatement("replace into main.bookmarks (id,dateadd,dateedit,num,filename,cardpath,crc,start,stop,color,typebmk,name,text,lowtext,idbook,param0,param1,shiftpos,shiftstart,shiftstop,textpos,textstart,textstop) select r1.id,r2.dateadd,r2.dateedit,r2.num,r2.filename,r2.cardpath,r2.crc,r2.start,r2.stop,r2.color,r2.typebmk,r2.name,r2.text,r2.lowtext,r2.idbook,r2.param0,r2.param1,r2.shiftpos,r2.shiftstart,r2.shiftstop,r2.textpos,r2.textstart,r2.textstop from remoteDb.bookmarks as r2 left join main.bookmarks as r1 on r1.dateadd = r2.dateadd where r2.dateedit > r1.dateedit").executeUpdateDelete();
				if (cnt != 0) {
					rc = COMPARE_RESULT.NEWEST;
				}
				wDB.setTransactionSuccessful();
			} finally {
				wDB.endTransaction();
			}

			wDB.execSQL("DETACH remoteDb;");

		} catch (Exception e) {
			e.printStackTrace();
			// The first transaction may already have committed before a later step throws, so
			// ERROR does not mean the local file is unchanged.
			rc = COMPARE_RESULT.ERROR;
		} finally {
			if (db != null)
				db.close();
		}

		return rc;
	}

	/**
	 * Runs the same two-step merge into a WorkDB at path but returns only success or failure. New
	 * rows are found with "r1.id is null", not with NOT IN, and updates require an explicit match.
	 */
	public boolean getNewestBookmarks(String path, String remote) {

		WorkDB db = null;
		try {
			db = new WorkDB(path);

			SQLiteDatabase wDB;
			try {
				wDB = db.getWDB();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			try {
				wDB.disableWriteAheadLogging();
			}
			catch (Exception e) {
			}

			wDB.execSQL("ATTACH DATABASE ? AS remoteDb;", new String[] { remote });

			wDB.beginTransaction();
			try {
				wDB.compileStatement("insert into main.bookmarks (dateadd,dateedit,num,filename,cardpath,crc,start,stop,color,typebmk,name,text,lowtext,idbook,param0,param1,shiftpos,shiftstart,shiftstop,textpos,textstart,textstop) select r2.dateadd,r2.dateedit,r2.num,r2.filename,r2.cardpath,r2.crc,r2.start,r2.stop,r2.color,r2.typebmk,r2.name,r2.text,r2.lowtext,r2.idbook,r2.param0,r2.param1,r2.shiftpos,r2.shiftstart,r2.shiftstop,r2.textpos,r2.textstart,r2.textstop from remoteDb.bookmarks as r2 left join main.bookmarks as r1 on r1.dateadd = r2.dateadd where r1.id is null").executeInsert();
				wDB.setTransactionSuccessful();
			} finally {
				wDB.endTransaction();
			}

			wDB.beginTransaction();
			try {
				wDB.compileStatement("replace into main.bookmarks (id,dateadd,dateedit,num,filename,cardpath,crc,start,stop,color,typebmk,name,text,lowtext,idbook,param0,param1,shiftpos,shiftstart,shiftstop,textpos,textstart,textstop) select r1.id,r2.dateadd,r2.dateedit,r2.num,r2.filename,r2.cardpath,r2.crc,r2.start,r2.stop,r2.color,r2.typebmk,r2.name,r2.text,r2.lowtext,r2.idbook,r2.param0,r2.param1,r2.shiftpos,r2.shiftstart,r2.shiftstop,r2.textpos,r2.textstart,r2.textstop from remoteDb.bookmarks as r2 left join main.bookmarks as r1 on r1.dateadd = r2.dateadd where (r1.id is not null) and (r1.dateedit < r2.dateedit)").executeUpdateDelete();
				wDB.setTransactionSuccessful();
			} finally {
				wDB.endTransaction();
			}

			wDB.execSQL("DETACH remoteDb;");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}

		return true;
	}

}
