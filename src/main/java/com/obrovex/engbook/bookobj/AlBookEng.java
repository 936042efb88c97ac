package com.obrovex.engbook.bookobj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.obrovex.engbook.allstyles.AlCSSHtml;
import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlBookStyles;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.AlEngineOptions;
import com.obrovex.engbook.forpublic.AlOneBookmark;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.AlPublicProfileColors;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;
import com.obrovex.engbook.forpublic.AlRect;
import com.obrovex.engbook.forpublic.AlResourceFont;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.forpublic.TTSResourceData;
import com.obrovex.engbook.forpublic.TtsExchange;
import com.obrovex.engbook.level2.AlFormat;
import com.obrovex.engbook.level2.AlOneParagraph;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.engbook.util.AlImage;
import com.obrovex.engbook.util.AlOneFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The reading engine driven by TBook: opens a book on its own thread, lays its paragraphs out into
 * lines and pages with the profile's fonts, draws pages into AlBitmaps and answers positions, taps,
 * selections, search, notes, images and TTS.
 *
 * Text positions index the concatenated ptext of the format's paragraphs. Inside ptext
 * \u0001 url \u0004 is a hidden link target before the link's label, \u0002 name \u0003 an image,
 * '\n' a forced break, \u000e a break chance, \u00ad a soft hyphen and 0 a filler.
 */
public class AlBookEng {

	// style bits as AlFormat documents them
	private static final long ST_BOLD = AlFormat.ST_BOLD, ST_ITALIC = AlFormat.ST_ITALIC, ST_LINK = AlFormat.ST_LINK, ST_UNDER = AlFormat.ST_UNDER,
			ST_STRIKE = AlFormat.ST_STRIKE, ST_SUP = AlFormat.ST_SUP, ST_SUB = AlFormat.ST_SUB, ST_CODE = AlFormat.ST_CODE,
			ST_NOTE = AlFormat.ST_NOTE, ST_HIDDEN = AlFormat.ST_HIDDEN;
	private static final long PAR_TITLE = AlFormat.PAR_TITLE, PAR_NOINDENT = AlFormat.PAR_NOINDENT, PROP1_SECTION = AlFormat.PROP1_SECTION;

	private static final int K_TEXT = 0, K_HIDE = 1, K_SPACE = 2, K_BREAK = 3, K_NL = 4, K_IMAGE = 5;

	private AlEngineNotifyForUI notify = null;
	private AlEngineOptions engOptions = new AlEngineOptions();
	private AlPublicProfileOptions profile = null;
	private final AlBookStyles styles = new AlBookStyles();
	private EngBookMyType.TAL_HYPH_LANG hyphLang = EngBookMyType.TAL_HYPH_LANG.ENGRUS;
	private AlBitmap bmpError, bmpTurn, bmpWait, bmpSelStart, bmpSelEnd;

	private volatile AlFormat format = null;
	private String bookName = null;
	private volatile boolean busy = false;

	private int scrW = 0, scrH = 0;
	private int stamp = 1, drawStamp = 1;
	private int curStart = 0;

	// layout parameters, computed by prepare()
	private boolean prepared = false;
	private int mL, mR, mT, mB, cols, colW, colGap, pageH, lineH0, noteLineH;
	private final Paint notePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final HashMap<Long, Paint> paints = new HashMap<>();
	private final LinkedHashMap<Integer, ArrayList<Line>> lineCache = new LinkedHashMap<Integer, ArrayList<Line>>(256, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, ArrayList<Line>> e) {
			return size() > 3000;
		}
	};
	private final LinkedHashMap<String, Bitmap> imageCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> e) {
			return size() > 12;
		}
	};
	private int[] pageStarts = null;

	private final AlBitmap[] pageBmp = {new AlBitmap(), new AlBitmap(), new AlBitmap(), new AlBitmap()};

	// selection, highlights, marks
	private EngBookMyType.TAL_SCREEN_SELECTION_MODE selMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE;
	private int selStart = -1, selEnd = -1;
	private int simpleStart = -1, simpleEnd = -1;
	private int ttsStart = -1, ttsEnd = -1;
	private ArrayList<AlOneBookmark> bookmarks = new ArrayList<>();
	private volatile ArrayList<AlOneSearchResult> findResult = null;

	// fonts: family name -> files of regular, bold, italic, bold italic (null = synthetic)
	private final LinkedHashMap<String, FontFamily> fonts = new LinkedHashMap<>();
	private final HashMap<String, Typeface> typefaces = new HashMap<>();

	private static final class FontFamily {
		final String name;
		final boolean system;
		final String[] files = new String[4];
		boolean asset;
		Typeface base;

		FontFamily(String name, boolean system) {
			this.name = name;
			this.system = system;
		}
	}

	/** One laid-out line: chars [s, e) of paragraph par. */
	static final class Line {
		int par, s, e;
		int sp, h, base;		// space above, height, baseline from the top of the line
		float[] x;				// x of chars s..e from the column's left edge
		int[] kind;				// kinds and styles of the paragraph's chars (shared by its lines)
		long[] st;
		boolean hyph;
		int img = -1;			// index of the '\u0002' of an image in this line
		int iw, ih;
	}

	/** One screen: lines with their top and column. */
	static final class Page {
		int start, end;
		final ArrayList<Line> lines = new ArrayList<>();
		final ArrayList<int[]> place = new ArrayList<>();	// {y, column}
		final ArrayList<String> notes = new ArrayList<>();	// lines of the notes shown at the bottom
		int notesH;
	}

	public AlBookEng() {
	}

	// ------------------------------------------------------------------ set-up

	public void initializeOwner(AlEngineNotifyForUI notify) {
		this.notify = notify;
	}

	public void initializeBookEngine(AlEngineOptions options) {
		engOptions = options;
		if (options.defaultFB20 == null) options.defaultFB20 = AlCSSHtml.getDefaultCSS(AlCSSHtml.CSS_FB2);
		if (options.defaultFB30 == null) options.defaultFB30 = AlCSSHtml.getDefaultCSS(AlCSSHtml.CSS_FB3);
		if (options.defaultHTML0 == null) options.defaultHTML0 = AlCSSHtml.getDefaultCSS(AlCSSHtml.CSS_HTML);
		if (options.defaultEPUB0 == null) options.defaultEPUB0 = AlCSSHtml.getDefaultCSS(AlCSSHtml.CSS_EPUB);
		if (options.defaultMOBI0 == null) options.defaultMOBI0 = AlCSSHtml.getDefaultCSS(AlCSSHtml.CSS_MOBI);
		if (options.defaultAllCSS0 == null) options.defaultAllCSS0 = AlCSSHtml.getDefaultCSS(AlCSSHtml.CSS_ALL);
		if (options.hyph_lang != null)
			hyphLang = options.hyph_lang;
		loadFonts();
	}

	public synchronized int updateOptionsParameters1(AlEngineOptions options) {
		engOptions = options;
		invalidate();
		return 0;
	}

	public void setRealCSS(String fb2, String fb3, String html, String epub, String mobi, String all) {
		AlCSSHtml.setRealCSS(fb2, fb3, html, epub, mobi, all);
	}

	public synchronized void updateBookStyles1(AlBookStyles css, EngBookMyType.TAL_HYPH_LANG lang) {
		if (css != null) {
			styles.colorSelect = css.colorSelect;
			styles.colorMarkN = css.colorMarkN;
			styles.colorMarkR = css.colorMarkR;
			styles.colorMarkY = css.colorMarkY;
			styles.colorMarkG = css.colorMarkG;
			styles.colorSupport = css.colorSupport;
			styles.underlineStyle = css.underlineStyle;
			drawStamp++;
		}
		if (lang != null && lang != hyphLang) {
			hyphLang = lang;
			invalidate();
		}
	}

	public synchronized void setServiceBitmap1(AlBitmap error, AlBitmap turn, AlBitmap wait, AlBitmap selStart, AlBitmap selEnd) {
		bmpError = error;
		bmpTurn = turn;
		bmpWait = wait;
		bmpSelStart = selStart;
		bmpSelEnd = selEnd;
		drawStamp++;
	}

	public synchronized void setNewProfileParameters(AlPublicProfileOptions prof, boolean force) {
		profile = prof;
		if (force || !prepared) {
			paints.clear();
			invalidate();
		} else
			drawStamp++;
	}

	public synchronized void updateDPI(float multiplier) {
		engOptions.multiplierText = multiplier;
		paints.clear();
		invalidate();
	}

	private void invalidate() {
		prepared = false;
		lineCache.clear();
		pageStarts = null;
		stamp++;
		drawStamp++;
	}

	// ------------------------------------------------------------------ fonts

	private static final String[] STYLE_SUFFIX = {"regular", "bold", "italic", "bolditalic"};

	private void loadFonts() {
		fonts.clear();
		typefaces.clear();
		addFamily("Serif", Typeface.SERIF);
		addFamily("Sans Serif", Typeface.SANS_SERIF);
		addFamily("Monospace", Typeface.MONOSPACE);
		if (engOptions.font_resource != null)
			for (AlResourceFont rf : engOptions.font_resource) {
				if (rf == null) continue;
				FontFamily f = new FontFamily(rf.name, false);
				f.asset = true;
				f.files[0] = rf.regular;
				f.files[1] = rf.bold;
				f.files[2] = rf.italic;
				f.files[3] = rf.boldItalic;
				fonts.put(rf.name.toLowerCase(Locale.ROOT), f);
			}
		scanFontDir(engOptions.font_catalog, false);
		if (engOptions.font_catalogs_addon != null)
			for (String d : engOptions.font_catalogs_addon)
				scanFontDir(d, false);
		scanFontDir("/system/fonts", true);
	}

	private void addFamily(String name, Typeface t) {
		FontFamily f = new FontFamily(name, false);
		f.base = t;
		fonts.put(name.toLowerCase(Locale.ROOT), f);
	}

	/** Files named Family-Style.ttf/otf: the family gets spaces before inner capitals. */
	private void scanFontDir(String dir, boolean system) {
		if (dir == null) return;
		File[] list = new File(dir).listFiles();
		if (list == null) return;
		for (File file : list) {
			String n = file.getName();
			String ln = n.toLowerCase(Locale.ROOT);
			if (!file.isFile() || !(ln.endsWith(".ttf") || ln.endsWith(".otf"))) continue;
			n = n.substring(0, n.length() - 4);
			String fam = n, st = "regular";
			int p = n.lastIndexOf('-');
			if (p > 0) {
				fam = n.substring(0, p);
				st = n.substring(p + 1).toLowerCase(Locale.ROOT);
			}
			int idx = -1;
			for (int i = 0; i < 4; i++)
				if (STYLE_SUFFIX[i].equals(st)) idx = i;
			if (idx < 0) continue;
			fam = fam.replaceAll("([a-z])([A-Z])", "$1 $2").replace('_', ' ');
			String key = fam.toLowerCase(Locale.ROOT);
			FontFamily f = fonts.get(key);
			if (f == null) {
				f = new FontFamily(fam, system);
				fonts.put(key, f);
			}
			if (f.base == null && !f.asset && f.files[idx] == null)
				f.files[idx] = file.getAbsolutePath();
		}
	}

	private Typeface loadTypeface(FontFamily f, int style) {
		String file = f.files[style];
		if (f.base != null || file == null) {
			Typeface b = f.base;
			if (b == null && f.files[0] != null && style != 0)
				b = loadTypeface(f, 0);
			return Typeface.create(b == null ? Typeface.SERIF : b, style);
		}
		String key = f.name + '/' + style;
		Typeface t = typefaces.get(key);
		if (t == null) {
			Context ctx = engOptions.appInstance instanceof Context ? (Context) engOptions.appInstance : null;
			for (String dir : f.asset ? new String[]{"", "fonts/"} : new String[]{null})
				try {
					t = dir == null ? Typeface.createFromFile(file) : ctx == null ? null : Typeface.createFromAsset(ctx.getAssets(), dir + file);
					break;
				} catch (RuntimeException ignored) {
				}
			if (t == null)
				t = Typeface.create(style == 0 ? Typeface.SERIF : loadTypeface(f, 0), style);
			typefaces.put(key, t);
		}
		return t;
	}

	private Typeface typeface(String name, int style, boolean serif) {
		FontFamily f = name == null ? null : fonts.get(name.toLowerCase(Locale.ROOT));
		if (f == null)
			return Typeface.create(serif ? Typeface.SERIF : Typeface.SANS_SERIF, style);
		return loadTypeface(f, style);
	}

	public ArrayList<AlOneFont> getFontList() {
		ArrayList<AlOneFont> r = new ArrayList<>();
		for (FontFamily f : fonts.values()) {
			AlOneFont o = new AlOneFont();
			o.aName = f.name;
			o.isSystem = f.system;
			r.add(o);
		}
		return r;
	}

	public Typeface getFontExample(String name, int style, boolean serif) {
		return typeface(name, style & 3, serif);
	}

	// ------------------------------------------------------------------ open / close

	public int openBook(String fullName, AlBookOptions options) {
		if (fullName == null || options == null || busy)
			return -1;
		busy = true;
		final String name = fullName;
		final AlBookOptions opt = options;
		send(EngBookMyType.TAL_NOTIFY_ID.STARTTHREAD, EngBookMyType.TAL_NOTIFY_RESULT.OK);
		new Thread(new Runnable() {
			@Override
			public void run() {
				AlFormat f = null;
				boolean ok;
				try {
					f = AlBookOpen.open(name, opt);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				synchronized (AlBookEng.this) {
					closeFormat();
					if (f != null && f.mainPartition.size > 0) {
						if (opt.noUseCover)
							f.mainPartition.removeCover();
						format = f;
						bookName = name;
						curStart = Math.max(0, Math.min(opt.readPosition, f.mainPartition.size - 1));
					} else if (f != null)
						f.close();
					invalidate();
					busy = false;
					ok = format != null;
				}
				send(EngBookMyType.TAL_NOTIFY_ID.OPENBOOK, ok ? EngBookMyType.TAL_NOTIFY_RESULT.OK : EngBookMyType.TAL_NOTIFY_RESULT.ERROR);
				send(EngBookMyType.TAL_NOTIFY_ID.STOPTHREAD, EngBookMyType.TAL_NOTIFY_RESULT.OK);
			}
		}, "AlBookEng.open").start();
		return 0;
	}

	private void send(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT res) {
		if (notify != null)
			notify.send(id, res);
	}

	private void closeFormat() {
		if (format != null)
			format.close();
		format = null;
		bookName = null;
		findResult = null;
		selMode = EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE;
		selStart = selEnd = simpleStart = simpleEnd = ttsStart = ttsEnd = -1;
		bookmarks = new ArrayList<>();
		imageCache.clear();
	}

	public synchronized int closeBook() {
		closeFormat();
		invalidate();
		return 0;
	}

	public synchronized boolean bookCanChangeCP() {
		return format != null && format.supportChangeCP;
	}

	public synchronized AlBookProperties getBookProperties(boolean unused) {
		AlFormat f = format;
		if (f == null)
			return null;
		AlBookProperties p = new AlBookProperties();
		p.formatIdent = f.ident;
		p.mimeType = f.mimeType;
		p.title = f.bookTitle;
		p.authors = f.bookAuthors;
		p.genres = f.bookGenres;
		p.series = f.bookSeries;
		p.lang = f.bookLang;
		p.year = f.bookYear1;
		p.annotation = f.bookAnnotation;
		p.textsize = f.mainPartition.size;
		p.filesize = f.aFiles.getSize();
		p.crc = f.bookCRC0 != null ? f.bookCRC0 : Long.toHexString(((long) p.textsize << 32) ^ p.filesize);
		p.content = f.content;
		p.imageList = f.im;
		p.isTextFormat = f.isTextFormat;
		p.internalImageSizes = f.imageSizes;
		p.supportSource = f.supportSource;
		p.supportEdit = f.supportEdit;
		p.supportChangeCP = f.supportChangeCP;
		p.fullPath0 = f.aFiles.getFullRealName();
		if (p.fullPath0 == null)
			p.fullPath0 = bookName;
		p.favorPath = f.aFiles.getFullFavorName();
		p.openedProp = "format: " + f.ident + "\nsize: " + p.filesize + "\ntext: " + p.textsize + "\nparagraphs: " + parCount() + "\ncrc: " + p.crc;
		AlOneImage cover = f.coverName != null ? f.getImageByName("*") : null;
		if (cover != null)
			p.coverImageData = imageData(cover);
		return p;
	}

	// ------------------------------------------------------------------ book access

	private int parCount() {
		return format == null ? 0 : format.mainPartition.par0.size();
	}

	private AlOneParagraph par(int i) {
		return format.mainPartition.par0.get(i);
	}

	private int textSize() {
		return format == null ? 0 : format.mainPartition.size;
	}

	private int parIndex(int pos) {
		return format.mainPartition.findParagraphByPos(pos);
	}

	private static long charStyle(AlOneParagraph p, int i) {
		return p.pstyle[i];
	}

	private static long parWord(AlOneParagraph p) {
		return p.paragraph;
	}

	private static long parProp1(AlOneParagraph p) {
		return p.prop1;
	}

	// ------------------------------------------------------------------ layout

	private static int argb(int c) {
		return (c & 0xff000000) == 0 ? c | 0xff000000 : c;
	}

	/** Marks are drawn under the text, with the alpha in the low byte of colorSupport (0x80 below 0x20). */
	private int mark(int c) {
		int a = styles.colorSupport & 0xff;
		return (c & 0xffffff) | ((a < 0x20 ? 0x80 : a) << 24);
	}

	private boolean prepare() {
		if (format == null || profile == null || profile.fonts == null || scrW <= 0 || scrH <= 0)
			return false;
		if (prepared)
			return true;
		mL = margin(profile.margins.marginLeft, scrW);
		mR = margin(profile.margins.marginRight, scrW);
		mT = margin(profile.margins.marginTop, scrH) + profile.margins.marginTopMin;
		mB = margin(profile.margins.marginBottom, scrH) + profile.margins.marginBottomMin;
		cols = profile.twoColumn ? 2 : 1;
		// two columns as the scroll views cut them: [mL, w/2 - mR] and [w/2 + mR, w - mL]
		colGap = cols > 1 ? 2 * mR : 0;
		colW = Math.max(16, cols > 1 ? scrW / 2 - mL - mR : scrW - mL - mR);
		pageH = Math.max(16, scrH - mT - mB);
		Paint p = paint(0);
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		lineH0 = interline(fm.descent - fm.ascent, 0);
		notePaint.set(p);
		notePaint.setTextSize(p.getTextSize() * profile.fonts.notes_size / 100f);
		noteLineH = (int) (notePaint.getFontSpacing() + 1);
		prepared = true;
		return true;
	}

	/** Percent margins arrive negative. */
	private static int margin(int v, int size) {
		return v < 0 ? -v * size / 100 : v;
	}

	private int interline(int h, int slot) {
		return Math.max(1, h * (100 + profile.fonts.font_interlines[slot]) / 100);
	}

	private int slotOf(long st) {
		return (int) ((st >> 8) & 7);
	}

	/** A paint for a character style: font slot, bold, italic, size step, sup/sub. */
	private Paint paint(long st) {
		long key = st & 0xfffffL;
		Paint p = paints.get(key);
		if (p != null)
			return p;
		int slot = slotOf(st);
		if ((st & ST_CODE) != 0 && slot == 0)
			slot = 1;
		float size = profile.fonts.font_sizes[0] * engOptions.multiplierText;
		if (slot != 0)
			size = size * profile.fonts.font_sizes[slot] / 100f;
		int step = (byte) ((st >> 12) & 0xff);
		if (step != 0)
			size = size * (100 + step * 10) / 100f;
		if ((st & (ST_SUP | ST_SUB)) != 0)
			size *= 0.7f;
		int style = ((st & ST_BOLD) != 0 || profile.fonts.font_bolds[slot] ? Typeface.BOLD : 0) |
				((st & ST_ITALIC) != 0 || profile.fonts.font_italics[slot] ? Typeface.ITALIC : 0);
		p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		p.setTypeface(typeface(profile.fonts.font_names[slot], style, slot != 1));
		p.setTextSize(Math.max(4f, size));
		if (profile.fonts.font_widths[slot] > 0)
			p.setTextScaleX(profile.fonts.font_widths[slot] / 100f);
		if (profile.fonts.font_weight[slot] > 0 && (style & Typeface.BOLD) == 0)
			p.setFakeBoldText(true);
		paints.put(key, p);
		return p;
	}

	/** Colour by reader colour index (1 text, 2 link, 3 title, 4 first letter), link, title and overrides. */
	private int textColor(long st, long pw) {
		AlPublicProfileColors c = profile.colors;
		int idx = (int) ((st >> 20) & 15);
		if ((st & ST_LINK) != 0 || idx == 2)
			return argb(c.colorLink);
		if (idx == 3 || (idx == 0 && (pw & PAR_TITLE) != 0))
			return argb(c.colorTitle);
		if (idx == 4)
			return argb(c.colorFlet);
		boolean b = (st & ST_BOLD) != 0, i = (st & ST_ITALIC) != 0;
		if ((st & ST_CODE) != 0 && c.overrideColorCode)
			return argb(c.colorCode);
		if (b && i && c.overrideColorBoldItalic)
			return argb(c.colorBoldItalic);
		if (b && !i && c.overrideColorBold)
			return argb(c.colorBold);
		if (i && !b && c.overrideColorItalic)
			return argb(c.colorItalic);
		return argb(c.colorText);
	}

	/** Kinds and styles of the chars of a paragraph. */
	private void classify(AlOneParagraph p, int[] kind, long[] st) {
		char[] t = p.ptext;
		int n = p.length;
		int hide = 0;		// 1 inside a link target, 2 inside an image name
		for (int i = 0; i < n; i++) {
			char c = t[i];
			st[i] = charStyle(p, i);
			if (hide != 0) {
				kind[i] = K_HIDE;
				if ((hide == 1 && c == '\u0004') || (hide == 2 && c == '\u0003'))
					hide = 0;
				continue;
			}
			switch (c) {
				case '\u0001':
					hide = 1;
					kind[i] = K_HIDE;
					break;
				case '\u0002':
					hide = 2;
					kind[i] = K_IMAGE;
					break;
				case '\n':
					kind[i] = K_NL;
					break;
				case '\u000e':
				case '\u00ad':
					kind[i] = K_BREAK;
					break;
				case ' ':
				case '\t':
				case '\u2002':
				case '\u2003':
				case '\u2009':
					kind[i] = (st[i] & ST_HIDDEN) != 0 ? K_HIDE : K_SPACE;
					break;
				default:
					kind[i] = c < ' ' || (st[i] & ST_HIDDEN) != 0 ? K_HIDE : K_TEXT;
			}
		}
		// first letter of a section: font slot 3, double size, its colour
		if (profile != null && (profile.first_letter_mode & AlPublicProfileOptions.FIRSTLETTER_ENABLE) != 0 && (parProp1(p) & AlFormat.PROP1_SECTION_FIRST) != 0)
			for (int i = 0; i < n; i++)
				if (kind[i] == K_TEXT) {
					if (AlUnicode.isLetterOrDigit(t[i]))
						st[i] = (st[i] & ~0xfff700L) | (3L << 8) | (10L << 12) | (4L << 20);
					break;
				}
	}

	private float[] widthTmp = new float[256];

	/** Widths of the visible chars, run by run of one style. */
	private void measure(char[] t, int[] kind, long[] st, float[] w, int n) {
		int i = 0;
		while (i < n) {
			int k = kind[i];
			if (k != K_TEXT && k != K_SPACE) {
				w[i++] = 0;
				continue;
			}
			int j = i + 1;
			while (j < n && (kind[j] == K_TEXT || kind[j] == K_SPACE) && st[j] == st[i])
				j++;
			if (widthTmp.length < j - i)
				widthTmp = new float[j - i + 64];
			Paint p = paint(st[i]);
			p.getTextWidths(t, i, j - i, widthTmp);
			int slot = slotOf(st[i]);
			float ls = profile.fonts.font_letterspacing[slot] * p.getTextSize() / 100f;
			float sw = profile.fonts.font_spacewidths[slot] > 0 ? profile.fonts.font_spacewidths[slot] / 10f : 1f;
			for (int m = i; m < j; m++)
				w[m] = kind[m] == K_SPACE ? widthTmp[m - i] * sw : widthTmp[m - i] + ls;
			i = j;
		}
	}

	private static final String VOWELS = "aeiouyAEIOUY\u00e0\u00e1\u00e2\u00e4\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f2\u00f3\u00f4\u00f6\u00f9\u00fa\u00fb\u00fc" +
			"\u0430\u0435\u0451\u0438\u043e\u0443\u044b\u044d\u044e\u044f\u0456\u0457\u0454\u0410\u0415\u0401\u0418\u041e\u0423\u042b\u042d\u042e\u042f\u0406\u0407\u0404";

	/**
	 * Rule hyphenation of the word overflowing at j (hyphenation language not NONE): the last break
	 * before a consonant followed by a vowel, with a vowel and two letters on each side, that fits
	 * with its hyphen. Returns the index to break at, or -1.
	 */
	private int hyphenate(char[] t, int[] kind, long[] st, float[] w, int from, int j, float x, float avail) {
		if (hyphLang == EngBookMyType.TAL_HYPH_LANG.NONE)
			return -1;
		int ws = j, we = j;
		while (ws > from && kind[ws - 1] == K_TEXT && Character.isLetter(t[ws - 1]))
			ws--;
		while (we < t.length && we < kind.length && kind[we] == K_TEXT && Character.isLetter(t[we]))
			we++;
		int k = Math.min(j, we - 2);
		for (int m = k; m < j; m++)
			x -= w[m];
		for (; k >= ws + 2; x -= w[--k]) {
			if (VOWELS.indexOf(t[k]) >= 0 || VOWELS.indexOf(t[k + 1]) < 0 || "\u044c\u044a\u0439\u042c\u042a\u0419".indexOf(t[k]) >= 0)
				continue;
			boolean left = false;
			for (int m = ws; m < k && !left; m++)
				left = VOWELS.indexOf(t[m]) >= 0;
			if (left && x + paint(st[k - 1]).measureText("-") <= avail)
				return k;
		}
		return -1;
	}

	private ArrayList<Line> layout(int pi) {
		ArrayList<Line> r = lineCache.get(pi);
		if (r != null)
			return r;
		r = new ArrayList<>();
		AlOneParagraph p = par(pi);
		int n = p.length;
		char[] t = p.ptext;
		long pw = parWord(p);
		int[] kind = new int[n];
		long[] st = new long[n];
		float[] w = new float[n];
		classify(p, kind, st);
		measure(t, kind, st, w, n);

		boolean visible = false, onlyImage = true;
		for (int i = 0; i < n; i++) {
			if (kind[i] == K_TEXT || kind[i] == K_IMAGE)
				visible = true;
			if (kind[i] == K_TEXT)
				onlyImage = false;
		}
		int sp = lineH0 * profile.paragraphSpacing / 100;
		if (!visible) {
			Line l = new Line();
			l.par = pi;
			l.s = 0;
			l.e = n;
			l.sp = 0;
			l.h = Math.max(1, lineH0 * profile.emptyLineHeight1 / 100);
			l.base = l.h;
			l.x = new float[n + 1];
			l.kind = kind;
			l.st = st;
			r.add(l);
			lineCache.put(pi, r);
			return r;
		}

		for (int i = 0; i < n; i++)
			if (kind[i] == K_IMAGE)
				w[i] = imageSize(p, i, onlyImage, null);

		int align = (int) ((pw >> 36) & 3);
		if (align == 0 && !profile.justify)
			align = 1;
		// margins and first line indent in tenths of an em (prop1), a default indent without one
		float em = paint(pw & 0xffffffffL).getTextSize();
		long p1 = parProp1(p);
		float ml = (p1 & 0xff) * em / 10, mr = ((p1 >> 8) & 0xff) * em / 10;
		sp += (int) (((p1 >> 16) & 0xff) * em / 10);
		float indent = (p1 & AlFormat.PROP1_INDENT_SET) != 0 ? ((p1 >> 32) & 0xff) * em / 10 :
				((pw & (PAR_NOINDENT | PAR_TITLE)) != 0 || align >= 2 || onlyImage) ? 0 : em * 1.5f;
		if (onlyImage)
			align = 2;

		int i = 0;
		boolean first = true;
		while (i < n) {
			Line l = new Line();
			l.par = pi;
			l.s = i;
			float off = first ? indent : 0;
			float avail = Math.max(em, colW - ml - mr - off);
			off += ml;
			float x = 0;
			int brk = -1, j = i;
			boolean forced = false, ruleHyph = false;
			while (j < n) {
				int k = kind[j];
				char c = t[j];
				if (k == K_NL) {
					j++;
					forced = true;
					break;
				}
				if (k == K_TEXT && j > i && AlUnicode.isChineze(c) && !(engOptions.chinezeSpecial && AlUnicode.isChinezeSpecial(c)))
					brk = j;
				if ((k == K_TEXT || k == K_IMAGE) && x > 0 && x + w[j] > avail) {
					int hk = k == K_TEXT ? hyphenate(t, kind, st, w, Math.max(brk, i), j, x, avail) : -1;
					if (hk > 0) {
						j = hk;
						ruleHyph = true;
					} else if (brk > i)
						j = brk;
					break;
				}
				x += w[j];
				if (k == K_SPACE || k == K_BREAK || (k == K_TEXT && c == '-' && j + 1 < n && kind[j + 1] == K_TEXT))
					brk = j + 1;
				j++;
			}
			if (!forced)
				while (j < n && kind[j] == K_SPACE)
					j++;
			l.e = j;
			l.hyph = ruleHyph || (j < n && j > 0 && t[j - 1] == '\u00ad');
			boolean last = forced || j >= n;

			// width without trailing blanks, spaces inside
			int lastVis = j;
			while (lastVis > i && kind[lastVis - 1] != K_TEXT && kind[lastVis - 1] != K_IMAGE)
				lastVis--;
			float lw = 0;
			int spaces = 0;
			for (int m = i; m < lastVis; m++) {
				lw += w[m];
				if (kind[m] == K_SPACE)
					spaces++;
			}
			if (l.hyph)
				lw += paint(st[j - 1]).measureText("-");
			float extra = 0;
			int a = align == 0 && last ? 1 : align;
			if (a == 0 && spaces > 0 && avail > lw)
				extra = (avail - lw) / spaces;
			else if (a == 2)
				off += (avail - lw) / 2;
			else if (a == 3)
				off += avail - lw;
			l.x = new float[j - i + 1];
			float xx = off;
			for (int m = i; m < j; m++) {
				l.x[m - i] = xx;
				xx += w[m] + (kind[m] == K_SPACE && m < lastVis ? extra : 0);
			}
			l.x[j - i] = xx;

			// height: text metrics of the line's styles, images by their size
			int asc = 0, desc = 0;
			long lastSt = -1;
			for (int m = i; m < j; m++) {
				if (kind[m] == K_IMAGE) {
					l.img = m;
					imageSize(p, m, onlyImage, l);
					asc = Math.max(asc, l.ih);
				} else if (kind[m] == K_TEXT && st[m] != lastSt) {
					lastSt = st[m];
					Paint.FontMetricsInt fm = paint(st[m]).getFontMetricsInt();
					asc = Math.max(asc, -fm.ascent);
					desc = Math.max(desc, fm.descent);
				}
			}
			if (asc == 0) {
				Paint.FontMetricsInt fm = paint(pw & 0xffffffffL).getFontMetricsInt();
				asc = -fm.ascent;
				desc = fm.descent;
			}
			if (onlyImage) {
				l.h = asc;
				l.base = asc;
			} else {
				l.h = interline(asc + desc, slotOf(pw));
				l.base = asc + Math.max(0, (l.h - asc - desc) / 2);
			}
			l.sp = first ? sp : 0;
			l.kind = kind;
			l.st = st;
			r.add(l);
			first = false;
			i = j;
		}
		r.get(r.size() - 1).h += (int) (((p1 >> 24) & 0xff) * em / 10);
		lineCache.put(pi, r);
		return r;
	}

	// ------------------------------------------------------------------ images

	private String imageName(AlOneParagraph p, int i) {
		int e = i + 1;
		while (e < p.length && p.ptext[e] != '\u0003')
			e++;
		return new String(p.ptext, i + 1, e - i - 1);
	}

	private byte[] imageData(AlOneImage im) {
		if (im.data == null)
			new AlImage().initWork(im, format);
		return im.data;
	}

	private Bitmap image(String name) {
		if (imageCache.containsKey(name))
			return imageCache.get(name);
		Bitmap b = null;
		AlOneImage im = format.getImageByName(name);
		byte[] d = im == null ? null : imageData(im);
		if (d != null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(d, 0, d.length, o);
			o.inJustDecodeBounds = false;
			o.inSampleSize = 1;
			while (o.outWidth / (o.inSampleSize * 2) >= Math.max(scrW, 64) && o.outHeight / (o.inSampleSize * 2) >= Math.max(scrH, 64))
				o.inSampleSize *= 2;
			b = BitmapFactory.decodeByteArray(d, 0, d.length, o);
		}
		imageCache.put(name, b);
		return b;
	}

	/** Image size on the page: a block image fits the column and page, an inline one the line. */
	private float imageSize(AlOneParagraph p, int i, boolean block, Line l) {
		Bitmap b = image(imageName(p, i));
		float iw = lineH0, ih = lineH0;
		if (b != null) {
			float k = engOptions.multiplierText * Math.max(1, engOptions.multiplierImage);
			iw = b.getWidth() * k;
			ih = b.getHeight() * k;
			float maxW = colW, maxH = block ? pageH : (engOptions.limitInlineImageHeight != 0 ? lineH0 : pageH);
			float s = Math.min(1f, Math.min(maxW / iw, maxH / ih));
			iw = Math.max(1, iw * s);
			ih = Math.max(1, ih * s);
		}
		if (l != null) {
			l.iw = (int) iw;
			l.ih = (int) ih;
		}
		return (int) iw;
	}

	// ------------------------------------------------------------------ pages

	private int lineIndex(ArrayList<Line> lines, int off) {
		for (int k = lines.size() - 1; k > 0; k--)
			if (lines.get(k).s <= off)
				return k;
		return 0;
	}

	/** Start of the line holding pos. */
	private int lineStart(int pos) {
		int pi = parIndex(pos);
		AlOneParagraph p = par(pi);
		ArrayList<Line> lines = layout(pi);
		return p.start + lines.get(lineIndex(lines, pos - p.start)).s;
	}

	private boolean sectionStart(int pi) {
		return profile.sectionNewScreen && pi > 0 && (parProp1(par(pi)) & PROP1_SECTION) != 0;
	}

	/** The page that starts with the line holding pos. */
	private Page buildPage(int pos) {
		Page pg = new Page();
		int size = textSize();
		if (pos >= size)
			pos = size - 1;
		if (pos < 0)
			pos = 0;
		int pi = parIndex(pos);
		ArrayList<Line> lines = layout(pi);
		int li = lineIndex(lines, pos - par(pi).start);
		pg.start = par(pi).start + lines.get(li).s;
		pg.end = pg.start;
		int col = 0, y = 0, cnt = 0, pars = parCount();
		while (pi < pars) {
			Line l = lines.get(li);
			if (li == 0 && cnt > 0 && sectionStart(pi))
				break;
			int hh = y == 0 ? l.h : l.sp + l.h;
			ArrayList<String> nl = notesOf(par(pi), l);
			int nh = nl.isEmpty() ? 0 : (nl.size() + (pg.notes.isEmpty() ? 1 : 0)) * noteLineH;
			if (pg.notesH + nh > pageH / 2)
				nh = 0;
			if (y + hh > pageH - (col == cols - 1 ? pg.notesH + nh : 0) && y > 0) {
				if (++col >= cols)
					break;
				y = 0;
				hh = l.h;
			}
			if (nh > 0) {
				if (pg.notes.isEmpty())
					pg.notes.add("");
				pg.notes.addAll(nl);
				pg.notesH += nh;
			}
			pg.lines.add(l);
			// the place is the top of the line's slot, space before included (drawLine adds it)
			pg.place.add(new int[]{y + hh - l.h - l.sp, col});
			y += hh;
			cnt++;
			pg.end = par(pi).start + l.e;
			if (++li >= lines.size()) {
				li = 0;
				if (++pi < pars)
					lines = layout(pi);
			}
		}
		return pg;
	}

	/** Start of the page that ends where pos begins. */
	private int prevStart(int pos) {
		if (pos <= 0)
			return 0;
		int pi = parIndex(pos - 1);
		ArrayList<Line> lines = layout(pi);
		int li = lineIndex(lines, pos - 1 - par(pi).start);
		int total = 0, start = pos, cap = pageH * cols;
		while (true) {
			Line l = lines.get(li);
			if (total > 0 && total + l.h > cap)
				break;
			total += l.sp + l.h;
			start = par(pi).start + l.s;
			if (li == 0 && sectionStart(pi))
				break;
			if (--li < 0) {
				if (--pi < 0)
					break;
				lines = layout(pi);
				li = lines.size() - 1;
			}
		}
		// columns and notes take room unevenly: drop first lines until the page reaches pos
		Page pg = buildPage(start);
		while (pg.end < pos && pg.lines.size() > 1) {
			Line l = pg.lines.get(1);
			pg = buildPage(par(l.par).start + l.s);
		}
		return pg.start;
	}

	/** Lines of the notes whose links (ST_NOTE) start in line l, wrapped to the column, each cut to notesItemsOnPageCount lines. */
	private ArrayList<String> notesOf(AlOneParagraph p, Line l) {
		ArrayList<String> r = new ArrayList<>();
		if (!profile.notesOnPage)
			return r;
		for (int m = l.s; m < l.e; m++) {
			if (p.ptext[m] != '\u0001' || (l.st[m] & ST_NOTE) == 0)
				continue;
			int e = m + 1;
			while (e < p.length && p.ptext[e] != '\u0004')
				e++;
			String note = format.getNoteText(new String(p.ptext, m + 1, e - m - 1));
			if (note == null)
				continue;
			int max = engOptions.notesItemsOnPageCount > 0 ? engOptions.notesItemsOnPageCount : Integer.MAX_VALUE, cnt = 0;
			for (String part : note.trim().split("\\s+")) {
				int last = r.size() - 1;
				if (cnt > 0 && notePaint.measureText(r.get(last) + ' ' + part) <= colW)
					r.set(last, r.get(last) + ' ' + part);
				else if (cnt++ < max)
					r.add(part);
				else
					break;
			}
		}
		return r;
	}

	private Page cachePage = null;
	private int cacheStamp = 0;

	/** The current page; after a new layout (size, profile, open) the page that holds the old start. */
	private Page current() {
		if (cachePage == null || cacheStamp != stamp || cachePage.start != curStart) {
			if (cacheStamp != stamp)
				curStart = pageOf(clamp(curStart));
			Page pg = buildPage(curStart);
			curStart = pg.start;
			cachePage = pg;
			cacheStamp = stamp;
		}
		return cachePage;
	}

	private boolean realPages() {
		EngBookMyType.TAL_SCREEN_PAGES_COUNT m = engOptions.useScreenPages;
		return m == EngBookMyType.TAL_SCREEN_PAGES_COUNT.SCREEN || (m == EngBookMyType.TAL_SCREEN_PAGES_COUNT.AUTO && textSize() < 400000);
	}

	/** Starts of all screen pages, computed once per layout. */
	private int[] pageStarts() {
		if (pageStarts == null) {
			int[] r = new int[64];
			int n = 0, pos = 0, size = textSize();
			while (pos < size) {
				if (n == r.length)
					r = java.util.Arrays.copyOf(r, n * 2);
				r[n++] = pos;
				Page pg = buildPage(pos);
				if (pg.end <= pos)
					break;
				pos = pg.end;
			}
			pageStarts = java.util.Arrays.copyOf(r, Math.max(1, n));
		}
		return pageStarts;
	}

	private int pageNumOf(int pos) {
		int[] ps = pageStarts();
		int lo = 0, hi = ps.length - 1;
		while (lo < hi) {
			int m = (lo + hi + 1) >> 1;
			if (ps[m] <= pos) lo = m; else hi = m - 1;
		}
		return lo;
	}

	private int psStamp = 0, psChars = 1;

	private int pageSizeChars() {
		if (engOptions.pageSize4Use > 0)
			return engOptions.pageSize4Use;
		if (psStamp != stamp) {
			Page pg = buildPage(textSize() / 2);
			psChars = Math.max(1, pg.end - pg.start);
			psStamp = stamp;
		}
		return psChars;
	}

	// ------------------------------------------------------------------ positions

	public synchronized int setNewScreenSize(int w, int h) {
		if (w <= 0 || h <= 0 || profile == null)
			return -1;
		if (w != scrW || h != scrH) {
			scrW = w;
			scrH = h;
			invalidate();
		}
		return 0;
	}

	private int clamp(int pos) {
		return Math.max(0, Math.min(pos, textSize() - 1));
	}

	private int pageOf(int pos) {
		return realPages() ? pageStarts()[pageNumOf(pos)] : lineStart(pos);
	}

	public synchronized int gotoPosition(EngBookMyType.TAL_GOTOCOMMAND cmd, int arg) {
		if (format == null)
			return -1;
		if (!prepare()) {
			if (cmd.ordinal() <= EngBookMyType.TAL_GOTOCOMMAND.POSITION_WITH_CORRECT_EQUALTTS.ordinal())
				curStart = clamp(arg);
			else if (cmd == EngBookMyType.TAL_GOTOCOMMAND.FIRSTPAGE)
				curStart = 0;
			return 0;
		}
		int size = textSize();
		Page pg = current();
		switch (cmd) {
			case POSITION:
				curStart = lineStart(clamp(arg));
				break;
			case POSITION_WITH_CORRECT:
				curStart = pageOf(clamp(arg));
				break;
			case POSITION_WITH_CORRECT_EQUAL:
			case POSITION_WITH_CORRECT_EQUALTTS:
				if (arg < pg.start || arg >= pg.end)
					curStart = pageOf(clamp(arg));
				break;
			case NEXTPAGE:
				if (pg.end < size)
					curStart = pg.end;
				break;
			case PREVPAGE:
				if (curStart > 0)
					curStart = realPages() && pageStarts()[pageNumOf(curStart)] == curStart ? pageStarts()[pageNumOf(curStart - 1)] : prevStart(curStart);
				break;
			case NEXTITEM: {
				int y = 0;
				for (int k = 1; k < pg.lines.size(); k++) {
					Line l = pg.lines.get(k - 1);
					y += l.sp + l.h;
					if (y >= arg) {
						curStart = par(pg.lines.get(k).par).start + pg.lines.get(k).s;
						break;
					}
				}
				if (pg.lines.size() < 2 && pg.end < size)
					curStart = pg.end;
				break;
			}
			case PREVITEM: {
				int y = 0, pos = curStart;
				while (pos > 0) {
					Line l = lineBefore(pos);
					pos = lineStartPos(l);
					y += l.sp + l.h;
					if (y >= arg)
						break;
				}
				curStart = pos;
				break;
			}
			case FIRSTPAGE:
				curStart = 0;
				break;
			case LASTPAGE:
				curStart = realPages() ? pageStarts()[pageStarts().length - 1] : prevStart(size);
				break;
		}
		drawStamp++;
		return 0;
	}

	public synchronized int gotoPage(int page) {
		if (!prepare())
			return -1;
		if (realPages()) {
			int[] ps = pageStarts();
			curStart = ps[Math.max(0, Math.min(page - 1, ps.length - 1))];
		} else
			curStart = lineStart(clamp((page - 1) * pageSizeChars()));
		drawStamp++;
		return 0;
	}

	public synchronized int getCorrectScreenPagePosition(int pos) {
		if (!prepare())
			return 0;
		return realPages() ? pageNumOf(pos) : clamp(pos) / pageSizeChars();
	}

	public synchronized boolean isRealPages() {
		return format != null && realPages();
	}

	public boolean isTwoClumn() {
		return cols > 1;
	}

	public synchronized boolean isSkinUsed() {
		return profile != null && profile.colors != null && profile.colors.background != null && !engOptions.useSolidBack;
	}

	public synchronized int getPageCount(AlCurrentPosition cp) {
		if (busy || !prepare())
			return -1;
		Page pg = current();
		int size = textSize();
		cp.readPositionStart = pg.start;
		cp.readPositionEnd = pg.end;
		cp.countChars = size;
		cp.shtamp = stamp;
		if (realPages()) {
			cp.pageSize = -1;
			cp.pageCount = pageStarts().length;
			cp.pageCurrent = pageNumOf(pg.start) + 1;
		} else {
			int ps = pageSizeChars();
			cp.pageSize = ps;
			cp.pageCount = (size + ps - 1) / ps;
			cp.pageCurrent = Math.min(cp.pageCount, pg.start / ps + 1);
		}
		cp.marginLeft = mL;
		cp.marginRight = mR;
		cp.skinTop1 = 0;
		cp.skinBottom1 = 0;
		cp.cntObject = pg.lines.size();
		cp.isFirstPage = pg.start <= 0;
		cp.isLastPage = pg.end >= size;
		return 0;
	}

	public synchronized int getTextItemHeight() {
		return prepare() ? lineH0 : 0;
	}

	public synchronized float getTextSizeReal() {
		if (profile == null || profile.fonts == null)
			return 0;
		return profile.fonts.font_sizes[0] * engOptions.multiplierText;
	}

	/**
	 * With out: the line tops of the current and next page as roll stops (x0 position, y0 offset
	 * from the page top, returns their count). Without: the position shift pixels down or up.
	 */
	public synchronized int getScrollVariant(int shift, int test, ArrayList<AlRect> out) {
		if (!prepare())
			return 0;
		Page pg = current();
		if (out != null) {
			out.clear();
			if (!profile.appUseRollScroll)
				return 0;
			int y = 0, pos = curStart;
			if (shift >= 0) {
				for (Page p2 = pg; ; p2 = buildPage(p2.end)) {
					for (Line l : p2.lines) {
						addRect(out, lineStartPos(l), y);
						y += l.sp + l.h;
					}
					if (p2 != pg || p2.end >= textSize())
						break;
				}
			} else
				for (addRect(out, pos, 0); pos > 0 && out.size() < 2 * pg.lines.size() + 2; addRect(out, pos, y)) {
					Line l = lineBefore(pos);
					y -= l.sp + l.h;
					pos = lineStartPos(l);
				}
			return out.size();
		}
		int pos = curStart;
		if (shift > 0) {
			int y = 0;
			Page p2 = pg;
			for (int pass = 0; pass < 2 && y < shift; pass++) {
				for (Line l : p2.lines) {
					if (y + (l.sp + l.h) / 2 > shift)
						return pos;
					y += l.sp + l.h;
					pos = par(l.par).start + l.e;
				}
				if (p2.end >= textSize())
					break;
				p2 = buildPage(p2.end);
			}
			return Math.min(pos, textSize() - 1);
		} else if (shift < 0) {
			int y = 0;
			while (pos > 0 && y < -shift) {
				Line l = lineBefore(pos);
				if (y + (l.sp + l.h) / 2 > -shift)
					break;
				y += l.sp + l.h;
				pos = lineStartPos(l);
			}
		}
		return pos;
	}

	private static void addRect(ArrayList<AlRect> out, int pos, int y) {
		AlRect r = new AlRect();
		r.x0 = pos;
		r.y0 = y;
		out.add(r);
	}

	private int lineStartPos(Line l) {
		return par(l.par).start + l.s;
	}

	/** The line holding pos - 1. */
	private Line lineBefore(int pos) {
		int pi = parIndex(pos - 1);
		ArrayList<Line> lines = layout(pi);
		return lines.get(lineIndex(lines, pos - 1 - par(pi).start));
	}

	/** The position y pixels below the top of the current page's text (autoscroll). */
	public synchronized int getPosAfterAS(int y) {
		if (!prepare())
			return curStart;
		return getScrollVariant(y, 0, null);
	}

	// ------------------------------------------------------------------ drawing

	private final Paint fillPaint = new Paint();
	private final Paint bmpPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public synchronized AlBitmap getPageBitmap(EngBookMyType.TAL_PAGE_INDEX idx, int w, int h) {
		AlBitmap b = pageBmp[idx.ordinal()];
		if (b.bmp == null || b.width != w || b.height != h) {
			b.bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			b.canvas = new Canvas(b.bmp);
			b.width = w;
			b.height = h;
		}
		boolean ready = prepare();
		b.textTop = ready ? mT : 0;
		b.textBottom = ready ? h - mB : h;
		b.textSide = ready ? mL : 0;
		b.textPages = ready ? mR : 0;
		b.shtamp = drawStamp;
		if (idx == EngBookMyType.TAL_PAGE_INDEX.BACK) {
			drawBack(b);
			b.marker = -1;
			return b;
		}
		b.bmp.eraseColor(Color.TRANSPARENT);
		b.marker = -2;
		if (!ready) {
			AlBitmap s = busy ? bmpWait : null;
			if (s != null && s.bmp != null)
				b.canvas.drawBitmap(s.bmp, (w - s.bmp.getWidth()) / 2f, (h - s.bmp.getHeight()) / 2f, bmpPaint);
			return b;
		}
		Page pg = current();
		if (idx == EngBookMyType.TAL_PAGE_INDEX.NEXT) {
			if (pg.end >= textSize())
				return b;
			pg = buildPage(pg.end);
		} else if (idx == EngBookMyType.TAL_PAGE_INDEX.PREV) {
			if (pg.start <= 0)
				return b;
			pg = buildPage(prevStart(pg.start));
		}
		b.marker = pg.start;
		drawPage(b, pg);
		if (idx == EngBookMyType.TAL_PAGE_INDEX.CURR && selStart >= 0 && selMode != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE)
			for (int k = 0; k < 2; k++) {
				AlBitmap hb = k == 0 ? bmpSelStart : bmpSelEnd;
				AlPoint pt = getSelectedPoint(k == 0);
				if (hb != null && hb.bmp != null && pt.x >= 0)
					b.canvas.drawBitmap(hb.bmp, pt.x - hb.bmp.getWidth() / 2f, k == 0 ? pt.y - hb.bmp.getHeight() : pt.y, bmpPaint);
			}
		return b;
	}

	private void drawBack(AlBitmap b) {
		int back = profile == null || profile.colors == null ? Color.WHITE : argb(profile.colors.colorBack);
		b.bmp.eraseColor(back);
		AlBitmap skin = isSkinUsed() ? profile.colors.background : null;
		if (skin == null || skin.bmp == null)
			return;
		if ((profile.colors.backgroundMode & 7) == 0) {
			for (int y = 0; y < b.height; y += skin.bmp.getHeight())
				for (int x = 0; x < b.width; x += skin.bmp.getWidth())
					b.canvas.drawBitmap(skin.bmp, x, y, bmpPaint);
		} else
			b.canvas.drawBitmap(skin.bmp, null, new Rect(0, 0, b.width, b.height), bmpPaint);
	}

	private void drawPage(AlBitmap b, Page pg) {
		Canvas c = b.canvas;
		int[] top = {-1, -1}, bottom = {0, 0};
		if (cols > 1 && bmpTurn != null && bmpTurn.bmp != null) {
			Bitmap t = bmpTurn.bmp;
			c.drawBitmap(t, null, new Rect(mL + colW + colGap / 2 - t.getWidth() / 2, mT, mL + colW + colGap / 2 + t.getWidth() / 2 + 1, mT + pageH), bmpPaint);
		}
		for (int k = 0; k < pg.lines.size(); k++) {
			Line l = pg.lines.get(k);
			int[] pl = pg.place.get(k);
			float x0 = mL + pl[1] * (colW + colGap);
			int y = mT + pl[0];
			if (top[pl[1]] < 0)
				top[pl[1]] = pl[0] + l.sp;
			bottom[pl[1]] = pl[0] + l.sp + l.h;
			drawLine(c, l, x0, y);
		}
		if (!pg.notes.isEmpty()) {
			float x0 = mL + (cols - 1) * (colW + colGap);
			int y = mT + pageH - pg.notesH;
			notePaint.setColor(argb(profile.colors.colorText));
			c.drawRect(x0, y + noteLineH / 2f, x0 + colW / 3f, y + noteLineH / 2f + 1, notePaint);
			for (int k = 1; k < pg.notes.size(); k++)
				c.drawText(pg.notes.get(k), x0, y + k * noteLineH + noteLineH - notePaint.descent(), notePaint);
			bottom[cols - 1] = pageH;
		}
		for (int k = 0; k < 2; k++) {
			b.spaceBefore[k] = Math.max(0, top[k]);
			b.spaceAfter[k] = top[k] < 0 ? pageH : Math.max(0, pageH - bottom[k]);
		}
	}

	/** Highlight ranges [start, end] of text positions with their colour; line = underline. */
	private void addRanges(ArrayList<int[]> out, int ps, int pe) {
		if (selStart >= 0 && selMode != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE)
			out.add(new int[]{Math.min(selStart, selEnd), Math.max(selStart, selEnd), mark(styles.colorSelect), 0});
		if (simpleStart >= 0)
			out.add(new int[]{simpleStart, simpleEnd, mark(styles.colorSelect), 0});
		if (ttsStart >= 0)
			out.add(new int[]{ttsStart, ttsEnd, mark(styles.colorSelect), 0});
		ArrayList<AlOneSearchResult> fr = findResult;
		if (fr != null && profile.highlightSearch)
			for (AlOneSearchResult r : fr)
				if (r.pos_end >= ps && r.pos_start < pe)
					out.add(new int[]{r.pos_start, r.pos_end, mark(styles.colorMarkN), 0});
		for (AlOneBookmark bm : bookmarks) {
			if (bm.pos_end < ps || bm.pos_start >= pe)
				continue;
			int col;
			switch (bm.color) {
				case REDBACK: case REDLINE: col = styles.colorMarkR; break;
				case YELLOWBACK: case YELLOWLINE: col = styles.colorMarkY; break;
				case GREENBACK: case GREENLINE: col = styles.colorMarkG; break;
				case TEXTLINE: col = argb(profile.colors.colorText); break;
				default: continue;
			}
			out.add(new int[]{bm.pos_start, bm.pos_end, mark(col), bm.color.ordinal() >= EngBookMyType.TAL_BOOKMARK_COLOR.TEXTLINE.ordinal() ? 1 : 0});
		}
	}

	private final ArrayList<int[]> ranges = new ArrayList<>();

	private void drawLine(Canvas c, Line l, float x0, int y) {
		AlOneParagraph p = par(l.par);
		int ps = p.start;
		char[] t = p.ptext;
		long pw = parWord(p);
		int top = y + l.sp, base = top + l.base;

		ranges.clear();
		addRanges(ranges, ps + l.s, ps + l.e);
		for (int[] r : ranges) {
			int a = Math.max(r[0] - ps, l.s), e = Math.min(r[1] + 1 - ps, l.e);
			if (a >= e)
				continue;
			fillPaint.setColor(r[2]);
			float xa = x0 + l.x[a - l.s], xe = x0 + l.x[e - l.s];
			if (r[3] == 0)
				c.drawRect(xa, top, xe, top + l.h, fillPaint);
			else
				c.drawRect(xa, base + 2, xe, base + 2 + Math.max(2, l.h / 16), fillPaint);
		}

		if (l.img >= 0) {
			boolean block = true;
			for (int q = 0; q < p.length; q++)
				if (l.kind[q] == K_TEXT)
					block = false;
			Line sz = new Line();
			for (int q = l.s; q < l.e; q++) {
				if (l.kind[q] != K_IMAGE)
					continue;
				imageSize(p, q, block, sz);
				Bitmap im = image(imageName(p, q));
				float ix = x0 + l.x[q - l.s];
				if (im != null)
					c.drawBitmap(im, null, new Rect((int) ix, base - sz.ih, (int) ix + sz.iw, base), bmpPaint);
				else if (bmpError != null && bmpError.bmp != null)
					c.drawBitmap(bmpError.bmp, ix, base - bmpError.bmp.getHeight(), bmpPaint);
			}
		}

		int n = l.e;
		long[] st = l.st;
		int[] kind = l.kind;
		int m = l.s;
		while (m < n) {
			if (kind[m] != K_TEXT) {
				m++;
				continue;
			}
			int j = m + 1;
			while (j < n && kind[j] == K_TEXT && st[j] == st[m])
				j++;
			Paint paint = paint(st[m]);
			paint.setColor(textColor(st[m], pw));
			int dy = (st[m] & ST_SUP) != 0 ? -l.base / 3 : (st[m] & ST_SUB) != 0 ? l.base / 5 : 0;
			if (profile.fonts.font_letterspacing[slotOf(st[m])] != 0)
				for (int q = m; q < j; q++)
					c.drawText(t, q, 1, x0 + l.x[q - l.s], base + dy, paint);
			else
				c.drawText(t, m, j - m, x0 + l.x[m - l.s], base + dy, paint);
			if ((st[m] & (ST_UNDER | ST_LINK | ST_STRIKE)) != 0) {
				fillPaint.setColor(paint.getColor());
				float w = Math.max(1, paint.getTextSize() / 18);
				float ly = (st[m] & ST_STRIKE) != 0 ? base + dy - paint.getTextSize() / 3 : base + dy + w * 2;
				c.drawRect(x0 + l.x[m - l.s], ly, x0 + l.x[j - l.s], ly + w, fillPaint);
			}
			m = j;
		}
		if (l.hyph) {
			Paint paint = paint(st[n - 1]);
			paint.setColor(textColor(st[n - 1], pw));
			c.drawText("-", x0 + l.x[n - l.s], base, paint);
		}
	}

	// ------------------------------------------------------------------ text of ranges

	private int[] kinds(AlOneParagraph p, long[] st) {
		int[] kind = new int[p.length];
		classify(p, kind, st == null ? new long[p.length] : st);
		return kind;
	}

	/** Visible text of positions [s, e], paragraphs joined by sep. */
	private String visibleText(int s, int e, char sep) {
		StringBuilder sb = new StringBuilder();
		if (format == null || textSize() == 0)
			return null;
		s = clamp(s);
		e = clamp(e);
		for (int pi = parIndex(s); pi < parCount(); pi++) {
			AlOneParagraph p = par(pi);
			if (p.start > e)
				break;
			int[] kind = kinds(p, null);
			if (pi != parIndex(s))
				sb.append(sep);
			for (int i = Math.max(0, s - p.start); i < p.length && p.start + i <= e; i++)
				if (kind[i] == K_TEXT || kind[i] == K_SPACE)
					sb.append(kind[i] == K_SPACE ? ' ' : p.ptext[i]);
		}
		return sb.toString();
	}

	public synchronized String getTextByPosition(int start, int end, boolean unused) {
		return visibleText(start, end, ' ');
	}

	private static boolean wordChar(char c) {
		return AlUnicode.isLetterOrDigit(c) || c == '\'' || c == '\u2019' || c == '\u00ad';
	}

	/** {start, stop} of the word holding pos (the char itself when it is no letter). */
	private int[] wordAt(int pos) {
		int pi = parIndex(pos);
		AlOneParagraph p = par(pi);
		int[] kind = kinds(p, null);
		int i = pos - p.start, a = i, b = i;
		if (wordChar(p.ptext[i])) {
			while (a > 0 && (kind[a - 1] == K_TEXT || kind[a - 1] == K_BREAK) && wordChar(p.ptext[a - 1]))
				a--;
			while (b + 1 < p.length && (kind[b + 1] == K_TEXT || kind[b + 1] == K_BREAK) && wordChar(p.ptext[b + 1]))
				b++;
		}
		return new int[]{p.start + a, p.start + b};
	}

	/** The link target written before the label that holds pos, or null. */
	private String linkAt(int pos) {
		AlOneParagraph p = par(parIndex(pos));
		int i = pos - p.start;
		long[] st = new long[p.length];
		kinds(p, st);
		if ((st[i] & ST_LINK) == 0)
			return null;
		for (int k = i; k >= 0; k--)
			if (p.ptext[k] == '\u0004') {
				int a = k;
				while (a > 0 && p.ptext[a - 1] != '\u0001')
					a--;
				return a > 0 ? new String(p.ptext, a, k - a) : null;
			}
		return null;
	}

	/** Page line and char under a screen point: {line index, char index} or null. */
	private int[] hit(Page pg, int x, int y) {
		for (int k = 0; k < pg.lines.size(); k++) {
			Line l = pg.lines.get(k);
			int[] pl = pg.place.get(k);
			float x0 = mL + pl[1] * (colW + colGap);
			int top = mT + pl[0];
			if (y < top || y >= top + l.sp + l.h || x < x0 - colGap / 2f || x >= x0 + colW + colGap / 2f)
				continue;
			int best = -1;
			float dist = Float.MAX_VALUE;
			for (int m = l.s; m < l.e; m++) {
				if (l.kind[m] != K_TEXT && l.kind[m] != K_IMAGE)
					continue;
				float a = x0 + l.x[m - l.s], b = x0 + l.x[m + 1 - l.s];
				float d = x < a ? a - x : x >= b ? x - b + 1 : 0;
				if (d < dist) {
					dist = d;
					best = m;
				}
			}
			return best < 0 ? null : new int[]{k, best};
		}
		return null;
	}

	public synchronized AlTapInfo getInfoByTap(int x, int y, EngBookMyType.TAL_SCREEN_SELECTION_MODE mode) {
		if (!prepare())
			return null;
		Page pg = current();
		int[] h = hit(pg, x, y);
		if (h == null)
			return null;
		Line l = pg.lines.get(h[0]);
		AlOneParagraph p = par(l.par);
		int pos = p.start + h[1];
		int[] w = wordAt(pos);
		AlTapInfo ti = new AlTapInfo();
		ti.tapWordStart = w[0];
		ti.tapWordStop = w[1];
		if (l.kind[h[1]] == K_IMAGE)
			ti.image = imageName(p, h[1]);
		ti.link = linkAt(pos);
		if (ti.link != null) {
			ti.type = (l.st[h[1]] & ST_NOTE) != 0 ? 2 : 1;
			ti.linkPos = linkPos(ti.link);
		} else if (ti.image != null)
			ti.type = 3;
		if (mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.START && selEnd >= 0) {
			selStart = Math.min(w[0], selEnd);
			drawStamp++;
		} else if (mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.END && selStart >= 0) {
			selEnd = Math.max(w[1], selStart);
			drawStamp++;
		}
		return ti;
	}

	public synchronized EngBookMyType.TAL_SCREEN_SELECTION_MODE getSelectionMode() {
		return selMode;
	}

	public synchronized void setSelectionMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE mode) {
		selMode = mode;
		if (mode == EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE)
			selStart = selEnd = -1;
		drawStamp++;
	}

	public synchronized void setSelectionRange(int start, int end) {
		selStart = Math.min(start, end);
		selEnd = Math.max(start, end);
		drawStamp++;
	}

	public synchronized String getSelectedText(boolean twoWords) {
		if (selStart < 0 || format == null)
			return null;
		int e = selEnd;
		if (twoWords) {
			String rest = e + 1 < textSize() ? visibleText(e + 1, Math.min(e + 64, textSize() - 1), ' ') : null;
			if (rest != null) {
				int k = 0;
				while (k < rest.length() && !wordChar(rest.charAt(k)))
					k++;
				while (k < rest.length() && wordChar(rest.charAt(k)))
					k++;
				return (visibleText(selStart, e, ' ') + rest.substring(0, k)).trim();
			}
		}
		String r = visibleText(selStart, e, ' ');
		return r == null ? null : r.trim();
	}

	public synchronized AlPoint getSelectedPoint(boolean isStart) {
		if (selStart < 0)
			return null;
		AlPoint r = new AlPoint();
		r.position = isStart ? selStart : selEnd;
		r.x = r.y = -1;
		if (prepare()) {
			Page pg = current();
			for (int k = 0; k < pg.lines.size(); k++) {
				Line l = pg.lines.get(k);
				int ps = par(l.par).start;
				if (r.position >= ps + l.s && r.position < ps + l.e) {
					int[] pl = pg.place.get(k);
					r.x = (int) (mL + pl[1] * (colW + colGap) + l.x[r.position - ps - l.s + (isStart ? 0 : 1)]);
					r.y = mT + pl[0] + l.sp + (isStart ? 0 : l.h);
					r.height = l.h;
				}
			}
		}
		return r;
	}

	public synchronized AlPoint getSelectionRange() {
		if (selStart < 0)
			return null;
		AlPoint r = new AlPoint();
		r.x = selStart;
		r.y = selEnd;
		r.position = selStart;
		return r;
	}

	public synchronized boolean isSimpleSelect() {
		return simpleStart >= 0;
	}

	public synchronized void setSimpleSelect(int start, int end) {
		simpleStart = Math.min(start, end);
		simpleEnd = Math.max(start, end);
		drawStamp++;
	}

	public synchronized void clearSimpleSelect() {
		simpleStart = simpleEnd = -1;
		drawStamp++;
	}

	public synchronized void updateBookmarks(ArrayList<AlOneBookmark> list) {
		bookmarks = list == null ? new ArrayList<AlOneBookmark>() : new ArrayList<>(list);
		drawStamp++;
	}

	/** Paragraph source offset of point.position; point.x gets the offset inside it, point.y its index. */
	public synchronized long getSrcShiftByPoint(AlPoint point) {
		if (format == null || textSize() == 0 || point.position < 0 || point.position >= textSize())
			return -1;
		int pi = parIndex(point.position);
		AlOneParagraph p = par(pi);
		point.x = point.position - p.start;
		point.y = pi;
		return p.positionS;
	}

	/** The text position of the paragraph at source offset orig plus point.x, or -1. */
	public synchronized long getDstShiftByPoint(AlPoint point, long orig) {
		if (format == null || textSize() == 0 || orig < 0)
			return -1;
		AlOneParagraph p = point.y >= 0 && point.y < parCount() && par(point.y).positionS == orig ? par(point.y) : format.mainPartition.findParagraphBySourcePos((int) orig);
		if (p == null || p.positionS != orig)
			return -1;
		return p.start + Math.max(0, Math.min(point.x, p.length - 1));
	}

	// ------------------------------------------------------------------ search

	public int findText(String text) {
		final AlFormat f = format;
		if (f == null || text == null || text.trim().length() == 0)
			return -1;
		final String q = text.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
		send(EngBookMyType.TAL_NOTIFY_ID.STARTTHREAD, EngBookMyType.TAL_NOTIFY_RESULT.OK);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<AlOneSearchResult> r = new ArrayList<>();
				try {
					search(f, q, r);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				synchronized (AlBookEng.this) {
					if (format == f) {
						findResult = r;
						drawStamp++;
					}
				}
				send(EngBookMyType.TAL_NOTIFY_ID.FIND, r.isEmpty() ? EngBookMyType.TAL_NOTIFY_RESULT.ERROR : EngBookMyType.TAL_NOTIFY_RESULT.OK);
				send(EngBookMyType.TAL_NOTIFY_ID.STOPTHREAD, EngBookMyType.TAL_NOTIFY_RESULT.OK);
			}
		}, "AlBookEng.find").start();
		return 0;
	}

	/** Matches inside paragraphs, case-insensitive, over visible chars; context around in \026..\027. */
	private void search(AlFormat f, String q, ArrayList<AlOneSearchResult> out) {
		StringBuilder sb = new StringBuilder();
		int[] map = new int[256];
		for (AlOneParagraph p : f.mainPartition.par0) {
			int[] kind = kinds(p, null);
			sb.setLength(0);
			StringBuilder orig = new StringBuilder();
			if (map.length < p.length + 1)
				map = new int[p.length + 64];
			for (int i = 0; i < p.length; i++)
				if (kind[i] == K_TEXT || kind[i] == K_SPACE) {
					if (kind[i] == K_SPACE && sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ')
						continue;
					map[sb.length()] = i;
					orig.append(kind[i] == K_SPACE ? ' ' : p.ptext[i]);
					sb.append(Character.toLowerCase(orig.charAt(orig.length() - 1)));
				}
			String s = sb.toString();
			for (int k = s.indexOf(q); k >= 0 && out.size() < 5000; k = s.indexOf(q, k + q.length())) {
				AlOneSearchResult r = new AlOneSearchResult();
				r.pos_start = p.start + map[k];
				r.pos_end = p.start + map[k + q.length() - 1];
				int a = Math.max(0, k - 40), e = Math.min(orig.length(), k + q.length() + 40);
				r.context = orig.substring(a, k) + '\u0016' + orig.substring(k, k + q.length()) + '\u0017' + orig.substring(k + q.length(), e);
				out.add(r);
			}
		}
	}

	public synchronized ArrayList<AlOneSearchResult> getFindTextResult() {
		return findResult;
	}

	// ------------------------------------------------------------------ notes and images

	/** Text position of a link target ("#id" or a file#id), -1 when unknown. */
	private int linkPos(String url) {
		return format == null ? -1 : format.getLinkPosition(url);
	}

	public synchronized String getFootNoteText(String url) {
		return format == null ? null : format.getNoteText(url);
	}

	public synchronized AlSourceImage getImageSource(String name) {
		if (format == null || name == null)
			return null;
		AlOneImage im = format.getImageByName(name);
		if (im == null)
			return null;
		AlSourceImage r = new AlSourceImage();
		r.data = imageData(im);
		return r;
	}

	public synchronized ArrayList<AlOneImage> getAllImages() {
		return format == null ? null : format.im;
	}

	public synchronized String getDescriptionSource() {
		return format == null ? null : format.getDescriptionSource();
	}

	// ------------------------------------------------------------------ TTS

	/**
	 * The next phrase from ex.start: a sentence (or the rest of the paragraph with readAllParagraph),
	 * cut at a space before ex.maxlength, with the text of its notes when readNotes is set. ex.stop is
	 * its last position, pause 1 before a paragraph and 2 before a title. false at the end of the
	 * text or past ex.end (and for null, the reset call: the engine keeps no TTS state).
	 */
	public synchronized boolean getNextPointTTS(TtsExchange ex, int readNotes, TTSResourceData res) {
		if (ex == null)
			return false;
		if (format == null)
			return false;
		int size = textSize(), pos = Math.max(0, ex.start);
		ex.notes = null;
		while (pos < size && (ex.end < 0 || pos <= ex.end)) {
			int pi = parIndex(pos);
			AlOneParagraph p = par(pi);
			long[] st = new long[p.length];
			int[] kind = kinds(p, st);
			int i = pos - p.start;
			while (i < p.length && kind[i] != K_TEXT && kind[i] != K_IMAGE)
				i++;
			if (i >= p.length) {
				pos = p.start + p.length;
				continue;
			}
			StringBuilder sb = new StringBuilder(), notes = new StringBuilder();
			int max = ex.maxlength > 0 ? ex.maxlength : 4000, lastSpace = -1, cut = 0, e = i;
			boolean paragraphStart = true;
			for (int k = 0; k < i; k++)
				if (kind[k] == K_TEXT || kind[k] == K_IMAGE)
					paragraphStart = false;
			for (; e < p.length; e++) {
				int kd = kind[e];
				char c = p.ptext[e];
				if (kd == K_IMAGE && res != null && res.speak_image != null)
					sb.append(' ').append(res.speak_image).append(' ');
				else if (kd == K_SPACE || kd == K_NL) {
					lastSpace = e;
					cut = sb.length();
					if (sb.length() >= max)
						break;
					sb.append(' ');
				} else if (c == '\u0001' && readNotes != 0 && (st[e] & ST_NOTE) != 0 && res != null) {
					int q = e + 1;
					while (q < p.length && p.ptext[q] != '\u0004')
						q++;
					String note = format.getNoteText(new String(p.ptext, e + 1, q - e - 1));
					if (note != null)
						notes.append(' ').append(res.notes_body_start).append(' ').append(note.replace('\n', ' ')).append(' ').append(res.notes_body_end1);
				} else if (kd == K_TEXT)
					sb.append(c);
				if (kd == K_TEXT && (res == null || !res.readAllParagraph) && (c == '.' || c == '!' || c == '?' || c == '\u2026' || c == ';')
						&& (e + 1 >= p.length || kind[e + 1] == K_SPACE || kind[e + 1] == K_NL)) {
					e++;
					break;
				}
				if (sb.length() > max && lastSpace > i) {
					e = lastSpace;
					sb.setLength(cut);
					break;
				}
			}
			ex.start = p.start + i;
			ex.stop = p.start + Math.min(e, p.length) - 1;
			if (ex.end >= 0 && ex.start > ex.end)
				return false;
			ex.text = sb.append(notes).toString().trim();
			ex.paragraphStart = p.start;
			ex.viewPoint = ex.start;
			ex.pause = paragraphStart ? ((parWord(p) & PAR_TITLE) != 0 ? 2 : 1) : 0;
			// an empty line is a no-break space: nothing to speak
			if (ex.text.replace('\u00a0', ' ').trim().length() == 0) {
				pos = ex.stop + 1;
				continue;
			}
			return true;
		}
		return false;
	}

	public synchronized void setTTSRange(int start, int end) {
		ttsStart = start;
		ttsEnd = end;
		drawStamp++;
	}

	public synchronized void clearTTSRange() {
		ttsStart = ttsEnd = -1;
		drawStamp++;
	}

	public synchronized void setTTSBookPosition(int pos) {
		gotoPosition(EngBookMyType.TAL_GOTOCOMMAND.POSITION_WITH_CORRECT_EQUALTTS, pos);
	}

	// ------------------------------------------------------------------ source, save, debug

	/** Source bytes of the paragraphs holding [start, end], decoded with the book's code page. */
	public synchronized String getSourceText(int start, int end) {
		if (format == null || !format.supportSource)
			return null;
		int[] r = sourceRange(start, end);
		return format.getSourceString(r[0], r[1]);
	}

	private int[] sourceRange(int start, int end) {
		int a = par(parIndex(clamp(start))).positionS;
		int pe = parIndex(clamp(end));
		int e = pe + 1 < parCount() ? par(pe + 1).positionS : (int) format.aFiles.getSize();
		return new int[]{Math.max(0, a), Math.max(a, Math.min(e, (int) format.aFiles.getSize()))};
	}

	/** Writes the book file (text == null) or the book with [start, end]'s source replaced by text into dir. */
	public synchronized String saveBook(String text, String dir, int start, int end) {
		if (format == null || dir == null)
			return null;
		String name = format.aFiles.getFullRealName();
		if (name == null)
			name = bookName;
		name = name.substring(name.lastIndexOf('\u0001') + 1);
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() == 0)
			name = "book.txt";
		File out = new File(dir, name);
		boolean ok = true;
		try (FileOutputStream os = new FileOutputStream(out)) {
			int size = (int) format.aFiles.getSize();
			int[] r = text == null ? new int[]{size, size} : sourceRange(start, end);
			copySource(os, 0, r[0]);
			if (text != null)
				os.write(text.getBytes(AlBookOpen.charset(format)));
			copySource(os, r[1], size);
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		// posted: the caller keeps the returned name before the message is handled
		final EngBookMyType.TAL_NOTIFY_RESULT res = ok ? EngBookMyType.TAL_NOTIFY_RESULT.OK : EngBookMyType.TAL_NOTIFY_RESULT.ERROR;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				send(EngBookMyType.TAL_NOTIFY_ID.SAVEBOOK, res);
			}
		});
		return ok ? out.getAbsolutePath() : null;
	}

	private void copySource(FileOutputStream os, int from, int to) throws java.io.IOException {
		byte[] b = new byte[0x10000];
		while (from < to) {
			int n = format.aFiles.getByteBuffer(from, b, Math.min(b.length, to - from));
			if (n <= 0)
				break;
			n = Math.min(n, to - from);
			os.write(b, 0, n);
			from += n;
		}
	}

	public void createDebugFile(final String dir) {
		send(EngBookMyType.TAL_NOTIFY_ID.STARTTHREAD, EngBookMyType.TAL_NOTIFY_RESULT.OK);
		boolean ok = true;
		synchronized (this) {
			try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "aldebug.txt")), StandardCharsets.UTF_8)) {
				w.write("book: " + bookName + "\nsize: " + textSize() + " pars: " + parCount() + " screen: " + scrW + "x" + scrH +
						" cols: " + cols + " start: " + curStart + " stamp: " + stamp + "\n");
				if (format != null) {
					w.write("format: " + format.ident + " title: " + format.bookTitle + "\n");
					for (int i = 0; i < parCount(); i++) {
						AlOneParagraph p = par(i);
						w.write(i + " " + p.start + "+" + p.length + " src " + p.positionS + "-" + p.positionE +
								" w0 " + Long.toHexString(parWord(p)) + ": " + new String(p.ptext, 0, Math.min(p.length, 80)).replace('\n', ' ') + "\n");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ok = false;
			}
		}
		send(EngBookMyType.TAL_NOTIFY_ID.CREATEDEBUG, ok ? EngBookMyType.TAL_NOTIFY_RESULT.OK : EngBookMyType.TAL_NOTIFY_RESULT.ERROR);
		send(EngBookMyType.TAL_NOTIFY_ID.STOPTHREAD, EngBookMyType.TAL_NOTIFY_RESULT.OK);
	}
}
