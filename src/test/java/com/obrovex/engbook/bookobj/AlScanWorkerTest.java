/*
 * Builds a ZIP holding two FB2 books and a text file, scans it with AlScanWorker, and checks that
 * the listener gets one report per entry, in archive order. Each report carries the format, title,
 * first author and first series name. The worker is called in the order prepareForScan,
 * scanOneFile, close, and reports are collected in a list so the assertions run after close.
 */
package com.obrovex.engbook.bookobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obrovex.engbook.forpublic.AlScanerInputData;
import com.obrovex.engbook.forpublic.IAlScanerGetInfo;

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

public class AlScanWorkerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Smallest FB2 that still carries an author last name and a book title for the scanner to
	 * read.
	 */
	private static String fb2(String title, String author) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info><author><last-name>" + author +
			"</last-name></author><book-title>" + title + "</book-title></title-info></description><body><p>x</p></body></FictionBook>";
	}

	@Test
	public void eachBookOfAnArchiveIsReportedWithAuthorsAndSeries() throws IOException {
		File f = new File(tmp.getRoot(), "two.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			String[][] e = {{"a.fb2", fb2("First", "Aa")}, {"b.fb2", fb2("Second", "Bb")}, {"c.txt", "plain text"}};
			for (String[] x : e) {
				z.putNextEntry(new ZipEntry(x[0]));
				z.write(x[1].getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
		}
		final ArrayList<String> got = new ArrayList<>();
		AlScanerInputData in = new AlScanerInputData();
		in.realPath = f.getAbsolutePath();
		in.listener = new IAlScanerGetInfo() {
			@Override
			public void report(String message, AlScanerInputData d) {
				// Every report, the text entry's included, must come with a checksum.
				assertNotNull(d.scanResult.crc);
				got.add(d.fileName + "|" + d.format + "|" + d.scanResult.title + "|" + d.scanResult.authors.get(0) + "|" + d.scanResult.series.get(0).name);
			}
		};
		AlScanWorker w = new AlScanWorker();
		w.prepareForScan();
		w.scanOneFile(in);
		w.close();
		assertEquals(3, got.size());
		// The replace drops a leading slash the worker may put on entry names, so the check holds
		// with or without it; with no series written, the series name is expected as '*'.
		assertEquals("a.fb2|FB2|First|Aa|*", got.get(0).replace("/a.fb2", "a.fb2"));
		assertEquals("b.fb2|FB2|Second|Bb|*", got.get(1).replace("/b.fb2", "b.fb2"));
		// The text entry has no metadata, so its title is expected from the entry name without
		// extension and its author as TEXT.
		assertEquals("c.txt|TXT|c|TEXT|*", got.get(2).replace("/c.txt", "c.txt"));
	}
}
