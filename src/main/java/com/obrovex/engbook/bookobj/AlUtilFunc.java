package com.obrovex.engbook.bookobj;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.obrovex.engbook.forpublic.AlBitmap;

public class AlUtilFunc {

	private static AlBitmap toAlBitmap(Bitmap b) {
		if (b == null)
			return null;
		AlBitmap res = new AlBitmap();
		if (!b.isMutable()) {
			Bitmap m = b.copy(Bitmap.Config.ARGB_8888, true);
			if (m != null) {
				b.recycle();
				b = m;
			}
		}
		res.bmp = b;
		res.width = b.getWidth();
		res.height = b.getHeight();
		if (b.isMutable())
			res.canvas = new Canvas(b);
		return res;
	}

	/** A drawable resource as an AlBitmap, null when it cannot be decoded. */
	public static AlBitmap loadImageFromResources(Resources res, int id) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		return toAlBitmap(BitmapFactory.decodeResource(res, id, o));
	}

	/** A skin image file as an AlBitmap, null when it cannot be decoded. */
	public static AlBitmap loadSkinImageFromFile(String path) {
		return toAlBitmap(BitmapFactory.decodeFile(path));
	}
}
