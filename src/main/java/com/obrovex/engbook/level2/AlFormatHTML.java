/*
 * Turns HTML markup into the book's paragraphs and styles. initState picks the code page, sets up
 * the HTML style sheet engine and parses the whole file; after any charset switch, prepareTAG
 * hands each tag to externPrepareTAG. Block tags close the current paragraph and push a style,
 * inline tags push or pop a char style, and head content is skipped while title, meta and style
 * sheets are read. inHead, linkDepth and the lists stack carry state between tags. multiFile
 * changes how link targets, anchors and images are named, and imageByIndex lets a subclass resolve
 * images by record index.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.util.Locale;

/**
 * HTML and XHTML, and the content of the formats made of it (EPUB, MOBI, MHT): blocks become
 * paragraphs, headings titles with table of contents entries, inline tags char styles, with the
 * sheets of style elements, linked style sheets and style attributes; links, ids and images.
 * In a container (multiFile) names are absolute: images by their file name, link targets as
 * file + "#" + id.
 */
public class AlFormatHTML extends AlFormat {

	/**
	 * Codes compared with tag.tag in externPrepareTAG (T_) and passed to getATTRValue (A_).
	 * A_STYLE has the same value as T_STYLE, which does no harm because one is only looked up
	 * among attributes and the other only among tags.
	 */
	static final int T_HTML = 3213227;
	static final int T_HEAD = 3198432;
	static final int T_BODY = 3029410;
	static final int T_META = 3347973;
	static final int T_LINK = 3321850;
	static final int T_STYLE = 109780401;
	static final int T_SCRIPT = -907685685;
	static final int T_TITLE = 110371416;
	static final int T_P = 112;
	static final int T_DIV = 99473;
	static final int T_LI = 3453;
	static final int T_DD = 3200;
	static final int T_DT = 3216;
	static final int T_BLOCKQUOTE = 1303202319;
	static final int T_PRE = 111267;
	static final int T_H1 = 3273;
	static final int T_H2 = 3274;
	static final int T_H3 = 3275;
	static final int T_H4 = 3276;
	static final int T_H5 = 3277;
	static final int T_H6 = 3278;
	static final int T_CENTER = -1364013995;
	static final int T_SECTION = 1970241253;
	static final int T_ARTICLE = -732377866;
	static final int T_ASIDE = 93111608;
	static final int T_HEADER = -1221270899;
	static final int T_FOOTER = -1268861541;
	static final int T_NAV = 108835;
	static final int T_FIGURE = -1274639644;
	static final int T_FIGCAPTION = 299712866;
	static final int T_ADDRESS = -1147692044;
	static final int T_UL = 3735;
	static final int T_OL = 3549;
	static final int T_DL = 3208;
	static final int T_CAPTION = 552573414;
	static final int T_BR = 3152;
	static final int T_HR = 3338;
	static final int T_IMG = 104387;
	static final int T_IMAGE = 100313435;
	static final int T_A = 97;
	static final int T_B = 98;
	static final int T_STRONG = -891980137;
	static final int T_I = 105;
	static final int T_EM = 3240;
	static final int T_U = 117;
	static final int T_S = 115;
	static final int T_STRIKE = -891985998;
	static final int T_DEL = 99339;
	static final int T_INS = 104430;
	static final int T_SUP = 114254;
	static final int T_SUB = 114240;
	static final int T_CODE = 3059181;
	static final int T_TT = 3712;
	static final int T_KBD = 105965;
	static final int T_SAMP = 3522673;
	static final int T_VAR = 116519;
	static final int T_DFN = 99372;
	static final int T_CITE = 3053911;
	static final int T_SMALL = 109548807;
	static final int T_BIG = 97536;
	static final int T_FONT = 3148879;
	static final int T_SPAN = 3536714;
	static final int T_ABBR = 2987057;
	static final int T_Q = 113;
	static final int T_TABLE = 110115790;
	static final int T_TR = 3710;
	static final int T_TD = 3696;
	static final int T_TH = 3700;
	static final int T_PAGEBREAK = 886585296;
	static final int A_SRC = 114148;
	static final int A_HREF = 3211051;
	static final int A_REL = 112793;
	static final int A_CLASS = 94742904;
	static final int A_NAME = 3373707;
	static final int A_ID = 3355;
	static final int A_CONTENT = 951530617;
	static final int A_TYPE = 3575610;
	static final int A_STYLE = 109780401;
	static final int A_RECINDEX = -804894142;

	/** names are absolute names of the container's files */
	protected boolean multiFile = false;
	/**
	 * True between an opening and a closing head tag; a title tag is only read while this holds.
	 */
	protected boolean inHead = false;
	/**
	 * Counts links begun with startLink and not yet ended, so a closing a only calls endLink after
	 * an opening a that had an href.
	 */
	private int linkDepth = 0;
	/** the open lists: 0 bullets, else the number of the next item */
	private final java.util.ArrayList<Integer> lists = new java.util.ArrayList<>();

	/**
	 * The style engine is created here but only initialised in initState, once the code page is
	 * known.
	 */
	public AlFormatHTML() {
		cssStyles = new AlCSSHtml();
	}

	/** HTML by the extension (htm, html, xhtml, shtml, mht, mhtml), an MHT container, or an html root near the start. */
	public static boolean isHTML(AlFiles a, String ext) {
		// The extension is expected with its dot and is compared in lower case, so ".HTML" matches
		// as well.
		if (ext != null) {
			String x = ext.toLowerCase(Locale.ROOT);
			if (x.equals(".htm") || x.equals(".html") || x.equals(".xhtml") || x.equals(".shtml") || x.equals(".mht") || x.equals(".mhtml"))
				return true;
		}
		// An MHT container found by the file layer is HTML whatever the extension.
		if ("mht".equalsIgnoreCase(a.getIdentStr()))
			return true;
		char[] buf = new char[1024];
		// Otherwise the first 1024 chars, read as code page 1252, must contain "<html" in any
		// case; a failed read gives false.
		return getTestBuffer(a, 1252, buf, buf.length, true) && String.valueOf(buf).toLowerCase(Locale.ROOT).contains("<html");
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		// Set before super.initState so the value is already in place during that call.
		bookOptions.formatOptionsShift = 24L;
		super.initState(bookOptions, files, props);
		ident = "HTML";
		mimeType = "text/html";
		supportSource = true;
		supportEdit = false;
		supportChangeCP = true;

		// A codePage of -1 asks for detection. If neither detection nor the chosen page leaves
		// use_cpR0 set, the book's default code page is used.
		autoCodePage = bookOptions.codePage == -1;
		setCP(autoCodePage ? detectCodePage(true, true, true, true) : bookOptions.codePage);
		if (use_cpR0 == -1)
			setCP(bookOptions.codePageDefault);

		// The style engine gets the final code page and the low 8 bits of the format options.
		// Unlike the MOBI subclass, external sheets stay enabled so link tags can load them.
		cssStyles.init(this, use_cpR0, AlCSSHtml.CSSHTML_SET.html, formatOptionWorked & 0xffL);
		cssStyles.disableExternal = false;
		state.state_parser = 0;
		parser(0, (int) aFiles.getSize());
	}

	@Override
	protected void prepareTAG() {
		// While the code page is being detected, a meta tag (or tag 118807) may declare the real
		// charset. It is switched to only when it differs from the current one and is not 1200 or
		// 1201. Every tag then goes on to externPrepareTAG.
		if (autoCodePage && (tag.tag == 118807 || tag.tag == T_META)) {
			int cp = readRealCodepage();
			if (cp != -1 && cp != use_cpR0 && cp != 1200 && cp != 1201)
				setCP(cp);
		}
		externPrepareTAG();
	}

	/** An attribute as a string, null if absent. */
	protected String attr(int hash) {
		StringBuilder s = tag.getATTRValue(hash);
		return s == null ? null : s.toString();
	}

	/** The target of a link as the partition keeps it (see the class comment). */
	protected String linkName(String href) {
		// Outside a container a leading "#" is dropped ("#n1" gives "n1"). In a container, with
		// currentFile "/t/c1.html", "#n1" gives "/t/c1.html#n1", and URLs and mailto: stay as they
		// are. Other targets are resolved against currentFile with AlFiles.getAbsoluteName, and
		// any "#fragment" of href is appended to the result.
		href = href.trim();
		if (!multiFile)
			return href.startsWith("#") ? href.substring(1) : href;
		if (href.startsWith("#"))
			return currentFile + href;
		if (href.indexOf("://") != -1 || href.startsWith("mailto:"))
			return href;
		int h = href.indexOf('#');
		String abs = AlFiles.getAbsoluteName(currentFile, href);
		return h == -1 ? abs : abs + href.substring(h);
	}

	/**
	 * Builds the same string linkName makes for a "#id" link in the same file, so an id "n1" in
	 * "/t/c1.html" and a link "#n1" from there both become "/t/c1.html#n1".
	 */
	protected String anchorName(String id) {
		return multiFile ? currentFile + "#" + id : id;
	}

	/** The name of an image: the absolute file name in a container; registered once. */
	protected String imageName(String src) {
		if (src == null)
			return null;
		// In a container the src is resolved against currentFile, so the same picture reached from
		// different folders has one name. A new name is added to im once, with zero size, as a
		// file image.
		String n = multiFile ? AlFiles.getAbsoluteName(currentFile, src) : src;
		if (getImageByName(n) == null)
			im.add(AlOneImage.add(n, 0, 0, AlOneImage.IMG_FILE));
		return n;
	}

	private void blockTag() {
		// Both the opening and the closing tag end the current paragraph, so block content never
		// runs into its neighbours.
		newParagraph();
		if (tag.closed) {
			popTag(tag.tag);
			return;
		}
		// HTML may leave p, li, dt and dd unclosed: the next one closes the last
		if (topStyle().tag == tag.tag && (tag.tag == T_P || tag.tag == T_LI || tag.tag == T_DT || tag.tag == T_DD))
			popTag(tag.tag);
		// Only the top of the style stack is checked, so in "<p>a<p>b" the second p closes the
		// first, but a p with a span still open is not closed by the next p.
		openTag();
	}

	/** Pushes the tag with its class and style attribute, and records its id. */
	private void openTag() {
		// The class attribute goes with the pushed tag for the style sheet's class rules, and a
		// style attribute is parsed on top of the stack.
		pushTag(tag.tag, attr(A_CLASS));
		String st = attr(A_STYLE);
		if (st != null)
			cssStyles.parseTemp(new StringBuilder(st), styleStack);
		String id = attr(A_ID);
		if (id != null)
			addAnchor(anchorName(id));
		// If the current paragraph already has text, its style is refreshed to the low 32 bits of
		// the new top style.
		if (e.length > 0)
			e.style = (topStyle().paragraph & 0xffffffffL);
	}

	private void heading(int level) {
		// level runs from 0 for h1 to 5 for h6. An opening tag marks the paragraph as a title and
		// starts the table of contents entry; the closing tag ends it at that level, pops the
		// style and flags the next paragraph with PROP1_SECTION_FIRST.
		newParagraph();
		if (!tag.closed) {
			openTag();
			topStyle().paragraph |= PAR_TITLE;
			startTitle();
		} else {
			endTitle(level);
			popTag(tag.tag);
			Z(PROP1_SECTION_FIRST);
		}
	}

	@Override
	protected boolean externPrepareTAG() {
		// Returns true for every tag it handles, even when it does nothing with it (a title
		// outside head, a meta inside a container), and false for the rest.
		switch (tag.tag) {
			case T_HEAD:
				// All text between head and /head is skipped by the parser state.
				inHead = !tag.closed;
				state.state_parser = inHead ? STATE_SKIP : 0;
				return true;
			case T_BODY:
				// The body tag clears any skipping left from an unclosed head.
				if (!tag.closed) {
					inHead = false;
					state.state_parser = 0;
					openTag();
				} else {
					newParagraph();
					popTag(tag.tag);
				}
				return true;
			case T_TITLE:
				// The title's text goes to specialText while state_special_flag is set. Only the
				// first non-empty title of a single file becomes bookTitle, and in a container the
				// file titles are dropped.
				if (inHead) {
					if (!tag.closed) {
						state.state_special_flag = true;
						specialText.clear();
					} else {
						state.state_special_flag = false;
						String t = specialText.buff.toString().trim();
						if (bookTitle == null && t.length() > 0 && !multiFile)
							bookTitle = t;
						specialText.clear();
					}
				}
				return true;
			case T_META:
				// Metadata is only taken from single files; in a container it comes from
				// elsewhere. The name is lowercased and compared, and a description is kept only
				// if no annotation exists yet.
				if (!tag.closed && !multiFile) {
					String n = attr(A_NAME), c = attr(A_CONTENT);
					if (n != null && c != null) {
						n = n.toLowerCase();
						if (n.equals("author") || n.equals("dc.creator"))
							addAuthor(null, null, c, null);
						else if (n.equals("description") && bookAnnotation == null)
							bookAnnotation = c;
					}
				}
				return true;
			case T_LINK:
				// rel matches when it contains "stylesheet", so "alternate stylesheet" loads too.
				// href is resolved against currentFile.
				if (!tag.closed) {
					String rel = attr(A_REL), href = attr(A_HREF);
					if (rel != null && href != null && rel.toLowerCase().contains("stylesheet"))
						cssStyles.parseFile(AlFiles.getAbsoluteName(currentFile, href), null, 0, -1);
				}
				return true;
			case T_STYLE:
				// The closing tag parses whatever rawText holds as CSS and empties it.
				if (!tag.closed)
					rawTag = "style";
				else if (rawText.length() > 0) {
					cssStyles.parseBuffer(new StringBuilder(rawText), null);
					rawText.setLength(0);
				}
				return true;
			case T_SCRIPT:
				// rawText is emptied on the opening and the closing tag, so a script's text never
				// reaches the book.
				if (!tag.closed)
					rawTag = "script";
				rawText.setLength(0);
				return true;
			case T_H1:
			case T_H2:
			case T_H3:
			case T_H4:
			case T_H5:
			case T_H6:
				// The h constants are consecutive, so tag minus T_H1 gives 0 to 5.
				heading(tag.tag - T_H1);
				return true;
			case T_PRE:
				blockTag();
				// Set after blockTag, so it is on for the pre's own paragraph and off from the one
				// after the closing tag.
				state.preformat = !tag.closed;
				return true;
			case T_UL:
			case T_OL:
				// An ol pushes 1, the number of its first item, and a ul pushes 0, meaning
				// bullets. A closing tag with no list open is ignored.
				if (!tag.closed)
					lists.add(tag.tag == T_OL ? 1 : 0);
				else if (lists.size() > 0)
					lists.remove(lists.size() - 1);
				blockTag();
				return true;
			case T_LI:
				blockTag();
				// The marker goes before the item's text: "•" in a ul, and "1.", "2.", ... in an
				// ol, each followed by a no-break space. The counter sits on the innermost list,
				// so an ol resumes its numbering after a nested ul closes.
				if (!tag.closed && lists.size() > 0 && state.state_parser != STATE_SKIP) {
					int n = lists.get(lists.size() - 1);
					addString(n == 0 ? "\u2022" : n + ".");
					addChar('\u00a0');
					if (n > 0)
						lists.set(lists.size() - 1, n + 1);
				}
				return true;
			case T_P:
			case T_DIV:
			case T_DD:
			case T_DT:
			case T_BLOCKQUOTE:
			case T_CENTER:
			case T_SECTION:
			case T_ARTICLE:
			case T_ASIDE:
			case T_HEADER:
			case T_FOOTER:
			case T_NAV:
			case T_FIGURE:
			case T_FIGCAPTION:
			case T_ADDRESS:
			case T_DL:
			case T_CAPTION:
				blockTag();
				return true;
			case T_BR:
				if (!tag.closed) {
					// Inside a collected title a break becomes a space. In the text it is a
					// newline char, or an empty paragraph when the current one has no text.
					if (state.state_special_flag)
						specialText.add(' ');
					if (e.length > 0)
						addChar('\n');
					else
						newEmptyTextParagraph();
				}
				return true;
			case T_HR:
			case T_PAGEBREAK:
				if (!tag.closed) {
					// A pagebreak starts a new section; an hr only leaves an empty paragraph.
					newParagraph();
					if (tag.tag == T_PAGEBREAK)
						Z(PROP1_SECTION);
					else
						newEmptyTextParagraph();
				}
				return true;
			case T_IMG:
			case T_IMAGE:
				if (!tag.closed) {
					// The source is looked up in src, then href, then recindex through
					// imageByIndex. Images in the head are not placed, and an image starts its own
					// paragraph when the current one is empty.
					String src = attr(A_SRC);
					if (src == null)
						src = attr(A_HREF);
					if (src == null)
						src = imageByIndex(attr(A_RECINDEX));
					if (src != null && state.state_parser != STATE_SKIP)
						addImageRef(imageName(src), e.length == 0);
				}
				return true;
			case T_A:
				if (tag.closed) {
					// A closing a pops its style even if it started no link.
					if (linkDepth > 0) {
						linkDepth--;
						endLink();
					}
					popTag(tag.tag);
				} else {
					openTag();
					// The name attribute adds an anchor next to any id added by openTag, and a
					// type containing "noteref" makes the link a note reference.
					String name = attr(A_NAME);
					if (name != null)
						addAnchor(anchorName(name));
					String href = attr(A_HREF);
					if (href != null && state.state_parser != STATE_SKIP) {
						String type = attr(A_TYPE);
						boolean note = type != null && type.contains("noteref");
						linkDepth++;
						startLink(linkName(href), note);
					}
				}
				return true;
			case T_B:
			case T_STRONG:
			case T_I:
			case T_EM:
			case T_U:
			case T_S:
			case T_STRIKE:
			case T_DEL:
			case T_INS:
			case T_SUP:
			case T_SUB:
			case T_CODE:
			case T_TT:
			case T_KBD:
			case T_SAMP:
			case T_VAR:
			case T_DFN:
			case T_CITE:
			case T_SMALL:
			case T_BIG:
			case T_FONT:
			case T_SPAN:
			case T_ABBR:
			case T_Q:
				// Each inline tag only pushes or pops a style, and its look comes from the style
				// sheet.
				if (tag.closed)
					popTag(tag.tag);
				else
					openTag();
				return true;
			case T_TABLE:
			case T_TR:
			case T_TD:
			case T_TH:
				// prepareTable reads tag.tag and handles the opening and closing of all four table
				// tags.
				prepareTable(true);
				return true;
		}
		return false;
	}

	/** The image of a MOBI record index (recindex attribute); null when the format has none. */
	protected String imageByIndex(String recindex) {
		// Returns null here, so HTML images come only from src or href; AlFormatMOBI gives the
		// MOBI form.
		return null;
	}
}
