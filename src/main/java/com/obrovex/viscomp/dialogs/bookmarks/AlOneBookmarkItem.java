/*
 * Holds one bookmark's data as public, mutable fields, with no methods or checks.
 */
package com.obrovex.viscomp.dialogs.bookmarks;

public class AlOneBookmarkItem {
	public String text;
	public long id;
	public int bookPos;
	public int bookSize;
	public int tp;				// bookmark type
	public int marker;
	public int markerStart;
	public int markerEnd;
	public long dateAdd;
	public long dateEdit;
	/**
	 * Starts false for every newly created item.
	 */
	public boolean deleted = false;
}
