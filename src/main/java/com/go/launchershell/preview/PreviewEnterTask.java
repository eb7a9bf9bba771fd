/*
 * Runnable that selects the preview's current screen in the workspace and sets state to 65545. It
 * then dispatches events 4007 and 2005, the latter with the preview's eventExtra, and animates to
 * the last drag position.
 */
package com.go.launchershell.preview;

import com.go.framework.LauncherApplication;

class PreviewEnterTask implements Runnable {

    final Preview preview;

    PreviewEnterTask(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        this.preview.workspaceController.selectScreen(this.preview.currentScreen);
        this.preview.state = 65545;
        LauncherApplication.dispatchEvent(3, (Object) null, 4007, 0, new Object[]{null});
        LauncherApplication.dispatchEvent(5, this, 2005, this.preview.eventExtra, new Object[]{null});
        this.preview.animateTo(this.preview.dragX, this.preview.dragY, false);
    }
}
