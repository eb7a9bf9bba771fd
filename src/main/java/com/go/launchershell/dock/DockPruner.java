/*
 * Removes dock entries whose targets match entries in drawerInfos, comparing launchIntent
 * components. A matching standalone shortcut view is queued whole. A folder view loses its
 * matching children and is queued only when every child matched. Queued items are deleted through
 * the handler and removed from info, the remaining indices are closed up, and their views are
 * added to removedViews for the caller. Returns false if an open folder dialog was touched, true
 * otherwise.
 */
package com.go.launchershell.dock;

import com.go.data.DockItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.DockDataHandler;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.folder.UserFolderDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DockPruner {
	public static boolean pruneDockItems(ArrayList info, HashMap map,
			GLViewGroup group, ArrayList drawerInfos,
			DockDataHandler dockManager, ArrayList removedViews) {
		boolean result = true;
		ArrayList<DockItemInfo> removedInfos = new ArrayList<DockItemInfo>();

		// Each child must be a GLViewGroup whose DockItemInfo is stored in map under that view.
		final int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLViewGroup container = (GLViewGroup) group.getChildAt(i);
			Object tag = container.getTag();
			if (tag instanceof ShortcutInfo) {
				ShortcutInfo shortcut = (ShortcutInfo) tag;
				for (ShortcutInfo filter : (ArrayList<ShortcutInfo>) drawerInfos) {
					// Both launchIntent values must be non-null for this comparison.
					if ((filter.launchIntent.getComponent()
							.equals(shortcut.launchIntent.getComponent()))) {
						removedInfos.add((DockItemInfo) map.get(container));
						removedViews.add(container);
						break;
					}
				}
			} else if (tag instanceof UserFolderInfo) {
				UserFolderInfo folder = (UserFolderInfo) tag;
				ArrayList<ShortcutInfo> list = folder.contents;
				ArrayList<ShortcutInfo> filters = new ArrayList<ShortcutInfo>();
				final int size = list.size();
				for (int j = 0; j < size; j++) {
					ShortcutInfo shortcut = list.get(j);
					for (ShortcutInfo filter : (ArrayList<ShortcutInfo>) drawerInfos) {
						if ((filter.launchIntent.getComponent()
								.equals(shortcut.launchIntent.getComponent()))) {
							filters.add(shortcut);
							break;
						}
					}
				}
				if (filters.size() == 0) {
					continue;
				}

				// size was taken before any child is removed, so it counts the folder's original
				// children.
				final boolean removeIt = filters.size() == size;
				final DockItemInfo itemInfo = (DockItemInfo) map
						.get(container);
				// 6: folder drawer view
				UserFolderDialog folderView = (UserFolderDialog) LauncherApplication
						.getInstance().getLauncherView()
						.getViewAt(6);
				// When the open folder dialog shows this container, each match is dispatched as
				// event 6002. In that case the folder stays even if every child matched.
				if (folderView.isVisible()
						&& folderView.getFolderContainer() == container) {
					for (ShortcutInfo filter : filters) {
						LauncherApplication.dispatchEvent(
								6, null,
								6002, 0,
								new Object[] { filter });
					}
					itemInfo.contents.clear();
					itemInfo.contents.addAll(folder.contents);
					result = false;
				} else {
					FolderViewContainer fc = (FolderViewContainer) container;
					for (ShortcutInfo filter : filters) {
						fc.removeItem(filter);
					}
					if (removeIt) {
						removedInfos.add(itemInfo);
						removedViews.add(container);
					} else {
						itemInfo.contents.clear();
						itemInfo.contents.addAll(folder.contents);
					}
				}

			}
		}

		// Each removal decrements later indices, including those of queued items still in info.
		// Removing indices 1 and 3 from 0..4 leaves 0,1,2.
		for (DockItemInfo info2 : removedInfos) {
			dockManager.deleteItem(info2);
			info.remove(info2);

			for (DockItemInfo temp : (ArrayList<DockItemInfo>) info) {
				if (temp.index > info2.index) {
					temp.index--;
					dockManager.updateItem(temp);
				}
			}
		}
		return result;
	}
}
