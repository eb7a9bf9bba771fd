/*
 * Turns icon drawables into bitmaps and brings bitmaps to the square icon size from the
 * app_icon_size dimension. Both methods use that size, one as a fallback and one as the target,
 * and both return null for null input.
 */
package com.go.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.launchershell.R;

/**
 * Bitmap helpers for icons: drawables to bitmaps, and bitmaps to the launcher's icon size.
 */
public class BitmapUtils {

	/**
	 * The drawable's own bitmap when it has one, else the drawable drawn at its intrinsic size
	 * (the icon size when it has none). Null for a null drawable.
	 */
	public static Bitmap toBitmap(Drawable drawable, Context context) {
		if (drawable == null) {
			return null;
		}
		// The drawable's own bitmap object is returned, so the caller and the drawable share it.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int size = iconSize(context);
		// Drawables with no intrinsic size (a ColorDrawable reports -1) fall back to the icon
		// size; with a 48-pixel icon size such a drawable becomes a 48x48 bitmap.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the passed drawable's bounds, which any other user of that drawable
		// will then see.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The bitmap scaled to the launcher's icon size; returned as is when it already has that size.
	 */
	public static Bitmap createIconBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		int size = iconSize(context);
		// No copy is made when the size already matches. A 96x96 bitmap with a 72-pixel icon size
		// is scaled down with filtering, and a non-square bitmap is stretched into a square.
		if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}

	private static int iconSize(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
	}
}
