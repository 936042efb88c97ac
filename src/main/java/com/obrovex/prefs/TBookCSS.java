/*
 * Holds a reader's style settings: per-format on/off switches and twelve named paragraph styles,
 * each made of enum-coded properties that render to a CSS declaration string. The constructor only
 * allocates the style array, so setDefault must run before any style is read, saved or rendered. A
 * style travels to storage as fifteen dot-separated integer codes through getString4SaveOneStyles
 * and back through setOneStylesFromString, which only overwrites fields whose code it recognises.
 * setRealStyleCSS takes a stylesheet template and swaps each "@@name" token for the matching
 * style's generated declarations. The nested enums give each option a stable saved code and,
 * through mainApp.main_context, the labels shown in settings lists, index-aligned with their code
 * arrays.
 */
package com.obrovex.prefs;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;

import java.io.Serializable;

public class TBookCSS implements Serializable {

	/**
	 * Horizontal alignment choices. The int value is the code written by getString4SaveOneStyles,
	 * so existing codes must not be renumbered. inherit (0) has no case in getCSSString and
	 * therefore emits no text-align rule, leaving alignment to the surrounding style.
	 */
	public enum Style_Just {
		inherit(0),
		left(1),
		right(2),
		center(3),
		align(4);

		private final int value;
		Style_Just(int value) {this.value = value;}
		public int getValue() { return value; }

		/**
		 * Linear scan over values(). An unknown code returns null rather than throwing, and
		 * setOneStylesFromString treats null as "keep the current value". With only five constants
		 * the scan costs nothing.
		 */
		public static Style_Just fromInt(int code) {
			for (Style_Just val : values()) {
				if (val.getValue() == code) {
					return val;
				}
			}
			return null;
		}

		/**
		 * Codes come out in declaration order, so out[k] belongs to the same constant as
		 * getStringArray()[k]. A settings list can therefore show label k and store code k.
		 */
		public static int[] getIntArray() {
			int [] out = new int[Style_Just.values().length];
			int i = 0;
			for (Style_Just val : values()) {
				out[i++] = val.getValue();
			}
			return out;
		}

		/**
		 * Needs mainApp.main_context to be set, since every label is a string resource. Each case
		 * fills one slot. A constant added without a case would leave its slot unfilled, shift all
		 * later labels down one place and leave a null at the end, breaking the alignment with
		 * getIntArray.
		 */
		public static String[] getStringArray() {
			String[] out = new String[values().length];
			int i = 0;
			for (Style_Just val : values()) {
				switch (val) {
					case inherit:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_inherit);
						break;
					case left:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_left);
						break;
					case right:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_right);
						break;
					case center:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_center);
						break;
					case align:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_justify);
						break;
				}
			}
			return out;
		}
	}

	/**
	 * Font family choices. getCSSString maps each one to a family name: code becomes "monospace",
	 * fletter becomes "firstletter", and inherit emits nothing.
	 */
	public enum Style_Font {
		inherit(0),
		text(1),
		code(2),
		title(3),
		fletter(4),
		custom1(5),
		custom2(6);

		private final int value;
		Style_Font(int value) {this.value = value;}
		public int getValue() { return value; }
		public static Style_Font fromInt(int code) {
			for (Style_Font val : values()) {
				if (val.getValue() == code) {
					return val;
				}
			}
			return null;
		}

		public static int[] getIntArray() {
			int [] out = new int[Style_Font.values().length];
			int i = 0;
			for (Style_Font val : values()) {
				out[i++] = val.getValue();
			}
			return out;
		}

		/**
		 * The cases are written in a different order from the constants, but the loop walks
		 * values(), so the labels still come out in declaration order and line up with
		 * getIntArray.
		 */
		public static String[] getStringArray() {
			String[] out = new String[values().length];
			int i = 0;
			for (Style_Font val : values()) {
				switch (val) {
					case inherit:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_inherit);
						break;
					case title:
						out[i++] = mainApp.main_context.getString(R.string.setting_fonts_title);
						break;
					case code:
						out[i++] = mainApp.main_context.getString(R.string.setting_fonts_monospace);
						break;
					case text:
						out[i++] = mainApp.main_context.getString(R.string.setting_fonts_text);
						break;
					case fletter:
						out[i++] = mainApp.main_context.getString(R.string.setting_fonts_firtsletter);
						break;
					case custom1:
						out[i++] = mainApp.main_context.getString(R.string.setting_fonts_custom1);
						break;
					case custom2:
						out[i++] = mainApp.main_context.getString(R.string.setting_fonts_custom2);
						break;
				}
			}
			return out;
		}
	}

	/**
	 * Tri-state switch used for bold, italic, letter spacing, shadow and hyphenation. on and off
	 * each emit an explicit rule, while inherit emits none.
	 */
	public enum Style_OnOff {
		inherit(0),
		on(1),
		off(2);

		private final int value;
		Style_OnOff(int value) {this.value = value;}
		public int getValue() { return value; }
		public static Style_OnOff fromInt(int code) {
			for (Style_OnOff val : values()) {
				if (val.getValue() == code) {
					return val;
				}
			}
			return null;
		}

		public static int[] getIntArray() {
			int [] out = new int[Style_OnOff.values().length];
			int i = 0;
			for (Style_OnOff val : values()) {
				out[i++] = val.getValue();
			}
			return out;
		}

		public static String[] getStringArray() {
			String[] out = new String[values().length];
			int i = 0;
			for (Style_OnOff val : values()) {
				switch (val) {
					case inherit:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_inherit);
						break;
					case off:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_off);
						break;
					case on:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_on);
						break;
				}
			}
			return out;
		}
	}

	/**
	 * Font sizes with codes 1 to 16 in rising size order, plus 0 for inherit. The labels are fixed
	 * "rem" strings; only inherit is localised.
	 */
	public enum Style_Size {
		inherit(0),
		rem0_65(1),
		rem0_7(2),
		rem0_76(3),
		rem0_83(4),
		rem0_9(5),
		rem1_0(6),
		rem1_1(7),
		rem1_17(8),
		rem1_23(9),
		rem1_3(10),
		rem1_44(11),
		rem1_6(12),
		rem1_8(13),
		rem2_0(14),
		rem2_5(15),
		rem3_0(16);

		private final int value;
		Style_Size(int value) {this.value = value;}
		public int getValue() { return value; }
		public static Style_Size fromInt(int code) {
			for (Style_Size val : values()) {
				if (val.getValue() == code) {
					return val;
				}
			}
			return null;
		}

		public static int[] getIntArray() {
			int [] out = new int[Style_Size.values().length];
			int i = 0;
			for (Style_Size val : values()) {
				out[i++] = val.getValue();
			}
			return out;
		}

		public static String[] getStringArray() {
			String[] out = new String[values().length];
			int i = 0;
			for (Style_Size val : values()) {
				switch (val) {
					case inherit:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_inherit);
						break;
					case rem0_65:
						out[i++] = "0.65 rem";
						break;
					case rem0_7:
						out[i++] = "0.7 rem";
						break;
					case rem0_76:
						out[i++] = "0.76 rem";
						break;
					case rem0_83:
						out[i++] = "0.83 rem";
						break;
					case rem0_9:
						out[i++] = "0.9 rem";
						break;
					case rem1_0:
						out[i++] = "1.0 rem";
						break;
					case rem1_1:
						out[i++] = "1.1 rem";
						break;
					case rem1_17:
						out[i++] = "1.17 rem";
						break;
					case rem1_23:
						out[i++] = "1.23 rem";
						break;
					case rem1_3:
						out[i++] = "1.3 rem";
						break;
					case rem1_44:
						out[i++] = "1.44 rem";
						break;
					case rem1_6:
						out[i++] = "1.6 rem";
						break;
					case rem1_8:
						out[i++] = "1.8 rem";
						break;
					case rem2_0:
						out[i++] = "2.0 rem";
						break;
					case rem2_5:
						out[i++] = "2.5 rem";
						break;
					case rem3_0:
						out[i++] = "3.0 rem";
						break;
				}
			}
			return out;
		}
	}

	/**
	 * Colour roles. getCSSString turns them into "reader-color" names; what it writes also depends
	 * on pro mode, the device type and the style id.
	 */
	public enum Style_Color {
		inherit(0),
		text(1),
		link(2),
		title(3),
		fletter(4),
		user1(5),
		user2(6),
		user3(7),
		user4(8);

		private final int value;
		Style_Color(int value) {this.value = value;}
		public int getValue() { return value; }
		public static Style_Color fromInt(int code) {
			for (Style_Color val : values()) {
				if (val.getValue() == code) {
					return val;
				}
			}
			return null;
		}

		public static int[] getIntArray() {
			int [] out = new int[Style_Color.values().length];
			int i = 0;
			for (Style_Color val : values()) {
				out[i++] = val.getValue();
			}
			return out;
		}

		public static String[] getStringArray() {
			String[] out = new String[values().length];
			int i = 0;
			for (Style_Color val : values()) {
				switch (val) {
					case inherit:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_inherit);
						break;
					case text:
						out[i++] = mainApp.main_context.getString(R.string.setting_colors_colortext);
						break;
					case title:
						out[i++] = mainApp.main_context.getString(R.string.setting_colors_colortitle);
						break;
					case link:
						out[i++] = mainApp.main_context.getString(R.string.setting_colors_colorlink);
						break;
					case fletter:
						out[i++] = mainApp.main_context.getString(R.string.setting_colors_colorflet);
						break;
					case user1:
						out[i++] = mainApp.main_context.getString(R.string.setting_colors_colorcustom1);
						break;
					case user2:
						out[i++] = mainApp.main_context.getString(R.string.setting_colors_colorcustom2);
						break;
					case user3:
						out[i++] = mainApp.main_context.getString(R.string.setting_colors_colorcustom3);
						break;
					case user4:
						out[i++] = mainApp.main_context.getString(R.string.setting_colors_colorcustom4);
						break;
				}
			}
			return out;
		}
	}

	/**
	 * Vertical margin steps. Declaration order and code order differ: rem0_25 carries code 18 yet
	 * sits between p10 (11) and rem0_5 (12). getIntArray therefore yields 0..11, 18, 12..17, and
	 * lists show 0.25 em before 0.5 em while every saved code keeps its meaning.
	 */
	public enum Style_MarginV {
		inherit(0),
		_0(1),
		p1(2),
		p2(3),
		p3(4),
		p4(5),
		p5(6),
		p6(7),
		p7(8),
		p8(9),
		p9(10),
		p10(11),
		rem0_25(18),
		rem0_5(12),
		rem1_0(13),
		rem1_5(14),
		rem2_0(15),
		rem3_0(16),
		rem4_0(17);

		private final int value;
		Style_MarginV(int value) {this.value = value;}
		public int getValue() { return value; }
		public static Style_MarginV fromInt(int code) {
			for (Style_MarginV val : values()) {
				if (val.getValue() == code) {
					return val;
				}
			}
			return null;
		}

		public static int[] getIntArray() {
			int [] out = new int[Style_MarginV.values().length];
			int i = 0;
			for (Style_MarginV val : values()) {
				out[i++] = val.getValue();
			}
			return out;
		}

		/**
		 * The labels say "em" even though the constants are named rem, matching the "em" units
		 * getCSSString writes for margins.
		 */
		public static String[] getStringArray() {
			String[] out = new String[values().length];
			int i = 0;
			for (Style_MarginV val : values()) {
				switch (val) {
					case inherit:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_inherit);
						break;
					case _0:
						out[i++] = "0";
						break;
					case p1:
						out[i++] = "1%";
						break;
					case p2:
						out[i++] = "2%";
						break;
					case p3:
						out[i++] = "3%";
						break;
					case p4:
						out[i++] = "4%";
						break;
					case p5:
						out[i++] = "5%";
						break;
					case p6:
						out[i++] = "6%";
						break;
					case p7:
						out[i++] = "7%";
						break;
					case p8:
						out[i++] = "8%";
						break;
					case p9:
						out[i++] = "9%";
						break;
					case p10:
						out[i++] = "10%";
						break;
					case rem0_25:
						out[i++] = "0.25 em";
						break;
					case rem0_5:
						out[i++] = "0.5 em";
						break;
					case rem1_0:
						out[i++] = "1.0 em";
						break;
					case rem1_5:
						out[i++] = "1.5 em";
						break;
					case rem2_0:
						out[i++] = "2.0 em";
						break;
					case rem3_0:
						out[i++] = "3.0 em";
						break;
					case rem4_0:
						out[i++] = "4.0 em";
						break;
				}
			}
			return out;
		}
	}

	/**
	 * Horizontal margin steps. The percentages are 1, 2, 3, 5, 7, 10, 12, 15, 18 and 20, so the
	 * p-names map to their own percentage and not to their code: p5 is code 5, but p10 is code 7.
	 * rem0_25 again takes code 18.
	 */
	public enum Style_MarginH {
		inherit(0),
		_0(1),
		p1(2),
		p2(3),
		p3(4),
		p5(5),
		p7(6),
		p10(7),
		p12(8),
		p15(9),
		p18(10),
		p20(11),
		rem0_25(18),
		rem0_5(12),
		rem1_0(13),
		rem1_5(14),
		rem2_0(15),
		rem3_0(16),
		rem4_0(17);

		private final int value;
		Style_MarginH(int value) {this.value = value;}
		public int getValue() { return value; }
		public static Style_MarginH fromInt(int code) {
			for (Style_MarginH val : values()) {
				if (val.getValue() == code) {
					return val;
				}
			}
			return null;
		}

		public static int[] getIntArray() {
			int [] out = new int[Style_MarginH.values().length];
			int i = 0;
			for (Style_MarginH val : values()) {
				out[i++] = val.getValue();
			}
			return out;
		}

		public static String[] getStringArray() {
			String[] out = new String[values().length];
			int i = 0;
			for (Style_MarginH val : values()) {
				switch (val) {
					case inherit:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_inherit);
						break;
					case _0:
						out[i++] = "0";
						break;
					case p1:
						out[i++] = "1%";
						break;
					case p2:
						out[i++] = "2%";
						break;
					case p3:
						out[i++] = "3%";
						break;
					case p5:
						out[i++] = "5%";
						break;
					case p7:
						out[i++] = "7%";
						break;
					case p10:
						out[i++] = "10%";
						break;
					case p12:
						out[i++] = "12%";
						break;
					case p15:
						out[i++] = "15%";
						break;
					case p18:
						out[i++] = "18%";
						break;
					case p20:
						out[i++] = "20%";
						break;
					case rem0_25:
						out[i++] = "0.25 em";
						break;
					case rem0_5:
						out[i++] = "0.5 em";
						break;
					case rem1_0:
						out[i++] = "1.0 em";
						break;
					case rem1_5:
						out[i++] = "1.5 em";
						break;
					case rem2_0:
						out[i++] = "2.0 em";
						break;
					case rem3_0:
						out[i++] = "3.0 em";
						break;
					case rem4_0:
						out[i++] = "4.0 em";
						break;
				}
			}
			return out;
		}
	}

	/**
	 * Text indent steps. rem0_25 has code 8 but is listed second, so the lists run from smallest
	 * to largest while older codes 2 to 7 stay unchanged.
	 */
	public enum Style_Indent {
		inherit(0),
		_0(1),
		rem0_25(8),
		rem0_5(2),
		rem1_0(3),
		rem1_5(4),
		rem2_0(5),
		rem3_0(6),
		rem4_0(7);

		private final int value;
		Style_Indent(int value) {this.value = value;}
		public int getValue() { return value; }
		public static Style_Indent fromInt(int code) {
			for (Style_Indent val : values()) {
				if (val.getValue() == code) {
					return val;
				}
			}
			return null;
		}

		public static int[] getIntArray() {
			int [] out = new int[Style_Indent.values().length];
			int i = 0;
			for (Style_Indent val : values()) {
				out[i++] = val.getValue();
			}
			return out;
		}

		public static String[] getStringArray() {
			String[] out = new String[values().length];
			int i = 0;
			for (Style_Indent val : values()) {
				switch (val) {
					case inherit:
						out[i++] = mainApp.main_context.getString(R.string.setting_styles_value_inherit);
						break;
					case _0:
						out[i++] = "0";
						break;
					case rem0_25:
						out[i++] = "0.25 em";
						break;
					case rem0_5:
						out[i++] = "0.5 em";
						break;
					case rem1_0:
						out[i++] = "1.0 em";
						break;
					case rem1_5:
						out[i++] = "1.5 em";
						break;
					case rem2_0:
						out[i++] = "2.0 em";
						break;
					case rem3_0:
						out[i++] = "3.0 em";
						break;
					case rem4_0:
						out[i++] = "4.0 em";
						break;
				}
			}
			return out;
		}
	}

	/**
	 * One named style. name is the placeholder token matched by setRealStyleCSS. id is compared
	 * against the STYLE_* constants to decide which properties getCSSString may emit. Every enum
	 * field that getCSSString switches on must be non-null, because a switch on a null enum throws
	 * NullPointerException; setDefault fills all fifteen fields for every style.
	 */
	static public class TOneStyles implements Serializable {
		String name;
		/**
		 * Matches the style's array index in setDefault. It is not saved by
		 * getString4SaveOneStyles, so it only comes from setDefault.
		 */
		int id = 0;

		public Style_Just just;
		public Style_Just justlast;
		public Style_Font font;
		public Style_Size size;

		public Style_OnOff shadow;
		public Style_OnOff bold;
		public Style_OnOff italic;
		public Style_OnOff razr;
		public Style_OnOff hyph;

		public Style_MarginV top;
		public Style_MarginV bottom;

		public Style_MarginH left;
		public Style_MarginH right;

		public Style_Indent indent;

		public Style_Color color;

		/**
		 * Builds the declarations in a fixed property order. inherit values have no case, so they
		 * add nothing. Example with the default title style and pro mode off:
		 * "font-family:title;font-size:1.44rem;text-align:center;font-weight:normal;font-style:normal;letter-spacing:normal;text-shadow:off;hyphens:0;margin-top:3%;margin-bottom:3%;margin-left:10%;margin-right:10%;text-indent:0;reader-color:text;".
		 */
		public String getCSSString() {
			StringBuilder str = new StringBuilder();
			str.setLength(0);

			// These flags decide what each special style may emit. The first-letter style drops
			// alignment, letter spacing, hyphenation, margins and indent. The text style keeps
			// only indent and the final colour fallback, so the default gives
			// "text-indent:1.0em;reader-color:text;". The notes style keeps font, hyphenation,
			// horizontal margins, indent and colour.
			boolean isFirstLetter = id == STYLE_FLET;
			boolean isText = id == STYLE_TEXT;
			boolean isNotes = id == STYLE_NOTES;

			// Font is the only property the notes style keeps among the typeface settings; it is
			// skipped only for the text style.
			if (!isText) {
				switch (font) {
					case title:
						str.append("font-family:title;");
						break;
					case text:
						str.append("font-family:text;");
						break;
					case code:
						str.append("font-family:monospace;");
						break;
					case fletter:
						str.append("font-family:firstletter;");
						break;
					case custom1:
						str.append("font-family:custom1;");
						break;
					case custom2:
						str.append("font-family:custom2;");
						break;
				}
			}

			// The notes and text styles never carry a size, so they follow the size of the text
			// around them.
			if (!isNotes && !isText)
			switch (size) {
				case rem0_65:
					str.append("font-size:0.65rem;");
					break;
				case rem0_7:
					str.append("font-size:0.7rem;");
					break;
				case rem0_76:
					str.append("font-size:0.76rem;");
					break;
				case rem0_83:
					str.append("font-size:0.83rem;");
					break;
				case rem0_9:
					str.append("font-size:0.9rem;");
					break;
				case rem1_0:
					str.append("font-size:1.0rem;");
					break;
				case rem1_1:
					str.append("font-size:1.1rem;");
					break;
				case rem1_17:
					str.append("font-size:1.17rem;");
					break;
				case rem1_23:
					str.append("font-size:1.23rem;");
					break;
				case rem1_3:
					str.append("font-size:1.3rem;");
					break;
				case rem1_44:
					str.append("font-size:1.44rem;");
					break;
				case rem1_6:
					str.append("font-size:1.6rem;");
					break;
				case rem1_8:
					str.append("font-size:1.8rem;");
					break;
				case rem2_0:
					str.append("font-size:2.0rem;");
					break;
				case rem2_5:
					str.append("font-size:2.5rem;");
					break;
				case rem3_0:
					str.append("font-size:3.0rem;");
					break;
			}

			// Alignment rules are written only for ordinary block styles; the first-letter, notes
			// and text styles never get one.
			if (!isFirstLetter && !isNotes && !isText)
			switch (just) {
				case left:
					str.append("text-align:left;");
					break;
				case right:
					str.append("text-align:right;");
					break;
				case center:
					str.append("text-align:center;");
					break;
				case align:
					str.append("text-align:justify;");
					break;
			}

			// text-align-last controls the last line of a block. The poem default uses it to set
			// left alignment with a right-aligned last line.
			if (!isFirstLetter && !isNotes && !isText)
			switch (justlast) {
				case left:
					str.append("text-align-last:left;");
					break;
				case right:
					str.append("text-align-last:right;");
					break;
				case center:
					str.append("text-align-last:center;");
					break;
				case align:
					str.append("text-align-last:justify;");
					break;
			}

			// Bold and italic are written for the first-letter style as well as ordinary styles,
			// but never for notes or text.
			if (!isNotes && !isText)
			switch (bold) {
				case on:
					str.append("font-weight:bold;");
					break;
				case off:
					str.append("font-weight:normal;");
					break;
			}

			if (!isNotes && !isText)
			switch (italic) {
				case on:
					str.append("font-style:italic;");
					break;
				case off:
					str.append("font-style:normal;");
					break;
			}

			// The values here, like text-shadow on/off and hyphens 1/0 below, are not standard CSS
			// forms. They pass verbatim to whatever reads this string, so they must stay as
			// written.
			if (!isFirstLetter && !isNotes && !isText)
            switch (razr) {
                case on:
					str.append("letter-spacing:1;");
					break;
                case off:
					str.append("letter-spacing:normal;");
					break;
            }

			if (!isNotes && !isText)
			switch (shadow) {
				case on:
					str.append("text-shadow:on;");
					break;
				case off:
					str.append("text-shadow:off;");
					break;
			}

			// Notes keep their hyphenation setting. The default for notes is inherit, which writes
			// nothing.
			if (!isFirstLetter && !isText)
			switch (hyph) {
				case on:
					str.append("hyphens:1;");
					break;
				case off:
					str.append("hyphens:0;");
					break;
			}

			// Vertical margins are written only for ordinary styles, while horizontal margins
			// below are also written for notes. For example, the notes defaults give
			// "margin-left:0;margin-right:0;".
			if (!isFirstLetter && !isNotes && !isText)
			switch (top) {
				case _0:
					str.append("margin-top:0;");
					break;
				case p1:
					str.append("margin-top:1%;");
					break;
				case p2:
					str.append("margin-top:2%;");
					break;
				case p3:
					str.append("margin-top:3%;");
					break;
				case p4:
					str.append("margin-top:4%;");
					break;
				case p5:
					str.append("margin-top:5%;");
					break;
				case p6:
					str.append("margin-top:6%;");
					break;
				case p7:
					str.append("margin-top:7%;");
					break;
				case p8:
					str.append("margin-top:8%;");
					break;
				case p9:
					str.append("margin-top:9%;");
					break;
				case p10:
					str.append("margin-top:10%;");
					break;
				case rem0_25:
					str.append("margin-top:0.25em;");
					break;
				case rem0_5:
					str.append("margin-top:0.5em;");
					break;
				case rem1_0:
					str.append("margin-top:1.0em;");
					break;
				case rem1_5:
					str.append("margin-top:1.5em;");
					break;
				case rem2_0:
					str.append("margin-top:2.0em;");
					break;
				case rem3_0:
					str.append("margin-top:3.0em;");
					break;
				case rem4_0:
					str.append("margin-top:4.0em;");
					break;
			}

			if (!isFirstLetter && !isNotes && !isText)
			switch (bottom) {
				case _0:
					str.append("margin-bottom:0;");
					break;
				case p1:
					str.append("margin-bottom:1%;");
					break;
				case p2:
					str.append("margin-bottom:2%;");
					break;
				case p3:
					str.append("margin-bottom:3%;");
					break;
				case p4:
					str.append("margin-bottom:4%;");
					break;
				case p5:
					str.append("margin-bottom:5%;");
					break;
				case p6:
					str.append("margin-bottom:6%;");
					break;
				case p7:
					str.append("margin-bottom:7%;");
					break;
				case p8:
					str.append("margin-bottom:8%;");
					break;
				case p9:
					str.append("margin-bottom:9%;");
					break;
				case p10:
					str.append("margin-bottom:10%;");
					break;
				case rem0_25:
					str.append("margin-bottom:0.25em;");
					break;
				case rem0_5:
					str.append("margin-bottom:0.5em;");
					break;
				case rem1_0:
					str.append("margin-bottom:1.0em;");
					break;
				case rem1_5:
					str.append("margin-bottom:1.5em;");
					break;
				case rem2_0:
					str.append("margin-bottom:2.0em;");
					break;
				case rem3_0:
					str.append("margin-bottom:3.0em;");
					break;
				case rem4_0:
					str.append("margin-bottom:4.0em;");
					break;
			}

			if (!isFirstLetter && !isText)
			switch (left) {
				case _0:
					str.append("margin-left:0;");
					break;
				case p1:
					str.append("margin-left:1%;");
					break;
				case p2:
					str.append("margin-left:2%;");
					break;
				case p3:
					str.append("margin-left:3%;");
					break;
				case p5:
					str.append("margin-left:5%;");
					break;
				case p7:
					str.append("margin-left:7%;");
					break;
				case p10:
					str.append("margin-left:10%;");
					break;
				case p12:
					str.append("margin-left:12%;");
					break;
				case p15:
					str.append("margin-left:15%;");
					break;
				case p18:
					str.append("margin-left:18%;");
					break;
				case p20:
					str.append("margin-left:20%;");
					break;
				case rem0_25:
					str.append("margin-left:0.25em;");
					break;
				case rem0_5:
					str.append("margin-left:0.5em;");
					break;
				case rem1_0:
					str.append("margin-left:1.0em;");
					break;
				case rem1_5:
					str.append("margin-left:1.5em;");
					break;
				case rem2_0:
					str.append("margin-left:2.0em;");
					break;
				case rem3_0:
					str.append("margin-left:3.0em;");
					break;
				case rem4_0:
					str.append("margin-left:4.0em;");
					break;
			}

			if (!isFirstLetter && !isText)
			switch (right) {
				case _0:
					str.append("margin-right:0;");
					break;
				case p1:
					str.append("margin-right:1%;");
					break;
				case p2:
					str.append("margin-right:2%;");
					break;
				case p3:
					str.append("margin-right:3%;");
					break;
				case p5:
					str.append("margin-right:5%;");
					break;
				case p7:
					str.append("margin-right:7%;");
					break;
				case p10:
					str.append("margin-right:10%;");
					break;
				case p12:
					str.append("margin-right:12%;");
					break;
				case p15:
					str.append("margin-right:15%;");
					break;
				case p18:
					str.append("margin-right:18%;");
					break;
				case p20:
					str.append("margin-right:20%;");
					break;
				case rem0_25:
					str.append("margin-right:0.25em;");
					break;
				case rem0_5:
					str.append("margin-right:0.5em;");
					break;
				case rem1_0:
					str.append("margin-right:1.0em;");
					break;
				case rem1_5:
					str.append("margin-right:1.5em;");
					break;
				case rem2_0:
					str.append("margin-right:2.0em;");
					break;
				case rem3_0:
					str.append("margin-right:3.0em;");
					break;
				case rem4_0:
					str.append("margin-right:4.0em;");
					break;
			}

			// Indent is suppressed only for the first-letter style, which makes it the one
			// property the text style can contribute.
			if (!isFirstLetter)
			switch (indent) {
				case _0:
					str.append("text-indent:0;");
					break;
				case rem0_25:
					str.append("text-indent:0.25em;");
					break;
				case rem0_5:
					str.append("text-indent:0.5em;");
					break;
				case rem1_0:
					str.append("text-indent:1.0em;");
					break;
				case rem1_5:
					str.append("text-indent:1.5em;");
					break;
				case rem2_0:
					str.append("text-indent:2.0em;");
					break;
				case rem3_0:
					str.append("text-indent:3.0em;");
					break;
				case rem4_0:
					str.append("text-indent:4.0em;");
					break;
			}

			// Colour has three paths. In pro mode on a color_device, the colour field maps
			// directly and inherit emits nothing. In pro mode on onyx_color or eink_color, the
			// role is partly fixed by id. Every other case writes "reader-color:text;". The
			// color_device test runs first, so a device that matches both tests takes this branch.
			if (mainApp.proMode && !isText && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device)) {
				switch (color) {
					case text:
						str.append("reader-color:text;");
						break;
					case link:
						str.append("reader-color:link;");
						break;
					case title:
						str.append("reader-color:title;");
						break;
					case fletter:
						str.append("reader-color:firstletter;");
						break;
					case user1:
						str.append("reader-color:custom1;");
						break;
					case user2:
						str.append("reader-color:custom2;");
						break;
					case user3:
						str.append("reader-color:custom3;");
						break;
					case user4:
						str.append("reader-color:custom4;");
						break;
				}
			} else if (mainApp.proMode && !isText) {
				if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_color) ||
					mainApp.device.isDevice(TCustomDevice.IS_DEVICE.eink_color)) {
					// The first-letter, title and subtitle styles ignore their colour field on
					// these devices, so the user's colour choice has no effect for them here.
					if (id == STYLE_FLET) {
						str.append("reader-color:firstletter;");
					} else {
						if (id == STYLE_TITLE || id == STYLE_SUBTITLE) {
							str.append("reader-color:title;");
						} else {
							switch (color) {
							case inherit:
								break;
							case link:
								str.append("reader-color:link;");
								break;
							case title:
								str.append("reader-color:title;");
								break;
							case fletter:
								str.append("reader-color:firstletter;");
								break;
							// "default" sits above "case text", so user1 to user4 fall into it and
							// render with the text colour on these devices.
							default:
							case text:
								str.append("reader-color:text;");
								break;
							}
						}
					}
				} else {
					// Pro mode on any other device: every non-text style gets the plain text
					// colour.
					str.append("reader-color:text;");
				}
			} else {
				// Reached when pro mode is off, or for the text style in any mode, so the text
				// style always ends with "reader-color:text;".
				str.append("reader-color:text;");
			}

			return str.toString();
		}
	}

	/**
	 * Per-format switches for Office, HTML, EPUB, FB2 and CHM books. setDefault gives them their
	 * starting values; nothing in this class reads them.
	 */
	public boolean cssOfficeHMargin;
	public boolean cssOfficeVMargin;
	public boolean cssOfficeIndent;
	public boolean cssOfficeJustify;
	public boolean cssOfficeTables;
	public boolean cssOfficeFontSize;

	public boolean cssHTMLHMargin;
	public boolean cssHTMLVMargin;
	public boolean cssHTMLIndent;
	public boolean cssHTMLJustify;
	public boolean cssHTMLTables;
	public boolean cssHTMLFontSize;
	public boolean cssHTMLDisColor;

	public boolean cssEPUBHMargin;
	public boolean cssEPUBVMargin;
	public boolean cssEPUBIndent;
	public boolean cssEPUBJustify;
	public boolean cssEPUBTables;
	public boolean cssEPUBFontSize;
	public boolean cssEPUBDisColor;

	public boolean cssFB2HMargin;
	public boolean cssFB2VMargin;
	public boolean cssFB2Indent;
	public boolean cssFB2Justify;
	public boolean cssFB2Tables;
	public boolean cssFB2FontSize;
	public boolean enableFB2CSS;
	public boolean disableFB2Level1SectionBreak;
	public boolean enableFB2Subtitles;
	public boolean enableFB2AllSeries;

	public boolean cssCHMHMargin;
	public boolean cssCHMVMargin;
	public boolean cssCHMIndent;
	public boolean cssCHMJustify;
	public boolean cssCHMTables;
	public boolean cssCHMFontSize;
	public boolean cssCHMDisColor;

	public boolean enableInverseStyles;
	/**
	 * These four start false at construction, and setDefault never touches them, so a reset keeps
	 * their current values.
	 */
	public boolean overrideItalic = false;
	public boolean overrideBold = false;
	public boolean overrideItalicBold = false;
	public boolean overrideCode = false;

	public boolean useSoftHyphen1;

	public boolean cssHTMLColors;

	/**
	 * Indexed by the STYLE_* constants. Holds MAX_STYLES null slots until setDefault fills it.
	 */
	public TOneStyles[] arrStyles;

	public boolean notesUp;
	public int prepareDialog;

	/**
	 * Loop bound for arrStyles. It must equal the count of STYLE_* indices (0 to 11), or
	 * setDefault and setRealStyleCSS would skip a style or index past the end.
	 */
	public static final int MAX_STYLES = 12;

	/**
	 * Array indices and TOneStyles.id values. getCSSString tests ids against STYLE_FLET,
	 * STYLE_TEXT, STYLE_NOTES, STYLE_TITLE and STYLE_SUBTITLE, so renumbering changes the output.
	 */
	static final public int STYLE_TITLE = 0;
	static final public int STYLE_SUBTITLE = 1;
	static final public int STYLE_ANNOTATION = 2;
	static final public int STYLE_EPIGRAPH = 3;
	static final public int STYLE_AUTHOR = 4;
	static final public int STYLE_SEQUENCE = 5;
	static final public int STYLE_CITE = 6;
	static final public int STYLE_CODE = 7;
	static final public int STYLE_POEM = 8;
	static final public int STYLE_FLET = 9;
	static final public int STYLE_TEXT = 10;
	static final public int STYLE_NOTES = 11;

	/**
	 * Allocation only. Every slot stays null until setDefault runs, and setRealStyleCSS or saving
	 * a style before then would throw NullPointerException.
	 */
	public TBookCSS() {
		arrStyles = new TOneStyles[MAX_STYLES];
	}

	/**
	 * Writes fifteen codes separated by dots, in an order that differs from field declaration:
	 * shadow follows razr here. setOneStylesFromString reads back in exactly this order. Name and
	 * id are not included. Default title example: "3.11.3.0.2.2.2.2.2.4.4.7.7.1.3".
	 */
	public static String getString4SaveOneStyles(TOneStyles inp) {
		String str = "";
		str += inp.font.getValue() + ".";
		str += inp.size.getValue() + ".";

		str += inp.just.getValue() + ".";
		str += inp.justlast.getValue() + ".";

		str += inp.bold.getValue() + ".";
		str += inp.italic.getValue() + ".";
		str += inp.razr.getValue() + ".";
		str += inp.shadow.getValue() + ".";
		str += inp.hyph.getValue() + ".";

		str += inp.top.getValue() + ".";
		str += inp.bottom.getValue() + ".";

		str += inp.left.getValue() + ".";
		str += inp.right.getValue() + ".";

		str += inp.indent.getValue() + ".";

		str += inp.color.getValue();

		return str;
	}

	/**
	 * Applies a string from getString4SaveOneStyles to an existing style. Null or empty input, or
	 * any count other than fifteen parts, leaves the style unchanged. All codes are parsed before
	 * any field is assigned, so a parse error caught below also leaves the style unchanged.
	 */
	public static void setOneStylesFromString(String curStr, TOneStyles active) {
		try {
			if (curStr != null && curStr.length() > 0) {
				// The dot is escaped because split takes a regular expression, where an unescaped
				// "." matches every character. split also drops trailing empty parts, so a
				// trailing dot still yields fifteen.
				String[] rv = curStr.split("\\.");
				if (rv.length == 15) {
					int i = 0;
					// Integer.decode also accepts hex ("0x") and leading-zero octal forms; "010"
					// would decode to 8, not 10. Codes written by getString4SaveOneStyles are
					// plain decimal and have no leading zeros.
					Style_Font tfont = Style_Font.fromInt(Integer.decode(rv[i++]));
					Style_Size tsize = Style_Size.fromInt(Integer.decode(rv[i++]));
					Style_Just tjust = Style_Just.fromInt(Integer.decode(rv[i++]));
					Style_Just tjustlat = Style_Just.fromInt(Integer.decode(rv[i++]));
					Style_OnOff tbold = Style_OnOff.fromInt(Integer.decode(rv[i++]));
					Style_OnOff titalic = Style_OnOff.fromInt(Integer.decode(rv[i++]));
					Style_OnOff trazr = Style_OnOff.fromInt(Integer.decode(rv[i++]));
					Style_OnOff tshadow = Style_OnOff.fromInt(Integer.decode(rv[i++]));
					Style_OnOff thyph = Style_OnOff.fromInt(Integer.decode(rv[i++]));
					Style_MarginV ttop = Style_MarginV.fromInt(Integer.decode(rv[i++]));
					Style_MarginV tbottom = Style_MarginV.fromInt(Integer.decode(rv[i++]));
					Style_MarginH tleft = Style_MarginH.fromInt(Integer.decode(rv[i++]));
					Style_MarginH tright = Style_MarginH.fromInt(Integer.decode(rv[i++]));
					Style_Indent tindent = Style_Indent.fromInt(Integer.decode(rv[i++]));
					Style_Color tcolor = Style_Color.fromInt(Integer.decode(rv[i]));

					// A code no enum knows gives null and leaves that one field as it was, while
					// the other fields still take their new values.
					if (tfont != null) active.font = tfont;
					if (tsize != null) active.size = tsize;
					if (tjust != null) active.just = tjust;
					if (tjustlat != null) active.justlast = tjustlat;
					if (tbold != null) active.bold = tbold;
					if (titalic != null) active.italic = titalic;
					if (trazr != null) active.razr = trazr;
					if (tshadow != null) active.shadow = tshadow;
					if (thyph != null) active.hyph = thyph;
					if (ttop != null) active.top = ttop;
					if (tbottom != null) active.bottom = tbottom;
					if (tleft != null) active.left = tleft;
					if (tright != null) active.right = tright;
					if (tindent != null) active.indent = tindent;
					if (tcolor != null) active.color = tcolor;
				}
			}
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * Restores every switch and builds all twelve styles as fresh objects, replacing any earlier
	 * ones, so references to old TOneStyles instances stop affecting output. The override flags
	 * and anything not listed here keep their current values.
	 */
	public void setDefault() {
		prepareDialog = 1;
		cssOfficeHMargin = false;
		cssOfficeVMargin = false;
		cssOfficeIndent = false;
		cssOfficeJustify = false;
		cssOfficeTables = false;
		cssOfficeFontSize = false;

		cssHTMLColors = false;

		cssHTMLHMargin = false;
		cssHTMLVMargin = false;
		cssHTMLIndent = false;
		cssHTMLJustify = false;
		cssHTMLTables = false;
		cssHTMLFontSize = false;
		cssHTMLDisColor = true;

		enableFB2Subtitles = false;
		enableFB2AllSeries = false;
		disableFB2Level1SectionBreak = false;
		enableFB2CSS = false;
		cssFB2HMargin = false;
		cssFB2VMargin = false;
		cssFB2Indent = false;
		cssFB2Justify = false;
		cssFB2Tables = true;
		cssFB2FontSize = false;

		cssEPUBHMargin = false;
		cssEPUBVMargin = false;
		cssEPUBIndent = false;
		cssEPUBJustify = false;
		cssEPUBTables = true;
		cssEPUBFontSize = false;
		cssEPUBDisColor = true;

		cssCHMHMargin = false;
		cssCHMVMargin = false;
		cssCHMIndent = false;
		cssCHMJustify = false;
		cssCHMTables = false;
		cssCHMFontSize = false;
		cssCHMDisColor = true;

		enableInverseStyles = true;

		useSoftHyphen1 = true;

		notesUp = true;

		// Objects must exist before the per-style assignments that follow, since each slot is null
		// straight after construction.
		for (int i = 0; i < MAX_STYLES; i++) {
			arrStyles[i] = new TOneStyles();
		}

		arrStyles[STYLE_TITLE].name = "@@title";
		arrStyles[STYLE_TITLE].id = 0;
		arrStyles[STYLE_TITLE].font = Style_Font.title;
		arrStyles[STYLE_TITLE].size = Style_Size.rem1_44;
		arrStyles[STYLE_TITLE].just = Style_Just.center;
		arrStyles[STYLE_TITLE].justlast = Style_Just.inherit;
		arrStyles[STYLE_TITLE].bold = Style_OnOff.off;
		arrStyles[STYLE_TITLE].italic = Style_OnOff.off;
		arrStyles[STYLE_TITLE].razr = Style_OnOff.off;
		arrStyles[STYLE_TITLE].shadow = Style_OnOff.off;
		arrStyles[STYLE_TITLE].hyph = Style_OnOff.off;
		arrStyles[STYLE_TITLE].top = Style_MarginV.p3;
		arrStyles[STYLE_TITLE].left = Style_MarginH.p10;
		arrStyles[STYLE_TITLE].right = Style_MarginH.p10;
		arrStyles[STYLE_TITLE].bottom = Style_MarginV.p3;
		arrStyles[STYLE_TITLE].indent = Style_Indent._0;
		arrStyles[STYLE_TITLE].color = Style_Color.title;

		arrStyles[STYLE_SUBTITLE].name = "@@subtitle";
		arrStyles[STYLE_SUBTITLE].id = 1;
		arrStyles[STYLE_SUBTITLE].font = Style_Font.title;
		arrStyles[STYLE_SUBTITLE].size = Style_Size.rem1_23;
		arrStyles[STYLE_SUBTITLE].just = Style_Just.center;
		arrStyles[STYLE_SUBTITLE].justlast = Style_Just.inherit;
		arrStyles[STYLE_SUBTITLE].bold = Style_OnOff.off;
		arrStyles[STYLE_SUBTITLE].italic = Style_OnOff.off;
		arrStyles[STYLE_SUBTITLE].razr = Style_OnOff.off;
		arrStyles[STYLE_SUBTITLE].shadow = Style_OnOff.off;
		arrStyles[STYLE_SUBTITLE].hyph = Style_OnOff.off;
		arrStyles[STYLE_SUBTITLE].top = Style_MarginV.p1;
		arrStyles[STYLE_SUBTITLE].left = Style_MarginH.p5;
		arrStyles[STYLE_SUBTITLE].right = Style_MarginH.p5;
		arrStyles[STYLE_SUBTITLE].bottom = Style_MarginV.p1;
		arrStyles[STYLE_SUBTITLE].indent = Style_Indent._0;
		arrStyles[STYLE_SUBTITLE].color = Style_Color.title;

		arrStyles[STYLE_ANNOTATION].name = "@@annotation";
		arrStyles[STYLE_ANNOTATION].id = 2;
		arrStyles[STYLE_ANNOTATION].font = Style_Font.text;
		arrStyles[STYLE_ANNOTATION].size = Style_Size.rem0_83;
		arrStyles[STYLE_ANNOTATION].just = Style_Just.right;
		arrStyles[STYLE_ANNOTATION].justlast = Style_Just.inherit;
		arrStyles[STYLE_ANNOTATION].bold = Style_OnOff.off;
		arrStyles[STYLE_ANNOTATION].italic = Style_OnOff.on;
		arrStyles[STYLE_ANNOTATION].razr = Style_OnOff.off;
        arrStyles[STYLE_ANNOTATION].shadow = Style_OnOff.off;
		arrStyles[STYLE_ANNOTATION].hyph = Style_OnOff.on;
		arrStyles[STYLE_ANNOTATION].top = Style_MarginV._0;
		arrStyles[STYLE_ANNOTATION].left = Style_MarginH.rem4_0;
		arrStyles[STYLE_ANNOTATION].right = Style_MarginH._0;
		arrStyles[STYLE_ANNOTATION].bottom = Style_MarginV.rem1_0;
		arrStyles[STYLE_ANNOTATION].indent = Style_Indent._0;
		arrStyles[STYLE_ANNOTATION].color = Style_Color.text;

		arrStyles[STYLE_EPIGRAPH].name = "@@epigraph";
		arrStyles[STYLE_EPIGRAPH].id = 3;
		arrStyles[STYLE_EPIGRAPH].font = Style_Font.text;
		arrStyles[STYLE_EPIGRAPH].size = Style_Size.rem0_83;
		arrStyles[STYLE_EPIGRAPH].just = Style_Just.right;
		arrStyles[STYLE_EPIGRAPH].justlast = Style_Just.inherit;
		arrStyles[STYLE_EPIGRAPH].bold = Style_OnOff.off;
		arrStyles[STYLE_EPIGRAPH].italic = Style_OnOff.off;
		arrStyles[STYLE_EPIGRAPH].razr = Style_OnOff.off;
        arrStyles[STYLE_EPIGRAPH].shadow = Style_OnOff.off;
		arrStyles[STYLE_EPIGRAPH].hyph = Style_OnOff.on;
		arrStyles[STYLE_EPIGRAPH].top = Style_MarginV._0;
		arrStyles[STYLE_EPIGRAPH].left = Style_MarginH.rem4_0;
		arrStyles[STYLE_EPIGRAPH].right = Style_MarginH.rem1_0;
		arrStyles[STYLE_EPIGRAPH].bottom = Style_MarginV.rem1_0;
		arrStyles[STYLE_EPIGRAPH].indent = Style_Indent._0;
		arrStyles[STYLE_EPIGRAPH].color = Style_Color.text;

		arrStyles[STYLE_AUTHOR].name = "@@author";
		arrStyles[STYLE_AUTHOR].id = 4;
		arrStyles[STYLE_AUTHOR].font = Style_Font.text;
		arrStyles[STYLE_AUTHOR].size = Style_Size.rem0_83;
		arrStyles[STYLE_AUTHOR].just = Style_Just.right;
		arrStyles[STYLE_AUTHOR].justlast = Style_Just.inherit;
		arrStyles[STYLE_AUTHOR].bold = Style_OnOff.off;
		arrStyles[STYLE_AUTHOR].italic = Style_OnOff.off;
		arrStyles[STYLE_AUTHOR].razr = Style_OnOff.on;
        arrStyles[STYLE_AUTHOR].shadow = Style_OnOff.off;
		arrStyles[STYLE_AUTHOR].hyph = Style_OnOff.on;
		arrStyles[STYLE_AUTHOR].top = Style_MarginV.rem0_5;
		arrStyles[STYLE_AUTHOR].left = Style_MarginH._0;
		arrStyles[STYLE_AUTHOR].right = Style_MarginH.rem1_0;
		arrStyles[STYLE_AUTHOR].bottom = Style_MarginV.rem2_0;
		arrStyles[STYLE_AUTHOR].indent = Style_Indent._0;
		arrStyles[STYLE_AUTHOR].color = Style_Color.text;

		arrStyles[STYLE_SEQUENCE].name = "@@sequence";
		arrStyles[STYLE_SEQUENCE].id = 5;
		arrStyles[STYLE_SEQUENCE].font = Style_Font.text;
		arrStyles[STYLE_SEQUENCE].size = Style_Size.rem0_83;
		arrStyles[STYLE_SEQUENCE].just = Style_Just.right;
		arrStyles[STYLE_SEQUENCE].justlast = Style_Just.inherit;
		arrStyles[STYLE_SEQUENCE].bold = Style_OnOff.off;
		arrStyles[STYLE_SEQUENCE].italic = Style_OnOff.off;
		arrStyles[STYLE_SEQUENCE].razr = Style_OnOff.on;
        arrStyles[STYLE_SEQUENCE].shadow = Style_OnOff.off;
		arrStyles[STYLE_SEQUENCE].hyph = Style_OnOff.on;
		arrStyles[STYLE_SEQUENCE].top = Style_MarginV._0;
		arrStyles[STYLE_SEQUENCE].left = Style_MarginH._0;
		arrStyles[STYLE_SEQUENCE].right = Style_MarginH._0;
		arrStyles[STYLE_SEQUENCE].bottom = Style_MarginV.rem1_0;
		arrStyles[STYLE_SEQUENCE].indent = Style_Indent._0;
		arrStyles[STYLE_SEQUENCE].color = Style_Color.text;

		arrStyles[STYLE_CITE].name = "@@cite";
		arrStyles[STYLE_CITE].id = 6;
		arrStyles[STYLE_CITE].font = Style_Font.text;
		arrStyles[STYLE_CITE].size = Style_Size.rem0_9;
		arrStyles[STYLE_CITE].just = Style_Just.inherit;
		arrStyles[STYLE_CITE].justlast = Style_Just.inherit;
		arrStyles[STYLE_CITE].bold = Style_OnOff.off;
		arrStyles[STYLE_CITE].italic = Style_OnOff.on;
		arrStyles[STYLE_CITE].razr = Style_OnOff.off;
        arrStyles[STYLE_CITE].shadow = Style_OnOff.off;
		arrStyles[STYLE_CITE].hyph = Style_OnOff.on;
		arrStyles[STYLE_CITE].top = Style_MarginV.rem1_0;
		arrStyles[STYLE_CITE].left = Style_MarginH.rem1_0;
		arrStyles[STYLE_CITE].right = Style_MarginH.rem1_0;
		arrStyles[STYLE_CITE].bottom = Style_MarginV.rem1_0;
		arrStyles[STYLE_CITE].indent = Style_Indent.rem1_0;
		arrStyles[STYLE_CITE].color = Style_Color.text;

		arrStyles[STYLE_CODE].name = "@@code";
		arrStyles[STYLE_CODE].id = 7;
		arrStyles[STYLE_CODE].font = Style_Font.code;
		arrStyles[STYLE_CODE].size = Style_Size.rem0_83;
		arrStyles[STYLE_CODE].just = Style_Just.left;
		arrStyles[STYLE_CODE].justlast = Style_Just.left;
		arrStyles[STYLE_CODE].bold = Style_OnOff.off;
		arrStyles[STYLE_CODE].italic = Style_OnOff.off;
		arrStyles[STYLE_CODE].razr = Style_OnOff.off;
        arrStyles[STYLE_CODE].shadow = Style_OnOff.off;
		arrStyles[STYLE_CODE].hyph = Style_OnOff.off;
		arrStyles[STYLE_CODE].top = Style_MarginV._0;
		arrStyles[STYLE_CODE].left = Style_MarginH._0;
		arrStyles[STYLE_CODE].right = Style_MarginH._0;
		arrStyles[STYLE_CODE].bottom = Style_MarginV._0;
		arrStyles[STYLE_CODE].indent = Style_Indent._0;
		arrStyles[STYLE_CODE].color = Style_Color.text;

		arrStyles[STYLE_POEM].name = "@@poem";
		arrStyles[STYLE_POEM].id = 8;
		arrStyles[STYLE_POEM].font = Style_Font.text;
		arrStyles[STYLE_POEM].size = Style_Size.rem1_0;
		arrStyles[STYLE_POEM].just = Style_Just.left;
		arrStyles[STYLE_POEM].justlast = Style_Just.right;
		arrStyles[STYLE_POEM].bold = Style_OnOff.off;
		arrStyles[STYLE_POEM].italic = Style_OnOff.off;
		arrStyles[STYLE_POEM].razr = Style_OnOff.off;
        arrStyles[STYLE_POEM].shadow = Style_OnOff.off;
		arrStyles[STYLE_POEM].hyph = Style_OnOff.off;
		arrStyles[STYLE_POEM].top = Style_MarginV._0;
		arrStyles[STYLE_POEM].left = Style_MarginH.rem1_0;
		arrStyles[STYLE_POEM].right = Style_MarginH._0;
		arrStyles[STYLE_POEM].bottom = Style_MarginV._0;
		arrStyles[STYLE_POEM].indent = Style_Indent._0;
		arrStyles[STYLE_POEM].color = Style_Color.text;

		// Layout properties are set to inherit, which getCSSString would skip for this id anyway.
		// They still have to be non-null for getString4SaveOneStyles.
		arrStyles[STYLE_FLET].name = "@@firstletter";
		arrStyles[STYLE_FLET].id = 9;
		arrStyles[STYLE_FLET].size = Style_Size.rem2_0;
		arrStyles[STYLE_FLET].bold = Style_OnOff.off;
		arrStyles[STYLE_FLET].italic = Style_OnOff.off;
		arrStyles[STYLE_FLET].shadow = Style_OnOff.on;
		arrStyles[STYLE_FLET].color = Style_Color.fletter;
		arrStyles[STYLE_FLET].font = Style_Font.fletter;

		arrStyles[STYLE_FLET].just = Style_Just.inherit;
		arrStyles[STYLE_FLET].justlast = Style_Just.inherit;
		arrStyles[STYLE_FLET].razr = Style_OnOff.inherit;
		arrStyles[STYLE_FLET].hyph = Style_OnOff.inherit;

		arrStyles[STYLE_FLET].top = Style_MarginV.inherit;
		arrStyles[STYLE_FLET].left = Style_MarginH.inherit;
		arrStyles[STYLE_FLET].right = Style_MarginH.inherit;
		arrStyles[STYLE_FLET].bottom = Style_MarginV.inherit;
		arrStyles[STYLE_FLET].indent = Style_Indent.inherit;

		// Only indent carries a real value. getCSSString ignores the other properties for this id,
		// but they are filled so saving and the editing lists never meet null.
		arrStyles[STYLE_TEXT].name = "@@text";
		arrStyles[STYLE_TEXT].id = 10;
		arrStyles[STYLE_TEXT].indent = Style_Indent.rem1_0;

		arrStyles[STYLE_TEXT].font = Style_Font.inherit;
		arrStyles[STYLE_TEXT].size = Style_Size.inherit;
		arrStyles[STYLE_TEXT].bold = Style_OnOff.inherit;
		arrStyles[STYLE_TEXT].italic = Style_OnOff.inherit;
		arrStyles[STYLE_TEXT].shadow = Style_OnOff.inherit;
		arrStyles[STYLE_TEXT].color = Style_Color.inherit;

		arrStyles[STYLE_TEXT].just = Style_Just.inherit;
		arrStyles[STYLE_TEXT].justlast = Style_Just.inherit;
		arrStyles[STYLE_TEXT].razr = Style_OnOff.inherit;
		arrStyles[STYLE_TEXT].hyph = Style_OnOff.inherit;
		arrStyles[STYLE_TEXT].top = Style_MarginV.inherit;
		arrStyles[STYLE_TEXT].left = Style_MarginH.inherit;
		arrStyles[STYLE_TEXT].right = Style_MarginH.inherit;
		arrStyles[STYLE_TEXT].bottom = Style_MarginV.inherit;

		// Horizontal margins and indent are explicit, because getCSSString keeps those for notes.
		// Vertical margins and the typeface switches stay inherit.
		arrStyles[STYLE_NOTES].name = "@@notes";
		arrStyles[STYLE_NOTES].id = 11;
		arrStyles[STYLE_NOTES].indent = Style_Indent.rem0_5;
		arrStyles[STYLE_NOTES].left = Style_MarginH._0;
		arrStyles[STYLE_NOTES].right = Style_MarginH._0;

		arrStyles[STYLE_NOTES].font = Style_Font.text;
		arrStyles[STYLE_NOTES].color = Style_Color.text;
		arrStyles[STYLE_NOTES].size = Style_Size.inherit;
		arrStyles[STYLE_NOTES].bold = Style_OnOff.inherit;
		arrStyles[STYLE_NOTES].italic = Style_OnOff.inherit;
		arrStyles[STYLE_NOTES].shadow = Style_OnOff.inherit;

		arrStyles[STYLE_NOTES].just = Style_Just.inherit;
		arrStyles[STYLE_NOTES].justlast = Style_Just.inherit;
		arrStyles[STYLE_NOTES].razr = Style_OnOff.inherit;
		arrStyles[STYLE_NOTES].hyph = Style_OnOff.inherit;
		arrStyles[STYLE_NOTES].top = Style_MarginV.inherit;
		arrStyles[STYLE_NOTES].bottom = Style_MarginV.inherit;
	}

	public String setRealStyleCSS(String input) {
		String sss = input;
		for (int i = 0; i < MAX_STYLES; i++) {
			// String.replace already swaps every occurrence, so this loop normally runs once per
			// style. It would loop forever if getCSSString ever produced text containing the
			// token; the current output has no "@@".
			while (sss.contains(arrStyles[i].name)) {
				sss = sss.replace(arrStyles[i].name, arrStyles[i].getCSSString());
			}
		}
		return sss;
	}
}
