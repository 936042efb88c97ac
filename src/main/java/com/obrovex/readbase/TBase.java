package com.obrovex.readbase;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;
import android.text.format.Time;

import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.prefs.TInternalOptions;
import com.obrovex.utils.DinamicShortcutInfo;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.MetadataUtils;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.bookmarks.AlBookmarkCorrect;
import com.obrovex.viscomp.dialogs.bookmarks.AlOneBookmarkItem;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Locale;

public class TBase {

	private final static String TAG = "base";
	@SuppressWarnings("unused")
	private final static boolean USE_REAL_LOCK = false;

	public final static String SYNC_BOOKMARK_FILENAME = "resultbmk.db";

	private final static Time bdlocaltime = new Time("UTC");

	private WorkDB id;
	private String fileName;

	private long prefTime1, prefTime2, prefTime3, prefTime4, prefTime5;
	private long lastSaveReadTime;

	private int lastPoint;
	private long lastUpdate;
	private final static long UPDATE_TIME_OUT = 3 * 60 * 1000;

	public TBase() {
		id = null;
		lastPoint = -1;
		lastUpdate = 0;
		lastSaveReadTime = 0;
		prefTime1 = prefTime2 = prefTime3 = prefTime4 = prefTime5 = -1;
	}

	@Override
	public void finalize() throws Throwable {
		realExit();
		super.finalize();
	}

	@SuppressLint("DefaultLocale")
	public synchronized boolean updateLastBook(boolean forceCurrentTime, boolean forceStore, int forcePost) {

		if (mainApp.book.bookInfo.opened == true && mainApp.book.bookInfo.filePath != null) {
			if (!forceCurrentTime) {
				long now = mainApp.device.getCurrentTimeMillis();
				if (now - lastUpdate < UPDATE_TIME_OUT) {
					return true;
				}
			}

			String name = mainApp.book.bookInfo.filePath;
			int cp, cdef;
			int readpos;
			if (forcePost != -1) readpos = forcePost;
			else readpos = mainApp.book.bookInfo.readPositionStart;

			long prop = 0;
			long realsize;
			long size = mainApp.book.bookInfo.size;
			int last = (mainApp.book.bookInfo.isLastPage? (int) size : 0);
			long readtime, tts = 0, toptime;
			StringBuilder authorsBuilder;
			StringBuilder seriesBuilder;
			StringBuilder otherBuilder;

			if (readpos == lastPoint && mainApp.book.bookStack.need_save == false && forceCurrentTime == false)
				return true;

			lastPoint = readpos;
			lastUpdate = mainApp.device.getCurrentTimeMillis();

			if (forceStore)
				mainApp.commands.commandSystem(finit.ECOMMANDS.command_write_syncposition, 1);

			boolean res = open(forcePost == -1);
			if (res) {
				authorsBuilder = new StringBuilder();
				seriesBuilder = new StringBuilder();
				otherBuilder = new StringBuilder();

				cp = mainApp.book.bookInfo.cpRead;
				cdef = mainApp.book.bookInfo.cpDef;
				realsize = mainApp.book.bookInfo.realSize;
				prop = mainApp.book.bookInfo.paramOpen;

				String card = mainApp.device.getCardForPath(name);
				if (card == null) card = "";

				String title = mainApp.book.bookInfo.title;
				if (title == null) title = "";

				if (mainApp.book.bookInfo.authors != null)
					for (int i = 0; i < mainApp.book.bookInfo.authors.size(); i++) {
						if (authorsBuilder.length() > 0) authorsBuilder.append(", ");
						authorsBuilder.append(mainApp.book.bookInfo.authors.get(i));
					}

				if (mainApp.book.bookInfo.series != null)
					for (int i = 0; i < mainApp.book.bookInfo.series.size(); i++) {
						if (seriesBuilder.length() > 0) seriesBuilder.append(", ");

						seriesBuilder.append(mainApp.book.bookInfo.series.get(i).name);
						if (mainApp.book.bookInfo.series.get(i).num >= 0) {
							seriesBuilder.append(String.format(Locale.US, " #%.1f", mainApp.book.bookInfo.series.get(i).num));
						}
					}

				if (mainApp.book.bookInfo.lang != null) {
					otherBuilder.append(mainApp.book.bookInfo.lang);
				}

				if (mainApp.book.bookInfo.year2 != null) {
					if (otherBuilder.length() > 0) otherBuilder.append(", ");
					otherBuilder.append(mainApp.book.bookInfo.year2);
				}

				if (mainApp.book.bookInfo.genres != null)
					for (int i = 0; i < mainApp.book.bookInfo.genres.size(); i++) {
						if (otherBuilder.length() > 0) otherBuilder.append(", ");
						otherBuilder.append(mainApp.book.bookInfo.genres.get(i));
					}

				{

					mainApp.book.readTimeAdd1(true, TBook.BOOKTIME_EVENT.pageTurn);

					long time = mainApp.book.readTimeDifferent();
					mainApp.pref.intopt.allReadTime1 += time;
					readtime = mainApp.book.bookInfo.readTime;

					tts = mainApp.book.bookInfo.ttsTime;
					time = mainApp.book.ttsTimeDifferent();
					mainApp.pref.intopt.allTTSTime += time;
				}

				toptime = System.currentTimeMillis();

				String crc = mainApp.book.bookInfo.crc;
				if (crc == null) crc = "";

				String readtimes = getCurrentTime();

				if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
					try {
						MetadataUtils.updateProgress(mainApp.main_context, mainApp.book.bookInfo.fileReal, mainApp.book.bookInfo.page, mainApp.book.bookInfo.pages, forceCurrentTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// every saved position gets its own time stamp
				while (lastSaveReadTime == toptime) toptime = System.currentTimeMillis();
				lastSaveReadTime = toptime;

				SQLiteStatement ss;

				int upd = 0;

				if (mainApp.book.bookInfo.bookId != -1) {
					Cursor cursor;
					cursor = id.getWDB().rawQuery("SELECT id, bookpos FROM recent ORDER BY datelast DESC LIMIT 1;", null);

					boolean updateposok = true;
					while (cursor.moveToNext()) {
						try {
							if (cursor.getLong(1) != readpos || cursor.getLong(0) != mainApp.book.bookInfo.bookId)
								updateposok = true;
							else
								updateposok = false;
						} catch (Exception e) {
							updateposok = true;
							e.printStackTrace();
						}
					}
					cursor.close();

					if (updateposok) {
						String sup = "UPDATE recent " +
								"SET bookpos = ?, filesize = ?, cpopen = ?, cpdef = ?, param = ?, datelast = ?, cardpath = ?, filename = ?, booksize = ?, param5 = ?, param0 = ?, param1 = ?, param2 = ?" +
								" WHERE id = ?;";

						ss = id.getWDB().compileStatement(sup);

						if (ss != null) {
							int i = 1;
							ss.bindLong(i++, readpos);
							ss.bindLong(i++, realsize);
							ss.bindLong(i++, cp);
							ss.bindLong(i++, cdef);
							ss.bindLong(i++, prop);
							ss.bindLong(i++, toptime);
							ss.bindString(i++, card);
							ss.bindString(i++, name);
							ss.bindLong(i++, size);
							ss.bindString(i++, readtimes);
							ss.bindLong(i++, readtime);
							ss.bindLong(i++, tts);
							ss.bindLong(i++, last);
							ss.bindLong(i++, mainApp.book.bookInfo.bookId);
							try {
								upd = ss.executeUpdateDelete();
							} catch (Exception E) {
								E.printStackTrace();
								upd = 0;
							}
						}
					} else {
						upd = 1;
					}
					if (upd == 1) log("update book position " + Integer.toString(readpos) + " \"" + name+"\"", true);

				}
				int added = 0;
				int inserted = 0;

				if (upd == 0) {

					String lt = title;
					if (lt.length() > 0)
						lt = AlUnicode.toLower(lt);
					else
						lt = "*";
					String la = AlUnicode.toLower(authorsBuilder.toString());
					if (la.length() == 0) la = "*";
					String ls = AlUnicode.toLower(seriesBuilder.toString());
					if (ls.length() == 0) ls = "*";
					String lo = AlUnicode.toLower(otherBuilder.toString());
					if (lo.length() == 0) lo = "*";

					ss = id.getWDB().compileStatement("INSERT INTO recent (" +
							"filename,bookpos,booksize,filesize,datefirst,datelast,title,author,cpopen,cpdef,param,cardpath,crc," +
							"lowtitle,lowauthor,lowseries,lowotherdata," +
							"series,otherdata,param5," +
							"param0,param1,param2" +
							") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

					if (ss != null) {
						int i = 1;
						ss.bindString(i++, name);
						ss.bindLong(i++, readpos);
						ss.bindLong(i++, size);
						ss.bindLong(i++, realsize);
						ss.bindLong(i++, toptime);
						ss.bindLong(i++, toptime);
						ss.bindString(i++, title);
						ss.bindString(i++, authorsBuilder.toString());
						ss.bindLong(i++, cp);
						ss.bindLong(i++, cdef);
						ss.bindLong(i++, prop);
						ss.bindString(i++, card);
						ss.bindString(i++, crc);

						ss.bindString(i++, lt);
						ss.bindString(i++, la);
						ss.bindString(i++, ls);
						ss.bindString(i++, lo);

						ss.bindString(i++, seriesBuilder.toString());
						ss.bindString(i++, otherBuilder.toString());
						ss.bindString(i++, readtimes);
						ss.bindLong(i++, readtime);
						ss.bindLong(i++, tts);
						ss.bindLong(i++, last);

						try {
							added = (int) ss.executeInsert();
						} catch (Exception E) {
							added = -1;
							E.printStackTrace();
						}
					}

					if (added < 0) {
						log("error add record", true);
					} else {
						inserted = 1;
						log("insert book position " + Integer.toString(readpos) + " \"" + name+"\"", true);
						mainApp.device.addTop1001();
					}

				} else {
					if (mainApp.book.bookInfo.bookId != -1) {
						if (mainApp.book.bookStack.need_save) {
							String sup = "INSERT OR REPLACE INTO stack (idbook,stackpos,stacksize,allpos,alltext,crc) values (?, ?, ?, ?, ?, ?);";

							ss = id.getWDB().compileStatement(sup);

							if (ss != null) {
								ss.bindLong(1, mainApp.book.bookInfo.bookId);
								ss.bindLong(2, mainApp.book.bookStack.current);
								ss.bindLong(3, mainApp.book.bookStack.size);
								ss.bindString(4, mainApp.book.bookStack.getAllPos());
								ss.bindString(5, mainApp.book.bookStack.getAllText());
								ss.bindString(6, mainApp.book.bookInfo.crc);
								try {
									added = (int) ss.executeInsert();
								} catch (Exception E) {
									added = -1;
									E.printStackTrace();
								}
							}
							else added = 0;

						} else
							added = 0;
						if (added >= 0) {
							mainApp.book.bookStack.need_save = false;
						} else {
							log("error save stack", true);
							added = 0;
						}
					} else {
						added = 0;
						log("book Id corrupted", true);
					}
				}

				log("end update book position", true);

				close1();

				if (inserted != 0)
					realExit();

				return added != 0;
			} else
				return false;
		} else
			return true;
	}


	public synchronized boolean updateLastBook(boolean forceExit, boolean forceStore) {
		return updateLastBook(forceExit, forceStore, -1);
	}

	public synchronized boolean updateLastBook(boolean forceExit) {
		return updateLastBook(forceExit, false, -1);
	}

	private boolean open() {
		return open(true);
	}

	private boolean open(boolean lockDB) {
		// locked access is allowed only from the main thread
		if (lockDB && Thread.currentThread() != Looper.getMainLooper().getThread()) return false;

		boolean res = false;

		try {
			if (lock()) {
				if (id != null) {
					if (lockDB) return true;
					realExit();
				}
				id = new WorkDB(fileName);
				res = true;
			}
		} finally {
			unlock();
		}

		if (!res) log("db not opened!", true);

		return res;
	}

	private boolean close(boolean lockDB) {
		boolean res = false;

		try {
			if (lock()) {
				// the base is really closed only outside the main thread
				if (Thread.currentThread() != Looper.getMainLooper().getThread())
					realExit();
				res = true;
			}
		} finally {
			unlock();
		}

		if (!res) log("db close error!", true);

		return res;
	}

	private boolean close1() {
		return close(false);
	}

	public synchronized void realExit() {
		log("real close base", true);

		try {
			if (lock()) {
				if (id != null) {
					writeTimePrefs();
					id.close();
				}
				id = null;
				System.gc();
			}
		} finally {
			unlock();
		}
	}

	@SuppressLint("DefaultLocale")
	private String getCurrentTime() {
		bdlocaltime.set(System.currentTimeMillis());

		return String.format("%04d-%02d-%02d %02d:%02d:%02d", bdlocaltime.year, bdlocaltime.month + 1, bdlocaltime.monthDay, bdlocaltime.hour, bdlocaltime.minute, bdlocaltime.second);
	}

	private boolean lock() {

		return true;

	}

	private boolean unlock() {
		return true;

	}

	public synchronized HashMap<String, Integer> getFavorMap() {
		HashMap<String, Integer> r = new HashMap<>();

		boolean res = open(false);
		if (res) {
			Cursor cursor;

			cursor = id.getWDB().rawQuery("select distinct(path), param0 from filebmk where (" +
					"type = " + Integer.toString(5) +
					") AND (param0 != 0)" +
					" order by datefirst DESC LIMIT 8192;", null);
			while (cursor.moveToNext()) {
				r.put(cursor.getString(0), cursor.getInt(1) & 0x3f);
			}
			cursor.close();

			cursor = id.getWDB().rawQuery("select distinct(param5), param0 from filebmk where (" +
					"type = " + Integer.toString(5) +
					") AND (param0 != 0)" +
					" AND path != param5" +
					" LIMIT 8192;", null);
			while (cursor.moveToNext()) {
				r.put(cursor.getString(0), cursor.getInt(1) & 0x3f);
			}
			cursor.close();
			close1();
		}


		return r;
	}

	public synchronized long getFavoritesValuesByPath(String path) {
		long r = 0;
		if (path == null) return r;
		boolean res = open(false);
		if (res) {
			Cursor cursor;

			String[] arg = {Integer.toString(5), path};

			// high 32 bits hold the record id, 0x80 marks a found record, low bits hold the flags
			cursor = id.getWDB().rawQuery("SELECT id, param0 FROM filebmk WHERE type = ? AND path = ? ;", arg);
			if (cursor.moveToNext()) {
				try {
					r = 0x80L | (cursor.getLong(0) << 32);
					r |= cursor.getInt(1);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();

			if (r == 0) {
				cursor = id.getWDB().rawQuery("SELECT id, param0 FROM filebmk WHERE type = ? AND param5 = ? ;", arg);
				if (cursor.moveToNext()) {
					try {
						r = 0x80L | (cursor.getLong(0) << 32);
						r |= cursor.getInt(1);
					} catch (Exception E) {
						E.printStackTrace();
					}
				}
				cursor.close();
			}

			close1();
		}
		return r;
	}

	public synchronized void setFavoritesValuesByPath(String path, long value, String tit, String type, String other, boolean checkAR) {
		boolean res = open(false);
		if (res) {
			Cursor cursor;
			long opd = value & 0x80L;
			int wasTOP1001 = 0;

			String title = tit, fb2Type = type;

			try {
				if (opd != 0) {
					String[] arg = {Integer.toString(5), Long.toString(value >> 32)};
					cursor = id.getWDB().rawQuery("SELECT param4, title, param6 FROM filebmk WHERE type = ? AND id = ? ;", arg);
				} else {
					String[] arg = {Integer.toString(5), path};
					cursor = id.getWDB().rawQuery("SELECT param4, title, param6 FROM filebmk WHERE type = ? AND path = ? ;", arg);
				}

				if (cursor.moveToNext()) {
					long isT1001 = cursor.getLong(0);
					wasTOP1001 = (isT1001 != -1) ? 1 : 0;

					if (tit == null) title = cursor.getString(1);
					if (type == null) fb2Type = cursor.getString(2);
				} else wasTOP1001 = 0;

				cursor.close();
			} catch (Exception E) {
				E.printStackTrace();
			}

			if (wasTOP1001 == 0 && checkAR && (value & 2L) != 0) {
				if (mainApp.device.addUserTop100(title, fb2Type, true)) {
					wasTOP1001 = 1;
				}
			}

			long id = value >> 32;
			int update = 0;

			if (id != 0) {
				String sup = "UPDATE filebmk SET param0 = ?, datefirst = ?, param4 = ? WHERE type = ? AND id = ? ;";

				SQLiteStatement ss = this.id.getWDB().compileStatement(sup);

				if (ss != null) {
					int i = 1;
					ss.bindLong(i++, value & 0x3fL);
					ss.bindLong(i++, System.currentTimeMillis());
					ss.bindLong(i++, wasTOP1001 != 0 ? 1 : -1);
					ss.bindLong(i++, 5);
					ss.bindLong(i++, id);
					try {
						update = ss.executeUpdateDelete();
					} catch (Exception E) {
						update = 0;
						E.printStackTrace();
					}
				}
			} else update = 0;

			if (update == 1)
				log("update favor ");

			else {
				if (path != null) {
					String card = mainApp.device.getCardForPath(path);
					if (card == null) card = "";

					SQLiteStatement ss = this.id.getWDB().compileStatement("INSERT INTO filebmk (type,path,card,datefirst,title,param0,param5,param6,param2,param4) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
					long now = System.currentTimeMillis();

					if (ss != null) {
						int i = 1;
						ss.bindLong(i++, 5);
						ss.bindString(i++, path);
						ss.bindString(i++, card);
						ss.bindLong(i++, now);
						ss.bindString(i++, title == null ? "" : title);
						ss.bindLong(i++, value & 0x3fL);
						ss.bindString(i++, other == null ? "" : other);
						ss.bindString(i++, fb2Type == null ? "" : fb2Type);
						ss.bindLong(i++, now);
						ss.bindLong(i++, wasTOP1001 != 0 ? 1 : -1);
						try {
							ss.executeInsert();
						} catch (Exception E) {
							E.printStackTrace();
						}
					}
				}
			}
			close1();
		}
	}

	public synchronized void addOneMustHave2Top(boolean checkFavorites) {
		boolean res = open(false);
		if (res) {
			long bookId = -1;
			String title = null, fb2Type = null;
			boolean fromFavor = false;

			if (checkFavorites) {
				try {
					String[] arg = {Integer.toString(5), Integer.toString(2)};
					Cursor cursor = id.getWDB().rawQuery("SELECT id, title, param6 FROM filebmk WHERE type = ? AND (param4 <> 1) AND ((param0 & ?) <> 0) LIMIT 1;", arg);
					if (cursor.moveToNext()) {
						bookId = cursor.getLong(0);
						title = cursor.getString(1);
						fb2Type = cursor.getString(2);
					}
					cursor.close();
				} catch (Exception E) {
					E.printStackTrace();
				}
			}

			if (bookId < 0) {
				try {
					Cursor cursor = id.getWDB().rawQuery("SELECT id, title, author FROM recent WHERE (param0 + param1 > booksize * 20 and bookpos > booksize * 0.75 and  param4 = -1) LIMIT 1;", null);
					if (cursor.moveToNext()) {
						bookId = cursor.getLong(0);
						if (title == null) title = cursor.getString(1);
						if (fb2Type == null) fb2Type = cursor.getString(2);
					}
					cursor.close();
				} catch (Exception E) {
					E.printStackTrace();
				}
			} else fromFavor = true;

			if (bookId > 0 && mainApp.device.addUserTop100(title, fb2Type, fromFavor)) {
				SQLiteStatement ss = id.getWDB().compileStatement("UPDATE " + (fromFavor ? "filebmk" : "recent") + " SET param4 = ? WHERE id = ? ;");
				if (ss != null) {
					ss.bindLong(1, 1);
					ss.bindLong(2, bookId);
					try {
						ss.executeUpdateDelete();
					} catch (Exception E) {
						E.printStackTrace();
					}
				}
			}
			close1();
		}
	}

	public synchronized boolean canShowFavorTop() {
		return false;
	}

	private void log(String e, boolean isError) {
		MainLog.logMessage(TAG, e, isError);
	}

	private void log(String e) {
		log(e, false);
	}


	public synchronized void initAll() {
		int ret = 0;

		try {
			fileName = finit.getRealDatabaseName(mainApp.main_context, mainApp.device.exeName + "_read01.db");
			log("basename is " + fileName);

			if (!mainApp.device.deleteFile(fileName + "-wal")) log("error delete wal", true);
			if (!mainApp.device.deleteFile(fileName + "-shm")) log("error delete shm", true);

			String cr = mainApp.device.backupPath + "alrxread.db";

			if (mainApp.device.copyFileToFile(fileName, cr))
				log("create backup base to " + cr);
			else
				log("error create backup base to " + cr, true);

			cr = mainApp.device.backupPath + "alrxread.db-val";
			mainApp.device.copyFileToFile(fileName + "-val", cr);

			cr = mainApp.device.backupPath + "alrxread.db-shm";
			mainApp.device.copyFileToFile(fileName + "-shm", cr);

			replaceFileBeforeStart();

			checkNewSyncBookmarks();

			checkARFavor();

		} catch (Exception e) {
			ret = 1;
			e.printStackTrace();
		}

		boolean res = open();

		if (res) {
			readTimePrefs();

			if (ret != 0) {
				fileName = id.getDatabaseName();
			}
		} else {
			log("error open or create", true);
		}

		log("initOwner> 1");
	}

	private void replaceFileBeforeStart() {
		File f1 = new File(fileName);
		File f = new File(mainApp.device.restorePath + "alrxread.db");

		if (f.exists() && f.canRead() && f.canWrite() && f.isFile() && f.length() > 0) {
			if (!mainApp.device.copyFileToFile(f.getAbsolutePath(), f1.getAbsolutePath()))
				log("restore base error " + f.getAbsolutePath(), true);
			else {
				if (!f.delete())
					log("delete after restore ini error " + f.getAbsolutePath(), true);
				else
					log("restore base ok " + f.getAbsolutePath());
			}
		}

	}

	private void checkNewSyncBookmarks() {
		String syncPath = mainApp.device.restorePath + SYNC_BOOKMARK_FILENAME;
		File f = new File(syncPath);
		if (f.exists() && f.canRead() && f.canWrite() && f.isFile() && f.length() > 0) {
			DBOperation dopp = new DBOperation();
			if (!dopp.getNewestBookmarks(fileName, syncPath))
				log("add newest bookmarks error " + f.getAbsolutePath(), true);
			else
				log("add newest bookmarks ok " + f.getAbsolutePath());

			if (!f.delete())
				log("delete after newest bookmarks error " + f.getAbsolutePath(), true);
			else
				log("delete newest bookmarks ok " + f.getAbsolutePath());
		}
	}

	private void checkARFavor() {
	}

	public synchronized void deactivating() {
		close(true);
	}

	public synchronized void freeAll() {
		updateLastBook(true, false);
		close(true);
		log("free> 1");
	}


	public synchronized boolean clearRecent() {
		boolean ret = false;

		boolean op = open();
		if (op) {
			SQLiteStatement ss;

			long currid;
			if (mainApp.book.bookInfo.opened) {
				currid = mainApp.book.bookInfo.bookId;
			} else currid = -1;

			ss = id.getWDB().compileStatement("DELETE FROM recent WHERE id != ?;");
			int update = 0;
			if (ss != null) {
				int i = 1;
				ss.bindLong(i++, currid);
				try {
					update = ss.executeUpdateDelete();
				} catch (Exception E) {
					update = 0;
					E.printStackTrace();
				}
			}

			if (update < 1)
				log("error clear recent", true);

			ret = update > 0;

			close1();
		}
		return ret;
	}

	public synchronized boolean bookmarkPresent() {
		boolean ret = false;

		TBook.TBookInfo b = mainApp.book.bookInfo;

		String name = b.filePath;
		String crc = b.crc;

		boolean op = open();
		if (op) {
			String[] arg = {name, crc};
			Cursor cursor = id.getWDB().rawQuery("SELECT dateadd FROM bookmarks WHERE (filename = ? OR crc = ?) AND (num <> -1) " +
					"LIMIT 1 " +
					"OFFSET 0;", arg);

			if (cursor.moveToNext()) {
				ret = true;
			}
			cursor.close();
			close1();
		}
		return ret;
	}


	public synchronized ArrayList<AlOneBookmarkItem> getAllCurrentBookmarks(int sort) {

		ArrayList<AlOneBookmarkItem> res = new ArrayList<>();

		boolean op = open();
		if (op) {
			if (!getCurrentBookmarksReal(res, sort, true)) {
				log("Need correct bookmarks position!", true);

				try {
					if (!correctBookmarksPosition())
						log("Correct bookmarks position error 1!", true);
				} catch (Exception ex) {
					ex.printStackTrace();
					log("Correct bookmarks position except!", true);
				}

				res.clear();
				if (getCurrentBookmarksReal(res, sort, false))
					log("Correct bookmarks position OK!", true);
				else
					log("Correct bookmarks position error 2!", true);
			}

			close1();
		}

		return res;
	}

	private synchronized boolean correctBookmarksPosition() {
		ArrayList<AlBookmarkCorrect> bl = new ArrayList<>();
		AlBookmarkCorrect	b, c;

		boolean res = true;
		String name = mainApp.book.bookInfo.filePath;
		String crc = mainApp.book.bookInfo.crc;
		int size = mainApp.book.bookInfo.size;

		String[] arg = {name, crc, Integer.toString(size)};
		Cursor cursor = id.getWDB().rawQuery("SELECT id,idbook,start,stop,shiftpos,shiftstart,shiftstop,textpos,textstart,textstop,param0" +
				" FROM bookmarks WHERE (filename = ? OR crc = ?) AND (param0 != -1) AND (param0 != ?) ", arg);
		while (cursor.moveToNext()) {
			b = new AlBookmarkCorrect();
			b.id = cursor.getLong(0);
			b.position = cursor.getLong(1);
			b.start = cursor.getLong(2);
			b.stop = cursor.getLong(3);
			b.shPos = cursor.getLong(4);
			b.shStart = cursor.getLong(5);
			b.shStop = cursor.getLong(6);
			b.txPos = cursor.getLong(7);
			b.txStart = cursor.getLong(8);
			b.txStop = cursor.getLong(9);
			b.size = cursor.getLong(10);
			if (b.size != size) bl.add(b);
		}
		cursor.close();

		AlPoint point = new AlPoint();
		int x, y;
		c = new AlBookmarkCorrect();

		SQLiteStatement ss = null;

		for (int i = 0; i < bl.size(); i++) {
			b = bl.get(i);
			c.copy(b);

			// without a stored shift the position is scaled by the change of the book size
			double ffff = (double) size / c.size;

			if (b.shPos > -1) {
				x = (int) b.shPos;
				y = (int) (b.shPos >> 32);
				point.height = (int) b.position;
				point.x = x;
				point.y = y;
				c.position = mainApp.book.getDstShiftByPoint(point, b.txPos);
				if (c.position < 0) {
					c.position = b.position;
					res = false;
				}
				point.position = (int) c.position;
				c.txPos = mainApp.book.getSrcShiftByPoint(point);
				if (c.txPos != -1) {
					c.shPos = point.x | (Long.valueOf(point.y) << 32);
				}
			} else c.position = (long)(b.position * ffff + 0.5);

			if (b.shStart == b.shPos) {
				c.start = c.position;
				c.shStart = c.shPos;
				c.txStart = c.txPos;
			} else if (b.shStart > -1) {
				x = (int) b.shStart;
				y = (int) (b.shStart >> 32);
				point.height = (int) b.start;
				point.x = x;
				point.y = y;
				c.start = mainApp.book.getDstShiftByPoint(point, b.txStart);
				if (c.start < 0) {
					c.start = b.start;
					res = false;
				}
				point.position = (int) c.start;
				c.txStart = mainApp.book.getSrcShiftByPoint(point);
				if (c.txStart != -1) {
					c.shStart = point.x | (Long.valueOf(point.y) << 32);
				}
			} else c.start = (long)(b.start * ffff + 0.5);

			if (b.shStop > -1) {
				x = (int) b.shStop;
				y = (int) (b.shStop >> 32);
				point.height = (int) b.stop;
				point.x = x;
				point.y = y;
				c.stop = mainApp.book.getDstShiftByPoint(point, b.txStop);
				if (c.stop < 0) {
					c.stop = b.stop;
					res = false;
				}
				point.position = (int) c.stop;
				c.txStop = mainApp.book.getSrcShiftByPoint(point);
				if (c.txStop != -1) {
					c.shStop = point.x | (Long.valueOf(point.y) << 32);
				}
			} else c.stop = (long)(b.stop * ffff + 0.5);

			int r;

			if (ss == null) {
				String sup = "UPDATE bookmarks SET param0 = ? , idbook = ? ," +
						"start = ? ,stop = ? , shiftpos = ?, shiftstart = ?, shiftstop = ?, textpos = ?, textstart = ?, textstop = ? WHERE id = ?;";

				ss = this.id.getWDB().compileStatement(sup);
			}

			int x1 = 1;
			ss.clearBindings();
			ss.bindLong(x1++, size);
			ss.bindLong(x1++, c.position);
			ss.bindLong(x1++, c.start);
			ss.bindLong(x1++, c.stop);
			ss.bindLong(x1++, c.shPos);
			ss.bindLong(x1++, c.shStart);
			ss.bindLong(x1++, c.shStop);
			ss.bindLong(x1++, c.txPos);
			ss.bindLong(x1++, c.txStart);
			ss.bindLong(x1++, c.txStop);
			ss.bindLong(x1++, c.id);
			try {
				r = ss.executeUpdateDelete();
			} catch (Exception E) {
				r = 0;
				E.printStackTrace();
			}

			if (r != 1)
				res = false;
		}

		return res;
	}
	private synchronized boolean getCurrentBookmarksReal(ArrayList<AlOneBookmarkItem> list, int sort, boolean needSize)  {

		String ord;
		boolean res = true;

		TBook.TBookInfo b = mainApp.book.bookInfo;

		String name = b.filePath;
		String crc = b.crc;
		int size = b.size;

		switch (sort) {
			case 1:
				ord = "dateadd ASC;";
				break;
			case 2:
				ord = "idbook ASC;";
				break;
			case 0:
			default:
				ord = "CAST(param1 AS REAL) ASC;";
				break;
		}

		String[] arg = {name, crc};
		Cursor cursor = id.getWDB().rawQuery("SELECT dateadd,dateedit,start,stop,color,typebmk,idbook,param0,text,id,num" +
				" FROM bookmarks WHERE (filename = ? OR crc = ?) ORDER BY " + ord, arg);

		while (cursor.moveToNext()) {
			AlOneBookmarkItem item = new AlOneBookmarkItem();
			item.dateAdd = cursor.getLong(0);
			item.dateEdit = cursor.getLong(1);
			item.markerStart = cursor.getInt(2);
			item.markerEnd = cursor.getInt(3);
			item.marker = cursor.getInt(4);
			item.tp = cursor.getInt(5);
			item.bookPos = cursor.getInt(6);
			item.bookSize = cursor.getInt(7);
			item.text = cursor.getString(8);
			item.id = cursor.getLong(9);
			item.deleted = cursor.getLong(10) == -1;
			if (item.bookSize != size) {
				res = false;
				if (needSize) break;
			}
			list.add(item);
		}
		cursor.close();

		return res;
	}

	public synchronized boolean editBookmark(long id, String txt, int type, int marker) {
		int res = 0;

		boolean op = open();
		if (op) {
			String sup = "UPDATE bookmarks SET text = ?, lowtext = ?, color = ? , typebmk = ?, dateedit = ? WHERE id = ?;";
			SQLiteStatement ss = this.id.getWDB().compileStatement(sup);

			if (ss != null) {
				int i = 1;
				ss.bindString(i++, txt);
				ss.bindString(i++, txt.toLowerCase());
				ss.bindLong(i++, marker);
				ss.bindLong(i++, type);
				ss.bindLong(i++, System.currentTimeMillis());
				ss.bindLong(i++, id);

				try {
					res = ss.executeUpdateDelete();
				} catch (Exception E) {
					res = 0;
					E.printStackTrace();
				}
			}

			if (res < 1)
				log("error edit bookmark", true);

			close1();

			realExit();
		}

		return res > 0;
	}

	public synchronized boolean addBookmark(String txt, int type, int marker, int start, int stop) {

		int res = 0;

		boolean op = open();
		if (op) {
			SQLiteStatement ss = id.getWDB().compileStatement("INSERT INTO bookmarks " +
					"(dateadd,dateedit,filename,cardpath,crc,start,stop,color,typebmk,name,text,lowtext,idbook,param0,param1, " +
					"shiftpos,shiftstart,shiftstop,textpos,textstart,textstop ) " +
					"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

			String name = mainApp.book.bookInfo.filePath;
			String card = mainApp.device.getCardForPath(name);
			String crc = mainApp.book.bookInfo.crc;
			long idbook = mainApp.book.bookInfo.readPositionStart;
			long size = mainApp.book.bookInfo.size;

			StringBuilder authorsBuilder = new StringBuilder();

			if (mainApp.book.bookInfo.authors != null)
				for (int i = 0; i < mainApp.book.bookInfo.authors.size(); i++) {
					authorsBuilder.append(AlUnicode.toLower(mainApp.book.bookInfo.authors.get(i)));
					authorsBuilder.append(' ');
				}

			if (authorsBuilder.length() < 1)
				authorsBuilder.append('*');

			// a shift packs the point's y into the high 32 bits and x into the low ones
			long shiftPos, txPos, shiftStart, txStart, shiftStop, txStop;
			AlPoint point = new AlPoint();
			point.position = (int) idbook;
			shiftPos = shiftStart = shiftStop = -1;
			txPos = txStart = txStop = -1;
			long out;
			long x, y;

			out = mainApp.book.getSrcShiftByPoint(point);
			if (out != -1) {
				txPos = out;
				x = (long) point.x;
				y = (long) point.y << 32;
				shiftPos = x | y;
			}
			if (idbook == start) {
				shiftStart = shiftPos;
				txStart = txPos;
			} else {
				point.position = start;
				out = mainApp.book.getSrcShiftByPoint(point);
				if (out != -1) {
					txStart = out;
					x = (long) point.x;
					y = (long) point.y << 32;
					shiftStart = x | y;
				}
			}
			point.position = stop;
			out = mainApp.book.getSrcShiftByPoint(point);
			if (out != -1) {
				txStop = out;
				x = (long) point.x;
				y = (long) point.y << 32;
				shiftStop = x | y;
			}

			long now = System.currentTimeMillis();

			if (ss != null) {
				int i = 1;
				ss.bindLong(i++, now);
				ss.bindLong(i++, now);
				ss.bindString(i++, name);
				ss.bindString(i++, card);
				ss.bindString(i++, crc);
				ss.bindLong(i++, start);
				ss.bindLong(i++, stop);
				ss.bindLong(i++, marker);
				ss.bindLong(i++, type);
				ss.bindString(i++, authorsBuilder.toString());
				if (txt == null || txt.length() < 1) txt = "";
				ss.bindString(i++, txt);
				ss.bindString(i++, txt.toLowerCase());
				ss.bindLong(i++, idbook);
				ss.bindLong(i++, size);
				ss.bindLong(i++, now);
				ss.bindLong(i++, shiftPos);
				ss.bindLong(i++, shiftStart);
				ss.bindLong(i++, shiftStop);
				ss.bindLong(i++, txPos);
				ss.bindLong(i++, txStart);
				ss.bindLong(i++, txStop);
				try {
					res = (int) ss.executeInsert();
				} catch (Exception E) {
					res = -1;
					E.printStackTrace();
				}
			}

			if (res < 0)
				log("error add bookmark", true);

			close1();

			realExit();
		}

		return res > 0;

	}

	public synchronized boolean addNetworkStorage(String title, String storage, String password, int type, boolean support) {
		int added = 0;

		boolean op = open();
		if (op) {
			long now;

			SQLiteStatement ss = id.getWDB().compileStatement("INSERT INTO filebmk (" +
					"type,path,card,datefirst,title,param5,param1,param2,param3" +
					") values (?, ?, ?, ?, ?, ?, ?, ?, ?);");

			if (ss != null) {
				now = System.currentTimeMillis();

				int i = 1;
				ss.bindLong(i++, 12);
				ss.bindString(i++, storage);
				ss.bindString(i++, finit.WritePass(password));
				ss.bindLong(i++, now);
				ss.bindString(i++, title);
				ss.bindString(i++, "");
				ss.bindLong(i++, type);
				ss.bindLong(i++, now);
				ss.bindLong(i++, support ? 1 : 0);

				try {
					added = (int) ss.executeInsert();
				} catch (Exception E) {
					added = -1;
					E.printStackTrace();
				}
			}

			if (added < 0)
				log("error add record", true);

			close1();
		}

		return added > 0;
	}

	@SuppressWarnings("UnusedReturnValue")
	public synchronized boolean updateNetworkStorage(long id, String title, String storage, String password, int type, boolean support) {
		boolean update = false;

		boolean op = open(true);
		if (op) {
			Cursor cursor;

			String[] arg = {Long.toString(id)};
			cursor = this.id.getWDB().rawQuery("SELECT path FROM filebmk WHERE id = ?;", arg);
			if (cursor.moveToNext()) {
				cursor.getString(0);
			}
			cursor.close();

			SQLiteStatement ss = this.id.getWDB().compileStatement("UPDATE filebmk SET path = ?, card = ?, param5 = ?, param1 = ?, title = ?, type = ?, param3 = ? WHERE id = ? ;");

			int res = 0;

			if (ss != null) {
				int i = 1;
				ss.bindString(i++, storage);
				ss.bindString(i++, finit.WritePass(password));
				ss.bindString(i++, "");
				ss.bindLong(i++, type);
				ss.bindString(i++, title);
				ss.bindLong(i++, 12);
				ss.bindLong(i++, support ? 1 : 0);
				ss.bindLong(i++, id);
				try {
					res = ss.executeUpdateDelete();
				} catch (Exception E) {
					res = 0;
					E.printStackTrace();
				}
			}

			close1();

			update = res == 1;
		}

		return update;
	}


	public synchronized boolean addNetworkOPDS(String name, String login, String title, int type) {
		int added = 0;

		boolean op = open();
		if (op) {
			SQLiteStatement ss = id.getWDB().compileStatement("INSERT INTO filebmk (type,path,card,datefirst,title,param5,param1,param2) values (?, ?, ?, ?, ?, ?, ?, ?);");
			if (ss != null) {
				long now = System.currentTimeMillis();

				int i = 1;
				ss.bindLong(i++, 2);
				ss.bindString(i++, name);
				ss.bindString(i++, finit.WritePass(login));
				ss.bindLong(i++, now);
				ss.bindString(i++, name);
				ss.bindString(i++, title);
				ss.bindLong(i++, type);
				ss.bindLong(i++, now);

				try {
					added = (int) ss.executeInsert();
				} catch (Exception E) {
					added = -1;
					E.printStackTrace();
				}
			}

			if (added < 0)
				log("error add record", true);

			close1();
		}

		return added > 0;
	}

	@SuppressWarnings("UnusedReturnValue")
	public synchronized boolean updateNetworkOPDS(long id, String name, String login, String title, int type) {
		boolean update = false;

		boolean op = open(true);
		if (op) {
			String old = null;
			Cursor cursor;

			String[] arg = {Long.toString(id)};
			cursor = this.id.getWDB().rawQuery("SELECT path FROM filebmk WHERE id = ?;", arg);
			if (cursor.moveToNext()) {
				old = cursor.getString(0);
			}
			cursor.close();

			SQLiteStatement ss = this.id.getWDB().compileStatement("UPDATE filebmk SET path = ?, card = ?, param5 = ?, param1 = ?, title = ?, type = ? WHERE id = ? ;");
			int res = 0;

			if (ss != null) {
				int i = 1;
				ss.bindString(i++, name);
				ss.bindString(i++, finit.WritePass(login));
				ss.bindString(i++, title);
				ss.bindLong(i++, type);
				ss.bindString(i++, name);
				ss.bindLong(i++, 2);
				ss.bindLong(i++, id);
				try {
					res = ss.executeUpdateDelete();
				} catch (Exception E) {
					res = 0;
					E.printStackTrace();
				}
			}

			// the bookmarks inside the catalog follow its new address
			if (res == 1 && old != null) {
				String[] arg2 = {Integer.toString(3), Long.toString(id), old + "%"};
				cursor = this.id.getWDB().rawQuery("SELECT path, id FROM filebmk WHERE type = ?"+
						" and param0 = ?"+
						" and path like ?;", arg2);

				while (cursor.moveToNext()) {
					String itemPath = cursor.getString(0);
					long idpath = cursor.getLong(1);
					String newpath = name + itemPath.substring(old.length());

					ss = this.id.getWDB().compileStatement("UPDATE filebmk SET path = ? WHERE id = ?;");
					if (ss != null) {
						int i = 1;
						ss.bindString(i++, newpath);
						ss.bindLong(i++, idpath);
						try {
							ss.executeUpdateDelete();
						} catch (Exception E) {
							E.printStackTrace();
						}

					}
				}
				cursor.close();
			}
			close1();

			update = res == 1;
		}

		return update;
	}

	public synchronized boolean addOPDSBookmark(String opdsC, String opdsT, String path, long opdsI) {
		int added = 0;

		boolean op = open();
		if (op) {
			SQLiteStatement ss = id.getWDB().compileStatement("INSERT INTO filebmk (type,path,card,datefirst,title,param0) values (?, ?, ?, ?, ?, ?);");
			if (ss != null) {
				int i = 1;
				ss.bindLong(i++, 3);
				ss.bindString(i++, opdsC);
				ss.bindString(i++, opdsT);
				ss.bindLong(i++, System.currentTimeMillis());
				ss.bindString(i++, path);
				ss.bindLong(i++, opdsI);

				try {
					added = (int)ss.executeInsert();
				} catch (Exception E) {
					added = -1;
					E.printStackTrace();
				}
			}

			if (added < 0)
				log("error add record", true);

			close1();
		}
		return added > 0;
	}

	public synchronized boolean addFileBookmark(String path) {
		int added = 0;

		boolean op = open();
		if (op) {
			SQLiteStatement ss = id.getWDB().compileStatement("INSERT INTO filebmk (type,path,card,datefirst,title) values (?, ?, ?, ?, ?);");
			String card = mainApp.device.getCardForPath(path);

			int x = path.lastIndexOf('/');
			String title = path;

			if (x != -1)
				title = path.substring(x + 1);

			if (ss != null) {
				int i = 1;
				ss.bindLong(i++, 1);
				ss.bindString(i++, path);
				ss.bindString(i++, card);
				ss.bindLong(i++, System.currentTimeMillis());
				ss.bindString(i++, title);

				try {
					added = (int)ss.executeInsert();
				} catch (Exception E) {
					added = -1;
					E.printStackTrace();
				}
			}

			if (added < 0)
				log("error add record", true);

			close1();
		}

		return added > 0;
	}

	public synchronized boolean deleteOneFileBookmark(boolean needDelStatistic, long id) {
		int del = 0;

		boolean op = open();
		if (op) {
			SQLiteStatement ss = this.id.getWDB().compileStatement("DELETE FROM filebmk WHERE id = ?;");

			if (ss != null) {
				ss.bindLong(1, id);
				try {
					del = ss.executeUpdateDelete();
				} catch (Exception E) {
					del = 0;
					E.printStackTrace();
				}
			}

			if (del < 1)
				log("error delete record", true);
			else if (needDelStatistic) {
				ss = this.id.getWDB().compileStatement("DELETE FROM filebmk WHERE type = ? and param0 = ?;");
				if (ss != null) {
					int i = 1;
					ss.bindLong(i++, 3);
					ss.bindLong(i, id);

					int delItems;
					try {
						delItems = ss.executeUpdateDelete();
					} catch (Exception E) {
						delItems = -1;
						E.printStackTrace();
					}
					log(""+delItems, true);
				}
			}


			close1();
		}
		return del > 0;

	}

	public synchronized boolean deleteBookmark(long id) {

		int del = 0;

		boolean op = open();
		if (op) {
			SQLiteStatement ss = this.id.getWDB().compileStatement("UPDATE bookmarks SET num = ?, dateedit = ? WHERE id = ?;");

			if (ss != null) {
				int i = 1;
				ss.bindLong(i++, -1);
				ss.bindLong(i++, System.currentTimeMillis());
				ss.bindLong(i++, id);
				try {
					del = ss.executeUpdateDelete();
				} catch (Exception E) {
					del = 0;
					E.printStackTrace();
				}
			}

			if (del < 1)
				log("error delete bookmark", true);

			close1();

			realExit();
		}
		return del > 0;
	}

	public synchronized boolean deleteAllBookmarksItem1(String nm, String crc) {

		int del = 0;

		boolean op = open();
		if (op) {
			SQLiteStatement ss = this.id.getWDB().compileStatement("UPDATE bookmarks SET num = ?, dateedit = ? WHERE filename = ?;");

			if (ss != null) {
				int i = 1;
				ss.bindLong(i++, -1);
				ss.bindLong(i++, System.currentTimeMillis());
				ss.bindString(i, nm);
				try {
					del = ss.executeUpdateDelete();
				} catch (Exception E) {
					del = 0;
					E.printStackTrace();
				}
			}

			if (del < 1)
				log("error delete bookmark", true);

			close1();

			realExit();
		}
		return del > 0;
	}


	public synchronized boolean changeBookmarkSort(long id1, long id, boolean up) {
		int done = 0;

		boolean op = open(true);
		if (op) {
			double prevValue = -1, nextValue = -1, value;

			long work = id;

			String[] arg = {Long.toString(work)};
			Cursor cursor = this.id.getWDB().rawQuery("SELECT param1 FROM bookmarks WHERE id = ?;", arg);
			if (cursor.moveToNext()) {
				prevValue = cursor.getDouble(0);
			}
			cursor.close();

			String[] arg2 = {Double.toString(prevValue)};
			if (up)
				cursor = this.id.getWDB().rawQuery("SELECT param1 FROM bookmarks WHERE CAST(param1 AS REAL) < ? ORDER BY CAST(param1 AS REAL) DESC LIMIT 1;", arg2);
			else
				cursor = this.id.getWDB().rawQuery("SELECT param1 FROM bookmarks WHERE CAST(param1 AS REAL) > ? ORDER BY CAST(param1 AS REAL) ASC LIMIT 1;", arg2);
			if (cursor.moveToNext()) {
				nextValue = cursor.getDouble(0);
			}
			cursor.close();

			// the new sort value lies between the neighbours or beyond the last one
			if (nextValue == -1) {
				if (up) value = nextValue - 100;
				else value = prevValue + 100;
			} else {
				if (up)
					value = prevValue - (prevValue - nextValue) / 2;
				else
					value = prevValue + (nextValue - prevValue) / 2;
			}

			SQLiteStatement ss = this.id.getWDB().compileStatement("UPDATE bookmarks SET param1 = ? WHERE id = ? ;");

			if (ss != null) {
				int i = 1;
				ss.bindDouble(i++, value);
				ss.bindLong(i, id1);
				try {
					done = ss.executeUpdateDelete();
				} catch (Exception E) {
					done = 0;
					E.printStackTrace();
				}
			}
			close1();
		}
		return done == 1;
	}

	public synchronized boolean changeFavorSort(long id1, long id, boolean up) {
		int done = 0;

		boolean op = open(true);
		if (op) {
			double prevValue = -1, nextValue = -1, value;

			long work = id;

			String[] arg = {Integer.toString(5), Long.toString(work)};
			Cursor cursor = this.id.getWDB().rawQuery("SELECT param2 FROM filebmk WHERE type = ? and id = ?;", arg);
			if (cursor.moveToNext()) {
				prevValue = cursor.getDouble(0);
			}
			cursor.close();

			String[] arg2 = {Integer.toString(5), Double.toString(prevValue)};
			if (up)
				cursor = this.id.getWDB().rawQuery("SELECT param2 FROM filebmk WHERE type = ? and CAST(param2 AS REAL) < ? ORDER BY CAST(param2 AS REAL) DESC LIMIT 1;", arg2);
			else
				cursor = this.id.getWDB().rawQuery("SELECT param2 FROM filebmk WHERE type = ? and CAST(param2 AS REAL) > ? ORDER BY CAST(param2 AS REAL) ASC LIMIT 1;", arg2);
			if (cursor.moveToNext()) {
				nextValue = cursor.getDouble(0);
			}
			cursor.close();

			if (nextValue == -1) {
				if (up) value = nextValue - 100;
				else value = prevValue + 100;
			} else {
				if (up)
					value = prevValue - (prevValue - nextValue) / 2;
				else
					value = prevValue + (nextValue - prevValue) / 2;
			}

			String sup = "UPDATE filebmk SET param2 = ? WHERE type = ? AND id = ? ;";
			SQLiteStatement ss = this.id.getWDB().compileStatement(sup);

			if (ss != null) {
				int i = 1;
				ss.bindDouble(i++, value);
				ss.bindLong(i++, 5);
				ss.bindLong(i, id1);
				try {
					done = ss.executeUpdateDelete();
				} catch (Exception E) {
					done = 0;
					E.printStackTrace();
				}
			}
			close1();
		}
		return done == 1;
	}

	public synchronized boolean changeOPDSStorageSort(long id, long prevId, long nextId, int type) {
		int done = 0;

		boolean op = open(true);
		if (op) {
			double prevValue = -1, nextValue = -1, value;

			if (prevId != -1) {
				String[] arg = {Integer.toString(type), Long.toString(prevId)};
				Cursor cursor = this.id.getWDB().rawQuery("SELECT param2 FROM filebmk WHERE type = ? and id = ?;", arg);
				if (cursor.moveToNext()) {
					prevValue = cursor.getDouble(0);
				}
				cursor.close();
			}

			if (nextId != -1) {
				String[] arg = {Integer.toString(type), Long.toString(nextId)};
				Cursor cursor = this.id.getWDB().rawQuery("SELECT param2 FROM filebmk WHERE type = ? and id = ?;", arg);
				if (cursor.moveToNext()) {
					nextValue = cursor.getDouble(0);
				}
				cursor.close();
			}

			// the new sort value lies between the neighbours or beyond the only one present
			if (prevValue == -1)
				value = nextValue + 100;
			else if (nextValue == -1)
				value = prevValue - 100;
			else
				value = prevValue + (nextValue - prevValue) / 2;

			SQLiteStatement ss = this.id.getWDB().compileStatement("UPDATE filebmk SET param2 = ? WHERE type = ? AND id = ? ;");

			if (ss != null) {
				int i = 1;
				ss.bindDouble(i++, value);
				ss.bindLong(i++, type);
				ss.bindLong(i, id);
				try {
					done = ss.executeUpdateDelete();
				} catch (Exception E) {
					done = 0;
					E.printStackTrace();
				}
			}
			close1();
		}
		return done == 1;
	}

	public synchronized boolean isPresentOPDSBookmark(String opdsC, String opdsT, long opdsI) {
		int present = 0;

		boolean op = open();
		if (op) {
			String[] arg = {Integer.toString(3), opdsC, opdsT, Long.toString(opdsI)};
			Cursor cursor = this.id.getWDB().rawQuery("SELECT * FROM filebmk WHERE type = ? and path = ? and card = ? and param0 = ?;", arg);
			if (cursor.moveToNext())
				present = 1;
			cursor.close();
			close1();
		}
		return present > 0;
	}

	public synchronized void add2DownloadList(OPDSCatalogData ocd, String series, String path, String filename, String opdsTitel, int flag, int type) {
		int done = 0;

		boolean op = open(false);
		if (op) {
			String sup = "UPDATE filebmk SET param0 = ? WHERE type = ? AND path = ? ;";
			SQLiteStatement ss = this.id.getWDB().compileStatement(sup);

			if (ss != null) {
				int i = 1;
				ss.bindLong(i++, flag & 3);
				ss.bindLong(i++, type);
				ss.bindString(i++, path);
				try {
					done = ss.executeUpdateDelete();
				} catch (Exception E) {
					E.printStackTrace();
					done = 0;
				}
			}
			if (done == 1) {
				log("update downloadlist ");
			} else {
				String card = mainApp.device.getCardForPath(path);
				if (card == null) card = "";

				ss = this.id.getWDB().compileStatement("INSERT INTO filebmk (" +
						"type,path,card,datefirst,title,param0,param1,param5,param6" +
						") values (?, ?, ?, ?, ?, ?, ?, ?, ?);");

				if (ss != null) {

					int i = 1;
					ss.bindLong(i++, type);
					ss.bindString(i++, path);
					ss.bindString(i++, card);
					ss.bindLong(i++, System.currentTimeMillis());
					ss.bindString(i++, opdsTitel == null ? "" : opdsTitel);
					ss.bindLong(i++, flag & 3);
					ss.bindLong(i++, ocd.id);
					ss.bindString(i++, (ocd.title == null ? "" : ocd.title) + '\u0001' + series);
					ss.bindString(i++, filename == null ? "" : filename);

					try {
						ss.executeInsert();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			close1();
		}
	}

	@SuppressWarnings("UnusedReturnValue")
	public synchronized boolean updateTitleOPDS(long id, String tit) {
		boolean update = false;

		boolean op = open(false);
		if (op) {
			int res = 0;
			SQLiteStatement ss = null;

			String su = "UPDATE filebmk SET title = ? WHERE type = ? AND id = ? ;";
			ss = this.id.getWDB().compileStatement(su);

			if (ss != null) {
				int i = 1;
				ss.bindString(i++, tit);
				ss.bindLong(i++, 2);
				ss.bindLong(i, id);
				try {
					res = ss.executeUpdateDelete();
				} catch (Exception E) {
					res = 0;
					E.printStackTrace();
				}
			}
			close1();

			update = res == 1;
		}
		return update;
	}

	public synchronized ArrayList<FileBookmark> getAllOPDSBookmarks(long id) {

		ArrayList<FileBookmark> res = new ArrayList<>();

		boolean op = open(false);
		if (op) {
			String[] arg = {Integer.toString(3), Long.toString(id)};
			Cursor cursor = this.id.getWDB().rawQuery("SELECT path,card,datefirst,title,id FROM filebmk WHERE type = ? AND param0 = ? ORDER BY datefirst;", arg);
			while (cursor.moveToNext()) {
				try {
					FileBookmark fb = new FileBookmark();
					fb.path = cursor.getString(0);
					fb.card = cursor.getString(1);
					fb.date = cursor.getLong(2);
					fb.title = cursor.getString(3);
					fb.id = cursor.getLong(4);

					res.add(fb);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();
			close1();
		}
		return res.size() > 0 ? res : null;
	}

	public synchronized ArrayList<OPDSCatalogData> getAllNetworkResource(int type) {

		ArrayList<OPDSCatalogData> res = new ArrayList<>();

		boolean op = open(false);
		if (op) {
			String[] arg = {Integer.toString(type)};
			Cursor cursor = this.id.getWDB().rawQuery("SELECT path,card,title,datefirst,id,param1,param3 FROM filebmk WHERE type = ? ORDER BY CAST(param2 as REAL) DESC;", arg);

			while (cursor.moveToNext()) {
				try {
					OPDSCatalogData fb = new OPDSCatalogData();
					fb.path = cursor.getString(0);
					fb.password = cursor.getString(1);
					if (fb.password != null && fb.password.length() > 0 && (fb.password.charAt(0) & 0xf000) == 0xe000)
						fb.password = finit.WritePass(fb.password);
					fb.title = cursor.getString(2);
					fb.dateadd = cursor.getLong(3);
					fb.id = cursor.getLong(4);
					fb.proxy = null;
					fb.proxyType1 = cursor.getInt(5);
					fb.useHTTP1 =  cursor.isNull(6) ? 0 : cursor.getInt(6);

					res.add(fb);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();

			close1();
		}
		return res;
	}

	public synchronized OPDSCatalogData getOneOPDS(long id, int type) {
		Cursor cursor;

		OPDSCatalogData opdsCat = null;
		boolean op = open(false);
		if (op) {
			String[] arg = {Integer.toString(type), Long.toString(id)};
			cursor = this.id.getWDB().rawQuery("SELECT path,card,title,datefirst,id,param1,param3,param5 FROM filebmk WHERE type = ? and id = ? ORDER BY datefirst;", arg);
			if (cursor.moveToNext()) {
				try {
					opdsCat = new OPDSCatalogData();
					opdsCat.path = cursor.getString(0);
					opdsCat.password = cursor.getString(1);
					if (opdsCat.password != null && opdsCat.password.length() > 0 && (opdsCat.password.charAt(0) & 0xf000) == 0xe000)
						opdsCat.password = finit.WritePass(opdsCat.password);
					opdsCat.title = cursor.getString(2);
					opdsCat.dateadd = cursor.getLong(3);
					opdsCat.id = cursor.getLong(4);
					opdsCat.proxy = cursor.getString(7);
					opdsCat.proxyType1 = cursor.getInt(5);
					opdsCat.useHTTP1 =  cursor.isNull(6) ? 0 : cursor.getInt(6);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();
			close1();
		}
		return opdsCat;
	}

	public synchronized ArrayList<FileBookmark> getAllFolderBookmarks() {

		ArrayList<FileBookmark> res = new ArrayList<>();

		boolean op = open(false);
		if (op) {
			String[] arg = {Integer.toString(1)};
			Cursor cursor = this.id.getWDB().rawQuery("SELECT path,card,datefirst,title,id FROM filebmk WHERE type = ? ORDER BY datefirst;", arg);
			while (cursor.moveToNext()) {
				try {
					FileBookmark fb = new FileBookmark();
					fb.path = cursor.getString(0);
					fb.card = cursor.getString(1);
					fb.date = cursor.getLong(2);
					fb.title = cursor.getString(3);
					fb.id = cursor.getLong(4);

					res.add(fb);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();
			close1();
		}
		return res.size() > 0 ? res : null;
	}

	public synchronized void getAllFavorites(ArrayList<FileListItem> list, String search, int currentType, boolean sort) {

		boolean op = open(false);
		if (op) {
			int t;
			switch (currentType) {
				case 0:
					t = 1;
					break;
				case 1:
					t = 2;
					break;
				case 2:
					t = 4;
					break;
				case 3:
					t = 8;
					break;
				case 4:
					t = 16;
					break;
				case 5:
					t = 32;
					break;
				default:
					t = 63;
					break;
			}

			String cmd = "select distinct(path), title, param6, id, datefirst from filebmk where (" +
					"type = " + Integer.toString(5) +
					") AND ((param0 & " + Integer.toString(t) + ") != 0)" +
					" order by CAST(param2 as REAL) ";
			cmd += sort ? "DESC" : "";
			cmd += " LIMIT 8192;";

			Cursor cursor = this.id.getWDB().rawQuery(cmd, null);
			while (cursor.moveToNext()) {
				try {
					FileListItem fb = new FileListItem();
					fb.type = 2;
					fb.fileId = cursor.getLong(3);

					fb.fullPath = cursor.getString(0);
					int x = fb.fullPath.lastIndexOf('.');
					if (x > -1 && x < fb.fullPath.length() - 1) fb.fileExt = fb.fullPath.substring(x + 1).toLowerCase();
					else fb.fileExt = "";

					fb.fileTime = cursor.getLong(4);

					String tit = cursor.getString(1);
					String tp = cursor.getString(2);

					x = fb.fullPath.lastIndexOf('/');
					String tt = null;
					if (x > -1 && x < fb.fullPath.length() - 1) tt = fb.fullPath.substring(x + 1);

					fb.descriptDown = null;
					if (tit != null && tit.length() > 0) {
						fb.title = tit;
						fb.titleLow = tit.toLowerCase();
						fb.descriptDown = tt;
					} else {
						fb.title = tt;
						fb.titleLow = tt.toLowerCase();
						fb.descriptDown = tit;
					}

					fb.descriptUp = null;
					if (tp != null && tp.length() > 0)
						fb.descriptUp = tp;

					if (search == null)
						list.add(fb);
					else if (fb.titleLow.contains(search))
						list.add(fb);
					else if (fb.descriptDown != null && fb.descriptDown.toLowerCase().contains(search))
						list.add(fb);
					else if (fb.descriptUp != null && fb.descriptUp.toLowerCase().contains(search))
						list.add(fb);

				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();
			close1();
		}
	}
	public synchronized void getAllRecentList(ArrayList<FileListItem> list, String search) {

		boolean op = open(false);
		if (op) {
			Cursor cursor = this.id.getWDB().rawQuery("SELECT filename, datelast, booksize, bookpos, title, author, filesize, id, param2 FROM recent ORDER BY datelast DESC LIMIT 8192;", null);
			while (cursor.moveToNext()) {
				try {
					FileListItem b = new FileListItem();
					b.type = 2;

					b.fullPath = cursor.getString(0);
					b.fileSize = cursor.getLong(6);
					String t = cursor.getString(4);
					String a = cursor.getString(5);

					int x = b.fullPath.lastIndexOf('/');
					String tt = null;
					if (x > -1 && x < b.fullPath.length() - 1) tt = b.fullPath.substring(x + 1);

					b.title = tt;
					b.titleLow = tt.toLowerCase();
					x = b.titleLow.lastIndexOf('.');
					if (x > -1 && x < b.titleLow.length() - 1) b.fileExt = b.titleLow.substring(x + 1);
					else b.fileExt = "";

					b.descriptUp = null;
					if (a != null && a.length() > 0)
						b.descriptUp = a;

					b.descriptDown = null;
					if (t != null && t.length() > 0)
						b.descriptDown = t;



					b.lastReadTime = cursor.getLong(1);
					b.lastReadId = cursor.getLong(7);

					int s = cursor.getInt(2);
					int p = cursor.getInt(8);
					b.lastReadPercent = (float) cursor.getInt(3) * 100 / (float) s;
					if (p >= s - 1) b.lastReadPercent = 100;

					if (search == null)
						list.add(b);
					else if (b.titleLow.contains(search))
						list.add(b);
					else if (b.descriptDown != null && b.descriptDown.toLowerCase().contains(search))
						list.add(b);
					else if (b.descriptUp != null && b.descriptUp.toLowerCase().contains(search))
						list.add(b);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();

			close1();
		}
	}
	public synchronized HashMap<String, FileLastReadItem> getLastReadMap() {

		long d;
		FileLastReadItem l;

		HashMap<String, FileLastReadItem> r = null;
		boolean op = open();
		Cursor cursor;
		if (op) {
			r = new HashMap<>();

			cursor = this.id.getWDB().rawQuery("SELECT filename, datelast, booksize, bookpos, param2 FROM recent;", null);

			while (cursor.moveToNext()) {
				try {
					d = cursor.getLong(1);
					float s = (float) cursor.getInt(2);
					int p = cursor.getInt(3);
					String n = cursor.getString(0);
					if (n != null) {
						l = new FileLastReadItem();
						l.date = d;
						l.percent = (float) p * 100 / s;
						if (cursor.getInt(4) >= s - 1)
							l.percent = 100;
						r.put(n, l);
					}
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();
			close1();
		}
		return r;
	}

	public synchronized void getLastReadOfDir(FileListItem item) {
		Cursor cursor;
		boolean op = open();
		if (op) {
			item.lastReadId = 0;

			String[] arg = {item.fullPath + '%'};
			cursor = this.id.getWDB().rawQuery("SELECT datelast, booksize, bookpos, param2 FROM recent WHERE filename like ? ORDER BY datelast DESC LIMIT 1;", arg);

			while (cursor.moveToNext()) {
				item.lastReadTime = cursor.getLong(0);
				float s = (float) cursor.getInt(1);
				item.lastReadPercent = (float) cursor.getInt(2) * 100 / s;
				if (cursor.getInt(3) >= s - 1) item.lastReadPercent = 100;
				item.lastReadId = 1;
			}
			cursor.close();
			close1();
		}
	}

	public synchronized boolean readParametersForBook1(TBook.TReaderBookOptions options) {
		int pos;
		boolean r = false;

		log("readParametersForBook " + options.bookName);

		boolean op = open();
		if (op) {
			Cursor cursor;
			String[] arg = {options.bookName};
			cursor = this.id.getWDB().rawQuery("SELECT bookpos,cpopen,cpdef,param,param0,param1" +
					" FROM recent WHERE filename = ?;", arg);
			if (cursor.moveToNext()) {
				try {
					pos = cursor.getInt(0);
					options.readPosition = pos;
					if (!options.overrideCP)
						options.codePage = cursor.getInt(1);
					options.codePageDefault = cursor.getInt(2);
					options.formatOptions = cursor.getInt(3);
					options.readTime = cursor.getLong(4); if (options.readTime < 0) options.readTime = 0;
					options.ttsTime = cursor.getLong(5); if (options.ttsTime < 0) options.ttsTime = 0;
					log("readParametersForBook " + Integer.toString(options.readPosition));
				} catch (Exception E) {
					E.printStackTrace();
				}
				r = true;
			}
			cursor.close();

			if (!r) {
				arg[0] = options.bookName + '%';
				cursor = this.id.getWDB().rawQuery("SELECT bookpos,cpopen,cpdef,param,param0,param1" +
						" FROM recent WHERE filename LIKE ?", arg);
				if (cursor.moveToNext()) {
					try {
						pos = cursor.getInt(0);
						options.readPosition = pos;
						options.codePage = cursor.getInt(1);
						options.codePageDefault = cursor.getInt(2);
						options.formatOptions = cursor.getInt(3);
						options.readTime = cursor.getLong(4); if (options.readTime < 0) options.readTime = 0;
						options.ttsTime = cursor.getLong(5); if (options.ttsTime < 0) options.ttsTime = 0;
						log("readParametersForBook " + Integer.toString(options.readPosition));
					} catch (Exception E) {
						E.printStackTrace();
					}
					r = true;
				}
				cursor.close();
			}

			if (!r)
				log("book "+options.bookName+" not found!", true);
			close1();
		}
		return r;
	}

	public synchronized boolean replaceLastBook(String newPath, long newSize, long id, int bookPos) {
		boolean res = false;
		int updated = 0;

		boolean op = open();
		if (op) {
			String[] arg = {newPath};
			Cursor cursor = this.id.getWDB().rawQuery("SELECT id FROM recent WHERE filename = ?;", arg);

			long xxId;
			if (cursor.moveToNext()) {
				try {
					xxId = cursor.getLong(0);
				} catch (Exception E) {
					xxId = -1;
					E.printStackTrace();
				}
			} else xxId = -1;
			cursor.close();

			SQLiteStatement	ss1;
			if (xxId >= 0) {
				ss1 = this.id.getWDB().compileStatement("UPDATE recent " +
						"SET datelast = ?, filesize = ?, bookpos = ? " +
						"WHERE id = ?;");
				long toptime = System.currentTimeMillis();
				while (lastSaveReadTime == toptime) toptime = System.currentTimeMillis();
				lastSaveReadTime = toptime;

				int i = 1;
				ss1.bindLong(i++, toptime);
				ss1.bindLong(i++, newSize);
				ss1.bindLong(i++, bookPos);
				ss1.bindLong(i++, xxId);
			}else {
				ss1 = this.id.getWDB().compileStatement("UPDATE recent " +
						"SET filename = ?, filesize = ?, bookpos = ?  " +
						"WHERE id = ?;");
				int i = 1;
				ss1.bindString(i++, newPath);
				ss1.bindLong(i++, newSize);
				ss1.bindLong(i++, bookPos);
				ss1.bindLong(i, id);
			}

			try {
				updated = ss1.executeUpdateDelete();
			} catch (Exception E) {
				updated = -1;
				E.printStackTrace();
			}
			res = updated > 0;

			close1();
		}

		return res;
	}
	public synchronized boolean getPrevBook(TBook.TReaderBookOptions options) {
		options.bookName = null;

		Cursor cursor;

		boolean op = open();

		if (op) {
			cursor = this.id.getWDB().rawQuery("SELECT filename,booksize,crc FROM recent ORDER BY datelast DESC LIMIT 1 OFFSET 1;", null);

			if (cursor.moveToNext()) {
				options.bookName = cursor.getString(0);
				options.realSize = cursor.getInt(1);
				options.crc = cursor.getString(2);
			}
			cursor.close();
			if (options.bookName != null) {
				options.exists = verifyRealBook(options);
			}
			close1();
		}
		return options.bookName != null && options.bookName.length() > 0;
	}


	public synchronized boolean getLastBook(TBook.TReaderBookOptions options) {
		options.bookName = null;

		Cursor cursor;

		boolean op = open();

		if (op) {
			cursor = this.id.getWDB().rawQuery("SELECT filename,filesize,crc FROM recent ORDER BY datelast DESC LIMIT 1;", null);

			if (cursor.moveToNext()) {
				options.bookName = cursor.getString(0);
				options.realSize = cursor.getInt(1);
				options.crc = cursor.getString(2);
			}
			cursor.close();

			options.exists = verifyRealBook(options);
			close1();
		}

		return options.bookName != null && options.bookName.length() > 0;
	}

	public synchronized ArrayList<DinamicShortcutInfo> getLastRecentList() {
		Cursor cursor;

		ArrayList<DinamicShortcutInfo> res = new ArrayList<>();

		boolean op = open(false);

		if (op) {
			cursor = this.id.getWDB().rawQuery("SELECT filename, title, id FROM recent ORDER BY datelast DESC LIMIT 3 OFFSET 1;", null);

			while (cursor.moveToNext()) {
				try
				{
					DinamicShortcutInfo a = new DinamicShortcutInfo();

					a.fileName = cursor.getString(0);
					a.title = cursor.getString(1);
					a.id = cursor.getLong(2);

					res.add(a);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			cursor.close();
			close1();
		}

		return res;
	}

	public synchronized boolean verifyRealBook(TBook.TReaderBookOptions options) {
		boolean exist;

		if (options.bookName == null || options.bookName.length() <= 1) exist = false;
		else {
			long fs = mainApp.device.getFileSize(options.bookName);
			exist = fs > 0;
		}

		return exist;
	}

	public synchronized void getAllBookBookmarks(ArrayList<FileListItem> list, String search) {

		boolean op = open(false);

		if (op) {
			boolean add;
			Cursor cursor, cursor2;
			FileListItem b;
			long c;
			String nm;
			String crc;
			HashMap<String, Boolean> map = new HashMap<>();

			cursor = this.id.getWDB().rawQuery("select filename, crc from bookmarks where num <> -1 group by filename order by dateedit DESC LIMIT 8192;", null);
			while (cursor.moveToNext()) {
				try {
					nm = cursor.getString(0);
					int i = nm.indexOf(1);
					String nm1;
					if (i != -1) nm1 = nm.substring(0, i);
					else nm1 = nm;
					crc = cursor.getString(1);

					long ff = 0;

					String[] arg = {crc};
					// a book stored under several names is shown only by an existing copy
					boolean file_exits = true;

					try {
						cursor2 = this.id.getWDB().rawQuery("SELECT filename, count(*) FROM bookmarks WHERE (crc = ?) and (num <> -1) group by filename ", arg);
						c = cursor2.getCount();
						int exists = 0;

						while (cursor2.moveToNext()) {
							ff += cursor2.getLong(1);

							if (c > 1) {
								nm = cursor2.getString(0);
								i = nm.indexOf(1);
								if (i != -1) nm = nm.substring(0, i);
								Boolean e = map.get(nm);
								if (e == null) {
									File f = new File(nm);
									e = f.exists() && f.isFile() && f.canRead() && f.length() > 0;
									map.put(nm, e);
								}

								if (e) {
									exists++;
									if (nm.contentEquals(nm1)) file_exits = true;
								} else if (nm.contentEquals(nm1)) file_exits = false;
							}
						}
						if (exists == 0) file_exits = true;
						cursor2.close();
					} catch (Exception E) {
						E.printStackTrace();
						file_exits = true;
					}

					if (!file_exits) continue;

					b = new FileListItem();
					b.type = 2;

					b.ganres = ff;
					b.fullPath = cursor.getString(0);
					b.lang = crc;

					i = b.fullPath.lastIndexOf('/');
					String tt = null;
					if (i > -1 && i < b.fullPath.length() - 1) tt = b.fullPath.substring(i + 1);

					b.title = tt;
					b.titleLow = tt.toLowerCase();

					i = b.titleLow.lastIndexOf('.');
					if (i > -1 && i < b.titleLow.length() - 1) b.fileExt = b.titleLow.substring(i + 1);
					else b.fileExt = "";

					if (!b.fileActual) {
						File f = new File(nm1);
						if (f.exists() && f.isFile() && f.canRead()&& f.length() > 0) b.fileExists = true;
						else b.fileExists = false;
						b.fileActual = true;
						map.put(nm1, b.fileExists);

						if (b.fileExists) {
							b.fileSize = f.length();
							b.fileTime = f.lastModified();
						}
					}

					try {
						Cursor cr =
								this.id.getWDB().rawQuery("select title, author, filename from recent where crc = ? ", arg);

						if (cr!= null) {
							while (cr.moveToNext()) {
								if (b.descriptUp == null) b.descriptUp = cr.getString(0);
								if (b.descriptDown == null) b.descriptDown = cr.getString(1);

								if (b.descriptUp != null && b.descriptDown != null &&
										b.fileExists)
									break;

								if (!b.fileExists) {
									nm = cr.getString(2);
									i = nm.indexOf(1);
									if (i != -1) nm = nm.substring(0, i);
									File ff1 = new File(nm);
									if (ff1.exists() && ff1.isFile() && ff1.canRead() && ff1.length() > 0) {
										b.fileExists = true;
										b.fullPath = cr.getString(2);
										b.fileSize = ff1.length();
										b.fileTime = ff1.lastModified();
									}
								}
							}
							cr.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (search == null)
						list.add(b);
					else if (b.titleLow.contains(search))
						list.add(b);
					else if (b.descriptDown != null && b.descriptDown.toLowerCase().contains(search))
						list.add(b);
					else if (b.descriptUp != null && b.descriptUp.toLowerCase().contains(search))
						list.add(b);
					else {
						try {
							cursor2 = this.id.getWDB().rawQuery("SELECT lowtext FROM bookmarks WHERE (num <> -1) AND (crc = ?) ;", arg);
							if (cursor2 != null) {
								while (cursor2.moveToNext()) {
									add = cursor2.getString(0).contains(search);
									if (add) {
										list.add(b);
										break;
									}
								}
								cursor2.close();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();
			close1();
		}
	}

	public synchronized boolean getOtherBookBookmarks(ArrayList<FileListItem> list, int sort, String name, String crc)  {

		String ord;
		boolean op = open(false);

		switch (sort) {
			case 1:
				ord = "dateadd ASC;";
				break;
			case 2:
				ord = "idbook ASC;";
				break;
			case 0:
			default:
				ord = "CAST(param1 AS REAL) ASC;";
				break;
		}


		if (op) {
			FileListItem b;
			Cursor cursor;

			String[] arg = {name, crc};

			cursor =
					this.id.getWDB().rawQuery("SELECT dateadd,dateedit,start,stop,color,typebmk,idbook,param0,text,id,num" +
							" FROM bookmarks WHERE (filename = ? OR crc = ?) AND (num != -1) ORDER BY " + ord, arg);
			while (cursor.moveToNext()) {
				if (cursor.isNull(10)) {
				} else {
					b = new FileListItem();
					b.type = 3;

					if (cursor.isNull(6) || cursor.isNull(7)) {
						b.lastReadPercent = -1;
						b.lastReadId = -1;
					} else {
						int s = cursor.getInt(7);
						long p = cursor.getInt(6);
						b.lastReadId = p;
						b.lastReadPercent = (float) p * 100 / (float) s;
						if (p >= s - 1) b.lastReadPercent = 100;
					}
					b.title = cursor.getString(8);
					b.fileId = cursor.getLong(9);
					b.fileTime = cursor.getLong(1);
					b.fileSize = cursor.getInt(4);
					b.ganres = cursor.getInt(5);

					list.add(b);
				}
			}

			cursor.close();
			close1();
		}

		return true;
	}

	public synchronized void getNetworkDownloadList(ArrayList<FileListItem> list, String search, int curId) {
		boolean op = open(false);
		if (op) {
			Cursor cursor;

			cursor = this.id.getWDB().rawQuery("select distinct(path), title, param6, id, datefirst, param5, param0, param1 from filebmk where (" +
					"type = " + Integer.toString(curId) +
					") order by datefirst DESC LIMIT 8192;", null);
			while (cursor.moveToNext()) {
				try {
					FileListItem b = new FileListItem();
					b.type = 2;
					b.fullPath = cursor.getString(0);
					int x = b.fullPath.lastIndexOf('.');
					if (x > -1 && x < b.fullPath.length() - 1) b.fileExt = b.fullPath.substring(x + 1).toLowerCase();
					else b.fileExt = "";
					String t = cursor.getString(1);
					String a = cursor.getString(2);
					b.fileId = cursor.getLong(3);
					b.fileTime = cursor.getLong(4);

					// param5 holds the catalog title and the series split by \u0001
					String ds = cursor.getString(5);
					x = ds.indexOf(1);
					if (x == -1) continue;
					b.descriptDown = ds.substring(0, x);
					b.seriesNum = ds.substring(x + 1);
					b.ganres = cursor.getInt(6);
					if ((b.ganres & 1) == 0) {
						b.fileExists = false;
						b.fileActual = true;
					}
					b.lastReadId = cursor.getLong(7);

					x = b.fullPath.lastIndexOf('/');
					String tt = null;
					if (x > -1 && x < b.fullPath.length() - 1) tt = b.fullPath.substring(x + 1);

					if (t != null && t.length() > 0) {
						b.title = t;
						b.titleLow = t.toLowerCase();
					} else {
						b.title = tt;
						b.titleLow = tt.toLowerCase();
					}

					b.descriptUp = null;
					if (a != null && a.length() > 0)
						b.descriptUp = a;

					if (search == null)
						list.add(b);
					else if (b.titleLow.contains(search))
						list.add(b);
					else if (b.descriptDown != null && b.descriptDown.toLowerCase().contains(search))
						list.add(b);
					else if (b.descriptUp != null && b.descriptUp.toLowerCase().contains(search))
						list.add(b);

				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();
			close1();
		}
	}
	public synchronized boolean removeDeletedRecent(ArrayList<Long> ids) {
		int removed = 0;

		boolean op = open();

		if (op) {
			SQLiteStatement ss = this.id.getWDB().compileStatement("DELETE FROM recent WHERE id = ?;");

			if (ss != null) {
				for (int i =0; i < ids.size(); i++) {
					ss.clearBindings();
					ss.bindLong(1, ids.get(i));
					int del;
					try {
						del = ss.executeUpdateDelete();
					} catch (Exception E) {
						del = 0;
						E.printStackTrace();
					}

					if (del < 1)
						log("error clear recent", true);
					else
						removed++;
				}
			}

			close1();
		}


		return ids.size() == removed;
	}

	public synchronized boolean removeDeletedDownloadList(ArrayList<Long> ids, int type) {
		int removed = 0;

		boolean op = open();

		if (op) {
			SQLiteStatement ss = this.id.getWDB().compileStatement("DELETE FROM filebmk WHERE id = ? AND (type = " + Integer.toString(type) + ");");

			if (ss != null) {
				for (int i =0; i < ids.size(); i++) {
					ss.clearBindings();
					ss.bindLong(1, ids.get(i));
					int del;
					try {
						del = ss.executeUpdateDelete();
					} catch (Exception E) {
						del = 0;
						E.printStackTrace();
					}

					if (del < 1)
						log("error clear recent", true);
					else
						removed++;
				}
			}

			close1();
		}


		return ids.size() == removed;
	}

	public synchronized boolean deleteManyFileBookmark(ArrayList<Long> ids) {
		int done = 0;
		boolean op = open();
		if (op) {
			SQLiteStatement ss = this.id.getWDB().compileStatement("DELETE FROM filebmk WHERE (id = ?) AND (type = " + Integer.toString(5) + ");");

			if (ss != null) {
				for (int i =0; i < ids.size(); i++) {
					ss.clearBindings();
					ss.bindLong(1, ids.get(i));
					int del;
					try {
						del = ss.executeUpdateDelete();
					} catch (Exception E) {
						del = 0;
						E.printStackTrace();
					}

					if (del < 1)
						log("error clear favor", true);
					else
						done++;
				}
			}

			close1();
		}


		return ids.size() == done;
	}

	public synchronized boolean deleteOneRecentItem(long id) {

		int del = 0;

		boolean op = open();
		if (op) {
			SQLiteStatement ss = this.id.getWDB().compileStatement("DELETE FROM recent WHERE id == ?;");

			if (ss != null) {
				ss.bindLong(1, id);
				try {
					del = ss.executeUpdateDelete();
				} catch (Exception E) {
					del = 0;
					E.printStackTrace();
				}
			}

			if (del < 1)
				log("error delete item recent", true);

			close1();

		}
		return del > 0;
	}

	public synchronized void clearLastReadPoint() {
		lastPoint = -1;
	}

	public synchronized boolean isEmptyRecentList() {
		int count = 0;

		boolean op = open();
		if (op)
		{
			Cursor cursor;

			cursor = this.id.getWDB().rawQuery("SELECT count(*) FROM recent;", null);

			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			close1();
		}

		return count == 0;
	}

	public synchronized AlOneBookmarkItem getOneBookmark(long id) {

		AlOneBookmarkItem res = null;
		boolean op = open();
		if (op) {
			Cursor cursor;

			String[] arg = {Long.toString(id)};

			cursor =
					this.id.getWDB().rawQuery("SELECT dateadd,dateEdit,start,stop,color,typebmk,idbook,param0,text,id FROM bookmarks WHERE id = ?;", arg);
			while (cursor.moveToNext()) {
				res = new AlOneBookmarkItem();
				res.dateAdd = cursor.getLong(0);
				res.dateEdit = cursor.getLong(1);
				res.markerStart = cursor.getInt(2);
				res.markerEnd = cursor.getInt(3);
				res.marker = cursor.getInt(4);
				res.tp = cursor.getInt(5);
				res.bookPos = cursor.getInt(6);
				res.bookSize = cursor.getInt(7);
				res.text = cursor.getString(8);
				res.id = cursor.getLong(9);
			}

			cursor.close();
			close1();
		}

		return res;
	}

	public String getBaseFileName() {
		return fileName;
	}

	public synchronized String[] getBeforeCardPaths1() {
		HashMap<String, Object> map = new HashMap<>();
		String[] res = null;

		boolean op = open(false);
		if (op) {
			Cursor cursor;

			try {
				cursor = this.id.getWDB().rawQuery("SELECT distinct(cardpath) FROM recent;", null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						if (!cursor.isNull(0)) {
							String card = cursor.getString(0);
							if (!"\\".contentEquals(card) && !"/".contentEquals(card))
								map.put(card, null);
						}
					}
					cursor.close();
				}
			} catch (Exception E) {
				E.printStackTrace();
			}

			try {
				cursor = this.id.getWDB().rawQuery("SELECT distinct(cardpath) FROM bookmarks;", null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						if (!cursor.isNull(0)) {
							String card = cursor.getString(0);
							if (!"\\".contentEquals(card) && !"/".contentEquals(card))
								map.put(card, null);
						}
					}
					cursor.close();
				}
			} catch (Exception E) {
				E.printStackTrace();
			}

			try {
				cursor = this.id.getWDB().rawQuery("SELECT distinct(card) FROM filebmk WHERE ((type = 1) OR (type = 5) OR (type = 7) OR (type = 10));", null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						if (!cursor.isNull(0)) {
							String card = cursor.getString(0);
							if (!"\\".contentEquals(card) && !"/".contentEquals(card))
								map.put(card, null);
						}
					}
					cursor.close();
				}
			} catch (Exception E) {
				E.printStackTrace();
			}

			if (map.size() > 0) {
				res = new String[map.size()];
				int i = 0;
				Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
				while (it.hasNext()) {
					res[i] = it.next().getKey();
					i++;
				}
			}
		}

		return res;
	}

	public synchronized String getBookNameByID(int bookId) {
		String name = null;

		boolean op = open();
		if (op) {
			String[] arg = {Integer.toString(bookId)};
			Cursor cursor = this.id.getWDB().rawQuery("SELECT filename FROM recent where id=?;", arg);
			if (cursor.moveToNext()) {
				try {
					name = cursor.getString(0);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();
			close1();
			return name;
		}

		return null;
	}


	public synchronized long getAllCurrentBookmarksActualDate1() {
		long r = 0;

		String name = mainApp.book.bookInfo.filePath;
		String crc = mainApp.book.bookInfo.crc;

		boolean op = open();
		if (op) {
			String[] arg = {name, crc};
			Cursor cursor = id.getWDB().rawQuery("SELECT max(dateedit) FROM bookmarks WHERE (filename = ? OR crc = ?) ", arg);
			while (cursor.moveToNext()) {
				r = cursor.getLong(0);
			}

			cursor.close();
			close1();
		}

		return r;
	}

	public void addReadTimeToBase1(long currentReadTime, boolean withTTS) {
		System.currentTimeMillis();
	}

	public synchronized long getIdForBook(TBook.TBookInfo b) {
		long id = -1;
		boolean op = open();
		if (op) {
			Cursor cursor;

			String[] arg = {b.filePath};
			cursor = this.id.getWDB().rawQuery("SELECT id FROM recent WHERE filename = ?;", arg);
			if (cursor.moveToNext()) {
				try {
					id = cursor.getLong(0);
				} catch (Exception E) {
					E.printStackTrace();
				}
			}
			cursor.close();

			if (id >= 0) {
				arg[0] = Long.toString(id);
				cursor = this.id.getWDB().rawQuery("SELECT stackpos,stacksize,allpos FROM stack WHERE idbook = ?;", arg);
				if (cursor.moveToNext()) {
					try {
						int stackpos = cursor.getInt(0);
						int stackSize = cursor.getInt(1);
						String allPos = cursor.getString(2);
						mainApp.book.bookStack.reinit(stackpos, stackSize, allPos, null, mainApp.book.bookInfo.size);
					} catch (Exception E) {
						E.printStackTrace();
					}
				}
				cursor.close();
			}
			close1();
		}


		return id;
	}
	public synchronized void readTimePrefs() {

		Cursor cursor;
		TInternalOptions intopt = mainApp.pref.intopt;

		// reading statistics are kept in a special filebmk record of type 31
		String[] arg = {Integer.toString(31)};
		cursor = this.id.getWDB().rawQuery("SELECT param0, param1, param2, param3, param4 FROM filebmk WHERE type = ? LIMIT 1;", arg);
		if (cursor.moveToNext()) {
			try {
				intopt.allReadingStatTime2 = cursor.getLong(0);
				prefTime1 = intopt.allReadingStatTime2;

				intopt.allReadingStatCount = cursor.getLong(1);
				prefTime2 = intopt.allReadingStatCount;

				intopt.allReadTime1 = Math.max(intopt.allReadTime1, cursor.getLong(2));
				prefTime3 = intopt.allReadTime1;

				intopt.allTTSTime = Math.max(intopt.allTTSTime, cursor.getLong(3));
				prefTime4 = intopt.allTTSTime;

				intopt.allReadingStatCount2 = Math.max(intopt.allReadingStatCount2, cursor.getLong(4));
				prefTime5 = intopt.allReadingStatCount2;

			} catch (Exception E) {
				E.printStackTrace();
			}
		}
		cursor.close();

	}

	public synchronized void writeTimePrefs() {
		SQLiteStatement ss;
		long upd = 0;
		TInternalOptions intopt = mainApp.pref.intopt;

		if (prefTime1 == intopt.allReadingStatTime2 && prefTime2 == intopt.allReadingStatCount &&
				prefTime3 == intopt.allReadTime1 && prefTime4 == intopt.allTTSTime &&
				prefTime5 == intopt.allReadingStatCount2) {
		} else {
			prefTime1 = intopt.allReadingStatTime2;
			prefTime2 = intopt.allReadingStatCount;
			prefTime3 = intopt.allReadTime1;
			prefTime4 = intopt.allTTSTime;
			prefTime5 = intopt.allReadingStatCount2;

			String sup = "UPDATE filebmk SET param0 = ?, param1 = ?, param2 = ?, param3 = ?, param4 = ? WHERE type = ?;";
			ss = id.getWDB().compileStatement(sup);
			if (ss != null) {
				int i = 1;
				ss.bindLong(i++, prefTime1);
				ss.bindLong(i++, prefTime2);
				ss.bindLong(i++, prefTime3);
				ss.bindLong(i++, prefTime4);
				ss.bindLong(i++, prefTime5);
				ss.bindLong(i, 31);

				try {
					upd = ss.executeUpdateDelete();
					if (upd < 1)
						log("error update time prefs", true);
				} catch (Exception E) {
					upd = 0;
					E.printStackTrace();
				}
			} else
				upd = 0;

			if (upd == 0) {
				sup = "INSERT INTO filebmk ( param0, param1, param2, param3, type, path, card, datefirst, title) values (?, ?, ?, ?, ?, 'x', 'x', 0, 'x');";
				ss = id.getWDB().compileStatement(sup);
				if (ss != null) {
					int i = 1;
					ss.bindLong(i++, prefTime1);
					ss.bindLong(i++, prefTime2);
					ss.bindLong(i++, prefTime3);
					ss.bindLong(i++, prefTime4);
					ss.bindLong(i, 31);
					try {
						long id = ss.executeInsert();
						if (id == -1)
							log("error insert time prefs", true);
					} catch (Exception E) {
						E.printStackTrace();
					}

				}
			}
		}

	}

}
