package com.obrovex.engbook.level2;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.allstyles.AlCSSStyles;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.engbook.util.AlOneSeries;
import com.obrovex.engbook.util.AlOneStyleStack;
import com.obrovex.engbook.util.AlPreferenceOptions;
import com.obrovex.engbook.util.AlStyleStack;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * The base of every format: reads the source bytes in the book's code page, splits markup into tags
 * (XML/HTML tokenizer) and text, and builds the book's paragraphs into mainPartition, with the
 * table of contents (content), images (im), link targets (anchors) and the book's metadata.
 *
 * Text positions: index into the concatenation of all paragraphs' ptext (mainPartition.size chars).
 * Source positions: byte offset in the active file; the files of a container read after it
 * (addFileToParse) follow at the sum of the sizes before them.
 *
 * Chars inside ptext: 0 filler, \u0001 url \u0004 a link's hidden target before its label,
 * \u0002 name \u0003 an image (a paragraph \u0002*\u0003 is the cover), '\n' forced line break,
 * \u000e break chance (table cells), \u00ad soft hyphen.
 *
 * Style word of a char (AlOneParagraph.pstyle): ST_* bits 0..7, font slot bits 8..10,
 * relative size bits 12..19 (signed steps of 10%), reader colour bits 20..23 (0 default, 1 text,
 * 2 link, 3 title, 4 first letter), ST_NOTE, ST_HIDDEN.
 * Paragraph words (AlOneStyleStack paragraph/prop1/prop2/prop3, AlOneDOCX_STYLE v_0..v_3):
 * paragraph: low 32 bits the default char style, PAR_TITLE, alignment bits 36..37
 * (PAR_JUSTIFY/LEFT/CENTER/RIGHT), PAR_NOINDENT, PAR_KEEPNEXT, PAR_POEM, PAR_EPIGRAPH;
 * prop1: margins in tenths of an em, left bits 0..7, right 8..15, top 16..23, bottom 24..31,
 * first line indent 32..39 (each 0 = none), PROP1_INDENT_SET (bits 32..39 are meant),
 * PROP1_SECTION_FIRST (first paragraph of a section), PROP1_SECTION (a section starts: new page);
 * prop2: bits 48..55 default size/interline class;
 * prop3: PROP3_IMAGE, PROP3_TABLE, PROP3_NOTE (text of a note), PROP3_COVER, PROP3_EMPTY.
 * Tags and attribute names are matched by the hash of the lower-case name (String.hashCode).
 */
public class AlFormat {

	public static final long ST_BOLD = 1, ST_ITALIC = 2, ST_LINK = 4, ST_UNDER = 8, ST_STRIKE = 16,
		ST_SUP = 32, ST_SUB = 64, ST_CODE = 128;
	public static final long ST_FONT_MASK = 0x700L, ST_SIZE_MASK = 0xff000L, ST_COLOR_MASK = 0xf00000L;
	public static final long ST_NOTE = 1L << 24, ST_HIDDEN = 1L << 25;

	public static final long PAR_TITLE = 1L << 33;
	public static final long PAR_ALIGN_MASK = 3L << 36;
	public static final long PAR_JUSTIFY = 0, PAR_LEFT = 1L << 36, PAR_CENTER = 2L << 36, PAR_RIGHT = 3L << 36;
	public static final long PAR_NOINDENT = 1L << 40, PAR_KEEPNEXT = 1L << 41, PAR_POEM = 1L << 42,
		PAR_EPIGRAPH = 1L << 43;

	public static final long PROP1_INDENT_SET = 1L << 40;
	public static final long PROP1_SECTION_FIRST = 1L << 48, PROP1_SECTION = 1L << 53;

	public static final long PROP3_IMAGE = 1, PROP3_TABLE = 2, PROP3_NOTE = 4, PROP3_COVER = 8, PROP3_EMPTY = 16;

	protected static final int STATE_SKIP = 18;

	// ------------------------------------------------------------------ book data (public)

	public String ident = "*";
	public String mimeType = null;
	public String bookTitle = null;
	public String bookLang = null;
	public String bookYear1 = null;
	public String bookAnnotation = null;
	public String bookCRC0 = null;
	public String bookId = null;
	public String coverName = null;
	public final ArrayList<String> bookAuthors = new ArrayList<>();
	public final ArrayList<String> bookGenres = new ArrayList<>();
	public final ArrayList<AlOneSeries> bookSeries = new ArrayList<>();
	public boolean isTextFormat = true;
	public int imageSizes = 0;
	public AlFiles aFiles = null;

	public boolean supportSource = false;
	public boolean supportEdit = false;
	public boolean supportChangeCP = false;
	public boolean xmlFormat = false;
	public boolean descriptionOnly = false;
	public boolean fullScan = false;
	public boolean scanAllFB2Series = false;
	public boolean isScanFormat = false;
	public boolean supportCompressed = false;

	/** (formatOptions & 0xffff000000000000) | the format's own 8 CSS bits moved to bits 0..7 */
	public long formatOptionWorked = 0;
	/** the parser stops at this source position */
	public int scanStopPosition = Integer.MAX_VALUE;
	public int descriptionStart = -1;
	public int descriptionEnd = -1;
	public int descriptionEndLast = -1;
	/** the file now parsed (relative links are resolved against it) */
	public String currentFile = null;
	/** 0xfffff while the active file is parsed, else the number of the container file */
	public int active_file = 0xfffff;
	public int active_type = 0;

	/** the paragraphs */
	public final AlPartition mainPartition = new AlPartition();
	/** the table of contents, in text order (iType = level) */
	public final ArrayList<AlOneContent> content = new ArrayList<>();
	public final ArrayList<AlOneImage> im = new ArrayList<>();
	/** link target (FB2: id, container formats: file + "#" + id, or the file) to text position */
	public final HashMap<String, Integer> anchors = new HashMap<>();
	/** text position of a note's start to the end of the note (FB2 note sections) */
	public final HashMap<Integer, Integer> noteEnds = new HashMap<>();
	public int softHyphenCount = 0;

	public final AlStyleStack styleStack = new AlStyleStack();
	public AlCSSHtml cssStyles = null;

	protected AlBookOptions bookOptions = null;
	protected AlPreferenceOptions preference = null;

	// ------------------------------------------------------------------ parser state

	protected final AlStateLevel2 state = new AlStateLevel2();
	protected final AlStateLevel2 d = state;
	protected final AlXMLTag tag = new AlXMLTag();
	protected final AlSpecialText specialText = new AlSpecialText();
	protected final AlSpecialText g = specialText;
	/** the paragraph being built */
	protected final AlOneParagraph e = new AlOneParagraph();
	/** a read buffer for subclasses that read the file themselves */
	protected final byte[] m = new byte[0x4008];
	/** the code page is fixed by the format (no detection) */
	protected boolean c = false;

	protected int use_cpR0 = -1;
	protected boolean autoCodePage = false;
	/** the tag tokenizer runs (markup formats); otherwise each char goes to the text */
	protected boolean tagFormat = true;

	private int cpKind = 0;
	/** the code page the decoder is set for (use_cpR0 may be assigned directly) */
	private int cpReady = -2;
	private final char[] cpTable = new char[256];
	private Charset cpCharset = null;
	private final byte[] rbuf = new byte[0x4008];
	private boolean stopParse = false;
	private int fileBase = 0;

	protected final ArrayList<String> parseQueue = new ArrayList<>();

	private static final int T_TEXT = 0, T_TAG = 1, T_COMMENT = 2, T_CDATA = 3, T_ENTITY = 4, T_RAW = 5;
	private int tmode = T_TEXT;
	private char tquote = 0;
	private int tpend = 0;
	private final StringBuilder tbuf = new StringBuilder();
	private final StringBuilder ebuf = new StringBuilder();
	/** name of a tag whose content is read as raw text (style, script) */
	protected String rawTag = null;
	protected final StringBuilder rawText = new StringBuilder();
	private boolean lastSpace = true;

	public AlFormat() {
	}

	// ------------------------------------------------------------------ lifecycle

	public void initState(AlBookOptions bookOptions, AlFiles files, AlPreferenceOptions props) {
		initStateForScan(bookOptions, files);
		initPreferences(props);
	}

	/** The reader's preferences into the base level of the style stack. */
	protected void initPreferences(AlPreferenceOptions props) {
		preference = props;
		if (props != null)
			styleStack.buffer[0].prop2 |= props.defTextPar.p_prop_2;
	}

	protected void initStateForScan(AlBookOptions bookOptions, AlFiles files) {
		this.bookOptions = bookOptions;
		aFiles = files;
		if (bookOptions != null)
			formatOptionWorked = (bookOptions.formatOptions & 0xffff000000000000L) |
				((bookOptions.formatOptions >>> bookOptions.formatOptionsShift) & 0xffL);
		scanStopPosition = Integer.MAX_VALUE;
		stopParse = false;
		resetMeta();
		state.clear();
		styleStack.clear();
	}

	private void resetMeta() {
		bookTitle = bookLang = bookYear1 = bookAnnotation = bookCRC0 = bookId = coverName = null;
		bookAuthors.clear();
		bookGenres.clear();
		bookSeries.clear();
		imageSizes = 0;
		descriptionStart = descriptionEnd = descriptionEndLast = -1;
	}

	public void resetForNewScan() {
		resetMeta();
		isTextFormat = true;
		state.clear();
	}

	public void prepareAll() {
		prepareCustom();
		if (bookTitle == null && aFiles != null && aFiles.fileName != null) {
			String n = aFiles.fileName;
			int i = n.lastIndexOf('/');
			int j = n.lastIndexOf('.');
			bookTitle = j > i + 1 ? n.substring(i + 1, j) : n.substring(i + 1);
		}
	}

	protected void prepareCustom() {
	}

	/** bookCRC0: the file's size and the CRC32 of its first 64K bytes, in hex. */
	public void updateCRC() {
		if (aFiles == null)
			return;
		long size = aFiles.getSize();
		int n = (int) Math.min(size, 0x10000);
		byte[] b = new byte[n + 4];
		n = Math.max(0, Math.min(n, aFiles.getByteBuffer(0, b, n)));
		CRC32 crc = new CRC32();
		crc.update(b, 0, n);
		bookCRC0 = String.format(Locale.US, "%08x%08x", size, crc.getValue());
	}

	public void close() {
		if (aFiles != null)
			aFiles.close();
	}

	// ------------------------------------------------------------------ hooks

	/** A tag was read into tag. */
	protected void prepareTAG() {
		externPrepareTAG();
	}

	/** The format's tag handler; true = the tag is consumed. */
	protected boolean externPrepareTAG() {
		return false;
	}

	/**
	 * A table tag (table, tr, td, th; open or closed): each row is a paragraph, its cells parted
	 * by a break chance. true = handled.
	 */
	protected boolean prepareTable(boolean asText) {
		switch (tag.tag) {
			case 110115790: // table
				newParagraph();
				if (tag.closed)
					popTag(tag.tag);
				else
					pushTag(tag.tag, null);
				return true;
			case 3710: // tr
				newParagraph();
				if (!tag.closed) {
					e.prop3 |= PROP3_TABLE;
					tableCell = 0;
				}
				return true;
			case 3696: // td
			case 3700: // th
				if (tag.closed) {
					popTag(tag.tag);
				} else {
					if (tableCell++ > 0 && e.length > 0) {
						if (e.ptext[e.length - 1] != ' ')
							addChar(' ');
						addChar('\u000e');
					}
					pushTag(tag.tag, null);
				}
				return true;
		}
		return false;
	}

	private int tableCell = 0;

	/** An image whose data lies in the source (FB2 binary) ends at tag.start_pos. */
	protected void addtestImage() {
		if (state.image_start > 0) {
			state.image_stop = tag.start_pos;
			im.add(AlOneImage.add(state.image_name, state.image_start, state.image_stop, 1));
			imageSizes += state.image_stop - state.image_start;
		}
		state.image_start = -1;
	}

	/** The CSS the base applies to pushed tags (FB3 keeps its own in css). */
	protected AlCSSStyles getCSS() {
		return cssStyles;
	}

	/** A new file of the queue starts (source position base already moved). */
	protected void onFileStart() {
	}

	// ------------------------------------------------------------------ code pages

	protected void setCP(int cp) {
		use_cpR0 = cp;
		cpReady = cp;
		cpCharset = null;
		if (cp == 65001) {
			cpKind = 1;
		} else if (cp == 1200) {
			cpKind = 2;
		} else if (cp == 1201) {
			cpKind = 3;
		} else if (cp == 932 || cp == 936 || cp == 949 || cp == 950) {
			cpKind = 4;
			cpCharset = charsetOf(cp);
		} else {
			cpKind = 0;
			Charset cs = charsetOf(cp);
			byte[] b = new byte[256];
			for (int i = 0; i < 256; i++)
				b[i] = (byte) i;
			String s = new String(b, cs);
			for (int i = 0; i < 256; i++)
				cpTable[i] = i < s.length() ? s.charAt(i) : '?';
		}
	}

	public static Charset charsetOf(int cp) {
		String n;
		switch (cp) {
			case 65001: n = "UTF-8"; break;
			case 1200: n = "UTF-16LE"; break;
			case 1201: n = "UTF-16BE"; break;
			case 866: n = "IBM866"; break;
			case 437: n = "IBM437"; break;
			case 850: n = "IBM850"; break;
			case 20866: n = "KOI8-R"; break;
			case 21866: n = "KOI8-U"; break;
			case 10007: n = "x-MacCyrillic"; break;
			case 932: n = "Shift_JIS"; break;
			case 936: n = "GBK"; break;
			case 949: n = "EUC-KR"; break;
			case 950: n = "Big5"; break;
			default:
				if (cp >= 1250 && cp <= 1258)
					n = "windows-" + cp;
				else if (cp >= 28591 && cp <= 28605)
					n = "ISO-8859-" + (cp - 28590);
				else
					n = "windows-1252";
		}
		try {
			return Charset.forName(n);
		} catch (Exception ex) {
			return Charset.forName("windows-1252");
		}
	}

	/** A charset name as found in a declaration to its code page, -1 unknown. */
	public static int getCodePageByName(String name) {
		if (name == null)
			return -1;
		String n = name.trim().toLowerCase(Locale.US);
		if (n.equals("utf-8") || n.equals("utf8"))
			return 65001;
		if (n.equals("utf-16") || n.equals("utf-16le") || n.equals("unicode"))
			return 1200;
		if (n.equals("utf-16be"))
			return 1201;
		if ((n.startsWith("windows-") && !n.equals("windows-31j")) || n.startsWith("cp125") || n.startsWith("x-cp125")) {
			String d = n.substring(n.lastIndexOf(n.startsWith("windows-") ? '-' : 'p') + 1);
			try {
				int v = Integer.parseInt(d);
				if (v >= 1250 && v <= 1258)
					return v;
			} catch (NumberFormatException ignore) {
			}
			return -1;
		}
		if (n.equals("koi8-r") || n.equals("koi8r"))
			return 20866;
		if (n.equals("koi8-u"))
			return 21866;
		if (n.equals("ibm866") || n.equals("cp866") || n.equals("866"))
			return 866;
		if (n.startsWith("iso-8859-") || n.startsWith("iso8859-")) {
			try {
				return 28590 + Integer.parseInt(n.substring(n.lastIndexOf('-') + 1));
			} catch (NumberFormatException ignore) {
				return -1;
			}
		}
		if (n.equals("latin1") || n.equals("latin-1"))
			return 28591;
		if (n.equals("us-ascii") || n.equals("ascii"))
			return 1252;
		if (n.equals("shift_jis") || n.equals("sjis") || n.equals("windows-31j"))
			return 932;
		if (n.equals("gb2312") || n.equals("gbk") || n.equals("gb18030"))
			return 936;
		if (n.equals("euc-kr") || n.equals("ks_c_5601-1987"))
			return 949;
		if (n.equals("big5"))
			return 950;
		return -1;
	}

	/** The code page declared by the current tag (<?xml encoding> or <meta charset/content>), -1 none. */
	protected int readRealCodepage() {
		StringBuilder v = tag.getATTRValue("encoding".hashCode());
		if (v == null)
			v = tag.getATTRValue("charset".hashCode());
		if (v == null) {
			v = tag.getATTRValue("content".hashCode());
			if (v != null) {
				String s = v.toString().toLowerCase(Locale.US);
				int i = s.indexOf("charset=");
				if (i == -1)
					return -1;
				return getCodePageByName(s.substring(i + 8).split("[;\\s\"']")[0]);
			}
		}
		return v == null ? -1 : getCodePageByName(v.toString());
	}

	/**
	 * Finds the code page from the file's start: a BOM, the XML declaration, an HTML meta charset,
	 * then from the bytes themselves (valid UTF-8, else the Cyrillic code page that gives the most
	 * common letters). -1 = not found.
	 */
	protected int detectCodePage(boolean useBOM, boolean useXML, boolean useMeta, boolean useText) {
		int n = (int) Math.min(aFiles.getSize(), 0x4000);
		byte[] b = new byte[n + 4];
		n = Math.max(0, Math.min(n, aFiles.getByteBuffer(0, b, n)));
		if (useBOM && n >= 2) {
			if (n >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf)
				return 65001;
			if ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe)
				return 1200;
			if ((b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff)
				return 1201;
		}
		String head = new String(b, 0, n, Charset.forName("ISO-8859-1")).toLowerCase(Locale.US);
		if (useXML && head.startsWith("<?xml")) {
			int e = head.indexOf("?>");
			int i = head.indexOf("encoding");
			if (i != -1 && (e == -1 || i < e)) {
				int q = i + 8;
				while (q < head.length() && (head.charAt(q) == '=' || head.charAt(q) == ' ' || head.charAt(q) == '"' || head.charAt(q) == '\''))
					q++;
				int q2 = q;
				while (q2 < head.length() && "\"' ?".indexOf(head.charAt(q2)) == -1)
					q2++;
				int cp = getCodePageByName(head.substring(q, q2));
				if (cp != -1)
					return cp;
			}
		}
		if (useMeta) {
			int i = head.indexOf("charset=");
			if (i != -1) {
				int q = i + 8;
				while (q < head.length() && (head.charAt(q) == '"' || head.charAt(q) == '\''))
					q++;
				int q2 = q;
				while (q2 < head.length() && "\"' ;/>".indexOf(head.charAt(q2)) == -1)
					q2++;
				int cp = getCodePageByName(head.substring(q, q2));
				if (cp != -1)
					return cp;
			}
		}
		if (useText)
			return detectByText(b, n);
		return -1;
	}

	static int detectByText(byte[] b, int n) {
		boolean high = false, valid = true;
		for (int i = 0; i < n; i++) {
			int x = b[i] & 0xff;
			if (x < 0x80)
				continue;
			high = true;
			int k = (x & 0xe0) == 0xc0 ? 1 : (x & 0xf0) == 0xe0 ? 2 : (x & 0xf8) == 0xf0 ? 3 : -1;
			if (k == -1) {
				valid = false;
				break;
			}
			for (int j = 1; j <= k; j++) {
				if (i + j >= n)
					break;
				if ((b[i + j] & 0xc0) != 0x80) {
					valid = false;
					break;
				}
			}
			if (!valid)
				break;
			i += k;
		}
		if (!high)
			return -1;
		if (valid)
			return 65001;
		int[] cps = {1251, 20866, 866};
		int best = 1251, bestScore = -1;
		String common = "оеаинтсрвлкмдпу";
		for (int cp : cps) {
			String s = new String(b, 0, n, charsetOf(cp));
			int score = 0;
			for (int i = 0; i < s.length(); i++)
				if (common.indexOf(s.charAt(i)) != -1)
					score++;
			if (score > bestScore) {
				bestScore = score;
				best = cp;
			}
		}
		return best;
	}

	/** The first len chars of the file in code page cp (lower-cased if asked); false if nothing read. */
	public static boolean getTestBuffer(AlFiles f, int cp, char[] out, int len, boolean lower) {
		byte[] b = new byte[len + 4];
		int n = f.getByteBuffer(0, b, len);
		if (n <= 0)
			return false;
		n = Math.min(n, len);
		String s = new String(b, 0, n, charsetOf(cp));
		if (lower)
			s = s.toLowerCase(Locale.US);
		int i;
		for (i = 0; i < s.length() && i < len; i++)
			out[i] = s.charAt(i);
		for (; i < len; i++)
			out[i] = 0;
		return true;
	}

	// ------------------------------------------------------------------ reading

	/**
	 * Parses the active file's bytes [start, end); end -1 = the whole file and then each file of
	 * parseQueue (which may grow meanwhile).
	 */
	protected void parser(int start, int end) {
		boolean all = end == -1;
		if (all)
			end = (int) aFiles.getSize();
		stopParse = false;
		fileBase = 0;
		active_file = 0xfffff;
		if (use_cpR0 != cpReady)
			setCP(use_cpR0 == -1 ? 1252 : use_cpR0);
		if (currentFile == null)
			currentFile = aFiles.fileName;
		parseBytes(-1, start, end);
		int size = end;
		for (int i = 0; all && i < parseQueue.size() && !stopParse; i++) {
			int num = aFiles.getExternalFileNum(parseQueue.get(i));
			if (num < 0)
				continue;
			fileBase += size;
			size = aFiles.getExternalFileSize(num);
			active_file = num;
			currentFile = parseQueue.get(i);
			tmode = T_TEXT;
			state.start_position = fileBase;
			onFileStart();
			parseBytes(num, 0, size);
		}
		newParagraph();
	}

	private int readBytes(int fileNum, int pos, byte[] buf, int count) {
		if (fileNum < 0) {
			int n = aFiles.getByteBuffer(pos, buf, count);
			return Math.max(0, Math.min(n, count));
		}
		return aFiles.fillBufFromExternalFile(fileNum, pos, buf, 0, count) ? count : 0;
	}

	private void parseBytes(int fileNum, int start, int end) {
		final int CH = 0x4000;
		int pos = start;
		boolean first = start == 0;
		while (pos < end && !stopParse) {
			int cnt = Math.min(CH + 4, end - pos);
			int n = readBytes(fileNum, pos, rbuf, cnt);
			if (n <= 0)
				break;
			int limit = (pos + n >= end) ? n : Math.min(n, CH);
			int j = 0;
			while (j < limit) {
				state.start_position = fileBase + pos + j;
				if (state.start_position >= scanStopPosition) {
					stopParse = true;
					break;
				}
				int x = rbuf[j++] & 0xff;
				char ch;
				switch (cpKind) {
					case 1:
						if (x < 0x80) {
							ch = (char) x;
						} else if ((x & 0xe0) == 0xc0) {
							ch = (char) (((x & 0x1f) << 6) | (j < n ? rbuf[j++] & 0x3f : 0));
						} else if ((x & 0xf0) == 0xe0) {
							int v = x & 0x0f;
							for (int k = 0; k < 2; k++)
								v = (v << 6) | (j < n ? rbuf[j++] & 0x3f : 0);
							ch = (char) v;
						} else if ((x & 0xf8) == 0xf0) {
							int v = x & 0x07;
							for (int k = 0; k < 3; k++)
								v = (v << 6) | (j < n ? rbuf[j++] & 0x3f : 0);
							v -= 0x10000;
							processChar((char) ((v >>> 10) + 0xd800));
							ch = (char) ((v & 0x3ff) + 0xdc00);
						} else {
							ch = '?';
						}
						break;
					case 2:
						ch = (char) (x | (j < n ? (rbuf[j++] & 0xff) << 8 : 0));
						break;
					case 3:
						ch = (char) ((x << 8) | (j < n ? rbuf[j++] & 0xff : 0));
						break;
					case 4:
						if (x >= 0x81 && x != 0xff && !(use_cpR0 == 932 && x >= 0xa0 && x <= 0xdf) && j < n) {
							String s = new String(rbuf, j - 1, 2, cpCharset);
							j++;
							ch = s.length() > 0 ? s.charAt(0) : '?';
						} else {
							ch = (char) x;
						}
						break;
					default:
						ch = cpTable[x];
				}
				if (ch == 0xfeff && first && pos + j <= 4)
					continue;
				processChar(ch);
			}
			pos += j;
		}
	}

	/** One decoded char: through the tag tokenizer, or straight to the text. */
	protected void processChar(char ch) {
		if (!tagFormat) {
			textChar(ch);
			return;
		}
		switch (tmode) {
			case T_TEXT:
				if (ch == '<') {
					tmode = T_TAG;
					tbuf.setLength(0);
					tquote = 0;
					tag.start_pos = state.start_position;
				} else if (ch == '&') {
					tmode = T_ENTITY;
					ebuf.setLength(0);
				} else {
					textChar(ch);
				}
				break;
			case T_ENTITY:
				if (ch == ';') {
					tmode = T_TEXT;
					char r = decodeEntity(ebuf);
					if (r != 0) {
						textChar(r);
					} else {
						textChar('&');
						for (int i = 0; i < ebuf.length(); i++)
							textChar(ebuf.charAt(i));
						textChar(';');
					}
				} else if (ebuf.length() < 12 && (Character.isLetterOrDigit(ch) || ch == '#')) {
					ebuf.append(ch);
				} else {
					tmode = T_TEXT;
					textChar('&');
					for (int i = 0; i < ebuf.length(); i++)
						textChar(ebuf.charAt(i));
					processChar(ch);
				}
				break;
			case T_TAG:
				if (tquote != 0) {
					if (ch == tquote)
						tquote = 0;
					tbuf.append(ch);
					break;
				}
				if (ch == '>') {
					finishTag();
					break;
				}
				tbuf.append(ch);
				if ((ch == '"' || ch == '\'') && tbuf.length() > 1 && tbuf.charAt(0) != '!')
					tquote = ch;
				if (tbuf.length() == 3 && tbuf.charAt(0) == '!' && tbuf.charAt(1) == '-' && tbuf.charAt(2) == '-') {
					tmode = T_COMMENT;
					tpend = 0;
				} else if (tbuf.length() == 8 && "![CDATA[".contentEquals(tbuf)) {
					tmode = T_CDATA;
					tpend = 0;
				}
				break;
			case T_COMMENT:
				if (ch == '>' && tpend >= 2)
					tmode = T_TEXT;
				tpend = ch == '-' ? tpend + 1 : 0;
				break;
			case T_CDATA:
				if (ch == ']') {
					tpend++;
				} else if (ch == '>' && tpend >= 2) {
					for (; tpend > 2; tpend--)
						textChar(']');
					tpend = 0;
					tmode = T_TEXT;
				} else {
					for (; tpend > 0; tpend--)
						textChar(']');
					textChar(ch);
				}
				break;
			case T_RAW:
				rawText.append(ch);
				if (ch == '>') {
					int i = rawText.lastIndexOf("</");
					if (i != -1 && rawText.substring(i + 2, rawText.length() - 1).trim().toLowerCase(Locale.US).equals(rawTag)) {
						rawText.setLength(i);
						tmode = T_TEXT;
						tag.clear();
						tag.name = rawTag;
						tag.tag = rawTag.hashCode();
						tag.closed = true;
						rawTag = null;
						prepareTAG();
					}
				}
				break;
		}
	}

	private static final String[] ENT_NAMES = {"amp", "lt", "gt", "quot", "apos", "nbsp", "shy", "mdash", "ndash",
		"hellip", "laquo", "raquo", "copy", "reg", "trade", "lsquo", "rsquo", "ldquo", "rdquo", "bdquo", "sbquo",
		"bull", "middot", "deg", "times", "euro", "sect", "para", "thinsp", "ensp", "emsp", "minus", "zwnj", "zwj"};
	private static final char[] ENT_CHARS = {'&', '<', '>', '"', '\'', '\u00a0', '\u00ad', '\u2014', '\u2013',
		'\u2026', '\u00ab', '\u00bb', '\u00a9', '\u00ae', '\u2122', '\u2018', '\u2019', '\u201c', '\u201d', '\u201e', '\u201a',
		'\u2022', '\u00b7', '\u00b0', '\u00d7', '\u20ac', '\u00a7', '\u00b6', '\u2009', '\u2002', '\u2003', '\u2212', '\u200c', '\u200d'};

	/** The char of an entity name (without & and ;), 0 unknown. */
	public static char decodeEntity(CharSequence s) {
		if (s.length() > 1 && s.charAt(0) == '#') {
			try {
				int v = (s.charAt(1) == 'x' || s.charAt(1) == 'X') ?
					Integer.parseInt(s.subSequence(2, s.length()).toString(), 16) :
					Integer.parseInt(s.subSequence(1, s.length()).toString());
				return v > 0 && v < 0x10000 ? (char) v : '?';
			} catch (NumberFormatException ex) {
				return 0;
			}
		}
		String n = s.toString();
		for (int i = 0; i < ENT_NAMES.length; i++)
			if (ENT_NAMES[i].equals(n))
				return ENT_CHARS[i];
		return 0;
	}

	static String decodeEntities(String s) {
		if (s.indexOf('&') == -1)
			return s;
		StringBuilder r = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			int j = ch == '&' ? s.indexOf(';', i) : -1;
			if (j != -1 && j - i < 14) {
				char v = decodeEntity(s.substring(i + 1, j));
				if (v != 0) {
					r.append(v);
					i = j;
					continue;
				}
			}
			r.append(ch);
		}
		return r.toString();
	}

	private void finishTag() {
		tmode = T_TEXT;
		int len = tbuf.length();
		if (len == 0)
			return;
		char c0 = tbuf.charAt(0);
		if (c0 == '!')
			return;
		tag.clear();
		tag.end_pos = state.start_position;
		int i = 0;
		if (c0 == '?') {
			i = 1;
			if (tbuf.charAt(len - 1) == '?')
				len--;
		} else if (c0 == '/') {
			tag.closed = true;
			i = 1;
		}
		if (len > i && tbuf.charAt(len - 1) == '/') {
			tag.ended = true;
			len--;
		}
		int s = i;
		while (i < len && !Character.isWhitespace(tbuf.charAt(i)) && tbuf.charAt(i) != '/')
			i++;
		String name = tbuf.substring(s, i).toLowerCase(Locale.US);
		int colon = name.indexOf(':');
		if (colon != -1)
			name = name.substring(colon + 1);
		tag.name = name;
		tag.tag = name.hashCode();
		while (i < len) {
			while (i < len && (Character.isWhitespace(tbuf.charAt(i)) || tbuf.charAt(i) == '/'))
				i++;
			s = i;
			while (i < len && tbuf.charAt(i) != '=' && !Character.isWhitespace(tbuf.charAt(i)))
				i++;
			if (i == s)
				break;
			String an = tbuf.substring(s, i).toLowerCase(Locale.US);
			colon = an.indexOf(':');
			if (colon != -1 && !an.startsWith("xmlns"))
				an = an.substring(colon + 1);
			AlXMLTagParam p = tag.addAttr(an.hashCode());
			while (i < len && Character.isWhitespace(tbuf.charAt(i)))
				i++;
			if (i < len && tbuf.charAt(i) == '=') {
				i++;
				while (i < len && Character.isWhitespace(tbuf.charAt(i)))
					i++;
				int vs, ve;
				if (i < len && (tbuf.charAt(i) == '"' || tbuf.charAt(i) == '\'')) {
					char q = tbuf.charAt(i++);
					vs = i;
					while (i < len && tbuf.charAt(i) != q)
						i++;
					ve = i++;
				} else {
					vs = i;
					while (i < len && !Character.isWhitespace(tbuf.charAt(i)))
						i++;
					ve = i;
				}
				p.value.append(decodeEntities(tbuf.substring(vs, Math.min(ve, len))));
				p.start = vs;
				p.end = ve;
			}
		}
		prepareTAG();
		if (tag.ended && !tag.closed) {
			tag.closed = true;
			prepareTAG();
		}
		if (rawTag != null && !tag.closed) {
			tmode = T_RAW;
			rawText.setLength(0);
		} else {
			rawTag = null;
		}
	}

	/** A text char from the tokenizer: white space collapsed (kept inside pre). */
	protected void textChar(char ch) {
		if (state.preformat) {
			if (ch == '\r')
				return;
			if (ch == '\n') {
				if (state.state_parser != STATE_SKIP)
					newParagraph();
				return;
			}
			if (ch == '\t')
				ch = ' ';
		} else {
			if (ch == '\r' || ch == '\n' || ch == '\t' || ch == ' ') {
				if (lastSpace)
					return;
				ch = ' ';
			}
			lastSpace = ch == ' ';
		}
		if (state.state_parser == STATE_SKIP && !state.state_special_flag)
			return;
		doTextChar(ch, true);
	}

	// ------------------------------------------------------------------ paragraphs

	/** A char of the book's text: into the paragraph (unless skipped) and the special text. */
	protected void doTextChar(char ch, boolean special) {
		if (state.state_parser != STATE_SKIP)
			addChar(ch);
		if (state.state_special_flag && special)
			specialText.add(ch);
	}

	/** Appends one char to the paragraph; a paragraph does not start with a space. */
	protected void addChar(char ch) {
		if (e.length > 0) {
			if (ch == '\u00ad')
				softHyphenCount++;
			mainPartition.size++;
			e.add(ch);
			e.positionE = state.start_position;
			e.haveLetter |= (ch != 0xa0) && (ch != 0x20);
			if (e.length > 16384 && ch == ' ' && !state.insertFromTag)
				newParagraph();
		} else if (ch != ' ') {
			e.positionS = e.positionE = state.start_position_par;
			styleStack.getActualProperties(e);
			e.style |= inlineStyle;
			e.sizeStart = mainPartition.size;
			e.haveLetter = ch != 0xa0;
			mainPartition.size++;
			e.add(ch);
		}
	}

	/** Appends a string, each char through addChar. */
	protected void addString(String s) {
		for (int i = 0; i < s.length(); i++)
			addChar(s.charAt(i));
	}

	/** Ends the paragraph being built (nothing if empty); the next one starts here. */
	void newParagraph() {
		if (e.length > 0) {
			if (state.isNoteSection)
				e.prop3 |= PROP3_NOTE;
			mainPartition.addRealParagraph(e.copyAndClear());
		}
		state.start_position_par = state.start_position;
		lastSpace = true;
	}

	/** An empty line. */
	void newEmptyTextParagraph() {
		newParagraph();
		e.prop3 |= PROP3_EMPTY;
		state.start_position_par = state.start_position;
		boolean sp = state.state_special_flag;
		state.state_special_flag = false;
		addChar('\u00a0');
		state.state_special_flag = sp;
		newParagraph();
	}

	/** An image reference \u0002name\u0003; a block image is a paragraph of its own. */
	protected void addImageRef(String name, boolean block) {
		if (name == null || state.state_parser == STATE_SKIP)
			return;
		if (block) {
			newParagraph();
			e.prop3 |= PROP3_IMAGE;
			e.paragraph |= PAR_CENTER;
			e.mask0 |= PAR_ALIGN_MASK;
		}
		addChar('\u0002');
		addString(name);
		addChar('\u0003');
		if (block)
			newParagraph();
		lastSpace = false;
	}

	/** The cover paragraph \u0002*\u0003 (AlPartition.removeCover drops it). */
	protected void addCoverParagraph() {
		newParagraph();
		e.prop3 |= PROP3_COVER | PROP3_IMAGE;
		addChar('\u0002');
		addChar('*');
		addChar('\u0003');
		newParagraph();
	}

	/** A link: hidden target, then the label follows with the link style until endLink(). */
	protected void startLink(String url, boolean note) {
		long st = ST_LINK | (note ? ST_NOTE : 0);
		d0(st);
		a('\u0001', false);
		addString(url);
		a('\u0004', false);
		lastSpace = false;
	}

	protected void endLink() {
		q(ST_LINK | ST_NOTE);
	}

	/** Records a link target at the current text position. */
	protected void addAnchor(String name) {
		if (name != null && !anchors.containsKey(name))
			anchors.put(name, mainPartition.size);
	}

	/** The text position of a link's target, -1 if unknown. */
	public int getLinkPosition(String link) {
		if (link == null)
			return -1;
		Integer p = anchors.get(link);
		if (p == null && link.startsWith("#"))
			p = anchors.get(link.substring(1));
		if (p == null && currentFile != null && link.startsWith("#"))
			p = anchors.get(currentFile + link);
		return p == null ? -1 : p;
	}

	/** The plain text of a note (a link's target): its note section, else its paragraph. */
	public String getNoteText(String link) {
		int p = getLinkPosition(link);
		if (p < 0 || mainPartition.size == 0)
			return null;
		Integer end = noteEnds.get(p);
		int idx = mainPartition.findParagraphByPos(p);
		StringBuilder r = new StringBuilder();
		do {
			AlOneParagraph op = mainPartition.par0.get(idx);
			int hide = 0;
			for (int i = 0; i < op.length; i++) {
				char ch = op.ptext[i];
				if (hide != 0) {
					if (ch == '\u0004' || ch == '\u0003')
						hide = 0;
					continue;
				}
				if (ch == '\u0001' || ch == '\u0002')
					hide = 1;
				else if (ch >= ' ' && ch != '\u00ad')
					r.append(ch);
			}
			idx++;
			if (end != null && idx < mainPartition.par0.size() && mainPartition.par0.get(idx).start < end)
				r.append('\n');
			else
				break;
		} while (true);
		return r.toString().trim();
	}

	/** Adds an entry to the table of contents. */
	protected void addContent(AlOneContent c) {
		content.add(c);
	}

	/** Starts collecting a heading for the table of contents. */
	protected void startTitle() {
		state.content_start = mainPartition.size;
		state.state_special_flag = true;
		specialText.clear();
	}

	/** Ends a heading: a table of contents entry at level (unless in notes). */
	protected void endTitle(int level) {
		state.state_special_flag = false;
		String s = specialText.buff.toString().trim();
		specialText.clear();
		if (!state.isNoteSection)
			addContent(AlOneContent.add(s.length() == 0 ? "*" : s, state.content_start, level));
	}

	/** Opens a tag's style: the stack level, its CSS, and the char style from it. */
	protected void pushTag(int hash, String cls) {
		styleStack.push(hash, cls);
		topStyle().prop1 &= ~PROP1_SECTION;
		AlCSSStyles css = getCSS();
		if (css != null)
			css.apply1ClassX(hash, cls, styleStack);
		if ((topStyle().prop1 & PROP1_SECTION) != 0) {
			topStyle().prop1 &= ~PROP1_SECTION;
			Z(PROP1_SECTION);
		}
		if (e.length > 0)
			e.style = (styleStack.buffer[styleStack.position].paragraph & 0xffffffffL) | inlineStyle;
	}

	protected void popTag(int hash) {
		styleStack.pop(hash);
		if (e.length > 0)
			e.style = (styleStack.buffer[styleStack.position].paragraph & 0xffffffffL) | inlineStyle;
	}

	/** The style of the next chars from the top level (after its bits were changed). */
	protected void refreshStyle() {
		if (e.length > 0)
			e.style = (topStyle().paragraph & 0xffffffffL) | inlineStyle;
	}

	protected AlOneStyleStack topStyle() {
		return styleStack.buffer[styleStack.position];
	}

	/** style bits set by d0()/q() on top of the tags' styles */
	private long inlineStyle = 0;

	// ------------------------------------------------------------------ images and source

	public AlOneImage getImageByName(String name) {
		if (name == null)
			return null;
		if ("*".equals(name))
			name = coverName;
		if (name == null)
			return null;
		for (int i = 0; i < im.size(); i++)
			if (name.equals(im.get(i).name))
				return im.get(i);
		if (name.startsWith("#"))
			return getImageByName(name.substring(1));
		return null;
	}

	/** The source text between descriptionStart and descriptionEnd, null if none. */
	public String getDescriptionSource() {
		if (descriptionStart < 0 || descriptionEnd <= descriptionStart || aFiles == null)
			return null;
		return getSourceString(descriptionStart, descriptionEnd);
	}

	/** The source bytes [start, end) of the active file decoded in the book's code page. */
	public String getSourceString(int start, int end) {
		int n = end - start;
		if (n <= 0)
			return "";
		byte[] b = new byte[n + 4];
		n = Math.max(0, Math.min(n, aFiles.getByteBuffer(start, b, n)));
		return new String(b, 0, n, charsetOf(use_cpR0 == -1 ? 65001 : use_cpR0));
	}

	// ------------------------------------------------------------------ names used by AlFormatMD

	/** Adds a table of contents entry. */
	protected void b(AlOneContent c) {
		addContent(c);
	}

	/** ORs into the paragraph's words (v_0, v_1, v_2, v_3). */
	protected void Y(long v) {
		e.paragraph |= v;
		e.mask0 |= v;
	}

	protected void Z(long v) {
		e.prop1 |= v;
		e.mask1 |= v;
	}

	protected void a0(long v) {
		e.prop2 |= v;
	}

	protected void b0(long v) {
		e.prop3 |= v;
	}

	/** Sets bits of the paragraph word under mask. */
	protected void k(long mask, long v) {
		e.paragraph = (e.paragraph & ~mask) | v;
		e.mask0 |= mask;
	}

	/** The alignment of titles. */
	protected long I() {
		return PAR_CENTER;
	}

	private void margin(int shift, long v) {
		long mask = 0xffL << shift;
		if (v < 0) {
			e.mask1 &= ~mask;
			e.prop1 &= ~mask;
		} else {
			e.prop1 = (e.prop1 & ~mask) | ((v & 0xff) << shift);
			e.mask1 |= mask;
		}
	}

	/** Left, right, top, bottom margin of the paragraph in tenths of an em; -1 = from the style. */
	protected void l(long v) {
		margin(0, v);
	}

	protected void m(long v) {
		margin(8, v);
	}

	protected void n(long v) {
		margin(16, v);
	}

	protected void o(long v) {
		margin(24, v);
	}

	/** Sets / clears char style bits from here on. */
	protected void d0(long v) {
		inlineStyle |= v;
		topStyle().paragraph |= v;
		e.style |= v;
	}

	protected void q(long v) {
		inlineStyle &= ~v;
		topStyle().paragraph &= ~v;
		e.style &= ~v;
	}

	/** Appends one char (control chars too). */
	protected void a(char ch, boolean special) {
		addChar(ch);
		if (special && state.state_special_flag)
			specialText.add(ch);
	}

	/** Appends a string. */
	protected void d(String s, boolean special) {
		for (int i = 0; i < s.length(); i++)
			a(s.charAt(i), special);
	}

	// ------------------------------------------------------------------ helpers for formats

	protected static boolean isSpaceOnly(String s) {
		return s == null || s.trim().length() == 0;
	}

	protected void addAuthor(String first, String middle, String last, String nick) {
		StringBuilder r = new StringBuilder();
		if (last != null && last.trim().length() > 0)
			r.append(last.trim());
		if (first != null && first.trim().length() > 0)
			r.append(r.length() > 0 ? " " : "").append(first.trim());
		if (middle != null && middle.trim().length() > 0)
			r.append(r.length() > 0 ? " " : "").append(middle.trim());
		if (r.length() == 0 && nick != null && nick.trim().length() > 0)
			r.append(nick.trim());
		if (r.length() > 0 && !bookAuthors.contains(r.toString()))
			bookAuthors.add(r.toString());
	}

	protected void addSeries(String name, String num) {
		if (isSpaceOnly(name))
			return;
		AlOneSeries s = new AlOneSeries();
		s.name = name.trim();
		s.num = -1;
		if (num != null) {
			try {
				s.num = Float.parseFloat(num.trim().replace(',', '.'));
			} catch (NumberFormatException ignore) {
			}
		}
		bookSeries.add(s);
	}

	static boolean isLetterText(char ch) {
		return AlUnicode.isLetterOrDigit(ch);
	}
}
