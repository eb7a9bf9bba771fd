/*
 * Dispatches application event 202 to request cleanup, and checkNativeHeap does so once native
 * heap allocation reaches 20400000 bytes.
 */
package com.go.utils;

import android.content.Context;
import android.os.Debug;

import com.go.framework.LauncherApplication;

public class MemoryGuard {

    public static void triggerCleanup() {
        Context appContext = LauncherApplication.getInstance();
        LauncherApplication.dispatchEvent(appContext, 202, 0, new Object[]{null});
    }

    public static void checkNativeHeap() {
        if (Debug.getNativeHeapAllocatedSize() >= 20400000) {
            triggerCleanup();
        }
    }

}
