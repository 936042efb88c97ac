/*
 * Reads a comic book description in one pass during initState. Tag events fill the book metadata
 * (title, authors, genres, annotation) from the book-info part, and each image element registers
 * its file and adds a reference to it in the text. Bits in state.description record which
 * enclosing element is open: an opening tag sets its bit and the closing tag clears it. Field text
 * is gathered in the special-text buffer from the opening tag (collect) to the closing tag
 * (value). The first image found becomes the cover, and images inside the cover page are
 * registered but not placed in the text.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * Comics: an ACBF document (or the page list of AlFilesCBZ in the same form): the book info
 * (title, authors, genres, language, annotation), and each page's image as a paragraph.
 */
public class AlFormatCOMICS extends AlFormat {

	/**
	 * Tag ids compared with tag.tag in externPrepareTAG. A_HREF is an attribute id read with
	 * getATTRValue.
	 */
	static final int T_BOOK_INFO = 1978316050;
	static final int T_BOOK_TITLE = 1208278644;
	static final int T_AUTHOR = -1406328437;
	static final int T_FIRST_NAME = -207161464;
	static final int T_MIDDLE_NAME = 374896579;
	static final int T_LAST_NAME = 1966946146;
	static final int T_NICKNAME = 70690926;
	static final int T_GENRE = 98240899;
	static final int T_LANGUAGES = 1518327835;
	static final int T_ANNOTATION = -1555043537;
	static final int T_COVERPAGE = 1980564166;
	static final int T_PAGE = 3433103;
	static final int T_IMAGE = 100313435;
	static final int T_BODY = 3029410;
	static final int A_HREF = 3211051;

	/**
	 * Separate powers of two, so each element's bit in state.description can be set and cleared on
	 * its own.
	 */
	static final long D_INFO = 1, D_AUTHOR = 2, D_COVER = 4, D_BODY = 8;

	/**
	 * Counts opening page tags and is reset to 0 in initState before parsing.
	 */
	public int numPage = 0;
	/**
	 * Name parts of the author being read. They are reset when an author element opens and passed
	 * to addAuthor when it closes, so a part missing in one author stays null rather than taking
	 * the previous author's value.
	 */
	private String first, middle, last, nick;

	public AlFormatCOMICS() {
		cssStyles = new AlCSSHtml();
	}

	/** The image list of a comic archive (AlFilesCBZ). */
	public static boolean isCOMICS(AlFiles a) {
		// Detection relies on the files object's identity string, not on the file name.
		return "cbz".equalsIgnoreCase(a.getIdentStr());
	}

	/** An ACBF document. */
	public static boolean isACBF(AlFiles a) {
		return a.fileName != null && a.fileName.toLowerCase().endsWith(".acbf");
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 0;
		super.initState(bookOptions, files, props);
		ident = "COMICS";
		isTextFormat = false;
		xmlFormat = true;
		setCP(65001);
		cssStyles.init(this, 65001, AlCSSHtml.CSSHTML_SET.html, 0L);
		cssStyles.disableExternal = true;
		state.state_parser = 0;
		numPage = 0;
		// Parses the whole file here, so metadata, pages and images are ready when initState
		// returns.
		parser(0, (int) aFiles.getSize());
		if (bookAuthors.size() == 0)
			bookAuthors.add("COMICS");
	}

	/**
	 * Sets the bit on an opening tag and clears it on a closing one, so a nested element of the
	 * same kind clears the bit at its own close.
	 */
	private void flag(long f) {
		if (tag.closed)
			state.description &= ~f;
		else
			state.description |= f;
	}

	/**
	 * Returns the collected text trimmed, or null if it is empty or only whitespace. It then stops
	 * collecting and empties the buffer, so the next field starts clean.
	 */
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

	@Override
	protected boolean externPrepareTAG() {
		boolean info = (state.description & D_INFO) != 0;
		switch (tag.tag) {
			case T_BOOK_INFO:
				flag(D_INFO);
				// While book-info is open the parser skips its content as body text. Field values
				// come through collect/value instead, and closing the element restores state 0.
				state.state_parser = tag.closed ? 0 : STATE_SKIP;
				return true;
			case T_BODY:
				flag(D_BODY);
				return true;
			case T_COVERPAGE:
				flag(D_COVER);
				return true;
			case T_AUTHOR:
				// Authors count only inside book-info.
				if (info) {
					flag(D_AUTHOR);
					if (!tag.closed)
						first = middle = last = nick = null;
					else
						addAuthor(first, middle, last, nick);
				}
				return true;
			case T_FIRST_NAME:
			case T_MIDDLE_NAME:
			case T_LAST_NAME:
			case T_NICKNAME:
				// Name parts are kept only inside an author element. A closed empty part stores
				// null.
				if ((state.description & D_AUTHOR) != 0) {
					if (!tag.closed) {
						collect();
					} else {
						String v = value();
						if (tag.tag == T_FIRST_NAME) first = v;
						else if (tag.tag == T_MIDDLE_NAME) middle = v;
						else if (tag.tag == T_LAST_NAME) last = v;
						else nick = v;
					}
				}
				return true;
			case T_BOOK_TITLE:
			case T_GENRE:
			case T_ANNOTATION:
				if (info) {
					if (!tag.closed) {
						collect();
					} else {
						String v = value();
						if (v != null) {
							// Only the first non-empty title is kept. Each genre is appended,
							// duplicates included, and a later annotation replaces an earlier one.
							if (tag.tag == T_BOOK_TITLE && bookTitle == null) bookTitle = v;
							else if (tag.tag == T_GENRE) bookGenres.add(v);
							else if (tag.tag == T_ANNOTATION) bookAnnotation = v;
						}
					}
				}
				return true;
			case T_PAGE:
				if (!tag.closed)
					numPage++;
				return true;
			case T_IMAGE:
				if (!tag.closed) {
					StringBuilder h = tag.getATTRValue(A_HREF);
					if (h == null)
						return true;
					String n = h.toString();
					// An href starting with '#' names an entry directly, so "#p1.jpg" becomes
					// "p1.jpg". Any other href is resolved against currentFile.
					n = n.startsWith("#") ? n.substring(1) : AlFiles.getAbsoluteName(currentFile, n);
					// Registers each image name only once, even if several pages use it.
					if (getImageByName(n) == null)
						im.add(AlOneImage.add(n, 0, 0, AlOneImage.IMG_FILE));
					if (coverName == null)
						coverName = n;
					// Cover-page images set the cover but add no reference to the text.
					if ((state.description & D_COVER) == 0)
						addImageRef(n, true);
				}
				return true;
		}
		return false;
	}
}
