/*
 * Names the advanced settings table, its content URI, its three flag columns and the SQL that
 * creates it.
 */
package com.go.data.settings;

import android.net.Uri;

public class SettingAdvancedTable {
	public static String TABLE_NAME = "SettingAdvanced";

	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/" + TABLE_NAME);
	
	public static String PERMANENT_MEMORY = "ispemanentmemory";
	
	public static String PREVENT_FORCE_CLOSE = "preventforceclose";
	
	public static String HIGH_QUALITY_DRAWING = "highqualitydrawing";

	/**
	 * Built once at class initialisation from the name fields above, so later changes to those
	 * non-final fields do not alter it; all three columns are integers.
	 */
	public static String CREATE_TABLE = "create table " + TABLE_NAME + "(" + PERMANENT_MEMORY + " integer, " + PREVENT_FORCE_CLOSE + " integer, " + HIGH_QUALITY_DRAWING + " integer)";
}
