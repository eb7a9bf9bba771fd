/*
 * Holds package names and an intent category as public static strings; they are not final, so any
 * code may reassign them.
 */
package com.go.framework;

public class LauncherPackageNames {

	public static String themePackage = "com.gau.go.launcherex.theme";
	public static String defaultCategory="android.intent.category.DEFAULT";
	public static String tollPackage = "com.gau.go.launcherex.toll";
	public static String launcherPackage = "com.gau.go.launcherex";
}
