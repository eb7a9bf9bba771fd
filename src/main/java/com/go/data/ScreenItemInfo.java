/*
 * Stores a screen's id and position and moves them to and from the screenId and idx columns.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

public class ScreenItemInfo extends IndexedItem implements DbWritable {

	public long screenId;

	public ScreenItemInfo() {
	}

	public ScreenItemInfo(final int screenIndex) {
		// The id is the current time in ms plus the index. Example: at time 1000, index 2 gives
		// 1002, so screens made in the same millisecond get different ids.
		this.screenId = System.currentTimeMillis() + screenIndex;// new screen item
		index = screenIndex;
	}

	@Override
	public void writeObject(ContentValues values, String table) {
		values.put("screenId", screenId);
		values.put("idx", index);
	}
	
	public void readObject(Cursor c, String table) {
		screenId = c.getLong(c.getColumnIndex("screenId"));
		index = c.getInt(c.getColumnIndex("idx"));
	}
}
