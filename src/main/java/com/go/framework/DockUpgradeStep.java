/*
 * Upgrade step that adds the icon columns to the dock and folder tables through the helper.
 */
package com.go.framework;

import android.database.sqlite.SQLiteDatabase;

class DockUpgradeStep extends UpgradeStep{
	final LauncherDatabaseHelper helper;
	
	DockUpgradeStep(LauncherDatabaseHelper h) {
		super(h);
		helper = h;
	}
	
	@Override
	boolean upgrade(SQLiteDatabase db){
		return helper.upgradeIconColumns(db);
	}
}
