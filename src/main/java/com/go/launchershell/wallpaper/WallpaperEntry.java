/*
 * Holds one wallpaper resource entry, either a thumbnail or a full image, with its shared list
 * index.
 */
package com.go.launchershell.wallpaper;

import android.content.res.Resources;

public class WallpaperEntry {

	public int index;
	public String name;
	public int drawableId;
	public Resources resources;
	public String packageName;
	public String title;
	final WallpaperCatalog owner;
	
	public WallpaperEntry(WallpaperCatalog owner) {
		this.owner = owner;
	}
	
}
