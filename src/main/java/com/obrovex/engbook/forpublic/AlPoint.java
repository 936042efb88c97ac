/*
 * A screen point with a line height and a text position.
 */
package com.obrovex.engbook.forpublic;

public class AlPoint {
	public int x;
	public int y;
	public int height;
	public int position;
}
