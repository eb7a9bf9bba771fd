/*
 * Keeps a dock slot as one flat record that can carry a shortcut (itemType 1), a user folder (2)
 * or a live folder (3). initDataByItemInfo copies a typed item into these flat fields, and
 * changeToItemInfo builds a new typed item back from them. writeObject and readObject store the
 * record under the "dock" tag, with intents and the uri kept as strings. Type-specific fields such
 * as contents, iconResource and componentName are not persisted, so after readObject they hold
 * only their defaults.
 */
package com.go.data;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.utils.ContentProviderUtils;

import java.util.ArrayList;

/**
 * 这个info 是用在 dockbar上面的
 * a composite data item 
 *
 */
public class DockItemInfo extends ItemInfo {

    public boolean opened; // 是否已经 被打开
    public boolean customIcon;
    /**
     * Stays -1 unless read from the "folderId" column or copied from another dock item.
     */
    public long folderId = -1L;
    public Intent launchIntent = null;
    public Intent gestureIntent = null; // 这是一个手势的intent,  手势打开的时候对应的 intent
    public boolean shortcutFlag;
    public Intent.ShortcutIconResource iconResource;
    public ComponentName componentName;
    public Bitmap iconBitmap = null;
    public String themePackage = null;
    /**
     * For a user folder this is the folder's own list object, not a copy; changeToItemInfo expects
     * every element to be a ShortcutInfo.
     */
    public ArrayList contents = new ArrayList();
    public Uri uri;
    public int displayMode = 2;

    public DockItemInfo() {

    }

    /**
     * Copies ids, intents, title and icon fields by reference; opened, shortcutFlag, iconResource,
     * componentName, contents and displayMode keep their defaults.
     */
    public DockItemInfo(DockItemInfo info) {
        itemId = info.itemId;
        index = info.index;
        folderId = info.folderId;
        this.refId = info.refId;
        itemType = info.itemType;
        launchIntent = info.launchIntent;
        gestureIntent = info.gestureIntent;

        title = info.title;
        hasTitle = info.hasTitle;
        this.icon = info.icon;
        iconType = info.iconType;
        iconPackage = info.iconPackage;
        iconPath = info.iconPath;

        themePackage = info.themePackage;
        uri = info.uri;
        iconBitmap = info.iconBitmap;
        customIcon = info.customIcon;
    }

    public DockItemInfo(ItemInfo info, int index, Intent dockIntent) {
        // A null info or a negative index leaves every field at its default, including index and
        // gestureIntent.
        if ((info == null) || (index < 0)) {
            return;
        }
        this.index = index;
        gestureIntent = dockIntent;
        initDataByItemInfo(info);
    }

    /**
     * 用另一个 DockItemInfo 的数据覆盖当前的数据
     * @param info
     */
    public void setDockItemInfo(DockItemInfo info) {
        // Unlike the copy constructor, this keeps this item's itemId and index, so the slot takes
        // on the other item's content but keeps its own identity.
        this.folderId = info.folderId;
        this.refId = info.refId;
        this.itemType = info.itemType;
        this.launchIntent = info.launchIntent;
        this.gestureIntent = info.gestureIntent;

        this.title = info.title;
        this.hasTitle = info.hasTitle;
        this.icon = info.icon;
        this.iconType = info.iconType;
        this.iconPackage = info.iconPackage;
        this.iconPath = info.iconPath;

        this.themePackage = info.themePackage;
        this.uri = info.uri;
        this.iconBitmap = info.iconBitmap;
        this.customIcon = info.customIcon;
    }

    /**
     * 使用其他的 item info 的信息
     * @param info
     */
    public void initDataByItemInfo(ItemInfo info) {
        // The cast in each case follows itemType, so an info whose itemType does not match its
        // class throws ClassCastException.
        if (info == null) {
            return;
        }
        this.itemId = info.itemId;
        this.refId = info.refId;
        this.itemType = info.itemType;
        this.icon = info.icon;
        this.iconType = info.iconType;
        this.iconPath = info.iconPath;
        this.iconPackage = info.iconPackage;

        switch (info.itemType) {
        case 1:
            ShortcutInfo scInfoWorkspace = (ShortcutInfo) info;
            title = scInfoWorkspace.title;
            hasTitle = scInfoWorkspace.hasTitle;
            launchIntent = scInfoWorkspace.launchIntent;
            shortcutFlag = scInfoWorkspace.iconFromBitmap;
            // The icon resource and component are copied into new objects, so later changes to the
            // shortcut's ones don't reach this item.
            if (scInfoWorkspace.iconResource != null) {
                iconResource = new Intent.ShortcutIconResource();
                iconResource.packageName = scInfoWorkspace.iconResource.packageName;
                iconResource.resourceName = scInfoWorkspace.iconResource.resourceName;
            }
            if (scInfoWorkspace.componentName != null) {
                componentName = new ComponentName(scInfoWorkspace.componentName.getPackageName(),
                        scInfoWorkspace.componentName.getClassName());
            }
            // When the shortcut has no cached icon, it is asked for one built with the
            // application's system state.
            if (scInfoWorkspace.getIcon() == null) {
                iconBitmap = scInfoWorkspace.getIcon(LauncherApplication.getSystemState());
            } else {
                iconBitmap = scInfoWorkspace.getIcon();
            }
            customIcon = scInfoWorkspace.isSystemApp;
            break;

        case 2:
            UserFolderInfo userFolderInfo = (UserFolderInfo) info;
            opened = userFolderInfo.isOpened;
            title = userFolderInfo.title;
            hasTitle = userFolderInfo.hasTitle;
            // Shares the folder's list, so adding to or removing from either list changes both.
            contents = userFolderInfo.contents;
            break;

        case 3:
            LiveFolderInfo lFolderInfo = (LiveFolderInfo) info;
            opened = lFolderInfo.isOpened;
            title = lFolderInfo.title.toString();
            hasTitle = lFolderInfo.hasTitle;
            launchIntent = lFolderInfo.baseIntent;
            uri = lFolderInfo.uri;
            displayMode = lFolderInfo.displayMode;
            iconBitmap = lFolderInfo.iconBitmap;
            if (lFolderInfo.iconResource != null) {
                iconResource = new Intent.ShortcutIconResource();
                iconResource.packageName = lFolderInfo.iconResource.packageName;
                iconResource.resourceName = lFolderInfo.iconResource.resourceName;
            }
            break;

        // Any other type gets only the common fields copied above.
        default:
            break;
        }
    }

    /**
     * 把当前的这个 DockItemInfo 对象， 转化为对应类型的 ItemInfo
     */
    public ItemInfo changeToItemInfo() {

        // Stays null for types other than 1, 2 and 3, and null is then returned.
        ItemInfo info = null;

        switch (itemType) {

        case 1:
            info = new ShortcutInfo();
            ((ShortcutInfo) info).title = title;
            ((ShortcutInfo) info).hasTitle = hasTitle;
            ((ShortcutInfo) info).launchIntent = launchIntent;
            ((ShortcutInfo) info).iconFromBitmap = shortcutFlag;
            if (iconResource != null) {
                ((ShortcutInfo) info).iconResource = new Intent.ShortcutIconResource();
                ((ShortcutInfo) info).iconResource.packageName = iconResource.packageName;
                ((ShortcutInfo) info).iconResource.resourceName = iconResource.resourceName;
            }
            if (componentName != null) {
                ((ShortcutInfo) info).componentName = new ComponentName(componentName.getPackageName(),
                        componentName.getClassName());
            }
            info.index = index;
            ((ShortcutInfo) info).setIcon(iconBitmap);
            ((ShortcutInfo) info).isSystemApp = customIcon;
            break;

        case 2:
            info = new UserFolderInfo();
            ((UserFolderInfo) info).isOpened = opened;
            ((UserFolderInfo) info).title = title;
            ((UserFolderInfo) info).hasTitle = hasTitle;
            ((UserFolderInfo) info).itemId = itemId;
            // Each child is copied into a new ShortcutInfo that keeps the child's itemId, so the
            // new folder owns its own list and entries.
            int count = contents.size();
            // 构建文件夹的 list
            ((UserFolderInfo) info).contents = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                ShortcutInfo shortcutInfo = new ShortcutInfo((ShortcutInfo) contents.get(i));
                shortcutInfo.itemId = ((ShortcutInfo) contents.get(i)).itemId;
                (((UserFolderInfo) info).contents).add(shortcutInfo);
            }
            info.index = index;
            break;

        case 3:
            info = new LiveFolderInfo();
            ((LiveFolderInfo) info).isOpened = opened;
            ((LiveFolderInfo) info).title = title;
            ((LiveFolderInfo) info).hasTitle = hasTitle;
            ((LiveFolderInfo) info).baseIntent = launchIntent;
            ((LiveFolderInfo) info).uri = uri;
            ((LiveFolderInfo) info).displayMode = displayMode;
            ((LiveFolderInfo) info).iconBitmap = iconBitmap;
            if (iconResource != null) {
                ((LiveFolderInfo) info).iconResource = new Intent.ShortcutIconResource();
                ((LiveFolderInfo) info).iconResource.packageName = iconResource.packageName;
                ((LiveFolderInfo) info).iconResource.resourceName = iconResource.resourceName;
            }
            info.index = index;
            break;

        default:
            break;
        }

        // The common fields are set after the switch for every built type, on top of whatever the
        // type-specific branch put there.
        if (info != null) {
            info.itemId = itemId;
            info.refId = refId;
            info.itemType = itemType;
            info.icon = icon;
            info.iconType = iconType;
            info.iconPath = iconPath;
            info.iconPackage = iconPackage;
        }

        return info;
    }

    /**
     * 把当前节点的数据 转化为一个 database 用的 content values
     */
    @Override
    public void writeObject(ContentValues v, String tag) {
        // Only the "dock" tag writes anything, and a null v or tag is ignored.
        if (v != null && tag != null && "dock".equals(tag)) {
            v.put("id", itemId);
            v.put("idx", index);
            v.put("folderId", folderId);
            v.put("refId", refId);
            v.put("itemType", itemType);
            v.put("intent", launchIntent != null ? launchIntent.toUri(0) : null);
            v.put("gestureIntent", gestureIntent != null ? gestureIntent.toUri(0) : null);
            // An untitled item leaves the title column out, so readObject later sees null and
            // keeps hasTitle false.
            if (hasTitle)
                v.put("title", title != null ? title.toString() : null);
            v.put("icon", icon);
            v.put("iconType", iconType);
            v.put("iconPackage", iconPackage);
            v.put("iconPath", iconPath);
            v.put("themePackage", themePackage);
            v.put("uri", uri != null ? uri.toString() : null);
        }
    }

    /**
     * 从 游标中 读取 对应的 数据
     */
    @Override
    public void readObject(Cursor c, String tag) {
        // The cursor must be on a row that has every column named below.
        if (c != null && tag != null && "dock".equals(tag)) {
            itemId = c.getLong(c.getColumnIndex("id"));
            index = c.getInt(c.getColumnIndex("idx"));
            folderId = c.getLong(c.getColumnIndex("folderId"));
            refId = c.getLong(c.getColumnIndex("refId"));
            itemType = c.getInt(c.getColumnIndex("itemType"));
            launchIntent = ContentProviderUtils.parseIntentFromColumn(c, "intent");
            gestureIntent = ContentProviderUtils.parseIntentFromColumn(c, "gestureIntent");
            title = c.getString(c.getColumnIndex("title"));
            // hasTitle reflects only the stored value, so it is decided before any default name is
            // filled in.
            hasTitle = title != null;
            // An untitled user folder shows the default folder name but keeps hasTitle false, so
            // the next writeObject still leaves the title out.
            if (itemType == 2 && title == null) {
                title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
            }
            icon = c.getBlob(c.getColumnIndex("icon"));
            iconType = c.getInt(c.getColumnIndex("iconType"));
            iconPackage = c.getString(c.getColumnIndex("iconPackage"));
            iconPath = c.getString(c.getColumnIndex("iconPath"));
            themePackage = c.getString(c.getColumnIndex("themePackage"));
            String uriStr = c.getString(c.getColumnIndex("uri"));
            // A null uri column leaves uri as it was.
            if (uriStr != null) {
                uri = Uri.parse(uriStr);
            }
        }
    }
}
