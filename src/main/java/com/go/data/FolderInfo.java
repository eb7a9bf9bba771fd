/*
 * Serves as the common base for folders on the workspace and in the app drawer. It adds an open
 * flag, a creation time and a cached sort key built from the title. writeObject and readObject
 * first run ItemInfo's columns for the tag, then add the title and, for "appdrawer", the existence
 * flag and install time. The static helpers look a folder up in a map by id and put a new one in
 * its place when the lookup fails. The constructors need the application instance, because they
 * read the default folder name from its resources.
 */
package com.go.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.utils.SortHelper;

import java.util.HashMap;

/**
 * 文件夹 info 的基类
 *
 * 用在应用抽屉 和 桌面的 文件夹上面
 */
public abstract class FolderInfo extends ItemInfo {
	
	
	/**
	 * Filled in on the first call of getTitleCharacter for a title containing Chinese characters,
	 * and reused while the title stays the same.
	 */
	private String titleCharacter; 	// 标题转换结果的缓存
	/**
	 * The title from which titleCharacter was computed; a different current title forces a
	 * recompute.
	 */
	private String titleCharacterSource;
	
	/**
	 * 表示当前的这个 文件夹是否已经打开
	 */
    public boolean isOpened;
    
    /**
     * item 创建的时间
     */
    public long createDateTime;

    public FolderInfo() {
        titleCharacter = null;
        title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
    }

    /**
     * The superclass copies every item field; the title is then reset to the default name and
     * replaced only when the source has one.
     */
    public FolderInfo(FolderInfo info) {
        super(info);
        titleCharacter = null;
        title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
        this.refId = info.refId;
        if (info.title != null) {
            this.title = info.title;
        }
    }

    /**
     * 把文件夹信息存入到数据库中
     */
    @Override
    public void writeObject(ContentValues v, String tag) {
        super.writeObject(v, tag);
        // The workspace tag also writes refId.
        if ("workspace".equals(tag)) {
            v.put("refId", refId);
            if (hasTitle) {
                v.put("title", title != null ? title.toString() : null);
            }
        } else if ("appdrawer".equals(tag)) {
            if (title != null && title.toString().length() > 0 && hasTitle) {
                v.put("title", title.toString());
            }
            // isExist is always written as 1, and installDateTime takes createDateTime.
            v.put("isExist", 1);
            v.put("installDateTime", createDateTime);
        }
    }

    /**
     * 从数据库游标中 取文件夹信息
     */
    @Override
    public void readObject(Cursor c, String tag) {
        super.readObject(c, tag);
        if ("workspace".equals(tag)) {
            refId = c.getLong(c.getColumnIndex("refId"));
            title = c.getString(c.getColumnIndex("title"));
            hasTitle = title != null;
        } else if ("appdrawer".equals(tag)) {
            title = c.getString(c.getColumnIndex("title"));
            // A missing or empty stored title becomes the default name, so hasTitle is always true
            // after reading with this tag.
            if (title == null || title.toString().length() <= 0) {
                title = LauncherApplication.getInstance().getResources().getString(R.string.folder_name);
            }
            hasTitle = title != null;
            createDateTime = c.getLong(c.getColumnIndex("installDateTime"));
        }
    }

    /**
     * 在 map 中按 id 查找用户文件夹，找不到或类型不符时新建一个并放入 map
     */
    public static UserFolderInfo findOrMakeUserFolder(HashMap folders, long id) {
        // The map value is cast to FolderInfo, so any other value type throws ClassCastException.
        FolderInfo info = (FolderInfo) folders.get(id);
        // An id mapped to a folder of the other kind is replaced in the map, and the old object is
        // dropped.
        if (info == null || !(info instanceof UserFolderInfo)) {
            info = new UserFolderInfo();
            folders.put(id, info);
        }
        return (UserFolderInfo) info;
    }

    public static LiveFolderInfo findOrMakeLiveFolder(HashMap folders, long id) {
        FolderInfo info = (FolderInfo) folders.get(id);
        if (info == null || !(info instanceof LiveFolderInfo)) {
            info = new LiveFolderInfo();
            folders.put(id, info);
        }
        return (LiveFolderInfo) info;
    }

    /**
     * Return the title, or its cached pinyin form when it contains Chinese characters
     * @return title used for sorting
     */
    public String getTitleCharacter() {
        String titleLetter = null;
        // For example, "Games" has no Chinese characters and is returned unchanged. A Chinese
        // title is converted by SortHelper.toPinyin once, and each later call reuses that result
        // until the title text changes.
        if (title != null) {
            titleLetter = title.toString();
            if (SortHelper.containsHanzi(titleLetter)) {
                if (titleCharacter == null || !titleLetter.equals(titleCharacterSource)) {
                    titleCharacter = SortHelper.toPinyin(titleLetter);
                    titleCharacterSource = titleLetter;
                }
                titleLetter = titleCharacter;
            }
        } else {
            // A null title returns null and clears the cache, so the next title is converted
            // afresh.
            titleCharacter = null;
        }
        return titleLetter;
    }

    public long getCreateDateTime() {
        return createDateTime;
    }
}
