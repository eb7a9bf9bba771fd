/*
 * Copies the bitmap's pixels into an array and blurs them with repeated row and column box passes
 * through a scratch array. It then writes them back in one call.
 */
package com.go.graphics;

import android.graphics.Bitmap;

/**
 * Blurs a mutable bitmap in place (the workspace's blurred wallpaper).
 */
public class BlurHelper {

	/**
	 * Runs a box blur of the given radius over the bitmap, passes times (three passes come close
	 * to a Gaussian blur). False when the bitmap cannot be changed.
	 */
	public static boolean blur(Bitmap bitmap, int passes, float radius) {
		if (bitmap == null || !bitmap.isMutable()) {
			return false;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Rounded and kept at least 1, so a radius of 0.4 still averages three pixels instead of
		// doing nothing.
		int r = Math.max(1, Math.round(radius));
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < passes; pass++) {
			boxBlur(pixels, temp, w, h, r, 1, w);
			// Rows go from pixels into temp, then columns from temp back into pixels, so pixels
			// holds the result after every pass; with zero passes the bitmap is written back
			// unchanged.
			boxBlur(temp, pixels, h, w, r, w, 1);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return true;
	}

	/**
	 * Averages each line of src along one axis into dst: lines of length n, count lines, step
	 * between pixels of a line, lineStep between lines.
	 */
	private static void boxBlur(int[] src, int[] dst, int n, int count, int r, int step, int lineStep) {
		for (int line = 0; line < count; line++) {
			int base = line * lineStep;
			for (int i = 0; i < n; i++) {
				int a = 0, red = 0, green = 0, blue = 0, taken = 0;
				// Near an edge the window is clipped and taken counts only the pixels inside, e.g.
				// with r 2 at i 0 it averages k 0 to 2, three pixels instead of five.
				for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
					int c = src[base + k * step];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					green += (c >> 8) & 0xff;
					blue += c & 0xff;
					taken++;
				}
				dst[base + i * step] = (a / taken) << 24 | (red / taken) << 16 | (green / taken) << 8 | (blue / taken);
			}
		}
	}
}
