/*
 * Holds one launchable shortcut: its launch intent, title, icon sources and usage data. An
 * instance is built from a ResolveInfo, from a shortcut-install intent, or as a copy of another
 * instance. writeObject and readObject let the ItemInfo base handle its columns first, then pick
 * further columns by table name ("workspace", "folder", "dock", "appdrawer"); "dock" adds none.
 * getTitleCharacter supplies a sort key, turning titles with Chinese characters into pinyin and
 * caching the result, while compareTo orders by title text.
 */
package com.go.data;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.utils.BitmapUtils;
import com.go.utils.ContentProviderUtils;
import com.go.utils.SortHelper;

import java.io.File;

public class ShortcutInfo extends ItemInfo implements Comparable {
    /**
     * Indicates whether the icon comes from an application's resource (if false)
     * or from a custom Bitmap (if true.)
     */
    public boolean iconFromBitmap;
    
    public Intent.ShortcutIconResource iconResource;
    
    /**
     * The application component this icon represents.
     */
    public ComponentName componentName;
    
    public Intent launchIntent;

    public boolean visible = true;

    public long installDateTime;
    public int launchCount;
    
    /**
     * titleCharacter caches the pinyin, and titleCharacterSource keeps the trimmed title it came
     * from, so a changed title forces a new conversion.
     */
    private String titleCharacter = null;
    private String titleCharacterSource;
    
    public String processName;

    public boolean fromAppDrawer;  // 是否来自程序抽屉
    
    public Bitmap iconBitmap;
    public Bitmap iconImage;

    public boolean customIcon = false;
    public boolean customTitle = false;
    public boolean isExist = true; // 标记这个shortcut所指的程序是否存在
    public boolean isSystemApp = false;
    public int sortIndex = -1;
    
    
    public boolean hasCustomIcon = false;
    
    /**
     * Raw Comparable bridge to the typed overload. Passing an object of another type throws
     * ClassCastException at the cast.
     */
    public int compareTo(Object object) {
        return compareTo((ShortcutInfo) object);
    }
    
    public ShortcutInfo() {
        itemType = 1;
    }
    
    /**
     * iconResource and launchIntent get new objects, while componentName, both bitmaps and icon
     * are shared with the source. visible, fromAppDrawer, sortIndex and the pinyin cache are not
     * copied and keep their defaults.
     */
    public ShortcutInfo(ShortcutInfo clone) {
        itemType = 1;
        if (clone.iconResource != null) {
        	iconResource = new Intent.ShortcutIconResource();
        	iconResource.packageName = clone.iconResource.packageName;
        	iconResource.resourceName= clone.iconResource.resourceName;
        }
        iconFromBitmap = clone.iconFromBitmap;
        componentName = clone.componentName;
        title = clone.title;
        hasTitle = clone.hasTitle;
        if (clone.launchIntent != null) {
        	launchIntent = new Intent(clone.launchIntent);
        } 
        installDateTime = clone.installDateTime;
        launchCount = clone.launchCount;
        processName = clone.processName;
        iconBitmap = clone.iconBitmap;
        iconImage = clone.iconImage;
        customIcon = clone.customIcon;
        customTitle = clone.customTitle;
        isExist = clone.isExist;
        icon = clone.icon;
        iconType = clone.iconType;
        iconPackage = clone.iconPackage;
        iconPath = clone.iconPath;
        
        hasCustomIcon = clone.hasCustomIcon;
        itemId = clone.itemId;
        isSystemApp = clone.isSystemApp;
    }

    public void setAppInfo(ResolveInfo info, IconCache iconCache) {
    	if (info == null) {
    		return;
    	}
        this.componentName = new ComponentName(
                                     info.activityInfo.applicationInfo.packageName,
                                     info.activityInfo.name);
        
        // launchIntent is replaced with a MAIN/LAUNCHER intent for the component. This must happen
        // before getAppLastModified, which reads the component from launchIntent.
        setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ApplicationInfo ai = info.activityInfo.applicationInfo;
        if (ai != null) {
		    // The app counts as a system app if either the system flag or the updated-system flag
		    // is set.
		    isSystemApp = ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
		                 ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        }
        iconCache.fillShortcutInfo(this, info);
        // Yields 0 when the package file time cannot be read.
        this.installDateTime = getAppLastModified();
        this.processName = info.activityInfo.applicationInfo.processName;
    }

    public void setIcon(Bitmap b) {
        this.iconImage = b;
    }

    public Bitmap getIcon(IconCache iconCache) {
    	// The bitmap is fetched from the cache on the first call; later calls return the stored
    	// one, even with a different cache.
    	if (iconImage == null) {
    		iconImage = iconCache.getIconBitmap(this);
    	}
    	return iconImage;
    }
    
    public Bitmap getIcon() {
        return iconImage;
    }

    public final void setActivity(ComponentName className, int launchFlags) {
    	launchIntent = new Intent(Intent.ACTION_MAIN);
    	launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	launchIntent.setComponent(className);
    	launchIntent.setFlags(launchFlags);
        itemType = 1;
    }

    @Override
    public void writeObject(ContentValues values, String table) {
        super.writeObject(values, table);
        // The title column is written only when hasTitle is set. The intent is stored as toUri(0)
        // text, or null when there is none.
        if ("workspace".equals(table)) {
	        values.put("refId", refId);
	        if (hasTitle) {
	            values.put("title", title != null ? title.toString() : null);
	        }
	        values.put("intent", launchIntent != null ? launchIntent.toUri(0) : null);
        } else if ("folder".equals(table)) {
            values.put("intent", launchIntent != null ? launchIntent.toUri(0) : null);
            // The title is kept only for items not from the app drawer. readObject mirrors this by
            // reading the title only when fromAppDrawer is stored as 0.
            if (!fromAppDrawer && hasTitle) {
                values.put("title", title != null ? title.toString() : null);
            }
            values.put("installDateTime", installDateTime);
            values.put("isExist", isExist ? 1 : 0);
            values.put("fromAppDrawer", !fromAppDrawer ? 0 : 1);
        } else if ("dock".equals(table)) {
        	
        } else if ("appdrawer".equals(table)) {
            values.put("intent", launchIntent != null ? launchIntent.toUri(0) : null);
            values.put("isExist", !isExist ? 0 : 1);
            values.put("title", title != null ? title.toString() : null);
            values.put("installDateTime", installDateTime);
            // The launch count uses the column name launchercount, which readObject reads back for
            // this table.
            values.put("launchercount", launchCount);
        }
    }
    
    @Override
    public void readObject(Cursor c, String table) {
        super.readObject(c, table);
        if ("workspace".equals(table)) {
            refId = c.getLong(c.getColumnIndex("refId"));
            title = c.getString(c.getColumnIndex("title"));
            // hasTitle follows the stored column, so a stored null restores hasTitle as false.
            hasTitle = title != null;
            launchIntent = ContentProviderUtils.parseIntentFromColumn(c, "intent");
        } else if ("folder".equals(table)) {
             launchIntent = ContentProviderUtils.parseIntentFromColumn(c, "intent");
            fromAppDrawer = c.getInt(c.getColumnIndex("fromAppDrawer")) != 0;
            if (!fromAppDrawer) {
                title = c.getString(c.getColumnIndex("title"));
            }
            hasTitle = title != null;
            this.installDateTime = c.getLong(c.getColumnIndex("installDateTime"));
            this.isExist = c.getInt(c.getColumnIndex("isExist")) != 0;
        } else if ("dock".equals(table)) {
        } else if ("appdrawer".equals(table)) {
            this.isExist = c.getInt(c.getColumnIndex("isExist")) != 0;
            this.installDateTime = c.getLong(c.getColumnIndex("installDateTime"));
            this.launchCount = c.getInt(c.getColumnIndex("launchercount"));
        }
    }
    
    @Override
    public String toString() {
        return "ShortcutInfo(title=" + title + ")";
    }

    @Override
    public void unbind() {
        super.unbind();
    }

    @SuppressWarnings("null")
    public static ShortcutInfo createFromIntent(Context context, Intent intent) {
        ShortcutInfo info = new ShortcutInfo();
        Bitmap iconBitmap = null;
        Drawable iconDrawable = null;
        Intent intentTmp = intent;
        Intent intentItem = (Intent) intentTmp.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String titleItem = intentTmp.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

        Parcelable iconParce = intentTmp.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        boolean iconFromBitmap = false;
        Intent.ShortcutIconResource iconRes = null;
        if (iconParce != null && iconParce instanceof Bitmap) {
            iconBitmap = (Bitmap) iconParce;
            info.iconType = 4;
            iconBitmap = BitmapUtils.createIconBitmap(iconBitmap, context);
            iconFromBitmap = true;
            info.icon = flattenBitmap(iconBitmap);
        } else {
            iconParce = intentTmp.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (iconParce != null && iconParce instanceof Intent.ShortcutIconResource) {
                // If loading fails, the stack trace is printed and iconBitmap stays null.
                // iconType, iconPackage and iconPath are also left unset, while iconRes stays
                // assigned if the cast succeeded.
                try {
                    iconRes = (Intent.ShortcutIconResource) iconParce;
                    PackageManager pm = context.getPackageManager();
                    Resources res = pm.getResourcesForApplication(iconRes.packageName);
                    int id = res.getIdentifier(iconRes.resourceName, null, null);
                    iconDrawable = res.getDrawable(id);
                    iconBitmap = BitmapUtils.createIconBitmap(BitmapUtils.toBitmap(iconDrawable, context), context);
                    info.iconType = 2;
                    info.iconPackage = iconRes.packageName;
                    info.iconPath = iconRes.resourceName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        info.setIcon(iconBitmap);

        info.title = titleItem;
        info.launchIntent = intentItem;
        info.iconFromBitmap = iconFromBitmap;
        info.iconResource = iconRes;

        return info;
    }

    /**
     * 返回用于排序的标题字符：含汉字时返回其拼音，标题为空时返回null
     */
    public String getTitleCharacter() {
            // Example: a title of " Maps " returns "Maps" with no Chinese characters, so the cache
            // is left untouched. A null title returns null and clears the cached pinyin.
            String character = null;
            if (title != null) {
                character = title.toString().trim();
                if (SortHelper.containsHanzi(character)) {
                    // Pinyin is computed once and then reused while the title stays the same.
                    if (null == titleCharacter || !character.equals(titleCharacterSource)) {
                        titleCharacter = SortHelper.toPinyin(character);
                        titleCharacterSource = character;
                    }
                    character = titleCharacter;
                }
            } else {
                titleCharacter = null;
            }
        return character;
    }
    
    public long getInstallDatetime() {
        return installDateTime;
    }
    
    public int getLaunchCount () {
        return launchCount;
    }
    
    private long getAppLastModified() {
        ApplicationInfo info = null;
        File f = null;
        long lastModified = 0;
        // Any exception, such as a missing launch intent, component or package, is caught, and the
        // method returns 0.
        try {
            LauncherApplication app = LauncherApplication.getInstance();
            info = app.getPackageManager().getActivityInfo(this.launchIntent.getComponent(), 0).applicationInfo;
            f = new File(info.sourceDir);
            lastModified = f.lastModified();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return lastModified;
    }

    public int compareTo(ShortcutInfo info) {
        // Both titles must be non-null, or this throws NullPointerException. Ordering is
        // String.compareTo on the raw titles, not on the pinyin sort key.
        return (this.title.toString()).compareTo(info.title.toString());
    }
}
