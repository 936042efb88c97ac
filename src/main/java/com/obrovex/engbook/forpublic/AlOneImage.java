package com.obrovex.engbook.forpublic;

/** One image of a book: its name, where its data lies, and the data once loaded. */
public class AlOneImage {
	/** data lies in the container under the image name */
	public static final int IMG_FILE = 0;
	/** data lies base64-coded in the book source between positionS and positionE */
	public static final int IMG_BASE64 = 1;

	public String name;
	public int iType;
	public int positionS;
	public int positionE;
	public byte[] data;

	public static AlOneImage add(String name, int start, int stop, int type) {
		AlOneImage a = new AlOneImage();
		a.name = name;
		a.positionS = start;
		a.positionE = stop;
		a.iType = type;
		a.data = null;
		return a;
	}
}
