package com.obrovex.engbook.level1;

/** One file inside a container: its name ("/dir/file"), sizes (-1 = unknown) and where it lies. */
public class AlFileZipEntry {
	public String name;
	/** the MIME type of an MHT part */
	public String mimeType;
	public int cSize;
	public int uSize;
	public long time;
	/** the container's own handle of the entry */
	public Object handle;
	/** ZIP: offset of the local header, compression method and flags */
	public long position;
	public int compress;
	public int flag;
}
