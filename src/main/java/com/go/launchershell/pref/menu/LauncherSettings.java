/*
 * Holds the app drawer settings and maps them to and from the SettingApp columns. Setters with
 * valued true go through save, which writes the row with updateRecord and then sends a
 * "SettingApp" change. setSortMode and setGridSize change only the field, and setVerticalSliding
 * writes without the change notice. readFrom needs the five grid and sort columns and takes the
 * others only when present.
 */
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
    /**
     * Defaults until readFrom succeeds: a 4 by 4 grid with grid model 1.
     */
    private int rowNum = 4;
    private int columnNum = 4;
    private int gridModel = 1;
    private boolean verticalSliding = false;
    // 0 as installed, 1 by letter, 2 by time (far), 3 by time (near)
    private int sortMode = 0;
    private boolean looping = false;
    private int iconEffect = 0;
    // the effects picked for the custom icon effect (-2), stored as "3;5;"
    private int[] customIconEffects = new int[0];
    private boolean showName = true;
    private boolean lockList = false;

    public void fillValues(ContentValues contentValues) {
        if (contentValues != null) {
            contentValues.put("rownum", rowNum);
            contentValues.put("colnum", columnNum);
            contentValues.put("app_grid_model", gridModel);
            contentValues.put("vertical_effect", MiscUtils.boolToInt(verticalSliding));
            contentValues.put("appsorttype", sortMode);
            contentValues.put("isloop", MiscUtils.boolToInt(looping));
            contentValues.put("iconeffect", iconEffect);
            contentValues.put("show_name", MiscUtils.boolToInt(showName));
            contentValues.put("lock_list", MiscUtils.boolToInt(lockList));
            StringBuilder buffer = new StringBuilder();
            // Each item is followed by ';': {3, 5} gives "3;5;", and no items give an empty
            // string. parseItems reads this form back.
            for (int item : customIconEffects) {
                buffer.append(item).append(';');
            }
            contentValues.put("customiconeffect", buffer.toString());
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
        // Only these five columns are required; the rest keep their current values when absent.
        if (rowIdx == -1 || colIdx == -1 || gridIdx == -1 || verticalIdx == -1 || sortIdx == -1) {
            return false;
        }
        rowNum = cursor.getInt(rowIdx);
        columnNum = cursor.getInt(colIdx);
        gridModel = cursor.getInt(gridIdx);
        verticalSliding = MiscUtils.isNonZero(cursor.getInt(verticalIdx));
        sortMode = cursor.getInt(sortIdx);
        int loopIdx = cursor.getColumnIndex("isloop");
        int effectIdx = cursor.getColumnIndex("iconeffect");
        int showNameIdx = cursor.getColumnIndex("show_name");
        int lockIdx = cursor.getColumnIndex("lock_list");
        int customIdx = cursor.getColumnIndex("customiconeffect");
        if (loopIdx != -1) {
            looping = MiscUtils.isNonZero(cursor.getInt(loopIdx));
        }
        if (effectIdx != -1) {
            iconEffect = cursor.getInt(effectIdx);
        }
        // A NULL show_name keeps the current value, true by default, instead of being read as an
        // int.
        if (showNameIdx != -1 && !cursor.isNull(showNameIdx)) {
            showName = MiscUtils.isNonZero(cursor.getInt(showNameIdx));
        }
        if (lockIdx != -1) {
            lockList = MiscUtils.isNonZero(cursor.getInt(lockIdx));
        }
        if (customIdx != -1) {
            // A missing or empty string gives no items.
            customIconEffects = parseItems(cursor.getString(customIdx));
        }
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
            // Writes without dispatchChange, unlike save, so no "SettingApp" change is sent.
            LauncherApplication.getPreferences().updateRecord(this);
        }
    }

    /** "3;5;" gives {3, 5}; null or empty gives no item; an entry that is not a number is skipped. */
    private static int[] parseItems(String text) {
        if (text == null || text.length() == 0) {
            return new int[0];
        }
        // split drops the trailing empty part, so "3;5;" gives two parts, not three.
        String[] parts = text.split(";");
        // Sized for the case where every part parses; count tracks the parsed ones, and the copy
        // below trims the array to that length.
        int[] items = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                // trim allows spaces, so " 4" parses as 4; the empty middle part in "3;;5" throws
                // and is skipped.
                items[count] = Integer.parseInt(part.trim());
                count++;
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        int[] result = new int[count];
        System.arraycopy(items, 0, result, 0, count);
        return result;
    }

    /**
     * With valued true the row is written and the change goes to the settings' observers.
     */
    private void save(boolean valued) {
        if (valued) {
            // The row is written first; dispatchChange then passes the table name and this object.
            LauncherApplication.getPreferences().updateRecord(this);
            LauncherApplication.getPreferences().dispatchChange("SettingApp", this);
        }
    }

    /** 1 is the 4 by 4 grid, 2 the 5 by 4 one (column app_grid_model). */
    public int getGridSize() {
        return gridModel;
    }

    /** Not persisted here; setGridDimensions(..., true) writes it with the dimensions. */
    public void setGridSize(int size) {
        gridModel = size;
    }

    /**
     * Rows and columns are saved in one write; a grid model set earlier with setGridSize goes into
     * the same row.
     */
    public void setGridDimensions(int rows, int columns, boolean valued) {
        rowNum = rows;
        columnNum = columns;
        save(valued);
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean b, boolean valued) {
        looping = b;
        save(valued);
    }

    /** -2 means a random pick among getCustomIconEffects(). */
    public int getIconEffect() {
        return iconEffect;
    }

    public void setIconEffect(int effect, boolean valued) {
        iconEffect = effect;
        save(valued);
    }

    public int[] getCustomIconEffects() {
        // Returns the stored array itself, not a copy.
        return customIconEffects;
    }

    public void setCustomIconEffects(int[] items, boolean valued) {
        // The caller's array is stored as it is and written as "a;b;" on save.
        customIconEffects = items;
        save(valued);
    }

    /** Whether the drawer shows the app names (column show_name). */
    public void setCheckEnabled(boolean b, boolean valued) {
        showName = b;
        save(valued);
    }

    /** Whether the drawer's app list is locked (column lock_list). */
    public void setExtraCheckEnabled(boolean b, boolean valued) {
        lockList = b;
        save(valued);
    }
}
