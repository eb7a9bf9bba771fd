/*
 * Runnable that switches cycle mode off for its preview through the static
 * ScreenScroller.setCycleMode, so the change can be posted to run later.
 */
package com.go.launchershell.preview;

import com.go.gl.scroller.ScreenScroller;

class DisableCycleModeTask implements Runnable {

    final Preview preview;

    DisableCycleModeTask(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        ScreenScroller.setCycleMode(this.preview, false);
    }
}
