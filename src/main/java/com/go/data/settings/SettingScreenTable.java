/*
 * Names the screen settings table, its content URI, some of its column names and the SQL that
 * creates it.
 */
package com.go.data.settings;

import android.net.Uri;

public class SettingScreenTable {
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.go.launchershell.settings/SettingScreen");

	public static String SCROLL_SPEED = "scroll_speed";

	public static String ELASTIC_FORCE = "elastic_force";
	
	public static String EFFECTOR_TYPE = "effectortype";
	
	public static String EFFECTOR_RANDOM_ITEMS = "effectorrandomitems";
    
	/**
	 * The table name is written literally and matches the last segment of CONTENT_URI; only four
	 * columns use the constants above, the rest are literal names.
	 */
	public final static String CREATE_TABLE = "create table SettingScreen(" +
	"isloop integer, " +
	"rownum integer, " +
	"colnum integer, " +
	"style integer, " + 
	"mainscreen integer, " +
	"ishidedock integer, " + EFFECTOR_TYPE
	+ " numeric, " + EFFECTOR_RANDOM_ITEMS
	+ " text," + "screen_orientation integer, screen_grid_model integer, status_bar integer," +
			" show_app_name integer, show_icon_line integer, " +SCROLL_SPEED + " numeric, " + ELASTIC_FORCE + " numeric," +
			" screenflipspeed integer " +
			");";
}
