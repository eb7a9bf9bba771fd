package com.go.launchershell.pref.menu;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.framework.LauncherApplication;
import com.go.utils.MiscUtils;

/**
 * One row of the app drawer settings (table SettingApp): grid size, sliding direction and sort
 * mode. fillValues and readFrom map the fields to the table's columns.
 */
public class LauncherSettings {
    private int rowNum = 4;
    private int columnNum = 4;
    private int gridModel = 1;
    private boolean verticalSliding = false;
    // 0 as installed, 1 by letter, 2 by time (far), 3 by time (near)
    private int sortMode = 0;

    public void fillValues(ContentValues contentValues) {
        if (contentValues != null) {
            contentValues.put("rownum", rowNum);
            contentValues.put("colnum", columnNum);
            contentValues.put("app_grid_model", gridModel);
            contentValues.put("vertical_effect", MiscUtils.boolToInt(verticalSliding));
            contentValues.put("appsorttype", sortMode);
        }
    }

    /**
     * Reads only the first row. Returns false for a null or empty cursor, or when a column is
     * absent; then no field is changed.
     */
    public boolean readFrom(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return false;
        }
        int rowIdx = cursor.getColumnIndex("rownum");
        int colIdx = cursor.getColumnIndex("colnum");
        int gridIdx = cursor.getColumnIndex("app_grid_model");
        int verticalIdx = cursor.getColumnIndex("vertical_effect");
        int sortIdx = cursor.getColumnIndex("appsorttype");
        if (rowIdx == -1 || colIdx == -1 || gridIdx == -1 || verticalIdx == -1 || sortIdx == -1) {
            return false;
        }
        rowNum = cursor.getInt(rowIdx);
        columnNum = cursor.getInt(colIdx);
        gridModel = cursor.getInt(gridIdx);
        verticalSliding = MiscUtils.isNonZero(cursor.getInt(verticalIdx));
        sortMode = cursor.getInt(sortIdx);
        return true;
    }

    public int getRowCount() {
        return rowNum;
    }

    public int getColumnCount() {
        return columnNum;
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * Not persisted here; the caller writes the record (PrefDataManager.updateRecord).
     */
    public void setSortMode(int mode) {
        sortMode = mode;
    }

    public boolean isVerticalSliding() {
        return verticalSliding;
    }

    public void setVerticalSliding(boolean b, boolean valued) {
        verticalSliding = b;
        if (valued) {
            LauncherApplication.getPreferences().updateRecord(this);
        }
    }
}
