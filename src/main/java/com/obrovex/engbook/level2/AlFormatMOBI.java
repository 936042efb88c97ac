/*
 * Reads the book's metadata and cover from the MOBI file layer, then parses the text with the
 * inherited HTML tag handling, or as plain text when the file holds a PalmDOC text. initState does
 * not go through AlFormatHTML.initState, so no code page is detected: the file layer supplies it.
 * The metadata is read and the cover paragraph added before parsing, and the cover can be removed
 * after it.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesMOBI;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.util.Locale;

/**
 * MOBI/PRC/AZW: the metadata of the EXTH header (AlFilesMOBI), and the book's text, HTML (with
 * images by record index) or, for a PalmDOC, plain text.
 */
public class AlFormatMOBI extends AlFormatHTML {

	/**
	 * True when AlFilesMOBI reports text only; it switches off tag parsing and changes how
	 * processChar treats chars.
	 */
	private boolean plain = false;

	public static boolean isMOBI(AlFiles a) {
		return "mobi".equalsIgnoreCase(a.getIdentStr());
	}

	/** Title, authors, genres, language, date, annotation and cover from the headers. */
	protected void readMeta() {
		// Without a MOBI file layer nothing is read. Authors are added once each and empty ones
		// skipped, all subject entries become genres, and the year is the first four chars of the
		// first date entry.
		if (!(aFiles instanceof AlFilesMOBI))
			return;
		AlFilesMOBI f = (AlFilesMOBI) aFiles;
		bookTitle = f.getTitle();
		for (String a : f.getExth(AlFilesMOBI.EXTH_AUTHOR))
			if (a.length() > 0 && !bookAuthors.contains(a))
				bookAuthors.add(a);
		bookGenres.addAll(f.getExth(AlFilesMOBI.EXTH_SUBJECT));
		if (f.getExth(AlFilesMOBI.EXTH_LANGUAGE).size() > 0)
			bookLang = f.getExth(AlFilesMOBI.EXTH_LANGUAGE).get(0);
		if (f.getExth(AlFilesMOBI.EXTH_DATE).size() > 0) {
			String d = f.getExth(AlFilesMOBI.EXTH_DATE).get(0);
			bookYear1 = d.length() >= 4 ? d.substring(0, 4) : d;
		}
		if (f.getExth(AlFilesMOBI.EXTH_DESCRIPTION).size() > 0)
			bookAnnotation = f.getExth(AlFilesMOBI.EXTH_DESCRIPTION).get(0);
		coverName = f.getCoverName();
		if (coverName != null)
			imageName(coverName);
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 24L;
		// Sets up scanning and preferences directly instead of using the HTML code page detection.
		initStateForScan(bookOptions, files);
		initPreferences(props);
		ident = "MOBI";
		mimeType = "application/mobi";
		supportSource = true;
		readMeta();
		plain = files instanceof AlFilesMOBI && ((AlFilesMOBI) files).isTextOnly();
		tagFormat = !plain;
		// The code page comes from the MOBI headers, or 1252 for any other file layer.
		setCP(files instanceof AlFilesMOBI ? ((AlFilesMOBI) files).getCodePage() : 1252);
		cssStyles.init(this, use_cpR0, AlCSSHtml.CSSHTML_SET.mobi, formatOptionWorked & 0xffL);
		cssStyles.disableExternal = true;
		state.state_parser = 0;
		// Added before parsing so the cover paragraph comes first.
		if (coverName != null)
			addCoverParagraph();
		parser(0, (int) aFiles.getSize());
		if (bookOptions.noUseCover)
			mainPartition.removeCover();
	}

	@Override
	protected String imageByIndex(String recindex) {
		if (recindex == null)
			return null;
		try {
			// Turns a record index into a five-digit name, so "7" gives "/00007". Text that is not
			// a number gives null and no image.
			return String.format(Locale.ROOT, "/%05d", Integer.parseInt(recindex.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void processChar(char ch) {
		// In plain text CR is dropped, LF ends a paragraph, so "a\r\nb" gives two paragraphs, and
		// other control chars become spaces.
		if (!plain) {
			super.processChar(ch);
			return;
		}
		if (ch == '\r')
			return;
		if (ch == '\n') {
			newParagraph();
			return;
		}
		addChar(ch < ' ' ? ' ' : ch);
	}
}
