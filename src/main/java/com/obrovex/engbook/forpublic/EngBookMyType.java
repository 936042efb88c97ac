/*
 * Enums shared by the engine and its callers: file types, notification ids and results, selection
 * modes, page indexes, go-to commands, page counting modes, bookmark colours and hyphenation
 * languages.
 */
package com.obrovex.engbook.forpublic;

public class EngBookMyType {

	public enum TAL_FILE_TYPE {
		TXT,
		ZIP,
		RAR,
		RARUnk,
		A7Z,
		A7ZUnk,
		CBZ,
		EPUB,
		FB3_,
		FB3DOCX,
		MOBI,
		MHT
	}

	/**
	 * AlEngineNotifyForUI.send passes one of these together with OK or ERROR.
	 */
	public enum TAL_NOTIFY_ID {
		STARTTHREAD,
		STOPTHREAD,
		OPENBOOK,
		FIND,
		SAVEBOOK,
		NEWCALCPAGES,
		CREATEDEBUG,
		CUSTOM_RESAVEBOOK
	}

	public enum TAL_NOTIFY_RESULT {
		OK,
		ERROR
	}

	public enum TAL_SCREEN_SELECTION_MODE {
		NONE,
		START,
		END,
		DICTIONARY
	}

	public enum TAL_PAGE_INDEX {
		PREV,
		CURR,
		NEXT,
		BACK
	}

	public enum TAL_GOTOCOMMAND {
		POSITION,
		POSITION_WITH_CORRECT,
		POSITION_WITH_CORRECT_EQUAL,
		POSITION_WITH_CORRECT_EQUALTTS,
		NEXTPAGE,
		PREVPAGE,
		NEXTITEM,
		PREVITEM,
		FIRSTPAGE,
		LASTPAGE
	}

	public enum TAL_SCREEN_PAGES_COUNT {
		SIZE,
		SCREEN,
		AUTO
	}

	/** Marker 1..7 in this order (0 = none). */
	public enum TAL_BOOKMARK_COLOR {
		NONE,
		REDBACK,
		YELLOWBACK,
		GREENBACK,
		TEXTLINE,
		REDLINE,
		YELLOWLINE,
		GREENLINE
	}

	/** The ordinal (0..25) is kept in the ini and matches R.array.settings_common_hyphenationint. */
	public enum TAL_HYPH_LANG {
		NONE,
		ENGRUS,
		ENGLISH,
		RUSSIAN,
		UKRAINIAN,
		BELARUSIAN,
		GERMAN,
		FRENCH,
		ITALIAN,
		SPANISH,
		PORTUGUESE,
		POLISH,
		CZECH,
		SLOVAK,
		BULGARIAN,
		HUNGARIAN,
		ROMANIAN,
		DUTCH,
		DANISH,
		SWEDISH,
		NORWEGIAN,
		FINNISH,
		ESTONIAN,
		LATVIAN,
		LITHUANIAN,
		GREEK;

		/**
		 * Maps a stored ordinal back to a language; out-of-range values such as -1 or 26 fall back
		 * to ENGRUS. Inserting or reordering constants anywhere but at the end changes what stored
		 * numbers mean.
		 */
		public static TAL_HYPH_LANG fromInt(int v) {
			TAL_HYPH_LANG[] all = values();
			return v >= 0 && v < all.length ? all[v] : ENGRUS;
		}
	}
}
