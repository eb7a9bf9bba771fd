/*
 * Holds a lazily created shared instance whose one job is wiping the private "desk" preferences
 * file.
 */
package com.go.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeskPrefs {
    private static DeskPrefs instance;

    private SharedPreferences preferences;

    /**
     * Fetches the file on each call and clears every key with a synchronous commit; a null context
     * does nothing.
     */
    public void clearPrefs(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences("desk", Context.MODE_PRIVATE);
            if (preferences != null) {
                preferences.edit().clear().commit();
            }
        }
    }

    /**
     * Creates the instance on first call, with no locking.
     */
    public static DeskPrefs getInstance() {
        if (instance == null) {
            instance = new DeskPrefs();
        }
        return instance;
    }
}
