package com.obrovex.engbook.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obrovex.engbook.forpublic.AlBitmap;

public class EngBitmap {

	public static boolean reCreateBookBitmap(AlBitmap b, int width, int height, Bitmap.Config config) {
		return reCreateBookBitmap(b, width, height, config, 0);
	}

	/**
	 * Gives b a new bitmap of the size (ARGB_8888 when config is null) and a canvas over it. mode 2
	 * keeps the old bitmap when its size already fits. False when the size is empty or memory runs out.
	 */
	public static boolean reCreateBookBitmap(AlBitmap b, int width, int height, Bitmap.Config config, int mode) {
		if (width <= 0 || height <= 0)
			return false;
		if (config == null)
			config = Bitmap.Config.ARGB_8888;
		if (mode == 2 && b.bmp != null && !b.bmp.isRecycled() && b.width == width && b.height == height && b.bmp.getConfig() == config)
			return true;
		if (b.bmp != null && !b.bmp.isRecycled())
			b.bmp.recycle();
		b.bmp = null;
		b.canvas = null;
		try {
			b.bmp = Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			b.width = b.height = 0;
			return false;
		}
		b.canvas = new Canvas(b.bmp);
		b.width = width;
		b.height = height;
		b.shtamp++;
		return true;
	}

	/** The colour that most pixels of the image come close to (sampled on a grid, 4 bits per channel). */
	public static int getDominantColor(Bitmap bmp) {
		if (bmp == null)
			return 0xffffffff;
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		if (w <= 0 || h <= 0)
			return 0xffffffff;
		int[] counts = new int[4096];
		int stepX = Math.max(1, w / 64);
		int stepY = Math.max(1, h / 64);
		int best = 0;
		for (int y = 0; y < h; y += stepY) {
			for (int x = 0; x < w; x += stepX) {
				int c = bmp.getPixel(x, y);
				if ((c >>> 24) < 0x80)
					continue;
				int k = ((c >> 12) & 0xf00) | ((c >> 8) & 0xf0) | ((c >> 4) & 0xf);
				if (++counts[k] > counts[best])
					best = k;
			}
		}
		if (counts[best] == 0)
			return 0xffffffff;
		int r = (best >> 8) & 0xf, g = (best >> 4) & 0xf, b = best & 0xf;
		return 0xff000000 | (r * 17 << 16) | (g * 17 << 8) | (b * 17);
	}
}
