/*
 * Name, size and time of one entry in an archive listing.
 */
package com.obrovex.engbook.forpublic;

public class AlArchiveFileEntry {
	public String name;
	public long size;
	public long time;
}
