/*
 * Runnable that switches cycle mode on for its preview through the static
 * ScreenScroller.setCycleMode, so the change can be posted to run later.
 */
package com.go.launchershell.preview;

import com.go.gl.scroller.ScreenScroller;

class EnableCycleModeTask implements Runnable {

    final Preview preview;

    EnableCycleModeTask(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        ScreenScroller.setCycleMode(this.preview, true);
    }
}
