/*
 * Renders any drawable into a new ARGB bitmap wrapped as a BitmapDrawable, either scaled to a
 * target size or centred and cropped. Each method overwrites the source drawable's bounds as a
 * side effect.
 */
package com.go.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Resizes drawables (wallpapers) into new bitmap drawables.
 */
public class DrawableUtils {

	/** The drawable scaled by the factors on each axis. */
	public static BitmapDrawable scale(Drawable drawable, float scaleX, float scaleY, Resources res) {
		// The factors apply to the intrinsic size: a 1080x1920 drawable with factors 0.5 and 0.5
		// becomes 540x960. A drawable with no intrinsic size (-1) gives a negative size, which is
		// then clamped to one pixel.
		return scaleDrawable(drawable, Math.round(drawable.getIntrinsicWidth() * scaleX),
				Math.round(drawable.getIntrinsicHeight() * scaleY), res);
	}

	/** The drawable drawn at the given size. */
	public static BitmapDrawable scaleDrawable(Drawable drawable, int width, int height, Resources res) {
		// A bitmap cannot have a zero or negative side, so each side is at least one pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return new BitmapDrawable(res, bitmap);
	}

	/** The centre of the drawable, cut to at most the given size; nothing is scaled. */
	public static BitmapDrawable fitToSize(Drawable drawable, int width, int height, Resources res) {
		int w = Math.min(width, drawable.getIntrinsicWidth());
		int h = Math.min(height, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		// A negative offset shifts the drawable so that its centre lands in the bitmap: a
		// 1200-wide drawable cut to 800 starts at -200, losing 200 pixels on each side. A smaller
		// drawable keeps its own width and gets offset 0.
		int left = (w - drawable.getIntrinsicWidth()) / 2;
		int top = (h - drawable.getIntrinsicHeight()) / 2;
		drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
		drawable.draw(new Canvas(bitmap));
		return new BitmapDrawable(res, bitmap);
	}
}
