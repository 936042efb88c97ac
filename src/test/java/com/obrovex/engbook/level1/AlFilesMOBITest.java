/*
 * Writes small Palm database files byte by byte, then checks the decoded text and metadata that
 * AlFilesMOBI returns for them. mobi() builds record 0 with PalmDOC, MOBI and EXTH headers and a
 * trailing title, and pdb() lays out the database header, record offset list and records in a
 * temporary file. open() requires MOBI detection and a successful initState, and text() reads the
 * whole decoded text.
 */
package com.obrovex.engbook.level1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obrovex.engbook.forpublic.EngBookMyType.TAL_FILE_TYPE;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class AlFilesMOBITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the low n bytes of v big-endian at pos; n=2, v=4096 gives 0x10, 0x00.
	 */
	private static void be(byte[] b, int pos, long v, int n) {
		for (int i = 0; i < n; i++)
			b[pos + i] = (byte) (v >> (8 * (n - 1 - i)));
	}

	/**
	 * EXTH entry: type, a length that counts its own 8 header bytes, then the value; "Ann Author"
	 * gives 18 bytes.
	 */
	private static byte[] exth(int type, byte[] v) {
		byte[] r = new byte[8 + v.length];
		be(r, 0, type, 4);
		be(r, 4, r.length, 4);
		System.arraycopy(v, 0, r, 8, v.length);
		return r;
	}

	/** A MOBI book: record 0 (headers, EXTH, title), the given text and other records; images from record 2. */
	private String mobi(int compression, int textLength, int huffRecord, byte[]... records) throws IOException {
		ByteArrayOutputStream ex = new ByteArrayOutputStream();
		ex.write(exth(100, "Ann Author".getBytes(StandardCharsets.UTF_8)));
		ex.write(exth(201, new byte[] {0, 0, 0, 0}));
		byte[] recs = ex.toByteArray();
		byte[] title = "Full Title".getBytes(StandardCharsets.UTF_8);
		// PalmDOC header (16), MOBI header (0xe8), EXTH header (12) with its entries, and the
		// title at the very end, where 0x54 and 0x58 point.
		byte[] rec0 = new byte[16 + 0xe8 + 12 + recs.length + title.length];
		be(rec0, 0, compression, 2);
		be(rec0, 4, textLength, 4);
		be(rec0, 8, 1, 2);
		be(rec0, 10, 4096, 2);
		System.arraycopy("MOBI".getBytes(StandardCharsets.ISO_8859_1), 0, rec0, 16, 4);
		be(rec0, 20, 0xe8, 4);
		be(rec0, 28, 65001, 4);
		be(rec0, 0x54, rec0.length - title.length, 4);
		be(rec0, 0x58, title.length, 4);
		be(rec0, 0x6c, 2, 4);
		be(rec0, 0x70, huffRecord, 4);
		be(rec0, 0x74, 2, 4);
		be(rec0, 0x80, 0x40, 4);
		be(rec0, 0xf2, 3, 2);
		int e = 16 + 0xe8;
		System.arraycopy("EXTH".getBytes(StandardCharsets.ISO_8859_1), 0, rec0, e, 4);
		be(rec0, e + 4, 12 + recs.length, 4);
		be(rec0, e + 8, 2, 4);
		System.arraycopy(recs, 0, rec0, e + 12, recs.length);
		System.arraycopy(title, 0, rec0, rec0.length - title.length, title.length);
		return pdb("BOOKMOBI", rec0, records);
	}

	/** A Palm database of the type and creator with record 0 and the other records. */
	private String pdb(String typeCreator, byte[] rec0, byte[]... records) throws IOException {
		// Header of 78 bytes, 8 per record entry, 2 pad bytes; with three records the data starts
		// at 78 + 24 + 2 = 104.
		int n = records.length + 1, total = 78 + n * 8 + 2 + rec0.length;
		for (byte[] r : records)
			total += r.length;
		byte[] pdb = new byte[total];
		System.arraycopy("book".getBytes(StandardCharsets.ISO_8859_1), 0, pdb, 0, 4);
		System.arraycopy(typeCreator.getBytes(StandardCharsets.ISO_8859_1), 0, pdb, 60, 8);
		be(pdb, 76, n, 2);
		int off = 78 + n * 8 + 2;
		for (int i = 0; i < n; i++) {
			byte[] r = i == 0 ? rec0 : records[i - 1];
			// Only the offset is written; the rest of each entry stays zero.
			be(pdb, 78 + i * 8, off, 4);
			System.arraycopy(r, 0, pdb, off, r.length);
			off += r.length;
		}
		File f = tmp.newFile();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(pdb);
		}
		return f.getPath();
	}

	private static AlFilesMOBI open(String path) {
		AlFilesBypassNative file = new AlFilesBypassNative();
		file.initState(path, null, null);
		ArrayList<AlFileZipEntry> list = new ArrayList<>();
		assertEquals(TAL_FILE_TYPE.MOBI, AlFilesPDB.isPDBFile("", file, list, ".mobi"));
		AlFilesMOBI mobi = new AlFilesMOBI();
		mobi.setOnlyScan();
		assertEquals(0, mobi.initState("", file, list));
		return mobi;
	}

	private static String text(AlFilesMOBI mobi) {
		byte[] got = new byte[(int) mobi.getSize()];
		assertEquals(got.length, mobi.getByteBuffer(0, got, got.length));
		// ISO-8859-1 maps each byte to one char, so the string shows the decoded bytes exactly.
		return new String(got, StandardCharsets.ISO_8859_1);
	}

	@Test
	public void mobiTextRecordIsDecompressed() throws IOException {
		// "abc", back 3 for 6, space + 'x', 2 literal bytes; then a multibyte count and one trailing entry
		byte[] text = {'a', 'b', 'c', (byte) 0x80, 0x1b, (byte) 0xf8, 2, '<', '>', 0x00, 0x55, (byte) 0x82};
		byte[] image = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 9, 9};
		// The image is record 2, the first image, and is expected under the name /00001.
		String path = mobi(2, 13, -1, text, image);
		AlFilesMOBI mobi = open(path);
		// 0x801b gives distance 0x1b >> 3 = 3 and length (0x1b & 7) + 3 = 6, making "abcabcabc";
		// 0xf8 is a space plus 0x78, 'x'. 0x82 marks a 2-byte trailing entry and 0x00 drops
		// itself, leaving 13 bytes.
		assertEquals("abcabcabc x<>", text(mobi));
		assertEquals("Full Title", mobi.getTitle());
		assertEquals(Arrays.asList("Ann Author"), mobi.getExth(AlFilesMOBI.EXTH_AUTHOR));
		assertEquals("/00001", mobi.getCoverName());
		byte[] img = new byte[image.length];
		assertEquals(true, mobi.fillBufFromExternalFile(mobi.getExternalFileNum("/00001"), 0, img, 0, img.length));
		assertArrayEquals(image, img);
		assertEquals(path, mobi.getFullRealName());
	}

	@Test
	public void palmDocWithAFarReadingPositionIsRead() throws IOException {
		byte[] rec0 = new byte[16];
		be(rec0, 0, 1, 2);
		be(rec0, 4, 5, 4);
		be(rec0, 8, 1, 2);
		be(rec0, 10, 4096, 2);
		// The value at offset 12 is far past the 5-byte text and must not stop the read.
		be(rec0, 12, 70000, 4);
		AlFilesMOBI doc = open(pdb("TEXtREAd", rec0, "Hello".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals(true, doc.isTextOnly());
		assertEquals("Hello", text(doc));
	}

	@Test
	public void huffCdicTextIsDecompressed() throws IOException {
		// every code is 8 bits long and names phrase 255 - byte; phrase 'Z' is itself coded: "ab"
		byte[] huff = new byte[24 + 1024 + 256];
		System.arraycopy("HUFF".getBytes(StandardCharsets.ISO_8859_1), 0, huff, 0, 4);
		be(huff, 8, 24, 4);
		be(huff, 12, 24 + 1024, 4);
		for (int i = 0; i < 256; i++)
			be(huff, 24 + i * 4, (255 << 8) | 0x80 | 8, 4);
		byte[] cdic = new byte[16 + 512 + 256 * 3 + 1];
		System.arraycopy("CDIC".getBytes(StandardCharsets.ISO_8859_1), 0, cdic, 0, 4);
		be(cdic, 4, 16, 4);
		be(cdic, 8, 256, 4);
		be(cdic, 12, 8, 4);
		for (int r = 0, p = 512; r < 256; r++) {
			be(cdic, 16 + r * 2, p, 2);
			boolean coded = 255 - r == 'Z';
			// 0x8001 is a 1-byte phrase whose high bit marks it final; the 'Z' phrase has length 2
			// without that bit, so its bytes are decoded again.
			be(cdic, 16 + p, coded ? 2 : 0x8001, 2);
			cdic[16 + p + 2] = coded ? (byte) 'a' : (byte) (255 - r);
			if (coded)
				cdic[16 + p + 3] = 'b';
			p += coded ? 4 : 3;
		}
		byte[] text = {'x', 'Z', 'y', 0x00, 0x55, (byte) 0x82};
		// Byte c names phrase 255 - c, which holds c, so 'x' and 'y' pass through while 'Z'
		// expands to "ab"; the text is record 1, HUFF record 2, CDIC record 3.
		assertEquals("xaby", text(open(mobi(17480, 4, 2, text, huff, cdic))));
	}
}
