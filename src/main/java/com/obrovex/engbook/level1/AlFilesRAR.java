/*
 * Picks an entry of the parent RAR archive, extracts it into memory through AlFilesBypassRAR, and
 * serves every read from that copy.
 */
package com.obrovex.engbook.level1;

import java.util.ArrayList;

/** One file of a RAR archive (the parent is its AlFilesBypassRAR), extracted into memory. */
public class AlFilesRAR extends AlFiles {

	@Override
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		super.initState(fileName, parent, list);
		ident = "rar";
		if (!(parent instanceof AlFilesBypassRAR))
			return -1;
		fileList = parent.fileList;
		int r = selectEntry(fileName);
		// A result of -2 switches to comics mode, and nothing is extracted.
		if (r == -2) {
			setComics();
			return 0;
		}
		if (r == 0)
			activeData = ((AlFilesBypassRAR) parent).extract(fileActiveNum);
		// Without extracted data, the file reports size 0 and fails.
		if (activeData == null) {
			size = 0;
			return -1;
		}
		size = activeData.length;
		return 0;
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		return copyActiveData(pos, buf, count);
	}
}
