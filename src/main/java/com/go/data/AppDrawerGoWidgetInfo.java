/*
 * Holds a built-in widget's package name and its position in the app drawer. It writes both to the
 * "pkgname" and "idx" columns only under the "gowidgetinapp" tag, and reads them back from a
 * cursor without checking any tag.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 应用抽屉中 内置的  go widget 的数据
 */
public class AppDrawerGoWidgetInfo extends ItemInfo {
    /**
     * The widget's package name 包名
     */
    public String packageName;

    public AppDrawerGoWidgetInfo() {
    }

    @Override
    public void writeObject(ContentValues cv, String tag) {
        // Any other tag leaves cv untouched.
        if ("gowidgetinapp".equals(tag)) {
            cv.put("pkgname", packageName);
            cv.put("idx", index);
        }
    }

    public void readObject(Cursor reader) {
        packageName = reader.getString(reader.getColumnIndex("pkgname"));
        index = reader.getInt(reader.getColumnIndex("idx"));
    }
}
