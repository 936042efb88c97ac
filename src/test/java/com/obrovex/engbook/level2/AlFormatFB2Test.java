package com.obrovex.engbook.level2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.util.AlPreferenceOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class AlFormatFB2Test {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String FB2 = "<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n" +
		"<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\" xmlns:l=\"http://www.w3.org/1999/xlink\">\n" +
		"<description><title-info><genre>sf</genre><author><first-name>Иван</first-name><last-name>Петров</last-name></author>" +
		"<book-title>Книга &amp; мир</book-title><annotation><p>One</p><p>Two</p></annotation><date value=\"2001-01-01\">2001</date>" +
		"<coverpage><image l:href=\"#cover.jpg\"/></coverpage><lang>ru</lang><sequence name=\"Cycle\" number=\"3\"/></title-info>" +
		"<document-info><id>ID-1</id></document-info></description>\n" +
		"<body><section id=\"s1\"><title><p>Глава 1</p></title>\n" +
		"<p>Text <strong>bold</strong> and<a l:href=\"#n1\" type=\"note\">[1]</a> end.</p><empty-line/><p>  Second\n  line  </p></section></body>\n" +
		"<body name=\"notes\"><section id=\"n1\"><title><p>1</p></title><p>Note text.</p></section></body>\n" +
		"<binary id=\"cover.jpg\" content-type=\"image/jpeg\">QUJD</binary>\n" +
		"</FictionBook>\n";

	static AlFilesBypassNative open(File dir, String name, byte[] data) throws IOException {
		File f = new File(dir, name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
		AlFilesBypassNative a = new AlFilesBypassNative();
		assertEquals(0, a.initState(f.getAbsolutePath(), null, null));
		return a;
	}

	static String text(AlOneParagraph p) {
		return new String(p.ptext, 0, p.length);
	}

	@Test
	public void fb2BookIsParsedIntoParagraphsContentNotesAndProperties() throws IOException {
		AlFormatFB2 f = new AlFormatFB2();
		f.initState(new AlBookOptions(), open(tmp.getRoot(), "b.fb2", FB2.getBytes(Charset.forName("windows-1251"))), new AlPreferenceOptions());
		f.prepareAll();

		assertEquals("Книга & мир", f.bookTitle);
		assertEquals("Петров Иван", f.bookAuthors.get(0));
		assertEquals("sf", f.bookGenres.get(0));
		assertEquals("ru", f.bookLang);
		assertEquals("2001-01-01", f.bookYear1);
		assertEquals("Cycle", f.bookSeries.get(0).name);
		assertEquals(3f, f.bookSeries.get(0).num, 0f);
		assertEquals("One\nTwo", f.bookAnnotation);
		assertEquals("ID-1", f.bookId);
		assertEquals("cover.jpg", f.coverName);

		// cover, title, text, empty line, second, note title, note text
		assertEquals(7, f.mainPartition.par0.size());
		assertEquals("\u0002*\u0003", text(f.mainPartition.par0.get(0)));
		AlOneParagraph title = f.mainPartition.par0.get(1);
		assertEquals("Глава 1", text(title));
		assertTrue((title.paragraph & AlFormat.PAR_TITLE) != 0);
		assertTrue((title.prop1 & AlFormat.PROP1_SECTION) != 0);
		AlOneParagraph p = f.mainPartition.par0.get(2);
		assertEquals("Text bold and\u0001n1\u0004[1] end.", text(p));
		assertEquals(AlFormat.ST_BOLD, p.pstyle[5] & 0xff);
		assertEquals(0, p.pstyle[0] & 0xff);
		assertTrue((p.pstyle[text(p).indexOf('[')] & AlFormat.ST_NOTE) != 0);
		assertTrue((f.mainPartition.par0.get(3).prop3 & AlFormat.PROP3_EMPTY) != 0);
		assertEquals("Second line", text(f.mainPartition.par0.get(4)).trim());
		assertTrue((f.mainPartition.par0.get(6).prop3 & AlFormat.PROP3_NOTE) != 0);

		int size = 0;
		for (AlOneParagraph op : f.mainPartition.par0) {
			assertEquals(size, op.start);
			size += op.length;
		}
		assertEquals(size, f.mainPartition.size);

		assertEquals(1, f.content.size());
		assertEquals("Глава 1", f.content.get(0).name);
		assertEquals(title.start, f.content.get(0).positionS);
		assertEquals(1, f.content.get(0).iType);

		assertEquals(f.mainPartition.par0.get(5).start, f.getLinkPosition("#n1"));
		assertEquals("1\nNote text.", f.getNoteText("n1"));

		AlOneImage img = f.getImageByName("*");
		assertNotNull(img);
		assertEquals(AlOneImage.IMG_BASE64, img.iType);
		assertEquals("QUJD", f.getSourceString(img.positionS, img.positionE));
		assertTrue(f.getDescriptionSource().startsWith("<description>"));
	}

	@Test
	public void noUseCoverDropsTheCoverParagraph() throws IOException {
		AlBookOptions o = new AlBookOptions();
		o.noUseCover = true;
		AlFormatFB2 f = new AlFormatFB2();
		f.initState(o, open(tmp.getRoot(), "b.fb2", FB2.getBytes(Charset.forName("windows-1251"))), new AlPreferenceOptions());
		assertEquals("Глава 1", text(f.mainPartition.par0.get(0)).replace("\0", ""));
		assertEquals(0, f.mainPartition.par0.get(0).start);
	}
}
