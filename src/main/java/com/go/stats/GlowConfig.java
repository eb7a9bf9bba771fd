/*
 * Turns what a bitmap holds into a glow of its shape: two alpha masks are taken from it, its
 * canvas is cleared, and the masks are drawn back in two colours with paints reused by every call.
 */
package com.go.stats;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * The glow drawn around a pressed icon: the icon's shape, blurred, in the outline colour, under a
 * sharper copy in the glow colour.
 */
public class GlowConfig {
	/** Glow size in pixels: the bitmap grows by it, the glow spreads half of it past each edge. */
	public static int size = 12;

	private final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GlowConfig() {
		// Reads size only here, so later changes reach only new instances; size 12 gives a 6-pixel
		// blur drawn only outside the shape.
		blurPaint.setMaskFilter(new BlurMaskFilter(size / 2f, BlurMaskFilter.Blur.OUTER));
	}

	/**
	 * Replaces what canvas (drawn into bitmap) holds with the glow of its shape.
	 */
	public void applyGlow(Bitmap bitmap, Canvas canvas, int outlineColor, int color) {
		int[] offset = new int[2];
		Bitmap outline = bitmap.extractAlpha(blurPaint, offset);
		Bitmap shape = bitmap.extractAlpha();
		// Clearing must come after both extractions, because both read the same bitmap that this
		// canvas draws into.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		paint.setColor(outlineColor);
		canvas.drawBitmap(outline, offset[0], offset[1], paint);
		paint.setColor(color);
		canvas.drawBitmap(shape, 0, 0, paint);
		outline.recycle();
		shape.recycle();
	}
}
