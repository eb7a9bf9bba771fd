/*
 * A lazily created singleton over a private SharedPreferences file holds one flag per guide key.
 * Each flag defaults to true, and markShown stores false.
 */
package com.go.launchershell.operationguide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manager for operation guide preferences.
 * A flag reads true until it is cleared.
 */
public class GuidePreferences {
    private static GuidePreferences instance = null;
    private SharedPreferences prefs;

    private GuidePreferences(Context context) {
        prefs = context.getSharedPreferences("com.go.launchershell", Context.MODE_PRIVATE);
    }

    public static GuidePreferences getInstance(Context context) {
        // Only the first caller's context is used; later contexts are ignored once the instance
        // exists.
        if (instance == null) {
            instance = new GuidePreferences(context);
        }
        return instance;
    }

    public boolean shouldShow(String key) {
        return prefs.getBoolean(key, true);
    }

    public void markShown(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, false);
        // commit writes synchronously before it returns.
        editor.commit();
    }
}
