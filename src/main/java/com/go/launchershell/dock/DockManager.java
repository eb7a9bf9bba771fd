/*
 * Persists dock items to the dock table and dock-folder children to the folder table through the
 * host. It keeps the loaded items in dockItems, along with a loaded flag that DockLoadTask sets.
 * onStart cancels any earlier task and runs a new one synchronously. The dock-folder add and
 * remove methods look the folder up in dockItems, so a load must have run first.
 */
package com.go.launchershell.dock;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.settings.DockTable;
import com.go.data.settings.FolderTable;
import com.go.framework.DockDataHandler;
import com.go.framework.LauncherProvider;
import com.go.framework.ModelBase;

import java.util.ArrayList;

public class DockManager extends ModelBase implements DockDataHandler{
	ArrayList dockItems = null;
	boolean loaded = false;
	private DockLoadTask loadTask = null;

	public DockManager(LauncherProvider launcherProvider) {
		super(launcherProvider);
	}

	/**
	 * Reads rows ordered by idx, keeps at most five, renumbers the kept rows 0..4 in order and
	 * deletes the rest. For example, idx values 0,2,3,7,8,9 become 0,1,2,3,4, with four rows
	 * rewritten and the sixth row deleted. Returns an empty list when there is no host or cursor.
	 */
	public ArrayList loadDockItems() {
		ArrayList<DockItemInfo> result = new ArrayList<DockItemInfo>();
		ArrayList<DockItemInfo> changedItems = new ArrayList<DockItemInfo>();
		ArrayList<Long> removedItems = new ArrayList<Long>();
		if (host != null) {
			Cursor c = host.query(DockTable.CONTENT_URI, null, null, null, "idx asc");
			if (c != null) {
				if (c.moveToFirst()) {
					int index = 0;
					do {
						DockItemInfo info = new DockItemInfo();
						info.readObject(c, "dock");
						if (index >= 5) {
							//数量超过5个时，将多余的条目删除
							removedItems.add(info.itemId);
						} else {
							if (index != info.index) {
								//索引出错，此时需要将其校正
								info.index = index;
								changedItems.add(info);
							}
							result.add(info);
						}
						index++;
					} while (c.moveToNext());
				}

				c.close();
			}
		}
		
		// Corrections are written after the cursor is closed; with no host, both lists are empty
		// and nothing is written.
		commitChanges(changedItems, removedItems);
		
		return result;
	}

	@Override
	public boolean addItem(DockItemInfo i, int index) {
		boolean result = false;
		if (i != null && host != null && index >= 0) {
			i.index = index;
			i.itemId = i.generateNewId();
			ContentValues values = new ContentValues();
			i.writeObject(values, "dock");
			host.insert(DockTable.CONTENT_URI, values);
			result = true;
			
			// 2: folder
			if (i.itemType == 2) {
				// Each child is written to the folder table as a new ShortcutInfo built from it,
				// keeping the child's index. contents is then replaced by these new objects, so
				// older references to the children are not the objects addToFolder updated.
				ArrayList<ShortcutInfo> oldContents = i.contents;
				if (oldContents != null) {
					ArrayList<ShortcutInfo> newContents = new ArrayList<ShortcutInfo>();
					for (ShortcutInfo child : oldContents) {
						ShortcutInfo cloned = new ShortcutInfo(child);
						addToFolder(cloned, i, child.index);
						newContents.add(cloned);
					}
					
					i.contents = newContents;
				}
			}
		}
		return result;
	}

	@Override
	public boolean updateItem(DockItemInfo i) {
		boolean result = false;
		if (i != null && host != null) {
			// Rewrites the columns produced by writeObject on the row whose id equals itemId.
			ContentValues values = new ContentValues();
			i.writeObject(values, "dock");
			long itemId = i.itemId;
			String where;
			where = "id" + "=" +itemId;
			
			host.update(DockTable.CONTENT_URI, values, where, null);
			result = true;
		}
		return result;
	}

	@Override
	public boolean deleteItem(DockItemInfo i) {
		boolean result = false;
		if (i != null && host != null) {
			long itemId = i.itemId;
			String where;
			where = "id" + "=" +itemId;
			host.delete(DockTable.CONTENT_URI, where, null);
			result = true;
		}
		return result;
	}

	public boolean removeFromFolder(ItemInfo info, DockItemInfo folderInfo) {
		boolean result = false;
		if (info != null && folderInfo != null && folderInfo.itemType == 2 && host != null) {
			if (info instanceof ShortcutInfo) {
				ShortcutInfo shortcut = (ShortcutInfo)info;
				// Clears the in-memory folder reference and deletes the row matching both the
				// folder id and the shortcut id; folderInfo.contents is left as it is.
				// Non-shortcut items return false.
				shortcut.refId = -1L;
				String[] selectArgs = new String[]{String.valueOf(folderInfo.itemId), String.valueOf(shortcut.itemId)};
				host.delete(FolderTable.CONTENT_URI, "folderId=? and id =?", selectArgs);
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public boolean removeFromDockFolder(ItemInfo itemInfo, long dockFolderId) {
		boolean result = false;
		for (DockItemInfo dockItem : (ArrayList<DockItemInfo>)dockItems) {
			if (dockItem.itemId == dockFolderId) {
				result = removeFromFolder(itemInfo, dockItem);
				break;
			}
		}
		return result;
	}
	
	@Override
	public boolean removeAllFromDockFolder(ArrayList itemInfoList, long dockFolderId) {
		boolean result = false;
		if (itemInfoList != null && itemInfoList.size() != 0) {
			for (DockItemInfo dockItem : (ArrayList<DockItemInfo>)dockItems) {
				if (dockItem.itemId == dockFolderId) {
					for (ItemInfo info : (ArrayList<ItemInfo>)itemInfoList) {
						// result holds only the last element's outcome: for a shortcut followed by
						// a non-shortcut it is false, even though the first row was deleted.
						result = removeFromFolder(info, dockItem);
					}
					break;
				}
			}
		}
		return result;
	}
	
	public boolean addToFolder(ItemInfo info, DockItemInfo folderInfo, int index) {
		boolean result = false;

		if (info != null && folderInfo != null && folderInfo.itemType == 2 && host != null) {
			if (info instanceof ShortcutInfo) {
				ShortcutInfo shortcut = (ShortcutInfo)info;
				// A negative index appends after the current contents, e.g. index 3 for a folder
				// with three children. The shortcut is written with screenId -1 and refId set to
				// the folder id, but it is not added to contents.
				if (index < 0) {
					index = folderInfo.contents.size();
				}

				shortcut.index = index;
				shortcut.screenId = -1L;
				shortcut.refId = folderInfo.itemId;
				ContentValues values = new ContentValues();
				values.put("folderId", folderInfo.itemId);
				shortcut.writeObject(values, "folder");
				host.insert(FolderTable.CONTENT_URI, values);
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean addToDockFolder(ItemInfo itemInfo, long dockFolderId,
			int index) {
		boolean result = false;
		for (DockItemInfo dockItem : (ArrayList<DockItemInfo>)dockItems) {
			if (dockItem.itemId == dockFolderId) {
				result = addToFolder(itemInfo, dockItem, index);
				break;
			}
		}
		return result;
	}

	@Override
	public boolean addAllToDockFolder(ArrayList itemInfoList, long dockFolderId) {
		boolean result = false;
		if (itemInfoList != null && itemInfoList.size() != 0) {
			for (DockItemInfo dockItem : (ArrayList<DockItemInfo>)dockItems) {
				if (dockItem.itemId == dockFolderId) {
					// New children are numbered after the existing ones, so a folder holding three
					// gets 3, 4 and so on. Each element must be a ShortcutInfo, and result
					// reflects the last one.
					int index = dockItem.contents.size();
					for (ShortcutInfo info : (ArrayList<ShortcutInfo>)itemInfoList) {
						result = addToFolder(info, dockItem, index);
						index++;
					}
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Rewrites the corrected rows, deletes the overflow rows by id, then clears both lists.
	 */
	private void commitChanges(ArrayList<DockItemInfo> changedItems, ArrayList<Long> removedItems) {
		if (changedItems != null) {
			for (DockItemInfo info : changedItems) {
				updateItem(info);
			}
			changedItems.clear();
		}
		
		if (removedItems != null) {
			for (Long itemId : removedItems) {
				if (host != null) {
					String where;
					where = "id" + "=" +itemId;
					host.delete(DockTable.CONTENT_URI, where, null);
				}
			}
			removedItems.clear();
		}
	}
	
	@Override
	public void onStart() {
		// Runs the load on the caller's thread; the previous task is only flagged as cancelled and
		// stops at its next check.
		if (loadTask != null) {
			loadTask.cancel();
		}
		loadTask = new DockLoadTask(this);
		loadTask.run();
	}
	@Override
	public void onStop() {
		// Only cancels; dockItems and loaded are kept, so the next onStart rebinds without
		// querying again.
		if (loadTask != null) {
			loadTask.cancel();
		}
	}

	@Override
	public ArrayList getDockItems() {
		return dockItems;
	}

	@Override
	public void deleteFolderContents(long folderId) {
		host.delete(FolderTable.CONTENT_URI, "folderId" + "=" + folderId, null);
	}
}
