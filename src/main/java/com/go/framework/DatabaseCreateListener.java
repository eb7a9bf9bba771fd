package com.go.framework;

import android.database.sqlite.SQLiteDatabase;

/**
 * this interface is used to call back when a database is created
 * 
 */

interface DatabaseCreateListener {

    /**
     * Executes when a database is created in LauncherDatabaseHelper
     * 
     * @param newDatabase the newly created database.
     */
    void onDatabaseCreated(SQLiteDatabase newDatabase);
}
