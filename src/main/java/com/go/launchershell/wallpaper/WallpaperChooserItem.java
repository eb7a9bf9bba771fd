/*
 * Holds one entry for the wallpaper chooser: its icon, label, package and activity name.
 */
package com.go.launchershell.wallpaper;

import android.graphics.drawable.Drawable;

public class WallpaperChooserItem {
	public Drawable icon;
	public CharSequence label;
	public String packageName;
	public String activityName;
	final WallpaperCatalog owner;

	public WallpaperChooserItem(WallpaperCatalog owner) {
		this.owner = owner;
	}
}
