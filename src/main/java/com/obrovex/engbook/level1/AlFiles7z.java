/*
 * Opens a 7z archive in one of two roles, chosen by initState. As the archive (ident "bypass7z"),
 * it reads the file from disk or the parent's bytes, keeps all entries and, when fileList is
 * empty, adds one item for each file with content. As a member (ident "7z"), it shares the
 * parent's fileList and takes its bytes from the parent's extract, which decodes one whole file
 * and caches only the last one. close releases the archive, the raw file and that cache.
 */
package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A 7z archive or one file of it. With no parent, or a parent whose active file is a 7z archive,
 * it is the archive itself (ident "bypass7z"); with a "bypass7z" parent it is the named file,
 * extracted into memory.
 */
public class AlFiles7z extends AlFiles {

	private SevenZFile archive = null;
	/**
	 * Holds every archive entry in order, directories included; the Integer handle of a fileList
	 * item indexes this list.
	 */
	private final ArrayList<SevenZArchiveEntry> entries = new ArrayList<>();
	/**
	 * Set only for an archive read from disk; getBuffer then serves the raw archive bytes from it.
	 */
	private AlFilesBypassNative raw = null;
	/**
	 * Cache of the last extraction: its file number (-1 for none) and, in extData, its bytes.
	 */
	private int extNum = -1;
	private byte[] extData = null;

	/** A7Z when the file at path is a readable 7z archive, A7ZUnk when it has the signature but cannot be read, TXT otherwise. */
	public static EngBookMyType.TAL_FILE_TYPE is7zFile(String path) {
		// The six-byte signature check comes first; a short file or a read error gives TXT, and
		// only a match is then opened to tell A7Z from A7ZUnk.
		byte[] b = new byte[6];
		try (InputStream in = new FileInputStream(path)) {
			if (in.read(b) != 6 || !SevenZFile.matches(b, 6))
				return EngBookMyType.TAL_FILE_TYPE.TXT;
		} catch (IOException | RuntimeException e) {
			return EngBookMyType.TAL_FILE_TYPE.TXT;
		}
		try (SevenZFile z = new SevenZFile(new File(path))) {
			z.getEntries().iterator();
			return EngBookMyType.TAL_FILE_TYPE.A7Z;
		} catch (Exception | LinkageError e) {
			return EngBookMyType.TAL_FILE_TYPE.A7ZUnk;
		}
	}

	@Override
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		super.initState(fileName, parent, list);
		if (parent instanceof AlFiles7z && "bypass7z".equals(parent.ident)) {
			ident = "7z";
			fileList = parent.fileList;
			int r = selectEntry(fileName);
			// A result of -2 from selectEntry takes the comic path, with no bytes extracted here.
			if (r == -2) {
				setComics();
				return 0;
			}
			// Bytes come from the parent's cache-aware extract; a failure leaves size 0 and
			// returns -1.
			if (r == 0)
				activeData = ((AlFiles7z) parent).extract(fileActiveNum);
			if (activeData == null) {
				size = 0;
				return -1;
			}
			size = activeData.length;
			return 0;
		}

		ident = "bypass7z";
		try {
			if (parent == null) {
				raw = new AlFilesBypassNative();
				if (raw.initState(fileName, null, null) != 0)
					return -1;
				size = raw.getSize();
				archive = new SevenZFile(new File(fileName));
			} else {
				activeData = parent.readAll();
				if (activeData == null)
					return -1;
				size = activeData.length;
				archive = new SevenZFile(new SeekableInMemoryByteChannel(activeData));
			}
			// Entries are always collected, but fileList gets new items only when it starts out
			// empty.
			boolean fill = fileList.isEmpty();
			for (SevenZArchiveEntry e : archive.getEntries()) {
				entries.add(e);
				if (!fill || e.isDirectory() || !e.hasStream())
					continue;
				AlFileZipEntry z = new AlFileZipEntry();
				String name = e.getName() == null ? "" : e.getName().replace('\\', '/');
				z.name = name.startsWith("/") ? name : '/' + name;
				z.uSize = e.getSize() > Integer.MAX_VALUE ? -1 : (int) e.getSize();
				z.cSize = -1;
				z.time = e.getHasLastModifiedDate() ? e.getLastModifiedTime().toMillis() : 0;
				// Indexes entries, not fileList: a directory at entry 0 and a file at entry 1 give
				// fileList item 0 with handle 1.
				z.handle = entries.size() - 1;
				fileList.add(z);
			}
		} catch (Exception | LinkageError e) {
			archive = null;
			size = 0;
			return -1;
		}
		return 0;
	}

	/** The whole of file fileNum of the archive, null when it cannot be extracted. */
	synchronized byte[] extract(int fileNum) {
		if (fileNum == extNum)
			return extData;
		if (archive == null || fileNum < 0 || fileNum >= fileList.size() || !(fileList.get(fileNum).handle instanceof Integer))
			return null;
		SevenZArchiveEntry e = entries.get((Integer) fileList.get(fileNum).handle);
		if (e.getSize() > Integer.MAX_VALUE)
			return null;
		byte[] d = new byte[(int) e.getSize()];
		try (InputStream in = archive.getInputStream(e)) {
			int n = 0;
			// A stream that ends early makes the result null, never partial data, and leaves the
			// cache unchanged.
			while (n < d.length) {
				int k = in.read(d, n, d.length - n);
				if (k <= 0)
					return null;
				n += k;
			}
		} catch (Exception | LinkageError ex) {
			return null;
		}
		extNum = fileNum;
		extData = d;
		return d;
	}

	@Override
	public boolean fillBufFromExternalFile(int fileNum, int pos, byte[] buf, int off, int count) {
		if (!"bypass7z".equals(ident))
			return super.fillBufFromExternalFile(fileNum, pos, buf, off, count);
		byte[] d = extract(fileNum);
		// The long sum keeps a large count from wrapping; a 100-byte member allows pos 90 with
		// count 10, but not 11.
		if (d == null || pos < 0 || pos + (long) count > d.length)
			return false;
		System.arraycopy(d, pos, buf, off, count);
		return true;
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		// Members and in-memory archives read activeData, a disk archive reads through raw, and
		// otherwise nothing is read.
		if (activeData != null)
			return copyActiveData(pos, buf, count);
		return raw != null ? raw.getBuffer(pos, buf, count) : 0;
	}

	@Override
	public void close() {
		if (archive != null) {
			try {
				archive.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			archive = null;
		}
		if (raw != null) {
			raw.close();
			raw = null;
		}
		extNum = -1;
		extData = null;
		super.close();
	}
}
