/*
 * Turns a DOCX package into book text. initState opens the input as a ZIP if it is not one
 * already, reads metadata from core.xml with regular expressions, builds a map from relationship
 * ids to targets, and then parses word/document.xml. Parsing starts in STATE_SKIP, and only text
 * inside t elements is emitted. externPrepareTAG maps each element to a paragraph, style, table,
 * link or image operation. The fields inRun, heading, links and tableDepth carry state from an
 * opening tag to its closing tag.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesZIP;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Word 2007+ (DOCX, an OPC package): the metadata of docProps/core.xml and the text of
 * word/document.xml: paragraphs with their alignment and heading styles, runs with bold, italic,
 * underline, strike, super/subscript, tables, links, bookmarks and images.
 */
public class AlFormatDOCX extends AlFormat {

	static final int T_BODY = 3029410;
	static final int T_P = 112;
	static final int T_PSTYLE = -978721983;
	static final int T_R = 114;
	static final int T_B = 98;
	static final int T_I = 105;
	static final int T_U = 117;
	static final int T_STRIKE = -891985998;
	static final int T_DSTRIKE = 1959036182;
	static final int T_VERTALIGN = -1385955212;
	static final int T_T = 116;
	static final int T_TAB = 114581;
	static final int T_BR = 3152;
	static final int T_JC = 3385;
	static final int T_HYPERLINK = 751294566;
	static final int T_BOOKMARKSTART = 388493548;
	static final int T_BLIP = 3026673;
	static final int T_TBL = 114622;
	static final int T_TR = 3710;
	static final int T_TC = 3695;
	static final int T_H1 = 3273;
	static final int A_VAL = 116513;
	static final int A_ID = 3355;
	static final int A_EMBED = 96620249;
	static final int A_ANCHOR = -1413299531;
	static final int A_NAME = 3373707;
	static final int A_TYPE = 3575610;

	/**
	 * Maps relationship Id to target. Internal targets are resolved against /word/document.xml,
	 * external ones are kept as written. Hyperlinks and image blips look their ids up here.
	 */
	private final HashMap<String, String> rels = new HashMap<>();
	/**
	 * True between a run's opening and closing tags. Run properties apply only then, and jc is
	 * ignored inside a run.
	 */
	private boolean inRun = false;
	/**
	 * Heading level of the current paragraph, 0 if none. pStyle sets it and the paragraph's close
	 * resets it after ending the title.
	 */
	private int heading = 0;
	/**
	 * Counts hyperlinks actually started, so a closing hyperlink whose target was not resolved
	 * does not call endLink.
	 */
	private int links = 0;
	/**
	 * Table nesting depth. Above 0, paragraphs do not start new book paragraphs.
	 */
	private int tableDepth = 0;

	public AlFormatDOCX() {
		cssStyles = new AlCSSHtml();
	}

	public static boolean isDOCX(AlFiles a, String ext) {
		// Detection uses the extension only.
		return ext != null && ext.equalsIgnoreCase(".docx");
	}

	/** The package's file named name as text, null if absent. */
	private String readText(String name) {
		// A missing entry gives num below 0 and so size 0, and the method returns null. It also
		// returns null when the read fails.
		int num = aFiles.getExternalFileNum(name);
		int size = num < 0 ? 0 : aFiles.getExternalFileSize(num);
		if (size <= 0)
			return null;
		byte[] b = new byte[size];
		return aFiles.fillBufFromExternalFile(num, 0, b, 0, size) ? new String(b, StandardCharsets.UTF_8) : null;
	}

	private static String firstValue(String xml, String tagName) {
		// Matches only the first element whose content has no child tags. For example "<dc:title>
		// Tale </dc:title>" yields "Tale", while an element holding nested tags is not matched and
		// yields null.
		Matcher m = Pattern.compile("<" + tagName + "(\\s[^>]*)?>([^<]*)</" + tagName + ">").matcher(xml);
		return m.find() ? decodeEntities(m.group(2)).trim() : null;
	}

	private static final Pattern REL = Pattern.compile("<Relationship\\b([^>]*)>");
	/**
	 * Only double-quoted attributes are recognised.
	 */
	private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 40L;
		super.initState(bookOptions, files, props);
		// Input already identified as a ZIP is used as is. Otherwise a ZIP over it is tried, and
		// aFiles changes only if that ZIP's initState returns 0.
		if (!"zip".equalsIgnoreCase(files.getIdentStr())) {
			ArrayList<AlFileZipEntry> list = new ArrayList<>();
			if (AlFilesZIP.isZIPFile("", files, list, ".docx", 866) != EngBookMyType.TAL_FILE_TYPE.TXT) {
				AlFiles z = new AlFilesZIP();
				if (z.initState("/word/document.xml", files, list) == 0)
					aFiles = z;
			}
		}
		ident = "DOCX";
		mimeType = "application/docx";
		xmlFormat = true;
		supportSource = false;
		setCP(65001);
		// Only the low 8 bits of formatOptionWorked are passed to the styles.
		cssStyles.init(this, 65001, AlCSSHtml.CSSHTML_SET.html, formatOptionWorked & 0xffL);
		cssStyles.disableExternal = true;

		String core = readText("/docProps/core.xml");
		if (core != null) {
			bookTitle = firstValue(core, "dc:title");
			String a = firstValue(core, "dc:creator");
			if (a != null && a.length() > 0)
				bookAuthors.add(a);
			bookLang = firstValue(core, "dc:language");
			bookAnnotation = firstValue(core, "dc:description");
			String s = firstValue(core, "dc:subject");
			if (s != null && s.length() > 0)
				bookGenres.add(s);
		}
		String r = readText("/word/_rels/document.xml.rels");
		if (r != null) {
			Matcher m = REL.matcher(r);
			while (m.find()) {
				String id = null, target = null, mode = null;
				Matcher a = ATTR.matcher(m.group(1));
				while (a.find()) {
					if (a.group(1).equals("Id")) id = a.group(2);
					else if (a.group(1).equals("Target")) target = decodeEntities(a.group(2));
					else if (a.group(1).equals("TargetMode")) mode = a.group(2);
				}
				// Relationships without Id or Target are skipped, and a repeated Id overwrites the
				// earlier entry.
				if (id != null && target != null)
					rels.put(id, "External".equals(mode) ? target : AlFiles.getAbsoluteName("/word/document.xml", target));
			}
		}
		// Text is skipped until a t element opens, so markup-only content such as properties
		// produces no text.
		state.state_parser = STATE_SKIP;
		if (aFiles.getSize() > 0)
			parser(0, (int) aFiles.getSize());
	}

	private void runBit(long bit) {
		// Works only on opening tags inside a run.
		if (!inRun || tag.closed)
			return;
		StringBuilder v = tag.getATTRValue(A_VAL);
		// A missing val means on, and "0", "false" or "none" mean off. For example <w:u
		// w:val="none"/> clears ST_UNDER, while "single" sets it.
		boolean on = v == null || !(v.toString().equals("0") || v.toString().equals("false") || v.toString().equals("none"));
		if (on)
			topStyle().paragraph |= bit;
		else
			topStyle().paragraph &= ~bit;
		refreshStyle();
	}

	@Override
	protected boolean externPrepareTAG() {
		switch (tag.tag) {
			case T_P:
				// In a table cell, a closing paragraph adds a space instead of a new paragraph, so
				// the paragraphs of a cell run together. A heading is still closed.
				if (tableDepth > 0) {
					if (tag.closed && heading > 0) {
						endTitle(heading - 1);
						// The id T_H1 + min(level, 6) - 1 matches the one pushed in pStyle. For
						// example, level 8 pushes and pops T_H1 + 5.
						popTag(T_H1 + Math.min(heading, 6) - 1);
						heading = 0;
					}
					if (tag.closed && e.length > 0)
						addChar(' ');
					return true;
				}
				// Both ends call newParagraph. Clearing heading on open keeps a previous
				// paragraph's level from carrying over.
				if (!tag.closed) {
					newParagraph();
					heading = 0;
				} else {
					newParagraph();
					if (heading > 0) {
						endTitle(heading - 1);
						popTag(T_H1 + Math.min(heading, 6) - 1);
						heading = 0;
					}
				}
				return true;
			case T_PSTYLE:
				if (!tag.closed) {
					StringBuilder v = tag.getATTRValue(A_VAL);
					String s = v == null ? "" : v.toString().toLowerCase();
					// "title" gives 1. "headingN" gives the single digit N, so "Heading2" gives 2
					// and "heading10" gives 1, while "heading" alone gives 0. Only the first
					// heading style of a paragraph counts.
					int h = s.equals("title") ? 1 : s.startsWith("heading") && s.length() > 7 && Character.isDigit(s.charAt(7)) ? s.charAt(7) - '0' : 0;
					if (h > 0 && heading == 0) {
						heading = h;
						pushTag(T_H1 + Math.min(h, 6) - 1, null);
						topStyle().paragraph |= PAR_TITLE;
						startTitle();
					}
				}
				return true;
			case T_JC:
				if (!tag.closed && !inRun) {
					StringBuilder v = tag.getATTRValue(A_VAL);
					String s = v == null ? "" : v.toString();
					// "center" maps to center, "right" or "end" to right, and "both" or
					// "distribute" to justify. Anything else, including a missing value, maps to
					// left.
					k(PAR_ALIGN_MASK, s.equals("center") ? PAR_CENTER : s.equals("right") || s.equals("end") ? PAR_RIGHT :
						s.equals("both") || s.equals("distribute") ? PAR_JUSTIFY : PAR_LEFT);
				}
				return true;
			case T_R:
				if (!tag.closed) {
					pushTag(T_R, null);
					inRun = true;
				} else {
					popTag(T_R);
					inRun = false;
				}
				return true;
			case T_B:
				runBit(ST_BOLD);
				return true;
			case T_I:
				runBit(ST_ITALIC);
				return true;
			case T_U:
				runBit(ST_UNDER);
				return true;
			case T_STRIKE:
			case T_DSTRIKE:
				runBit(ST_STRIKE);
				return true;
			case T_VERTALIGN:
				if (inRun && !tag.closed) {
					StringBuilder v = tag.getATTRValue(A_VAL);
					// Only "superscript" and "subscript" set a bit. Other values leave the style
					// unchanged.
					if (v != null && v.toString().equals("superscript"))
						topStyle().paragraph |= ST_SUP;
					else if (v != null && v.toString().equals("subscript"))
						topStyle().paragraph |= ST_SUB;
					refreshStyle();
				}
				return true;
			case T_T:
				// Text is emitted only between a t element's opening and closing tags.
				state.state_parser = tag.closed ? STATE_SKIP : 0;
				return true;
			case T_TAB:
				if (!tag.closed && inRun)
					addChar(' ');
				return true;
			case T_BR:
				if (!tag.closed && inRun) {
					StringBuilder t = tag.getATTRValue(A_TYPE);
					// A page break ends the paragraph, and any other break becomes a newline
					// character.
					if (t != null && t.toString().equals("page")) {
						newParagraph();
						Z(PROP1_SECTION);
					} else {
						addChar('\n');
					}
				}
				return true;
			case T_HYPERLINK:
				if (!tag.closed) {
					StringBuilder id = tag.getATTRValue(A_ID), anchor = tag.getATTRValue(A_ANCHOR);
					// An anchor, which is an internal bookmark, is preferred over a relationship
					// id. If neither resolves, no link starts and links is not incremented.
					String target = anchor != null ? anchor.toString() : id != null ? rels.get(id.toString()) : null;
					if (target != null) {
						startLink(target, false);
						links++;
					}
				} else if (links > 0) {
					links--;
					endLink();
				}
				return true;
			case T_BOOKMARKSTART:
				if (!tag.closed) {
					StringBuilder n = tag.getATTRValue(A_NAME);
					if (n != null)
						addAnchor(n.toString());
				}
				return true;
			case T_BLIP:
				if (!tag.closed) {
					StringBuilder id = tag.getATTRValue(A_EMBED);
					String n = id == null ? null : rels.get(id.toString());
					if (n != null) {
						if (getImageByName(n) == null)
							im.add(AlOneImage.add(n, 0, 0, AlOneImage.IMG_FILE));
						if (coverName == null)
							coverName = n;
						// Images sit outside t elements, where the parser is in STATE_SKIP. The
						// state is switched to 0 for addImageRef and then restored.
						int sp = state.state_parser;
						state.state_parser = 0;
						addImageRef(n, e.length == 0);
						state.state_parser = sp;
					}
				}
				return true;
			case T_TBL:
				// Tracks depth and rewrites the tag id to the HTML table id so prepareTable treats
				// it as an HTML table. Row tags pass unchanged.
				tableDepth += tag.closed ? -1 : 1;
				tag.tag = T_TABLE_HTML;
				prepareTable(true);
				return true;
			case T_TR:
				prepareTable(true);
				return true;
			case T_TC:
				tag.tag = T_TD_HTML;
				prepareTable(true);
				return true;
		}
		return false;
	}

	/**
	 * Ids written into tag.tag before prepareTable is called for table and cell elements.
	 */
	static final int T_TABLE_HTML = 110115790;
	static final int T_TD_HTML = 3696;
}
