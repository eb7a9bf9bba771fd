package com.go.launchershell.appdrawer.menu;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.launchershell.appdrawer.AppDataManager;

import java.util.ArrayList;

class SettingMenuLoader extends Thread {

	final AppdrawerSettingMenu menu;

	SettingMenuLoader(AppdrawerSettingMenu menu, int sortType, String displayType) {
		this.menu = menu;
		this.start = sortType;
		this.category = displayType;
	}
	
	private final int start;
	private final String category;
	
	@Override
	public void run() {
		
		// get new data
		ArrayList data = AppDataManager.getInstance().getSortedItems(start, category);
		
		// Items are read starting at index first, one per slot, for up to getItemsPerPage entries.
		int first = menu.appdrawer.getFirstVisiblePosition();
		int numItems = menu.appdrawer.getItemsPerPage();
		int total = data.size();
		ArrayList applyItems = new ArrayList();
		// The loop stops early at the end of the list. Example: first 0, 16 per page, 10 items
		// gives 10 keys.
		for (int i = 0; i < numItems; i++) {
			if (first + i < total) {
				ItemInfo item = (ItemInfo) data.get(first + i);
				// collect the keys of the visible items
				if (item instanceof ShortcutInfo) {
					// Only shortcuts of itemType 1 get a key: the component name if there is one,
					// otherwise the itemId. Folders use their itemId, and every other type is
					// skipped.
					if (item.itemType == 1) {
						if (((ShortcutInfo)item).componentName != null) {
							applyItems.add(((ShortcutInfo)item).componentName.toString());
						} else {
							applyItems.add(String.valueOf(item.itemId));						
						}
					}
				} else if (item instanceof UserFolderInfo) {
					applyItems.add(String.valueOf(item.itemId));
				}
			} else {
				break;
			}
		}
		// The result is applied through the model's loader, not on this thread.
		LauncherApplication.getModel().postTask(new SettingMenuApplier(this, applyItems, data));

	}
}
