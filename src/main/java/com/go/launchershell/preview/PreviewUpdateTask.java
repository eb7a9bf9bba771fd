/*
 * Runnable that reapplies the preview's pendingScroll. The value is read when the task runs, so
 * the latest one set before then is the one used.
 */
package com.go.launchershell.preview;

class PreviewUpdateTask implements Runnable {

    final Preview preview;

    PreviewUpdateTask(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        this.preview.applyScroll(this.preview.pendingScroll);
    }
}
