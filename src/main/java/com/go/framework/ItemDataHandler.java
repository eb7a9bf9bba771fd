/*
 * Declares operations on a list of items and folders: loading and reading items, inserting and
 * removing items, creating and renaming folders, and moving shortcuts or lists of items into and
 * out of folders by folder id.
 */
package com.go.framework;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;

import java.util.ArrayList;
import java.util.List;

public abstract interface ItemDataHandler {
	public abstract List getItems();

	public abstract void loadItems();

	public abstract void reindex(List folders);

	public abstract void insertItem(ItemInfo item, int index, boolean queueQuery);

	public abstract void removeItem(long id);

	public abstract boolean deleteItem(ItemInfo item);

	public abstract boolean addFolder(UserFolderInfo folder, int index);

	public abstract void renameFolder(UserFolderInfo folder);

	public abstract boolean moveToFolder(ShortcutInfo shortcut, long folderId, int index);

	public abstract boolean detachShortcut(ShortcutInfo shortcut, long folderId);

	public abstract void addItemsToFolder(ArrayList items, long folderId);

	public abstract void detachItems(ArrayList items, long folderId);

	/**
	 * beginBatch, commitBatch and endBatch each take an int key that ties the calls of one batch
	 * together.
	 */
	public abstract void beginBatch(int key);

	public abstract void commitBatch(int key);

	public abstract void endBatch(int key);
}
