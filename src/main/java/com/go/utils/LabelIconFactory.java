/*
 * Draws a label in white, with an antialiased paint sized by the app_icon_font_size dimension,
 * into a bitmap exactly as wide as the measured text and as tall as the font.
 */
package com.go.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.go.launchershell.R;

/**
 * Draws an app's label into a bitmap, so that GL views can show it as a texture.
 */
public class LabelIconFactory {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelIconFactory(Context context) {
		paint.setColor(Color.WHITE);
		paint.setTextSize(context.getResources().getDimension(R.dimen.app_icon_font_size));
	}

	/**
	 * A bitmap that just holds the label in one line; null for a null or empty label.
	 */
	public Bitmap makeLabelIcon(String label) {
		if (label == null || label.length() == 0) {
			return null;
		}
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int width = Math.max(1, (int) Math.ceil(paint.measureText(label)));
		// The height spans the font's top to bottom, not the glyphs actually drawn, so every label
		// drawn with this paint gets the same height.
		int height = Math.max(1, metrics.bottom - metrics.top);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Placing the baseline at -top puts the font's highest possible ascent on the bitmap's top
		// edge.
		new Canvas(bitmap).drawText(label, 0, -metrics.top, paint);
		return bitmap;
	}
}
