package com.obrovex.engbook.unicode;

import java.util.Locale;

public class AlUnicode {

	public static String toUpper(String s) {
		return s == null ? null : s.toUpperCase(Locale.ROOT);
	}

	public static String toLower(String s) {
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}

	public static boolean isLetter(char c) {
		return Character.isLetter(c);
	}

	public static boolean isDigit(char c) {
		return Character.isDigit(c);
	}

	public static boolean isLetterOrDigit(char c) {
		return Character.isLetterOrDigit(c);
	}

	public static boolean isLatinLetterOrDigit(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
	}

	public static boolean isRussianLetter(char c) {
		return (c >= 0x410 && c <= 0x44f) || c == 0x401 || c == 0x451;
	}

	/** Blanks and line ends, the no-break space included. */
	public static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == 0xa0 || Character.isSpaceChar(c);
	}

	public static boolean isSpaceSeparator(char c) {
		return Character.getType(c) == Character.SPACE_SEPARATOR;
	}

	public static boolean isPunctuation(char c) {
		switch (Character.getType(c)) {
		case Character.CONNECTOR_PUNCTUATION:
		case Character.DASH_PUNCTUATION:
		case Character.START_PUNCTUATION:
		case Character.END_PUNCTUATION:
		case Character.INITIAL_QUOTE_PUNCTUATION:
		case Character.FINAL_QUOTE_PUNCTUATION:
		case Character.OTHER_PUNCTUATION:
			return true;
		}
		return false;
	}

	/** Chinese, Japanese and Korean characters: each one may stand on a line by itself. */
	public static boolean isChineze(char c) {
		return (c >= 0x2e80 && c <= 0x9fff) || (c >= 0xac00 && c <= 0xd7af) || (c >= 0xf900 && c <= 0xfaff)
				|| (c >= 0xfe30 && c <= 0xfe4f) || (c >= 0xff00 && c <= 0xffef);
	}

	/** CJK characters that must not begin a line (closing marks, small kana, prolonged sound mark). */
	public static boolean isChinezeSpecial(char c) {
		return "\u3001\u3002\uff0c\uff0e\uff1a\uff1b\uff1f\uff01\uff09\uff3d\uff5d\u300d\u300f\u3011\u3009\u300b\u3015\u3017\u3019\u301f\u30fc\u309d\u309e\u30fd\u30fe\u3005\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fb\uff65\u2026\u2025".indexOf(c) != -1;
	}

	/** CJK punctuation (the ideographic space, brackets, commas, full stops ...). */
	public static boolean isChinezeSpecial2(char c) {
		return (c >= 0x3000 && c <= 0x303f) || (c >= 0xff01 && c <= 0xff0f) || (c >= 0xff1a && c <= 0xff20)
				|| (c >= 0xff3b && c <= 0xff40) || (c >= 0xff5b && c <= 0xff65) || (c >= 0xfe30 && c <= 0xfe4f);
	}

	/** The characters with a meaning of their own in RTF. */
	public static boolean isRTFManage(char c) {
		return c == '\\' || c == '{' || c == '}';
	}

	/** The first letter or digit of an upper-case name, '*' when there is none. */
	public static char getFirstLetterForLibrary(String s) {
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (Character.isLetterOrDigit(c))
					return c == 0x401 ? (char) 0x415 : c;
			}
		}
		return '*';
	}

	/** The sort weight of a first letter: code order, with Ё right after Е and '*' first. */
	public static int getFirstLetterForSortLibrary(char c) {
		if (c == '*')
			return 0;
		if (c == 0x401)
			return 0x415 * 2 + 1;
		return c * 2;
	}

	/** A sort key where runs of digits compare by value ("a2" before "a10") and ё sorts as е. */
	public static String getStringForAlphabeticSort1(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				int j = i;
				while (j < s.length() && s.charAt(j) >= '0' && s.charAt(j) <= '9')
					j++;
				for (int k = j - i; k < 10; k++)
					sb.append('0');
				sb.append(s, i, j);
				i = j;
				continue;
			}
			if (c == 0x451)
				c = 0x435;
			else if (c == 0x401)
				c = 0x415;
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
