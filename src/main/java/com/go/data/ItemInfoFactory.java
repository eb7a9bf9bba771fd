/*
 * Makes blank ItemInfo subclasses from a numeric type code, and copies existing items through each
 * subclass's copy constructor, optionally giving the copy a fresh id.
 */
package com.go.data;

import com.go.launchershell.LauncherAppWidgetInfo;

/**
 * 根据对应的类型，初始化ItemInfo的实例
 */
public final class ItemInfoFactory {

	public static ItemInfo createItem(final int type) {
        ItemInfo item = null;
        // Unknown codes return null. Only case 1 sets itemType here; UserFolderInfo's constructor
        // sets its own itemType of 2.
        switch(type) {
            case 1:
            	item = new ShortcutInfo();
            	item.itemType = type;
            	break;
            case 2:
            item = new UserFolderInfo();
            	break;
            case 3:
            item = new LiveFolderInfo();
            	break;
            case 4:
            item = new LauncherAppWidgetInfo(0);
            	break;
        }
        return item;
	}
	
	public static ItemInfo copyItem(ItemInfo itemInfo, boolean generateId) {
		ItemInfo result = null;
		if (itemInfo == null) {
			return result;
		}
		// An item of any class not tested here yields null, and generateId is then ignored.
		if (itemInfo instanceof ShortcutInfo) {
			result = new ShortcutInfo((ShortcutInfo) itemInfo);
		} else if (itemInfo instanceof LauncherAppWidgetInfo) {
			result = new LauncherAppWidgetInfo((LauncherAppWidgetInfo) itemInfo);
		} else if (itemInfo instanceof UserFolderInfo) {
			result = new UserFolderInfo((UserFolderInfo) itemInfo);
		} else if (itemInfo instanceof LiveFolderInfo) {
			result = new LiveFolderInfo((LiveFolderInfo) itemInfo);
		} else if (itemInfo instanceof SystemShortcut) {
			result = new SystemShortcut((SystemShortcut) itemInfo);
		} else if (itemInfo instanceof DockItemInfo) {
			result = new DockItemInfo((DockItemInfo) itemInfo);
		}
		if (generateId && result != null) {
			// Without generateId, a ShortcutInfo copy keeps the source's itemId, because its copy
			// constructor copies it.
			result.itemId = result.generateNewId();
		}
		return result;
	}
}
