/*
 * Runnable posted by ScreenKindStore that hands the store's kind to the registered launcher
 * callbacks through setCurrentScreen. It reads kind when it runs, not when it is posted.
 */
package com.go.launchershell.preview;

import com.go.framework.LauncherCallbacks;

class KindCallbackTask implements Runnable {

    private final LauncherCallbacks callback;
    final ScreenKindStore store;

    KindCallbackTask(ScreenKindStore store, LauncherCallbacks callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public void run() {
        LauncherCallbacks callbacks = this.store.getCallbacksFor(this.callback);
        // Delivery is skipped when the store resolves no callbacks.
        if(callbacks != null) {
            callbacks.setCurrentScreen(this.store.kind);
        }

    }
}
