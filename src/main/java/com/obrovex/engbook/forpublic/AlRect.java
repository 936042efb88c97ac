/*
 * A rectangle given by its corners (x0, y0) and (x1, y1).
 */
package com.obrovex.engbook.forpublic;

public class AlRect {
	public int x0;
	public int y0;
	public int x1;
	public int y1;
}
