package com.obrovex.engbook.util;

/** The file browser's name for InternalFunc.isDarkColor. */
public class i0 {
	public static boolean a(int color) {
		return InternalFunc.isDarkColor(color);
	}
}
