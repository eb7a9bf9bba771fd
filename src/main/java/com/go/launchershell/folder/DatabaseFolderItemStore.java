/*
 * Writes folder items through the launcher provider's folder table, updating the row matched by
 * both the item id and the folder id.
 */
package com.go.launchershell.folder;

import android.content.ContentValues;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.settings.FolderTable;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherProvider;

import java.util.ArrayList;

public class DatabaseFolderItemStore implements FolderItemStore {

	@Override
	public boolean saveItems(UserFolderInfo folderInfo, ArrayList items) {
		// Null or empty input returns false without touching the provider; otherwise the result is
		// true whether or not any row matched.
		if (items == null || items.size() == 0) {
			return false;
		}
		
		LauncherProvider provider = LauncherApplication.getModel();
		
		int index = 0;
		for (ShortcutInfo item : (ArrayList<ShortcutInfo>) items) {
			// Positions are renumbered from list order, so a list of three gets indexes 0, 1 and 2
			// before being written.
			item.index = index;

			ContentValues values = new ContentValues();
			item.writeObject(values, "folder");

			provider.update(FolderTable.CONTENT_URI,
					values, "id=" + item.itemId + " and folderId="
							+ folderInfo.itemId, null);
			index++;
		}
		return true;
	}

	@Override
	public void saveItem(long folderId, ShortcutInfo item) {
		if (item == null) {
			return;
		}
		
		LauncherProvider provider = LauncherApplication.getModel();

		ContentValues values = new ContentValues();
		item.writeObject(values, "folder");

		provider.update(FolderTable.CONTENT_URI,
				values, "id=" + item.itemId + " and folderId=" + folderId, null);
	}

}
