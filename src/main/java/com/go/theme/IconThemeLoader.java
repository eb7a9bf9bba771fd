/*
 * A lazily created, process-wide singleton that reads icon drawables from whatever Resources
 * object it is given. A missing resource gives null instead of an exception.
 */
package com.go.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Loads app icons through the icon theme in use. The launcher's own theme draws each app's icon
 * from that app's resources.
 */
public class IconThemeLoader {
	private static IconThemeLoader instance;

	/**
	 * Synchronized, so concurrent first calls still create a single instance; the context argument
	 * is not used.
	 */
	public static synchronized IconThemeLoader getInstance(Context context) {
		if (instance == null) {
			instance = new IconThemeLoader();
		}
		return instance;
	}

	/**
	 * The icon with the given id from the app's resources; null when the id has no drawable.
	 */
	public Drawable loadDrawable(Resources res, int resId) {
		// Id 0 is never a valid resource id, so it is rejected before any lookup.
		if (res == null || resId == 0) {
			return null;
		}
		try {
			return res.getDrawable(resId);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
