/*
 * Names the individual settings table, its content URI, its column names and the SQL that creates
 * it. The URI and the SQL are both built from TABLE_NAME once, at class initialisation.
 */
package com.go.data.settings;

import android.net.Uri;

public class SettingIndividualTable {

	public static String TABLE_NAME = "SettingIndividualTable";
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/" + TABLE_NAME);
	
	public static String DESKTOP_WALLPAPER = "desktop_wallpaper";
	
	public static String WALLPAPER_CUT_MODEL = "wallpaper_cutmodel";
	
	public static String BACKGROUND_PIC_PATH = "background_picpath"; 
	
	public static String BACKGROUND_VISIABLE = "background_visiable";
	
	public static String BLUR_BACKGROUND = "blurbackground";
	
	public static String APP_NAME_COLOR = "appname_color";
	
	public static String CUSTOM_TITLE_COLOR = "custom_titlecolor";  
	
	public static String APP_NAME_FONT_SIZE = "appname_fontsize";
	
	public static String INDICATOR_STYLE = "indicator_style";
	
	/**
	 * BACKGROUND_PIC_PATH is the only text column, the two colour columns are numeric and the rest
	 * are integers.
	 */
	public static String CREATE_TABLE = "create table " + TABLE_NAME + "(" + 
		DESKTOP_WALLPAPER + " integer, " + WALLPAPER_CUT_MODEL + " integer, " + 
		BACKGROUND_PIC_PATH + " text, " + BACKGROUND_VISIABLE + " integer, " + 
		BLUR_BACKGROUND + " integer, " + APP_NAME_FONT_SIZE + " integer, " + INDICATOR_STYLE + " integer," +
		APP_NAME_COLOR + " numeric, " + CUSTOM_TITLE_COLOR + " numeric" + ");";
		
}
