/*
 * SQLiteOpenHelper for launcher.db at version 3. onCreate builds every table in one transaction,
 * calls the DatabaseCreateListener, then sends a change notification on DATABASE_RESET_URI.
 * onUpgrade runs UpgradeStep objects in version order, and each step calls back into
 * upgradeIconColumns or upgradeSettingScreenColumns. Those methods add a column only when it is
 * missing. The constructor opens the database at once, so creation or upgrade happens during
 * construction. It also recreates the file when the created flag ends up false.
 */
package com.go.framework;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.go.data.settings.GoWidgetTable;
import com.go.data.settings.SettingAdvancedTable;
import com.go.data.settings.SettingIndividualTable;
import com.go.data.settings.SettingScreenTable;

import java.util.ArrayList;

/**
 *
 * Help Database
 */
public class LauncherDatabaseHelper extends SQLiteOpenHelper {
    private final static String TAG = "DatabaseHelper";

    private final static String DATABASE_NAME = "launcher.db";

	private final static int DATABASE_VERSION = 3;

    private final Context appContext;

    /**
     * Checked by the constructor after opening. onCreate sets it to true and onUpgrade sets it to
     * the last step's result.
     */
    private boolean created = true;

    private DatabaseCreateListener callback;

    /**
     * constructor
     */
	LauncherDatabaseHelper(Context context, DatabaseCreateListener callback) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.callback = callback;
		this.appContext = context;
		try {
			// Opening the database runs onCreate or onUpgrade synchronously when they are needed.
			SQLiteDatabase database = getWritableDatabase();
			if (!created) {
				if (database != null) {
					database.close();
				}
				// creation failed, delete the database and call the create again
				context.deleteDatabase(DATABASE_NAME);
				// The file was deleted, so this open runs onCreate on an empty database.
				getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening deletes the file, so the next open starts from onCreate.
			context.deleteDatabase(DATABASE_NAME);
		}
	}

	private void notifyWorkspaceChanged() {
		appContext.getContentResolver().notifyChange(LauncherShellProvider.DATABASE_RESET_URI, null);
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        created = true;
        // All CREATE statements share one transaction. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every table.
        db.beginTransaction();
        try {
        	// create screen table
        	db.execSQL("create table screen (screenId integer, idx integer)");
        	
        	//create workspace table
        	db.execSQL("create table workspace (id integer, screenId integer, refId integer, itemType integer, " +
        			"cellX integer, cellY integer, spanX integer, spanY integer, widgetId integer, " +
        			"intent text, uri text, title text, icon blob, iconType integer, iconPackage text, iconPath text," +
        			" left integer, top integer, drawIndex integer, angle real, width integer, height integer )");

            //create appdrawer table
        	db.execSQL("create table appdrawer (id integer, itemType integer, idx integer, isExist integer, intent text, title text, installDateTime integer,launchercount integer)");

            //create dock table
        	db.execSQL("create table dock (id integer, idx integer, folderId integer, " +
        			"refId integer, itemType integer, intent text, uri text, gestureIntent text,"
        			+ " title text, iconType integer, iconPackage text, iconPath text, themePackage text, icon blob)");
            
            //create folder table
        	db.execSQL("create table folder (id integer, folderId integer, intent text, idx integer, " +
        			"itemType integer, title text, iconType integer, iconPackage text, iconPath text," +
        			" fromAppDrawer integer, installDateTime integer, isExist integer, icon blob)");
        	
            //创建应用程序锁定表
            db.execSQL("create table applock(intent text)");
            
            //创建应用程序隐藏表
            db.execSQL("create table apphide(intent text)");
            
            //创建最近使用的应用程序表
            db.execSQL("create table recentapp(intent text, launchCount integer, launchTime integer)");
            
            //创建Widget表
            db.execSQL(GoWidgetTable.CREATE_TABLE);
            
            db.execSQL(SettingScreenTable.CREATE_TABLE);
            
            db.execSQL(SettingAdvancedTable.CREATE_TABLE);
            
            //创建程序设置表
            db.execSQL("create table SettingApp(rownum integer, colnum integer, isloop integer, vertical_effect integer, style integer,inouteffect integer, iconeffect integer, app_grid_model integer,show_name integer,lock_list integer,appsorttype integer,custominouteffectitems text, customiconeffect text, lock_pro integer);");
            
            //创建手势表
            db.execSQL("create table SettingGesture(gestureid integer, gesturename text, gestureaction integer, action text, intent text, goshortcutitem integer)");
              
            //创建程序单个设置表
            db.execSQL(SettingIndividualTable.CREATE_TABLE);
            
            //创建预览
            db.execSQL("create table preview_color (screenIndex integer, color integer)");
            
            //创建预览特效
            db.execSQL("create table preview_effector (owner integer, kind integer)");
            
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
        	ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Runs after the transaction ends, whether it committed or rolled back.
        if (callback != null) {
            callback.onDatabaseCreated(db);
        }
        //数据表的内容发生了变化 需要填充
        notifyWorkspaceChanged();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version below 1, a downgrade, or a target above DATABASE_VERSION leaves the schema
        // untouched.
        if (oldVersion < 1 || oldVersion > newVersion || newVersion > DATABASE_VERSION) {
            return;
        }
        ArrayList steps = new ArrayList();
        steps.add(new DockUpgradeStep(this));
        steps.add(new SettingScreenUpgradeStep(this));
        // Step index i upgrades version i+1 to i+2. Example: old 1 and new 3 run the dock step and
        // then the setting-screen step. Old 2 and new 3 run only the second step. The list needs
        // DATABASE_VERSION-1 entries, or get throws.
        for (int i = oldVersion - 1, count = newVersion - 1; i < count; i++) {
            UpgradeStep step = (UpgradeStep) steps.get(i);
            created = step.upgrade(db);
            // A false result stops the later steps and leaves created false, which makes the
            // constructor delete and recreate the file.
            if (!created) {
                break;
            }
        }
        steps.clear();
    }

    final boolean upgradeIconColumns(SQLiteDatabase db) {
    	// Add icon columns into Dock and Folder tables.
    	addColumn(db, "dock", "icon", "blob", null);
    	// addColumn skips columns that already exist, so this can run again on an upgraded
    	// database.
    	addColumn(db, "folder", "icon", "blob", null);
    	return true;
	}
    
    final boolean upgradeSettingScreenColumns(SQLiteDatabase db){
    	// Existing rows get the value 0 for the new column.
    	addColumn(db, "SettingScreen", "ishidedock", "numeric", "0");
        return true;
    }
    
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnDef, String defaultValue){
    	if (!columnExists(db, tableName, columnName)) {
    		db.beginTransaction();
    		try {
    			// The ALTER and the optional UPDATE share one transaction. A failure is logged and
    			// rolled back, but the step still reports success.
    			db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " " + columnDef);
    			if (defaultValue != null) {
    				// Only a text column gets a quoted default. Example: text with x gives = 'x',
    				// while numeric with 0 gives = 0.
    				db.execSQL("update " + tableName + " set "
    						+ columnName + " = " + (columnDef.equals("text") ? ("'" + defaultValue + "'") : defaultValue));
    			}
    			db.setTransactionSuccessful();
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			db.endTransaction();
    		}
    	}
    }
    
	private boolean columnExists(SQLiteDatabase db, String table, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// Selecting a missing column throws, so result stays false and the exception is
			// logged.
			cursor = db.query(table, new String[] {columnName}, null, null, null, null, null);
			result = null != cursor && cursor.getColumnIndex(columnName) >= 0;
		} catch (Exception e) {
			Log.i(TAG, "isExistColumnInTable has exception");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

    /**
     * Gets the global name of the database.
     */
    public static String getDatabaseFileName() {
        // Exposes the file name so callers can work with the database file directly.
        return DATABASE_NAME;
    }
}
