/*
 * Selection and marker colours as ARGB ints, each with alpha 0x80, plus an underline style number.
 */
package com.obrovex.engbook.forpublic;

public class AlBookStyles {
	public int colorSelect = 0x8080c0ff;
	public int colorMarkN = 0x80c0c0c0;
	public int colorMarkR = 0x80ff8080;
	public int colorMarkY = 0x80ffff80;
	public int colorMarkG = 0x8080ff80;
	public int colorSupport = 0x80808080;
	public int underlineStyle = 0;
}
