/*
 * Reads a CSS length into a number and a unit code, and converts it to ems and to a byte in tenths
 * of an em, the form that AlCSSStyles writes into a style level.
 */
package com.obrovex.engbook.allstyles;

import java.util.Locale;

/** A CSS length: a number and its unit. */
public class AlOneCSSNumberValue {
	public static final int CSS_NONE = 0, CSS_EM = 1, CSS_PERCENT = 2, CSS_PX = 3, CSS_PT = 4, CSS_EX = 5,
		CSS_CM = 6, CSS_MM = 7, CSS_IN = 8, CSS_AUTO = 9;

	public float dval;
	public int tval;
	public boolean isSet;

	public void clear() {
		dval = 0;
		tval = CSS_NONE;
		isSet = false;
	}

	public void copyFrom(AlOneCSSNumberValue v) {
		dval = v.dval;
		tval = v.tval;
		isSet = v.isSet;
	}

	/** Reads "1.5em", "10%", "12px", "0", "auto"; false if it is no length. */
	public boolean parse(String s) {
		s = s.trim().toLowerCase(Locale.US);
		if (s.equals("auto")) {
			dval = 0;
			tval = CSS_AUTO;
			isSet = true;
			return true;
		}
		int i = 0;
		// The number is the longest leading run of sign, dot and digit chars, and the trimmed rest
		// is the unit. A bare number such as "0" counts as px.
		while (i < s.length() && ("+-.0123456789".indexOf(s.charAt(i)) != -1))
			i++;
		// With no number, or one that Float.parseFloat rejects such as "1-2", the method returns
		// false and leaves isSet as it was.
		if (i == 0)
			return false;
		try {
			dval = Float.parseFloat(s.substring(0, i));
		} catch (NumberFormatException e) {
			return false;
		}
		String u = s.substring(i).trim();
		if (u.equals("em") || u.equals("rem"))
			tval = CSS_EM;
		else if (u.equals("%"))
			tval = CSS_PERCENT;
		else if (u.equals("px") || u.length() == 0)
			tval = CSS_PX;
		else if (u.equals("pt"))
			tval = CSS_PT;
		else if (u.equals("ex") || u.equals("ch"))
			tval = CSS_EX;
		else if (u.equals("cm"))
			tval = CSS_CM;
		else if (u.equals("mm"))
			tval = CSS_MM;
		else if (u.equals("in") || u.equals("pc"))
			tval = u.equals("in") ? CSS_IN : CSS_PT;
		else
			return false;
		// pc is stored as points times 12, so 2pc becomes 24pt.
		if (u.equals("pc"))
			dval *= 12;
		isSet = true;
		return true;
	}

	/** The length in ems (a percent of a line taken as 30 ems). */
	public float toEm() {
		switch (tval) {
			case CSS_EM: return dval;
			case CSS_PERCENT: return dval * 0.3f;
			case CSS_PX: return dval / 16f;
			case CSS_PT: return dval / 12f;
			case CSS_EX: return dval / 2f;
			case CSS_CM: return dval * 2.36f;
			case CSS_MM: return dval * 0.236f;
			case CSS_IN: return dval * 6f;
			default: return 0;
		}
	}

	/** The length in tenths of an em, 0..255. */
	public int toInternal() {
		// The result is rounded and kept in 0..255: 1.5em gives 15, 10% gives 3 ems and so 30,
		// 32px gives 20, and anything above 25.5 em gives 255.
		int v = Math.round(toEm() * 10f);
		return v < 0 ? 0 : Math.min(v, 255);
	}
}
