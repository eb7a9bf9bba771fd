/*
 * Applies one package change to the model's app list and queues the matching UI bindings. It works
 * under the data loader's monitor, which loadAllApps also holds, adding, updating or removing each
 * package's apps and widgets. It then drains the added, removed and updated lists from the data
 * loader and enqueues one bind task for each non-null list on the model's task queue.
 */
package com.go.framework;

import android.util.Log;

import com.go.data.ShortcutInfo;
import com.go.launchershell.gowidget.WidgetLoader;

import java.util.ArrayList;

/**
 * Package change operation, used by listener.
 * @param reloadTask LauncherModel
 * @param operation
 * @param packages Package list.
 */
class PackageChangeTask implements Runnable {
	final LauncherModel owner ;
	/**
	 * Codes used by run: 1 and 4 add, 2 updates, 3 and 5 remove. Any other value changes nothing
	 * but still drains and binds the pending lists.
	 */
	int operation;
	String[] packages;
		
	public PackageChangeTask(LauncherModel reloadTask, int operation,
			String[] packages) {
		this.owner=reloadTask;
		this.operation = operation;
		this.packages = packages;
		
	}

	@Override
	public void run() {
		boolean added = false, removedPackage = false;
		
		LauncherApplication app = owner.application;
		final String[] packages = this.packages;
		int length = packages.length;
		// Collects each package for which the widget loader's add, update or remove call returned
		// true, whichever branch ran.
		ArrayList removeWidgetApks = new ArrayList();
		WidgetLoader widgetLoader = LauncherApplication.getWidgetManager();
		
		
		
		int opt =operation;

		synchronized (owner.dataLoader) {
			switch (opt) {
			case 1:
			case 4: {
				for (int i=0; i<length; i++) {
					Log.d("Launcher.Model", "mAllAppsList.addPackage " + packages[i]);
					owner.dataLoader.addPackageApps(app, packages[i]);
					if(widgetLoader
							.addPackage(packages[i])){
						removeWidgetApks.add(packages[i]);
						removedPackage=true;
					}
				}
				// Only operation 1 passes true as the replace flag of BindAddedAppsTask; operation
				// 4 marks the bind as reloaded instead.
				added = (opt == 1);
				break;
			}
			case 2:
				for (int i = 0; i < length; i++) {
					Log.d("Launcher.Model", "mAllAppsList.updatePackage " + packages[i]);
					owner.dataLoader.updatePackageApps(app, packages[i]);
					if(widgetLoader
							.updatePackage(packages[i])){
						removedPackage=true;
						removeWidgetApks.add(packages[i]);
					}
				}

				break;
			case 3:
			case 5:
				for (int i = 0; i < length; i++) {
					Log.d("Launcher.Model", "mAllAppsList.removePackage " + packages[i]);
					owner.dataLoader.removePackageApps(packages[i]);
					// remove the widgets of this package
					if(widgetLoader
							.removePackage(packages[i])){
						
						removedPackage=true;
						removeWidgetApks.add(packages[i]);
					}
				}

				break;
			}

			ArrayList<ShortcutInfo> addedList = owner.dataLoader.takeAddedApps();
			ArrayList<ShortcutInfo> removedList = owner.dataLoader.takeRemovedApps();
			ArrayList<ShortcutInfo> modifiedList = owner.dataLoader.takeUpdatedApps();
			
			if (removedList != null && removedList.size() > 0) {
				for (int i = 0, removedListSize = removedList.size(); i < removedListSize; i++) {
					// Removed components are also dropped from the owner's launcherCallbacks
					// before any binding is queued.
					owner.launcherCallbacks.remove(removedList.get(i).componentName);
				}
			}

			if (addedList != null) {
				final boolean isAllapps = opt == 4;
				owner.taskQueue.enqueue( new BindAddedAppsTask(this,addedList,added,isAllapps));
			}
			if (modifiedList != null) {
				owner.taskQueue.enqueue( new BindFoldersTask(this,modifiedList));
			}
			if (removedList != null) {
				// For example, operation 5 on two packages removes both and binds the removal
				// without animation, while operation 3 animates it.
				final boolean animate = (opt != 5);
				owner.taskQueue.enqueue( new BindUpdatedAppsTask(this,removedList,animate));
			      }
			if (removedPackage) {
				owner.taskQueue.enqueue(new BindRemovedAppsTask(this,removeWidgetApks));
			}

		}

	}
}
