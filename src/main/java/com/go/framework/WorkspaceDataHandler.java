/*
 * Declares the workspace operations: adding, removing and moving screens by number, placing,
 * moving, updating and deleting items by screen, cell and span, and moving one item or a list of
 * items into and out of folders.
 */
package com.go.framework;

import com.go.data.ItemInfo;

import java.util.ArrayList;

public abstract interface WorkspaceDataHandler {
	void addScreen(int screen);

	void removeScreen(int screen);

	void moveScreen(int from, int to);

	boolean addItemToScreen(ItemInfo item, int screen, int cellX, int cellY);

	boolean moveItem(ItemInfo item, int screen, int cellX, int cellY, int spanX, int spanY);

	boolean updateItem(ItemInfo item);

	boolean deleteItem(ItemInfo item);

	boolean addItemToFolder(ItemInfo item, long folderId, int index);

	boolean removeItemFromFolder(ItemInfo item, long folderId, boolean animate);

	boolean addItemsToFolder(ArrayList items, long folderId);

	boolean removeItemsFromFolder(ArrayList items, long folderId);
}
