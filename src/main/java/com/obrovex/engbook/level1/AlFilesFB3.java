package com.obrovex.engbook.level1;

import java.util.ArrayList;

/**
 * An FB3 book (an OPC package in a ZIP archive). The parent is the archive opened at the
 * description part, which is the active file; the body and the images are external files.
 */
public class AlFilesFB3 extends AlFiles {

	public final AlFB3ContentTypes store;

	public AlFilesFB3(AlFB3ContentTypes store) {
		this.store = store;
	}

	@Override
	public int initState(String fileName, AlFiles zipAtDescription, ArrayList<AlFileZipEntry> list) {
		super.initState(fileName, zipAtDescription, list);
		ident = "fb3";
		usefileName = false;
		zipAtDescription.usefileName = false;
		fileList = zipAtDescription.fileList;
		this.fileName = zipAtDescription.fileName;
		fileActiveNum = zipAtDescription.fileActiveNum;
		size = zipAtDescription.getSize();
		return size > 0 ? 0 : -1;
	}

	@Override
	public int getBuffer(long pos, byte[] buf, int count) {
		return parent.getByteBuffer((int) pos, buf, 0, count);
	}
}
