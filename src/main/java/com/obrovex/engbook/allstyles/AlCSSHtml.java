package com.obrovex.engbook.allstyles;

/**
 * The CSS of the markup formats, with the reader's sheets: each format's default sheet (with the
 * @@ placeholders that TBookCSS.setRealStyleCSS fills from the reader's style settings) and the
 * real sheets the engine sets (setRealCSS).
 */
public class AlCSSHtml extends AlCSSStyles {

	/** indexes of setRealCSS / getDefaultCSS */
	public static final int CSS_FB2 = 0, CSS_FB3 = 1, CSS_HTML = 2, CSS_EPUB = 3, CSS_MOBI = 4, CSS_ALL = 5;

	private static final String BASE =
		"b, strong {font-weight: bold;} i, em, dfn, var {font-style: italic;} u, ins {text-decoration: underline;} " +
		"s, strike, del, strikethrough {text-decoration: line-through;} sup {vertical-align: super;} sub {vertical-align: sub;} " +
		"code, tt, kbd, samp, pre {font-family: monospace;} big {font-size: larger;} small {font-size: smaller;} " +
		"center {text-align: center;} th {font-weight: bold; text-align: center;} " +
		"emphasis {font-style: italic;} ";

	private static final String[] DEFAULTS = {
		// fb2
		"p {@@text} title {@@title} subtitle {@@subtitle} annotation {@@annotation} epigraph {@@epigraph} " +
		"text-author {@@author} cite {@@cite} code {@@code} poem {@@poem} v {text-indent: 0;} " +
		"sequence {@@sequence} .notes {@@notes} " + BASE,
		// fb3
		"p {@@text} title {@@title} subtitle {@@subtitle} annotation {@@annotation} epigraph {@@epigraph} " +
		"blockquote {@@cite} pre {@@code} poem {@@poem} .notes {@@notes} " + BASE,
		// html
		"p {@@text} title, h1, h2 {@@title} subtitle, h3, h4, h5, h6 {@@subtitle} blockquote {@@cite} pre {@@code} " + BASE,
		// epub
		"p {@@text} h1, h2 {@@title} h3, h4, h5, h6 {@@subtitle} blockquote {@@cite} pre {@@code} " + BASE,
		// mobi
		"p {@@text} h1, h2 {@@title} h3, h4, h5, h6 {@@subtitle} blockquote {@@cite} pre {@@code} " + BASE,
		// all: the rules every format shares (the ini editor keeps no file empty)
		BASE
	};

	/** What the placeholders give while the engine has set no real sheet. */
	private static final String[][] PLACEHOLDERS = {
		{"@@text", ""},
		{"@@title", "font-family: title; font-size: 1.3rem; text-align: center; font-weight: bold; text-indent: 0; margin-top: 1em; margin-bottom: 1em;"},
		{"@@subtitle", "text-align: center; font-weight: bold; text-indent: 0; margin-top: 0.5em; margin-bottom: 0.5em;"},
		{"@@annotation", "font-style: italic;"},
		{"@@epigraph", "font-style: italic; margin-left: 30%; text-indent: 0;"},
		{"@@author", "text-align: right; font-weight: bold; font-style: italic; text-indent: 0;"},
		{"@@sequence", "font-style: italic;"},
		{"@@cite", "margin-left: 2em; margin-right: 2em; font-style: italic;"},
		{"@@code", "font-family: monospace; text-align: left; text-indent: 0;"},
		{"@@poem", "margin-left: 2em; text-align: left; text-indent: 0;"},
		{"@@firstletter", ""},
		{"@@notes", "font-size: 0.9rem;"},
	};

	private static final String[] realCSS = new String[6];

	/** The reader's sheets after its style settings were filled in (null = the defaults). */
	public static synchronized void setRealCSS(String fb2, String fb3, String html, String epub, String mobi, String all) {
		realCSS[CSS_FB2] = fb2;
		realCSS[CSS_FB3] = fb3;
		realCSS[CSS_HTML] = html;
		realCSS[CSS_EPUB] = epub;
		realCSS[CSS_MOBI] = mobi;
		realCSS[CSS_ALL] = all;
	}

	/** A format's default sheet, with its placeholders. */
	public static String getDefaultCSS(int index) {
		return DEFAULTS[index];
	}

	static synchronized String getReaderCSS(CSSHTML_SET set) {
		int idx;
		switch (set) {
			case fb2: idx = CSS_FB2; break;
			case fb3: case docx: idx = CSS_FB3; break;
			case epub: idx = CSS_EPUB; break;
			case mobi: idx = CSS_MOBI; break;
			default: idx = CSS_HTML;
		}
		String s = realCSS[idx] != null ? realCSS[idx] : DEFAULTS[idx];
		s = (realCSS[CSS_ALL] != null ? realCSS[CSS_ALL] : DEFAULTS[CSS_ALL]) + " " + s;
		if (s.contains("@@"))
			for (String[] p : PLACEHOLDERS)
				s = s.replace(p[0], p[1]);
		return s;
	}
}
