/*
 * Contract for editing an ArrayList of dock items that are addressed by each item's stored index
 * rather than by list position. It covers lookup, insert, remove, building and filling folders,
 * persisting, and starting shortcut creation. In DockItemEditor, the trailing boolean on each
 * mutator decides whether the other items' indices are shifted to close or open a gap.
 */
package com.go.launchershell.dock;

import com.go.data.DockItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.launchershell.LauncherHost;

import java.util.ArrayList;
import java.util.List;

public interface DockEditor {
	DockItemInfo findItemByIndex(ArrayList list, int index);
	void removeItemAt(ArrayList list, int index, boolean realicze);
	void insertItemAt(ArrayList list, DockItemInfo item, int index, boolean realicze);
	DockItemInfo createFolderFromItem(ArrayList list,int sourceIndex, int targetIndex, ShortcutInfo targetShortcut, boolean realicze);
	DockItemInfo createFolderWithShortcut(ArrayList list, ShortcutInfo targetShortcut, int sourceIndex, int targetIndex, boolean realicze);
	void addShortcutToFolder(ArrayList list, ShortcutInfo targetShortcut, int sourceIndex, int targetIndex, boolean realicze);
	void addItemsToFolder(ArrayList list, List items, int sourceIndex, int targetIndex, boolean realicze);
	void moveShortcutIntoFolder(ArrayList list, ShortcutInfo shortcut, int sourceIndex, int targetIndex, boolean realicze);
	void saveItems(ArrayList list);
	void startShortcutCreation(SystemShortcut info, LauncherHost host, int detection);
}
