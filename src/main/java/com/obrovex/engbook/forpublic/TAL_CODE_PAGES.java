package com.obrovex.engbook.forpublic;

/** Code pages offered for a book: names and Windows code page numbers, in the same order (-1 = auto). */
public class TAL_CODE_PAGES {

	private static final String[] PAGES_STR = {
		"Auto",
		"UTF-8",
		"UTF-16LE",
		"UTF-16BE",
		"Windows-1250 (Central European)",
		"Windows-1251 (Cyrillic)",
		"Windows-1252 (Western)",
		"Windows-1253 (Greek)",
		"Windows-1254 (Turkish)",
		"Windows-1255 (Hebrew)",
		"Windows-1256 (Arabic)",
		"Windows-1257 (Baltic)",
		"Windows-1258 (Vietnamese)",
		"DOS-866 (Cyrillic)",
		"KOI8-R",
		"KOI8-U",
		"ISO-8859-1",
		"ISO-8859-2",
		"ISO-8859-5",
		"Shift_JIS (932)",
		"GBK (936)",
		"EUC-KR (949)",
		"Big5 (950)",
	};

	private static final int[] PAGES_INT = {
		-1,
		65001,
		1200,
		1201,
		1250,
		1251,
		1252,
		1253,
		1254,
		1255,
		1256,
		1257,
		1258,
		866,
		20866,
		21866,
		28591,
		28592,
		28595,
		932,
		936,
		949,
		950,
	};

	public static String[] getAllPagesStr() {
		return PAGES_STR.clone();
	}

	public static int[] getAllPagesInt() {
		return PAGES_INT.clone();
	}

	/** The Java charset name of a code page number, null for -1 or an unknown one. */
	public static String getCharsetName(int cp) {
		switch (cp) {
		case 65001: return "UTF-8";
		case 1200: return "UTF-16LE";
		case 1201: return "UTF-16BE";
		case 866: return "IBM866";
		case 20866: return "KOI8-R";
		case 21866: return "KOI8-U";
		case 932: return "Shift_JIS";
		case 936: return "GBK";
		case 949: return "EUC-KR";
		case 950: return "Big5";
		}
		if (cp >= 1250 && cp <= 1258)
			return "windows-" + cp;
		if (cp >= 28591 && cp <= 28599)
			return "ISO-8859-" + (cp - 28590);
		return null;
	}
}
