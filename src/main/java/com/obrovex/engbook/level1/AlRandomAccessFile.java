/*
 * Writes UTF-8 strings to a file on disk. Each open first closes any file still held, and
 * outString does nothing until an open succeeds.
 */
package com.obrovex.engbook.level1;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** A file on disk that debug dumps are written to. */
public class AlRandomAccessFile {
	public static final int MODE_READ = 0;
	public static final int MODE_WRITE = 1;

	private RandomAccessFile raf = null;

	/** 0 when the file opened; MODE_WRITE creates it anew. */
	public int open(String name, int mode) {
		close();
		try {
			raf = new RandomAccessFile(name, mode == MODE_WRITE ? "rw" : "r");
			// Truncating to 0 means writing starts an empty file instead of overwriting the front
			// of an old one.
			if (mode == MODE_WRITE)
				raf.setLength(0);
		} catch (IOException e) {
			raf = null;
			return -1;
		}
		return 0;
	}

	public void outString(String s) {
		if (raf == null || s == null)
			return;
		try {
			raf.write(s.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			raf = null;
		}
	}
}
