/*
 * Wraps the book engine for the reader: it builds open options from preferences, opens and closes
 * books, forwards navigation, selection, text-to-speech and rendering calls to the engine, and
 * keeps a TBookInfo snapshot of the opened book. Opening runs through openBook, which closes the
 * current book and hands the options to the engine; the OPENBOOK branch of engBookGetMessage then
 * fills bookInfo, resets the jump stack and looks up the database id. updatePosition copies the
 * engine's page position into bookInfo after each change and drives the status repaint and the
 * position callback. Reading and TTS time are added up from timestamps taken on open, page turn
 * and close, and the status strings derive remaining time and chapter pages from that shared
 * state.
 */
package com.obrovex.book;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.bookobj.AlBookEng;
import com.obrovex.engbook.bookobj.AlUtilFunc;
import com.obrovex.engbook.forpublic.AlArchiveFileEntry;
import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlBookStyles;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.AlEngineOptions;
import com.obrovex.engbook.forpublic.AlOneBookmark;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;
import com.obrovex.engbook.forpublic.AlRect;
import com.obrovex.engbook.forpublic.AlResourceFont;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.forpublic.TTSResourceData;
import com.obrovex.engbook.forpublic.TtsExchange;
import com.obrovex.engbook.util.AlOneFont;
import com.obrovex.engbook.util.AlOneSeries;
import com.obrovex.libservice.AlScanMetadata;
import com.obrovex.mainApp;
import com.obrovex.prefs.TOneProfile;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.NEWOnyxStat;
import com.obrovex.utils.OnyxUtils;
import com.obrovex.utils.SyncAll.UploadFileWorker;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.TStatusView;
import com.obrovex.viscomp.dialogs.IUpdateAfterSearch;
import com.obrovex.viscomp.dialogs.IUpdateBookPosition;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.bookmarks.AlOneBookmarkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the engine listener so that find and open results are handled in engBookGetMessage;
 * most public methods delegate to the single engine instance engId and read the shared mainApp
 * preferences and device objects.
 */
public class TBook implements EngBookListener {

    private static final String TAG = "book";

	/**
	 * Fixed to false, so lock() returns true and unlock() returns true without any locking taking
	 * place.
	 */
	private static final boolean USE_REAL_LOCK = false;

	/**
	 * Result code of the last engine call that returns one; callers treat 0 as success and any
	 * other value as failure.
	 */
	private int engRes;
	private final AlEngineNotifyForUI notifyUI = new AlEngineNotifyForUI();
	private final AlBookEng engId = new AlBookEng();
	private final AlScanMetadata metadata = new AlScanMetadata();

	/**
	 * Open options extended with the reader's own bookkeeping; openBook fills them and
	 * readParametersForBook1 loads saved per-book values into them, and engBookGetMessage reads
	 * code page, position and times back from them.
	 */
	public static class TReaderBookOptions extends AlBookOptions {
		public String 	bookName;				// filename opened by main reader
		public long 	realSize;				// real size of opened file
		/**
		 * Database id of the book that was open before this one, or -1; engBookGetMessage pushes
		 * it onto the jump stack tagged with BACKWARD_BOOK.
		 */
		public long 	prevFileNumber = 0;
		public boolean 	exists;
		public String 	crc;
	}

	public final AlEngineOptions engOptions = new AlEngineOptions();
	public final TReaderBookOptions bookOptions = new TReaderBookOptions();
	public final AlCurrentPosition bookPosition = new AlCurrentPosition();

	// stack entries with this bit set hold the id of a previously opened book
	private static final int BACKWARD_BOOK = 0x40000000;

	/**
	 * Bounded history of jump positions for back and forward moves. current is the index of the
	 * next free slot and size the count of valid entries, so entries from current to size-1 are
	 * forward history; data has one slot more than MAX_STACK_POINT so backward can store the
	 * position it leaves at index current. need_save is set by every call that may change state,
	 * including calls that end up returning -1.
	 */
	public static class TGotoStack {
        public int current = 0;
		public int size = 0;
        public boolean need_save = false;

		private final StackEntry[] data = new StackEntry[finit.MAX_STACK_POINT + 1];

		/**
		 * Saves the position being left at slot current, steps forward and returns the entry
		 * stored there, or -1 without forward history. Example: after backward left current=1 and
		 * size=2 with data[2] holding the position it left, forward(x) writes x to data[1], sets
		 * current to 2 and returns data[2].
		 */
		public int forward(int text_position) {
            need_save = true;
			if (current < size ) {
				data[current].pos = text_position;
				current++;
				return data[current].pos;
			}

			return -1;
		}

		/**
		 * text is written by push, while reinit resets it to null when restoring.
		 */
		static class StackEntry{
			int pos;
			String text = null;
		}

		/**
		 * Allocates every slot once so later calls only overwrite pos and text, then resets the
		 * counters.
		 */
		public TGotoStack() {
			for (int i = 0; i <= finit.MAX_STACK_POINT; i++)
				data[i] = new StackEntry();

			clear();
		}

		/**
		 * Records a jump origin and drops forward history, since size becomes current after the
		 * write. A position equal to the top entry is ignored, so repeated jumps from one place
		 * add a single entry.
		 */
		public void push(String text, int text_position) {
            need_save = true;
			if ((current > 0) && (data[current - 1].pos == text_position))
				return;

			// When full, entries shift down one slot, dropping the oldest, and the new one lands
			// in the last slot; current and size stay at MAX_STACK_POINT.
			if (current >= finit.MAX_STACK_POINT) {
				for (int i = 1; i < finit.MAX_STACK_POINT; i++) {
					data[i - 1].pos = data[i].pos;		
					data[i - 1].text = data[i].text;
				}

				data[finit.MAX_STACK_POINT-1].pos = text_position;
				data[finit.MAX_STACK_POINT-1].text = text;

			} else {
				data[current].pos = text_position;
				data[current].text = text;

				size = ++current;
			}
		}

		/**
		 * Only resets the counters; slot contents stay and are overwritten by later pushes.
		 */
		void clear() {
            need_save = true;
			current = 0;
			size = 0;
		}

		/**
		 * Stores text_position at slot current so forward can return to it, then steps back. If
		 * the entry reached carries the BACKWARD_BOOK bit, current is restored and that marker is
		 * returned so the caller can reopen the book while the marker stays available. Example:
		 * data[0]=id|BACKWARD_BOOK, data[1]=500, current=2: the first call returns 500 with
		 * current=1; the next call finds the marker at data[0], returns it and leaves current at
		 * 1.
		 */
		public int backward(int text_position) {
            need_save = true;
			if (current > 0) {
				data[current].pos = text_position;
				current--;

				if ((data[current].pos & BACKWARD_BOOK) == 0)
					return data[current].pos;

				current++;
				return data[current - 1].pos;
			}

			return -1;
		}

		public boolean isAvailableBackward() {
            return current > 0;
		}

		public boolean isAvailableForward() {
			return current < size;
		}

		public String getAllText() {
			return "";
		}

		/**
		 * Serializes pos of slots 0 through size inclusive as "n;" items, size+1 values in all,
		 * which is the count reinit expects. Example: size 2 gives three values such as
		 * "10;250;900;".
		 */
		public String getAllPos() {
			StringBuilder r = new StringBuilder();

			for (int i = 0; i <= size; i++)
				r.append(data[i].pos).append(';');

			return r.toString();
		}

		@SuppressWarnings("UnusedReturnValue")
		public boolean reinit(int current0, int size0, String positions, String text, int maxSize) {
            clear();

			if (current0 < 0 || current0 > size0 || size0 > finit.MAX_STACK_POINT)
				return false;

			int curPos = 0;
			int[] curData = new int[finit.MAX_STACK_POINT + 1];

			// Parses at most MAX_STACK_POINT+1 values; parsing stops at a missing ';', an empty
			// item, a negative value or one that falls back to the -1 default of
			// customStringToInt, or a text position at or beyond maxSize. Values carrying
			// BACKWARD_BOOK bypass the maxSize check.
			for (int k = 0; k <= finit.MAX_STACK_POINT; k++) {
				int eof = positions.indexOf(';');
				if (eof < 1) break;

				curData[curPos] = finit.customStringToInt(positions.substring(0, eof),-1);
				if ((curData[curPos] < 0) || ((curData[curPos] >= maxSize) && ((curData[curPos] & BACKWARD_BOOK) == 0)))
					break;

				curPos++;
				positions = positions.substring(eof + 1);
			}


			// Accepts the data only when exactly size0+1 values were parsed. Example: current0=1,
			// size0=2 and "10;250;900;" with maxSize 1000 parse three values and are restored;
			// "10;250;" parses two and leaves the stack empty.
			if (curPos == (size0 + 1)) {
				current = current0;
				size = size0;
				for (int i = 0; i <= size; i++) {
					data[i].pos = curData[i];
					data[i].text = null;
				}

                need_save = true;
			}

			return true;
		}

		/**
		 * Jumps to a stored entry by index, which must lie in 0..size-1; size is unchanged, so
		 * entries after it remain as forward history.
		 */
		public int toPos(int index) {
            need_save = true;
			if (index < 0 || index >= size)
				return -1;

			current = index;
			return data[current].pos;
		}
	}

	/**
	 * One table-of-contents entry; pos is the text position where the chapter starts. The chapter
	 * lookups scan these lists by pos and expect them in ascending order.
	 */
	public static class TContent {
		public int pos = -1;
		public int num;
		public int level = 0;
		public String name;
		public AlOneContent baseadr = null;
	}

	/**
	 * Snapshot of the opened book: engBookGetMessage fills file, metadata and contents on open,
	 * updatePosition refreshes the page fields, and readTimeAdd1 and ttsTimeAdd add milliseconds
	 * to readTime and ttsTime.
	 */
	public static class TBookInfo {
		/**
		 * Volatile so other threads see the latest value; many methods return early while it is
		 * false.
		 */
		public volatile boolean opened;

		/**
		 * Text positions of the first and last character on screen; -1 until the engine reports a
		 * page.
		 */
		public int readPositionStart = -1;
		public int readPositionEnd = -1;

		public String filePath;
		public String fileReal;
		public String fileFavor;
		public String fileName;
		public String title;
		public String lang;
		public String year2;
		public String annotation;

		public int coverSize;
		public boolean hasCover;
		
		public String mimetype = "text/*";
		public ArrayList<String> authors = null;
		public ArrayList<String> genres = null;
		public ArrayList<AlOneSeries> series = null;

		public boolean supportSource;
		public boolean supportEdit;
		public boolean supportChangeCP;

		public ArrayList<TContent> content = new ArrayList<>();
		public ArrayList<AlOneImage> imageList = null;

		public int page;
		public int pages;
		public float percent;

		public int cntObject;

		public boolean isText;
		public long bookId;
		public int size;
		public long realSize;
		/**
		 * Stamp copied from the engine position; updatePosition treats a change in it like a
		 * change of position.
		 */
		public int shtamp = -1;
		public int cpDef;
		public int cpRead;
		public int cpNeed;

		public String openedProp;
		public int countChars = 0;

		public long paramOpen;

		public int marginLeft;
		public int marginRight;
		public int skinTop;
		public int skinBottom;

		public String crc;

		public int pageSize;
		public boolean isLastPage;
		public boolean isFirstPage;

		public long readTime;
		public long ttsTime;

		public int findResultItem = 0;

		public boolean savedTop100 = false;

		public TBookInfo() {
			clear();
		}
		
		/**
		 * Resets open state and the per-book fields listed below; fields such as cpRead, cpNeed,
		 * crc and mimetype are left as they are, and openBook reads opened before calling this.
		 */
		public void clear() {
			opened = false;

			shtamp = -1;

			readPositionStart = readPositionEnd = -1;

			filePath = fileReal = fileName = title = lang = year2 = null;
			coverSize = 0;
			
			authors = null;
			genres = null;
			series = null;
			content.clear();

			page = pages = -1;
			percent = 0;
			
			isText = false;

			bookId = -1;
			
			annotation = null;

			marginLeft = marginRight = 0;
			skinTop = skinBottom = 0;

			readTime = 0;
			ttsTime = 0;
			findResultItem = 0;

			cntObject = 0;
		}
	}

	/**
	 * Range and text for source editing: getSource records start and end and clears text and path,
	 * and saveEditSource writes only once text and path are both set; resultBookName1 holds the
	 * saved file name returned by the engine, or null.
	 */
	public static class TEditInfo {
		public String 	text;
		public String 	path;
		public int 		start, end;

		public String resultBookName1;
	}
	
	public TEditInfo editInfo = new TEditInfo();

	/**
	 * Events passed to the time counters; ttsTimeAdd acts only on open, pageTurn and close2, and
	 * readTimeAdd1 forwards each event to the Onyx statistics on those devices.
	 */
	public enum BOOKTIME_EVENT {
		open,
		onResume,
		pageTurn,
		onPause,
		close2
	}

	/**
	 * Millisecond timestamp of the last read-time update, and the time added since
	 * readTimeDifferent last drained it.
	 */
	private long readTimeStart = 0;
	private long readTimeDelta = 0;

	private long ttsTimeStart = 0;
	private long ttsTimeDelta = 0;

	NEWOnyxStat newOnyxStat = new NEWOnyxStat();

	/**
	 * Adds the milliseconds since the previous call to the book's read time only when a page turn
	 * is reported, a book is open, the main activity is active and no dialog other than autoscroll
	 * or TTS is shown; otherwise that span is dropped. The start timestamp is reset on every call,
	 * so time spent in dialogs or while paused is never counted later. Returns the added delta, 0
	 * when nothing was added.
	 */
	public long readTimeAdd1(boolean isPageTurn, BOOKTIME_EVENT event) {
		long delta = 0;

		if (isPageTurn && mainApp.book.bookInfo.opened && mainApp.mainActivity != null && mainApp.mainActivity.isActive && (mainApp.mainActivity.getOpenedDialog() == null || mainApp.mainActivity.getOpenedDialog().getTypeDialog() == TBaseDialog.TYPE_DIALOG.autoscroll || mainApp.mainActivity.getOpenedDialog().getTypeDialog() == TBaseDialog.TYPE_DIALOG.tts)) {
			delta = System.currentTimeMillis() - readTimeStart;
			readTimeDelta += delta;
			bookInfo.readTime += delta;
			mainApp.base.addReadTimeToBase1(delta, false);
		}

        log("ONYXSTAT................>, book opened:" + mainApp.book.bookInfo.opened + " " + event.toString());
		// On Onyx devices the event and delta also go to the system statistics; failures there are
		// printed and ignored so timing continues.
		if (mainApp.book.bookInfo.opened && (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_mono) || mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_color))) {
            try {
				newOnyxStat.inform(event, delta);
            } catch (Exception e) {
				e.printStackTrace();
            }
        }

		log("BOOK READ TIME " + Long.toString(bookInfo.readTime), true);
		
		readTimeStart = System.currentTimeMillis();

		return delta;
	}

	/**
	 * Returns the read time added since the previous call and resets it to zero.
	 */
	public long readTimeDifferent() {
		long result = readTimeDelta;
		readTimeDelta = 0;
		return result;
	}

	/**
	 * open only restarts the clock; pageTurn and close2 add the elapsed span to the TTS totals and
	 * the database and restart it; other events change nothing, though the returned delta is still
	 * the span since the last restart.
	 */
	public long ttsTimeAdd(BOOKTIME_EVENT event) {
		long delta = System.currentTimeMillis() - ttsTimeStart;

		switch (event) {
			case open -> ttsTimeStart = System.currentTimeMillis();
			case pageTurn, close2 -> {
				ttsTimeDelta += delta;
				bookInfo.ttsTime += delta;
				mainApp.base.addReadTimeToBase1(delta, true);
				ttsTimeStart = System.currentTimeMillis();
			}
			default -> {
			}
		}

		log("BOOK TTS TIME " + Long.toString(bookInfo.ttsTime), true);

		return delta;
	}

	/**
	 * Returns the TTS time added since the previous call and resets it to zero.
	 */
	public long ttsTimeDifferent() {
		long result = ttsTimeDelta;
		ttsTimeDelta = 0;
		return result;
	}
	
	/**
	 * Gate for openLastFile: true until the first automatic open or until notNeedLoadLastBook is
	 * called.
	 */
	private boolean needLoadBookOnStart = true;

	public final TBookInfo bookInfo = new TBookInfo();
	public final TGotoStack bookStack = new TGotoStack();
	/**
	 * Selection mode seen at the last updatePosition, used to notice a switch from NONE into START
	 * or END.
	 */
	public EngBookMyType.TAL_SCREEN_SELECTION_MODE screenMode;

	/**
	 * Service images handed to the engine through setServiceBitmap1; updatePageDelitimer loads
	 * them and freeAll drops them.
	 */
	private AlBitmap 			error_bitmap = null;
	private AlBitmap 			wait_bitmap = null;
	private AlBitmap 			turn_bitmap = null;
	private AlBitmap			selStart_bitmap = null;
	private AlBitmap			selEnd_bitmap = null;

	/**
	 * Font names offered to the user, rebuilt by reloadFontList from the engine's list.
	 */
	public final List<String> listFont = new ArrayList<>();
	
	public void notNeedLoadLastBook() {
		needLoadBookOnStart = false;
	}

	public boolean openBook(String lbookName) {
		return openBook(lbookName, false);
	}

	public boolean openBook(String lbookName, boolean needScanOnly) {
		return openBook(lbookName, -1, 0, needScanOnly);
	}

	@SuppressWarnings("SameParameterValue")
	private boolean openBook(String lbookName, int cp, int format, boolean needScanOnly) {
		log("openbook", true);

		String bookName = lbookName;

		long lastID = -1;

		// needScanOnly resolves lbookName against the open book's path: filePath is kept up to and
		// including its last char code 1 separator, and the first nine characters of lbookName are
		// dropped before appending. Without an open book it fails at once.
		if (needScanOnly) {
			if (!mainApp.book.bookInfo.opened)
				return false;

			lastID = bookInfo.bookId;

			int pos = bookInfo.filePath.lastIndexOf(1);
			if (pos > 0)
				bookName = bookInfo.filePath.substring(0, pos + 1) + lbookName.substring(9);
			else
				bookName = lbookName.substring(9);
		}

		mainApp.base.updateLastBook(true);

		// Computed before bookInfo.clear resets opened; it keeps a code page the user changed when
		// the same book is reopened.
		bookOptions.overrideCP = (bookInfo.opened && bookInfo.cpRead != bookInfo.cpNeed);

		// Counts reading time up to this moment; bookInfo.clear then resets opened, so the
		// readTimeAdd1 inside closeBook1 adds nothing more.
		mainApp.book.readTimeAdd1(true, BOOKTIME_EVENT.close2);
		bookInfo.clear();
		bookStack.clear();
		closeBook1();

		bookOptions.prevFileNumber = lastID;
		bookOptions.codePage = cp;
		bookOptions.codePageDefault = 1251;
		bookOptions.formatOptions = format;
		bookOptions.readPosition = 0;
		bookOptions.reserved = 2L;
		bookOptions.decryptObj = null;
		bookOptions.needCoverData = false;
		bookOptions.noUseCover = false;
		bookOptions.pathForCache = mainApp.pref.options.useCache4BigFiles ? mainApp.device.tmpPath : null;
		bookOptions.englishTextIdent = mainApp.pref.getProfile().englishIdent;

		// A null name keeps the bookName already in bookOptions, which is how reloadBook reopens
		// the current book.
		if (null != bookName)
			bookOptions.bookName = bookName;

		bookOptions.realSize = mainApp.device.getFileSize(bookOptions.bookName);
		bookOptions.readTime = 0;
		bookOptions.ttsTime = 0;

		// Loads saved per-book parameters into bookOptions before the format bits below are
		// rebuilt from preferences.
		mainApp.base.readParametersForBook1(bookOptions);

		// Only the top 16 bits of the loaded options survive and a fixed base mask is ORed in;
		// each preference then sets its own flag. The FB2, EPUB, HTML, CHM and office groups
		// follow the same pattern of vertical margin, horizontal margin, indent, font size,
		// justify and tables.
		bookOptions.formatOptions = ((bookOptions.formatOptions & 0xffff000000000000L)) | 0x20202020200L;
		if (mainApp.pref.bookCSS.cssFB2VMargin)
			bookOptions.formatOptions |= 0x20202020000L | 0x600L;
		if (mainApp.pref.bookCSS.cssFB2HMargin)
			bookOptions.formatOptions |= 0x800L;
		if (mainApp.pref.bookCSS.cssFB2Indent)
			bookOptions.formatOptions |= 0x1000L;
		if (mainApp.pref.bookCSS.cssFB2FontSize)
			bookOptions.formatOptions |= 0x100L;
		if (mainApp.pref.bookCSS.cssFB2Justify)
			bookOptions.formatOptions |= 0x2000L;
		if (mainApp.pref.bookCSS.cssFB2Tables)
			bookOptions.formatOptions |= 0x8000L;


		bookOptions.formatOptions |= 0x4000L;
		if (mainApp.pref.bookCSS.cssEPUBVMargin)
			bookOptions.formatOptions |= 0x40000L | 0x4000L;
		if (mainApp.pref.bookCSS.cssEPUBHMargin)
			bookOptions.formatOptions |= 0x80000L;
		if (mainApp.pref.bookCSS.cssEPUBIndent)
			bookOptions.formatOptions |= 0x100000L;
		if (mainApp.pref.bookCSS.cssEPUBFontSize)
			bookOptions.formatOptions |= 0x10000L;
		if (mainApp.pref.bookCSS.cssEPUBJustify)
			bookOptions.formatOptions |= 0x200000L;
		if (mainApp.pref.bookCSS.cssEPUBTables)
			bookOptions.formatOptions |= 0x800000L;

		// Color disabling is forced on any device that is not the standard type, whatever the
		// preference says.
		if (mainApp.pref.bookCSS.cssEPUBDisColor || !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
			bookOptions.formatOptions |= 0x400000L;


		if (mainApp.pref.bookCSS.cssHTMLVMargin)
			bookOptions.formatOptions |= 0x4000000L;
		if (mainApp.pref.bookCSS.cssHTMLHMargin)
			bookOptions.formatOptions |= 0x8000000L;
		if (mainApp.pref.bookCSS.cssHTMLIndent)
			bookOptions.formatOptions |= 0x10000000L;
		if (mainApp.pref.bookCSS.cssHTMLFontSize)
			bookOptions.formatOptions |= 0x1000000L;
		if (mainApp.pref.bookCSS.cssHTMLJustify)
			bookOptions.formatOptions |= 0x20000000L;
		if (mainApp.pref.bookCSS.cssHTMLTables)
			bookOptions.formatOptions |= 0x80000000L;

		if (mainApp.pref.bookCSS.cssHTMLDisColor || !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
			bookOptions.formatOptions |= 0x40000000L;


		if (mainApp.pref.bookCSS.cssCHMVMargin)
			bookOptions.formatOptions |= 0x400000000L;
		if (mainApp.pref.bookCSS.cssCHMHMargin)
			bookOptions.formatOptions |= 0x800000000L;
		if (mainApp.pref.bookCSS.cssCHMIndent)
			bookOptions.formatOptions |= 0x1000000000L;
		if (mainApp.pref.bookCSS.cssCHMFontSize)
			bookOptions.formatOptions |= 0x100000000L;
		if (mainApp.pref.bookCSS.cssCHMJustify)
			bookOptions.formatOptions |= 0x2000000000L;
		if (mainApp.pref.bookCSS.cssCHMTables)
			bookOptions.formatOptions |= 0x8000000000L;

		if (mainApp.pref.bookCSS.cssCHMDisColor  || !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
			bookOptions.formatOptions |= 0x4000000000L;

		if (mainApp.pref.bookCSS.cssOfficeVMargin)
			bookOptions.formatOptions |= 0x40000000000L;
		if (mainApp.pref.bookCSS.cssOfficeHMargin)
			bookOptions.formatOptions |= 0x80000000000L;
		if (mainApp.pref.bookCSS.cssOfficeIndent)
			bookOptions.formatOptions |= 0x100000000000L;
		if (mainApp.pref.bookCSS.cssOfficeFontSize)
			bookOptions.formatOptions |= 0x10000000000L;
		if (mainApp.pref.bookCSS.cssOfficeJustify)
			bookOptions.formatOptions |= 0x200000000000L;
		if (mainApp.pref.bookCSS.cssOfficeTables)
			bookOptions.formatOptions |= 0x800000000000L;

		bookOptions.formatOptions |= 0x400000000000L;				// docx/dis_colors

		// Clears bits 48..55 so the inverse-style, notes and soft-hyphen flags reflect only
		// current preferences.
		bookOptions.formatOptions &= 0xff00ffffffffffffL;

		if (mainApp.pref.bookCSS.enableInverseStyles)
			bookOptions.formatOptions |= 0x04000000000000L;

		if (mainApp.pref.bookCSS.notesUp)
			bookOptions.formatOptions |= 0x10000000000000L;

		if (mainApp.pref.bookCSS.useSoftHyphen1)
			bookOptions.formatOptions |= 0x20000000000000L;

		// dialog preparation mode in bits 48..49
		bookOptions.formatOptions |= ((long) mainApp.pref.bookCSS.prepareDialog << 48) & 0x3000000000000L;

		// After the shift above, prepareDialog 2 sets only bit 49 and values above 3 lose their
		// higher bits to the mask. This mask then clears bits 56..59 before the FB2 flags, and the
		// final mask clears bits 60..63.
		bookOptions.formatOptions &= 0xf0ffffffffffffffL;


		// With FB2 CSS off, a fixed set of low bits is forced on instead of bit 57.
		if (mainApp.pref.bookCSS.enableFB2CSS)
			bookOptions.formatOptions |= 0x200000000000000L;		// css on main
		else
			bookOptions.formatOptions |= 0x3d00L;					// css off

		if (mainApp.pref.bookCSS.enableFB2Subtitles)
			bookOptions.formatOptions |= 0x100000000000000L;

		if (mainApp.pref.bookCSS.enableFB2AllSeries)
			bookOptions.formatOptions |= 0x400000000000000L;

		if (mainApp.pref.bookCSS.disableFB2Level1SectionBreak)
			bookOptions.formatOptions |= 0x800000000000000L;

		bookOptions.formatOptions = bookOptions.formatOptions & 0x0fffffffffffffffL;

		// The OPENBOOK branch of engBookGetMessage fills bookInfo once the engine reports the
		// result.
		engRes = engId.openBook(bookOptions.bookName, bookOptions);

		return (engRes == 0);
	}

	/**
	 * Reopens the current file through openBook with a null name, keeping the stored bookName; a
	 * pending code-page change is applied by passing cpNeed.
	 */
	public boolean reloadBook() {
		if (bookInfo.opened) {
			if (bookInfo.cpRead != bookInfo.cpNeed)
				openBook(null, bookInfo.cpNeed, 0, false);
			else
				openBook(null);
		}

		return false;
	}

	public boolean bookCanChangeCP() {
		if (!bookInfo.opened)
			return false;

		return engId.bookCanChangeCP();
	}
	
	/**
	 * Folds in read time and saves the last-book record before closing the engine book, then
	 * clears bookInfo; returns true when the engine result is 0.
	 */
	public boolean closeBook1() {
		log("start closebook", true);

		mainApp.book.readTimeAdd1(true, BOOKTIME_EVENT.close2);

		mainApp.base.updateLastBook(true, false);

		TBaseDialog.clearNeedReadSyncAfterClose();

		engRes = engId.closeBook();

		log("bookInfo.clear()", true);
		bookInfo.clear();

		log("end closebook", true);

		return (engRes == 0);
	}

	/**
	 * Switches preferences between day and night and reapplies the profile to the engine before
	 * touching the backlight.
	 */
	public void dayToNight() {
		mainApp.pref.dayToNight();
		setNewProfile();

		mainApp.device.setBacklightLevel(null);
	}

	/**
	 * Empty text returns false without calling the engine; the FIND notification later tells
	 * searchCallback whether the search succeeded.
	 */
	public boolean find(String text) {
		if (text.length() > 0) {
            engRes = engId.findText(text);
            return (engRes == 0);
        }

		return false;
	}

	/**
	 * Saves the last-book record, then drops the service bitmaps and passes the nulls to the
	 * engine; an engine exception is printed rather than thrown.
	 */
	public void freeAll() {
		mainApp.base.updateLastBook(true);
		
		error_bitmap = null;
		wait_bitmap = null;
		turn_bitmap = null;
		selStart_bitmap = null;
		selEnd_bitmap = null;

		 try {
			 engId.setServiceBitmap1(error_bitmap, turn_bitmap, wait_bitmap, selStart_bitmap, selEnd_bitmap);

			log("free> 1");
		} catch (Exception e) {
			 log("except free", true);
			e.printStackTrace();
		}
	}

	public int getCorrectScreenPagePosition(int realPagePosition) {
		return engId.getCorrectScreenPagePosition(realPagePosition);
	}

	public void createDebug() {
		engId.createDebugFile(mainApp.device.tmpPath);
	}

/**
 * Changes the font size in preferences, shows the new value when the activity exists, then
 * reapplies the profile so the engine uses it.
 */
public void incFontSize() {
    float v = mainApp.pref.incFontSize();

	TMainActivity ma = mainApp.mainActivity;
	if (ma != null)
		ma.showInfo(finit.SHOWINFOTYPE.fontSize, Float.toString(v));

    setNewProfile();
}

	public void decFontSize() {
		float v = mainApp.pref.decFontSize();

		TMainActivity ma = mainApp.mainActivity;
		if (ma != null)
			ma.showInfo(finit.SHOWINFOTYPE.fontSize, Float.toString(v));

		setNewProfile();
	}

public void incInterline() {
	mainApp.pref.incInterline();
	setNewProfile();
}

public void decInterline() {
	mainApp.pref.decInterline();
	setNewProfile();
}

/**
 * Both ends of the document are reached through gotoPos, so the position left is pushed on the
 * jump stack.
 */
public void startDocument() {
	gotoPos(0, EngBookMyType.TAL_GOTOCOMMAND.FIRSTPAGE);
}

public void endDocument() {
	gotoPos(0, EngBookMyType.TAL_GOTOCOMMAND.LASTPAGE);
}

public boolean isTwoClumn() {
	return engId.isTwoClumn();
}

public int getPosAfterAS(int realPagePosition) {
	return engId.getPosAfterAS(realPagePosition);
}

/**
 * Records the requested range in editInfo and clears text and path, so saveEditSource does nothing
 * until both are set; returns null when no book is open.
 */
public String getSource(int start, int finish) {
	if (bookInfo.opened) {
		editInfo.start = start;
		editInfo.end = finish;
		editInfo.text = null;
		editInfo.path = null;

		return engId.getSourceText(start, finish);
	}
	
	return null;
}

public String getNotes(String footNoteURL) {
	if (bookInfo.opened)
		return engId.getFootNoteText(footNoteURL);
	
	return null;
}

public boolean isSimpleSelect() {
	return engId.isSimpleSelect();
}

public void setSimpleSelect(int start, int finish) {
	engId.setSimpleSelect(start, finish);
}

public void clearSimpleSelect() {
	engId.clearSimpleSelect();
}

public long getSrcShiftByPoint(AlPoint point) {
	return engId.getSrcShiftByPoint(point);
}

public long getDstShiftByPoint(AlPoint point, long orig) {
	return engId.getDstShiftByPoint(point, orig);
}

public boolean isRealPages() {
	return engId.isRealPages();
}

public int getScrollVariant(int prev, int cur, ArrayList<AlRect> out) {
	return engId.getScrollVariant(prev, cur, out);
}

public boolean isSkinUsed() {
	return engId.isSkinUsed();
}

/**
 * Applies a new DPI multiplier to the engine and status view, then sets header and status heights
 * to 1 and reassigns their layout params, which requests a new layout of both views; service
 * bitmaps are reloaded last. Always returns true.
 */
public boolean updateDPI1(float multiplier) {
	engId.updateDPI(multiplier);

	TStatusView.updateDPISize();

	TMainActivity ma = mainApp.mainActivity;

	if (ma != null) {
		View header = ma.getHeader();

		if (null != header) {
			ViewGroup.LayoutParams p = header.getLayoutParams();
			p.height  = 1;
			header.setLayoutParams(p);
		}

		View status = mainApp.mainActivity.getStatus();

		if (null != status) {
			ViewGroup.LayoutParams p = status.getLayoutParams();
			p.height  = 1;
			status.setLayoutParams(p);
		}
	}

	updatePageDelitimer();

	return true;
}

/**
 * gotoPos pushes the current screen start onto the jump stack before moving; the WithoutStack
 * variants move without recording history, and gotoPosAfterVScroll and the TTS variant also skip
 * the repaint.
 */
public void gotoPos(int pos) {
	gotoPos(pos, EngBookMyType.TAL_GOTOCOMMAND.POSITION);
}

public void gotoPosAfterVScroll(int pos) {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.POSITION, pos);
}

public void gotoPosWithoutStack(int pos) {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.POSITION_WITH_CORRECT, pos);
	mainApp.device.repaint();
}

public void gotoPosWithoutStackEqual(int pos) {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.POSITION_WITH_CORRECT_EQUAL, pos);
	mainApp.device.repaint();
}

public void gotoPosWithoutStackEqualTTS(int pos) {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.POSITION_WITH_CORRECT_EQUALTTS, pos);
}

public void gotoPageWithoutStack(int page) {
	engId.gotoPage(page);
	mainApp.device.repaint();
}

public void gotoPos(int pos, EngBookMyType.TAL_GOTOCOMMAND mode) {
	toStack(bookInfo.readPositionStart);
	engId.gotoPosition(mode, pos);
	mainApp.device.repaint();
}

public void toStack() {
	toStack(bookInfo.readPositionStart);
}

public void toStack(int pos) {
	bookStack.push(null, pos);
}

/**
 * A value with BACKWARD_BOOK set is a database book id: the bit is subtracted and the named book
 * is opened, which clears the stack inside openBook; an unknown id does nothing. -1 means no
 * history.
 */
public void gotoBackward() {
	int i = bookStack.backward(bookInfo.readPositionStart);
	if (i < 0) return;

	if ((i & BACKWARD_BOOK) == 0)
		engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.POSITION, i);
	else {
		String name = mainApp.base.getBookNameByID(i - BACKWARD_BOOK);

		if (name != null)
			openBook(name);
	}
}

/**
 * Uses the returned value directly as a text position; -1 means no forward history.
 */
public void gotoForward() {
	int i = bookStack.forward(bookInfo.readPositionStart);
	if (i < 0) return;

	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.POSITION, i);
}

/**
 * Jumps to a stack entry chosen by index without pushing the current position.
 */
public void gotoStackNum(int pos) {
	int i = bookStack.toPos(pos);
	if (i < 0) return;

	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.POSITION, i);
}

/**
 * Scans in order for the first chapter starting at or after readPositionEnd, so a chapter that
 * begins earlier on the visible page is skipped; past the last chapter nothing happens.
 */
public void gotoNextContent() {
	int cur = bookInfo.readPositionEnd;

	for (int i = 0; i < bookInfo.content.size(); i++) {
		int pos0 = bookInfo.content.get(i).pos;

		if (pos0 >= cur) {
			gotoPos(pos0);
			break;
		}
	}
}

/**
 * Scans backwards for the last chapter starting before the screen start; when there is none, goes
 * to position 0 unless already there.
 */
public void gotoPrevContent() {
	int cur = bookInfo.readPositionStart;

	for (int i = bookInfo.content.size() - 1; i >= 0; i--) {
		int pos0 = bookInfo.content.get(i).pos;

		if (pos0 < cur) {
			gotoPos(pos0);
			return;
		}
	}

	if (cur > 0)
		gotoPos(0);
}
	
/**
 * Without a result list it runs the search command instead and reports true; false means no hit
 * lies at or after the screen end. Hits are checked in list order.
 */
public boolean gotoNextSearch() {
	int cur = bookInfo.readPositionEnd;

	ArrayList<AlOneSearchResult> res = getFindResult();

	if (res != null) {
		for (int i = 0; i < res.size(); i++) {
			int p = res.get(i).pos_start;
			if (p >= cur) {
				gotoPos(p, EngBookMyType.TAL_GOTOCOMMAND.POSITION_WITH_CORRECT_EQUAL);
				return true;
			}
		}
	} else {
		mainApp.commands.commandSystem(finit.ECOMMANDS.command_search);
		return true;
	}

	return false;
}

/**
 * Mirror of gotoNextSearch: takes the last hit before the screen start, scanning the list from its
 * end.
 */
public boolean gotoPrevSearch() {
	int cur = bookInfo.readPositionStart;

	ArrayList<AlOneSearchResult> res = getFindResult();

	if (res != null) {
		for (int i = res.size() - 1; i >= 0; i--) {
			int p = res.get(i).pos_start;
			if (p < cur) {
				gotoPos(p, EngBookMyType.TAL_GOTOCOMMAND.POSITION_WITH_CORRECT_EQUAL);
				return true;
			}
		}
	} else {
		mainApp.commands.commandSystem(finit.ECOMMANDS.command_search);
		return true;
	}

	return false;
}

public AlTapInfo getTapInfo(int x, int y) {
	return engId.getInfoByTap(x, y, getSelectMode());
}

public AlTapInfo getTapInfo(int x, int y, EngBookMyType.TAL_SCREEN_SELECTION_MODE mode) {
	return engId.getInfoByTap(x, y, mode);
}

/**
 * DICTIONARY mode passes select2Words straight to the engine. In START or END mode plain text is
 * fetched first and the two-word form is requested only when the flag is set and the text has no
 * space (char 32). Other modes return null.
 */
public String getSelectText(boolean select2Words) {
	EngBookMyType.TAL_SCREEN_SELECTION_MODE mode = getSelectMode();

	String r = null;

	switch (mode) {
		case DICTIONARY:
			r = engId.getSelectedText(select2Words);
			break;
		case START:
		case END:
			r = engId.getSelectedText(false);

			if (null != r)
				if ((select2Words) && (r.indexOf(32) == -1))
					r = engId.getSelectedText(true);

			break;
	}

	return r;
}

public AlPoint getSelectedPoint(boolean isStart) {
	return engId.getSelectedPoint(isStart);
}

public AlPoint getSelectionRange() {
	return engId.getSelectionRange();
}

public String getTextByPosition(int index, int word, boolean text) {
	String res = engId.getTextByPosition(index, word, false);

	if (res != null)
		return res;

	return null;
}

/**
 * Saves only when both text and path were set; true when the engine returned a file name, which is
 * kept in resultBookName1.
 */
public boolean saveEditSource() {
	boolean result = false;

	if ((editInfo.text != null) && (editInfo.path != null)) {
		log("start save book");
		editInfo.resultBookName1 = engId.saveBook(editInfo.text, editInfo.path, editInfo.start, editInfo.end);
		if (editInfo.resultBookName1 != null)
			result = true;
	}
	return result;
}

	public ArrayList<AlArchiveFileEntry> getIsZIPOrRAR(String fn) {
		return AlScanMetadata.getIsZIPOrRAR(fn);
	}
	
	
/**
 * Unlike saveEditSource, calls the engine even when text or path are null, and reports success by
 * a non-null file name.
 */
public boolean prepareForShareBook() {
	editInfo.resultBookName1 = engId.saveBook(editInfo.text, editInfo.path, editInfo.start, editInfo.end);

	return (editInfo.resultBookName1 != null);
}

/**
 * The cover, thumb and art getters all ask the engine for the "*" image source and decode it with
 * different decodeBitmap variants; each returns null when the engine has no image data.
 */
public Bitmap getCover() {
	Bitmap result = null;

	AlSourceImage i = engId.getImageSource("*");
		if ((i != null) && (i.data != null)) {
			result = mainApp.device.decodeBitmap(i);
		}

	return result;
}


public Bitmap getThumb() {
	Bitmap result = null;

	AlSourceImage i = engId.getImageSource("*");
	if ((i != null) && (i.data != null))
		result = mainApp.device.decodeBitmap(i, 2);

	return result;
}

public Bitmap getArt() {
	Bitmap result = null;

	AlSourceImage i = engId.getImageSource("*");
	if ((i != null) && (i.data != null))
		result = mainApp.device.decodeBitmap(i, 1);

	return result;
}

public String getDescriptionSource() {
    return engId.getDescriptionSource();
}

public int getTextItemHeight() {
	return engId.getTextItemHeight();
}

public float getTextSizeExample() {
	return engId.getTextSizeReal();
}

public ArrayList<AlOneSearchResult> getFindResult() {
	return engId.getFindTextResult();
}

/**
 * Returns the engine default CSS strings after applying the style preferences, in the order
 * listed.
 */
public ArrayList<String> getPreparedCSS() {
	ArrayList<String> result = new ArrayList<>();

	result.add(mainApp.pref.bookCSS.setRealStyleCSS(engOptions.defaultFB20));
	result.add(mainApp.pref.bookCSS.setRealStyleCSS(engOptions.defaultFB20));
	result.add(mainApp.pref.bookCSS.setRealStyleCSS(engOptions.defaultFB30));
	result.add(mainApp.pref.bookCSS.setRealStyleCSS(engOptions.defaultHTML0));
	result.add(mainApp.pref.bookCSS.setRealStyleCSS(engOptions.defaultEPUB0));
	result.add(mainApp.pref.bookCSS.setRealStyleCSS(engOptions.defaultMOBI0));
	result.add(mainApp.pref.bookCSS.setRealStyleCSS(engOptions.defaultAllCSS0));

	return result;
}

/**
 * Returns null on the last page without asking the engine. The screen size is set first, and the
 * bitmap is requested only when setNewScreenSize returns 0.
 */
public AlBitmap getNextPage(int dx, int dy) {
	if (mainApp.book.bookPosition.isLastPage)
		return null;

    AlBitmap result = null;

    engRes = engId.setNewScreenSize(dx, dy);
   	if (engRes == 0) {
   		result = engId.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.NEXT, dx, dy);
	}

	return result;
}

/**
 * Same sequence as getNextPage without the end-of-book check; getBackPage below does the same for
 * the BACK index.
 */
public AlBitmap getCurrentPage(int dx, int dy) {
	AlBitmap result = null;

	engRes = engId.setNewScreenSize(dx, dy);
	if (engRes == 0) {
		result = engId.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, dx, dy);
	}

	return result;
}

public AlBitmap getBackPage(int dx, int dy) {
	AlBitmap result = null;

	engRes = engId.setNewScreenSize(dx, dy);
	if (engRes == 0) {
		result = engId.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.BACK, dx, dy);
	}

	return result;
}

/**
 * Resource strings for TTS, built on first use and reused across calls.
 */
private TTSResourceData ttsData = null;

/**
 * Creates the notes prompts once, then refreshes the image prompt and the paragraph flag from
 * current preferences on each call, because those options can change between calls, and passes
 * them with the read-notes option to the engine.
 */
public boolean getNextPointTTS(TtsExchange info) {
	if (ttsData == null) {
		ttsData = new TTSResourceData();
		ttsData.notes_body_start = mainApp.main_context.getString(R.string.tts_speak_notes_body_start);
		ttsData.notes_body_end1 = mainApp.main_context.getString(R.string.tts_speak_notes_body_stop);
	}

	if (mainApp.pref.options.ttsImage) {
		if (null == ttsData.speak_image)
			ttsData.speak_image = mainApp.main_context.getString(R.string.tts_speak_image);
    } else
		ttsData.speak_image = null;

	ttsData.readAllParagraph = mainApp.pref.options.ttsReadAllParagraph;

	return engId.getNextPointTTS(info, mainApp.pref.options.ttsReadNotes, ttsData);
}

/**
 * Mirror of getNextPage: returns null on the first page.
 */
public AlBitmap getPrevPage(int dx, int dy) {
	if (mainApp.book.bookPosition.isFirstPage)
		return null;

	AlBitmap result = null;

	engRes = engId.setNewScreenSize(dx, dy);
	if (engRes == 0) {
		result = engId.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.PREV, dx, dy);
	}

	return result;
}

/**
 * Reads name.css from assets0Path; an empty file counts as missing and yields null, which makes
 * initAll save the engine's default later.
 */
private String getDefaultCSS(String name) {
	String result = null;

	result = mainApp.device.getFileAsString(mainApp.device.assets0Path + name + ".css", "UTF-8");

	if (result == null || result.length() == 0)
		result = null;

	return result;
}
/**
 * A null css writes nothing.
 */
private void writeDefaultCSS(String name, String css) {
	String s = mainApp.device.assets0Path + name + ".css";

	if (null != css) {
		mainApp.device.setFileAsString(css, s, "UTF-8");
	}
}

/**
 * Sets up the engine: gathers font paths and engine options from preferences, loads default CSS
 * files, initializes the engine, writes back each CSS file that was missing, then applies styles,
 * service bitmaps, profile, colors and the font list. The save flags are taken before
 * initializeBookEngine, and a file is written only if engOptions holds a non-null default for it
 * afterwards.
 */
public void initAll() {		
	screenMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE;

	boolean saveFB20, saveFB30, saveHTML, saveEPUB, saveMOBI, saveAllCSS;
	int countFonts = 0;
	// With no font paths countFonts stays 0 and font_catalogs_addon is left null.
	if (mainApp.device.fontsPaths.size() > 0) {
		countFonts = mainApp.device.fontsPaths.size();
	}

	String[] fonts = null;

	if (countFonts > 0) {
		fonts = new String[countFonts];
		for (int i  = 0; i < mainApp.device.fontsPaths.size(); i++)
			fonts[i] =  mainApp.device.fontsPaths.get(i);
	}

	engOptions.appInstance = mainApp.appInstance;
	engOptions.font_catalog = null;

	// Three built-in font families, each with regular, bold, italic and bold-italic files.
	engOptions.font_resource = new AlResourceFont[3];
	engOptions.font_resource[0] = new AlResourceFont("Inglobal", "inglobal.ttf", "inglobalb.ttf", "inglobali.ttf", "inglobalbi.ttf");
	engOptions.font_resource[1] = new AlResourceFont("Philosopher", "Philosopher-Regular.ttf", "Philosopher-Bold.ttf", "Philosopher-Italic.ttf", "Philosopher-BoldItalic.ttf");
	engOptions.font_resource[2] = new AlResourceFont("PT Serif", "PTF55F.ttf", "PTF75F.ttf", "PTF56F.ttf", "PTF76F.ttf");

	engOptions.font_catalogs_addon = fonts;
	engOptions.hyph_lang = mainApp.pref.options.hyph_lang;

	// realCalcPages1 maps 1 to SCREEN, 2 to AUTO and any other value to SIZE;
	// updateOptionsParameters repeats this mapping.
	switch (mainApp.pref.options.realCalcPages1) {
		case 1:
			engOptions.useScreenPages = EngBookMyType.TAL_SCREEN_PAGES_COUNT.SCREEN;
			break;
		case 2:
			engOptions.useScreenPages = EngBookMyType.TAL_SCREEN_PAGES_COUNT.AUTO;
			break;
		default:
			engOptions.useScreenPages = EngBookMyType.TAL_SCREEN_PAGES_COUNT.SIZE;
			break;
	}

	engOptions.pageSize4Use = mainApp.pref.options.pageSize;
	engOptions.chinezeSpecial =  mainApp.pref.options.chinezeSpecial;
	engOptions.useAscentAsTopForText = mainApp.pref.options.useAscentAsTopForText;
	engOptions.multiplierText = mainApp.dpiMultiplier;
	engOptions.limitInlineImageHeight = mainApp.pref.options.limitInlineImageHeight;
	engOptions.multiplierImage = mainApp.pref.options.imageScale1;
	engOptions.value2CalcMargins = finit.MARGINS_VALUE;
	engOptions.notesItemsOnPageCount = mainApp.pref.options.notesItemsOnPageCount;

	String defaultFB2 = getDefaultCSS("_fb2");
	saveFB20 = (defaultFB2 == null);	

	String defaultFB3 = getDefaultCSS("_fb3");
	saveFB30 = (defaultFB3 == null);	

	String defaultHTML = getDefaultCSS("_html");
	saveHTML = (defaultHTML == null);	

	String defaultEPUB = getDefaultCSS("_epub");
	saveEPUB = (defaultEPUB == null);	

	String defaultMOBI = getDefaultCSS("_mobi");
	saveMOBI = (defaultMOBI == null);	

	String defaultAllCSS = getDefaultCSS("_def");
	saveAllCSS = (defaultAllCSS == null);

	engOptions.defaultFB20 = defaultFB2;
	engOptions.defaultFB30 = defaultFB3;
	engOptions.defaultHTML0 = defaultHTML;
	engOptions.defaultEPUB0 = defaultEPUB;
	engOptions.defaultMOBI0 = defaultMOBI;
	engOptions.defaultAllCSS0 = defaultAllCSS;

	// Devices other than the standard type get a solid background.
	engOptions.useSolidBack = !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart);

    engOptions.useAuthorNick = mainApp.pref.options.libraryUseAuthorNick;
	
	engId.initializeBookEngine(engOptions);

	if (saveFB20 && (engOptions.defaultFB20 != null))
		writeDefaultCSS("_fb2", engOptions.defaultFB20);

	if (saveFB30 && (engOptions.defaultFB30 != null))
		writeDefaultCSS("_fb3", engOptions.defaultFB30);

	if (saveHTML && (engOptions.defaultHTML0 != null))
		writeDefaultCSS("_html", engOptions.defaultHTML0);

	if (saveEPUB && (engOptions.defaultEPUB0 != null))
		writeDefaultCSS("_epub", engOptions.defaultEPUB0);

	if (saveMOBI && (engOptions.defaultMOBI0 != null))
		writeDefaultCSS("_mobi", engOptions.defaultMOBI0);

	if (saveAllCSS && (engOptions.defaultAllCSS0 != null))
		writeDefaultCSS("_def", engOptions.defaultAllCSS0);

	updateRealCSS();

	// updatePageDelitimer below replaces this error image and sends all service bitmaps to the
	// engine.
	error_bitmap = AlUtilFunc.loadImageFromResources(mainApp.globalRes, R.drawable.error);

	updatePageDelitimer();

	// The profile is initialized before setNewProfile reads it and pushes it to the engine.
	mainApp.pref.initializeProfile();

	setNewProfile();

	updateServiceColors();

	reloadFontList();

	log("initOwner> 1");
}

/**
 * Sends the selection, marker and support colors plus the underline style of the active profile;
 * the six selectionColor entries map in order to select, N, R, Y, G and support.
 */
public void updateServiceColors() {
	AlBookStyles css = new AlBookStyles();

	TOneProfile currentProfile = mainApp.pref.profile;

	css.colorSelect = currentProfile.selectionColor[0];
	css.colorMarkN = currentProfile.selectionColor[1];
	css.colorMarkR = currentProfile.selectionColor[2];
	css.colorMarkY = currentProfile.selectionColor[3];
	css.colorMarkG = currentProfile.selectionColor[4];
	css.colorSupport = currentProfile.selectionColor[5];

	css.underlineStyle = currentProfile.underlineStyle;

	engId.updateBookStyles1(css, null);
}

public void attachActivity(EngBookListener listener) {
}

/**
 * Any load failure yields null.
 */
public AlBitmap loadSkinBitmap(String fn) {
	AlBitmap result = null;

	try {
		result = AlUtilFunc.loadSkinImageFromFile(mainApp.device.skinPath + fn);
	} catch (Exception ignored) {
	}

	return result;
}

private boolean lock() {
	return !USE_REAL_LOCK;
}

private boolean unlock() {
	return true;
}



public ArrayList<AlOneImage> getAllImages() {
	return engId.getAllImages();
}

/**
 * Image picked by openImage; the name keeps only the part after the last '/'.
 */
private String activeImageName = null;
private AlSourceImage activeImage = null;

	public AlSourceImage getActiveImage() {
			return activeImage;
		}
		
	public String getActiveImageName() {
			return activeImageName;
		}
	
	/**
	 * The engine lookup uses the full name before the directory part is stripped. The image
	 * command runs only for data longer than four bytes; otherwise activeImage is cleared and
	 * nothing is shown.
	 */
	public void openImage(String name) {
			activeImageName = name;
			activeImage = engId.getImageSource(activeImageName);
			
			int p = activeImageName.lastIndexOf('/');
			if (p != -1)
				activeImageName = activeImageName.substring( p + 1);
			
			
		if ((activeImage != null) && (activeImage.data != null) && (activeImage.data.length > 4))
				mainApp.commands.commandSystem(finit.ECOMMANDS.command_showimage);
			else
				activeImage = null;
		}


/**
 * Applies current style preferences to each engine default and hands all six to the engine;
 * initAll calls it once the engine has its defaults.
 */
public void updateRealCSS() {
	String fb2 = engOptions.defaultFB20;
	String fb3 = engOptions.defaultFB30;
	String html = engOptions.defaultHTML0;
	String epub = engOptions.defaultEPUB0;
	String mobi = engOptions.defaultMOBI0;
	String all = engOptions.defaultAllCSS0;

	fb2 = mainApp.pref.bookCSS.setRealStyleCSS(fb2);
	fb3 = mainApp.pref.bookCSS.setRealStyleCSS(fb3);
	html = mainApp.pref.bookCSS.setRealStyleCSS(html);
	epub = mainApp.pref.bookCSS.setRealStyleCSS(epub);
	mobi = mainApp.pref.bookCSS.setRealStyleCSS(mobi);
	all = mainApp.pref.bookCSS.setRealStyleCSS(all);

	engId.setRealCSS(fb2, fb3, html, epub, mobi, all);
}

/**
 * Passing null styles updates only the hyphenation language.
 */
public void updateHyphen() {
	engId.updateBookStyles1(null, mainApp.pref.options.hyph_lang);
}

public EngBookMyType.TAL_SCREEN_SELECTION_MODE getSelectMode() {
	return engId.getSelectionMode();
}

public void setSelectMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE mode) {
	engId.setSelectionMode(mode);
}

public void resetTapZone(int start, int finish) {
	engId.setSelectionRange(start, finish);
}

/**
 * Page and item moves go straight to the engine without touching the jump stack or repainting; the
 * size overloads pass size where the others pass 0.
 */
public void nextPage() {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.NEXTPAGE, 0);
}

public void prevPage() {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.PREVPAGE, 0);
}

public void nextItem() {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.NEXTITEM, 0);
}

public void prevItem() {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.PREVITEM, 0);
}

public void nextItem(int size) {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.NEXTITEM, size);
}

public void prevItem(int size) {
	engId.gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.PREVITEM, size);
}

	/**
	 * Copies the options that can change while reading into engOptions and returns the engine's
	 * result code.
	 */
	public int updateOptionsParameters() {
		switch (mainApp.pref.options.realCalcPages1) {
			case 1:
				engOptions.useScreenPages = EngBookMyType.TAL_SCREEN_PAGES_COUNT.SCREEN;
				break;
			case 2:
				engOptions.useScreenPages = EngBookMyType.TAL_SCREEN_PAGES_COUNT.AUTO;
				break;
			default:
				engOptions.useScreenPages = EngBookMyType.TAL_SCREEN_PAGES_COUNT.SIZE;
				break;
		}

	engOptions.notesItemsOnPageCount = mainApp.pref.options.notesItemsOnPageCount;
	engOptions.multiplierImage = mainApp.pref.options.imageScale1;
	engOptions.pageSize4Use = mainApp.pref.options.pageSize;
	engOptions.limitInlineImageHeight = mainApp.pref.options.limitInlineImageHeight;

	return engId.updateOptionsParameters1(engOptions);
}

public void setTTSRange(int start, int end) {
	engId.setTTSRange(start, end);
}

public void clearTTSRange() {
	engId.clearTTSRange();
}

public void setTTSBookPosition(int pos) {
	engId.setTTSBookPosition(pos);
}

    /**
     * turn_bitmap is loaded only on the standard device without the disable option and stays null
     * otherwise; the selection images are always null. All five are then sent to the engine.
     */
    public void updatePageDelitimer() {
		turn_bitmap = null;
        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) && !mainApp.pref.options.disableTurnBitmap1)
            turn_bitmap = AlUtilFunc.loadImageFromResources(mainApp.globalRes, R.drawable.separator);

		error_bitmap = AlUtilFunc.loadImageFromResources(mainApp.globalRes, R.drawable.p57676);
		wait_bitmap = AlUtilFunc.loadImageFromResources(mainApp.globalRes, R.drawable.p59531);

    	selStart_bitmap = null;
    	selEnd_bitmap = null;

        engId.setServiceBitmap1(error_bitmap, turn_bitmap, wait_bitmap, selStart_bitmap, selEnd_bitmap);
	}



/**
 * Runs once unless forced. getLastBook fills bookOptions, whose bookName is then opened; with no
 * last book and an empty recent list, the bundled quick-guide archive is opened from the manual
 * path if it is a readable file, else from the book path. The gate closes even when nothing was
 * opened.
 */
public void openLastFile(boolean force) {
	if (needLoadBookOnStart || force) {
		String lastBook = null;

		if (mainApp.base.getLastBook(bookOptions))
			lastBook = bookOptions.bookName;

		if (null != lastBook)
			openBook(lastBook);
		else
			if (mainApp.base.isEmptyRecentList()) {
                File fz = new File(mainApp.appInstance.getPathForManual() + "AlReaderX_quick_guide.zip");
                if ((fz.exists()) && (fz.canRead()) && (fz.isFile()))
                    openBook(mainApp.appInstance.getPathForManual() + "AlReaderX_quick_guide.zip");
				else
                	openBook(mainApp.device.bookPath + "AlReaderX_quick_guide.zip");
			}

		needLoadBookOnStart = false;
	}
}

	public void openLastFile() {
		openLastFile(false);
	}


	/**
	 * Saves the current record, then asks the database for the previous book, whose name
	 * getPrevBook writes into bookOptions; a toast reports when none is known.
	 */
	public void openPrevFile() {
		mainApp.base.updateLastBook(true, true);
		mainApp.base.realExit();

		String prevBook = null;

		if (mainApp.base.getPrevBook(bookOptions))
			prevBook = bookOptions.bookName;

		if (null != prevBook)
			openBook(prevBook);
		else {
			mainApp.device.showToast(mainApp.mainActivity, R.string.message_error_prevfileunknown);
		}

	}

	public AlBookEng getAlBookEng() {
		return engId;
	}

/**
 * Sets the flag on the profile and pushes it without forcing. Percent margins are negated for the
 * engine call and negated back afterwards so the profile keeps its own values; setNewProfile uses
 * the same pairing and both halves must stay together.
 */
public void highlightSearchResult(boolean value) {
	AlPublicProfileOptions profile = mainApp.pref.getProfile();
	profile.highlightSearch = value;

	if (profile.margins.marginInPercent1) {
		profile.margins.marginLeft = -profile.margins.marginLeft;
		profile.margins.marginTop = -profile.margins.marginTop;
		profile.margins.marginRight = -profile.margins.marginRight;
		profile.margins.marginBottom = -profile.margins.marginBottom;
	}

	engId.setNewProfileParameters(profile, false);

	if (profile.margins.marginInPercent1) {
		profile.margins.marginLeft = -profile.margins.marginLeft;
		profile.margins.marginTop = -profile.margins.marginTop;
		profile.margins.marginRight = -profile.margins.marginRight;
		profile.margins.marginBottom = -profile.margins.marginBottom;
	}
}

/**
 * System fonts are kept only when useFontsSystem is set. When useFontsNoto (held in noNoto) is
 * false, names starting with "Noto " are dropped except exactly "Noto Sans" and "Noto Serif"; when
 * it is true every name is kept. Example: "Noto Sans Arabic" is dropped, "Noto Serif" stays.
 */
public void reloadFontList() {
	boolean noNoto = mainApp.pref.options.useFontsNoto;
	boolean fontsSystem = mainApp.pref.options.useFontsSystem;

	listFont.clear();

	ArrayList<AlOneFont> current = engId.getFontList();
	if (current.size() > 0) {
		for (int i = 0; i < current.size(); i++) {
			
			if (current.get(i).isSystem && !fontsSystem)
				continue;

			if (noNoto)
				listFont.add(current.get(i).aName);
			else {
				String name = current.get(i).aName;

				if (name.startsWith("Noto ")) {
					if (name.contentEquals("Noto Sans") || name.contentEquals("Noto Serif"))
						listFont.add(name);
				} else {
					listFont.add(name);
				}
			}
		}
	}
}

public Typeface getFontExample(String title, int size, boolean serif) {
	return engId.getFontExample(title, size, serif);
}


/**
 * Sends colored bookmarks to the engine: deleted ones and those whose marker has none of its low
 * three bits set are skipped. Markers 1..7 map to the colors below; a marker such as 9 passes the
 * bit test but falls to default and gets NONE.
 */
public void updateBookmarkInBook() {
	ArrayList<AlOneBookmarkItem> bookmarks = mainApp.base.getAllCurrentBookmarks(2);

	ArrayList<AlOneBookmark> cntM = new ArrayList<>();

	for (int i = 0; i < bookmarks.size(); i++) {
		if (!bookmarks.get(i).deleted && ((bookmarks.get(i).marker & 7) != 0)) {
            AlOneBookmark one = new AlOneBookmark();
		
			switch (bookmarks.get(i).marker) {
				default:
				case 0:
					one.color = EngBookMyType.TAL_BOOKMARK_COLOR.NONE;
					break;
				case 1:
					one.color =  EngBookMyType.TAL_BOOKMARK_COLOR.REDBACK;
					break;
				case 2:
					one.color =  EngBookMyType.TAL_BOOKMARK_COLOR.YELLOWBACK;
					break;
				case 3:
					one.color =  EngBookMyType.TAL_BOOKMARK_COLOR.GREENBACK;
					break;
				case 4:
					one.color =  EngBookMyType.TAL_BOOKMARK_COLOR.TEXTLINE;
					break;
				case 5:
					one.color =  EngBookMyType.TAL_BOOKMARK_COLOR.REDLINE;
					break;
				case 6:
					one.color =  EngBookMyType.TAL_BOOKMARK_COLOR.YELLOWLINE;
					break;
				case 7:
					one.color =  EngBookMyType.TAL_BOOKMARK_COLOR.GREENLINE;
					break;
			}
		
			one.pos_start = bookmarks.get(i).markerStart;
			one.pos_end = bookmarks.get(i).markerEnd;
		
			cntM.add(one);
		}
	}

	engId.updateBookmarks(cntM);
}

/**
 * Reapplies the profile only when the folded state actually changes, because that state decides
 * two-column layout.
 */
public void setFolderOpen(boolean isFolderOpen) {
	if (isFolderOpen != mainApp.device.isFolderOpen) {
		mainApp.device.isFolderOpen = isFolderOpen;
		setNewProfile(true);
	}
}

/**
 * Always forces the engine to apply the profile.
 */
public void setNewProfile() {
	setNewProfile(true);
}

/**
 * Adjusts the profile returned by getProfile for the current mode, device and screen, then pushes
 * it to the engine; the percent-margin negation is reversed after the engine call.
 */
public void setNewProfile(boolean force) {
	AlPublicProfileOptions profile = mainApp.pref.getProfile();

	profile.requestNightFilter = mainApp.pref.options.useNightFiler;

	final int autoTwoColumn = mainApp.pref.options.autoTwoColumns;

	// Outside pro mode, bold and italic are cleared for all eight font slots and slots 1..7 copy
	// slot 0's interline, letter spacing, weight and width.
	if (!mainApp.pref.intopt.proMode) {
		for (int i = 0; i < 8; i++) {
			profile.fonts.font_bolds[i] = false;
			profile.fonts.font_italics[i] = false;

			if (i != 0) {
				profile.fonts.font_interlines[i] = profile.fonts.font_interlines[0];
				profile.fonts.font_letterspacing[i] = profile.fonts.font_letterspacing[0];
				profile.fonts.font_weight[i] = profile.fonts.font_weight[0];				
				profile.fonts.font_widths[i] = profile.fonts.font_widths[0];
			}
		}
	}

	// Slot 3 interline follows slot 0 in every mode.
	profile.fonts.font_interlines[3] = profile.fonts.font_interlines[0];

	profile.gammaValue = mainApp.pref.options.gammaValue;
	profile.gammaMode1 = mainApp.pref.options.gammaMode1;

	// autoTwoColumns 2 picks two columns when the text view is wider than tall, -1 lets
	// preferences compute autoTwoColumnsValue from the view size, 0 forces one column and any
	// other value forces two. Example: a 1600x1200 view in mode 2 gives two columns.
	if (autoTwoColumn == 2) {
		profile.twoColumn = false;
			if (mainApp.mainActivity != null)
			profile.twoColumn = (mainApp.mainActivity.getMainText().getWidth() > mainApp.mainActivity.getMainText().getHeight());
	} else if (autoTwoColumn == -1) {
			if (mainApp.mainActivity != null)
			mainApp.pref.calculateAutoColumn(mainApp.mainActivity.getMainText().getWidth(), mainApp.mainActivity.getMainText().getHeight());

		profile.twoColumn = mainApp.pref.options.autoTwoColumnsValue;
	} else if (autoTwoColumn == 0) {
		profile.twoColumn = false;
	} else {
		profile.twoColumn = true;
	}

	// An open folding device with supportFolded overrides the choice above with two columns.
	if (mainApp.device.isFolderOpen) {
		if (mainApp.pref.options.supportFolded) {
			profile.twoColumn = true;
			log("FOLDED!");
		}
	}

	mainApp.pref.setNeededBackground(profile.twoColumn);

	// showNotesOnPage 0 or 2 turns notes on page off; any other value turns them on.
	if ((mainApp.pref.options.showNotesOnPage == 0) || (mainApp.pref.options.showNotesOnPage == 2))
		profile.notesOnPage = false;
	else
		profile.notesOnPage = true;

	profile.margins.marginBottomMin = profile.margins.marginTopMin = 0;

	// With a fullscreen skin, visible header and status bars reserve their height plus the skin's
	// top and bottom sizes as minimum margins; otherwise both minimums stay 0.
	if (mainApp.pref.options.useFullscreenSkin) {
		if (mainApp.mainActivity != null) {
		        final View header = mainApp.mainActivity.getHeader();
				if (header.getVisibility() == View.VISIBLE) {
						profile.margins.marginTopMin = header.getHeight();
					profile.margins.marginTopMin += mainApp.book.bookInfo.skinTop;
				}

				final View status = mainApp.mainActivity.getStatus();
				if (status.getVisibility() == View.VISIBLE) {
						profile.margins.marginBottomMin = status.getHeight();
					profile.margins.marginBottomMin += mainApp.book.bookInfo.skinBottom;
				}
		}
	}

	if (profile.margins.marginInPercent1) {
		profile.margins.marginLeft = -profile.margins.marginLeft;
		profile.margins.marginTop = -profile.margins.marginTop;
		profile.margins.marginRight = -profile.margins.marginRight;
		profile.margins.marginBottom = -profile.margins.marginBottom;
	}


	// Roll scrolling is enabled only for vertical swipe mode 2 on the standard device.
	profile.appUseRollScroll = ((mainApp.pref.taps.verticalSwipe == 2) && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart));

	// Dithering stays 0 on the standard device or with the option off, becomes 1 on other e-ink
	// devices and 2 on Onyx color.
	profile.dithering1 = 0;

	if (mainApp.pref.screen.einkUseDitering && !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) {
		profile.dithering1 = 1;
		if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_color))
			profile.dithering1 = 2;
	}

	profile.selectUseAllArea = mainApp.pref.options.selectUseAllArea;

	engId.setNewProfileParameters(profile, force);

	if (profile.margins.marginInPercent1) {
		profile.margins.marginLeft = -profile.margins.marginLeft;
		profile.margins.marginTop = -profile.margins.marginTop;
		profile.margins.marginRight = -profile.margins.marginRight;
		profile.margins.marginBottom = -profile.margins.marginBottom;
	}
}

/**
 * Builds a multi-line summary: title and author, or the file name between newlines when that is
 * empty, then the chapter line and the reading-time line. The timesall call also folds elapsed
 * reading time into the totals.
 */
public String getShortBookInfo() {
	if (!bookInfo.opened)
		return null;

	StringBuilder r = new StringBuilder(512);
	String s;

	s = getStatusInfo(finit.ESTATUSINFO.authortitle, false);
	if (s != null)
		r.append(s).append('\n');

	if (r.length() == 0)
		r.append('\n').append(bookInfo.fileName).append('\n');

	s = getStatusInfo(finit.ESTATUSINFO.chaptername, false);
	if (s != null)
		r.append('\n').append(s).append('\n');
	
	s = getStatusInfo(finit.ESTATUSINFO.timesall, true);
	if (s != null)
		r.append('\n').append(s);

	return r.toString();
}

public String getStatusInfo(finit.ESTATUSINFO type) {
    return getStatusInfo(type, true);
}

/**
 * Index of the chapter found by the last chapter lookup, or -1; chaptername and chapterpage reuse
 * it while the screen start still lies inside it, and getStatusChapterFull reads it for the name.
 */
private int prevInfoChaper = -1;
/**
 * Formats one status item. With all set, an empty result falls back to the file name; null is
 * returned when it is still empty or no book is open.
 */
public String getStatusInfo(finit.ESTATUSINFO type, boolean all) {
	if (!bookInfo.opened)
		return null;

    StringBuilder r = new StringBuilder();

    long stat;
    int start;
	int finish;
    int count;
	long seconds;
	int finishb;

	switch (type) {
		// Shows total read time, TTS time once above one minute, and the estimated time for the
		// rest of the book in parentheses.
		case timesall -> {
			readTimeAdd1(true, BOOKTIME_EVENT.pageTurn);

			// Speed is in tenths of characters per second, as the division by 10 in the display
			// shows: the low 15 bits of the stored count, at least 1, capped by the rate from the
			// time and count totals, or 333 when those totals are missing.
			stat = mainApp.pref.intopt.allReadingStatCount & 0x7fff;
			if (stat < 1 ) stat = 1;
			long stats_sec;
			{
				final long ts = mainApp.pref.intopt.allReadingStatTime2;
				final long tc = mainApp.pref.intopt.allReadingStatCount2;
				if ((ts > 0) && (tc > 0))
					stats_sec = (long) (tc * 10000.0 / ts);
					else
					stats_sec = 333; // default when no reading statistics are collected
			}

			start = bookInfo.readPositionStart;
			finish = bookInfo.size;
			// Remaining characters divided by speed, times 10 to undo the tenths and times 1.01.
			// Example: 100000 characters left at speed 333 gives 100000/333*10*1.01, about 3033
			// seconds.
			seconds = (long) (((finish - start) / ((double) Math.min(stat, stats_sec))) * 10 * 1.01);

			r.append(finit.getFormattedInterval(bookInfo.readTime, true));

			if (bookInfo.ttsTime > 60*1000)
				r.append('/').append(finit.getFormattedInterval(bookInfo.ttsTime, true));

			r.append(" (").append(finit.getFormattedInterval(seconds * 1000, true)).append(")");

			if (!all)
				r.append(" ").append(Float.toString(Math.min(stat, stats_sec) / 10f)).append("sym/sec");
		}
		// Same speed, but counted only up to the start of the next chapter; the backward scan also
		// sets prevInfoChaper, whose name follows " > ".
		case timeschapter -> {
			readTimeAdd1(true, BOOKTIME_EVENT.pageTurn);

			stat = mainApp.pref.intopt.allReadingStatCount & 0x7fff;
			if (stat < 1 ) stat = 1;
			long stats_sec;
			{
				final long ts = mainApp.pref.intopt.allReadingStatTime2;
				final long tc = mainApp.pref.intopt.allReadingStatCount2;
				if ((ts > 0) && (tc > 0))
					stats_sec = (long) (tc * 10000.0 / ts);
					else
					stats_sec = 333; // default when no reading statistics are collected
			}

			start = bookInfo.readPositionStart;
			finishb = bookInfo.size;
			count = bookInfo.content.size();
			prevInfoChaper = -1;
			if (count > 0) {
				for (int i = count - 1; i >= 0; i--)
					if (bookInfo.content.get(i).pos <= start) {
						if (i < count - 1)
							finishb = bookInfo.content.get(i + 1).pos;

						prevInfoChaper = i;

						break;
					}
			}

			seconds = (long) (((finishb - bookInfo.readPositionStart) / ((double) Math.min(stat, stats_sec))) * 10 * 1.01);

			r.append(finit.getFormattedInterval(seconds * 1000, true));

			if (count > 0) {
				r.append(" > ").append((prevInfoChaper >= 0) ? bookInfo.content.get(prevInfoChaper).name : "");
			}
		}
		// Reuses prevInfoChaper while its pos is at or before start and start lies before the next
		// chapter; otherwise scans backwards for the last chapter at or before start. Before the
		// first chapter nothing is appended.
		case chaptername -> {
			start = bookInfo.readPositionStart;
			finish = bookInfo.size; // max

			count = bookInfo.content.size();
			if (count > 0) {
				if ((prevInfoChaper >= 0) && (prevInfoChaper < count) && (bookInfo.content.get(prevInfoChaper).pos <= start) && ((prevInfoChaper == count - 1) || (start < bookInfo.content.get(prevInfoChaper + 1).pos))) {
					if (prevInfoChaper < count - 1)
						finish = bookInfo.content.get(prevInfoChaper + 1).pos;

					getStatusChapterFull(bookInfo.content.get(prevInfoChaper).pos, start, finish, r);
				} else {
					for (int i = count - 1; i >= 0; i--)
						if (bookInfo.content.get(i).pos <= start) {
							if (i < count - 1)
								finish = bookInfo.content.get(i + 1).pos;

							prevInfoChaper = i;

							getStatusChapterFull(bookInfo.content.get(i).pos, start, finish, r);

							break;
						}
				}
			}
		}
		// Same chapter lookup as chaptername, appending only the page counter.
		case chapterpage -> {
			start = bookInfo.readPositionStart;
			finish = bookInfo.size; // max

			count = bookInfo.content.size();
			if (count > 0) {
				if ((prevInfoChaper >= 0) && (prevInfoChaper < count) && (bookInfo.content.get(prevInfoChaper).pos <= start) && ((prevInfoChaper == count - 1) || (start < bookInfo.content.get(prevInfoChaper + 1).pos))) {
					if (prevInfoChaper < count - 1)
						finish = bookInfo.content.get(prevInfoChaper + 1).pos;

					getStatusChapterPage(bookInfo.content.get(prevInfoChaper).pos, start, finish, r);
				} else {
					for (int i = count - 1; i >= 0; i--)
						if (bookInfo.content.get(i).pos <= start) {
							if (i < count - 1)
								finish = bookInfo.content.get(i + 1).pos;

							prevInfoChaper = i;

							getStatusChapterPage(bookInfo.content.get(i).pos, start, finish, r);

							break;
						}
				}
			}
		}

		// The bullet separator is added only when a title was written.
		case authortitle -> {
			String title = bookInfo.title;

			if ((title != null) && (title.length() > 0))
				r.append(bookInfo.title);

			if (r.length() > 0)
				r.append(" \u2022 "); // '•'

			if (bookInfo.authors.size() > 0)
				if (bookInfo.authors.get(0).length() > 0)
					r.append(bookInfo.authors.get(0));
		}
		case author -> {
			if (bookInfo.authors.size() > 0)
				if (bookInfo.authors.get(0).length() > 0)
					r.append(bookInfo.authors.get(0));
		}

		case title -> {
			String title = bookInfo.title;

			if ((title != null) && ((title.length() > 0)))
				r.append(bookInfo.title);
		}
	}

	if (all && (r.length() == 0) && (bookInfo.fileName.length() > 0))
		r.append(bookInfo.fileName);

	if (r.length() <= 0)
    	return null;

	return (r.toString());
}


/**
 * Appends the page counter then the chapter name; prevInfoChaper must already point at the chapter
 * passed as start.
 */
private void getStatusChapterFull(int start, int pos, int end, StringBuilder sb) {
	getStatusChapterPage(start, pos, end, sb);
	sb.append(bookInfo.content.get(prevInfoChaper).name);
}

/**
 * Appends "[n/total] " for chapter start p, screen position pos and chapter end. pageSize -1 takes
 * page numbers from the engine's screen-page mapping; otherwise pages come from character
 * distance. Shows pages left when showLostPage is set, else the current page. Example: p=1000,
 * pos=5000, end=21000, pageSize=2000 gives page 3 of 10 with 7 left: "[7/10] " or "[3/10] ".
 */
private void getStatusChapterPage(int p, int pos, int end, StringBuilder sb) {
	int pageCur;
	int pageCount;

	if (bookInfo.pageSize == -1) {
		pageCur = getCorrectScreenPagePosition(pos);
		pageCount = getCorrectScreenPagePosition(p);

		pageCur = pageCur - pageCount + 1;

		pageCount = getCorrectScreenPagePosition(end) - pageCount;
		// A chapter inside one screen page would count 0 pages; it is shown as 1.
		if (pageCount == 0)
			pageCount++;
	} else {
		pageCur = (int) ((pos - p)/(float) bookInfo.pageSize) + 1;
		pageCount = (int) ((end - p)/(float) bookInfo.pageSize);
		if (pageCount < 1)
			pageCount = 1;

		if (pageCur > pageCount)
			pageCur = pageCount;
	}

	pageCur = pageCount - pageCur;

	sb.append('[').append(Integer.toString(mainApp.pref.options.showLostPage ? pageCur : pageCount - pageCur)).append('/').append(Integer.toString(pageCount)).append("] ");
}

public String getMimeFromExtension(String fileName) {
	String ext;
	int p = fileName.lastIndexOf('.');

	if (p == -1) return "text/*";

	ext = fileName.substring(p + 1);;
	ext = ext.toLowerCase(Locale.ROOT);

	if (ext.contentEquals("zip")) {
		ext = fileName.toLowerCase(Locale.ROOT);

		if (ext.endsWith("fb2.zip"))
			return "application/fb2+zip";

		return "application/zip";
	}

	if (ext.contentEquals("fb2"))
		return "application/x-fictionbook";

	if (ext.contentEquals("epub"))
		return "application/epub+zip";

	if (ext.contentEquals("mobi") || ext.contentEquals("prc") || ext.contentEquals("azw") || ext.contentEquals("azw3"))
		return "application/mobi";

	if (ext.contentEquals("rtf"))
		return "application/rtf";

	if (ext.contentEquals("doc"))
		return "application/doc";

	if (ext.contentEquals("docx"))
		return "application/docx";

	if (ext.contentEquals("xml"))
		return "application/xml";

	if (ext.contentEquals("fb3"))
		return "application/fb3+zip";

	if (ext.contentEquals("odt"))
		return "application/odt";

	return "text/*";
}

	/**
	 * Both scan methods share scanOptions and set the same all-series bit that openBook sets from
	 * enableFB2AllSeries, clearing it when the option is off so an earlier scan does not carry
	 * over. The plain scan takes cover data from the dialog preference; the extended one always
	 * asks for cover and extended data.
	 */
	public AlBookProperties scanMetadata(String fileName, boolean needCover) {
		scanOptions.needCoverData = mainApp.pref.options.dialogUseCover;
		scanOptions.needExtendedData = false;

		if (mainApp.pref.bookCSS.enableFB2AllSeries) {
			scanOptions.formatOptions |= 0x400000000000000L;
		} else {
			scanOptions.formatOptions &= ~0x400000000000000L;
		}
		
		return metadata.scanMetaDataARX(fileName, scanOptions, needCover);
	}

	public AlBookProperties scanMetadataExtended(String fileName, boolean needCover) {
		scanOptions.needCoverData = true;
		scanOptions.needExtendedData = true;
	
		if (mainApp.pref.bookCSS.enableFB2AllSeries) {
			scanOptions.formatOptions |= 0x400000000000000L;
		} else {
			scanOptions.formatOptions &= ~0x400000000000000L;
		}
	
		return metadata.scanMetaDataARX(fileName, scanOptions, needCover);
	}

	/**
	 * Kept apart from bookOptions so metadata scans leave the open book's options untouched.
	 */
	private final AlBookOptions scanOptions = new AlBookOptions();

	/**
	 * Syncs bookInfo with the engine after the view changes. It first tracks the selection mode,
	 * moving the menu to selection items on a switch from NONE to START or END, then asks the
	 * engine for the page position. A skin size change updates only the skin fields and repaints;
	 * otherwise unchanged start, end and shtamp return early, and a change copies page data, saves
	 * the last-book record, repaints the status and calls the position callback.
	 */
	public void updatePosition() {
		if (!mainApp.book.bookInfo.opened) {
			screenMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE;
			return;
		}

		EngBookMyType.TAL_SCREEN_SELECTION_MODE mode = getSelectMode();

		if ((screenMode != mode) && (screenMode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE) && ((mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END) || (mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.START))) {
				mainApp.mainActivity.setSelectMenuFirst();
		}

		if ((screenMode != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE) && (mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE)) {
			screenMode = mode;
		} else {
			screenMode = mode;
		}

		bookInfo.cntObject = bookPosition.cntObject;

		engRes = engId.getPageCount(bookPosition);
		if (engRes == 0) {
		    if ((bookInfo.skinTop != bookPosition.skinTop1) || (bookInfo.skinBottom != bookPosition.skinBottom1)) {
                bookInfo.skinTop = bookPosition.skinTop1;
                bookInfo.skinBottom = bookPosition.skinBottom1;

            	if (mainApp.mainActivity != null)
		        	mainApp.mainActivity.visibleStatusHeader();

				mainApp.device.repaint();
            
            } else {
				if ((bookInfo.readPositionStart == bookPosition.readPositionStart) && (bookInfo.readPositionEnd == bookPosition.readPositionEnd) && (bookInfo.shtamp == bookPosition.shtamp)) return;
		
				bookInfo.readPositionStart = bookPosition.readPositionStart;
				bookInfo.readPositionEnd = bookPosition.readPositionEnd;
				bookInfo.countChars = bookPosition.countChars;
				bookInfo.shtamp = bookPosition.shtamp;
		
				bookInfo.pages = bookPosition.pageCount;
				bookInfo.page = bookPosition.pageCurrent;
		
				bookInfo.isLastPage = bookPosition.isLastPage;
				bookInfo.isFirstPage = bookPosition.isFirstPage;
				bookInfo.pageSize = bookPosition.pageSize;
				
				// Example: start 25000 in a 100000-character book gives 25.0.
				bookInfo.percent = bookInfo.readPositionStart * 100f / bookInfo.size;
		
				bookInfo.marginLeft = (bookPosition.marginLeft);
				bookInfo.marginRight = (bookPosition.marginRight);
		
				bookInfo.skinTop = bookPosition.skinTop1;
				bookInfo.skinBottom = bookPosition.skinBottom1;
		
				// Errors from saving, repainting or the callback are printed and do not stop
				// position tracking.
				try {
					mainApp.base.updateLastBook(false);
		
					// Onyx devices pass the larger object count to the status repaint; others pass
					// 0.
					switch (mainApp.device.deviceType) {
						case devOnyxOld:
						case devOnyxMono:
						case devOnyxColor:
							mainApp.device.repaintStatus(Math.max(bookPosition.cntObject, bookInfo.cntObject));
							break;
						default:
							mainApp.device.repaintStatus(0);
							break;
					}
            
					if (updateCallback != null)
						updateCallback.updateBookPosition(bookInfo.readPositionStart);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// When the engine call fails only the status bar is repainted.
			mainApp.device.repaintStatus();
		}
	}

	/**
	 * Optional listener told the new start position after each change; null disables it.
	 */
	private IUpdateBookPosition updateCallback = null;

	public void setIUpdateBookPosition1(IUpdateBookPosition updateCallback) {
		this.updateCallback = updateCallback;
	}

	/**
	 * Optional listener told whether a search succeeded; null disables it.
	 */
	private IUpdateAfterSearch searchCallback = null;

	public void setIUpdateAfterSearch0(IUpdateAfterSearch searchCallback) {
		this.searchCallback = searchCallback;
	}

	@Override
	public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID notifyWhat, EngBookMyType.TAL_NOTIFY_RESULT result) {


		switch (notifyWhat) {
			case FIND:
				if (searchCallback != null)
					searchCallback.updateAfterSearch(result == EngBookMyType.TAL_NOTIFY_RESULT.OK);
				break;

			case OPENBOOK:

				log("bookOpened message start", true);

				// Cleared even on failure, so a failed open leaves no book marked as opened.
				bookInfo.clear();

				if (result == EngBookMyType.TAL_NOTIFY_RESULT.OK) {
					AlBookProperties ip = engId.getBookProperties(false);

					if (ip != null) {
						bookInfo.fileFavor = ip.favorPath;

						bookInfo.filePath = ip.fullPath0;
						// filePath may hold an inner entry after a char code 1 separator; fileReal
						// is the part before it and fileName the part after its last '/'. Example:
						// "/books/a.zip", the separator and "b.fb2" give fileReal "/books/a.zip"
						// and fileName "a.zip".
						int pos = bookInfo.filePath.indexOf(1);
						if (pos > 0)
							bookInfo.fileReal = bookInfo.filePath.substring(0, pos);
						else
							bookInfo.fileReal = bookInfo.filePath;

						pos = bookInfo.fileReal.lastIndexOf('/');
						if (pos > 0)
							bookInfo.fileName = bookInfo.fileReal.substring(pos + 1);
						else
							bookInfo.fileName = bookInfo.fileReal;

						bookInfo.mimetype = ip.mimeType;

						bookInfo.authors = ip.authors;
						bookInfo.genres = ip.genres;
						bookInfo.series = ip.series;
						bookInfo.annotation = ip.annotation;
						bookInfo.title = ip.title;
						bookInfo.size = ip.textsize;
						bookInfo.crc  = ip.crc;
						bookInfo.lang = ip.lang;
						bookInfo.year2 = ip.year;

						bookInfo.coverSize = ip.internalImageSizes;
						bookInfo.openedProp = ip.openedProp;

						bookInfo.hasCover = ip.coverImageData != null;
                        bookInfo.supportSource = ip.supportSource;
						bookInfo.supportEdit = ip.supportEdit;
						bookInfo.supportChangeCP = ip.supportChangeCP;
						bookInfo.imageList = ip.imageList;

						// Null content items are skipped; the rest become TContent entries in
						// engine order.
						for (int i = 0; i < ip.content.size(); i++) {
							AlOneContent o = ip.content.get(i);

							if (o == null)
								continue;

							TContent c = new TContent();

							c.pos = o.positionS;
							c.level = o.iType;
							c.name = o.name;
							c.baseadr = o;

							bookInfo.content.add(c);
						}


						bookInfo.isText = ip.isTextFormat;
					}

					// Code page, format options, real size, position and saved times come from
					// bookOptions as prepared by openBook and readParametersForBook1.
					bookInfo.cpRead = bookInfo.cpNeed = bookOptions.codePage;
					bookInfo.cpDef = bookOptions.codePageDefault;
					bookInfo.paramOpen = bookOptions.formatOptions;
					bookInfo.realSize = bookOptions.realSize;

					bookInfo.readPositionStart = bookOptions.readPosition;
					bookInfo.readTime = bookOptions.readTime;
					bookInfo.ttsTime = bookOptions.ttsTime;

					// Set before readTimeAdd1 so the open event reaches the Onyx statistics and
					// the read clock starts now.
					bookInfo.opened = true;

					readTimeAdd1(false, BOOKTIME_EVENT.open);

					// The stack is reset for the new book; if the database has no id for it, the
					// record is written and the lookup repeated.
					bookStack.clear();
					mainApp.base.clearLastReadPoint();

					bookInfo.bookId = mainApp.base.getIdForBook(bookInfo);
					if (bookInfo.bookId == -1) {
						mainApp.base.updateLastBook(true, false);
						bookInfo.bookId = mainApp.base.getIdForBook(bookInfo);
					}

					// The previous book's id becomes the bottom stack entry tagged with
					// BACKWARD_BOOK, so gotoBackward can reopen it.
					if (bookOptions.prevFileNumber != -1) {
						bookStack.clear();
						bookStack.push(null, (int)bookOptions.prevFileNumber | BACKWARD_BOOK);
					}

					updateBookmarkInBook();

					log("bookOpened message repaint", true);

					mainApp.device.repaintStatus(bookPosition.cntObject);

					if (mainApp.pref.intopt.useCoverAsScreensaver && (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_mono) || mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_color))) {
						OnyxUtils.setScreenSaver();
					}

					mainApp.commands.commandSystem(finit.ECOMMANDS.command_read_syncposition, 3);

					// With upload sync enabled, a one-time WorkManager job receives the real file
					// path, the sync mode and folder 0.
					if (mainApp.pref.intopt.syncUploadBook != 0) {
						Data data = new Data.Builder().putString("filename", bookInfo.fileReal).putInt("syncmode", mainApp.pref.intopt.syncUploadBook).putInt("folder", 0).build();

						OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(UploadFileWorker.class).setInputData(data).build();

						WorkManager.getInstance(mainApp.main_context).enqueue(uploadWorkRequest);
					}

					mainApp.base.updateLastBook(true, false);
					mainApp.base.realExit();
				} else {
					// On failure only repaints, so the screen shows the closed state.
					mainApp.device.repaint();
					mainApp.device.repaintStatus();
				}

				log("bookOpened message end", true);

				break;
		default:
			break;
		}
	}

	private void log(String s) {
		log(s, false);
	}

	/**
	 * All logging goes through MainLog under the "book" tag with a detail flag.
	 */
	private void log(String s, boolean detailed) {
		MainLog.logMessage(TAG, s, detailed);
	}
}
