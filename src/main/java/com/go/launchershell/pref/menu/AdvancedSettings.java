/*
 * Holds three boolean options, maps them to and from the SettingAdvancedTable columns as ints, and
 * writes itself through the PrefDataManager passed to its constructor.
 */
package com.go.launchershell.pref.menu;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.settings.SettingAdvancedTable;
import com.go.launchershell.pref.PrefDataManager;
import com.go.utils.MiscUtils;

/**
 * One row of the advanced settings (table SettingAdvanced). Setters called with valued true write
 * the row through the store.
 */
public class AdvancedSettings {
    /**
     * Defaults until readFrom succeeds: off, off and on.
     */
    private boolean permanentMemory = false;
    private boolean preventForceClose = false;
    private boolean highQualityDrawing = true;
    private PrefDataManager store;

    public AdvancedSettings(PrefDataManager store) {
        this.store = store;
    }

    /**
     * A null ContentValues is ignored; each boolean is stored as an int through
     * MiscUtils.boolToInt.
     */
    public void fillValues(ContentValues contentValues) {
        if (contentValues != null) {
            contentValues.put(SettingAdvancedTable.PERMANENT_MEMORY, MiscUtils.boolToInt(permanentMemory));
            contentValues.put(SettingAdvancedTable.PREVENT_FORCE_CLOSE, MiscUtils.boolToInt(preventForceClose));
            contentValues.put(SettingAdvancedTable.HIGH_QUALITY_DRAWING, MiscUtils.boolToInt(highQualityDrawing));
        }
    }

    /**
     * Reads only the first row. Returns false for a null or empty cursor, or when a column is
     * absent; then no field is changed.
     */
    public boolean readFrom(Cursor cursor) {
        // moveToFirst also places the cursor on the row that the reads below use.
        if (cursor == null || !cursor.moveToFirst()) {
            return false;
        }
        int memoryIdx = cursor.getColumnIndex(SettingAdvancedTable.PERMANENT_MEMORY);
        int closeIdx = cursor.getColumnIndex(SettingAdvancedTable.PREVENT_FORCE_CLOSE);
        int drawingIdx = cursor.getColumnIndex(SettingAdvancedTable.HIGH_QUALITY_DRAWING);
        // getColumnIndex gives -1 for a column the query did not return.
        if (memoryIdx == -1 || closeIdx == -1 || drawingIdx == -1) {
            return false;
        }
        permanentMemory = MiscUtils.isNonZero(cursor.getInt(memoryIdx));
        preventForceClose = MiscUtils.isNonZero(cursor.getInt(closeIdx));
        highQualityDrawing = MiscUtils.isNonZero(cursor.getInt(drawingIdx));
        return true;
    }

    public boolean isPermanentMemoryEnabled() {
        return permanentMemory;
    }

    /**
     * b must not be null, because it is unboxed.
     */
    public void setPermanentMemoryEnabled(Boolean b, boolean valued) {
        permanentMemory = b.booleanValue();
        if (valued) {
            // updateOption receives the whole object, not just the changed field; with valued
            // false only the field changes.
            store.updateOption(this);
        }
    }

    public boolean isPreventForceClose() {
        return preventForceClose;
    }

    public void setPreventForceClose(Boolean b, boolean valued) {
        preventForceClose = b.booleanValue();
        if (valued) {
            store.updateOption(this);
        }
    }

    public boolean isHighQualityDrawing() {
        return highQualityDrawing;
    }

    public void setHighQualityDrawing(Boolean b, boolean valued) {
        highQualityDrawing = b.booleanValue();
        if (valued) {
            store.updateOption(this);
        }
    }
}
