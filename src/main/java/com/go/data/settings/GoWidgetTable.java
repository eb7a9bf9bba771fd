/*
 * Names the widget table, its content URI and the SQL that creates it with its ten columns.
 */
package com.go.data.settings;

import android.net.Uri;

public final class GoWidgetTable {
	public static String TABLE_NAME = "gowidget";

	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/" + TABLE_NAME);

	/**
	 * Built once at class initialisation, so a later change to the non-final TABLE_NAME is not
	 * reflected here.
	 */
	public final static String CREATE_TABLE = "create table " + TABLE_NAME + "(widgetId numeric, type numeric, layout text, package text, entry text, config text, theme text, themeId numeric,is3d numeric, prototype numeric)";
}
