package com.obrovex.engbook.level2;

import static com.obrovex.engbook.level2.AlFormatFB2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.level1.AlFilesMOBI;
import com.obrovex.engbook.level1.AlFilesPDB;
import com.obrovex.engbook.util.AlPreferenceOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AlFormatMOBITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void be(byte[] b, int pos, long v, int n) {
		for (int i = 0; i < n; i++)
			b[pos + i] = (byte) (v >> (8 * (n - 1 - i)));
	}

	/** An uncompressed MOBI: record 0 with an EXTH author and cover, the HTML text, one image. */
	private String mobi(byte[] html, byte[] image) throws IOException {
		byte[] author = "Ann Author".getBytes(StandardCharsets.UTF_8);
		byte[] exth = new byte[8 + author.length + 12];
		be(exth, 0, 100, 4);
		be(exth, 4, 8 + author.length, 4);
		System.arraycopy(author, 0, exth, 8, author.length);
		be(exth, 8 + author.length, 201, 4);
		be(exth, 12 + author.length, 12, 4);
		byte[] title = "Mobi Title".getBytes(StandardCharsets.UTF_8);
		byte[] rec0 = new byte[16 + 0xe8 + 12 + exth.length + title.length];
		be(rec0, 0, 1, 2);
		be(rec0, 4, html.length, 4);
		be(rec0, 8, 1, 2);
		be(rec0, 10, 4096, 2);
		System.arraycopy("MOBI".getBytes(StandardCharsets.ISO_8859_1), 0, rec0, 16, 4);
		be(rec0, 20, 0xe8, 4);
		be(rec0, 28, 65001, 4);
		be(rec0, 0x54, rec0.length - title.length, 4);
		be(rec0, 0x58, title.length, 4);
		be(rec0, 0x6c, 2, 4);
		be(rec0, 0x80, 0x40, 4);
		int e = 16 + 0xe8;
		System.arraycopy("EXTH".getBytes(StandardCharsets.ISO_8859_1), 0, rec0, e, 4);
		be(rec0, e + 4, 12 + exth.length, 4);
		be(rec0, e + 8, 2, 4);
		System.arraycopy(exth, 0, rec0, e + 12, exth.length);
		System.arraycopy(title, 0, rec0, rec0.length - title.length, title.length);
		byte[][] recs = {rec0, html, image};
		int total = 78 + recs.length * 8 + 2;
		for (byte[] r : recs)
			total += r.length;
		byte[] pdb = new byte[total];
		System.arraycopy("book".getBytes(StandardCharsets.ISO_8859_1), 0, pdb, 0, 4);
		System.arraycopy("BOOKMOBI".getBytes(StandardCharsets.ISO_8859_1), 0, pdb, 60, 8);
		be(pdb, 76, recs.length, 2);
		int off = 78 + recs.length * 8 + 2;
		for (int i = 0; i < recs.length; i++) {
			be(pdb, 78 + i * 8, off, 4);
			System.arraycopy(recs[i], 0, pdb, off, recs[i].length);
			off += recs[i].length;
		}
		File f = tmp.newFile("a.mobi");
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(pdb);
		}
		return f.getPath();
	}

	@Test
	public void mobiHeadersAndHtmlText() throws IOException {
		byte[] html = "<html><body><h2>Start</h2><p>One <b>two</b></p><mbp:pagebreak/><p>Three<img recindex=\"00001\"/></p></body></html>"
			.getBytes(StandardCharsets.UTF_8);
		String path = mobi(html, new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2});
		AlFilesBypassNative file = new AlFilesBypassNative();
		file.initState(path, null, null);
		ArrayList<AlFileZipEntry> list = new ArrayList<>();
		assertEquals(EngBookMyType.TAL_FILE_TYPE.MOBI, AlFilesPDB.isPDBFile("", file, list, ".mobi"));
		AlFilesMOBI m = new AlFilesMOBI();
		assertEquals(0, m.initState("", file, list));
		assertTrue(AlFormatMOBI.isMOBI(m));

		AlFormatMOBI f = new AlFormatMOBI();
		f.initState(new AlBookOptions(), m, new AlPreferenceOptions());
		assertEquals("Mobi Title", f.bookTitle);
		assertEquals("Ann Author", f.bookAuthors.get(0));
		assertEquals("/00001", f.coverName);
		// cover, Start, One two, Three + image
		assertEquals(4, f.mainPartition.par0.size());
		assertEquals("Start", f.content.get(0).name);
		assertEquals("One two", text(f.mainPartition.par0.get(2)));
		AlOneParagraph last = f.mainPartition.par0.get(3);
		assertEquals("Three\u0002/00001\u0003", text(last));
		assertTrue((last.prop1 & AlFormat.PROP1_SECTION) != 0);

		AlScanMOBI s = new AlScanMOBI();
		s.initState(new AlBookOptions(), m, null);
		assertEquals("Mobi Title", s.bookTitle);
		assertEquals(0, s.mainPartition.par0.size());
	}
}
