/*
 * Holds app-wide static settings and constants, tolerant number parsing, a per-character XOR
 * transform, enums for reader commands, input gestures, command results and status fields, a
 * time-interval formatter and helpers for app storage paths. Apart from the static fields, several
 * of which are non-final and can change at run time, nothing here keeps state.
 */
package com.obrovex.utils;

import android.content.Context;

public class finit {
	public static int MARGINS_VALUE = 240;
    
	public static final String SITE_BASE_ADR	= "site.example";
    public static final String SITE_DATA1		= "/aldb/index2.php?";
    public static final String SITE_PROG1		= "&a=AlReaderX";
	
    public static final String CHORTCUT_SCHEME = "alreaderext";

    public final static float MIN_STATUS_MARGINS0 = 24;
	public final static int TAP_DETECT_WRONG_AREA0 = 12;


	public final static int DETECT_EDGE_VALUE = 48;
	public final static int DETECT_SWIPE_VALUE1 = 44;
	public final static int DETECT_ZOOM_VALUE = 33;

	public static int MAX_STACK_POINT = 16;

	public static boolean ENABLE_WEBDAV_HTTPV2 = false;

	public static boolean libraryOnlyOneBookInArchive = false;



	public static boolean LOGKEYSUPPORT = true;
	public static boolean LOGMOUSESUPPORT = false;

	public static final String MAIL_4_LOG = "logs@site.example";

	/**
	 * Any parse failure returns defaultInt: null, "" and "12a" all give the default.
	 */
	public static int  customStringToInt(String value, int defaultInt) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultInt;
		}
	}

	/**
	 * Tries the text as written, then with the decimal separator swapped; "3,5" fails first and
	 * parses as 3.5 on the retry. value must not be null, because the retry calls indexOf on it.
	 */
	public static float  customStringToFloat(String value, float defaultFloat) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e1) {
		//пытаемся подсунуть другой разделитель чисел, если все плохо, значит проблема с данными
		String s;
		// When a dot is present, every dot becomes a comma, so "1.2.3" turns into "1,2,3", which
		// still fails and yields defaultFloat.
		if(value.indexOf('.') != -1)
			s = value.replace('.', ',');
		else
			s = value.replace(',', '.');

		try {
			return Float.parseFloat(s);
		} catch (Exception e2) {
			return defaultFloat;
		}
	}
}

	/**
	 * XORs each character with 0xE100 plus its index (0xE100 for the first, 0xE101 for the second,
	 * and so on); applying it twice restores the input. null and empty input both give an empty
	 * string.
	 */
	public static String WritePass(String input) {
		if(input != null && input.length() > 0) {
			StringBuilder res = new StringBuilder();
			for(int i = 0; i < input.length(); i++)
				res.append((char) (input.charAt(i) ^ (0xE100+i)));
			return res.toString();
		} else
			return "";
	}

	public enum EHKIND {
		shift_two,
		shift_new,
		shift_old,
		shift_left,
		shift_right,
		shift_wave
	}

	public enum EVKIND {
		pages,
		position,
		wave
	}

	public enum EMODE {
		scroll_manual,
		scroll_auto
	}

	public enum ECOMMANDS {
		command_nothins,
		command_next_page,
		command_prev_page,
		command_next_item,
		command_prev_item,
		command_goto_pos,
		command_change_daynight,
		command_inc_font,
		command_dec_font,
		command_main_menu,
		command_open_book,
		command_hide,
		command_goto2home,
		command_wait_restore,
		command_wait_bookmarksync,
		command_wait_backup,
		command_exit,

		command_exitreset,
		command_reloadbook,
		command_inc_backlight_all,
		command_inc_backlight_left,
		command_inc_backlight_right,
		command_dec_backlight_all,
		command_dec_backlight_left,
		command_dec_backlight_right,
		command_fullscreen,
		command_start_document,
		command_end_document,
		command_clear_all_selected,
		command_select_all,
		command_dictionary,
		command_create_debug,
		command_inc_interline,
		command_dec_interline,
		command_backward,
		command_forward,
		command_gotostack,
		command_gotopercent,
		command_search,
		command_toc,
		command_showimage,
		command_next_content,
		command_prev_content,
		command_save_profile,
		command_load_profile,
		command_options,
		command_quickpanel,
		command_editini,
		command_bookinfo,
		command_shortcut,
		command_fix_orientation,
		command_next_search,
		command_prev_search,
		command_load_profile_1,
		command_load_profile_2,
		command_load_profile_3,
		command_load_profile_4,
		command_load_profile_5,
		command_load_profile_6,
		command_load_profile_7,
		command_load_profile_8,
		command_load_profile_9,
		command_open_prevfile,
		command_read_syncposition,
		command_write_syncposition,

		command_goto_sync,
		command_autoscroll,
		command_autoscroll_speed_dec,
		command_autoscroll_speed_inc,
		command_next_profile,
		command_prev_profile,

		command_leftrotate,
		command_rightrotate,
		command_rotate180,

		command_src_edit,

		command_open_file,
		command_open_recent,
		command_open_library,
		command_open_bookbookmark,
		command_open_documenttree,
		command_open_networkstorage,
		command_open_opds,
		command_favorites,
		command_edit_opds,

		command_top100,


		command_add_quickbookmark,
		command_add_bookmark,
		command_edit_bookmark,
		command_add_cite,
		command_add_quickcite,
		command_viewbookmarks,
		command_block_touch,

		command_scan_library,
		command_delete_scan_library,

		command_onyx_backlight_menu,
		command_send_log,

		command_tts,
		command_tts_incspeed,
		command_tts_decspeed,
		command_tts_inctone,
		command_tts_dectone,
		command_tts_playpause,
		command_tts_play,
		command_tts_pause,
		command_tts_prev,
		command_tts_next,
		command_tts_incvolume,
		command_tts_decvolume,

		command_bookmarksync,
		command_backup,
		command_restore,

		command_cardchange,
		command_reset,

		command_onyx_refresh,
		command_edit_storage

	}

	public enum EFLAG_KEY {
		key_unknown,
		key_normal,
		key_repeat,
		key_error
	}

	public enum EFLAG_MOUSE {
		mouse_unknown,
		mouse_tap,
		mouse_long_tap,
		mouse_long_tap_selectdict,
		mouse_double_tap,
		mouse_long_double_tap,
		mouse_swipe_x,
		mouse_swipe_y,
		mouse_double_swipe_x,
		mouse_double_swipe_y,
		mouse_zoom,
		mouse_left_border,
		mouse_right_border,
		mouse_up_border,
		mouse_down_border,
		mouse_third_tap,
		mouse_third_long_tap,
		mouse_v_scroll,
		mouse_h_scroll,
		mouse_item_scroll,
		mouse_backlight_change_all,
		mouse_backlight_change_left,
		mouse_backlight_change_right,
		mouse_dictionary,
		mouse_start_select,
		mouse_end_select,
		mouse_error
	}

	public enum EFLAG_MOUSE_FORDIALOG {
		mouse_unknown,
		mouse_tap,
		mouse_long_tap,
		mouse_double_tap,
		mouse_long_double_tap,
		mouse_swipe_x,
		mouse_swipe_y,
		mouse_double_swipe_x,
		mouse_double_swipe_y,
		mouse_zoom,
		mouse_left_border,
		mouse_right_border,
		mouse_up_border,
		mouse_down_border,
		mouse_third,
		mouse_error
	}

	public enum EDIRECTION {
		dir_none,
		dir_to_left,
		dir_to_right,
		dir_to_up,
		dir_to_down
	}

	public enum ECOMMAND_RESULT {
		commres_stop,
		commres_may_be_repeat,
		commres_item_scroll,
		commres_backlight_change_all,
		commres_backlight_change_right,
		commres_backlight_change_left,
		commres_manual_v_scroll_next,
		commres_manual_v_scroll_prev,
		commres_auto_v_scroll_next,
		commres_auto_v_scroll_prev,
		commres_manual_h_scroll_next,
		commres_manual_h_scroll_prev,
		commres_auto_h_scroll_next,
		commres_auto_h_scroll_prev,
		commres_select,
		commres_select_dictionary,
		commres_dictionary,
		commres_error
	}

	public enum DEVICE_TYPE {
		devAll0,
		devOnyxOld,
		devOnyxMono,
		devOnyxColor,
		devEinkMono,
		devEinkColor
	}

	public enum SHOWINFOTYPE {
		fontSize,
		backlight,
		autoScrollTime,
		ttsSpeed,
		ttsPitch,
		exit,
		volume,
		scrollpercent,
		scrollpage,
		autobacklight,
		toast
	}

	/**
	 * Values are not ordinals for none: its value is 18 but its ordinal is 8.
	 */
	public enum ESTATUSINFO {
		file(0),
		title(1),
		author(2),
		authortitle(3),
		chaptername(4),
		chapterpage(5),
		timesall(6),
		timeschapter(7),
		none(18);

		private final int value;
		private ESTATUSINFO(int value) {
	        this.value = value;
		}

		/**
		 * Matches on ordinal, so fromInt(8) returns none and fromInt(18) returns null.
		 */
		public static ESTATUSINFO fromInt(int val) {
			for(ESTATUSINFO type: ESTATUSINFO.values()) {
				if(type.ordinal() == val)
					return type;
			}
			return null;
		}
	}

	public enum ETOP100 {
		openedauthors(0),
		openedbooks(1),
		musthaveauthors(2),
		musthavebooks(3);

		private final int value;
		private ETOP100(int value) {
	        this.value = value;
		}

		/**
		 * Values equal ordinals for all four constants, so fromInt(toInt(x)) returns x.
		 */
		public static ETOP100 fromInt(int val) {
			for(ETOP100 type: ETOP100.values()) {
				if(type.ordinal() == val)
					return type;
			}
			return null;
		}

		public static int toInt(ETOP100 type) {
			return type.value;
		}
	}

	/**
	 * Long form is "D.HH:MM:SS"; the short form is "HH:MM", and since it has no day part its hours
	 * can exceed 23. 90,061,000 ms gives "1.01:01:01" in long form and "25:01" in short form.
	 */
	public static String getFormattedInterval(long interval, boolean shortVersion) {
		StringBuilder sb = new StringBuilder(20);

		// Short output never shows "00:00": 30,000 ms is raised to one minute and prints "00:01".
		// Leftover seconds are dropped, not rounded.
		if (shortVersion && interval < 60 * 1000)
			interval = 60 * 1000;

		if (!shortVersion) {
			long days = interval / (24 * 3600 * 1000);
			interval %= (24 * 3600 * 1000);
			sb.append(days);
			sb.append('.');
		}

		// Two-digit padding applies only below 10; larger hour counts print in full.
		long hours = interval / (3600 * 1000);
		interval %= (3600 * 1000);
		if (hours < 10)
			sb.append('0');
		sb.append(hours);
		sb.append(':');

		long minutes = interval / (60 * 1000);
		interval %= (60 * 1000);
		if (minutes < 10)
			sb.append('0');
		sb.append(minutes);

		if (!shortVersion) {
			sb.append(':');

			long seconds = interval / 1000;
			if (seconds < 10)
				sb.append('0');
			sb.append(seconds);
		}

		return sb.toString();
	}

	/**
	 * Returns the absolute path of the app's private files directory itself; no file name is
	 * appended.
	 */
	public static String getRealFileName(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Returns where a database with this name lives under the app's database directory; the file
	 * need not exist.
	 */
	public static String getRealDatabaseName(Context context, String name) {
		return context.getDatabasePath(name).getAbsolutePath();
	}

}
