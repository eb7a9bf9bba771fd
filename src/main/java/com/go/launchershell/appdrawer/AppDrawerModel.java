/*
 * Keeps the in-memory list of app drawer entries, shortcuts and folders, in step with the app
 * drawer and folder tables. loadItems matches each stored row to an installed app by launch
 * intent, builds folders from the folder table and appends unmatched installed apps as new
 * entries. Each change edits the list and appends hand-built SQL to pendingStatements; beginBatch
 * claims that queue under an integer key, commitBatch hands a copy to the host's bindChanges, and
 * endBatch releases the key and empties the queue. Public changes wrap themselves in begin, commit
 * and end in a finally, and a begin made inside an open batch adds to that batch.
 */
package com.go.launchershell.appdrawer;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.settings.AppDrawerTable;
import com.go.data.settings.FolderTable;
import com.go.framework.ItemDataHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherCallbacks;
import com.go.framework.LauncherProvider;
import com.go.framework.ModelBase;
import com.go.launchershell.R;
import com.go.utils.ContentProviderUtils;
import com.go.utils.SortHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Model that manages all the app drawer items.
 * 
 * Items in the app drawer are {@link ShortcutInfo}s and {@link UserFolderInfo}s. 
 * An app put into a user folder is removed from the app drawer table and 
 * stored in the folder table.
 */
public class AppDrawerModel extends ModelBase implements ItemDataHandler{
	final private static String TAG = "AppDrawerModel";
	/**
	 * Live list returned by getItems; writers synchronize on it, and loadItems refills this same
	 * object instead of replacing it.
	 */
	private LinkedList items = new LinkedList();
	/**
	 * SQL text queued since the last beginBatch or endBatch; nothing reaches storage until
	 * commitBatch is called under the owning key.
	 */
	private List pendingStatements = new ArrayList();
	/**
	 * -1 means no batch is open; otherwise it holds the key of the batch that owns the queue.
	 */
	private int batchToken = -1;

	public AppDrawerModel(LauncherProvider host) {
		super(host);
		
	}
	@Override
	public List getItems(){
		return items;
	}
	
	/**
	 * Installed apps as ShortcutInfo objects from the host; loadItems matches table rows against a
	 * copy of this list.
	 */
	public List getDbItems(){
	    return host.getAppList();
	}
	
	/**
	 * Moves the shortcut to folder
	 * @param shortcut : the application info
	 * @param dropOnFolderId folder this shortcut is belonging to
	 * @param index : the insert index for the application within folder          
	 * @return true if the shortcut is not null, false otherwise 
	 */
	private boolean moveToFolderAt(ShortcutInfo shortcut, long dropOnFolderId, int index) {
        if (shortcut != null) {
            // Set before addToFolder so writeObject stores it as the app's position inside the
            // folder.
            shortcut.index = index;
            addToFolder(shortcut, dropOnFolderId);
            return true;
        }
        
        return false;
    }
	
	/**
	 * Moves the application info to folder
	 * @param shortcut the child of the user folder
	 * @param dropOnFolderId the item id of the folder
	 * @return true if the shortcut is not null, false otherwise
	 */
	@Override
	public boolean moveToFolder(ShortcutInfo shortcut, long dropOnFolderId, int index){
	    boolean result;
	    try{
	        beginBatch(0);
            result = moveToFolderAt(shortcut, dropOnFolderId, index);
            commitBatch(0);
	    }finally{
	        endBatch(0);
	    }
	    return result;
	}
	
	/**
	 * Detaches the {@link ShortcutInfo} that is already within a {@link UserFolderInfo}
	 * @return true if the shortcut is not null, false otherwise
	 */
	private boolean detachFromFolder(ShortcutInfo shortcut, long folderId){
        boolean result = false;
        if(null != shortcut){
            // A folderId of -1 means the folder recorded on the shortcut itself.
            long id = (folderId == -1)? shortcut.refId : folderId;
            
            removeFromFolder(shortcut.itemId, id);
            
            // Both ids are reset so the object no longer points at a folder row; it is not added
            // back to the drawer list here.
            shortcut.refId = -1;
            shortcut.itemId = -1;
            result = true;
        }
        return result;
    }
	
	/**
	 * Detaches the {@link ShortcutInfo} that is already within a {@link UserFolderInfo}
	 * @return always true
	 */
	@Override
    public boolean detachShortcut(ShortcutInfo shortcut, long folderId) {
        try{
            beginBatch(0);
            detachFromFolder(shortcut, folderId);
            commitBatch(0);
        }finally{
            endBatch(0);
        }
        
        return true;
    }
	
	/**
	 * Finds the shortcut whose intent matches the given intent and removes it from the candidates
	 * @return the matching shortcut, or null if there is none
	 */
	private ShortcutInfo takeMatchingShortcut(List candidates, Intent intent) {
        int length = candidates.size();
        // Removing the match stops one installed app from being claimed by two rows; a second row
        // with the same intent gets null and is handled as a missing app.
        for (int i = 0;  i < length; i++) {
            ShortcutInfo shortcut = (ShortcutInfo) candidates.get(i);
            if (shortcut.launchIntent.filterEquals(intent)) {
                candidates.remove(i);
                return shortcut;
            }
        }
        return null;
    }
	
	@Override
	public void onStart(){
		// Loads synchronously, then posts a workspace refresh through the host; nothing is posted
		// when callbacks is null or yields no target.
		loadItems();
		if(callbacks != null){
			LauncherCallbacks cb = (LauncherCallbacks)callbacks.get();
			if(cb != null){
				host.postTask(new BackgroundClickListener(this, cb));				
			}
		}
	}

	@Override
	public void loadItems() {
		// Holds the list's lock for the whole load, so other writers wait until it is rebuilt.
		synchronized(items){
			items.clear();
			
			// sorted copy of the items to be matched against the table records
			List dbItemsList = getDbItems();
			List mergedDbItems = new ArrayList(dbItemsList);
			// The title order only decides the order in which leftover apps are appended at the
			// end; matching itself is by intent.
			SortHelper.sortByStringMethod(mergedDbItems, "getTitleCharacter", null, null, "ASC");
			// Rows come in idx order, so entries are added in their saved positions.
			Cursor c = host.query(AppDrawerTable.CONTENT_URI, null, null, null, "idx ASC");
			try{
			    // All mark, remove and insert statements from the load go into one batch under key
			    // 0.
			    beginBatch(0);
				while(c != null && c.moveToNext()){
					int itemType = readInt(c, "itemType");
					// itemType 1 is a shortcut row and 2 a folder row; other values are skipped.
					if(itemType == 1){
						Intent intent = ContentProviderUtils.parseIntentFromColumn(c, "intent");
						ShortcutInfo info = takeMatchingShortcut(mergedDbItems, intent);
						if(info != null){
						    info.readObject(c, "appdrawer");
						}else{
						    // A row without an installed app is left out of the list but kept in
						    // the table; it is flagged isExist = 0 only while it still reads 1, so
						    // a row already at 0 queues no update.
						    int exists = readInt(c, "isExist");
						    if(exists == 1){
						        long itemId = readLong(c, "id");
						        markMissing(itemId);
						    }
						    continue;
						}
						// If isExist is still false after reading the row, a formerly missing app
						// has returned, and both the object and its row are flagged 1.
						if(!info.isExist){
						    markInstalled(info);
						}
						items.add(info);
					}else if(itemType == 2){
						// query folder table and add to icon list
						long folderId = readLong(c, "id");
						// Children are read in their idx order within the folder.
						Cursor fc = host.query(FolderTable.CONTENT_URI, null, "folderId=" +folderId, null, "idx ASC");
						try{
							List contents = new ArrayList();
							boolean validFolder = false;
							boolean emptyFolder = true;
							while(fc != null && fc.moveToNext()){
								Intent intent = ContentProviderUtils.parseIntentFromColumn(fc, "intent");
								ShortcutInfo ifo = takeMatchingShortcut(mergedDbItems, intent);
								if(ifo != null){
	                                ifo.readObject(fc, "folder");
	                                if(!ifo.isExist){
	                                    markFolderItemInstalled(ifo);
	                                }
	                                emptyFolder = false;
	                                contents.add(ifo);
								}else{
								    int exists = readInt(fc, "isExist");
	                                if(exists == 1){
	                                    long itemId = readLong(fc, "id");
	                                    markFolderItemMissing(itemId);
	                                }
								}
								
								// Turns true for any child row, matched or not: a folder whose
								// apps are all missing stays in the table but is not shown, while
								// a folder with no child rows at all is deleted.
								validFolder = true;
							}
							
							if(validFolder){
								if(!emptyFolder){
									int count = contents.size();
									
									UserFolderInfo fi = new UserFolderInfo();
									fi.readObject(c, "appdrawer");
									for(int i = 0; i < count; i ++){
										fi.add((ShortcutInfo)contents.get(i));
									}
									items.add(fi);										
								}
							}else{								
								removeItem(folderId);
							}
						}catch(Exception e){
						    e.printStackTrace();
						} finally{
							if(fc != null){
							    fc.close();
                            }

						}						
					}
				}
				
				// Apps no row claimed are new installs; they are appended in title order with
				// fresh ids and insert statements, so with 10 entries already loaded the first
				// leftover gets index 10.
				if(!mergedDbItems.isEmpty()){
				    // queue the remaining db items as new items for insertion
                    int index = items.size();
				    for(ShortcutInfo info : (List<ShortcutInfo>)mergedDbItems){
				        insertItem(info, index, true);
				        index ++;
				    }
				    mergedDbItems.clear();
				}
				
				// Reached only when the whole loop succeeds; after an exception the finally's
				// endBatch discards the queued statements, while entries already added to the list
				// stay.
				commitBatch(0);
			}catch(Exception e){
				Log.d(TAG, "load app info error" + e.getMessage());
			}finally{
				
				if(c != null){
					c.close();
				}
				
				endBatch(0);
			}			
		}		
	}

	/**
	 * Marks the shortcut as existing in memory and in the app drawer table
	 * @param shortcut
	 */
	private void markInstalled(ShortcutInfo shortcut){
	    shortcut.isExist = true;
	    
	    ContentValues values = new ContentValues();
        values.put("isExist", 1);
        updateItem(values, shortcut.itemId);
	}
	
	/**
     * Marks the record that no longer has a matching shortcut as missing in the app drawer table
     * @param id
     */
    private void markMissing(long id){
        ContentValues values = new ContentValues();
        values.put("isExist", 0);
        updateItem(values, id);
    }
	
    /**
     * Same as markInstalled, but for the app's row in the folder table.
     */
    private void markFolderItemInstalled(ShortcutInfo shortcut){
        shortcut.isExist = true;
        
        ContentValues values = new ContentValues();
        values.put("isExist", 1);
        updateFolderItem(values, shortcut.itemId);
    }
    
    /**
     * Same as markMissing, but for a row in the folder table.
     */
    private void markFolderItemMissing(long id){
        ContentValues values = new ContentValues();
        values.put("isExist", 0);
        updateFolderItem(values, id);
    }
	@Override
	public void reindex(List folders) {
	    // Gives shortcuts and folders consecutive indices in the given order and queues an idx
	    // update for each; other item types are skipped and use no index. The list order itself is
	    // not changed here.
	    int index = 0;
	    for(ItemInfo it : (List<ItemInfo>)folders){
            if(it instanceof ShortcutInfo){
                ShortcutInfo shortcut = (ShortcutInfo)it;
                shortcut.index = index;
                
                ContentValues values = new ContentValues();
                values.put("idx", shortcut.index);
                updateItem(values, shortcut.itemId);
                index ++;
            }else if(it instanceof UserFolderInfo){
                UserFolderInfo folder = (UserFolderInfo)it;
                folder.index = index;
                
                ContentValues values = new ContentValues();
                values.put("idx", folder.index);
                updateItem(values, folder.itemId);
                index ++;
            }
        }
	}
	
	@Override
    public void onStop() {
    }
	
	/**
	 * Inserts the item at the given index and queues the insert statement.
	 * A new item id is assigned when queueQuery is true.
	 */
	@Override
	public void insertItem(ItemInfo info, int index, boolean queueQuery){
		// itemId is taken from the clock, so sleeping one millisecond keeps back-to-back inserts
		// from getting the same id; a folder's creation time uses the same value.
		SystemClock.sleep(1);
		synchronized(items){
		    ContentValues values = new ContentValues();
		    
            long basedTime = System.currentTimeMillis();
            if(queueQuery){                
                info.itemId = basedTime;
            }
            
            if (info instanceof UserFolderInfo) {
                UserFolderInfo folder = (UserFolderInfo) info;
                folder.createDateTime = basedTime;
			}
            
            info.refId = -1;
            int size = items.size();
            // -1 or lower appends; an index beyond the size also appends, but info.index keeps the
            // larger number, for example 10 with 3 entries.
            if(index <= -1){
                index = size;
            }
            
            info.index = index;
            // Runs after index and refId are set so the insert statement carries them.
            info.writeObject(values, "appdrawer");
            
            if(index >= size){
                items.add(info);
            } else{
                items.add(index, info);
            }

            pendingStatements.add(buildInsertSql(values, "appdrawer"));
		}
		
	}
	
	public void updateItem(ContentValues values, long id){
    	// Queues the update only; the list is untouched and nothing is sent before commitBatch.
    	pendingStatements.add(buildUpdateSql(values, "appdrawer",  "id="+id));
    }
	
	@Override
	public void removeItem(long id) {
		// Drops the first entry with that id, if any, and queues the delete either way, so rows
		// never added to the list, such as folders without child rows in loadItems, are deleted
		// too.
		synchronized(items){
			int length = items.size();
			for(int i = 0; i < length; i ++){
				ItemInfo info = (ItemInfo)items.get(i);
				if(info.itemId == id){
					items.remove(i);					
					break;
				}
			}
			
			pendingStatements.add(buildDeleteSql("appdrawer", "id="+ id));
		}		
	}
	
	
	public void addToFolder(ShortcutInfo info, long folderId){
	    // The app leaves the drawer's list and table, then gets a new timestamp id for its folder
	    // record.
	    removeItem(info.itemId);
	    SystemClock.sleep(1);
        ContentValues values = new ContentValues();            
        info.itemId = System.currentTimeMillis();
        // itemType 1 and refId tie the new folder-table record to its folder; the object is not
        // added to any in-memory folder here.
        info.itemType = 1;
        info.fromAppDrawer = true; 
        
        info.refId = folderId;
        info.writeObject(values, "folder");
        pendingStatements.add(buildInsertSql(values, "folder"));
	}
	
	@Override
	public void addItemsToFolder(ArrayList shortcutArray, long folderId){
	    // All moves share one batch, so an exception part way leaves every queued insert and
	    // delete unsent.
	    try{
	        beginBatch(0);
            for(ShortcutInfo info : (ArrayList<ShortcutInfo>)shortcutArray){
                addToFolder(info, folderId);
            }
            
            commitBatch(0);
	    }finally{
	        endBatch(0);
	    }
	}
	
	public void updateFolderItem(ContentValues values, long id){
	    pendingStatements.add(buildUpdateSql(values, "folder",  "id="+id));
    }
	
	public void removeFromFolder(long id, long refId){	
		// Matches both the folder and the id, so a child is deleted only from the given folder.
		String sql = buildDeleteSql("folder", "folderId="+ refId + " and "+ "id="+ id);
		pendingStatements.add(sql);
	}

	/**
     * Read int from the column in a record.
     * @param cursor
     * @param column
     * @return
     */
    private int readInt(Cursor cursor, String column){
        long id = cursor.getInt(cursor.getColumnIndex(column));
        return (int) id;
    }
    

    private Long readLong(Cursor cursor, String column) {
        Long val = cursor.getLong(cursor.getColumnIndex(column));
        return val;
    }
    
    /**
     * Columns follow the iteration order of the ContentValues keys; strings and intents are
     * single-quoted with inner quotes doubled, so O'Neil becomes 'O''Neil', while other values go
     * in through their text form, a null becoming the word null. values must hold at least one
     * entry, or deleteCharAt is called with -1 and throws.
     */
    private String buildInsertSql(ContentValues values, String tableName){
    	StringBuilder sb = new StringBuilder("insert into ");
    	sb.append(tableName)
    	  .append(" ");
    	
    	StringBuilder head = new StringBuilder("(");
    	StringBuilder body = new StringBuilder("values (");
    	for(Map.Entry<String, Object> val: values.valueSet()){
    		Object value = val.getValue();
    		head.append(val.getKey()).append(",");
    		if(value instanceof String){
    		    // quotes are doubled so the literal stays intact
    		    body.append("'").append(((String) value).replace("'", "''")).append("'").append(",");
    		}
    		else if(value instanceof Intent){
    		    body.append("'").append(value.toString().replace("'", "''")).append("'").append(",");
    		}else{
    		    body.append(value).append(",");
    		}
    	}
    	
    	head.deleteCharAt(head.lastIndexOf(",")).append(")");
    	body.deleteCharAt(body.lastIndexOf(",")).append(")");
    	
    	sb.append(head)
    	  .append(" ")
    	  .append(body);
    	
    	return sb.toString();
    }
    
    private String buildUpdateSql(ContentValues values, String tableName, String condition){
    	StringBuilder builder = new StringBuilder("update ");
    	builder.append(tableName)
    	       .append(" set ");
    	
    	// Built like the insert: each column becomes column=value with the same quoting, and the
    	// condition is appended unchanged after where.
    	for(Map.Entry<String, Object> val: values.valueSet()){
    		Object value = val.getValue();
    		
    		
    		String column = val.getKey(); 
    		if(value instanceof String){
    		    // quotes are doubled so the literal stays intact
    		    builder.append(column).append("=").append("'").append(((String) value).replace("'", "''")).append("'").append(",");
    		} else if(value instanceof Intent){
    		    builder.append(column).append("=").append("'").append(value.toString().replace("'", "''")).append("'").append(",");
    		} else{
    		    builder.append(column).append("=").append(value).append(",");
    		}
    	}
    	
    	builder.deleteCharAt(builder.lastIndexOf(","))
    	       .append(" where ")
    	       .append(condition);
    	
    	return builder.toString();
    }
    
    private String buildDeleteSql(String table, String condition){
    	StringBuilder sb = new StringBuilder("delete from ");
    	sb.append(table)
    	  .append(" where ")
    	  .append(condition);
    	
    	return sb.toString();
    }
    
    @Override
    public void beginBatch(int key){
        // Only a begin with no open batch claims and clears the queue; a nested begin changes
        // nothing, and with the same key the inner commit and end then send and close the batch
        // for both callers.
        if(batchToken == -1){
            batchToken = key;
            clearPending();
        }
    }
    
    @Override
    public void commitBatch(int key) {
        // Sends a copy, so the clear in endBatch cannot change the list handed to the host; an
        // empty queue sends nothing, and folder-table statements travel through the same app
        // drawer URI.
        if(batchToken == key && !pendingStatements.isEmpty()){
            ArrayList statements = new ArrayList(pendingStatements);
            host.bindChanges(AppDrawerTable.CONTENT_URI, statements);
        }
    }
    
    @Override
    public void endBatch(int key){
        // A mismatched key is ignored, so an inner caller under a different key cannot close the
        // outer batch.
        if(batchToken != -1 && batchToken == key){
            batchToken = -1;
            clearPending();
        }
    }
    
    private void clearPending(){
        pendingStatements.clear();
    }
    
    /**
     * Counts rows in the app drawer table, including those flagged missing, not list entries;
     * returns 0 when the query gives no cursor.
     */
    private int countItems(){
        int count = 0;
        String countCol = "count(*) cnt";
        String[] proj = new String[]{
          countCol  
        };
        Cursor cursor = host.query(AppDrawerTable.CONTENT_URI, proj, null, null, null);
        if(cursor != null){
            if(cursor.moveToNext()){
                count = readInt(cursor, "cnt");
            }
            
            cursor.close();
        }
        return count;
    }

	@Override
	public boolean addFolder(UserFolderInfo folder, int idx) {
		if(idx == -1){
			folder.index = countItems();
		}else{
			folder.index = idx;
		}
		
		if(folder.title == null || folder.title.toString().length() <= 0)
		{
			// An empty or null title gets the default folder name.
			folder.title = LauncherApplication.getInstance().getString(R.string.folder_name);
		}
		
		folder.itemType = 2;
		// itemId, refId and idx of the folder is updated within insertItem function
		insertItem(folder, folder.index, true);
		
		ArrayList folderInfos = folder.contents;
		int count = folderInfos.size();
		// Each child takes its position in the folder and the folder's new id as refId, and its
		// drawer entry and row are removed.
		for(int i = 0; i < count; i ++){
			ShortcutInfo info = (ShortcutInfo)folderInfos.get(i);
			info.refId = folder.itemId;
			info.index = i;
			removeItem(info.itemId);
		}
					
		return true;
	}

	@Override	
	public boolean deleteItem(ItemInfo item) {
		if(item instanceof ShortcutInfo){
			removeItem(item.itemId);
			return true;
		}else if(item instanceof UserFolderInfo){
			
			// Children get new ids and go back into the drawer from the folder's index, in folder
			// order, after their folder rows are deleted: a folder at 4 with three apps puts them
			// at 4, 5 and 6, pushing the folder to 7 before it is removed. This method opens no
			// batch; callers such as AppDataManager.deleteFolder do that.
			int currentIdx = item.index;
			
			UserFolderInfo folder = (UserFolderInfo)item;				
			ArrayList folderInfos = folder.contents;
			
			int count = folderInfos.size();				
			for(int i = 0; i < count; i ++){
			    ShortcutInfo child = (ShortcutInfo) folderInfos.get(i);
                removeFromFolder(child.itemId, child.refId);

                ((ShortcutInfo)folderInfos.get(i)).itemId = -1;
				((ShortcutInfo)folderInfos.get(i)).refId = -1;
				((ShortcutInfo)folderInfos.get(i)).index = currentIdx;
				insertItem((ItemInfo)folderInfos.get(i), ((ShortcutInfo)folderInfos.get(i)).index, true);				
				currentIdx += 1;				
			}
			
			// Remove the folder itself from the table
			removeItem(item.itemId);
			
			return true;
		}
		
		return false;
	}

	@Override
	public void renameFolder(UserFolderInfo folder) {
	    try{
	        beginBatch(0);
    		CharSequence defaultName = LauncherApplication.getInstance().getResources().getText(R.string.folder_name);            
    		// Only a non-empty title that differs from the default name queues an update; a title
    		// equal to the default queues nothing.
    		if(folder.title != null && folder.title.toString().length() > 0 && !defaultName.equals(folder.title)){
    			ContentValues values = new ContentValues();
    			values.put("title", folder.title.toString());
    			updateItem(values, folder.itemId);	
    		}
    		
    		commitBatch(0);
	    }finally{
	        endBatch(0);
	    }
	}
	
	@Override
	public void detachItems(ArrayList shortcutArray, long folderId) {
	    // Each shortcut runs its own batch through detachShortcut, so each delete is committed
	    // separately unless a batch is already open.
	    for(ShortcutInfo info : (ArrayList<ShortcutInfo>)shortcutArray){
	        detachShortcut(info, folderId);
	    }	    
	}

}
