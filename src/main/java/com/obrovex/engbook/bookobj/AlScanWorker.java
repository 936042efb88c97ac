/*
 * Reads library metadata one file at a time and reports it once per book. scanOneFile creates a
 * missing scanner, options or result, asks for extended data without cover data, and for a .zip,
 * .rar or .fbz path scans each entry of the archive listing, otherwise the file itself. scanBook
 * copies the scanner's properties into in.scanResult, with fallbacks, and calls the listener. A
 * single input object and result serve every entry and are cleared and refilled each time, so a
 * listener must copy anything it keeps. close drops the scanner, and the next scan makes a new
 * one.
 */
package com.obrovex.engbook.bookobj;

import com.obrovex.engbook.forpublic.AlArchiveFileEntry;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlScanerInputData;
import com.obrovex.engbook.forpublic.AlScannerResult;
import com.obrovex.engbook.util.AlOneSeries;
import com.obrovex.libservice.AlScanMetadata;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The library scanner's worker: reads the metadata of a file (of each book of an archive) and
 * reports each book to the input's listener with in.scanResult and in.format filled.
 */
public class AlScanWorker {

	private AlScanMetadata scanner = null;

	public void prepareForScan() {
		scanner = new AlScanMetadata();
	}

	public void scanOneFile(AlScanerInputData in) {
		if (scanner == null)
			prepareForScan();
		if (in.bookOptions == null)
			in.bookOptions = new AlBookOptions();
		if (in.scanResult == null)
			in.scanResult = new AlScannerResult();
		in.bookOptions.needCoverData = false;
		in.bookOptions.needExtendedData = true;

		String low = in.realPath.toLowerCase(Locale.ROOT);
		ArrayList<AlArchiveFileEntry> list = null;
		if (low.endsWith(".zip") || low.endsWith(".rar") || low.endsWith(".fbz"))
			list = AlScanMetadata.getIsZIPOrRAR(in.realPath);

		// A failed or empty archive listing falls back to one scan of the whole path; with
		// fileName null, getRealFileName returns realPath alone.
		if (list != null && list.size() > 0) {
			for (AlArchiveFileEntry e : list) {
				in.fileName = e.name;
				scanBook(in);
			}
		} else {
			in.fileName = null;
			scanBook(in);
		}
	}

	private void scanBook(AlScanerInputData in) {
		AlBookProperties p = scanner.scanMetaDataARX(in.getRealFileName(), in.bookOptions, true);
		// Nothing is reported for a null result or a nonzero isArchiveScanResult0.
		if (p == null || p.isArchiveScanResult0 != 0)
			return;
		AlScannerResult r = in.scanResult;
		r.clear();
		r.title = p.title;
		if (r.title == null || r.title.trim().length() == 0) {
			String n = in.fileName != null ? in.fileName : in.realPath;
			int i = n.lastIndexOf('/');
			int j = n.lastIndexOf('.');
			// Builds the title from the name without its directory and extension:
			// "/lib/a.b/story.txt" gives "story". With no dot after the last slash, as in
			// "/lib/a.b/story", j is not above i+1, so the whole last part is kept.
			r.title = j > i + 1 ? n.substring(i + 1, j) : n.substring(i + 1);
		}
		r.authors = p.authors != null ? new ArrayList<>(p.authors) : new ArrayList<>();
		if (r.authors.size() == 0)
			r.authors.add("*");
		r.series = p.series != null ? new ArrayList<>(p.series) : new ArrayList<>();
		if (r.series.size() == 0) {
			AlOneSeries s = new AlOneSeries();
			s.name = "*";
			s.num = -1;
			r.series.add(s);
		}
		r.genres = p.genres != null ? new ArrayList<>(p.genres) : new ArrayList<>();
		r.lang = p.lang;
		r.year = p.year;
		r.annotation = p.annotation;
		r.isTextFormat = p.isTextFormat;
		r.coverSize = p.coverImageData != null ? p.coverImageData.length : p.internalImageSizes;
		// For the fallback key, both values are written as at least 8 hex digits each: filesize
		// 255 and realDate 16 give "000000ff00000010".
		r.crc = p.crc != null ? p.crc : String.format(Locale.ROOT, "%08x%08x", p.filesize, in.realDate);
		r.openedProp = p.formatIdent;
		in.format = p.formatIdent;
		if (in.listener != null)
			in.listener.report(null, in);
	}

	public void close() {
		scanner = null;
	}
}
