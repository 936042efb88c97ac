package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * Rich Text Format: groups, control words (paragraphs, line breaks, bold, italic, underline,
 * strike, super/subscript, alignment, page breaks), hex and Unicode chars in the document's code
 * page; the font, colour and style tables, pictures and other destinations are skipped, the
 * title and author of the info group kept.
 */
public class AlFormatRTF extends AlFormat {

	private static final int GROUP = "{".hashCode();
	private static final int M_TEXT = 0, M_SLASH = 1, M_WORD = 2, M_PARAM = 3, M_HEX = 4;

	private int mode = M_TEXT;
	private final StringBuilder word = new StringBuilder();
	private final StringBuilder param = new StringBuilder();
	private int hex = 0, hexCount = 0;
	private int depth = 0;
	/** the depth of the skipped destination, -1 none */
	private int skipDepth = -1;
	/** the depth of the info field collected (title 1, author 2) */
	private int infoDepth = -1, infoKind = 0;
	private boolean starred = false;
	private int uc = 1, ucSkip = 0;
	private int docCP = 1252;
	private final byte[] one = new byte[1];
	/** the lead byte of a double-byte character waiting for its trail byte, -1 none */
	private int lead = -1;

	public AlFormatRTF() {
		cssStyles = new AlCSSHtml();
	}

	public static boolean isRTF(AlFiles a, String ext) {
		char[] b = new char[8];
		return getTestBuffer(a, 1252, b, b.length, true) && String.valueOf(b).startsWith("{\\rtf");
	}

	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 40L;
		super.initState(bookOptions, files, props);
		ident = "RTF";
		mimeType = "application/rtf";
		tagFormat = false;
		supportSource = true;
		setCP(1252);
		docCP = bookOptions.codePage > 0 ? bookOptions.codePage : 1252;
		cssStyles.init(this, 1252, AlCSSHtml.CSSHTML_SET.html, formatOptionWorked & 0xffL);
		cssStyles.disableExternal = true;
		state.state_parser = 0;
		parser(0, (int) aFiles.getSize());
	}

	@Override
	protected void processChar(char ch) {
		switch (mode) {
			case M_HEX:
				hex = hex * 16 + Character.digit(ch, 16);
				if (++hexCount == 2) {
					mode = M_TEXT;
					one[0] = (byte) hex;
					if (ucSkip > 0)
						ucSkip--;
					else
						hexByte();
				}
				return;
			case M_SLASH:
				if (ch != '\'')
					lead = -1;
				if (Character.isLetter(ch)) {
					mode = M_WORD;
					word.setLength(0);
					param.setLength(0);
					word.append(ch);
				} else if (ch == '\'') {
					mode = M_HEX;
					hex = hexCount = 0;
				} else {
					mode = M_TEXT;
					if (ch == '*')
						starred = true;
					else if (ch == '~')
						text('\u00a0');
					else if (ch == '-')
						text('\u00ad');
					else if (ch == '_')
						text('\u2011');
					else if (ch == '\n' || ch == '\r')
						control("par", null);
					else
						text(ch);
				}
				return;
			case M_WORD:
				if (Character.isLetter(ch)) {
					word.append(ch);
					return;
				}
				if (ch == '-' || Character.isDigit(ch)) {
					mode = M_PARAM;
					param.append(ch);
					return;
				}
				endWord(ch);
				return;
			case M_PARAM:
				if (Character.isDigit(ch)) {
					param.append(ch);
					return;
				}
				endWord(ch);
				return;
		}
		if (ch != '\\' && ch != '\r' && ch != '\n')
			lead = -1;
		switch (ch) {
			case '\\':
				mode = M_SLASH;
				break;
			case '{':
				depth++;
				pushTag(GROUP, null);
				break;
			case '}':
				if (depth == skipDepth)
					skipDepth = -1;
				if (depth == infoDepth) {
					infoDepth = -1;
					state.state_special_flag = false;
					String v = specialText.buff.toString().trim();
					specialText.clear();
					if (v.length() > 0) {
						if (infoKind == 1)
							bookTitle = v;
						else
							addAuthor(null, null, v, null);
					}
				}
				depth--;
				starred = false;
				popTag(GROUP);
				break;
			case '\r':
			case '\n':
				break;
			default:
				if (ucSkip > 0)
					ucSkip--;
				else
					text(ch);
		}
	}

	private void hexByte() {
		if (lead != -1) {
			byte[] two = {(byte) lead, one[0]};
			lead = -1;
			text(new String(two, charsetOf(docCP)).charAt(0));
			return;
		}
		ByteBuffer in = ByteBuffer.wrap(one);
		if (charsetOf(docCP).newDecoder().decode(in, CharBuffer.allocate(2), false).isUnderflow() && in.hasRemaining()) {
			lead = one[0] & 0xff;
			return;
		}
		text(new String(one, charsetOf(docCP)).charAt(0));
	}

	private void endWord(char next) {
		mode = M_TEXT;
		control(word.toString(), param.length() > 0 ? param.toString() : null);
		if (next == '\\')
			mode = M_SLASH;
		else if (next != ' ')
			processChar(next);
	}

	private void text(char ch) {
		if (skipDepth != -1 && infoDepth == -1)
			return;
		if (infoDepth != -1) {
			specialText.add(ch);
			return;
		}
		addChar(ch);
	}

	private void bit(long b, String p) {
		if (p == null || !p.equals("0"))
			topStyle().paragraph |= b;
		else
			topStyle().paragraph &= ~b;
		refreshStyle();
	}

	private void control(String w, String p) {
		int n = 0;
		if (p != null) {
			try {
				n = Integer.parseInt(p);
			} catch (NumberFormatException ignore) {
			}
		}
		if (starred) {
			starred = false;
			if (skipDepth == -1)
				skipDepth = depth;
			return;
		}
		switch (w) {
			case "fonttbl": case "colortbl": case "stylesheet": case "pict": case "object": case "header":
			case "footer": case "headerl": case "headerr": case "footerl": case "footerr": case "fldinst":
			case "listtable": case "listoverridetable": case "revtbl": case "rsidtbl": case "generator":
			case "xmlnstbl": case "themedata": case "datastore": case "latentstyles": case "info":
				if (skipDepth == -1)
					skipDepth = depth;
				return;
			case "title":
			case "author":
				if (skipDepth != -1) {
					infoDepth = depth;
					infoKind = w.equals("title") ? 1 : 2;
					specialText.clear();
				}
				return;
			case "ansicpg":
				if (n > 0)
					docCP = n;
				return;
			case "uc":
				uc = n;
				return;
			case "u":
				text((char) (n < 0 ? n + 65536 : n));
				ucSkip = uc;
				return;
		}
		if (skipDepth != -1)
			return;
		switch (w) {
			case "par":
			case "sect":
				newParagraph();
				break;
			case "page":
				newParagraph();
				Z(PROP1_SECTION);
				break;
			case "line":
				addChar('\n');
				break;
			case "tab":
				addChar(' ');
				break;
			case "cell":
				addChar(' ');
				addChar('\u000e');
				break;
			case "row":
				newParagraph();
				break;
			case "b":
				bit(ST_BOLD, p);
				break;
			case "i":
				bit(ST_ITALIC, p);
				break;
			case "ul":
				bit(ST_UNDER, p);
				break;
			case "ulnone":
				bit(ST_UNDER, "0");
				break;
			case "strike":
				bit(ST_STRIKE, p);
				break;
			case "super":
				bit(ST_SUP, p);
				break;
			case "sub":
				bit(ST_SUB, p);
				break;
			case "nosupersub":
				bit(ST_SUP | ST_SUB, "0");
				break;
			case "plain":
				bit(ST_BOLD | ST_ITALIC | ST_UNDER | ST_STRIKE | ST_SUP | ST_SUB, "0");
				break;
			case "pard":
				topStyle().paragraph &= ~PAR_ALIGN_MASK;
				break;
			case "qc":
				topStyle().paragraph = (topStyle().paragraph & ~PAR_ALIGN_MASK) | PAR_CENTER;
				break;
			case "qr":
				topStyle().paragraph = (topStyle().paragraph & ~PAR_ALIGN_MASK) | PAR_RIGHT;
				break;
			case "ql":
				topStyle().paragraph = (topStyle().paragraph & ~PAR_ALIGN_MASK) | PAR_LEFT;
				break;
			case "qj":
				topStyle().paragraph &= ~PAR_ALIGN_MASK;
				break;
			case "emdash": text('\u2014'); break;
			case "endash": text('\u2013'); break;
			case "lquote": text('\u2018'); break;
			case "rquote": text('\u2019'); break;
			case "ldblquote": text('\u201c'); break;
			case "rdblquote": text('\u201d'); break;
			case "bullet": text('\u2022'); break;
		}
	}
}
