/*
 * Records a recently launched app as its launch intent, launch count and last launch time.
 * writeObject and readObject handle the same three columns whatever the tag.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.utils.MiscUtils;

/**
 * 最近应用的info
 *
 */
public class RecentAppInfo extends ShortcutInfo {

	public long launchTime;
	
	@Override
	public void writeObject(ContentValues cv, String tag) {
	    // Writes the same three columns whatever the tag is. launchIntent must be non-null.
	    cv.put("intent", launchIntent.toUri(0));
	    cv.put("launchCount", launchCount);
		cv.put("launchTime", launchTime);
	}
	
	@Override
	public void readObject(Cursor reader, String tag) {
		// A null cursor leaves all three fields as they were.
		if (reader != null) {
			int intentIndex = reader.getColumnIndex("intent");
			int launchCountIndex = reader.getColumnIndex("launchCount");
			int launchTimeIndex = reader.getColumnIndex("launchTime");
			
			// The intent is rebuilt from the string form that writeObject stored.
			launchIntent = MiscUtils.parseIntent(reader.getString(intentIndex));
			
			launchCount = reader.getInt(launchCountIndex);
			launchTime = reader.getLong(launchTimeIndex);
		}
	}
		
}
