package com.obrovex.engbook.level1;

import com.obrovex.engbook.forpublic.EngBookMyType;

import java.util.ArrayList;

/**
 * A Palm database (PDB): a header and a list of records. MOBI/PRC/AZW books ("BOOKMOBI") and
 * PalmDOC texts ("TEXtREAd") are kept in it; AlFilesMOBI reads them.
 */
public class AlFilesPDB extends AlFiles {

	protected static final int HEADER_SIZE = 78;

	/** record offsets in the parent, one more at the end: the parent's size */
	protected int[] recordOffset = new int[0];
	protected String typeCreator = "";
	protected String dbName = "";

	static int u16(byte[] b, int i) {
		return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
	}

	static int u32(byte[] b, int i) {
		return (u16(b, i) << 16) | u16(b, i + 2);
	}

	private static String typeCreator(AlFiles f) {
		byte[] h = new byte[HEADER_SIZE];
		if (f == null || f.getByteBuffer(0, h, 0, HEADER_SIZE) != HEADER_SIZE || u16(h, 76) == 0)
			return "";
		return new String(h, 60, 8, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** MOBI when parent's active file is a MOBI book or a PalmDOC text, TXT otherwise. */
	public static EngBookMyType.TAL_FILE_TYPE isPDBFile(String inner, AlFiles parent, ArrayList<AlFileZipEntry> list, String ext) {
		String tc = typeCreator(parent);
		if (tc.equals("BOOKMOBI") || tc.equals("TEXtREAd"))
			return EngBookMyType.TAL_FILE_TYPE.MOBI;
		return EngBookMyType.TAL_FILE_TYPE.TXT;
	}

	/** Reads the header and the record list of the parent's active file; 0 when it is a PDB. */
	@Override
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		super.initState(fileName, parent, list);
		ident = "pdb";
		usefileName = false;
		if (parent == null)
			return -1;
		if (parent.fileName != null)
			this.fileName = parent.fileName;
		byte[] h = new byte[HEADER_SIZE];
		if (parent.getByteBuffer(0, h, 0, HEADER_SIZE) != HEADER_SIZE)
			return -1;
		int n = u16(h, 76);
		byte[] r = new byte[n * 8];
		if (n == 0 || parent.getByteBuffer(HEADER_SIZE, r, 0, r.length) != r.length)
			return -1;
		int psize = (int) Math.min(Integer.MAX_VALUE, parent.getSize());
		recordOffset = new int[n + 1];
		for (int i = 0; i < n; i++) {
			recordOffset[i] = u32(r, i * 8);
			if (recordOffset[i] < 0 || recordOffset[i] > psize || (i > 0 && recordOffset[i] < recordOffset[i - 1]))
				return -1;
		}
		recordOffset[n] = psize;
		typeCreator = new String(h, 60, 8, java.nio.charset.StandardCharsets.ISO_8859_1);
		int z = 0;
		while (z < 32 && h[z] != 0)
			z++;
		dbName = new String(h, 0, z, java.nio.charset.StandardCharsets.ISO_8859_1);
		return 0;
	}

	protected int getRecordCount() {
		return recordOffset.length - 1;
	}

	/** Record i as it lies in the file, null when it cannot be read. */
	protected byte[] getRecord(int i) {
		if (i < 0 || i >= getRecordCount())
			return null;
		byte[] b = new byte[recordOffset[i + 1] - recordOffset[i]];
		return parent.getByteBuffer(recordOffset[i], b, 0, b.length) == b.length ? b : null;
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		return copyActiveData(pos, buf, count);
	}
}
