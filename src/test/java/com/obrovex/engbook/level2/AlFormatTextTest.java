package com.obrovex.engbook.level2;

import static com.obrovex.engbook.level2.AlFormatFB2Test.open;
import static com.obrovex.engbook.level2.AlFormatFB2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.util.AlPreferenceOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AlFormatTextTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void txtFindsItsCodePageAndMakesLinesParagraphs() throws IOException {
		String s = "Первая строка текста\r\n\r\n\r\nВторая строка, опять по-русски\nlast\rend";
		AlFormatTXT f = new AlFormatTXT();
		f.initState(new AlBookOptions(), open(tmp.getRoot(), "a.txt", s.getBytes(Charset.forName("KOI8-R"))), new AlPreferenceOptions());
		assertEquals(20866, f.use_cpR0);
		assertEquals(5, f.mainPartition.par0.size());
		assertEquals("end", text(f.mainPartition.par0.get(4)));
		assertEquals("Первая строка текста", text(f.mainPartition.par0.get(0)));
		assertTrue((f.mainPartition.par0.get(1).prop3 & AlFormat.PROP3_EMPTY) != 0);
		assertEquals("Вторая строка, опять по-русски", text(f.mainPartition.par0.get(2)));

		AlBookOptions chosen = new AlBookOptions();
		chosen.codePage = 65001;
		f = new AlFormatTXT();
		f.initState(chosen, open(tmp.getRoot(), "b.txt", "\ufeffab\tc".getBytes(StandardCharsets.UTF_8)), new AlPreferenceOptions());
		assertEquals("ab c", text(f.mainPartition.par0.get(0)));
	}

	@Test
	public void htmlAppliesItsCssAndMakesHeadingsContent() throws IOException {
		String s = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1251\">" +
			"<title>Заголовок</title><style>.x {font-style: italic; margin-left: 2em} p.c {text-align: center}</style>" +
			"<script>var a = '<p>no</p>';</script></head>" +
			"<body><h1 id=\"top\">Часть<br/>первая</h1><p class=\"x\">a <b>b</b></p><!-- <p>c</p> -->" +
			"<p class=\"c\" style=\"font-weight: bold\">d&nbsp;&#x41;<a href=\"#top\">up</a></p><pre>x  y\nz</pre>" +
			"<img src=\"i.png\"/><ol><li>one<li>two</ol></body></html>";
		AlBookOptions o = new AlBookOptions();
		o.formatOptions = 0x28L << 24; // the book's horizontal margins and alignment apply, its font sizes not
		AlFormatHTML f = new AlFormatHTML();
		f.initState(o, open(tmp.getRoot(), "a.html", s.getBytes(Charset.forName("windows-1251"))), new AlPreferenceOptions());
		f.prepareAll();
		assertEquals("Заголовок", f.bookTitle);
		assertEquals(8, f.mainPartition.par0.size());
		assertEquals("2.\u00a0two", text(f.mainPartition.par0.get(7)));
		AlOneParagraph h = f.mainPartition.par0.get(0);
		assertEquals("Часть\nпервая", text(h));
		assertTrue((h.paragraph & AlFormat.PAR_TITLE) != 0);
		assertEquals(AlFormat.PAR_CENTER, h.paragraph & AlFormat.PAR_ALIGN_MASK);
		assertEquals("Часть первая", f.content.get(0).name);

		AlOneParagraph x = f.mainPartition.par0.get(1);
		assertEquals("a b", text(x));
		assertEquals(AlFormat.ST_ITALIC, x.pstyle[0] & 0xff);
		assertEquals(AlFormat.ST_ITALIC | AlFormat.ST_BOLD, x.pstyle[2] & 0xff);
		assertEquals(20, x.prop1 & 0xff);

		AlOneParagraph c = f.mainPartition.par0.get(2);
		assertEquals("d\u00a0A\u0001top\u0004up", text(c));
		assertEquals(AlFormat.PAR_CENTER, c.paragraph & AlFormat.PAR_ALIGN_MASK);
		assertEquals(AlFormat.ST_BOLD, c.pstyle[0] & AlFormat.ST_BOLD);
		assertEquals(0, f.getLinkPosition("top"));

		assertEquals("x  y", text(f.mainPartition.par0.get(3)));
		assertEquals("z", text(f.mainPartition.par0.get(4)));
		assertEquals("\u0002i.png\u0003", text(f.mainPartition.par0.get(5)));
		assertEquals("i.png", f.im.get(0).name);
	}

	@Test
	public void cssRuleAfterAMediaBlockApplies() throws IOException {
		String s = "<html><head><style>@media print { p {color: red} } @media screen { .x {font-style: italic} }</style></head>" +
			"<body><p class=\"x\">a</p></body></html>";
		AlFormatHTML f = new AlFormatHTML();
		f.initState(new AlBookOptions(), open(tmp.getRoot(), "m.html", s.getBytes(StandardCharsets.UTF_8)), new AlPreferenceOptions());
		f.prepareAll();
		assertEquals(AlFormat.ST_ITALIC, f.mainPartition.par0.get(0).pstyle[0] & AlFormat.ST_ITALIC);
	}

	@Test
	public void htmlWithoutBodyTagInJapaneseCodePageKeepsItsText() throws IOException {
		String s = "<html><head><meta charset=\"windows-31j\"><title>T</title></head><p>日本語の本</p></html>";
		AlFormatHTML f = new AlFormatHTML();
		f.initState(new AlBookOptions(), open(tmp.getRoot(), "a.html", s.getBytes(Charset.forName("windows-31j"))), new AlPreferenceOptions());
		assertEquals(932, f.use_cpR0);
		assertEquals("日本語の本", text(f.mainPartition.par0.get(0)));
	}

	@Test
	public void markdownKeepsExclamationsEmojiAndEmptyLinkLabels() throws IOException {
		String s = "Wow! See [l](http://x) now!\nA \ud83d\ude00 smile, ![pic](i.png), [label]() and Hi![1]\n";
		AlFormatMD f = new AlFormatMD();
		f.initState(new AlBookOptions(), open(tmp.getRoot(), "a.md", s.getBytes(StandardCharsets.UTF_8)), new AlPreferenceOptions());
		assertEquals("Wow! See \u0001http://x\u0004l now!", text(f.mainPartition.par0.get(0)).trim());
		assertEquals("A \ud83d\ude00 smile, \u0001i.png\u0004pic, label and Hi![1]", text(f.mainPartition.par0.get(1)).trim());
	}

	@Test
	public void markdownHeadersGoThroughTheBaseIntoTitlesAndContent() throws IOException {
		String s = "# Head\nSome **bold** [l](http://x)\n";
		AlFormatMD f = new AlFormatMD();
		f.initState(new AlBookOptions(), open(tmp.getRoot(), "a.md", s.getBytes(StandardCharsets.UTF_8)), new AlPreferenceOptions());
		assertEquals(2, f.mainPartition.par0.size());
		AlOneParagraph h = f.mainPartition.par0.get(0);
		assertEquals("Head", text(h).trim());
		assertTrue((h.paragraph & AlFormat.PAR_TITLE) != 0);
		assertTrue((h.prop1 & AlFormat.PROP1_SECTION) != 0);
		assertEquals(AlFormat.ST_BOLD, h.pstyle[0] & AlFormat.ST_BOLD);
		assertEquals("Head", f.content.get(0).name);
		AlOneParagraph p = f.mainPartition.par0.get(1);
		assertEquals("Some bold \u0001http://x\u0004l", text(p).trim());
		assertTrue((p.prop1 & AlFormat.PROP1_SECTION_FIRST) != 0);
		assertEquals(AlFormat.ST_BOLD, p.pstyle[5] & AlFormat.ST_BOLD);
		assertEquals(0, p.pstyle[0] & AlFormat.ST_BOLD);
	}
}
