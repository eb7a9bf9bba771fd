/*
 * Holds a live folder's content uri, base intent, display mode and icon on top of the common
 * folder fields. Both constructors force itemType to 3. Only the "workspace" tag adds the title,
 * uri and intent columns after the base columns are written or read.
 */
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
    public Intent baseIntent;
    public int displayMode = 2;
    public Bitmap iconBitmap; 
    public Intent.ShortcutIconResource iconResource;

    public LiveFolderInfo() {
        itemType = 3; // 这是live 的了
    }

    /**
     * Copies only uri and baseIntent beyond the base fields. displayMode, iconBitmap and
     * iconResource keep their defaults.
     */
    public LiveFolderInfo(LiveFolderInfo info) {
        super(info);
        itemType = 3;
        uri = info.uri;
        baseIntent = info.baseIntent;
    }

    @Override
    public void writeObject(ContentValues cv, String tag) {
        super.writeObject(cv, tag);
        if ("workspace".equals(tag)) {
            // Under this tag title and uri are written without a null check, so both must be set,
            // while the intent is written only when present.
            cv.put("title", title.toString());
            cv.put("uri", uri.toString());
            if (baseIntent != null) {
                cv.put("intent", baseIntent.toUri(0));
            }
        }
    }

    @Override
    public void readObject(Cursor reader, String tag) {
        super.readObject(reader, tag);
        if ("workspace".equals(tag)) {
            // The intent is rebuilt from its stored string, and a null uri column leaves uri as it
            // was.
            baseIntent = ContentProviderUtils.parseIntentFromColumn(reader, "intent");
            String uriStr = reader.getString(reader.getColumnIndex("uri"));
            if (uriStr != null) {
                uri = Uri.parse(uriStr);
            }
        }
    }
}
