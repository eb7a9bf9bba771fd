/*
 * Loads the dock once per DockManager and hands the result to the launcher callbacks. run calls
 * load, which fills manager.dockItems via loadDockItems and resolves each item's detail info. It
 * queues applications lacking a launch intent and live folders lacking a base intent, deletes them
 * and renumbers the rest. It then marks the manager loaded and posts a DockLoadCallback through
 * the host. The cancelled flag is checked between these stages, so cancel stops further work
 * without undoing what is already done.
 */
package com.go.launchershell.dock;

import android.graphics.Bitmap;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.LiveFolderInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherCallbacks;

import java.util.ArrayList;

class DockLoadTask implements Runnable{

	final DockManager manager;
	
	private boolean cancelled;

	DockLoadTask(DockManager manager) {
		this.manager = manager;
		cancelled = false;
	}
	
	/**
	 * Sets the flag under this task's monitor and notifies one thread waiting on it; a run already
	 * past a check continues until the next check.
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
			this.notify();
		}
	}
	@Override
	public void run() {
		if (!cancelled) {
			load();
		}
	}
	
	private void load() {
		// loaded is set only when the refresh finished without cancellation, so a cancelled load
		// is redone by the next task. notifyCallback also runs when data was already loaded, which
		// rebinds the cached items.
		if (!manager.loaded) {
			refreshItems();
			if (cancelled) {
				return;
			}
			manager.loaded = true;
		}
		notifyCallback();
	}
	
	private void refreshItems() {
		manager.dockItems = manager.loadDockItems();				
		if (manager.dockItems != null && manager.dockItems.size() > 0) {
			if (manager.host != null) {
				if (!cancelled) {
					ArrayList<Long> toBeRemoved = new ArrayList<Long>();
					// A cancel mid-scan breaks out of this loop, but removeStaleItems still runs
					// for the ids queued so far.
					for (DockItemInfo info : (ArrayList<DockItemInfo>)manager.dockItems) {
						if (info != null) {
							if (cancelled) {
								break;
							}
							ItemInfo detailInfo = info.changeToItemInfo();
							if (detailInfo != null) {
								switch (detailInfo.itemType) {
								// application
								case 1: {
									ShortcutInfo shortcut = (ShortcutInfo)detailInfo;
									Bitmap icon = LauncherApplication.getSystemState().getIconBitmap(shortcut);
									shortcut.setIcon(icon);
									manager.host.updateShortcut(shortcut);
									// Applications still lacking launchIntent after binding are queued
									// for removal.
									if (shortcut.launchIntent != null) {
										info.initDataByItemInfo(shortcut);
									} else {
										toBeRemoved.add(detailInfo.itemId);
									}
									break;
								}
								// user folder
								case 2: {
									UserFolderInfo folder = (UserFolderInfo)detailInfo;
									manager.host.loadFolder(folder);
									info.initDataByItemInfo(folder);
									break;
								}
								// live folder
								case 3: {
									LiveFolderInfo folder = (LiveFolderInfo)detailInfo;
									if (folder.baseIntent != null) {
										info.initDataByItemInfo(folder);
									} else {
										// Live folders without baseIntent are queued for removal.
										toBeRemoved.add(folder.itemId);
									}
									break;
								}
								default:
									break;
								}
							}
						}
					}
					
					removeStaleItems(toBeRemoved);
				}
			}
		}
	}

	private void removeStaleItems(ArrayList<Long> toBeRemoved) {
		if (manager.dockItems != null && toBeRemoved != null && toBeRemoved.size() > 0) {
			for (Long id : toBeRemoved) {
				DockItemInfo info = findItemById(id);
				if (info != null) {
					manager.dockItems.remove(info);
					manager.deleteItem(info);
				}
			}

			// Renumbers the surviving items to their list positions and persists each one: indices
			// 0,1,2,3 with item 1 removed become 0,1,2. This step runs only when something was
			// removed.
			final int size = manager.dockItems.size();
			for (int i = 0; i < size; i++) {
				DockItemInfo item = (DockItemInfo)manager.dockItems.get(i);
				item.index = i;
				manager.updateItem(item);
			}
		}
	}
	
	public DockItemInfo findItemById(Long id) {
		if (manager.dockItems != null) {
			for (DockItemInfo info : (ArrayList<DockItemInfo>)manager.dockItems) {
				if (info != null) {
					if (info.itemId == id) {
						return info;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Posts only when the callbacks reference still yields an object, a host exists and the task
	 * is not cancelled.
	 */
	private void notifyCallback() {
		if (manager.callbacks != null) {
			final LauncherCallbacks callbacks = manager.callbacks.get();
			if (callbacks != null) {
				if (manager.host != null) {
					if (!cancelled) {
						manager.host.postTask(new DockLoadCallback(this, callbacks));
					}
				}
			}
		}
	}
}
