/*
 * Serves a file on disk through one RandomAccessFile opened read-only in initState, which sets
 * size to its length; getBuffer reads at any position, and close releases the handle.
 */
package com.obrovex.engbook.level1;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/** A plain file on disk. */
public class AlFilesBypassNative extends AlFiles {

	private RandomAccessFile raf = null;

	@Override
	public int initState(String fileName, AlFiles parent, ArrayList<AlFileZipEntry> list) {
		super.initState(fileName, parent, list);
		ident = "bypass";
		// Closes a handle left from an earlier initState before reopening.
		closeFile();
		try {
			raf = new RandomAccessFile(fileName, "r");
			size = raf.length();
		} catch (IOException | RuntimeException e) {
			raf = null;
			size = 0;
			return -1;
		}
		return 0;
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		if (raf == null || pos < 0)
			return 0;
		int done = 0;
		try {
			raf.seek(pos);
			// One read may return fewer bytes, so it loops; end of file or an IOException leaves
			// the count read so far.
			while (done < count) {
				int n = raf.read(buf, done, count - done);
				if (n <= 0)
					break;
				done += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return done;
	}

	private void closeFile() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			raf = null;
		}
	}

	@Override
	public void close() {
		closeFile();
		super.close();
	}
}
