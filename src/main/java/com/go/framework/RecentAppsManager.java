/*
 * Keeps an in-memory list of recently launched intents, backed by the recent-app table. The list
 * is read from the provider on first use and sorted oldest launch first. recordLaunch looks the
 * intent up with filterEquals, then either inserts a new row or updates the matching one, keeping
 * the cached entry in step.
 */
package com.go.framework;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.go.data.RecentAppInfo;
import com.go.data.settings.RecentAppTable;
import com.go.utils.ContentProviderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecentAppsManager{
	private ArrayList recentApps = null;
	private Context context = null;
	
	private static Comparator comparator = new RecentAppInfoComparator();
	
	public RecentAppsManager(Context context){
		this.context = context;
	}
	
	public ArrayList getRecentApps() {
		if (recentApps == null) {
			loadRecentApps();
		}
		return recentApps;
	}
	
	private void loadRecentApps(){
		// The list exists before the query, so a null cursor or an empty table leaves an empty
		// list, and later calls do not query again.
		recentApps = new ArrayList();
		
		Cursor cursor = ContentProviderUtils.queryCursor(RecentAppTable.CONTENT_URI, context, null, "launchTime");
		
		if(cursor == null){
			return;
		}
		
    	boolean hasFirst = cursor.moveToFirst();
    	
    	if (!hasFirst) {
    		cursor.close();
			return;
		}
    	
    	do{
    		RecentAppInfo recentApp = new RecentAppInfo();
    		recentApp.readObject(cursor, "recentapp");
    		
    		recentApps.add(recentApp);
    	}while(cursor.moveToNext());
    	
        if (cursor != null) {
        	cursor.close();
        }
        
        // Sorting here gives oldest-first order whatever order the provider returned.
        Collections.sort(recentApps, comparator);
	}
	
    public RecentAppInfo findRecent(Intent intent){
    	if (recentApps == null) {
    		loadRecentApps();
		}
    	
    	RecentAppInfo recent = null;
    	int size = recentApps.size();
    	
    	for(int i = 0; i < size; i++){
    		recent = (RecentAppInfo) recentApps.get(i);
    		
    		// filterEquals compares action, data, type, class, package and categories but not
    		// extras, so launches that differ only in extras share one record.
    		if(recent != null && recent.launchIntent.filterEquals(intent)){
    			return recent;
    		}
    	}
    	
    	return null;
    }
	
    /**
     * Record a launch of the given intent.
     * @param intent
     * @return
     */
    public boolean recordLaunch(Intent intent){
    	if (recentApps == null) {
    		loadRecentApps();
		}
    	
    	RecentAppInfo recent = findRecent(intent);
    	
    	return (recent == null) ? insertRecent(intent) : updateRecent(recent);
    }
    
    private boolean insertRecent(Intent intent){
    	long now = System.currentTimeMillis();
    	
    	RecentAppInfo recentApp = new RecentAppInfo();
    	
    	recentApp.launchIntent = intent;
    	recentApp.launchTime = now;
    	recentApp.launchCount++;
    	
    	// The new entry carries the current time, so appending it keeps ascending order unless a
    	// stored time lies in the future; it stays cached whatever insertValues returns.
    	recentApps.add(recentApp);
    	
    	ContentValues values = new ContentValues();
    	recentApp.writeObject(values, "recentapp");
    	
    	return ContentProviderUtils.insertValues(RecentAppTable.CONTENT_URI,
        		context, values);
    }
    
    private boolean updateRecent(RecentAppInfo recent){
    	long now = System.currentTimeMillis();
    	
    	recent.launchTime = now;
    	recent.launchCount++;
    	
    	ContentValues values = new ContentValues();
    	recent.writeObject(values, "recentapp");
    	
    	// sqlEscapeString quotes the intent's URI form as a single SQL string literal, so the
    	// update matches rows whose intent column equals it.
    	String intent = "intent=" + DatabaseUtils.sqlEscapeString(recent.launchIntent.toUri(0));
    	
    	int updateCount = ContentProviderUtils.updateValues(RecentAppTable.CONTENT_URI,
        		context, values, intent);
    	
    	// Re-sorting is needed because this entry's time just moved to now; the method returns
    	// true only when at least one row changed.
    	Collections.sort(recentApps, comparator);
    	
    	return updateCount > 0;
    }
    
}
