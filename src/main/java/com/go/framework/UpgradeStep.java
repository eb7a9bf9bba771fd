/*
 * Base class for one version-to-version schema step run by onUpgrade.
 */
package com.go.framework;

import android.database.sqlite.SQLiteDatabase;

abstract class UpgradeStep {
	final LauncherDatabaseHelper helper;
	
	UpgradeStep(LauncherDatabaseHelper h){
		helper = h;
	}
	
	abstract boolean upgrade(SQLiteDatabase db);
}
