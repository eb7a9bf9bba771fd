/*
 * Runnable that sets the preview's pendingScreen back to -1 when it runs.
 */
package com.go.launchershell.preview;

class ResetSlideTask implements Runnable {

    final Preview preview;

    ResetSlideTask(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        this.preview.pendingScreen = -1;
    }
}
