/*
 * Declares the dock's data operations: adding, updating and deleting dock items, moving items into
 * and out of dock folders by folder id, and reading back the dock item list.
 */
package com.go.framework;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;

import java.util.ArrayList;

public abstract interface DockDataHandler {
	public abstract boolean addItem(DockItemInfo item, int index);

	public abstract boolean updateItem(DockItemInfo item);

	public abstract boolean deleteItem(DockItemInfo item);

	public abstract boolean addToDockFolder(ItemInfo item, long folderId, int index);

	public abstract boolean addAllToDockFolder(ArrayList items, long folderId);

	public abstract boolean removeFromDockFolder(ItemInfo item, long folderId);

	public abstract boolean removeAllFromDockFolder(ArrayList items, long folderId);

	public abstract void deleteFolderContents(long folderId);

	public abstract ArrayList getDockItems();
}
