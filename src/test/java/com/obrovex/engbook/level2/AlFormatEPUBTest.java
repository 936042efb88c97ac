package com.obrovex.engbook.level2;

import static com.obrovex.engbook.level2.AlFormatFB2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.level1.AlFilesEPUB;
import com.obrovex.engbook.level1.AlFilesZIP;
import com.obrovex.engbook.util.AlPreferenceOptions;
import com.obrovex.libservice.AlScanMetadata;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AlFormatEPUBTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String OPF = "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">" +
		"<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>The Book</dc:title>" +
		"<dc:creator id=\"c1\">Ann Author</dc:creator><meta refines=\"#c1\" property=\"role\">aut</meta>" +
		"<dc:creator id=\"c2\">Ed Editor</dc:creator><meta refines=\"#c2\" property=\"role\">edt</meta>" +
		"<dc:language>en</dc:language><dc:subject>fiction</dc:subject><dc:date>1999-02-03</dc:date>" +
		"<dc:description>About it.</dc:description><meta name=\"calibre:series\" content=\"Saga\"/>" +
		"<meta name=\"calibre:series_index\" content=\"2\"/><meta name=\"cover\" content=\"img\"/></metadata>" +
		"<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" +
		"<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>" +
		"<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>" +
		"<item id=\"css\" href=\"style.css\" media-type=\"text/css\"/>" +
		"<item id=\"img\" href=\"images/cover.jpg\" media-type=\"image/jpeg\"/></manifest>" +
		"<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";

	static final String NCX = "<ncx><navMap><navPoint id=\"p1\"><navLabel><text>One</text></navLabel><content src=\"text/ch1.xhtml\"/>" +
		"<navPoint id=\"p2\"><navLabel><text>Two &amp; more</text></navLabel><content src=\"text/ch2.xhtml#a\"/></navPoint></navPoint></navMap></ncx>";

	static final String CH1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
		"<title>x</title><link rel=\"stylesheet\" type=\"text/css\" href=\"../style.css\"/></head>" +
		"<body><h1>Chapter</h1><p class=\"b\">Go <a href=\"ch2.xhtml#a\">there</a>.</p><img src=\"../images/cover.jpg\"/></body></html>";

	static final String CH2 = "<html><head><link rel=\"stylesheet\" href=\"../style.css\"/></head><body><p>First</p><p id=\"a\">Target <span class=\"b\">text</span></p></body></html>";

	private String epub() throws IOException {
		File f = new File(tmp.getRoot(), "book.epub");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			String[][] e = {{"mimetype", "application/epub+zip"},
				{"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
				{"OEBPS/content.opf", OPF}, {"OEBPS/toc.ncx", NCX}, {"OEBPS/text/ch1.xhtml", CH1}, {"OEBPS/text/ch2.xhtml", CH2},
				{"OEBPS/style.css", ".b { font-weight: bold }"}, {"OEBPS/images/cover.jpg", "JPEGDATA"}};
			for (String[] x : e) {
				z.putNextEntry(new ZipEntry(x[0]));
				z.write(x[1].getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
		}
		return f.getAbsolutePath();
	}

	@Test
	public void epubIsReadFromItsPackageSpineAndNcx() throws IOException {
		String path = epub();
		AlFilesBypassNative nat = new AlFilesBypassNative();
		assertEquals(0, nat.initState(path, null, null));
		ArrayList<AlFileZipEntry> list = new ArrayList<>();
		assertEquals(EngBookMyType.TAL_FILE_TYPE.EPUB, AlFilesZIP.isZIPFile("", nat, list, ".epub", 866));
		AlFiles c = new AlFilesZIP();
		c.initState("/META-INF/container.xml", nat, list);
		AlFiles ep = new AlFilesEPUB();
		assertEquals(0, ep.initState("", c, list));
		assertTrue(AlFormatEPUB.isEPUB(ep));

		AlFormatEPUB f = new AlFormatEPUB();
		f.initState(new AlBookOptions(), ep, new AlPreferenceOptions());
		f.prepareAll();

		assertEquals("The Book", f.bookTitle);
		assertEquals(1, f.bookAuthors.size());
		assertEquals("Ann Author", f.bookAuthors.get(0));
		assertEquals("Saga", f.bookSeries.get(0).name);
		assertEquals(2f, f.bookSeries.get(0).num, 0f);
		assertEquals("en", f.bookLang);
		assertEquals("1999", f.bookYear1);
		assertEquals("About it.", f.bookAnnotation);
		assertEquals("/OEBPS/images/cover.jpg", f.coverName);

		// cover, h1, p, image; First, Target
		assertEquals(6, f.mainPartition.par0.size());
		assertEquals("\u0002*\u0003", text(f.mainPartition.par0.get(0)));
		assertEquals("Chapter", text(f.mainPartition.par0.get(1)));
		AlOneParagraph p = f.mainPartition.par0.get(2);
		assertEquals("Go \u0001/OEBPS/text/ch2.xhtml#a\u0004there.", text(p));
		assertEquals(AlFormat.ST_BOLD, p.pstyle[0] & AlFormat.ST_BOLD);
		assertEquals("\u0002/OEBPS/images/cover.jpg\u0003", text(f.mainPartition.par0.get(3)));
		AlOneParagraph second = f.mainPartition.par0.get(4);
		assertEquals("First", text(second));
		assertTrue((second.prop1 & AlFormat.PROP1_SECTION) != 0);
		AlOneParagraph target = f.mainPartition.par0.get(5);
		assertEquals(0, target.pstyle[0] & AlFormat.ST_BOLD);
		assertEquals(AlFormat.ST_BOLD, target.pstyle[7] & AlFormat.ST_BOLD);

		assertEquals(target.start, f.getLinkPosition("/OEBPS/text/ch2.xhtml#a"));
		assertEquals(2, f.content.size());
		assertEquals("One", f.content.get(0).name);
		assertEquals(f.mainPartition.par0.get(1).start, f.content.get(0).positionS);
		assertEquals("Two & more", f.content.get(1).name);
		assertEquals(1, f.content.get(1).iType);
		assertEquals(target.start, f.content.get(1).positionS);
		assertNotNull(f.getImageByName("*"));
	}

	@Test
	public void metadataScanOfEpubAndFb2() throws IOException {
		AlBookOptions o = new AlBookOptions();
		o.needExtendedData = true;
		AlBookProperties p = new AlScanMetadata().scanMetaDataARX(epub(), o, true);
		assertNotNull(p);
		assertEquals("EPUB", p.formatIdent);
		assertEquals("The Book", p.title);
		assertEquals("Ann Author", p.authors.get(0));
		assertEquals("Saga", p.series.get(0).name);
		assertEquals("fiction", p.genres.get(0));
		assertEquals("About it.", p.annotation);
		assertNotNull(p.crc);

		File fb2 = new File(tmp.getRoot(), "b.fb2");
		try (FileOutputStream out = new FileOutputStream(fb2)) {
			out.write(AlFormatFB2Test.FB2.getBytes("windows-1251"));
		}
		o = new AlBookOptions();
		o.needCoverData = true;
		p = new AlScanMetadata().scanMetaDataARX(fb2.getAbsolutePath(), o, true);
		assertNotNull(p);
		assertEquals("FB2", p.formatIdent);
		assertEquals("Книга & мир", p.title);
		assertEquals("Петров Иван", p.authors.get(0));
		assertEquals("Cycle", p.series.get(0).name);
		assertEquals("ABC", new String(p.coverImageData, StandardCharsets.US_ASCII));
	}
}
