package com.go.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Loads drawables (widget previews) from another package's resources.
 */
public class DrawableLoader {
	private static DrawableLoader instance;

	public static synchronized DrawableLoader from(Context context) {
		if (instance == null) {
			instance = new DrawableLoader();
		}
		return instance;
	}

	/**
	 * The drawable with the given id; null when the resources have none.
	 */
	public Drawable load(Resources res, int resId) {
		if (res == null || resId == 0) {
			return null;
		}
		try {
			return res.getDrawable(resId);
		} catch (Resources.NotFoundException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
