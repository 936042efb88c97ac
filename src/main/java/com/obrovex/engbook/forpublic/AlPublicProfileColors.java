/*
 * Colours of a display profile as ARGB ints, with override flags for the bold, italic, bold-italic
 * and code colours. The class is Serializable, but the two background bitmaps are transient: they
 * are not written and come back null after deserialization.
 */
package com.obrovex.engbook.forpublic;

import java.io.Serializable;

public class AlPublicProfileColors implements Serializable {
	public int colorText = 0xff000000;
	public int colorBack = 0xffffffff;
	public int colorLink = 0xff0000c0;
	public int colorFlet = 0xff800000;
	public int colorTitle = 0xff000000;
	public int colorBold = 0xff000000;
	public int colorItalic = 0xff000000;
	public int colorBoldItalic = 0xff000000;
	public int colorCode = 0xff000000;
	public boolean overrideColorBold = false;
	public boolean overrideColorItalic = false;
	public boolean overrideColorBoldItalic = false;
	public boolean overrideColorCode = false;
	public int backgroundMode = 3;
	public int statusTopMargin = 0;
	public int statusBottomMargin = 0;
	public boolean clockUnderText = false;
	public transient AlBitmap background = null;
	public transient AlBitmap backgroundTexture = null;
}
