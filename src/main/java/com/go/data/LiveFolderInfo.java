package com.go.data;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.go.utils.ContentProviderUtils;

/**
 * Represents a live folder.
 * 表示一个 liveFolder的 活跃文件夹数据
 */

public class LiveFolderInfo extends FolderInfo {
    public Uri uri;
    public Intent intent3;
    public int displayMode = 2;
    public Bitmap icon3; 
    public Intent.ShortcutIconResource iconResource;

    public LiveFolderInfo() {
        // Type 3 is what DockItemInfo treats as a live folder.
        itemType = 3; // 这是live 的了
    }

    /**
     * Copies only uri and intent3 beyond the base fields. displayMode, icon3 and iconResource keep
     * their defaults.
     */
    public LiveFolderInfo(LiveFolderInfo info) {
        super(info);
        itemType = 3;
        uri = info.uri;
        intent3 = info.intent3;
    }

    @Override
    public void writeObject(ContentValues cv, String tag) {
        super.writeObject(cv, tag);
        if ("workspace".equals(tag)) {
            // Puts the title even when hasTitle is false. Both title and uri must be non-null for
            // a workspace write.
            cv.put("title", title.toString());
            cv.put("uri", uri.toString());
            if (intent3 != null) {
                cv.put("intent", intent3.toUri(0));
            }
        }
    }

    @Override
    public void readObject(Cursor reader, String tag) {
        super.readObject(reader, tag);
        if ("workspace".equals(tag)) {
            intent3 = ContentProviderUtils.parseIntentFromColumn(reader, "intent");
            String uriStr = reader.getString(reader.getColumnIndex("uri"));
            // A null uri column leaves uri unchanged.
            if (uriStr != null) {
                uri = Uri.parse(uriStr);
            }
        }
    }
}
