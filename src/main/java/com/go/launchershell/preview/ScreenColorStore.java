/*
 * Keeps per-screen colors from the preview color table in a map keyed by screen index. onStart
 * fills the map through a newly made loader and onStop cancels that loader. setColor, updateColor
 * and removeColor write to the provider first and then mirror the change in the map. getColors
 * hands out the live map, not a copy.
 */
package com.go.launchershell.preview;

import android.content.ContentValues;
import android.database.Cursor;

import com.go.data.settings.PreviewColorTable;
import com.go.framework.LauncherCallbacks;
import com.go.framework.LauncherProvider;
import com.go.framework.ModelBase;

import java.util.HashMap;

public class ScreenColorStore extends ModelBase {

    /**
     * Maps screen index to color, with both stored as boxed Integers.
     */
    HashMap colors = new HashMap();
    boolean loaded = false;
    private DeferredLoader loadTask = null;

    public ScreenColorStore(LauncherProvider host) {
        super(host);
    }

    @Override
    public void onStart() {
        if(this.loadTask != null) {
            this.loadTask.cancel();
        }

        this.loadTask = new DeferredLoader(this);
        // run() is called directly, so loading happens synchronously on the calling thread, not on
        // another thread.
        this.loadTask.run();
    }

    @Override
    public void onStop() {
        if(this.loadTask != null) {
            this.loadTask.cancel();
        }

    }

    final void postCallback() {
        if(this.callbacks != null) {
            LauncherCallbacks callbacks = (LauncherCallbacks) this.callbacks.get();
            // Nothing is posted once the store is stopped, while the host is unset, or after the
            // registered callbacks have been collected.
            if(callbacks != null && this.host != null && !this.stopped) {
                this.host.postTask(new ResultDispatcher(this, callbacks));
            }
        }

    }

    final void loadColors() {
        if(this.host != null) {
            Cursor cursor = this.host.query(PreviewColorTable.CONTENT_URI, (String[]) null, (String) null, (String[]) null, (String) null);
            if(cursor != null) {
                // The map is cleared only when a cursor comes back, so a failed query keeps the
                // previous colors. A later row with the same screen index overwrites an earlier
                // one.
                this.colors.clear();
                if(cursor.moveToFirst()) {
                    do {
                        int index = cursor.getInt(cursor.getColumnIndex("screenIndex"));
                        int color = cursor.getInt(cursor.getColumnIndex("color"));
                        this.colors.put(index, color);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }

    }

    public void removeColor(int screenIndex) {
        this.host.delete(PreviewColorTable.CONTENT_URI, (new StringBuilder()).append("screenIndex=").append(screenIndex).toString(), (String[]) null);
        this.colors.remove(Integer.valueOf(screenIndex));
    }

    public void setColor(int screenIndex, int color) {
        ContentValues values = new ContentValues();
        values.put("screenIndex", screenIndex);
        values.put("color", color);
        // Inserts a new row rather than updating one; the map simply overwrites any earlier color
        // for that index.
        this.host.insert(PreviewColorTable.CONTENT_URI, values);
        this.colors.put(screenIndex, color);
    }

    public void updateColor(int screenIndex, int color) {
        ContentValues values = new ContentValues();
        values.put("screenIndex", screenIndex);
        values.put("color", color);
        // Only rows whose screenIndex matches are changed, but the map is updated even if no row
        // matched.
        this.host.update(PreviewColorTable.CONTENT_URI, values, "screenIndex=" + screenIndex, (String[]) null);
        this.colors.put(screenIndex, color);
    }

    public HashMap getColors() {
        return this.colors;
    }
}
