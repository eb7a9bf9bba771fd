/*
 * A plain record with public fields. fillValues writes it to the SettingGesture columns and
 * readFrom loads it back; callers such as OperateSettingActivity change the fields directly and
 * give the record back to PrefDataManager.
 */
package com.go.launchershell.pref.menu;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of table SettingGesture: what a gesture id does. action is the launcher action it runs
 * (column gestureaction), extra its kind (column goshortcutitem: 0 none, -1 a launcher shortcut,
 * -2 an app), name and intent the app picked for it (gesturename, intent: the app's title and
 * intent URI).
 */
public class GestureSettings {
    public int gestureId;
    public int extra;
    public int action;
    public String name;
    public String intent;

    /**
     * A null ContentValues is ignored; the column names here must match those readFrom looks up.
     */
    public void fillValues(ContentValues contentValues) {
        if (contentValues != null) {
            contentValues.put("gestureid", gestureId);
            contentValues.put("gestureaction", action);
            contentValues.put("goshortcutitem", extra);
            contentValues.put("gesturename", name);
            contentValues.put("intent", intent);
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
        int actionIdx = cursor.getColumnIndex("gestureaction");
        int extraIdx = cursor.getColumnIndex("goshortcutitem");
        int nameIdx = cursor.getColumnIndex("gesturename");
        int intentIdx = cursor.getColumnIndex("intent");
        // All five columns are required; unlike the other settings records, none is optional.
        if (idIdx == -1 || extraIdx == -1 || actionIdx == -1 || nameIdx == -1 || intentIdx == -1) {
            return false;
        }
        gestureId = cursor.getInt(idIdx);
        extra = cursor.getInt(extraIdx);
        action = cursor.getInt(actionIdx);
        name = cursor.getString(nameIdx);
        intent = cursor.getString(intentIdx);
        return true;
    }
}
