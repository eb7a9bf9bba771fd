/*
 * Holds the personal display settings in memory and maps them to and from the
 * SettingIndividualTable columns. Each setter changes one field and, when valued is true, saves
 * through LauncherApplication.getPreferences(): updateConfig writes the row, and dispatchChange
 * then passes this object on with the table name. The cut model and indicator getters return
 * Strings; for example, cutModel 2 gives "2".
 */
package com.go.launchershell.pref.menu;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.settings.SettingIndividualTable;
import com.go.framework.LauncherApplication;
import com.go.launchershell.pref.PrefDataManager;
import com.go.utils.MiscUtils;

/**
 * One row of the personal settings (table SettingIndividualTable): wallpaper cut model, blurred
 * background, indicator style, and the size and colour of the icon labels.
 */
public class FontSettings {
    private int cutModel = 0;
    private boolean fuzzyBackground = false;
    private int mergeIndicator = 0;
    private int fontSize = 12;
    /**
     * Opaque white as an ARGB int.
     */
    private int labelColor = 0xFFFFFFFF;
    private int desktopWallpaper = 0;
    /** Whether the labels use the custom colour (column custom_titlecolor). */
    public boolean bold = false;

    public void fillValues(ContentValues contentValues) {
        if (contentValues != null) {
            contentValues.put(SettingIndividualTable.WALLPAPER_CUT_MODEL, cutModel);
            contentValues.put(SettingIndividualTable.BLUR_BACKGROUND, MiscUtils.boolToInt(fuzzyBackground));
            contentValues.put(SettingIndividualTable.INDICATOR_STYLE, mergeIndicator);
            contentValues.put(SettingIndividualTable.APP_NAME_FONT_SIZE, fontSize);
            contentValues.put(SettingIndividualTable.APP_NAME_COLOR, labelColor);
            contentValues.put(SettingIndividualTable.DESKTOP_WALLPAPER, desktopWallpaper);
            // The public bold flag is stored in custom_titlecolor as an int.
            contentValues.put(SettingIndividualTable.CUSTOM_TITLE_COLOR, MiscUtils.boolToInt(bold));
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
        int cutIdx = cursor.getColumnIndex(SettingIndividualTable.WALLPAPER_CUT_MODEL);
        int blurIdx = cursor.getColumnIndex(SettingIndividualTable.BLUR_BACKGROUND);
        int indicatorIdx = cursor.getColumnIndex(SettingIndividualTable.INDICATOR_STYLE);
        int sizeIdx = cursor.getColumnIndex(SettingIndividualTable.APP_NAME_FONT_SIZE);
        int colorIdx = cursor.getColumnIndex(SettingIndividualTable.APP_NAME_COLOR);
        // Only these five columns are required. desktop_wallpaper and custom_titlecolor are read
        // when present and otherwise keep their current values, so a table without them still
        // loads.
        if (cutIdx == -1 || blurIdx == -1 || indicatorIdx == -1 || sizeIdx == -1 || colorIdx == -1) {
            return false;
        }
        cutModel = cursor.getInt(cutIdx);
        fuzzyBackground = MiscUtils.isNonZero(cursor.getInt(blurIdx));
        mergeIndicator = cursor.getInt(indicatorIdx);
        fontSize = cursor.getInt(sizeIdx);
        // The colour is read as a signed int; for example, 0xFFFFFFFF comes back as -1.
        labelColor = cursor.getInt(colorIdx);
        int wallpaperIdx = cursor.getColumnIndex(SettingIndividualTable.DESKTOP_WALLPAPER);
        if (wallpaperIdx != -1) {
            desktopWallpaper = cursor.getInt(wallpaperIdx);
        }
        int customIdx = cursor.getColumnIndex(SettingIndividualTable.CUSTOM_TITLE_COLOR);
        if (customIdx != -1) {
            bold = MiscUtils.isNonZero(cursor.getInt(customIdx));
        }
        return true;
    }

    public String getCutModel() {
        return String.valueOf(cutModel);
    }

    public boolean isFuzzyBackground() {
        return fuzzyBackground;
    }

    public String getMergeIndicator() {
        return String.valueOf(mergeIndicator);
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getLabelColor() {
        return labelColor;
    }

    /**
     * With valued true the row is written and the change goes to the settings' observers.
     */
    private void save(boolean valued) {
        // With valued false nothing is written, so several fields can be set and a later call with
        // true passes the whole object to updateConfig.
        if (valued) {
            // The store is fetched from LauncherApplication on each save rather than held in a
            // field.
            PrefDataManager store = LauncherApplication.getPreferences();
            store.updateConfig(this);
            store.dispatchChange(SettingIndividualTable.TABLE_NAME, this);
        }
    }

    public void setCutModel(int model, boolean valued) {
        cutModel = model;
        save(valued);
    }

    public void setFuzzyBackground(boolean b, boolean valued) {
        fuzzyBackground = b;
        save(valued);
    }

    public void setMergeIndicator(int style, boolean valued) {
        mergeIndicator = style;
        save(valued);
    }

    /** The desktop wallpaper mode (column desktop_wallpaper). */
    public void setExtraListValue(int value, boolean valued) {
        desktopWallpaper = value;
        save(valued);
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean b, boolean valued) {
        bold = b;
        save(valued);
    }

    /**
     * No range check is made; the label size dialog passes the seek bar progress plus 10.
     */
    public void setFontSize(int size, boolean valued) {
        fontSize = size;
        save(valued);
    }

    public void setLabelColor(int color, boolean valued) {
        labelColor = color;
        save(valued);
    }
}
