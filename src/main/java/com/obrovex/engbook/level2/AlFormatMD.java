package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.allstyles.AlCSSStyles;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.engbook.util.AlOneStyleStack;
import com.obrovex.engbook.util.AlPreferenceOptions;

public class AlFormatMD extends AlFormat {

	private final AlOneDOCX_STYLE defaultStyle = new AlOneDOCX_STYLE();
	private final AlCSSStyles cssStyles;
	
	private AlOneStyleStack baseStyle;

	private boolean isOptionEnabled;

	private StringBuilder lineBuffer;

	private long sectionFlags = 0;

	public AlFormatMD() {
		super();
		
		cssStyles = new AlCSSHtml();
		baseStyle = null;
		
		lineBuffer = new StringBuilder();
	}

	private static final int IN_PAR_NORMAL = 0;

	public static boolean isMD(AlFiles aFiles, String ext) {
		return (ext == null) ? false : ".md".contentEquals(ext);
	}
	
	public void addTestContent(String text, int level) {
		if (text == null || text.trim().length() == 0) {
			text = "*";
		} else {
			text = text.trim();
		}
		
		if (d.isNoteSection == false)
			b(AlOneContent.add(text, d.content_start, level));
	}
	
	@Override
	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		bookOptions.formatOptionsShift = 0;
		
		super.initState(bookOptions, files, props);

		ident = "MD";
		
		supportSource = true;
		supportEdit = true;
		supportChangeCP = false;
		
		isOptionEnabled = (formatOptionWorked & 0x4000000000000L) != 0; 
		
		
		c = true;
		setCP(65001);
		d.state_parser = IN_PAR_NORMAL;
		baseStyle = styleStack.buffer[0];
		
		cssStyles.init(this, 65001, AlCSSHtml.CSSHTML_SET.html, formatOptionWorked & 0xffL);
		cssStyles.disableExternal = true;

		defaultStyle.prop.v_0 = styleStack.buffer[styleStack.position].paragraph;
		defaultStyle.prop.v_1 = styleStack.buffer[styleStack.position].prop1;
		defaultStyle.prop.v_2 = styleStack.buffer[styleStack.position].prop2;
		if ((defaultStyle.prop.v_2 & 0xff000000000000L) == 0)
			defaultStyle.prop.v_2 |=  props.defTextPar.p_prop_2 & 0xff000000000000L;

		defaultStyle.prop.v_3 = styleStack.buffer[styleStack.position].prop3;

		parser(0, (int) aFiles.getSize());

		newParagraph();
	}


	@Override
	protected void parser(int start, int end) {
		int i;
		int j;

		lineBuffer.setLength(0);

		while (start < end) {
			if (start + 0x4000 > end) {
				i = aFiles.getByteBuffer(start, m, end - start + 4);
				if (i > end - start)
					i = end - start;

			} else {
				i = aFiles.getByteBuffer(start, m, 0x4004);
				i = i - 4;
			}

			j = 0;
			while (j < i) {
				char b = 0;
				char c = 0;
				d.start_position = start + j;
				c = (char) (m[j++] & 0xff);

				if ((c & 0x80) == 0x0) {
					b = c;
				} else if ((c & 0x20) == 0) {
					b = (char) (c & 0x1f);
					b <<= 6;
					c = (char) (m[j++] & 0x3f);
					b += c;
				} else if ((c & 0x10) == 0) {
					b = (char) (c & 0xf);
					b <<= 6;
					c = (char) (m[j++] & 0x3f);
					b += c;
					b <<= 6;
					c = (char) (m[j++] & 0x3f);
					b += c;
				} else if ((c & 0x08) == 0) {
					int emp = c & 0x7;
					emp <<= 6;
					emp += m[j++] & 0x3f;
					emp <<= 6;
					emp += m[j++] & 0x3f;
					emp <<= 6;
					emp += m[j++] & 0x3f;
					
					emp -= 0x10000;
					lineBuffer.append((char) ((emp >>> 10) + 0xd800));
					b = (char) ((emp & 0x3ff) + 0xdc00);
				} else {
					// 5- and 6-byte sequences are skipped
					if ((c & 0x04) == 0) {
						j += 4;
					} else if ((c & 0x02) == 0) {
						j += 5;
					}
					b = '?';
				}

				if ((b >= 0xe000 && b <= 0xf7ff) || b < 0x20) {
					if (b == 0x09) {
						lineBuffer.append(' ').append(' ').append(' ').append(' ');
					} else if (b == 0x0a && lineBuffer.length() > 0) {
						flushParagraph();
					}
				} else {
					lineBuffer.append(b);
				}
			}

			start += j;
		}
		flushParagraph();
	}

	/**
	 * Emits the buffered line as a paragraph, handling headers and inline markup.
	 */
	private void flushParagraph() {
		newParagraph();
		
		l((long) -1);
		
		m((long) -1);
		n((long) -1);
		o((long) -1);

		Y(defaultStyle.prop.v_0);
		Z(defaultStyle.prop.v_1 | sectionFlags);
		a0(defaultStyle.prop.v_2);
		b0(defaultStyle.prop.v_3);
		
		String pp = lineBuffer.toString();
		int codeMD = lineBuffer.length() > 6 && (pp.startsWith("```") || pp.startsWith("~~~")) && (pp.endsWith("```") || pp.endsWith("~~~")) ? 1 : 0;
		
		
		d.section_count = 0;

		//process section
		while (d.section_count < 6 && d.section_count < lineBuffer.length() && lineBuffer.charAt(d.section_count) == '#') {
			d.section_count++;
		}
		
		if (d.section_count == 1 || d.section_count == 2) {
			// header style for levels 1 and 2
			styleStack.push(110371416, null);
			cssStyles.apply1ClassX(110371416, null, styleStack);
			Z(9007199254740992L);
			k(206158430208L, I());
			Y(8589934592L);
			g.isTitle0 = true;
			d.content_start = mainPartition.size;
			setSpecialText(true);
		} else if (d.section_count > 0) {
			// header style for deeper levels
			styleStack.push(-2060497896, null);
			cssStyles.apply1ClassX(-2060497896, null, styleStack);
			k(206158430208L, 0x200000000L | I());
			g.isTitle1 = true;
			d.content_start = mainPartition.size;
			setSpecialText(true);
		} 
		
		for (int idx = d.section_count; idx < lineBuffer.length();) {
			char c = lineBuffer.charAt(idx);
			switch (c) {
			case '!':
				idx = parseImageStart(idx);
				break;
			case '*':
			case '_':
				idx = parseEmphasis(idx, c);
				break;
			case '[':
				idx = parseLinkStart(idx);
				break;
			case '\\':
				idx = parseEscape(idx, c);
				break;
			default:
				doTextChar(c, false);
				idx++;
			}
		}

		if (d.section_count > 0) {
			styleStack.pop(d.section_count > 2 ? -2060497896 : 110371416);
			setSpecialText(false);
			sectionFlags = d.section_count < 2 ? 281474976710656L : 0;
		} else if (codeMD != 0) {
			sectionFlags = 0;
		} else {
			sectionFlags = 0;
		}

		d.start_position_par = d.start_position;
		lineBuffer.setLength(0);
	}

	/**
	 * Parse inline text; don't start a new paragraph.
	 * This is for rich text inside some places, like links.
	 */
	private void parseInlineRange(int start, int end) {
		while (start < end) {
			char c = lineBuffer.charAt(start++);

			switch (c) {
			case '*':
			case '_':
				start = parseEmphasis(start - 1, c);
				break;
			case '\\':
				start = parseEscape(start - 1, c);
				break;
			default:
				doTextChar(c, false);
			}
		}
	}

	/**
	 * Skips the image marker and parses the link notation right after it; without one the marker is text.
	 */
	private int parseImageStart(int start) {
		int next = start + 1;
		int labelClose = lineBuffer.indexOf("](", next);
		int urlClose = labelClose == -1 ? -1 : lineBuffer.indexOf(")", labelClose + 2);
		int nextLink = lineBuffer.indexOf("[", next + 1);

		if (next < lineBuffer.length() && lineBuffer.charAt(next) == '[' && urlClose != -1 && (nextLink == -1 || nextLink > urlClose))
			return parseLinkStart(next);
		doTextChar(lineBuffer.charAt(start), false);
		return next;
	}
	
	/**
	 * Parse from start of link notation opening character (whichever it is) to
	 * end.
	 */
	private int parseLinkStart(int start) {
		int labelStart = start + 1;
		int labelClose = lineBuffer.indexOf("](", labelStart);

		if (labelClose != -1) {
			int urlStart = labelClose + 2;
			int urlClose = lineBuffer.indexOf(")", urlStart);
			int nextLink = lineBuffer.indexOf("[", labelStart);

			if (urlClose != -1 && (nextLink == -1 || nextLink > urlClose)) {
				String url = lineBuffer.substring(urlStart, urlClose);

				if (url.length() > 0) {
					if (labelStart == labelClose) {
						d0(4L);
						a('\u0001', false);
						d(url, false);
						a('\u0004', false);
						d("<link>", false);
						q(4L);
					} else {
						d0(4L);
						a('\u0001', false);
						d(url, false);
						a('\u0004', false);
						
						d.insertFromTag = true;
						parseInlineRange(labelStart, labelClose);
						d.insertFromTag = false;
						q(4L);
					}
				} else {
					parseInlineRange(labelStart, labelClose);
				}
				return urlClose + 1; 
			}
		}

		doTextChar(lineBuffer.charAt(start), false);
		return labelStart;
	}

	/**
	 * Handles a backslash at `start`: an escapable character after it is output
	 * instead of the backslash and skipped, otherwise the backslash itself is output.
	 */
	private int parseEscape(int start, char c) {
		start++;
		if (start < lineBuffer.length()) {
			char cx = lineBuffer.charAt(start);
			switch (cx) {
			case '\\':
			case '`':
			case '*':
			case '_':
			case '{':
			case '}':
			case '|':
			case '[':
			case ']':
			case '(':
			case ')':
			case '#':
			case '+':
			case '-':
			case '.':
			case '!':
			case '<':
			case '>':
				doTextChar(cx, false);
				start++;
				break;
	    	default:
	    		doTextChar(c, false);
			}
		} else {
			doTextChar(c, false);
		}

		return start;
	}

	/**
	 * Toggles bold for a doubled marker and italic for a single one.
	 * Returns the index after the marker.
	 */
	private int parseEmphasis(int start, char c) {
		int	pos = start+1;

		boolean isDouble = pos < lineBuffer.length() && lineBuffer.charAt(pos) == c;
		if (isDouble) {
			if ((baseStyle.paragraph & 1L) != 0) {
				q(1L);
			} else {
				d0(1L);
			}
		} else {
			if ((baseStyle.paragraph & 2L) != 0) {
				q(2L);
			} else {
				d0(2L);
			}
		}
		
		return isDouble ? start + 2 : pos;
	}


	@Override
	protected void doTextChar(char b, boolean isSpecial) {
		char c = b;
		
		if (e.length > 0) {
			if (c == '\u00ad')
				softHyphenCount++;

			mainPartition.size++;

			e.add(c);
			e.positionE = d.start_position;
			e.haveLetter |= (c != 0xa0) && (c != 0x20);

			if (e.length > 16384 && !AlUnicode.isLetterOrDigit(c) && !d.insertFromTag && d.state_parser == IN_PAR_NORMAL)
				newParagraph();
		} else {
			if (c != ' ') {
				e.positionS = e.positionE = d.start_position_par;
				styleStack.getActualProperties(e);
				e.sizeStart = mainPartition.size;
				e.haveLetter = (c != 0xa0);

				mainPartition.size++;

				e.add(c);
			}
		}

		if (d.state_special_flag)
			g.add(c);
	}



	public void setSpecialText(boolean on) {
		if (on) {
			d.state_special_flag = true;
			g.clear();
		} else {
			if (g.isTitle0) {
				String title = g.buff.toString().trim();
				addTestContent(title, d.section_count);

				g.isTitle0 = false; 
			} else if (g.isTitle1) {
				String title = g.buff.toString().trim();
				addTestContent(title, d.section_count);

				g.isTitle1 = false; 
			}
			
			d.state_special_flag = false;
		}
	}
}
