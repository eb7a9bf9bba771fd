package com.go.framework;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;

import java.util.ArrayList;

/**
 * Dock persistence. Operations take an optional folder id and report success as a boolean.
 */
public abstract interface DockDataHandler {
	public abstract boolean saveItems(ArrayList items,
			long folderId);

	public abstract boolean removeItem(DockItemInfo item);

	public abstract boolean removeItems(ArrayList items,
			long folderId);

	public abstract boolean saveItem(ItemInfo item, long folderId);

	public abstract void deleteAll(long folderId);

	public abstract boolean addItem(DockItemInfo item);

	public abstract boolean addItemAt(DockItemInfo item, int index);

	public abstract boolean saveItemAt(ItemInfo item, long folderId,
			int index);

	public abstract ArrayList getItems();
}
