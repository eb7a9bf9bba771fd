/*
 * Upgrade step that adds the ishidedock column to SettingScreen through the helper.
 */
package com.go.framework;

import android.database.sqlite.SQLiteDatabase;

class SettingScreenUpgradeStep extends UpgradeStep{
	final LauncherDatabaseHelper helper;
	
	SettingScreenUpgradeStep(LauncherDatabaseHelper h) {
		super(h);
		helper = h;
	}
	
	@Override
	boolean upgrade(SQLiteDatabase db){
		return helper.upgradeSettingScreenColumns(db);
	}
}
