/*
 * Runnable that switches cycle mode off for its preview through the static
 * ScreenScroller.setCycleMode when it runs.
 */
package com.go.launchershell.preview;

import com.go.gl.scroller.ScreenScroller;

class ResetCycleModeTask implements Runnable {

    final Preview preview;

    ResetCycleModeTask(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        ScreenScroller.setCycleMode(this.preview, false);
    }
}
