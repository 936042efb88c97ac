package com.obrovex.engbook.util;

public class InternalFunc {

	/** Luminance weight of a colour, 0 (black) .. 255 (white). */
	public static int wightColor(int color) {
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = color & 0xff;
		return (r * 299 + g * 587 + b * 114) / 1000;
	}

	public static boolean isDarkColor(int color) {
		return wightColor(color) < 128;
	}

	/** The whole of s as a non-negative number in the given radix, -1 when it is not one. */
	public static long str2long(StringBuilder s, int radix) {
		if (s == null || s.length() == 0)
			return -1;
		long res = 0;
		for (int i = 0; i < s.length(); i++) {
			int d = Character.digit(s.charAt(i), radix);
			if (d < 0)
				return -1;
			res = res * radix + d;
			if (res < 0)
				return -1;
		}
		return res;
	}
}
