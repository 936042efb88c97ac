/*
 * Tests whether drawn content contains dark opaque pixels by rendering into an offscreen bitmap.
 * Calls must run in order: prepareBeforeDraw returns a transparent bitmap canvas for the caller to
 * draw on; prepareAfterDraw copies that bitmap onto the real canvas, scans its interior and then
 * frees it; clearOnyxColor then washes later canvases with translucent white if a dark pixel was
 * found. All state is static and shared across callers, and the debugonyx bits record how far each
 * step got.
 */
package com.obrovex.viscomp.dialogs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.obrovex.mainApp;

public class TestOnyxGrayButtons {
    /**
     * Starts true and is set again by prepareBeforeDraw when the size is too small; getNeedScan
     * consumes it.
     */
    private static boolean onyxNeedScan = true;
    public static final String onyxSyncObject = "onyxSyncTestOnyxGrayButtons";
    private static Canvas onyxCanvas = null;
    private static Bitmap onyxBitmap = null;
    /**
     * Set only when the scan finds a dark pixel; no shown code sets it back to false.
     */
    private static boolean correctResult = false;

    private static int height;
    private static int width;
    private static int bmpWidth;
    private static int bmpHeight;

    /**
     * Dropping the bitmap makes any later prepareAfterDraw a no-op until prepareBeforeDraw creates
     * a new one.
     */
    private static void clearAll() {
        mainApp.pref.intopt.debugonyx |= 0x40000;
        onyxCanvas = null;
        if (onyxBitmap != null) {
            mainApp.pref.intopt.debugonyx |= 0xC0000;
            onyxBitmap.recycle();
            onyxBitmap = null;
            mainApp.pref.intopt.debugonyx |= 0x100000;
        }
    }

    public static void clearOnyxColor(Canvas canvas) {
        if (correctResult) {
            // ADD with a white of alpha 0x60 lightens every pixel of the canvas.
            canvas.drawColor(0x60ffffff, PorterDuff.Mode.ADD);
        }
    }

    /**
     * Read-and-clear: the first call after the flag is armed returns true, and calls after it
     * return false.
     */
    public static boolean getNeedScan() {
        boolean r = onyxNeedScan;
        onyxNeedScan = false;
        return r;
    }

    public static void prepareAfterDraw(Canvas canvas) {
        mainApp.pref.intopt.debugonyx |= 0x100;
        if (onyxBitmap != null) {
            mainApp.pref.intopt.debugonyx |= 0x200;
            mainApp.pref.intopt.debugonyx |= 0x100;
            canvas.drawBitmap(onyxBitmap, 0, 0, null);
            mainApp.pref.intopt.debugonyx |= 0x400;

            // border skipped when scanning: a quarter of the smaller side, at least 4
            int SIZESCAN = 4;

            // Example: width 100 and height 40 give min(25, 10) = 10, which replaces the minimum
            // of 4.
            int SIZESCAN_real = Math.min(width >> 2, height >> 2);
            if (SIZESCAN_real > SIZESCAN)
                SIZESCAN = SIZESCAN_real;


            // Shrinks the border until two of them fit inside each side: width 6 goes from 4 to 3
            // to 2, since 6 <= 8 and 6 <= 6 but not 6 <= 4.
            while (width <= SIZESCAN << 1)
                SIZESCAN--;

            while (height <= SIZESCAN << 1)
                SIZESCAN--;

            mainApp.pref.intopt.debugonyx |= 0x800;
            // The row buffer is bmpWidth long, but getPixels uses stride width and copies only
            // width pixels per row.
            int [] line = new int [bmpWidth];
            mainApp.pref.intopt.debugonyx |= 0x1000;

            mainApp.pref.intopt.debugonyx2 = 255;


            for (int h = SIZESCAN; h < height - SIZESCAN; h++) {
                onyxBitmap.getPixels(line, 0, width, 0, h, width, 1);
                mainApp.pref.intopt.debugonyx |= 0x2000;

                for (int w = SIZESCAN; w < width - SIZESCAN; w++) {
                    mainApp.pref.intopt.debugonyx |= 0x4000;
                    int color = line[w];
                    // Only fully opaque, non-zero pixels count, so the transparent fill from
                    // prepareBeforeDraw is skipped.
                    if (color != 0 && (color & 0xff000000) == 0xff000000) {
                        mainApp.pref.intopt.debugonyx |= 0x8000;

                        int r = (color & 0x00ff0000) >> 16;
                        int g = (color & 0x0000ff00) >> 8;
                        int b = color & 0x000000ff;

                        // debugonyx2 keeps the smallest channel value seen so far, starting from
                        // 255.
                        if (mainApp.pref.intopt.debugonyx2 > r)
                            mainApp.pref.intopt.debugonyx2 = r;
                        if (mainApp.pref.intopt.debugonyx2 > g)
                            mainApp.pref.intopt.debugonyx2 = g;
                        if (mainApp.pref.intopt.debugonyx2 > b)
                            mainApp.pref.intopt.debugonyx2 = b;
                        // The first pixel with any channel below 64 ends the scan at once.
                        if (r < 64 || g < 64 || b < 64) {
                            mainApp.pref.intopt.debugonyx |= 0x1c000;
                            correctResult = true;
                            clearAll();
                            return;
                        }
                    }
                }
            }
            mainApp.pref.intopt.debugonyx |= 0x20000;
            clearAll();
        }
    }


    public static Canvas prepareBeforeDraw(Canvas canvas, int w, int h) {
        width = w;
        height = h;

        // Sides of 4 or less are skipped and the scan is re-armed, and drawing goes straight to
        // the caller's canvas.
        if (w<=4 || h<=4) {
            onyxNeedScan = true;
            return canvas;
        }

        mainApp.pref.intopt.debugonyx = 1;
        mainApp.pref.intopt.debugonyx |= 2;

        // Rounds the width up to a multiple of 4: w = 101 gives 104.
        bmpWidth = (w + 3) & 0xfffc;
        bmpHeight = h;

		onyxBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        mainApp.pref.intopt.debugonyx |= 4;

		if (onyxBitmap != null) {
            mainApp.pref.intopt.debugonyx |= 0xc;
			onyxCanvas = new Canvas(onyxBitmap);
            mainApp.pref.intopt.debugonyx |= 0x10;
            mainApp.pref.intopt.debugonyx |= 0x20;
            mainApp.pref.intopt.debugonyx |= 0x30;
			onyxCanvas.drawColor(Color.TRANSPARENT);
            mainApp.pref.intopt.debugonyx |= 0x40;
			return onyxCanvas;
		}
        // If no bitmap was made, the caller draws on its own canvas and prepareAfterDraw does
        // nothing.
        mainApp.pref.intopt.debugonyx |= 0x80;
		return canvas;
	}
}
