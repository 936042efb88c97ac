/*
 * Opens a RAR archive on disk: the raw bytes come from AlFilesBypassNative, while a junrar Archive
 * lists the files and extracts them one at a time. isBypassRARFile checks a path without keeping
 * it open; initState keeps the Archive and its headers and fills an empty fileList; extract
 * decodes a whole member into memory and caches only the last one for fillBufFromExternalFile.
 * close releases the Archive, then the file.
 */
package com.obrovex.engbook.level1;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.obrovex.engbook.forpublic.EngBookMyType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A RAR archive on disk (ident "bypassrar"): its raw bytes, its file list and the extraction of its files. */
public class AlFilesBypassRAR extends AlFilesBypassNative {

	private Archive archive = null;
	/**
	 * Headers in the Archive's order; the Integer handle of each fileList item indexes this list.
	 */
	private List<FileHeader> headers = null;
	/**
	 * The last extracted member: its fileList number (-1 for none) and its bytes.
	 */
	private int extNum = -1;
	private byte[] extData = null;

	private static boolean hasSignature(String path) {
		byte[] b = new byte[6];
		try (InputStream in = new FileInputStream(path)) {
			if (in.read(b) != 6)
				return false;
		} catch (IOException e) {
			return false;
		}
		// The first six bytes must be "Rar!" followed by 0x1A and 0x07.
		return b[0] == 'R' && b[1] == 'a' && b[2] == 'r' && b[3] == '!' && b[4] == 0x1a && b[5] == 0x07;
	}

	private static void list(List<FileHeader> headers, ArrayList<AlFileZipEntry> out) {
		for (int i = 0; i < headers.size(); i++) {
			FileHeader h = headers.get(i);
			// Directories are skipped, so the handle i is the header index and can differ from the
			// item's position in out.
			if (h.isDirectory())
				continue;
			AlFileZipEntry e = new AlFileZipEntry();
			String name = h.getFileName().replace('\\', '/');
			e.name = name.startsWith("/") ? name : '/' + name;
			e.uSize = h.getFullUnpackSize() > Integer.MAX_VALUE ? -1 : (int) h.getFullUnpackSize();
			e.cSize = h.getFullPackSize() > Integer.MAX_VALUE ? -1 : (int) h.getFullPackSize();
			e.time = h.getMTime() != null ? h.getMTime().getTime() : 0;
			e.handle = i;
			out.add(e);
		}
	}

	/**
	 * Lists the RAR archive at path into out: RAR when it can be read, RARUnk when it has the RAR
	 * signature but cannot be read (encrypted, a version the reader does not know, broken), TXT
	 * when it is no RAR archive.
	 */
	public static EngBookMyType.TAL_FILE_TYPE isBypassRARFile(String path, ArrayList<AlFileZipEntry> out) {
		// Without the signature the file is not treated as RAR at all; with it, any failure below
		// reports RARUnk.
		if (path == null || !hasSignature(path))
			return EngBookMyType.TAL_FILE_TYPE.TXT;
		Archive a = null;
		try {
			a = new Archive(new File(path));
			// An encrypted archive or any encrypted file header returns before out is touched.
			if (a.isEncrypted())
				return EngBookMyType.TAL_FILE_TYPE.RARUnk;
			List<FileHeader> h = a.getFileHeaders();
			for (FileHeader fh : h)
				if (fh.isEncrypted())
					return EngBookMyType.TAL_FILE_TYPE.RARUnk;
			if (out != null) {
				out.clear();
				list(h, out);
			}
			return EngBookMyType.TAL_FILE_TYPE.RAR;
		} catch (Exception | LinkageError e) {
			return EngBookMyType.TAL_FILE_TYPE.RARUnk;
		} finally {
			// The probe Archive is closed on every return path; a failure to close is ignored.
			if (a != null) {
				try {
					a.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	@Override
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		int res = super.initState(fileName, parent, list);
		ident = "bypassrar";
		if (res != 0)
			return res;
		try {
			archive = new Archive(new File(fileName));
			headers = archive.getFileHeaders();
		} catch (Exception | LinkageError e) {
			archive = null;
			size = 0;
			return -1;
		}
		// A list that already holds items is kept, and its Integer handles are then used as header
		// indexes.
		if (fileList.isEmpty())
			list(headers, fileList);
		return 0;
	}

	/** The whole of file fileNum of the archive, null when it cannot be extracted. */
	synchronized byte[] extract(int fileNum) {
		if (fileNum == extNum)
			return extData;
		if (archive == null || fileNum < 0 || fileNum >= fileList.size() || !(fileList.get(fileNum).handle instanceof Integer))
			return null;
		int i = (Integer) fileList.get(fileNum).handle;
		if (i >= headers.size())
			return null;
		// The initial capacity is the listed size, but at least 32, so a -1 size for an oversized
		// member still gives a valid buffer.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(32, fileList.get(fileNum).uSize));
		try {
			archive.extractFile(headers.get(i), out);
		} catch (Exception | LinkageError e) {
			return null;
		}
		extNum = fileNum;
		extData = out.toByteArray();
		return extData;
	}

	@Override
	public boolean fillBufFromExternalFile(int fileNum, int pos, byte[] buf, int off, int count) {
		byte[] d = extract(fileNum);
		// The long sum keeps a large count from wrapping past the bound check.
		if (d == null || pos < 0 || pos + (long) count > d.length)
			return false;
		System.arraycopy(d, pos, buf, off, count);
		return true;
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
		extNum = -1;
		extData = null;
		super.close();
	}
}
