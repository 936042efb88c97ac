package com.obrovex.engbook.forpublic;

/** One file handed to the library scanner, and the result the scanner reports for it. */
public class AlScanerInputData {
	public IAlScanerGetInfo listener;
	public AlBookOptions bookOptions;
	public AlScannerResult scanResult;

	public String realPath;
	public String folder1;
	public String ext;
	/** the book's name inside an archive, null for a plain file */
	public String fileName;
	public String format;
	public long realSize;
	public long realDate;
	public int realFileId;

	public int getRealFileId() {
		return realFileId;
	}

	/** realPath, followed by '\u0001' and the inner name for a book inside an archive */
	public String getRealFileName() {
		if (fileName == null || fileName.length() == 0)
			return realPath;
		return realPath + '\u0001' + fileName;
	}

	public String getFolder() {
		return folder1;
	}
}
