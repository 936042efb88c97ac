/*
 * Drives AlBookEng end to end under Robolectric with native graphics, so rendered page bitmaps
 * hold real pixels that the tests count. Before each test a generated Markdown book is written to
 * a temporary folder, a callback records engine messages as "ID:result" in msgs, a profile is set,
 * the book is opened and, once OPENBOOK arrives, the screen is sized to W by H. Opening and
 * searching finish asynchronously, so waitFor pumps the main looper until the awaited message
 * appears. Several tests reopen a small book on the same engine.
 */
package com.obrovex.engbook.bookobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlBookStyles;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.AlEngineOptions;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.AlPublicProfileColors;
import com.obrovex.engbook.forpublic.AlPublicProfileFonts;
import com.obrovex.engbook.forpublic.AlPublicProfileMargins;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_GOTOCOMMAND;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_PAGE_INDEX;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_SCREEN_PAGES_COUNT;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_SCREEN_SELECTION_MODE;
import com.obrovex.engbook.forpublic.TtsExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class AlBookEngTest {
	private static final int W = 400, H = 600, MARGIN = 20;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled by the engine callback; find and reopen clear it so waitFor sees only messages of the
	 * new request. JUnit creates a new instance per test, so each test starts with an empty list
	 * and a fresh engine.
	 */
	private final ArrayList<String> msgs = new ArrayList<>();
	private final AlBookEng eng = new AlBookEng();
	private final AlPublicProfileOptions prof = new AlPublicProfileOptions();

	@Before
	public void openBook() throws Exception {
		// The heading becomes the first content entry, the first paragraph gives the sentences the
		// TTS test reads, and each of the 60 filler paragraphs holds one Needle, which is why the
		// search expects exactly 60 hits.
		StringBuilder sb = new StringBuilder("# First chapter\n\nAlpha beta gamma. Second sentence here? Third one.\n\n");
		sb.append("Line with [click here](http://example.com/x) link.\n\n");
		for (int i = 0; i < 60; i++)
			sb.append("Paragraph ").append(i).append(" holds some words to fill the lines of the page, and a Needle.\n\n");
		File f = tmp.newFile("book.md");
		Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));

		AlEngineNotifyForUI n = new AlEngineNotifyForUI();
		// Joins id and result into entries such as OPENBOOK:OK or FIND:ERROR, which the tests
		// match whole or by prefix.
		n.hWND = (id, r) -> msgs.add(id + ":" + r);
		eng.initializeOwner(n);
		AlEngineOptions o = new AlEngineOptions();
		o.useScreenPages = TAL_SCREEN_PAGES_COUNT.SCREEN;
		eng.initializeBookEngine(o);
		assertNotNull(o.defaultFB20);

		prof.fonts = new AlPublicProfileFonts();
		prof.fonts.font_sizes[0] = 20;
		prof.colors = new AlPublicProfileColors();
		prof.colors.colorText = 0x000000;
		prof.colors.colorBack = 0xffffff;
		prof.margins = new AlPublicProfileMargins();
		prof.margins.marginLeft = prof.margins.marginRight = prof.margins.marginTop = prof.margins.marginBottom = MARGIN;
		eng.setNewProfileParameters(prof, true);

		// openBook returns 0 when it accepts the file; loading then runs on a thread, reported by
		// STARTTHREAD, OPENBOOK and STOPTHREAD.
		assertEquals(0, eng.openBook(f.getPath(), new AlBookOptions()));
		waitFor("OPENBOOK");
		assertEquals(0, eng.setNewScreenSize(W, H));
	}

	/**
	 * Polls for up to 20 seconds, running posted main looper work and sleeping 5 ms per round; a
	 * timeout does not fail here, the caller's next assertion does. The extra 20 ms and idle let
	 * messages posted right after the awaited one, such as STOPTHREAD, reach msgs.
	 */
	private void waitFor(String id) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (msgs.stream().noneMatch(m -> m.startsWith(id)) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		Thread.sleep(20);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Counts pixels in the half-open box [x0,x1) by [y0,y1). A color of 0 counts any pixel with
	 * nonzero alpha and any other value must match exactly, so opaque black is passed as
	 * 0xff000000.
	 */
	private static int count(AlBitmap b, int x0, int y0, int x1, int y1, int color) {
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++) {
				int p = b.bmp.getPixel(x, y);
				if (color == 0 ? Color.alpha(p) > 0 : p == color)
					n++;
			}
		return n;
	}

	/** Pixels of the half transparent blue of a highlight. */
	private static int blue(AlBitmap b) {
		int n = 0;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int p = b.bmp.getPixel(x, y);
				// The alpha window 0x60 to 0xa0 brackets the 0x80 set as colorSupport next to the
				// blue colorSelect; red near zero excludes white and grey.
				if (Color.alpha(p) > 0x60 && Color.alpha(p) < 0xa0 && Color.blue(p) > 0xe0 && Color.red(p) < 0x20)
					n++;
			}
		return n;
	}

	/**
	 * Clears msgs first so a FIND from an earlier search cannot end the wait; returns the first
	 * hit, or null when there is none.
	 */
	private AlOneSearchResult find(String s) throws InterruptedException {
		msgs.clear();
		assertEquals(0, eng.findText(s));
		waitFor("FIND");
		return eng.getFindTextResult().isEmpty() ? null : eng.getFindTextResult().get(0);
	}

	@Test
	public void opensBookAndDrawsItsFirstPage() {
		assertEquals(Arrays.asList("STARTTHREAD:OK", "OPENBOOK:OK", "STOPTHREAD:OK"), msgs);
		AlBookProperties p = eng.getBookProperties(false);
		assertNotNull(p.crc);
		assertTrue(p.fullPath0.endsWith("book.md"));
		assertEquals("First chapter", p.content.get(0).name);

		AlBitmap back = eng.getPageBitmap(TAL_PAGE_INDEX.BACK, W, H);
		assertEquals(0xffffffff, back.bmp.getPixel(5, 5));
		AlBitmap cur = eng.getPageBitmap(TAL_PAGE_INDEX.CURR, W, H);
		assertTrue("ink in the text area", count(cur, MARGIN, MARGIN, W - MARGIN, H - MARGIN, 0) > 2000);
		// Left strip x 0 to 17 over the full height plus bottom strip from y 582, leaving 2 px of
		// slack next to the text area; the top and right margins are not checked.
		assertEquals("nothing in the margins", 0, count(cur, 0, 0, MARGIN - 2, H, 0) + count(cur, 0, H - MARGIN + 2, W, H, 0));
		assertTrue("black text", count(cur, MARGIN, MARGIN, W - MARGIN, H - MARGIN, 0xff000000) > 100);
	}

	@Test
	public void turnsAndGoesToPages() {
		AlCurrentPosition cp = new AlCurrentPosition();
		assertEquals(0, eng.getPageCount(cp));
		assertTrue(cp.isFirstPage && !cp.isLastPage && cp.pageCount > 3);
		int firstEnd = cp.readPositionEnd, pages = cp.pageCount;

		eng.gotoPosition(TAL_GOTOCOMMAND.NEXTPAGE, 0);
		eng.getPageCount(cp);
		// The next page starts where the first ended, and pageCurrent counts from 1, so it reads
		// 2.
		assertEquals(firstEnd, cp.readPositionStart);
		assertEquals(2, cp.pageCurrent);

		eng.gotoPosition(TAL_GOTOCOMMAND.PREVPAGE, 0);
		eng.getPageCount(cp);
		assertEquals(0, cp.readPositionStart);

		eng.gotoPage(3);
		eng.getPageCount(cp);
		assertEquals(3, cp.pageCurrent);
		assertEquals(2, eng.getCorrectScreenPagePosition(cp.readPositionStart + 1));

		eng.gotoPosition(TAL_GOTOCOMMAND.LASTPAGE, 0);
		eng.getPageCount(cp);
		assertTrue(cp.isLastPage);
		assertEquals(pages, cp.pageCurrent);
	}

	@Test
	public void searchFindsEveryMatchWithContext() throws Exception {
		find("needle");
		ArrayList<AlOneSearchResult> r = eng.getFindTextResult();
		assertEquals(60, r.size());
		// The context marks the match with U+0016 before and U+0017 after it.
		assertTrue(r.get(0).context.contains("\u0016Needle\u0017"));
		// pos_end is the last character: Needle has 6 letters, so it ends at pos_start + 5.
		assertEquals(r.get(0).pos_start + 5, r.get(0).pos_end);
		assertEquals(null, find("no such words"));
		assertTrue(msgs.contains("FIND:ERROR"));
	}

	@Test
	public void tapOnLinkGivesItsTargetAndWord() throws Exception {
		int pos = find("click here").pos_start;
		// A zero-length selection at pos in END mode lets getSelectedPoint report that character's
		// box on screen; the mode is reset before tapping.
		eng.setSelectionMode(TAL_SCREEN_SELECTION_MODE.END);
		eng.setSelectionRange(pos, pos);
		AlPoint pt = eng.getSelectedPoint(true);
		eng.setSelectionMode(TAL_SCREEN_SELECTION_MODE.NONE);

		AlTapInfo ti = eng.getInfoByTap(pt.x + 3, pt.y + pt.height / 2, TAL_SCREEN_SELECTION_MODE.NONE);
		assertEquals("http://example.com/x", ti.link);
		assertEquals(pos, ti.tapWordStart);
		// tapWordStop is inclusive: click spans pos to pos + 4.
		assertEquals(pos + 4, ti.tapWordStop);
		assertEquals(null, eng.getInfoByTap(5, 5, TAL_SCREEN_SELECTION_MODE.NONE));
	}

	@Test
	public void selectionTextAndTtsRange() throws Exception {
		int pos = find("alpha beta").pos_start;
		eng.setSelectionMode(TAL_SCREEN_SELECTION_MODE.END);
		// pos to pos + 9 covers the 10 characters of Alpha beta, ends inclusive.
		eng.setSelectionRange(pos, pos + 9);
		assertEquals("Alpha beta", eng.getSelectedText(false));
		assertEquals("Alpha beta gamma", eng.getSelectedText(true));
		eng.setSelectionMode(TAL_SCREEN_SELECTION_MODE.NONE);
		assertEquals(null, eng.getSelectedText(false));

		assertFalse(eng.getNextPointTTS(null, 0, null));
		TtsExchange ex = new TtsExchange();
		ex.start = pos;
		ex.end = 100000;
		ex.maxlength = 500;
		assertTrue(eng.getNextPointTTS(ex, 0, null));
		assertEquals("Alpha beta gamma.", ex.text);
		assertEquals(1, ex.pause);
		// The next step starts one past the previous stop, the last character spoken.
		ex.start = ex.stop + 1;
		assertTrue(eng.getNextPointTTS(ex, 0, null));
		assertEquals("Second sentence here?", ex.text);
		assertEquals(0, ex.pause);

		AlBookStyles st = new AlBookStyles();
		st.colorSelect = 0x0000ff;
		st.colorSupport = 0x80;
		eng.updateBookStyles1(st, null);
		eng.setTTSRange(ex.start, ex.stop);
		// Highlighting the second sentence's TTS range yields more than 500 matching pixels;
		// clearing it leaves none.
		assertTrue(blue(eng.getPageBitmap(TAL_PAGE_INDEX.CURR, W, H)) > 500);
		eng.clearTTSRange();
		assertEquals(0, blue(eng.getPageBitmap(TAL_PAGE_INDEX.CURR, W, H)));
	}

	@Test
	public void ttsSkipsAnEmptyLine() throws Exception {
		File f = tmp.newFile("e.txt");
		Files.write(f.toPath(), "One.\n\nTwo.\n".getBytes(StandardCharsets.UTF_8));
		msgs.clear();
		assertEquals(0, eng.openBook(f.getPath(), new AlBookOptions()));
		waitFor("OPENBOOK");
		TtsExchange ex = new TtsExchange();
		ex.end = 100000;
		assertTrue(eng.getNextPointTTS(ex, 0, null));
		ex.start = ex.stop + 1;
		assertTrue(eng.getNextPointTTS(ex, 0, null));
		assertEquals("Two.", ex.text);
	}

	/**
	 * Opens a new temp file on the same engine; TemporaryFolder.newFile throws if the name exists,
	 * so each test uses its own.
	 */
	private void reopen(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		msgs.clear();
		assertEquals(0, eng.openBook(f.getPath(), new AlBookOptions()));
		waitFor("OPENBOOK");
	}

	@Test
	public void tapAfterASoftHyphenGivesTheWholeWord() throws Exception {
		reopen("s.txt", "Some won\u00adder\u00adful day");
		int pos = find("some").pos_start;
		eng.setSelectionMode(TAL_SCREEN_SELECTION_MODE.END);
		// Offsets from pos: w 5, o 6, n 7, soft hyphen 8, d 9, e 10, r 11, soft hyphen 12, f 13, u
		// 14, l 15, so pos + 13 is the f after the second soft hyphen and the whole word must span
		// 5 to 15.
		eng.setSelectionRange(pos + 13, pos + 13);
		AlPoint pt = eng.getSelectedPoint(true);
		eng.setSelectionMode(TAL_SCREEN_SELECTION_MODE.NONE);
		AlTapInfo ti = eng.getInfoByTap(pt.x + 3, pt.y + pt.height / 2, TAL_SCREEN_SELECTION_MODE.NONE);
		assertEquals(pos + 5, ti.tapWordStart);
		assertEquals(pos + 15, ti.tapWordStop);
	}

	@Test
	public void twoWordsSelectionAtTheEndOfTheBook() throws Exception {
		reopen("w.txt", "One two");
		int pos = find("two").pos_start;
		eng.setSelectionMode(TAL_SCREEN_SELECTION_MODE.END);
		eng.setSelectionRange(pos, pos + 2);
		assertEquals("two", eng.getSelectedText(true));
	}

	/**
	 * Encodes a solid 24 by 24 PNG of the colour as Base64, the form the FB2 binary element
	 * carries.
	 */
	private static String png(int color) {
		Bitmap b = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		return Base64.getEncoder().encodeToString(o.toByteArray());
	}

	@Test
	public void drawsEveryImageOfALine() throws Exception {
		reopen("i.fb2", "<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook xmlns:l=\"http://www.w3.org/1999/xlink\"><body><section>" +
			"<p>A <image l:href=\"#r\"/> and <image l:href=\"#g\"/></p></section></body>" +
			"<binary id=\"r\" content-type=\"image/png\">" + png(Color.RED) + "</binary>" +
			"<binary id=\"g\" content-type=\"image/png\">" + png(Color.GREEN) + "</binary></FictionBook>");
		AlBitmap cur = eng.getPageBitmap(TAL_PAGE_INDEX.CURR, W, H);
		// Each image has 576 pixels; the check needs more than 100 of the exact colour for each.
		assertTrue("red image", count(cur, 0, 0, W, H, Color.RED) > 100);
		assertTrue("green image", count(cur, 0, 0, W, H, Color.GREEN) > 100);
	}
}
