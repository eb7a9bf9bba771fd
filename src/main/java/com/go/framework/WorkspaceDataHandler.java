package com.go.framework;

import com.go.data.ItemInfo;

import java.util.ArrayList;

/**
 * Workspace persistence. Positions are given as a screen plus cell coordinates, with optional
 * spans.
 */
public abstract interface WorkspaceDataHandler {
	boolean addItem(ItemInfo item);

	boolean addItemAt(ItemInfo item, int screen, int cellX, int cellY);

	boolean placeItem(ItemInfo item, int screen, int cellX, int cellY, int spanX, int spanY);

	boolean moveItem(ItemInfo item, long screen, int target);

	boolean updateItem(ItemInfo item, long toScreen, boolean checkSpace);

	boolean removeItem(ItemInfo item);

	void clearScreen(int screen);

	void removeScreen(int screen);

	void moveScreen(int from, int to);

	boolean removeItems(ArrayList items, long folderId);

	boolean addItems(ArrayList items, long folderId);
}
