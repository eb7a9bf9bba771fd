/*
 * Keeps an in-memory list of launcher shortcut items, at most one per component, and records which
 * items were added, removed or updated since each change list was last taken. The package methods
 * ask the PackageManager for a package's launcher activities, reconcile allApps against the
 * result, and fill the change lists. Callers then drain those lists with the take methods, which
 * return null when a list is empty. Icon cache entries are evicted for components that change.
 * Static helpers read the lock and hide tables into intent maps keyed by component, and hasIntent
 * tests membership in such a map.
 */
package com.go.framework;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.util.Log;

import com.go.data.ShortcutInfo;
import com.go.data.settings.AppHideTable;
import com.go.data.settings.AppLockTable;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Store the list of all applications for the all apps view.
 */
class AllAppsList {
    /**
     * The list of all apps.
     */
    private ArrayList allApps;

    /**
     * List of new apps on the last cleanup update.
     */
    private ArrayList addedApps;

    /**
     * Items dropped by removePackageApps or updatePackageApps since the last takeRemovedApps call.
     */
    private ArrayList removedApps;

    /**
     * Existing items that updatePackageApps refilled since the last takeUpdatedApps call.
     */
    private ArrayList updatedApps;

    private ArrayList workspaceApps;

    private ArrayList pendingApps;

    /**
     * Written only by loadIntentMap: true when the lock table cursor was opened but reading it
     * failed. A null cursor leaves it unchanged.
     */
    public static boolean hadLoadError = false;
    
    /**
     * Icon cache used to fill new ShortcutInfo items and to evict entries for components that
     * change.
     */
    private IconCache callbacks;

    /**
     * Boring constructor.
     */
    public AllAppsList(IconCache callbacks) {
        allApps = new ArrayList(42);
        addedApps = new ArrayList(42);
        removedApps = new ArrayList();
        updatedApps = new ArrayList();
        workspaceApps = new ArrayList();
        pendingApps = new ArrayList();
        
        this.callbacks = callbacks;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter this object's
     * state.
     */
    public ArrayList getAllApps(){
    	return allApps;
    }

    /**
     * Adds the item to the list and to the added apps. If its component is
     * already in the list, doesn't add it.
     */
    public void addApp(ShortcutInfo item) {
        // Duplicates are found by a linear scan on componentName. A duplicate is neither stored
        // nor recorded in addedApps.
        if (!containsComponent(allApps, item.componentName)) {
            allApps.add(item);
            addedApps.add(item);
        }
    }
    
    /**
     * Same de-duplication as addApp, but the item is not put in addedApps, so takeAddedApps never
     * reports it.
     */
    public void addAppNoNotify(ShortcutInfo item){
    	if(!containsComponent(allApps, item.componentName)){
    		allApps.add(item);
    	}
    }

    /**
     * Returns the apps that have been added since the last call and starts a
     * new list, or null if there are none.
     */
    public ArrayList takeAddedApps() {
        // Hands over the list itself and starts a fresh one, so later additions do not reach the
        // returned list. Example: after two addApp calls the first take returns 2 items and a
        // second take returns null.
        ArrayList result = null;
        if (addedApps.size() > 0) {
            result = addedApps;
            Log.d("AllAppsList", "added.size:"+result.size());
            addedApps = new ArrayList();
        }
        return result;
    }

    public ArrayList takeRemovedApps() {
        ArrayList result = null;
        if (removedApps.size() > 0) {
            result = removedApps;
            removedApps = new ArrayList();
        }
        return result;
    }

    public ArrayList takeUpdatedApps() {
        ArrayList result = null;
        if (updatedApps.size() > 0) {
            result = updatedApps;
            updatedApps = new ArrayList();
        }
        return result;
    }
    

	/**
	 * Each launcher activity becomes a new ShortcutInfo. addApp skips components already present,
	 * so a repeat call for the same package adds nothing.
	 */
	public void addPackageApps(Context context, String packageName) {
		List matches = queryLauncherActivities(context, packageName);
		if (matches != null && matches.size() > 0) {
			for (final Iterator iterator = matches.iterator(); iterator.hasNext();) {
				ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
				ShortcutInfo application = new ShortcutInfo();
				application.setAppInfo(resolveInfo, callbacks);
				addApp(application);
			}
		}
	}

	public void removePackageApps(String packageName) {
		List all = allApps;
		ShortcutInfo app;
		// Walks backwards so that remove(i) only shifts indices that have already been visited.
		for (int i = all.size() - 1;i >= 0;i--) {
			app = (ShortcutInfo) all.get(i);
			// Matches on the launch intent's component package, not on the componentName field.
			if (packageName.equals(app.launchIntent.getComponent().getPackageName())) {
				removedApps.add(app);
				all.remove(i);
			}
		}
		// Clears the whole icon cache, unlike updatePackageApps, which evicts only the affected
		// components.
		callbacks.clear();
	}
    
	public void updatePackageApps(Context context, String packageName) {
		if (context == null || packageName == null) {
			return;
		}
		List matches = queryLauncherActivities(context, packageName);
		// The package has no launcher activities left, so all of its items are removed and their
		// icons evicted.
		if (matches == null || matches.size() <= 0) {// 包中已没有可启动的程序
			ShortcutInfo application;
			ComponentName cn;
			List all = allApps;
			for (int i = all.size() - 1; i >= 0; i--) {
				application = (ShortcutInfo) all.get(i);
				cn = application.launchIntent.getComponent();
				if (packageName.equals(cn.getPackageName())) {
					removedApps.add(application);
					callbacks.remove(cn);
					all.remove(i);
				}
			}
			return;
		}

		// remove the package's apps whose activity no longer exists
		List all = allApps;
		ShortcutInfo application;
		ComponentName cn;
		
		for (int i = all.size() - 1; i >= 0; i--) {
			application = (ShortcutInfo) all.get(i);
			cn = application.launchIntent.getComponent();
			// containsActivity compares class names only, so the package is checked here as well.
			if (packageName.equals(cn.getPackageName()) && !containsActivity(matches, cn)) {
				removedApps.add(application);
				callbacks.remove(cn);
				all.remove(i);
			}
		}

		// Any activity that is still listed is either added as new or refreshed in place. Example:
		// the package had A and B and now has B and C, so A is removed, B is updated and C is
		// added.
		final int count = matches.size();
		for (int i =0; i < count; i++) {
			ResolveInfo resolveInfo = (ResolveInfo)matches.get(i);
			final String className = resolveInfo.activityInfo.name;

			// Matched by package and class of launchIntent's component, not by componentName.
			final ShortcutInfo oldApplication = findApp(
					resolveInfo.activityInfo.applicationInfo.packageName, className);
			if (oldApplication == null) {
				final ShortcutInfo newApplication = new ShortcutInfo();
				newApplication.setAppInfo(resolveInfo, callbacks);
				addApp(newApplication);
			} else {
				// The old icon is evicted before fillShortcutInfo reloads the item from the new
				// ResolveInfo.
				callbacks.remove(oldApplication.componentName);
				callbacks.fillShortcutInfo(oldApplication, resolveInfo);
				updatedApps.add(oldApplication);
			}
		}
	}
    

	private static List queryLauncherActivities(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		
		// Get the list of launchable activities of the package
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		// ACTION_MAIN plus CATEGORY_LAUNCHER, limited to one package, selects the activities that
		// appear in a launcher.
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);
		final List matches = packageManager.queryIntentActivities(mainIntent, 0);
		return matches;
	}

	/**
	 * Null input gives false. Matching uses activityInfo.name against the class name only.
	 */
	private static boolean containsActivity(final List activities, final ComponentName componentName) {
		if (activities == null || componentName == null) {
			return false;
		}
		
		final String className = componentName.getClassName();
		for (final Iterator it = activities.iterator(); it.hasNext();) {
			final ResolveInfo resolveInfo = (ResolveInfo)it.next();
			if (resolveInfo.activityInfo.name.equals(className)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Returns false for a null list or component. Otherwise it compares each item's componentName
     * with equals.
     */
    private static boolean containsComponent(final ArrayList apps, final ComponentName component) {
    	if (apps == null || component == null) {
    		return false;
    	}
    	ShortcutInfo cn;
    	for (int i = 0, count = apps.size();i < count;i++) {
    		cn = (ShortcutInfo) apps.get(i);
    		if (cn.componentName.equals(component)) {
    			return true;
    		}
    	}
    	return false;
    }

	/**
	 * Returns the first item whose launch intent component has both this package and this class,
	 * or null.
	 */
	private ShortcutInfo findApp(final String packageName, final String className) {
		if (packageName == null || className == null) {
			return null;
		}
		List apps = allApps;
		if (apps == null || apps.size() == 0) {
			return null;
		}
		ComponentName cn;
		ShortcutInfo item;
		String pkg, cls;
		for (final Iterator it = apps.iterator(); it.hasNext();) {
			item = (ShortcutInfo) it.next();
			cn = item.launchIntent.getComponent();
			pkg = cn.getPackageName();
			cls = cn.getClassName();
			if (packageName.equals(pkg) && className.equals(cls)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Loads the stored intents keyed by their component.
	 */
	
	static HashMap loadIntentMap(ContentResolver contentResolver){
		HashMap simpleFilters = null;
		// Reads every stored row of the app lock table.
		Cursor c = contentResolver.query(AppLockTable.CONTENT_URI, null, null, null, null);
		if(c == null){
			return null;
		}
		try{
			int intentIndex = c.getColumnIndexOrThrow("intent");
			simpleFilters = new HashMap();
            // On an empty cursor moveToFirst leaves it after the last row, so the loop does not
            // run and an empty map is returned.
            c.moveToFirst();
            while(!c.isAfterLast()){
            	String intentDescription = c.getString(intentIndex);
            	try{
            		Intent intent = Intent.parseUri(intentDescription, 0);
                    ComponentName name = intent.getComponent();
                    // The first intent stored for a component wins. Rows whose URI cannot be
                    // parsed are skipped rather than failing the load.
                    if (name != null && !simpleFilters.containsKey(name)) {
                    	simpleFilters.put(name, intent);
                    }
            	} catch(URISyntaxException e){
            		
            	}
            	c.moveToNext();
            }
		} catch(Exception e){
			// Any other failure, such as a missing intent column, yields null instead of a partial
			// map.
			simpleFilters = null;
		} finally{
			// Set in finally so that it also reflects an exception.
			hadLoadError = (simpleFilters == null);
			c.close();
		}
		return simpleFilters;
	}
	
	
	/**
	 * Same as loadIntentMap but reads the hide table, starts from before the first row, and leaves
	 * hadLoadError untouched.
	 */
	static HashMap loadFilteredIntentMap(ContentResolver contentResolver){
		HashMap simpleFilters = null;
		Cursor c = contentResolver.query(AppHideTable.CONTENT_URI, null, null, null, null);
		if(c == null){
			return null;
		}
		try{
			int intentIndex = c.getColumnIndexOrThrow("intent");
			simpleFilters = new HashMap();
            while(c.moveToNext()){
            	String intentDescription = c.getString(intentIndex);
            	try{
            		Intent intent = Intent.parseUri(intentDescription, 0);
                    ComponentName name = intent.getComponent();
                    if (name != null && !simpleFilters.containsKey(name)) {
                    	simpleFilters.put(name, intent);
                    }
            	}catch(URISyntaxException e){
            		//不进行任何操作
            	}
            }
		} catch(Exception e){
			simpleFilters = null;
		} finally{
			c.close();
		}
		return simpleFilters;
	}
	
	
	static boolean hasIntent(HashMap simpleFilters, ComponentName cn){
		// True only when the map is non-null and holds a non-null intent for cn.
		return (simpleFilters == null || simpleFilters.get(cn) == null)? false : true;
	}
}
