package com.go.launchershell.pref.menu;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of table SettingGesture: what a gesture id does. extra is the gesture's action kind
 * (0 none, -1 a launcher shortcut), action the launcher shortcut it runs.
 */
public class GestureSettings {
    public int gestureId;
    public int extra;
    public int action;

    public void fillValues(ContentValues contentValues) {
        if (contentValues != null) {
            contentValues.put("gestureid", gestureId);
            contentValues.put("gestureaction", extra);
            contentValues.put("goshortcutitem", action);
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
        int idIdx = cursor.getColumnIndex("gestureid");
        int extraIdx = cursor.getColumnIndex("gestureaction");
        int actionIdx = cursor.getColumnIndex("goshortcutitem");
        if (idIdx == -1 || extraIdx == -1 || actionIdx == -1) {
            return false;
        }
        gestureId = cursor.getInt(idIdx);
        extra = cursor.getInt(extraIdx);
        action = cursor.getInt(actionIdx);
        return true;
    }
}
