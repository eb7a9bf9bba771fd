/*
 * Persistence for folder items: either a whole list for a folder, or one item by folder id.
 */
package com.go.launchershell.folder;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;

import java.util.ArrayList;

public interface FolderItemStore {

	public boolean saveItems(UserFolderInfo folderInfo, ArrayList items);

	public void saveItem(long folderId, ShortcutInfo item);

}
