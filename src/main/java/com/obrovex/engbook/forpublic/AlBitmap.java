package com.obrovex.engbook.forpublic;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A page or service bitmap with the text area the engine drew into it. */
public class AlBitmap {
	public Bitmap bmp = null;
	public Canvas canvas = null;
	public int width = 0;
	public int height = 0;
	public int shtamp = 0;
	public int marker = 0;
	/** blank pixels above / below the text, per column */
	public final int[] spaceBefore = new int[2];
	public final int[] spaceAfter = new int[2];
	public int textTop = 0;
	public int textBottom = 0;
	public int textSide = 0;
	public int textPages = 0;
}
