package com.obrovex.engbook.level1;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;

/**
 * The base of every container. An AlFiles shows one active file (a plain file, an entry of an
 * archive, the main part of a book) as random-access bytes and as an InputStream, and the other
 * files of its container as external files. A container reads its own bytes through its parent,
 * so an entry of an archive that lies inside another archive opens the same way.
 * Full names chain the levels with '\u0001': "/sd/a.zip\u0001/dir/b.zip\u0001/book.fb2".
 */
public abstract class AlFiles extends InputStream {

	private static final int CACHE_SIZE = 0x10000;

	public String fileName = null;
	/** false: this level's entry name is no part of the full name */
	public boolean usefileName = true;

	protected String ident = "files";
	protected long size = 0;
	protected AlFiles parent = null;
	protected int fileActiveNum = -1;
	protected ArrayList<AlFileZipEntry> fileList = null;
	/** the active entry was picked by the container, not named by the caller */
	protected boolean autoSelected = false;
	protected boolean loadTime1 = false;
	protected boolean onlyScan = false;
	protected long crc = 0;
	/** the whole active file when it is held in memory */
	protected byte[] activeData = null;

	private final byte[] cache = new byte[CACHE_SIZE];
	private long cacheStart = -1;
	private int cacheLen = 0;
	private long streamPos = 0;

	public AlFiles() {
	}

	/** 0 when the active file is ready. */
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		this.fileName = fileName;
		this.parent = parent;
		fileList = list != null ? list : new ArrayList<AlFileZipEntry>();
		fileActiveNum = -1;
		autoSelected = false;
		size = 0;
		crc = 0;
		activeData = null;
		cacheStart = -1;
		cacheLen = 0;
		streamPos = 0;
		return 0;
	}

	/** Raw read of the active file from pos into buf[0..count); the number of bytes read. */
	public abstract int getBuffer(long pos, byte[] buf, int count);

	public int getByteBuffer(int pos, byte[] dst, int count) {
		return getByteBuffer(pos, dst, 0, count);
	}

	/** Cached read of the active file; fewer than count bytes only at its end. */
	public synchronized int getByteBuffer(int pos, byte[] dst, int dstOff, int count) {
		if (pos < 0 || count <= 0 || pos >= size)
			return 0;
		if (pos + (long) count > size)
			count = (int) (size - pos);
		int done = 0;
		while (done < count) {
			long p = pos + done;
			if (cacheStart < 0 || p < cacheStart || p >= cacheStart + cacheLen) {
				cacheStart = p - (p % CACHE_SIZE);
				cacheLen = Math.max(0, getBuffer(cacheStart, cache, (int) Math.min(CACHE_SIZE, size - cacheStart)));
				if (p >= cacheStart + cacheLen) {
					cacheStart = -1;
					break;
				}
			}
			int off = (int) (p - cacheStart);
			int n = Math.min(count - done, cacheLen - off);
			System.arraycopy(cache, off, dst, dstOff + done, n);
			done += n;
		}
		return done;
	}

	public long getSize() {
		return size;
	}

	public String getIdentStr() {
		return ident;
	}

	public AlFiles getParent() {
		return parent;
	}

	public void setLoadTime1(boolean v) {
		loadTime1 = v;
	}

	/** Only the book's description is wanted (library scan). */
	public void setOnlyScan() {
		onlyScan = true;
	}

	/** CRC32 of the size and the first 64 KB of the active file. */
	public void calcInitialCRC() {
		CRC32 c = new CRC32();
		byte[] b = new byte[CACHE_SIZE];
		int n = getByteBuffer(0, b, 0, b.length);
		c.update(b, 0, n);
		for (int i = 0; i < 8; i++)
			c.update((int) (size >>> (i * 8)));
		crc = c.getValue();
	}

	public long getCRC() {
		return crc;
	}

	/** The full name of the active file, every level of the chain included. */
	public String getFullRealName() {
		if (parent == null)
			return fileName;
		String p = parent.getFullRealName();
		return usefileName && fileName != null ? p + '\u0001' + fileName : p;
	}

	/** The full name as the caller gave it: entries the container picked by itself are left out. */
	public String getFullFavorName() {
		if (parent == null)
			return fileName;
		String p = parent.getFullFavorName();
		return usefileName && !autoSelected && fileName != null ? p + '\u0001' + fileName : p;
	}

	public void close() {
		cacheStart = -1;
		if (parent != null)
			parent.close();
	}

	// ------------------------------------------------------------------ external files

	/** The number of a file of this container by its absolute name, -1 if there is none. */
	public int getExternalFileNum(String fname) {
		if (fname == null || fileList == null)
			return -1;
		String dec = fname;
		if (fname.indexOf('%') != -1) {
			try {
				dec = java.net.URLDecoder.decode(fname.replace("+", "%2B"), "UTF-8");
			} catch (Exception e) {
				dec = fname;
			}
		}
		String[] names = {fname, dec, '/' + fname, '/' + dec};
		for (int pass = 0; pass < 2; pass++) {
			for (String n : names) {
				for (int i = 0; i < fileList.size(); i++) {
					String e = fileList.get(i).name;
					if (pass == 0 ? n.equals(e) : n.equalsIgnoreCase(e))
						return i;
				}
			}
		}
		return -1;
	}

	public int getExternalFileSize(int fileNum) {
		if (fileList == null || fileNum < 0 || fileNum >= fileList.size())
			return 0;
		return fileList.get(fileNum).uSize;
	}

	/** Copies count bytes of file fileNum from pos; false unless all of them could be had. */
	public boolean fillBufFromExternalFile(int fileNum, int pos, byte[] buf, int off, int count) {
		return parent != null && parent.fillBufFromExternalFile(fileNum, pos, buf, off, count);
	}

	/** The whole of an external file, null when it cannot be read. */
	protected byte[] readExternalFile(int fileNum) {
		int sz = getExternalFileSize(fileNum);
		if (sz < 0)
			return null;
		byte[] b = new byte[sz];
		return fillBufFromExternalFile(fileNum, 0, b, 0, sz) ? b : null;
	}

	/** The whole active file. */
	protected byte[] readAll() {
		byte[] b = new byte[(int) size];
		int n = getByteBuffer(0, b, 0, b.length);
		return n == b.length ? b : null;
	}

	/**
	 * Makes the entry named inner active. An empty name picks the first book in the list; -2 when
	 * it holds no book but images (the container then shows them as a comic, see AlFilesCBZ), -1
	 * when nothing fits.
	 */
	protected int selectEntry(String inner) {
		int num = -1;
		if (inner == null || inner.length() == 0) {
			int best = -1;
			for (int i = 0; i < fileList.size(); i++) {
				int v = isValidExtFromName(fileList.get(i).name, true);
				// a book whose content decides its type first, then a simple book, then an image
				v = v > 10 ? 1 : v > 0 ? 2 : v;
				if (v > best) {
					best = v;
					num = i;
				}
			}
			if (best < 0)
				return -1;
			autoSelected = true;
			if (best == 0)
				return -2;
		} else {
			num = getExternalFileNum(inner);
			if (num == -1)
				return -1;
		}
		fileActiveNum = num;
		fileName = fileList.get(num).name;
		size = Math.max(0, fileList.get(num).uSize);
		return 0;
	}

	protected int copyActiveData(long pos, byte[] buf, int count) {
		if (activeData == null || pos < 0 || pos >= activeData.length)
			return 0;
		int n = (int) Math.min(count, activeData.length - pos);
		System.arraycopy(activeData, (int) pos, buf, 0, n);
		return n;
	}

	/** Shows the images of the list as a comic, named as the archive (see AlFilesCBZ). */
	protected void setComics() {
		activeData = AlFilesCBZ.makePageList(fileList);
		size = activeData.length;
		fileActiveNum = -1;
		autoSelected = true;
		usefileName = false;
		if (parent != null)
			fileName = parent.fileName;
		ident = "cbz";
	}

	// ------------------------------------------------------------------ InputStream

	@Override
	public int read() {
		byte[] b = new byte[1];
		return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		if (len == 0)
			return 0;
		if (streamPos >= size)
			return -1;
		int n = getByteBuffer((int) streamPos, b, off, len);
		if (n <= 0)
			return -1;
		streamPos += n;
		return n;
	}

	@Override
	public long skip(long n) {
		long k = Math.max(0, Math.min(n, size - streamPos));
		streamPos += k;
		return k;
	}

	@Override
	public int available() {
		return (int) Math.min(Integer.MAX_VALUE, Math.max(0, size - streamPos));
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	/** Back to the first byte of the active file. */
	@Override
	public void reset() throws IOException {
		streamPos = 0;
	}

	// ------------------------------------------------------------------ names

	private static final String[] EXT_CONTAINER = {
		"zip", "rar", "7z", "fbz", "fb2", "fb3", "epub", "mobi", "prc", "pdb", "azw", "azw2", "azw3", "cbz", "cbr", "cb7"
	};
	private static final String[] EXT_SIMPLE = {
		"txt", "htm", "html", "xhtml", "shtml", "mht", "mhtml", "md", "rst", "rtf", "doc", "docx", "odt", "chm", "acbf", "pdf", "djvu"
	};
	private static final String[] EXT_IMAGE = {
		"jpg", "jpeg", "png", "gif", "bmp", "webp"
	};

	/**
	 * What an extension (with or without its dot) is: below 0 no book; 0 an image inside an
	 * archive; 1..10 a container or a book whose content decides its type; 11..999 a simple book.
	 */
	public static int isValidExt(String ext, boolean inArchive) {
		if (ext == null)
			return -1;
		if (ext.startsWith("."))
			ext = ext.substring(1);
		ext = ext.toLowerCase();
		for (int i = 0; i < EXT_CONTAINER.length; i++)
			if (EXT_CONTAINER[i].equals(ext))
				return Math.min(i + 1, 10);
		for (int i = 0; i < EXT_SIMPLE.length; i++)
			if (EXT_SIMPLE[i].equals(ext))
				return 11 + i;
		if (inArchive)
			for (String s : EXT_IMAGE)
				if (s.equals(ext))
					return 0;
		return -1;
	}

	public static int isValidExtFromName(String name, boolean inArchive) {
		if (name == null)
			return -1;
		int dot = name.lastIndexOf('.');
		if (dot == -1 || dot < name.lastIndexOf('/'))
			return -1;
		return isValidExt(name.substring(dot + 1), inArchive);
	}

	/** The absolute name ("/dir/file") of a link relative to baseFile; the fragment is dropped. */
	public static String getAbsoluteName(String baseFile, String relHref) {
		if (relHref == null)
			return null;
		int i = relHref.indexOf('#');
		if (i != -1)
			relHref = relHref.substring(0, i);
		// an absolute URL, or one relative to a URL (MHT parts are named by their URLs)
		if (relHref.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*"))
			return relHref;
		if (baseFile != null && baseFile.contains("://")) {
			try {
				return new java.net.URI(baseFile).resolve(relHref).toString();
			} catch (Exception e) {
				// not a valid URI: resolved as a path below
			}
		}
		String path;
		if (relHref.length() == 0)
			path = baseFile == null ? "" : baseFile;
		else if (relHref.charAt(0) == '/' || baseFile == null)
			path = relHref;
		else
			path = baseFile.substring(0, baseFile.lastIndexOf('/') + 1) + relHref;

		ArrayList<String> parts = new ArrayList<>();
		for (String s : path.split("/")) {
			if (s.length() == 0 || s.equals("."))
				continue;
			if (s.equals("..")) {
				if (parts.size() > 0)
					parts.remove(parts.size() - 1);
			} else {
				parts.add(s);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String s : parts)
			sb.append('/').append(s);
		return sb.length() == 0 ? "/" : sb.toString();
	}
}
