/*
 * Loads ScreenKindStore's kind once and then asks the store to post its callback. The store's
 * onStart and onStop call cancel to stop a load.
 */
package com.go.launchershell.preview;

class KindLoadTask implements Runnable {

    private boolean cancelled;
    final ScreenKindStore store;

    KindLoadTask(ScreenKindStore store) {
        this.store = store;
        this.cancelled = false;
    }

    /**
     * Sets the flag under this task's monitor and wakes any thread waiting on it.
     */
    public void cancel() {
        synchronized(this) {
            this.cancelled = true;
            this.notify();
        }

    }

    @Override
    public void run() {
        // If the task was cancelled before running, the query is skipped but the callback below is
        // still posted.
        if(!this.cancelled) {
            if(!this.store.loaded) {
                this.store.queryKind();
            }

            // If the task is cancelled during the query, loaded stays false and no callback is
            // posted.
            if(this.cancelled) {
                return;
            }

            this.store.loaded = true;
        }

        this.store.postCallback();
    }
}
