/*
 * Adds the fields of a launcher-drawn widget to a workspace item. With the tag "gowidget",
 * writeObject and readObject map these fields to that table's columns, and any other tag defers to
 * the item's own columns. The two methods must use the same column names, because readObject looks
 * up each column by name.
 */
package com.go.launchershell.gowidget;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.ItemInfo;

/**
 * A go widget: a widget drawn by the launcher from another package's classes. On the workspace it
 * is an item of type 4; its own settings are a row of the gowidget table.
 */
public class GoWidgetBaseInfo extends ItemInfo {
	public String packageName;
	public String className;
	public String description;
	public String extraString;
	public int extraInt = -1;
	public int resizeMode;
	/** Layout resource of the widget, by name and id. */
	public String resourceName;
	public int resourceId = -1;
	/** "[a,b]" lists that decide whether a default widget is kept. */
	public String packageFilter;
	public String classFilter;
	/** Resource id of the default widget's title; ResourceIdMap names it. */
	public int mapKey;
	public boolean resolved;
	public String label;
	/** Id of the GoWidgetSpec the widget was made from; 0 for none. */
	public int specId;
	public int themeId;
	/** The style of the widget (its package's styletypelist), the table's type. */
	public int styleType;
	public String configPackage;
	public String configActivity;

	public GoWidgetBaseInfo() {
		// Every new instance is a type 4 item before any value is read from a cursor.
		itemType = 4;
	}

	@Override
	public void writeObject(ContentValues values, String tag) {
		if ("gowidget".equals(tag)) {
			values.put("widgetId", widgetId);
			values.put("type", styleType);
			values.put("layout", resourceName);
			values.put("package", packageName);
			values.put("entry", className);
			values.put("config", configActivity);
			// Column names differ from field names here: configPackage goes in theme, className in
			// entry and specId in prototype. description, the extras, the filters and label are
			// not stored in this table.
			values.put("theme", configPackage);
			values.put("themeId", themeId);
			values.put("prototype", specId);
		} else {
			super.writeObject(values, tag);
		}
	}

	@Override
	public void readObject(Cursor c, String tag) {
		if ("gowidget".equals(tag)) {
			// getColumnIndex returns -1 for a missing column, and the get call then fails, so the
			// cursor must hold every column written above.
			widgetId = c.getInt(c.getColumnIndex("widgetId"));
			styleType = c.getInt(c.getColumnIndex("type"));
			resourceName = c.getString(c.getColumnIndex("layout"));
			packageName = c.getString(c.getColumnIndex("package"));
			className = c.getString(c.getColumnIndex("entry"));
			configActivity = c.getString(c.getColumnIndex("config"));
			configPackage = c.getString(c.getColumnIndex("theme"));
			themeId = c.getInt(c.getColumnIndex("themeId"));
			specId = c.getInt(c.getColumnIndex("prototype"));
		} else {
			super.readObject(c, tag);
		}
	}
}
