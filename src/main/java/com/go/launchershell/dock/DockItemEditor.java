/*
 * Applies dock edits to an in-memory ArrayList of DockItemInfo and mirrors each edit through the
 * DockDataHandler taken from the model's dock loader. Items are found by their stored index field,
 * not by list position, because new items are simply appended to the list. Each mutator first
 * checks its inputs and the handler and changes nothing if a check fails. When realicze is set, it
 * then walks the whole list, shifting indices and writing each shifted item back with updateItem.
 * Folders are items of itemType 2 whose contents list holds their shortcuts.
 */
package com.go.launchershell.dock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.SystemShortcut;
import com.go.framework.DockDataHandler;
import com.go.framework.LauncherApplication;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;

import java.util.ArrayList;
import java.util.List;

public class DockItemEditor implements DockEditor{
	/**
	 * Fetched once in the constructor; while it is null, the editing methods return without
	 * changes.
	 */
	private DockDataHandler dockManager = null;
	public DockItemEditor() {
		dockManager = LauncherApplication.getModel().getDockLoader();
	}

	@Override
	public DockItemInfo findItemByIndex(ArrayList list, int index) {
		if (list != null) {
			for (Object object : list) {
				DockItemInfo item = (DockItemInfo)object;
				if (item != null) {
					if (item.index == index) {
						return item;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void removeItemAt(ArrayList list, int index, boolean realicze) {
		if (list != null) {
			if (dockManager != null) {
				DockItemInfo item = (DockItemInfo)findItemByIndex(list, index);
				if (item != null) {
					// Closes the gap left by the removal. With items at 0..4 and index 2, items 3
					// and 4 become 2 and 3 and each is persisted. The target keeps index 2 because
					// only strictly greater indices move.
					if (realicze) {
						for (Object object : list) {
							DockItemInfo i = (DockItemInfo)object;
							if (i != null) {
								if (i.index > index) {
									i.index--;
									dockManager.updateItem(i);
								}
							}
						}
					}
					// 2: folder
					if (item.itemType == 2) {
						// A folder's child rows are removed by its item id before the folder's own
						// dock row is deleted.
						dockManager.deleteFolderContents(item.itemId);
					}
					dockManager.deleteItem(item);
					list.remove(item);
				}
			}
		}
	}

	@Override
	public void insertItemAt(ArrayList list, DockItemInfo item, int index,
			boolean realicze) {
		if (list != null) {
			if (dockManager != null) {
				if (item != null && index >= 0) {
					DockItemInfo createFrom = findItemByIndex(list, index);
					if (item != null) {
						// Shifts items at or above index up by one when the slot is occupied or
						// realicze is set. Inserting at 1 into items 0,1,2 moves 1 and 2 to 2 and
						// 3. The shift runs before the new item is added, so the new item is never
						// shifted itself.
						if (createFrom != null || realicze) {
							for (Object object : list) {
								DockItemInfo i = (DockItemInfo)object;
								if (i != null) {
									if (i.index >= index) {
										i.index++;
										dockManager.updateItem(i);
									}
								}
							}
						}
						// The handler receives the target index separately; DockManager.addItem
						// writes that index and a new item id onto item before inserting it.
						dockManager.addItem(item, index);
						list.add(item);
					}
				}
			}
		}
	}

	@Override
	public DockItemInfo createFolderFromItem(ArrayList list, int sourceIndex,
			int targetIndex, ShortcutInfo targetShortcut, boolean realicze) {
		if (list != null && targetIndex >= 0) {
			if (targetShortcut != null) {
				if (dockManager != null) {
					// Only a target whose changeToItemInfo yields a ShortcutInfo can become a
					// folder; any other target returns null with no changes.
					DockItemInfo createFrom = findItemByIndex(list, targetIndex);
					ShortcutInfo originShortcut = null;
					if (createFrom != null) {
						ItemInfo convertorInfo = createFrom.changeToItemInfo();
						if (convertorInfo instanceof ShortcutInfo) {
							originShortcut = (ShortcutInfo)convertorInfo;
						}
						if (originShortcut != null) {
							DockItemInfo newInfo = new DockItemInfo();
							newInfo.itemType = 2;
							newInfo.index = targetIndex;
							Context context = LauncherApplication.getInstance().getApplicationContext();
							newInfo.title = (String)context.getText(R.string.folder_name);
							dockManager.deleteItem(createFrom);
							list.remove(createFrom);
							// createFrom.index equals targetIndex here because the lookup matched
							// on it, so the folder takes the replaced item's slot.
							dockManager.addItem(newInfo, createFrom.index);
							list.add(newInfo);
							ShortcutInfo info = new ShortcutInfo(targetShortcut);
							newInfo.contents.add(originShortcut);
							newInfo.contents.add(info);
							if (realicze) {
								// The source item stays in the list here, yet indices above
								// sourceIndex drop by one, the new folder's included. With
								// sourceIndex 0 and targetIndex 2, the folder ends at index 1.
								for (Object object : list) {
									DockItemInfo i = (DockItemInfo)object;
									if (i != null) {
										if (i.index > sourceIndex) {
											i.index--;
											dockManager.updateItem(i);
										}
									}
								}
							}
							
							return newInfo;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public DockItemInfo createFolderWithShortcut(ArrayList list,
			ShortcutInfo targetShortcut, int sourceIndex, int targetIndex,
			boolean realicze) {
		if (list != null) {
			if (targetShortcut != null) {
				if (targetIndex >= 0) {
					if (dockManager != null) {
						DockItemInfo orginItem = findItemByIndex(list, targetIndex);
						DockItemInfo sourceItem = findItemByIndex(list, sourceIndex);
						// Both the target and the dragged source must be present; if either index
						// is missing, nothing changes and null is returned.
						if (orginItem != null && sourceItem != null) {
							ItemInfo convertorInfo = orginItem.changeToItemInfo();
							ShortcutInfo originShortcut = null;
							if (convertorInfo instanceof ShortcutInfo) {
								originShortcut = (ShortcutInfo)convertorInfo;
							}
							if (originShortcut != null) {
								DockItemInfo folderItem = new DockItemInfo();
								folderItem.itemType = 2;
								folderItem.index = targetIndex;
								Context context = LauncherApplication.getInstance().getApplicationContext();
								folderItem.title = (String)context.getText(R.string.folder_name);
								// Both items are deleted from the handler and the list before the
								// folder is added at targetIndex. Unlike createFolderFromItem,
								// targetShortcut itself goes into contents.
								dockManager.deleteItem(orginItem);
								list.remove(orginItem);
								dockManager.deleteItem(sourceItem);
								list.remove(sourceItem);
								dockManager.addItem(folderItem, targetIndex);
								list.add(folderItem);
								folderItem.contents.add(originShortcut);
								folderItem.contents.add(targetShortcut);
								if (realicze) {
									for (Object object : list) {
										DockItemInfo i = (DockItemInfo)object;
										if (i != null) {
											if (i.index > sourceIndex) {
												i.index--;
												dockManager.updateItem(i);
											}
										}
									}
								}

								return folderItem;
							}
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public void addShortcutToFolder(ArrayList list, ShortcutInfo targetShortcut, int sourceIndex,
			 int targetIndex, boolean realicze) {
		if (list != null) {
			if (targetShortcut != null) {
				if (targetIndex >= 0) {
					if (dockManager != null) {
						DockItemInfo destFolder = findItemByIndex(list, targetIndex);
						// Any found item with non-null contents receives a new ShortcutInfo built
						// from targetShortcut, whatever its itemType.
						if (destFolder != null && destFolder.contents != null) {
							ShortcutInfo newInfo = new ShortcutInfo(targetShortcut);
							destFolder.contents.add(newInfo);
						}
						// The index shift runs whether or not a destination was found.
						if (realicze) {
							for (Object object : list) {
								DockItemInfo i = (DockItemInfo)object;
								if (i != null) {
									if (i.index > sourceIndex) {
										i.index--;
										dockManager.updateItem(i);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void addItemsToFolder(ArrayList list, List items, int sourceIndex,
			int targetIndex, boolean realicze) {
		if (list != null) {
			if (items != null) {
				if (targetIndex >= 0) {
					if (dockManager != null) {
						DockItemInfo destFolder = findItemByIndex(list, targetIndex);
						if (destFolder != null && destFolder.contents != null) {
							// Appends the given objects unchanged; the shift below follows the
							// same rule as in addShortcutToFolder and also runs without a
							// destination.
							destFolder.contents.addAll(items);
						}
						
						if (realicze) {
							for (Object object : list) {
								DockItemInfo i = (DockItemInfo)object;
								if (i != null) {
									if (i.index > sourceIndex) {
										i.index--;
										dockManager.updateItem(i);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void moveShortcutIntoFolder(ArrayList list,
			ShortcutInfo shortcut, int sourceIndex, int targetIndex,
			boolean realicze) {
		if (list != null) {
			if (shortcut != null) {
				if (targetIndex >= 0) {
					if (dockManager != null) {
						DockItemInfo destFolder = findItemByIndex(list, targetIndex);
						
						if (shortcut != null) {
							// Unlike the other folder adders, this one requires itemType 2. It
							// also deletes the source item from the handler and the list before
							// shifting, so the gap at sourceIndex closes only when realicze is
							// set.
							if (destFolder != null && destFolder.itemType == 2 && destFolder.contents != null) {								
								destFolder.contents.add(shortcut);
								DockItemInfo sourceItem = findItemByIndex(list, sourceIndex);
								dockManager.deleteItem(sourceItem);
								list.remove(sourceItem);
								if (realicze) {
									for (Object object : list) {
										DockItemInfo i = (DockItemInfo)object;
										if (i != null) {
											if (i.index > sourceIndex) {
												i.index--;
												dockManager.updateItem(i);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void saveItems(ArrayList list) {
		if (list != null) {
			if (dockManager != null) {
				// Writes each non-null item's current fields back through updateItem, for example
				// after indices were changed in memory.
				for (Object object : list) {
					DockItemInfo i = (DockItemInfo)object;
					if (i != null) {
						dockManager.updateItem(i);
					}
				}
			}
		}
	}

	@Override
	public void startShortcutCreation(SystemShortcut info, LauncherHost host, int detection) {
		if (info != null && host != null) {
			// Requires resolveInfo and its activityInfo to be non-null; the intent targets that
			// activity's package and class name.
			Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			final String pkgName = info.resolveInfo.activityInfo.packageName;
			final String clsName = info.resolveInfo.activityInfo.name;
			intent.setComponent(new ComponentName(pkgName, clsName));
		}
	}
}
