/*
 * Caches one kind value for the current owner, read from the preview effector table. onStart loads
 * the value through a KindLoadTask run directly on the calling thread. setKind writes a new value
 * through to both the provider and the cache.
 */
package com.go.launchershell.preview;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.settings.PreviewEffectorTable;
import com.go.framework.LauncherCallbacks;
import com.go.framework.LauncherProvider;
import com.go.framework.ModelBase;

public class ScreenKindStore extends ModelBase {

    /**
     * Row filter for every query and update here. It is set to 1 in the static initializer and is
     * public, so assigning it changes which rows later calls touch.
     */
    public static int owner;
    int kind;
    boolean loaded = false;
    private KindLoadTask loadTask = null;

    public ScreenKindStore(LauncherProvider host) {
        super(host);
    }

    @Override
    public void onStart() {
        if(this.loadTask != null) {
            this.loadTask.cancel();
        }

        this.loadTask = new KindLoadTask(this);
        this.loadTask.run();
    }

    @Override
    public void onStop() {
        if(this.loadTask != null) {
            this.loadTask.cancel();
        }

    }

    static {
        owner = 1;
    }

    final void postCallback() {
        if(this.callbacks != null) {
            LauncherCallbacks callbacks = (LauncherCallbacks) this.callbacks.get();
            if(callbacks != null && this.host != null && !this.stopped) {
                this.host.postTask(new KindCallbackTask(this, callbacks));
            }
        }

    }

    final void queryKind() {
        if(this.host != null) {
            Cursor cursor = this.host.query(PreviewEffectorTable.CONTENT_URI, (String[]) null, (new StringBuilder()).append("owner=").append(owner).toString(), (String[]) null, (String) null);
            if(cursor != null) {
                // Defaults to 1 when a cursor comes back; with several rows, the last row's kind
                // wins. With no cursor, kind is left as it was.
                this.kind = 1;
                if(cursor.moveToFirst()) {
                    do {
                        this.kind = cursor.getInt(cursor.getColumnIndex("kind"));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }

    }

    public void setKind(int kind) {
        // Values other than 1, 2 or 3 are ignored, and nothing is written.
        if(kind == 1 || kind == 2 || kind == 3) {
            ContentValues values = new ContentValues();
            values.put("kind", kind);
            this.host.update(PreviewEffectorTable.CONTENT_URI, values, "owner=" + owner, (String[]) null);
            this.kind = kind;
        }

    }
}
