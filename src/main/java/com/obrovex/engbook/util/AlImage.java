/*
 * Gets an image's bytes either from base64 text in the book source between positionS and
 * positionE, filtered then decoded, or from an embedded file looked up by name and read whole.
 */
package com.obrovex.engbook.util;

import android.util.Base64;

import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level2.AlFormat;

/** Loads the data of a book image. */
public class AlImage {

	/** Fills im.data (left null when the data cannot be had). */
	public void initWork(AlOneImage im, AlFormat format) {
		im.data = null;
		if (im.name == null || format == null || format.aFiles == null)
			return;
		AlFiles f = format.aFiles;
		if (im.iType == AlOneImage.IMG_BASE64) {
			int len = im.positionE - im.positionS;
			if (len <= 0)
				return;
			byte[] src = new byte[len];
			len = f.getByteBuffer(im.positionS, src, len);
			// Compacts src in place to base64 alphabet bytes, dropping line breaks, spaces and '='
			// padding.
			int n = 0;
			for (int i = 0; i < len; i++) {
				byte b = src[i];
				if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9') || b == '+' || b == '/')
					src[n++] = b;
			}
			// A lone trailing char holds only 6 bits, so it is dropped; 6 kept chars give 4 bytes.
			if ((n & 3) == 1)
				n--;
			try {
				im.data = Base64.decode(src, 0, n, Base64.NO_PADDING | Base64.NO_WRAP);
			} catch (IllegalArgumentException e) {
				im.data = null;
			}
		} else {
			int num = f.getExternalFileNum(im.name);
			if (num == -1)
				return;
			int size = f.getExternalFileSize(num);
			if (size <= 0)
				return;
			byte[] d = new byte[size];
			if (f.fillBufFromExternalFile(num, 0, d, 0, size))
				im.data = d;
		}
	}
}
