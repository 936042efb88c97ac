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

	private static void be(byte[] b, int pos, long v, int n) {
		for (int i = 0; i < n; i++)
			b[pos + i] = (byte) (v >> (8 * (n - 1 - i)));
	}

	private static byte[] exth(int type, byte[] v) {
		byte[] r = new byte[8 + v.length];
		be(r, 0, type, 4);
		be(r, 4, r.length, 4);
		System.arraycopy(v, 0, r, 8, v.length);
		return r;
	}

	@Test
	public void mobiTextRecordIsDecompressed() throws IOException {
		// "abc", back 3 for 6, space + 'x', 2 literal bytes; then a multibyte count and one trailing entry
		byte[] text = {'a', 'b', 'c', (byte) 0x80, 0x1b, (byte) 0xf8, 2, '<', '>', 0x00, 0x55, (byte) 0x82};
		byte[] image = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 9, 9};

		ByteArrayOutputStream ex = new ByteArrayOutputStream();
		ex.write(exth(100, "Ann Author".getBytes(StandardCharsets.UTF_8)));
		ex.write(exth(201, new byte[] {0, 0, 0, 0}));
		byte[] recs = ex.toByteArray();
		byte[] title = "Full Title".getBytes(StandardCharsets.UTF_8);
		byte[] rec0 = new byte[16 + 0xe8 + 12 + recs.length + title.length];
		be(rec0, 0, 2, 2);
		be(rec0, 4, 13, 4);
		be(rec0, 8, 1, 2);
		be(rec0, 10, 4096, 2);
		System.arraycopy("MOBI".getBytes(StandardCharsets.ISO_8859_1), 0, rec0, 16, 4);
		be(rec0, 20, 0xe8, 4);
		be(rec0, 28, 65001, 4);
		be(rec0, 0x54, rec0.length - title.length, 4);
		be(rec0, 0x58, title.length, 4);
		be(rec0, 0x6c, 2, 4);
		be(rec0, 0x80, 0x40, 4);
		be(rec0, 0xf2, 3, 2);
		int e = 16 + 0xe8;
		System.arraycopy("EXTH".getBytes(StandardCharsets.ISO_8859_1), 0, rec0, e, 4);
		be(rec0, e + 4, 12 + recs.length, 4);
		be(rec0, e + 8, 2, 4);
		System.arraycopy(recs, 0, rec0, e + 12, recs.length);
		System.arraycopy(title, 0, rec0, rec0.length - title.length, title.length);

		byte[] pdb = new byte[78 + 3 * 8 + 2 + rec0.length + text.length + image.length];
		System.arraycopy("book".getBytes(StandardCharsets.ISO_8859_1), 0, pdb, 0, 4);
		System.arraycopy("BOOKMOBI".getBytes(StandardCharsets.ISO_8859_1), 0, pdb, 60, 8);
		be(pdb, 76, 3, 2);
		int off = 78 + 3 * 8 + 2;
		byte[][] all = {rec0, text, image};
		for (int i = 0; i < 3; i++) {
			be(pdb, 78 + i * 8, off, 4);
			System.arraycopy(all[i], 0, pdb, off, all[i].length);
			off += all[i].length;
		}
		File f = tmp.newFile("b.mobi");
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(pdb);
		}

		AlFilesBypassNative file = new AlFilesBypassNative();
		file.initState(f.getPath(), null, null);
		ArrayList<AlFileZipEntry> list = new ArrayList<>();
		assertEquals(TAL_FILE_TYPE.MOBI, AlFilesPDB.isPDBFile("", file, list, ".mobi"));
		AlFilesMOBI mobi = new AlFilesMOBI();
		mobi.setOnlyScan();
		assertEquals(0, mobi.initState("", file, list));
		byte[] got = new byte[13];
		assertEquals(13, mobi.getByteBuffer(0, got, 13));
		assertEquals("abcabcabc x<>", new String(got, StandardCharsets.ISO_8859_1));
		assertEquals("Full Title", mobi.getTitle());
		assertEquals(Arrays.asList("Ann Author"), mobi.getExth(AlFilesMOBI.EXTH_AUTHOR));
		assertEquals("/00001", mobi.getCoverName());
		byte[] img = new byte[image.length];
		assertEquals(true, mobi.fillBufFromExternalFile(mobi.getExternalFileNum("/00001"), 0, img, 0, img.length));
		assertArrayEquals(image, img);
		assertEquals(f.getPath(), mobi.getFullRealName());
	}
}
