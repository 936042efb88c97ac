package com.obrovex.engbook.util;

/** The sync code's name for InternalFunc.str2long. */
public class f0 {
	public static long h(StringBuilder s, int radix) {
		return InternalFunc.str2long(s, radix);
	}
}
