/*
 * Reads an OpenDocument text: metadata from meta.xml with simple patterns, and the body from
 * content.xml. initState opens the file as a ZIP when needed, parses content.xml and then appends
 * the collected notes. The parser starts in STATE_SKIP, and only paragraphs and headings inside
 * the body switch it on, so text between them is ignored. Each style element gathers its text and
 * paragraph properties into stylePairs and becomes a class rule when it closes, which paragraphs
 * and spans then use through their style name. styleName, heading, inBody, tableDepth and noteId
 * carry state from tag to tag.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.allstyles.AlOneCSSPair;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesZIP;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OpenDocument text (ODT): the metadata of meta.xml and the text of content.xml, whose automatic
 * styles become class rules (AlCSSHtml.applyODTSelector) for the paragraphs and spans that name
 * them; headings with their outline level, lists, tables, links, bookmarks, images and notes
 * (gathered after the text).
 */
public class AlFormatODT extends AlFormat {

	/**
	 * Codes compared with tag.tag and passed to getATTRValue. T_H1 has the same value as
	 * AlFormatHTML.T_H1, so a heading is pushed as one of the six h codes.
	 */
	static final int T_STYLE = 109780401;
	static final int T_TEXT_PROPERTIES = 316122579;
	static final int T_PARAGRAPH_PROPERTIES = 647929586;
	static final int T_BODY = 3029410;
	static final int T_P = 112;
	static final int T_H = 104;
	static final int T_SPAN = 3536714;
	static final int T_A = 97;
	static final int T_IMAGE = 100313435;
	static final int T_LINE_BREAK = -1291299354;
	static final int T_TAB = 114581;
	static final int T_S = 115;
	static final int T_LIST_ITEM = -1270571294;
	static final int T_NOTE = 3387378;
	static final int T_NOTE_CITATION = 1693953634;
	static final int T_NOTE_BODY = 1734267549;
	static final int T_TABLE = 110115790;
	static final int T_TABLE_ROW = -1989684389;
	static final int T_TABLE_CELL = -1551130623;
	static final int T_BOOKMARK = 2005378358;
	static final int T_BOOKMARK_START = 1448951051;
	static final int T_H1 = 3273;
	static final int A_NAME = 3373707;
	static final int A_STYLE_NAME = 93742375;
	static final int A_OUTLINE_LEVEL = 439418425;
	static final int A_HREF = 3211051;
	static final int A_C = 99;
	static final int A_ID = 3355;

	/**
	 * Each pair is an attribute read from a property tag and the CSS property it is stored as;
	 * here the two names are the same.
	 */
	private static final String[][] PROPS = {
		{"font-weight", "font-weight"}, {"font-style", "font-style"}, {"font-size", "font-size"},
		{"text-align", "text-align"}, {"margin-left", "margin-left"}, {"margin-right", "margin-right"},
		{"margin-top", "margin-top"}, {"margin-bottom", "margin-bottom"}, {"text-indent", "text-indent"}};

	/**
	 * The name of the style being read, null outside one; property tags are ignored while it is
	 * null.
	 */
	private String styleName = null;
	private final AlOneCSSPair stylePairs = new AlOneCSSPair();
	/**
	 * The outline level of the open heading, at least 1, and 0 when no heading is open.
	 */
	private int heading = 0;
	/**
	 * The number of open body tags; paragraphs, headings and images count only while it is above
	 * zero.
	 */
	private int inBody = 0;
	private int tableDepth = 0;
	/**
	 * The id of the note being read, set between the note's opening and closing tags; while it is
	 * set, paragraphs only feed the note's text.
	 */
	private String noteId = null;
	/**
	 * Pairs of a note id and its text, in document order, written after the text by addNotes.
	 */
	private final ArrayList<String[]> notes = new ArrayList<>();

	public AlFormatODT() {
		cssStyles = new AlCSSHtml();
	}

	public static boolean isODT(AlFiles a, String ext) {
		return ext != null && ext.equalsIgnoreCase(".odt");
	}

	private String readText(String name) {
		// Returns a whole entry decoded as UTF-8, or null when it is missing, empty or cannot be
		// read.
		int num = aFiles.getExternalFileNum(name);
		int size = num < 0 ? 0 : aFiles.getExternalFileSize(num);
		if (size <= 0)
			return null;
		byte[] b = new byte[size];
		return aFiles.fillBufFromExternalFile(num, 0, b, 0, size) ? new String(b, StandardCharsets.UTF_8) : null;
	}

	private static String firstValue(String xml, String tagName) {
		// Finds the first element of that name that holds only text, with or without attributes,
		// so "<dc:title lang=\"x\"> Tale </dc:title>" gives "Tale" after decoding and trimming. An
		// element with nested tags does not match.
		Matcher m = Pattern.compile("<" + tagName + "(\\s[^>]*)?>([^<]*)</" + tagName + ">").matcher(xml);
		return m.find() ? decodeEntities(m.group(2)).trim() : null;
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 40L;
		super.initState(bookOptions, files, props);
		// A file not already opened as a ZIP is tested as one and, if it is one, reopened with
		// content.xml as the entry to parse. When that fails the original file layer stays.
		if (!"zip".equalsIgnoreCase(files.getIdentStr())) {
			ArrayList<AlFileZipEntry> list = new ArrayList<>();
			if (AlFilesZIP.isZIPFile("", files, list, ".odt", 866) != EngBookMyType.TAL_FILE_TYPE.TXT) {
				AlFiles z = new AlFilesZIP();
				if (z.initState("/content.xml", files, list) == 0)
					aFiles = z;
			}
		}
		ident = "ODT";
		mimeType = "application/odt";
		xmlFormat = true;
		setCP(65001);
		cssStyles.init(this, 65001, AlCSSHtml.CSSHTML_SET.html, formatOptionWorked & 0xffL);
		cssStyles.disableExternal = true;

		// Missing meta.xml leaves the metadata untouched. The author falls back to the initial
		// creator, and title, language and annotation may come out null.
		String meta = readText("/meta.xml");
		if (meta != null) {
			bookTitle = firstValue(meta, "dc:title");
			String a = firstValue(meta, "dc:creator");
			if (a == null)
				a = firstValue(meta, "meta:initial-creator");
			if (a != null && a.length() > 0)
				bookAuthors.add(a);
			bookLang = firstValue(meta, "dc:language");
			bookAnnotation = firstValue(meta, "dc:description");
		}
		// Skipping is the default between paragraphs; content.xml is only parsed when it has data.
		state.state_parser = STATE_SKIP;
		if (aFiles.getSize() > 0)
			parser(0, (int) aFiles.getSize());
		addNotes();
	}

	/** The notes' texts after the book's text, each with its anchor. */
	private void addNotes() {
		// Nothing happens without notes. Otherwise a new section holds one paragraph per note,
		// each starting with an anchor named by the note id, the same name the citation's link
		// points to.
		if (notes.size() == 0)
			return;
		state.state_parser = 0;
		state.isNoteSection = true;
		newParagraph();
		Z(PROP1_SECTION);
		for (String[] n : notes) {
			newParagraph();
			addAnchor(n[0]);
			addString(n[1]);
			newParagraph();
		}
		state.isNoteSection = false;
	}

	private String attr(int hash) {
		StringBuilder s = tag.getATTRValue(hash);
		return s == null ? null : s.toString();
	}

	@Override
	protected boolean externPrepareTAG() {
		switch (tag.tag) {
			case T_STYLE:
				// An opening style records its name and clears the pairs. The closing tag turns
				// any collected pairs into a rule for "." plus the name, so a style P1 with bold
				// text becomes a class P1 for the paragraphs that name it.
				if (!tag.closed) {
					styleName = attr(A_NAME);
					stylePairs.clear();
				} else if (styleName != null) {
					if (stylePairs.size() > 0)
						cssStyles.applyODTSelector("." + styleName, stylePairs);
					styleName = null;
				}
				return true;
			case T_TEXT_PROPERTIES:
			case T_PARAGRAPH_PROPERTIES:
				if (!tag.closed && styleName != null) {
					for (String[] p : PROPS) {
						String v = tag.getATTR(p[0]);
						if (v != null)
							stylePairs.add(p[1], v);
					}
					String u = tag.getATTR("text-underline-style");
					// Underline and line-through count unless set to "none".
					if (u != null && !u.equals("none"))
						stylePairs.add("text-decoration", "underline");
					u = tag.getATTR("text-line-through-style");
					if (u != null && !u.equals("none"))
						stylePairs.add("text-decoration", "line-through");
					// A position starting with "super" gives super and one starting with "sub"
					// gives sub; any other, such as "0% 100%", gives baseline.
					u = tag.getATTR("text-position");
					if (u != null)
						stylePairs.add("vertical-align", u.startsWith("super") ? "super" : u.startsWith("sub") ? "sub" : "baseline");
				}
				return true;
			case T_BODY:
				// Counted rather than flagged, so nesting cannot end the body early.
				inBody += tag.closed ? -1 : 1;
				return true;
			case T_P:
			case T_H:
				if (inBody <= 0)
					return true;
				// Inside a note the paragraphs only feed the note's text, and each closing adds a
				// space so note paragraphs do not run together.
				if (noteId != null) {
					if (tag.closed)
						specialText.add(' ');
					return true;
				}
				// In a table a paragraph does not end the cell's text: it pushes its style, and on
				// closing a space separates it from the next one.
				if (tableDepth > 0) {
					if (!tag.closed) {
						state.state_parser = 0;
						pushTag(T_P, attr(A_STYLE_NAME));
					} else {
						popTag(T_P);
						if (e.length > 0)
							addChar(' ');
					}
					return true;
				}
				// Both the opening and the closing tag end the current paragraph.
				newParagraph();
				if (!tag.closed) {
					state.state_parser = 0;
					if (tag.tag == T_H) {
						String l = attr(A_OUTLINE_LEVEL);
						heading = 1;
						// A missing or non-numeric level gives 1 and lower values are raised to 1.
						// Level 3 pushes T_H1 + 2 and ends the title at 2; above 6 the style stays
						// at T_H1 + 5 while the title keeps the full level.
						try {
							heading = Math.max(1, Integer.parseInt(l));
						} catch (Exception ignore) {
						}
						pushTag(T_H1 + Math.min(heading, 6) - 1, attr(A_STYLE_NAME));
						topStyle().paragraph |= PAR_TITLE;
						startTitle();
					} else {
						pushTag(T_P, attr(A_STYLE_NAME));
					}
				} else {
					if (tag.tag == T_H && heading > 0) {
						endTitle(heading - 1);
						popTag(T_H1 + Math.min(heading, 6) - 1);
						heading = 0;
					} else {
						popTag(T_P);
					}
					// Closing returns to skipping, so text outside paragraphs is not shown.
					state.state_parser = STATE_SKIP;
				}
				return true;
			case T_SPAN:
				// The span's style name becomes its class, matched by the rules from style
				// elements.
				if (tag.closed)
					popTag(T_SPAN);
				else
					pushTag(T_SPAN, attr(A_STYLE_NAME));
				return true;
			case T_A:
				if (!tag.closed) {
					String h = attr(A_HREF);
					if (h != null && noteId == null)
						startLink(h.startsWith("#") ? h.substring(1) : h, false);
				} else {
					endLink();
				}
				return true;
			case T_LINE_BREAK:
				if (!tag.closed)
					addChar('\n');
				return true;
			case T_TAB:
				// A tab becomes one space.
				if (!tag.closed)
					textChar(' ');
				return true;
			case T_S:
				if (!tag.closed && state.state_parser != STATE_SKIP) {
					// The c attribute gives the number of spaces: 1 when it is missing or invalid,
					// at most 100, so c="4" adds four no-break spaces.
					int c = 1;
					try {
						c = Integer.parseInt(attr(A_C));
					} catch (Exception ignore) {
					}
					for (int i = 0; i < c && i < 100; i++)
						addChar('\u00a0');
				}
				return true;
			case T_NOTE:
				// A note without an id leaves noteId null, so its citation and body are handled as
				// ordinary text.
				if (!tag.closed)
					noteId = attr(A_ID);
				else
					noteId = null;
				return true;
			case T_NOTE_CITATION:
				if (noteId != null) {
					// The citation becomes a note link whose target is the note id, the anchor
					// name addNotes writes.
					if (!tag.closed)
						startLink(noteId, true);
					else
						endLink();
				}
				return true;
			case T_NOTE_BODY:
				if (noteId == null)
					return true;
				if (!tag.closed) {
					// The body's text is kept out of the main text and collected in specialText.
					// On closing it is stored with the note id and the parser resumes, since the
					// note sits inside a paragraph.
					state.state_parser = STATE_SKIP;
					state.state_special_flag = true;
					specialText.clear();
				} else {
					state.state_special_flag = false;
					notes.add(new String[]{noteId, specialText.buff.toString().trim()});
					specialText.clear();
					state.state_parser = 0;
				}
				return true;
			case T_BOOKMARK:
			case T_BOOKMARK_START:
				if (!tag.closed) {
					// Bookmark names are used as they are, matching links with their "#" dropped.
					String n = attr(A_NAME);
					if (n != null)
						addAnchor(n);
				}
				return true;
			case T_IMAGE:
				if (!tag.closed && inBody > 0) {
					String h = attr(A_HREF);
					if (h != null) {
						// Image paths are resolved against content.xml and registered once each.
						// The first image becomes coverName if there is none yet.
						String n = AlFiles.getAbsoluteName("/content.xml", h);
						if (getImageByName(n) == null)
							im.add(AlOneImage.add(n, 0, 0, AlOneImage.IMG_FILE));
						if (coverName == null)
							coverName = n;
						// The parser is turned on just for this image, so an image between
						// paragraphs is placed too, then the previous state is restored.
						boolean skip = state.state_parser == STATE_SKIP;
						state.state_parser = 0;
						addImageRef(n, e.length == 0);
						if (skip)
							state.state_parser = STATE_SKIP;
					}
				}
				return true;
			case T_TABLE:
				// tag.tag is rewritten to the codes prepareTable knows from HTML; 3710 and 3696
				// are the values AlFormatHTML names T_TR and T_TD.
				tableDepth += tag.closed ? -1 : 1;
				tag.tag = T_TABLE;
				prepareTable(true);
				return true;
			case T_TABLE_ROW:
				tag.tag = 3710;
				prepareTable(true);
				return true;
			case T_TABLE_CELL:
				tag.tag = 3696;
				prepareTable(true);
				return true;
		}
		return false;
	}
}
