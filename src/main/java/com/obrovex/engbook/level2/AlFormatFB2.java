/*
 * Parses a FictionBook 2 file in one pass of the inherited parser. prepareTAG may switch the code
 * page from the XML declaration and then hands every tag to externPrepareTAG. Bits in
 * state.description track which description part is open, so metadata such as author name parts,
 * genre, date or series is taken only in the right context. Its text is gathered in specialText
 * and read back at the closing tag. Body tags drive paragraphs, the style stack, sections,
 * contents titles, links and notes, and binary elements mark where each image's data starts.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * FictionBook 2: the description (title, authors, genres, language, date, series, annotation,
 * cover), the bodies with sections, titles, epigraphs, poems, citations, tables, links and notes
 * (a body named notes or comments), and the base64 binaries (images).
 */
public class AlFormatFB2 extends AlFormat {

	/**
	 * Tag and attribute codes compared with tag.tag and attribute lookups. Each must equal the
	 * code the parser gives that name.
	 */
	static final int T_XML = 118807;
	static final int T_DESCRIPTION = -1724546052;
	static final int T_TITLE_INFO = -1819862269;
	static final int T_SRC_TITLE_INFO = 1718088332;
	static final int T_DOCUMENT_INFO = 1539059232;
	static final int T_PUBLISH_INFO = -1910130004;
	static final int T_BOOK_TITLE = 1208278644;
	static final int T_AUTHOR = -1406328437;
	static final int T_FIRST_NAME = -207161464;
	static final int T_MIDDLE_NAME = 374896579;
	static final int T_LAST_NAME = 1966946146;
	static final int T_NICKNAME = 70690926;
	static final int T_GENRE = 98240899;
	static final int T_LANG = 3314158;
	static final int T_DATE = 3076014;
	static final int T_YEAR = 3704893;
	static final int T_SEQUENCE = 1349547969;
	static final int T_ANNOTATION = -1555043537;
	static final int T_COVERPAGE = 1980564166;
	static final int T_ID = 3355;
	static final int T_BODY = 3029410;
	static final int T_SECTION = 1970241253;
	static final int T_TITLE = 110371416;
	static final int T_SUBTITLE = -2060497896;
	static final int T_P = 112;
	static final int T_V = 118;
	static final int T_STANZA = -892487179;
	static final int T_POEM = 3446503;
	static final int T_EPIGRAPH = -643941648;
	static final int T_CITE = 3053911;
	static final int T_TEXT_AUTHOR = 1667009067;
	static final int T_EMPTY_LINE = -1105554316;
	static final int T_STRONG = -891980137;
	static final int T_EMPHASIS = 1189352828;
	static final int T_STRIKETHROUGH = -972521773;
	static final int T_SUB = 114240;
	static final int T_SUP = 114254;
	static final int T_CODE = 3059181;
	static final int T_STYLE = 109780401;
	static final int T_A = 97;
	static final int T_IMAGE = 100313435;
	static final int T_BINARY = -1388966911;
	static final int T_TABLE = 110115790;
	static final int T_TR = 3710;
	static final int T_TD = 3696;
	static final int T_TH = 3700;
	static final int A_NAME = 3373707;
	static final int A_NUMBER = -1034364087;
	static final int A_HREF = 3211051;
	static final int A_TYPE = 3575610;
	static final int A_VALUE = 111972721;
	static final int A_CLASS = 94742904;

	// bits of state.description
	static final long D_DESCRIPTION = 1, D_TITLEINFO = 2, D_AUTHOR = 4, D_COVERPAGE = 8, D_DOCINFO = 16,
		D_PUBINFO = 32, D_SRCTITLE = 64, D_ANNOTATION = 128, D_BODY = 256, D_TITLE = 512;

	/**
	 * Name parts of the open author. They are cleared when the author opens, filled by the name
	 * tags and combined when it closes.
	 */
	protected String firstAuthor = null, middleAuthor = null, lastAuthor = null, nickAuthor = null;
	/**
	 * Whether the open title is one of a section or body, so that its close ends a contents entry.
	 */
	private boolean contentTitle = false;
	/**
	 * A stack of mainPartition.size values taken at each section opening. In a notes body, each
	 * pair of opening and closing values goes to noteEnds.
	 */
	private final java.util.ArrayList<Integer> sectionAnchors = new java.util.ArrayList<>();

	public AlFormatFB2() {
		// FB2 always uses its own HTML CSS instance.
		cssStyles = new AlCSSHtml();
	}

	/** FB2 when the start of the file holds the FictionBook root. */
	public static boolean isFB2(AlFiles a) {
		// Decodes up to 2048 characters from the start of the file with code page 1252 and looks
		// for "<fictionbook".
		char[] buf = new char[2048];
		if (!getTestBuffer(a, 1252, buf, buf.length, true))
			return false;
		return String.valueOf(buf).contains("<fictionbook");
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 8L;
		super.initState(bookOptions, files, props);
		ident = "FB2";
		mimeType = "application/fb2";
		xmlFormat = true;
		supportSource = true;
		supportEdit = true;
		supportChangeCP = true;
		// Whether sequences under publish-info also count depends on one bit of
		// formatOptionWorked.
		scanAllFB2Series = (formatOptionWorked & 0x400000000000000L) != 0;

		// A codePage of -1 means detect it. If detection leaves use_cpR0 at -1, the default code
		// page is used.
		autoCodePage = bookOptions.codePage == -1;
		setCP(autoCodePage ? detectCodePage(true, true, false, false) : bookOptions.codePage);
		if (use_cpR0 == -1)
			setCP(bookOptions.codePageDefault);

		cssStyles.init(this, use_cpR0, AlCSSHtml.CSSHTML_SET.fb2, formatOptionWorked & 0xffL);
		// External styles stay off unless their option bit is set.
		cssStyles.disableExternal = (formatOptionWorked & 0x200000000000000L) == 0;

		state.state_parser = STATE_SKIP;
		// The whole file is parsed from offset 0. Text is skipped until a body opens.
		parser(0, (int) aFiles.getSize());
		newParagraph();
		if (bookOptions.noUseCover)
			mainPartition.removeCover();
	}

	@Override
	protected void prepareTAG() {
		// When the code page is automatic, an encoding read from the XML declaration replaces the
		// detected one. A result of -1 keeps the current one.
		if (autoCodePage && tag.tag == T_XML) {
			int cp = readRealCodepage();
			if (cp != -1)
				setCP(cp);
		}
		externPrepareTAG();
	}

	void onBinaryStart(long p) {
		// Keeps the base64 data out of the book text.
		state.state_parser = STATE_SKIP;
	}

	void onBinaryEnd(long p) {
	}

	private void special(boolean on) {
		if (on) {
			state.state_special_flag = true;
			specialText.clear();
		} else {
			state.state_special_flag = false;
		}
	}

	private String specialValue() {
		String s = specialText.buff.toString().trim();
		state.state_special_flag = false;
		specialText.clear();
		return s.length() == 0 ? null : s;
	}

	private boolean inDesc(long flag) {
		return (state.description & flag) != 0;
	}

	/**
	 * An opening tag sets the bit and a closing tag clears it. A nested element with the same name
	 * therefore clears it at its own close.
	 */
	private void flag(long f) {
		if (tag.closed)
			state.description &= ~f;
		else
			state.description |= f;
	}

	/**
	 * Local links lose their '#', so "#n1" becomes "n1". Other hrefs are returned trimmed.
	 */
	private String hrefValue() {
		StringBuilder s = tag.getATTRValue(A_HREF);
		if (s == null)
			return null;
		String r = s.toString().trim();
		return r.startsWith("#") ? r.substring(1) : r;
	}

	/** A block of the body (section parts): a paragraph boundary and its style. */
	private void block() {
		newParagraph();
		if (tag.closed) {
			popTag(tag.tag);
		} else {
			StringBuilder id = tag.getATTRValue(T_ID);
			pushTag(tag.tag, null);
			if (id != null)
				addAnchor(id.toString());
		}
	}

	@Override
	protected boolean externPrepareTAG() {
		switch (tag.tag) {
			case T_DESCRIPTION:
				flag(D_DESCRIPTION);
				if (!tag.closed) {
					descriptionStart = tag.start_pos;
				} else {
					// The cover paragraph is added at the end of the description, before any body
					// text.
					descriptionEnd = state.start_position;
					if (coverName != null)
						addCoverParagraph();
				}
				return true;
			case T_TITLE_INFO:
				flag(D_TITLEINFO);
				return true;
			case T_SRC_TITLE_INFO:
				flag(D_SRCTITLE);
				return true;
			case T_DOCUMENT_INFO:
				flag(D_DOCINFO);
				return true;
			case T_PUBLISH_INFO:
				flag(D_PUBINFO);
				return true;
			case T_COVERPAGE:
				flag(D_COVERPAGE);
				return true;
			case T_BOOK_TITLE:
				// Only title-info counts, so the book title in src-title-info is ignored. If
				// several appear, the last one wins.
				if (inDesc(D_TITLEINFO)) {
					if (!tag.closed)
						special(true);
					else
						bookTitle = specialValue();
				}
				return true;
			case T_AUTHOR:
				// Only authors in title-info are added. Document and source authors are ignored.
				if (inDesc(D_TITLEINFO)) {
					flag(D_AUTHOR);
					if (!tag.closed) {
						firstAuthor = middleAuthor = lastAuthor = nickAuthor = null;
					} else {
						addAuthor(firstAuthor, middleAuthor, lastAuthor, nickAuthor);
					}
				}
				return true;
			case T_FIRST_NAME:
			case T_MIDDLE_NAME:
			case T_LAST_NAME:
			case T_NICKNAME:
				if (inDesc(D_AUTHOR)) {
					if (!tag.closed) {
						special(true);
					} else {
						String v = specialValue();
						if (tag.tag == T_FIRST_NAME) firstAuthor = v;
						else if (tag.tag == T_MIDDLE_NAME) middleAuthor = v;
						else if (tag.tag == T_LAST_NAME) lastAuthor = v;
						else nickAuthor = v;
					}
				}
				return true;
			// Every genre is added, but a later lang replaces an earlier one.
			case T_GENRE:
			case T_LANG:
				if (inDesc(D_TITLEINFO)) {
					if (!tag.closed) {
						special(true);
					} else {
						String v = specialValue();
						if (v != null) {
							if (tag.tag == T_GENRE)
								bookGenres.add(v);
							else
								bookLang = v;
						}
					}
				}
				return true;
			case T_DATE:
			case T_YEAR:
				// The value attribute is preferred, and the text is used only if the year is still
				// unset. Unlike EPUB, there is no cutting: value="2001-01-01" is kept whole.
				if (inDesc(D_TITLEINFO) || (inDesc(D_PUBINFO) && tag.tag == T_YEAR)) {
					if (!tag.closed) {
						StringBuilder v = tag.getATTRValue(A_VALUE);
						if (v != null && bookYear1 == null)
							bookYear1 = v.toString();
						special(true);
					} else {
						String v = specialValue();
						if (bookYear1 == null)
							bookYear1 = v;
					}
				}
				return true;
			case T_ID:
				if (inDesc(D_DOCINFO)) {
					if (!tag.closed)
						special(true);
					else
						bookId = specialValue();
				}
				return true;
			case T_SEQUENCE:
				// The number may be missing, in which case the series is added without an index.
				if (!tag.closed && (inDesc(D_TITLEINFO) || (scanAllFB2Series && inDesc(D_PUBINFO)))) {
					StringBuilder n = tag.getATTRValue(A_NAME);
					StringBuilder num = tag.getATTRValue(A_NUMBER);
					if (n != null)
						addSeries(n.toString(), num == null ? null : num.toString());
				}
				return true;
			case T_ANNOTATION:
				// Inside title-info the annotation is gathered as plain text, with paragraphs
				// joined by '\n' (see the T_P case). Elsewhere it is an ordinary block.
				if (inDesc(D_TITLEINFO)) {
					flag(D_ANNOTATION);
					if (!tag.closed) {
						special(true);
					} else {
						bookAnnotation = specialValue();
					}
					return true;
				}
				block();
				return true;
			case T_BODY:
				if (!tag.closed) {
					// Opening a body drops every description bit and enables text. A body named
					// notes or comments turns its content into notes through PROP3_NOTE on its
					// style.
					state.description = D_BODY;
					state.state_parser = 0;
					StringBuilder n = tag.getATTRValue(A_NAME);
					state.isNoteSection = n != null && (n.toString().equalsIgnoreCase("notes") || n.toString().equalsIgnoreCase("comments"));
					state.section_count = 0;
					newParagraph();
					pushTag(tag.tag, state.isNoteSection ? "notes" : null);
					if (state.isNoteSection)
						topStyle().prop3 |= PROP3_NOTE;
				} else {
					newParagraph();
					popTag(tag.tag);
					state.isNoteSection = false;
					state.state_parser = STATE_SKIP;
					state.description = 0;
				}
				return true;
			case T_SECTION:
				newParagraph();
				if (!tag.closed) {
					// section_count is the section depth within the current body. A depth of 1
					// marks a top-level section, which gets PROP1_SECTION outside notes unless an
					// option bit disables it.
					state.section_count++;
					StringBuilder id = tag.getATTRValue(T_ID);
					sectionAnchors.add(mainPartition.size);
					if (id != null)
						addAnchor(id.toString());
					if (state.section_count == 1 && !state.isNoteSection && (formatOptionWorked & 0x800000000000000L) == 0)
						Z(PROP1_SECTION);
					pushTag(tag.tag, null);
				} else {
					if (sectionAnchors.size() > 0) {
						int st = sectionAnchors.remove(sectionAnchors.size() - 1);
						// In a notes body a section that opened at size 120 and closes at 123
						// records noteEnds.put(120, 123).
						if (state.isNoteSection)
							noteEnds.put(st, mainPartition.size);
					}
					state.section_count = Math.max(0, state.section_count - 1);
					popTag(tag.tag);
					Z(PROP1_SECTION_FIRST);
				}
				return true;
			case T_TITLE:
				// Titles outside a body, such as the one inside an annotation, are ignored.
				if ((state.description & D_BODY) == 0)
					return true;
				newParagraph();
				if (!tag.closed) {
					// only the titles of sections and bodies go into the table of contents
					contentTitle = topStyle().tag == T_SECTION || topStyle().tag == T_BODY;
					flag(D_TITLE);
					pushTag(tag.tag, null);
					topStyle().paragraph |= PAR_TITLE;
					if (contentTitle)
						startTitle();
				} else {
					flag(D_TITLE);
					if (contentTitle)
						endTitle(state.section_count);
					contentTitle = false;
					popTag(tag.tag);
					Z(PROP1_SECTION_FIRST);
				}
				return true;
			case T_P:
			case T_V:
				if ((state.description & D_ANNOTATION) != 0) {
					if (tag.closed)
						specialText.add('\n');
					return true;
				}
				// A space separates the paragraphs of a title's gathered text, so "Part" and "One"
				// become "Part One".
				if (inDesc(D_TITLE) && tag.closed && specialText.buff.length() > 0)
					specialText.add(' ');
				block();
				return true;
			case T_SUBTITLE:
			case T_STANZA:
			case T_POEM:
			case T_EPIGRAPH:
			case T_CITE:
			case T_TEXT_AUTHOR:
				block();
				// A closing stanza adds an empty paragraph between stanzas.
				if (tag.tag == T_STANZA && tag.closed)
					newEmptyTextParagraph();
				return true;
			case T_EMPTY_LINE:
				if (!tag.closed && (state.description & D_BODY) != 0)
					newEmptyTextParagraph();
				return true;
			case T_STRONG:
			case T_EMPHASIS:
			case T_STRIKETHROUGH:
			case T_SUB:
			case T_SUP:
			case T_CODE:
			case T_STYLE:
				if (tag.closed) {
					popTag(tag.tag);
				} else {
					StringBuilder n = tag.getATTRValue(A_NAME);
					// The name attribute of a style element is pushed along with the tag.
					pushTag(tag.tag, n == null ? null : n.toString());
				}
				return true;
			case T_A:
				if (tag.closed) {
					endLink();
					popTag(tag.tag);
				} else {
					pushTag(tag.tag, null);
					String href = hrefValue();
					StringBuilder type = tag.getATTRValue(A_TYPE);
					// Links are started only while text is being parsed. type="note" marks a note
					// link.
					if (href != null && state.state_parser != STATE_SKIP)
						startLink(href, type != null && "note".contentEquals(type));
				}
				return true;
			case T_IMAGE:
				if (!tag.closed) {
					String href = hrefValue();
					// Only the first image in the coverpage becomes the cover. Images outside the
					// coverpage and the body are ignored.
					if (inDesc(D_COVERPAGE)) {
						if (coverName == null)
							coverName = href;
					} else if ((state.description & D_BODY) != 0) {
						addImageRef(href, e.length == 0);
					}
				}
				return true;
			case T_BINARY:
				if (!tag.closed) {
					StringBuilder id = tag.getATTRValue(T_ID);
					state.image_name = id == null ? null : id.toString();
					// The data starts just after the opening tag. Its id names the image when
					// addtestImage registers it at the close.
					state.image_start = tag.end_pos + 1;
					onBinaryStart(state.image_start);
				} else {
					addtestImage();
					onBinaryEnd(tag.start_pos);
				}
				return true;
			case T_TABLE:
			case T_TR:
			case T_TD:
			case T_TH:
				// Table tags inside a body, both opening and closing, go to the shared table
				// handling.
				if ((state.description & D_BODY) != 0)
					prepareTable(true);
				return true;
		}
		return false;
	}
}
