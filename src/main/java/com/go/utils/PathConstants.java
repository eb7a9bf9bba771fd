/*
 * Resolves external storage and the theme folder under it once at class load; themeDir ends in a
 * slash so names can be appended.
 */
package com.go.utils;

import android.os.Environment;

public final class PathConstants {
	
	public static final String externalPath = Environment.getExternalStorageDirectory().getPath();
	public static final String themeDir = externalPath + "/NextLauncher" + "/gotheme/";
	
}
