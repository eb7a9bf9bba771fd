package com.go.framework;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Item persistence operations. Folders and screens are addressed by numeric id or index, and
 * deleteItem and the shortcut adders report success as a boolean.
 */
public abstract interface ItemDataHandler {
	public abstract boolean deleteItem(ItemInfo item);

	public abstract void deleteItems(List items);

	public abstract void deleteFolder(long folderId);

	public abstract void removeItems(ArrayList items, long folderId);

	public abstract void updateItem(ItemInfo item, int screen, boolean commit);

	public abstract List getAllItems();

	public abstract boolean addShortcut(ShortcutInfo shortcut,
			long folderId);

	public abstract boolean addShortcutAt(ShortcutInfo shortcut,
			long folderId, int index);

	public abstract void updateItems(ArrayList items, long folderId);

	public abstract boolean addFolder(UserFolderInfo folder,
			int screen);

	public abstract void updateFolder(UserFolderInfo folder);

	public abstract void removeWidget(int widgetId);

	public abstract void removeScreen(int screen);

	public abstract void clearAll();

	public abstract void clearScreen(int screen);
}
