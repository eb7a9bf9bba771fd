/*
 * Wraps the app drawer's item handler in a lazily created singleton that runs each change
 * (reindex, folder insert or delete, shortcut removal, insertion) as one begin/commit/end batch,
 * and builds sorted or rearranged views of the handler's item list. getInstance must run first: it
 * binds the handler and the cached preferences and reads the starting sort mode, which
 * arrangeItems consults and setSortMode replaces and persists. Sorted lists are new lists holding
 * the same item objects, so sorting changes fields on shared items but not the handler's order;
 * replaceItems is what writes an order back.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;

import com.go.data.ItemInfo;
import com.go.data.RecentAppInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.ItemDataHandler;
import com.go.framework.LauncherApplication;
import com.go.launchershell.pref.menu.LauncherSettings;
import com.go.launchershell.pref.PrefDataManager;
import com.go.utils.SortHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Manager for the items stored in the app drawer, {@link ShortcutInfo} and
 * {@link UserFolderInfo}: querying, sorting, adding and deleting items.
 */
public class AppDataManager{
    /**
     * Handler from the app drawer loader; every read and batched write in this class goes through
     * it.
     */
    private ItemDataHandler model;
    /**
     * Cached preference record; setSortMode changes this object and passes it to updateRecord.
     */
    private LauncherSettings prefs;
    
    private AppDataManager(){
        
    }
    

    /**
     * Copy of the stored sort mode, read once in getInstance and kept in step by setSortMode; only
     * the values 1 and 3 change what arrangeItems does.
     */
    private int sortMode;
    private static AppDataManager instance = null;
    /**
     * Synchronized so two threads cannot both see null and build two instances; the fields are
     * filled inside the lock, so callers going through this method see them set.
     */
    public static synchronized AppDataManager getInstance(){
        if(instance == null){
            instance = new AppDataManager();
            instance.model = LauncherApplication.getModel().getAppDrawerLoader();
            instance.prefs = LauncherApplication.getPreferences().getCachedRecord();
            instance.sortMode = instance.prefs.getSortMode();
        }
        
        return instance;
    }
    
    /**
     * Passes on the handler's list as returned; with AppDrawerModel that is its live list, so
     * iteration should hold the list's monitor, as getSortedFolders and replaceItems do.
     */
    public List getItems(){
        return model.getItems();
    }

    
    /**
	 * Reindexes the given items and saves the new indices in the database table.
	 */
	public void replaceItems(List items) {
		// reindex items
	    try{
	        // With AppDrawerModel, a batch already open under another key ignores this begin, and
	        // the commit and end with key 0 do nothing, so the updates queued by reindex join that
	        // outer batch.
	        model.beginBatch(0);
	        model.reindex(items);
	        model.commitBatch(0);
	    }finally{
	        // endBatch in finally closes the batch and drops unsent statements even when reindex
	        // throws.
	        model.endBatch(0);
	    }	    
	    // The model's list takes the saved order, which the drawer shows again when it reopens.
	    List current = model.getItems();
	    // Swaps the contents while holding the list's lock; the identity check skips the swap when
	    // the caller passed that same list, because clear would empty it before addAll copied from
	    // it.
	    synchronized (current) {
	        if (current != items) {
	            current.clear();
	            current.addAll(items);
	        }
	    }
	}
    
    /**
     * Inserts the folder through addFolder at folder.index in one batch; with AppDrawerModel an
     * index of -1 places it after all stored rows.
     */
    public void updateFolder(UserFolderInfo folder, int position) {
        try{
            model.beginBatch(0);
            model.addFolder(folder, folder.index);
            model.commitBatch(0);
        }finally{
            model.endBatch(0);
        }
        
    }
    
    /**
     * With AppDrawerModel, deleteItem puts each child back into the drawer at the folder's
     * position before the folder row is deleted, all committed together.
     */
    public void deleteFolder(UserFolderInfo info){
        try{
            model.beginBatch(0);
            model.deleteItem(info);
            model.commitBatch(0);
        }finally{
            model.endBatch(0);
        }
    }
    
    /**
     * Removes by item id, so the given object need not be the instance held in the list.
     */
    public void deleteShortcut(ShortcutInfo info) {
        try{
            model.beginBatch(0);
            model.removeItem(info.itemId);
            model.commitBatch(0);
        }finally{
            model.endBatch(0);
        }
	}
    
    /**
     * With AppDrawerModel the list returned by getItems is cleared and refilled in place, so
     * references to it stay valid.
     */
    public void loadItems() {
    	model.loadItems();
	}
    
    /**
     * Keeps only ShortcutInfo entries in list order; a null ascOrDesc returns them unsorted, and
     * so does a sortBy value without a case in sortShortcuts.
     */
    public List getSortedShortcuts(int sortBy, String ascOrDesc) {		
	     List items =  model.getItems();
	     List shortcuts = new ArrayList();
	     for ( ItemInfo item : (List<ItemInfo>)items ) {
	    	 if ( item instanceof ShortcutInfo ) {
	    		 shortcuts.add((ShortcutInfo)item); 
	    	 }
	     }
	     
	     if ( ascOrDesc != null ) {
	    	 sortShortcuts(shortcuts, sortBy, ascOrDesc);
	     }
	     return shortcuts;
	}
    
    /**
     * Copies the folder entries under the list's monitor, then sorts the copy outside the lock.
     */
    public List getSortedFolders(int sortBy, String ascOrDesc) {
        List folders = new ArrayList();
        List items = getItems();
        synchronized(items){
        for (ItemInfo item : (List<ItemInfo>)items) {
            if (item instanceof UserFolderInfo) {
                folders.add((UserFolderInfo) item);
            }
        }
        }
        if ( ascOrDesc != null ) {
            sortFolders(folders, sortBy, ascOrDesc);
        }
        
        
        return folders;
    }

    /**
     * Uses batch key 1; if a batch under key 0 is already open, this insert's statement joins it
     * and is sent only when that batch commits.
     */
    public void addItem(ItemInfo info, int position) {
        try{
            model.beginBatch(1);
            model.insertItem(info, position, true);
            model.commitBatch(1);
        }finally{
            model.endBatch(1);
        }
        
    }
    
   
    
    /**
     * sortBy chooses the getter SortHelper reads by name: 0 title character, 1 install time, 2
     * launch count; any other value leaves the list as it is.
     */
    private void sortShortcuts(List shortcuts, int sortBy, String ascOrDesc ) {
        switch (sortBy) {
        case 0:
            SortHelper.sortByStringMethod(shortcuts, "getTitleCharacter",
                    null, null, ascOrDesc);        

            break;
        case 1:
            SortHelper.sortByLongMethod(shortcuts, "getInstallDatetime", null,
                    null, ascOrDesc);

            break;
        case 2:
          
            // Before sorting by launch count, each shortcut takes the count of the recent app
            // whose launch intent matches under Intent.filterEquals, which ignores extras; a
            // shortcut with no match keeps its current count.
            List recentApps = LauncherApplication.getDataManager()
                    .getRecentApps();
          
            for ( RecentAppInfo app : (ArrayList<RecentAppInfo>)recentApps ) {
                for ( ShortcutInfo shortcut : (List<ShortcutInfo>) shortcuts ) {
                    if ( shortcut.launchIntent.filterEquals(app.launchIntent) ) {
                    	// When several recent entries match one shortcut, the last in the recents
                    	// list wins.
                    	shortcut.launchCount =  app.launchCount;               
                    }
                }
            }
    
            SortHelper.sortByIntMethod(shortcuts, "getLaunchCount", null,
                    null, ascOrDesc);

            break;
        default:
            break;
        }
    }
    
    
    /**
     * Folders have cases for 0 (title character) and 1 (creation time) only, so sortBy 2 keeps
     * folders in list order.
     */
    private void sortFolders ( List folders, int sortBy, String ascOrDesc ) {
      switch (sortBy) {
        case 0:
            SortHelper.sortByStringMethod(folders, "getTitleCharacter",
                    null, null, ascOrDesc);        

            break;
        case 1:
            SortHelper.sortByLongMethod(folders, "getCreateDateTime", null,
                    null, ascOrDesc);

            break;
            
        }
    }
    
    /**
     * Puts all folders first, then all shortcuts, and writes each item's position in the result
     * into its index field: two folders and three shortcuts get 0 and 1, then 2, 3 and 4. Nothing
     * is stored until the list is passed to replaceItems.
     */
    public ArrayList getSortedItems(int sortBy, String ascOrDesc) {
        ArrayList result = new ArrayList();
        List folders = getSortedFolders(sortBy, ascOrDesc);
        List shortcuts = getSortedShortcuts(sortBy, ascOrDesc);
        if ( folders != null ) {
            for ( UserFolderInfo folder : (List<UserFolderInfo>)folders ) {
                result.add(folder);
                folder.index = result.size()-1;
            }
        }
        
        if ( shortcuts != null ) {
            for ( ShortcutInfo shortcut: (List<ShortcutInfo>)shortcuts ) {
                result.add(shortcut);
                shortcut.index = result.size()-1;
            }
        }
        
        return result;
    }
    
    /**
     * Moves the last n items of the list, the newly added ones, into place:
     * in front of the first shortcut in sort mode 3, by title in sort mode 1.
     * 
     * @param n
     *            the number of new items at the end of the list.
     * @return a new list with the items rearranged
     */
    public List arrangeItems(final int n){
        List currentItems = getItems();
        
        // Works on a LinkedList copy, so the handler's list keeps its order and the caller gets
        // the new order only through the return value.
        LinkedList result = new LinkedList(currentItems);
        
        if (sortMode == 3) {
            int size = currentItems.size();
          
            // Stays 0 when the list holds no shortcut, so the new items then move to the front.
            int firstShortcutIdx = 0;
            for ( int i=0; i< size; i++ ) {
                if ( currentItems.get(i) instanceof ShortcutInfo ) {
                    firstShortcutIdx = i;
                    break;
                }
            }
            
            // Each step moves the current last element to firstShortcutIdx, so the new items keep
            // their order: [F, S1, S2, A, B] with n = 2 moves B to 1, then A to 1, giving [F, A,
            // B, S1, S2].
            for ( int i=0; i< n; i++ ) {
                ItemInfo temp = (ItemInfo)result.remove(result.size()-1);
                result.add(firstShortcutIdx, temp);
            }
  
            return result;
  
        }else if(sortMode == 1){
            // Collator.getInstance uses the default locale, and both titles are upper-cased before
            // each comparison.
            Collator collator = Collator.getInstance();      
            for(int index = 0; index < n; index ++){
                
                // A new item that is not a shortcut stays where it is but still uses up one of the
                // n steps.
                int last = result.size()-n+index;
                if ( result.get(last) instanceof ShortcutInfo ) {
                    ItemInfo temp = (ItemInfo)result.remove(last);
                    ShortcutInfo shortcut = (ShortcutInfo)temp;
                    String tempTitle = shortcut.getTitleCharacter();                         
                    
                    // Walks back to the nearest earlier shortcut whose title sorts strictly below
                    // the new one and inserts just after it, skipping non-shortcuts; equal titles
                    // do not stop the walk, so the new item goes ahead of them. If none sorts
                    // below, the item goes to the front, and when last is 0 the loop never runs.
                    int i = last-1;
                    if ( i < 0 ) {
                        result.add(0, shortcut);
                    }
              
                    for (; i>=0; i--) {
                        ItemInfo item = (ItemInfo)result.get(i);
                        if ( item instanceof ShortcutInfo ) {
                            ShortcutInfo temp2 = (ShortcutInfo)item;
                            String tempTitle2 = temp2.getTitleCharacter();
                          
                            int res = collator.compare(tempTitle.toUpperCase(), tempTitle2.toUpperCase());
                            if ( res > 0 ) {
                                result.add(i+1, shortcut);
                                break;
                            }
                        }
                        if ( i == 0 ) {
                            result.add(0, shortcut);
                            break;
                        }
                    }                    
                }
          }
        }
        
    
        
        // A sort mode other than 1 or 3 returns an unchanged copy.
        return result;
    }

    /**
     * Changes the shared preference object and the field arrangeItems reads, then persists the
     * record through PrefDataManager.
     */
    public void setSortMode(int mode, Context context) {
        prefs.setSortMode(mode);
        sortMode = mode;
        PrefDataManager.getInstance(context).updateRecord(prefs);
    }

 
    
}
