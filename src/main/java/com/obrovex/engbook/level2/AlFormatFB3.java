/*
 * Extends the FictionBook 2 handling to FB3. initState queues body.xml from the active file's
 * directory, then parses the description file followed by that body. externPrepareTAG treats every
 * tag of the active file as inside title info. It handles FB3 relations, classification, sequence,
 * written date and the shared main element, and rewrites fb3-body, note and em to their FB2 codes
 * before passing them on. The text of main fills the series, a nickname or the title depending on
 * which enclosing element's description bits are set.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.allstyles.AlCSSStyles;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * FictionBook 3 (an OPC package): the description part is the active file (title, authors and
 * other relations, genres, language, date, series, annotation); the body part next to it is read
 * after it with the FB2 tags it shares (sections, titles, paragraphs, styles, notes).
 */
public class AlFormatFB3 extends AlFormatFB2 {

	static final int T_FB3_DESCRIPTION = -1143118298;
	static final int T_FB3_RELATIONS = -1808160095;
	static final int T_SUBJECT = -1867885268;
	static final int T_MAIN = 3343801;
	static final int T_FB3_CLASSIFICATION = 93464956;
	static final int T_WRITTEN = 1603019031;
	static final int T_FB3_BODY = -41282888;
	static final int T_NOTE = 3387378;
	static final int T_EM = 3240;
	static final int A_LINK = 3321850;

	/**
	 * These bits sit above those used by FB2, so both sets can share state.description.
	 */
	static final long D_RELATION = 1024, D_CLASSIFICATION = 2048, D_SEQUENCE = 4096, D_WRITTEN = 8192;

	/**
	 * FB3's own CSS set, which getCSS returns.
	 */
	protected AlCSSHtml css = new AlCSSHtml();
	/**
	 * The same object as tag, so rewriting currentTag.tag changes the tag the FB2 handler sees.
	 */
	protected final AlXMLTag currentTag = tag;
	protected final AlSpecialText specialChars = specialText;
	private boolean authorRelation = false;
	/**
	 * The number of the open sequence, applied when its main text closes.
	 */
	private String seriesNum = null;

	public static boolean isFB3(AlFiles a) {
		return "fb3".equalsIgnoreCase(a.getIdentStr());
	}

	@Override
	protected AlCSSStyles getCSS() {
		return css;
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 8L;
		initStateForScan(bookOptions, files);
		initPreferences(props);
		ident = "FB3";
		mimeType = "application/fb3";
		xmlFormat = true;
		supportSource = true;
		setCP(65001);
		css.init(this, 65001, AlCSSHtml.CSSHTML_SET.fb3, formatOptionWorked & 0xffL);
		css.disableExternal = true;
		state.state_parser = STATE_SKIP;
		// The body is taken from the active file's directory. For example, "fb3/description.xml"
		// gives "fb3/body.xml", and a name with no '/' gives "body.xml".
		String d = aFiles.fileName;
		if (d != null)
			parseQueue.add(d.substring(0, d.lastIndexOf('/') + 1) + "body.xml");
		parser(0, -1);
	}

	@Override
	protected void onFileStart() {
		// Each file starts with no description bits and with text skipped until a body opens.
		newParagraph();
		state.description = 0;
		state.state_parser = STATE_SKIP;
	}

	private String value() {
		String s = specialText.buff.toString().trim();
		specialText.clear();
		state.state_special_flag = false;
		return s.length() == 0 ? null : s;
	}

	private void collect() {
		state.state_special_flag = true;
		specialText.clear();
	}

	private void flagFB3(long f) {
		if (currentTag.closed)
			state.description &= ~f;
		else
			state.description |= f;
	}

	@Override
	protected boolean externPrepareTAG() {
		// D_TITLEINFO is added only to this local copy for the active file, so state.description
		// itself never carries it from here.
		long dsc = state.description;
		if (active_file == 0xfffff)
			dsc |= D_TITLEINFO;
		switch (currentTag.tag) {
			case T_FB3_DESCRIPTION:
				flagFB3(D_TITLEINFO);
				if (!currentTag.closed)
					descriptionStart = currentTag.start_pos;
				else
					descriptionEnd = descriptionEndLast = state.start_position;
				return true;
			case T_FB3_BODY:
				// The tag code is rewritten in place so that FB2's body handling runs unchanged.
				currentTag.tag = T_BODY;
				return super.externPrepareTAG();
			case T_FB3_RELATIONS:
				flagFB3(D_RELATION);
				return true;
			case T_FB3_CLASSIFICATION:
				flagFB3(D_CLASSIFICATION);
				return true;
			case T_WRITTEN:
				flagFB3(D_WRITTEN);
				return true;
			case T_SUBJECT:
				// Setting D_AUTHOR on state.description lets FB2's name cases fill the author
				// parts. Only a subject whose link is "author" adds them when it closes.
				if ((dsc & D_RELATION) != 0) {
					if (!currentTag.closed) {
						StringBuilder l = currentTag.getATTRValue(A_LINK);
						authorRelation = l != null && "author".contentEquals(l);
						firstAuthor = middleAuthor = lastAuthor = nickAuthor = null;
						state.description |= D_AUTHOR;
					} else {
						state.description &= ~D_AUTHOR;
						if (authorRelation)
							addAuthor(firstAuthor, middleAuthor, lastAuthor, nickAuthor);
						authorRelation = false;
					}
					return true;
				}
				if ((dsc & D_CLASSIFICATION) != 0) {
					if (!currentTag.closed)
						collect();
					else {
						String v = value();
						if (v != null)
							bookGenres.add(v);
					}
					return true;
				}
				return true;
			case T_SEQUENCE:
				if ((dsc & D_TITLEINFO) != 0) {
					flagFB3(D_SEQUENCE);
					if (!currentTag.closed) {
						StringBuilder n = currentTag.getATTRValue(A_NUMBER);
						seriesNum = n == null ? null : n.toString();
					}
				}
				return true;
			case T_MAIN:
				// The text goes to a sequence first, then to an author nickname when no first or
				// last name was set, then to the first title outside relations. For example,
				// sequence number="2" with main "Saga" adds series "Saga" at "2".
				if ((dsc & D_TITLEINFO) != 0) {
					if (!currentTag.closed) {
						collect();
					} else {
						String v = value();
						if (v == null)
							return true;
						if ((dsc & D_SEQUENCE) != 0)
							addSeries(v, seriesNum);
						else if ((dsc & D_AUTHOR) != 0) {
							if (firstAuthor == null && lastAuthor == null)
								nickAuthor = v;
						} else if ((dsc & D_RELATION) == 0 && bookTitle == null)
							bookTitle = v;
					}
					return true;
				}
				break;
			case T_DATE:
				// Only the value attribute of a written date counts, cut to four characters, so
				// "1999-03-12" becomes "1999".
				if ((dsc & D_WRITTEN) != 0) {
					if (!currentTag.closed) {
						StringBuilder v = currentTag.getATTRValue(A_VALUE);
						if (v != null && bookYear1 == null)
							bookYear1 = v.length() >= 4 ? v.substring(0, 4) : v.toString();
					}
					return true;
				}
				break;
			case T_NOTE:
				// A note becomes an FB2 link with type="note", added on open so the link starts as
				// a note.
				currentTag.tag = T_A;
				if (!currentTag.closed)
					currentTag.addAttr(A_TYPE).value.append("note");
				return super.externPrepareTAG();
			case T_EM:
				currentTag.tag = T_EMPHASIS;
				return super.externPrepareTAG();
			case T_TITLE:
				// A title inside the description is skipped so its main child is handled above.
				// Elsewhere it goes to FB2.
				if ((dsc & D_TITLEINFO) != 0)
					return true;
				break;
			case T_ANNOTATION:
				if ((dsc & D_TITLEINFO) != 0) {
					if (!currentTag.closed) {
						collect();
					} else {
						String v = value();
						if (v != null)
							bookAnnotation = v;
					}
					return true;
				}
				break;
			case T_LANG:
				if ((dsc & D_TITLEINFO) != 0) {
					if (!currentTag.closed) {
						collect();
					} else {
						String v = value();
						if (v != null && bookLang == null)
							bookLang = v;
					}
					return true;
				}
				break;
		}
		// Any tag not handled above, including those that break out of the switch outside title
		// info, falls through to the FB2 handling.
		return super.externPrepareTAG();
	}
}
