/*
 * Reads a Palm database through AlFilesPDB and interprets record 0 as the PalmDOC or MOBI header.
 * initState takes from it the compression, text length, text record count, encoding, title and
 * EXTH positions. It also lists as external files the records from firstImage on that start with a
 * JPEG, PNG, GIF or BMP signature. The text is decoded lazily: the first getBuffer call runs
 * unpackText, which unpacks records 1 to textRecords, minus their trailing entries, and cuts or
 * pads the result to size. Images are read straight from the parent at their record offsets.
 */
package com.obrovex.engbook.level1;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A MOBI book or a PalmDOC text in a Palm database. The active file is the book's text (HTML for
 * MOBI, plain text for PalmDOC), decompressed (PalmDOC or HUFF/CDIC) from the text records when
 * first read. The images
 * are external files named by their record number counted from the first image, as the text's
 * recindex attributes give it: "/00001", "/00002" ... The MOBI header and its EXTH records give
 * the description (getTitle, getExth, getCoverName).
 */
public class AlFilesMOBI extends AlFilesPDB {

	public static final int EXTH_AUTHOR = 100;
	public static final int EXTH_DESCRIPTION = 103;
	public static final int EXTH_SUBJECT = 105;
	public static final int EXTH_DATE = 106;
	public static final int EXTH_COVER = 201;
	public static final int EXTH_LANGUAGE = 524;

	/**
	 * Compression codes from the first word of record 0; any other value, or a nonzero encryption,
	 * sets size to 0 so that initState fails.
	 */
	private static final int COMP_NONE = 1;
	private static final int COMP_PALMDOC = 2;
	private static final int COMP_HUFFCDIC = 17480;

	private int compression = 0;
	private int textRecords = 0;
	private int extraFlags = 0;
	private int firstImage = -1;
	private int huffRecord = -1;
	private int huffCount = 0;
	private int codePage = 1252;
	private boolean textOnly = false;
	private String title = null;
	/**
	 * Each item is {type, offset of the data in rec0, data length}, so getExth decodes the text
	 * only on demand.
	 */
	private final ArrayList<int[]> exthPos = new ArrayList<>();
	private byte[] rec0 = null;

	private static String name(int recindex) {
		// External names are 1-based and zero-padded to five digits: recindex 1 gives "/00001".
		return String.format(java.util.Locale.ROOT, "/%05d", recindex);
	}

	@Override
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		if (super.initState(fileName, parent, list) != 0)
			return -1;
		ident = "mobi";
		fileList = new ArrayList<>();
		rec0 = getRecord(0);
		if (rec0 == null || rec0.length < 16)
			return -1;
		compression = u16(rec0, 0);
		// The sign bit is masked off, so size stays at most 2^31-1 and later int casts hold.
		size = u32(rec0, 4) & 0x7fffffffL;
		textRecords = Math.min(u16(rec0, 8), getRecordCount() - 1);
		// A PalmDOC text ("TEXtREAd") is read with encryption taken as 0.
		int encryption = typeCreator.equals("TEXtREAd") ? 0 : u16(rec0, 12);
		textOnly = typeCreator.equals("TEXtREAd");
		title = dbName;
		// The MOBI header follows the 16-byte PalmDOC header and is read only when record 0
		// reaches offset 0x84.
		if (!textOnly && rec0.length >= 0x84 && rec0[16] == 'M' && rec0[17] == 'O' && rec0[18] == 'B' && rec0[19] == 'I') {
			int headerLength = u32(rec0, 20);
			// Only 65001 (UTF-8) is kept; every other value is treated as windows-1252.
			codePage = u32(rec0, 28) == 65001 ? 65001 : 1252;
			int nameOff = u32(rec0, 0x54), nameLen = u32(rec0, 0x58);
			if (nameOff > 0 && nameLen > 0 && nameOff + nameLen <= rec0.length)
				title = new String(rec0, nameOff, nameLen, charset());
			firstImage = u32(rec0, 0x6c);
			huffRecord = u32(rec0, 0x70);
			huffCount = u32(rec0, 0x74);
			// Without a header of at least 0xe4 bytes, extraFlags stays 0 and no trailing entries
			// are stripped.
			if (headerLength >= 0xe4 && rec0.length >= 0xf4)
				extraFlags = u16(rec0, 0xf2);
			// Bit 0x40 of this flag word means an EXTH block follows the MOBI header, at 16 plus
			// its length.
			if ((u32(rec0, 0x80) & 0x40) != 0)
				readExth(16 + headerLength);
		}
		if (encryption != 0 || (compression != COMP_NONE && compression != COMP_PALMDOC && compression != COMP_HUFFCDIC))
			size = 0;
		if (firstImage > textRecords && firstImage < getRecordCount()) {
			byte[] m = new byte[4];
			for (int i = firstImage; i < getRecordCount(); i++) {
				int len = recordOffset[i + 1] - recordOffset[i];
				if (len < 4 || parent.getByteBuffer(recordOffset[i], m, 0, 4) != 4)
					continue;
				boolean image = (m[0] == (byte) 0xff && m[1] == (byte) 0xd8) || (m[0] == (byte) 0x89 && m[1] == 'P' && m[2] == 'N' && m[3] == 'G')
						|| (m[0] == 'G' && m[1] == 'I' && m[2] == 'F') || (m[0] == 'B' && m[1] == 'M');
				if (!image)
					continue;
				AlFileZipEntry e = new AlFileZipEntry();
				// The count starts at firstImage and includes skipped non-image records, so names
				// keep matching recindex across gaps: firstImage 50 and record 52 give "/00003".
				e.name = name(i - firstImage + 1);
				e.cSize = e.uSize = len;
				e.position = recordOffset[i];
				fileList.add(e);
			}
		}
		// A size of 0, from an empty text, encryption or an unknown compression, makes the open
		// fail.
		return size > 0 ? 0 : -1;
	}

	private void readExth(int p) {
		// Needs the "EXTH" magic and its count at offset 8 inside rec0; otherwise nothing is
		// recorded.
		if (p + 12 > rec0.length || rec0[p] != 'E' || rec0[p + 1] != 'X' || rec0[p + 2] != 'T' || rec0[p + 3] != 'H')
			return;
		int count = u32(rec0, p + 8);
		p += 12;
		// Each record is a type, a total length that includes its 8-byte head, then its data; a
		// length below 8 or one past rec0 stops the walk and keeps the records already read.
		for (int i = 0; i < count && p + 8 <= rec0.length; i++) {
			int type = u32(rec0, p), len = u32(rec0, p + 4);
			if (len < 8 || p + len > rec0.length)
				break;
			exthPos.add(new int[] {type, p + 8, len - 8});
			p += len;
		}
	}

	private Charset charset() {
		return codePage == 65001 ? StandardCharsets.UTF_8 : Charset.forName("windows-1252");
	}

	/** 65001 or 1252: the code page of the text and the description. */
	public int getCodePage() {
		return codePage;
	}

	/** true for a PalmDOC text (plain text), false for a MOBI book (HTML). */
	public boolean isTextOnly() {
		return textOnly;
	}

	/** The book's full title from the MOBI header, or the database name. */
	public String getTitle() {
		return title;
	}

	/** Every EXTH record of the type, as text (never null). */
	public ArrayList<String> getExth(int type) {
		ArrayList<String> res = new ArrayList<>();
		for (int[] e : exthPos)
			if (e[0] == type)
				res.add(new String(rec0, e[1], e[2], charset()).trim());
		return res;
	}

	/** The external name of the cover image, null when the book names none. */
	public String getCoverName() {
		for (int[] e : exthPos) {
			// Only a 4-byte cover record counts. Its value is a 0-based image index, so 0 names
			// "/00001", and the name is returned only if that image was listed.
			if (e[0] == EXTH_COVER && e[2] == 4) {
				String n = name(u32(rec0, e[1]) + 1);
				return getExternalFileNum(n) != -1 ? n : null;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ text

	/** The number of bytes at the end of a text record that are no text (trailing entries). */
	static int trailingSize(byte[] d, int len, int flags) {
		int num = 0;
		// Each set bit above bit 0 adds one trailing entry, taken from the record end; its size is
		// read backwards, so a last byte of 0x85 alone gives 5.
		for (int f = flags >> 1; f != 0; f >>= 1) {
			if ((f & 1) == 0)
				continue;
			int v = 0, shift = 0, p = len - num;
			// a size coded backwards: 7 bits a byte, the first byte of the number has bit 7 set
			while (p > 0) {
				int b = d[--p] & 0xff;
				v |= (b & 0x7f) << shift;
				shift += 7;
				// A shift of 28 caps a size at four bytes.
				if ((b & 0x80) != 0 || shift >= 28)
					break;
			}
			num += v;
		}
		// Bit 0 adds the low two bits of the byte before the other entries, plus one for that
		// byte.
		if ((flags & 1) != 0 && len - num > 0)
			num += (d[len - num - 1] & 3) + 1;
		// The result is capped at len, so the text length never goes negative.
		return Math.min(num, len);
	}

	/** PalmDOC (LZ77) decompression of len bytes of src, appended to out. */
	static void unpackPalmDoc(byte[] src, int len, ByteArrayOutputStream out) {
		// Output grows by doubling; the check leaves room for the largest step, a 10-byte copy.
		byte[] o = new byte[Math.max(4096, len * 8)];
		int n = 0;
		int i = 0;
		while (i < len) {
			if (n + 10 > o.length)
				o = java.util.Arrays.copyOf(o, o.length * 2);
			int c = src[i++] & 0xff;
			// Codes 1 to 8 copy that many literal bytes; 0 and 0x09 to 0x7f stand for themselves;
			// 0xc0 and above give a space plus the byte xor 0x80. 0x80 to 0xbf take the next byte
			// for an 11-bit distance and a 3-bit length minus 3: 0x80 0x23 gives distance 4 and
			// length 6.
			if (c >= 1 && c <= 8) {
				for (int k = 0; k < c && i < len; k++)
					o[n++] = src[i++];
			} else if (c < 0x80) {
				o[n++] = (byte) c;
			} else if (c >= 0xc0) {
				o[n++] = ' ';
				o[n++] = (byte) (c ^ 0x80);
			} else if (i < len) {
				int w = (c << 8) | (src[i++] & 0xff);
				int dist = (w >> 3) & 0x7ff;
				int l = (w & 7) + 3;
				// A distance of 0, or one reaching before the output start, is skipped; the
				// byte-by-byte copy lets an overlap repeat recent bytes.
				if (dist == 0 || dist > n)
					continue;
				for (int k = 0; k < l; k++, n++)
					o[n] = o[n - dist];
			}
		}
		out.write(o, 0, n);
	}

	/** The Huffman tables (HUFF record) and the phrase dictionary (CDIC records) of a HUFF/CDIC book. */
	private static class HuffCdic {
		/**
		 * dict1 is indexed by the top 8 bits of a code; minCode and maxCode give, for each code
		 * length 1 to 32, the left-aligned range of codes.
		 */
		final long[] dict1 = new long[256];
		final long[] minCode = new long[33];
		final long[] maxCode = new long[33];
		final ArrayList<byte[]> phrases = new ArrayList<>();
		/**
		 * false marks a phrase that is itself compressed; it is decoded on first use and then
		 * marked true.
		 */
		final ArrayList<Boolean> unpacked = new ArrayList<>();

		boolean load(AlFilesMOBI m) {
			byte[] h = m.getRecord(m.huffRecord);
			if (h == null || h.length < 16 || h[0] != 'H' || h[1] != 'U' || h[2] != 'F' || h[3] != 'F')
				return false;
			int t1 = u32(h, 8), t2 = u32(h, 12);
			// The first table needs 256 four-byte items (1024 bytes) and the second needs 32 pairs
			// (256 bytes).
			if (t1 < 0 || t1 + 1024 > h.length || t2 < 0 || t2 + 256 > h.length)
				return false;
			for (int i = 0; i < 256; i++)
				dict1[i] = u32(h, t1 + i * 4) & 0xffffffffL;
			for (int len = 1; len <= 32; len++) {
				minCode[len] = (u32(h, t2 + (len - 1) * 8) & 0xffffffffL) << (32 - len);
				// maxCode is left-aligned with the low bits filled with ones: length 3 with a
				// stored max of 5 gives (6 << 29) - 1 = 0xBFFFFFFF.
				maxCode[len] = (((u32(h, t2 + (len - 1) * 8 + 4) & 0xffffffffL) + 1) << (32 - len)) - 1;
			}
			for (int r = 1; r < m.huffCount; r++) {
				byte[] c = m.getRecord(m.huffRecord + r);
				if (c == null || c.length < 16 || c[0] != 'C' || c[1] != 'D' || c[2] != 'I' || c[3] != 'C')
					return false;
				int hl = u32(c, 4), total = u32(c, 8), bits = u32(c, 12);
				// A CDIC record adds at most 2^bits phrases, with bits capped at 16, and never
				// more than the total still missing.
				int n = Math.min(1 << Math.min(bits, 16), total - phrases.size());
				for (int i = 0; i < n && hl + 2 * i + 2 <= c.length; i++) {
					int off = hl + u16(c, hl + 2 * i);
					if (off + 2 > c.length)
						return false;
					int bl = u16(c, off);
					// The low 15 bits give the phrase length, cut to the bytes left in the record;
					// the top bit marks the phrase as plain.
					int len = Math.min(bl & 0x7fff, c.length - off - 2);
					phrases.add(java.util.Arrays.copyOfRange(c, off + 2, off + 2 + len));
					unpacked.add((bl & 0x8000) != 0);
				}
			}
			return true;
		}

		void unpack(byte[] d, int len, ByteArrayOutputStream out, int depth) {
			// Eight zero bytes of padding let read64 run past the end of the data.
			byte[] b = java.util.Arrays.copyOf(d, len + 8);
			long bitsLeft = len * 8L;
			int pos = 0;
			int n = 32;
			long x = read64(b, 0);
			while (true) {
				// The current 32-bit code is x >>> n; when n drops to 0 or below, the 64-bit
				// window moves on by 4 bytes.
				if (n <= 0) {
					pos += 4;
					x = read64(b, pos);
					n += 32;
				}
				long code = (x >>> n) & 0xffffffffL;
				// A dict1 entry gives the code length in bits 0-4 and the max code from bit 8.
				// Without flag 0x80, the length grows until the code reaches minCode.
				long v = dict1[(int) (code >>> 24)];
				int codeLen = (int) (v & 0x1f);
				long max = (((v >>> 8) + 1) << (32 - codeLen)) - 1;
				if ((v & 0x80) == 0) {
					while (codeLen < 32 && code < minCode[codeLen])
						codeLen++;
					max = maxCode[codeLen];
				}
				// A zero length, or running out of data bits, ends the record, so the padding
				// never produces output.
				if (codeLen == 0)
					return;
				n -= codeLen;
				bitsLeft -= codeLen;
				if (bitsLeft < 0)
					return;
				// Phrase indexes count down from the max code of that length.
				int r = (int) ((max - code) >>> (32 - codeLen));
				// depth caps recursion through nested phrases at 32 levels; a bad index ends the
				// record.
				if (r < 0 || r >= phrases.size() || depth > 32)
					return;
				// A compressed phrase is decoded with the same tables and stored back, so later
				// uses copy plain bytes.
				if (!unpacked.get(r)) {
					ByteArrayOutputStream o = new ByteArrayOutputStream();
					unpacked.set(r, true);
					unpack(phrases.get(r), phrases.get(r).length, o, depth + 1);
					phrases.set(r, o.toByteArray());
				}
				byte[] p = phrases.get(r);
				out.write(p, 0, p.length);
			}
		}

		private static long read64(byte[] b, int pos) {
			return ((u32(b, pos) & 0xffffffffL) << 32) | (u32(b, pos + 4) & 0xffffffffL);
		}
	}

	private void unpackText() {
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) size);
		HuffCdic huff = null;
		if (compression == COMP_HUFFCDIC) {
			huff = new HuffCdic();
			if (!huff.load(this)) {
				// Tables that cannot be loaded give zero-filled text of the stated length rather
				// than a failure.
				activeData = new byte[(int) size];
				return;
			}
		}
		// Decoding stops once the stated length is reached or a record is missing.
		for (int r = 1; r <= textRecords && out.size() < size; r++) {
			byte[] d = getRecord(r);
			if (d == null)
				break;
			// PalmDOC texts strip no trailing entries.
			int len = d.length - (textOnly ? 0 : trailingSize(d, d.length, extraFlags));
			if (compression == COMP_PALMDOC)
				unpackPalmDoc(d, len, out);
			else if (huff != null)
				huff.unpack(d, len, out, 0);
			else
				out.write(d, 0, len);
		}
		// The result is cut or zero-padded to exactly size bytes.
		activeData = java.util.Arrays.copyOf(out.toByteArray(), (int) size);
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		// The first read decodes the whole text; later reads copy from activeData.
		if (activeData == null && size > 0)
			unpackText();
		return copyActiveData(pos, buf, count);
	}

	@Override
	public boolean fillBufFromExternalFile(int fileNum, int pos, byte[] buf, int off, int count) {
		// The range must lie inside the image; the long sum keeps pos + count from wrapping.
		if (fileNum < 0 || fileNum >= fileList.size() || pos < 0 || pos + (long) count > fileList.get(fileNum).uSize)
			return false;
		return parent.getByteBuffer((int) (fileList.get(fileNum).position + pos), buf, off, count) == count;
	}
}
