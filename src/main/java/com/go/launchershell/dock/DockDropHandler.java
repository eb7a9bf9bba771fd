/*
 * Runs the delayed hover actions posted by DockDropController: message 0 shows the drop indicator
 * at the cell index in arg1, and message 1 expands the hovered folder.
 */
package com.go.launchershell.dock;

import android.os.Handler;
import android.os.Message;

import com.go.launchershell.folder.FolderViewContainer;

class DockDropHandler extends Handler {

    final DockDropController controller;

    DockDropHandler(DockDropController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                    int index = msg.arg1;
                    controller.showDropIndicator(controller.dockLayout.getDropTargets(), index, controller.hoverView);
                    break;
                }
            case 1: {
                    // hoverFolder may have been cleared by cancelFolderOpen before this runs;
                    // folderPending lets a later cancel collapse the folder.
                    if (controller.hoverFolder != null) {
                         ((FolderViewContainer)controller.hoverFolder).expand();
                         controller.folderPending = true;
                         controller.dropState = 3;
                    }
                 break;
                }
        }
    }
}
