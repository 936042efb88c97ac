package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

/**
 * Plain text: each line (ended by LF, CR LF or CR) is a paragraph, blank lines give one empty line.
 * The code page is the chosen one, or found from a BOM or the text itself, else the reader's default.
 */
public class AlFormatTXT extends AlFormat {

	private int emptyLines = 0;
	private boolean lastCR = false;

	public AlFormatTXT() {
		cssStyles = new AlCSSHtml();
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 24L;
		super.initState(bookOptions, files, props);
		ident = "TXT";
		mimeType = "text/plain";
		tagFormat = false;
		supportSource = true;
		supportEdit = true;
		supportChangeCP = true;

		autoCodePage = bookOptions.codePage == -1;
		setCP(autoCodePage ? detectCodePage(true, false, false, true) : bookOptions.codePage);
		if (use_cpR0 == -1)
			setCP(bookOptions.codePageDefault);

		cssStyles.init(this, use_cpR0, AlCSSHtml.CSSHTML_SET.txt, formatOptionWorked & 0xffL);
		cssStyles.disableExternal = true;

		state.state_parser = 0;
		parser(0, (int) aFiles.getSize());
	}

	@Override
	protected void processChar(char ch) {
		boolean cr = lastCR;
		lastCR = ch == '\r';
		if (ch == '\n' && cr)
			return;
		if (ch == '\n' || ch == '\r') {
			if (e.length == 0) {
				if (++emptyLines == 1 && mainPartition.par0.size() > 0)
					newEmptyTextParagraph();
			} else {
				emptyLines = 0;
				newParagraph();
			}
			state.start_position_par = state.start_position + 1;
			return;
		}
		if (ch == '\t')
			ch = ' ';
		if (ch < ' ')
			return;
		addChar(ch);
	}
}
