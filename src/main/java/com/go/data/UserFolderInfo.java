/*
 * A user folder that holds a raw list of ShortcutInfo contents plus an icon size, which stays -1
 * until setIconSize is called.
 */
package com.go.data;

import java.util.ArrayList;
import java.util.List;

public class UserFolderInfo extends FolderInfo {
    
    public int iconHeight = -1;
    public int iconWidth = -1;

    public ArrayList contents = new ArrayList();

    public UserFolderInfo() {
        itemType = 2;
    }

    /**
     * Each content item is copied through ShortcutInfo's copy constructor, so the copy's list
     * holds new item objects. Every element must be a ShortcutInfo.
     */
    public UserFolderInfo(UserFolderInfo info) {
        super(info);
        title = info.title;

        final int size = info.contents.size();
        contents = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            contents.add(new ShortcutInfo((ShortcutInfo) info.contents.get(i)));
        }
    }
    
    public void add(ShortcutInfo item) {
        // An item already in the list by contains is skipped, so add never creates a duplicate
        // entry for it.
        if(!contents.contains(item)) {
        	contents.add(item);
        }
    }

    public void remove(ShortcutInfo item) {
        contents.remove(item);
    }
    
    public void setContents(List list) {
        contents.clear();
        contents.addAll(list);
    }

    public void setIconSize(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;
    }
}
