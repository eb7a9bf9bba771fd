/*
 * Callbacks for clicks on a generic item, a shortcut or a folder, and for long clicks on a folder.
 */
package com.go.launchershell.appdrawer.gather;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;

public interface FolderItemListener {
	public void onItemClicked(ItemInfo info);
	
	public void onShortcutClicked(ShortcutInfo info);
	
	public void onFolderClicked(UserFolderInfo info);
	
	public void onFolderLongClicked(UserFolderInfo info);
}
