package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.forpublic.TAL_CODE_PAGES;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * One entry of a ZIP archive that is the active file of the parent. The central directory is read
 * through the parent; stored entries are read in place, deflated ones are inflated into memory.
 */
public class AlFilesZIP extends AlFiles {

	private Inflater inflater = null;
	private long activeOffset = -1;
	private int extNum = -1;
	private byte[] extData = null;

	private static int u16(byte[] b, int i) {
		return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8);
	}

	private static long u32(byte[] b, int i) {
		return (u16(b, i) | ((long) u16(b, i + 2) << 16)) & 0xffffffffL;
	}

	private static long u64(byte[] b, int i) {
		return u32(b, i) | (u32(b, i + 4) << 32);
	}

	/**
	 * Reads the directory of the ZIP archive that is parent's active file into out, and tells what
	 * it holds: EPUB (META-INF/container.xml), FB3_ or FB3DOCX (an OPC package with fb3/ or
	 * word/document.xml), ZIP for any other archive, TXT when it is no ZIP archive.
	 */
	public static EngBookMyType.TAL_FILE_TYPE isZIPFile(String inner, AlFiles parent, ArrayList<AlFileZipEntry> out, String ext, int namesCP) {
		if (parent == null || out == null)
			return EngBookMyType.TAL_FILE_TYPE.TXT;
		out.clear();
		if (!readDirectory(parent, out, namesCP))
			return EngBookMyType.TAL_FILE_TYPE.TXT;
		boolean contentTypes = false, fb3 = false, docx = false;
		for (AlFileZipEntry e : out) {
			String n = e.name.toLowerCase();
			if (n.equals("/meta-inf/container.xml"))
				return EngBookMyType.TAL_FILE_TYPE.EPUB;
			if (n.equals("/[content_types].xml"))
				contentTypes = true;
			else if (n.startsWith("/fb3/"))
				fb3 = true;
			else if (n.equals("/word/document.xml"))
				docx = true;
		}
		if (contentTypes && (fb3 || ".fb3".equalsIgnoreCase(ext)))
			return EngBookMyType.TAL_FILE_TYPE.FB3_;
		if (contentTypes && docx)
			return EngBookMyType.TAL_FILE_TYPE.FB3DOCX;
		return EngBookMyType.TAL_FILE_TYPE.ZIP;
	}

	private static boolean readDirectory(AlFiles parent, ArrayList<AlFileZipEntry> out, int namesCP) {
		long fsize = parent.getSize();
		if (fsize < 22 || fsize > Integer.MAX_VALUE)
			return false;
		int n = (int) Math.min(fsize, 0xffff + 22);
		byte[] tail = new byte[n];
		int tailStart = (int) (fsize - n);
		if (parent.getByteBuffer(tailStart, tail, 0, n) != n)
			return false;
		int eocd = -1;
		for (int i = n - 22; i >= 0; i--) {
			if (tail[i] == 'P' && tail[i + 1] == 'K' && tail[i + 2] == 5 && tail[i + 3] == 6) {
				eocd = i;
				break;
			}
		}
		if (eocd == -1)
			return false;
		long count = u16(tail, eocd + 10);
		long cdSize = u32(tail, eocd + 12);
		long cdOffset = u32(tail, eocd + 16);
		long cdEnd = tailStart + eocd;
		if (eocd >= 20 && u32(tail, eocd - 20) == 0x07064b50L) {
			byte[] z = new byte[56];
			if (parent.getByteBuffer((int) u64(tail, eocd - 12), z, 0, 56) == 56 && u32(z, 0) == 0x06064b50L) {
				count = u64(z, 32);
				cdSize = u64(z, 40);
				cdOffset = u64(z, 48);
				// the ZIP64 end record and its locator lie between the directory and the end record
				cdEnd = tailStart + eocd - 20 - 12 - u64(z, 4);
			}
		}
		// data put in front of the archive (a self-extractor) shifts every offset
		long shift = cdEnd - cdSize - cdOffset;
		if (shift < 0 || cdSize > Integer.MAX_VALUE || cdOffset + shift + cdSize > fsize)
			return false;
		byte[] cd = new byte[(int) cdSize];
		if (parent.getByteBuffer((int) (cdOffset + shift), cd, 0, cd.length) != cd.length)
			return false;

		Charset cs;
		try {
			String csName = TAL_CODE_PAGES.getCharsetName(namesCP);
			cs = Charset.forName(csName != null ? csName : "IBM866");
		} catch (Exception e) {
			cs = StandardCharsets.ISO_8859_1;
		}
		Calendar cal = Calendar.getInstance();
		int p = 0;
		for (long k = 0; k < count && p + 46 <= cd.length; k++) {
			if (u32(cd, p) != 0x02014b50L)
				break;
			AlFileZipEntry e = new AlFileZipEntry();
			e.flag = u16(cd, p + 8);
			e.compress = u16(cd, p + 10);
			int dosTime = u16(cd, p + 12), dosDate = u16(cd, p + 14);
			long cSize = u32(cd, p + 20);
			long uSize = u32(cd, p + 24);
			int nameLen = u16(cd, p + 28), extraLen = u16(cd, p + 30), commentLen = u16(cd, p + 32);
			long pos = u32(cd, p + 42);
			if (p + 46 + nameLen + extraLen > cd.length)
				break;
			// ZIP64 sizes and offset, in this order, for the fields that hold 0xffffffff
			for (int x = p + 46 + nameLen; x + 4 <= p + 46 + nameLen + extraLen; ) {
				int id = u16(cd, x), len = u16(cd, x + 2);
				if (id == 1) {
					int y = x + 4;
					if (uSize == 0xffffffffL && y + 8 <= x + 4 + len) { uSize = u64(cd, y); y += 8; }
					if (cSize == 0xffffffffL && y + 8 <= x + 4 + len) { cSize = u64(cd, y); y += 8; }
					if (pos == 0xffffffffL && y + 8 <= x + 4 + len) { pos = u64(cd, y); }
				}
				x += 4 + len;
			}
			String name = new String(cd, p + 46, nameLen, (e.flag & 0x800) != 0 ? StandardCharsets.UTF_8 : cs).replace('\\', '/');
			e.name = name.startsWith("/") ? name : '/' + name;
			e.cSize = cSize > Integer.MAX_VALUE ? -1 : (int) cSize;
			e.uSize = uSize > Integer.MAX_VALUE ? -1 : (int) uSize;
			e.position = pos + shift;
			cal.clear();
			cal.set(1980 + ((dosDate >> 9) & 0x7f), ((dosDate >> 5) & 0xf) - 1, dosDate & 0x1f,
					(dosTime >> 11) & 0x1f, (dosTime >> 5) & 0x3f, (dosTime & 0x1f) * 2);
			e.time = cal.getTimeInMillis();
			out.add(e);
			p += 46 + nameLen + extraLen + commentLen;
		}
		return true;
	}

	/** Where the data of entry e begins in the parent, -1 when its header is broken. */
	private long dataOffset(AlFileZipEntry e) {
		if (e.handle instanceof Long)
			return (Long) e.handle;
		byte[] h = new byte[30];
		if (e.position < 0 || e.position > Integer.MAX_VALUE || parent.getByteBuffer((int) e.position, h, 0, 30) != 30 || u32(h, 0) != 0x04034b50L)
			return -1;
		long res = e.position + 30 + u16(h, 26) + u16(h, 28);
		e.handle = res;
		return res;
	}

	/** The uncompressed data of entry e, null when it cannot be had (encrypted, unknown method, broken). */
	private byte[] loadEntry(AlFileZipEntry e) {
		long data = dataOffset(e);
		if (data < 0 || (e.flag & 1) != 0 || e.cSize < 0 || e.uSize < 0 || data + e.cSize > Integer.MAX_VALUE)
			return null;
		if (e.compress != 0 && e.compress != 8)
			return null;
		// one spare byte: the raw inflater may want to look past the end of the data
		byte[] comp = new byte[e.cSize + 1];
		if (parent.getByteBuffer((int) data, comp, 0, e.cSize) != e.cSize)
			return null;
		byte[] res = new byte[e.uSize];
		if (e.compress == 0) {
			if (e.cSize != e.uSize)
				return null;
			System.arraycopy(comp, 0, res, 0, e.uSize);
			return res;
		}
		if (inflater == null)
			inflater = new Inflater(true);
		else
			inflater.reset();
		inflater.setInput(comp, 0, comp.length);
		int n = 0;
		try {
			while (n < res.length) {
				int k = inflater.inflate(res, n, res.length - n);
				if (k == 0 && (inflater.finished() || inflater.needsInput() || inflater.needsDictionary()))
					break;
				n += k;
			}
		} catch (DataFormatException ex) {
			return null;
		}
		return n == res.length ? res : null;
	}

	@Override
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		super.initState(fileName, parent, list);
		ident = "zip";
		activeOffset = -1;
		extNum = -1;
		extData = null;
		if (fileList.isEmpty() && !readDirectory(parent, fileList, 866))
			return -1;
		int r = selectEntry(fileName);
		if (r == -2) {
			setComics();
			return 0;
		}
		if (r != 0) {
			size = 0;
			return -1;
		}
		AlFileZipEntry e = fileList.get(fileActiveNum);
		if (e.compress == 0 && (e.flag & 1) == 0 && e.cSize == e.uSize) {
			activeOffset = dataOffset(e);
		} else {
			activeData = loadEntry(e);
		}
		if (activeOffset < 0 && activeData == null) {
			size = 0;
			return -1;
		}
		return 0;
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		if (activeData != null)
			return copyActiveData(pos, buf, count);
		if (activeOffset < 0 || pos < 0 || pos >= size)
			return 0;
		return parent.getByteBuffer((int) (activeOffset + pos), buf, 0, (int) Math.min(count, size - pos));
	}

	@Override
	public synchronized boolean fillBufFromExternalFile(int fileNum, int pos, byte[] buf, int off, int count) {
		if (fileNum < 0 || fileNum >= fileList.size() || pos < 0)
			return false;
		if (fileNum != extNum) {
			extData = loadEntry(fileList.get(fileNum));
			extNum = fileNum;
		}
		if (extData == null || pos + (long) count > extData.length)
			return false;
		System.arraycopy(extData, pos, buf, off, count);
		return true;
	}

	/** Frees the inflater and the external file kept in memory. */
	public synchronized void closeInflater() {
		if (inflater != null) {
			inflater.end();
			inflater = null;
		}
		extNum = -1;
		extData = null;
	}

	@Override
	public void close() {
		closeInflater();
		super.close();
	}
}
