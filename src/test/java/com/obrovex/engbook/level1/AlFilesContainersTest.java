package com.obrovex.engbook.level1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.obrovex.engbook.forpublic.AlArchiveFileEntry;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.EngBookMyType.TAL_FILE_TYPE;
import com.obrovex.libservice.AlScanMetadata;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AlFilesContainersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A book larger than the read cache, partly compressible. */
	private static byte[] book(int seed) {
		byte[] b = new byte[200000];
		Random r = new Random(seed);
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (i % 3 == 0 ? r.nextInt(256) : 'a' + (i % 26));
		return b;
	}

	private static byte[] zip(boolean stored, String[] names, byte[]... data) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bo)) {
			for (int i = 0; i < names.length; i++) {
				ZipEntry e = new ZipEntry(names[i]);
				if (stored) {
					CRC32 c = new CRC32();
					c.update(data[i]);
					e.setMethod(ZipEntry.STORED);
					e.setSize(data[i].length);
					e.setCrc(c.getValue());
				}
				z.putNextEntry(e);
				z.write(data[i]);
				z.closeEntry();
			}
		}
		return bo.toByteArray();
	}

	/**
	 * The archive with a ZIP64 end record and its locator before the end record, as zip writes
	 * them; saturated: the end record's directory offset says 0xffffffff.
	 */
	private static byte[] zip64(byte[] zip, boolean saturated) {
		int eocd = zip.length - 22;
		ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
		ByteBuffer b = ByteBuffer.allocate(zip.length + 76).order(ByteOrder.LITTLE_ENDIAN);
		b.put(zip, 0, eocd);
		b.putInt(0x06064b50).putLong(44).putShort((short) 45).putShort((short) 45).putInt(0).putInt(0);
		b.putLong(in.getShort(eocd + 10)).putLong(in.getShort(eocd + 10)).putLong(in.getInt(eocd + 12)).putLong(in.getInt(eocd + 16));
		b.putInt(0x07064b50).putInt(0).putLong(eocd).putInt(1);
		b.put(zip, eocd, 22);
		if (saturated)
			b.putInt(b.capacity() - 6, -1);
		return b.array();
	}

	private String file(String name, byte[] data) throws IOException {
		File f = tmp.newFile(name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
		return f.getAbsolutePath();
	}

	private static byte[] readStream(AlFiles f) throws IOException {
		f.reset();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[7000];
		int n;
		while ((n = f.read(b, 0, b.length)) > 0)
			o.write(b, 0, n);
		return o.toByteArray();
	}

	private static AlFilesZIP openZip(AlFiles parent, String inner) {
		ArrayList<AlFileZipEntry> list = new ArrayList<>();
		assertEquals(TAL_FILE_TYPE.ZIP, AlFilesZIP.isZIPFile(inner, parent, list, ".zip", 866));
		AlFilesZIP z = new AlFilesZIP();
		assertEquals(0, z.initState(inner, parent, list));
		return z;
	}

	@Test
	public void bookInsideZipAndZipInsideZip() throws IOException {
		byte[] fb2 = book(1), txt = book(2);
		byte[] inner = zip(false, new String[] {"dir/book.fb2"}, fb2);
		String path = file("outer.zip", zip(false, new String[] {"notes.txt", "inner.zip"}, txt, inner));

		AlFilesBypassNative f = new AlFilesBypassNative();
		assertEquals(0, f.initState(path, null, null));
		AlFilesZIP outer = openZip(f, "/notes.txt");
		assertArrayEquals(txt, readStream(outer));

		AlFilesBypassNative f2 = new AlFilesBypassNative();
		f2.initState(path, null, null);
		AlFilesZIP level1 = openZip(f2, "/inner.zip");
		AlFilesZIP level2 = openZip(level1, "");
		assertArrayEquals(fb2, readStream(level2));
		assertEquals(path + "\u0001/inner.zip\u0001/dir/book.fb2", level2.getFullRealName());
		assertEquals(path + "\u0001/inner.zip", level2.getFullFavorName());
		byte[] part = new byte[100];
		assertEquals(100, level2.getByteBuffer(150000, part, 100));
		assertArrayEquals(java.util.Arrays.copyOfRange(fb2, 150000, 150100), part);
		level2.close();
	}

	@Test
	public void zip64EndRecordBeforeTheEndRecord() throws IOException {
		byte[] txt = book(6);
		byte[] plain = zip(false, new String[] {"a.txt"}, txt);
		for (boolean saturated : new boolean[] {true, false}) {
			AlFilesBypassNative f = new AlFilesBypassNative();
			f.initState(file(saturated + ".zip", zip64(plain, saturated)), null, null);
			assertArrayEquals(txt, readStream(openZip(f, "/a.txt")));
		}
	}

	@Test
	public void storedZipEpubAndComics() throws IOException {
		byte[] opf = "<package/>".getBytes(StandardCharsets.UTF_8);
		byte[] container = "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>".getBytes(StandardCharsets.UTF_8);
		byte[] img = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
		String path = file("b.epub", zip(true, new String[] {"META-INF/container.xml", "OEBPS/content.opf", "OEBPS/i.jpg"}, container, opf, img));

		AlFilesBypassNative f = new AlFilesBypassNative();
		f.initState(path, null, null);
		ArrayList<AlFileZipEntry> list = new ArrayList<>();
		assertEquals(TAL_FILE_TYPE.EPUB, AlFilesZIP.isZIPFile("", f, list, ".epub", 866));
		AlFilesZIP c = new AlFilesZIP();
		c.initState("/META-INF/container.xml", f, list);
		AlFilesEPUB epub = new AlFilesEPUB();
		assertEquals(0, epub.initState("", c, list));
		assertEquals("/OEBPS/content.opf", epub.fileName);
		assertArrayEquals(opf, readStream(epub));
		assertEquals(path, epub.getFullRealName());
		int n = epub.getExternalFileNum(AlFiles.getAbsoluteName(epub.fileName, "../OEBPS/./i.jpg#x"));
		byte[] got = new byte[img.length];
		assertEquals(true, epub.fillBufFromExternalFile(n, 0, got, 0, img.length));
		assertArrayEquals(img, got);

		// only images: a comic, its pages in number order
		String cbz = file("c.cbz", zip(true, new String[] {"p10.jpg", "p2.jpg"}, img, img));
		AlFilesBypassNative g = new AlFilesBypassNative();
		g.initState(cbz, null, null);
		AlFilesZIP z = openZip(g, "");
		assertEquals(TAL_FILE_TYPE.CBZ, AlFilesCBZ.isCBZFile(z, ".cbz", ".cbz"));
		String pages = new String(readStream(z), StandardCharsets.UTF_8);
		assertEquals("cbz", z.getIdentStr());
		assertEquals(true, pages.indexOf("/p2.jpg") < pages.indexOf("/p10.jpg"));
		assertEquals(cbz, z.getFullRealName());
	}

	@Test
	public void bookInside7z() throws IOException {
		byte[] data = book(3);
		File f = tmp.newFile("a.7z");
		try (SevenZOutputFile o = new SevenZOutputFile(f)) {
			SevenZArchiveEntry e = new SevenZArchiveEntry();
			e.setName("books/a.txt");
			e.setLastModifiedDate(new java.util.Date(1000000000000L)); // as an archiver writes it
			o.putArchiveEntry(e);
			o.write(data);
			o.closeArchiveEntry();
		}
		assertEquals(TAL_FILE_TYPE.A7Z, AlFiles7z.is7zFile(f.getPath()));
		AlFiles7z arch = new AlFiles7z();
		assertEquals(0, arch.initState(f.getPath(), null, null));
		assertEquals("bypass7z", arch.getIdentStr());
		AlFiles7z entry = new AlFiles7z();
		assertEquals(0, entry.initState("/books/a.txt", arch, new ArrayList<AlFileZipEntry>()));
		assertArrayEquals(data, readStream(entry));
		assertEquals(f.getPath() + "\u0001/books/a.txt", entry.getFullRealName());
	}

	/** A RAR 4 archive with stored files, as the archiver writes it. */
	private static byte[] rar(String name, byte[] data) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00}, 0, 7);
		rarBlock(o, new byte[] {0x73, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0});
		byte[] n = name.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 c = new CRC32();
		c.update(data);
		ByteArrayOutputStream h = new ByteArrayOutputStream();
		h.write(0x74);
		le(h, 0x8000, 2);
		le(h, 32 + n.length, 2);
		le(h, data.length, 4);
		le(h, data.length, 4);
		h.write(0);
		le(h, c.getValue(), 4);
		le(h, 0x5a210000L, 4);
		h.write(20);
		h.write(0x30);
		le(h, n.length, 2);
		le(h, 0x20, 4);
		h.write(n, 0, n.length);
		rarBlock(o, h.toByteArray());
		o.write(data, 0, data.length);
		rarBlock(o, new byte[] {0x7b, 0, 0x40, 7, 0});
		return o.toByteArray();
	}

	private static void rarBlock(ByteArrayOutputStream o, byte[] body) {
		CRC32 c = new CRC32();
		c.update(body);
		le(o, c.getValue() & 0xffff, 2);
		o.write(body, 0, body.length);
	}

	private static void le(ByteArrayOutputStream o, long v, int n) {
		for (int i = 0; i < n; i++)
			o.write((int) (v >> (8 * i)) & 0xff);
	}

	@Test
	public void bookInsideRar() throws IOException {
		byte[] data = book(4);
		String path = file("a.rar", rar("b\\book.txt", data));
		ArrayList<AlFileZipEntry> list = new ArrayList<>();
		assertEquals(TAL_FILE_TYPE.RAR, AlFilesBypassRAR.isBypassRARFile(path, list));
		assertEquals("/b/book.txt", list.get(0).name);
		AlFilesBypassRAR arch = new AlFilesBypassRAR();
		assertEquals(0, arch.initState(path, null, list));
		AlFilesRAR entry = new AlFilesRAR();
		assertEquals(0, entry.initState("/b/book.txt", arch, list));
		assertArrayEquals(data, readStream(entry));
	}

	@Test
	public void unreadableArchivesAreReported() throws IOException {
		byte[] junk = new byte[300];
		new Random(5).nextBytes(junk);
		byte[] rar = junk.clone();
		System.arraycopy(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00}, 0, rar, 0, 7);
		byte[] z7 = junk.clone();
		System.arraycopy(new byte[] {'7', 'z', (byte) 0xbc, (byte) 0xaf, 0x27, 0x1c}, 0, z7, 0, 6);
		assertEquals(TAL_FILE_TYPE.RARUnk, AlFilesBypassRAR.isBypassRARFile(file("bad.rar", rar), new ArrayList<AlFileZipEntry>()));
		assertEquals(TAL_FILE_TYPE.TXT, AlFilesBypassRAR.isBypassRARFile(file("text.rar", junk), new ArrayList<AlFileZipEntry>()));
		assertEquals(TAL_FILE_TYPE.A7ZUnk, AlFiles7z.is7zFile(file("bad.7z", z7)));
		assertEquals(TAL_FILE_TYPE.TXT, AlFiles7z.is7zFile(file("text.7z", junk)));

		AlFilesBypassNative f = new AlFilesBypassNative();
		f.initState(file("bad.zip", junk), null, null);
		assertEquals(TAL_FILE_TYPE.TXT, AlFilesZIP.isZIPFile("", f, new ArrayList<AlFileZipEntry>(), ".zip", 866));
		// a zip whose entry is missing
		AlFilesBypassNative g = new AlFilesBypassNative();
		g.initState(file("ok.zip", zip(false, new String[] {"a.txt"}, junk)), null, null);
		AlFilesZIP z = new AlFilesZIP();
		assertNotEquals(0, z.initState("/b.txt", g, null));
		assertEquals(0, z.getSize());
	}

	@Test
	public void archivesListedAndScannedThroughTheMetadataScanner() throws IOException {
		byte[] story = "Once upon a time.".getBytes(StandardCharsets.UTF_8);
		byte[] img = {(byte) 0xff, (byte) 0xd8, 1};
		String path = file("lib.zip", zip(false, new String[] {"a/book.fb2", "a/pic.jpg", "a/style.css"}, story, img, img));
		ArrayList<AlArchiveFileEntry> list = AlScanMetadata.getIsZIPOrRAR(path);
		assertEquals(2, list.size());
		assertEquals("/a/book.fb2", list.get(0).name);
		assertEquals(story.length, list.get(0).size);
		// images only: one book (a comic), shown as no listing
		assertEquals(0, AlScanMetadata.getIsZIPOrRAR(file("pics.zip", zip(false, new String[] {"1.jpg"}, img))).size());
		assertEquals("/b/book.txt", AlScanMetadata.getIsZIPOrRAR(file("r.rar", rar("b\\book.txt", story))).get(0).name);

		byte[] inner = zip(false, new String[] {"dir/story.txt"}, story);
		String outer = file("outer.zip", zip(false, new String[] {"in.zip"}, inner));
		String name = outer + "\u0001/in.zip\u0001/dir/story.txt";
		AlBookProperties p = new AlScanMetadata().scanMetaDataARX(name, new AlBookOptions(), true);
		assertEquals(name, p.fullPath0);
		assertEquals("story", p.title);
		assertEquals(story.length, p.filesize);
	}
}
