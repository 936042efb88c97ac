/*
 * Reading range, character and page counts and margin values of the current view; by default it
 * describes a single page that is both first and last.
 */
package com.obrovex.engbook.forpublic;

public class AlCurrentPosition {
	public int readPositionStart = 0;
	public int readPositionEnd = 0;
	public int countChars = 0;
	public int shtamp = 0;
	public int pageCount = 0;
	public int pageCurrent = 0;
	/** -1 = real screen pages */
	public int pageSize = -1;
	public int marginLeft = 0;
	public int marginRight = 0;
	public int skinTop1 = 0;
	public int skinBottom1 = 0;
	public int cntObject = 0;
	public boolean isFirstPage = true;
	public boolean isLastPage = true;
}
