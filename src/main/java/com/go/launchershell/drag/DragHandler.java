/*
 * Handler on the looper of the thread that builds the controller: DRAG_BEGIN hides the original
 * view if one is still set, and DRAG_TIMEOUT forces finishDrag, which does nothing once dragging
 * has stopped.
 */
package com.go.launchershell.drag;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DragHandler extends Handler {

    final DragController owner;

    DragHandler(DragController dragController) {
        super();
        this.owner = dragController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DragController.DRAG_BEGIN:
                if (owner.targetView != null) {
                    owner.targetView.setVisibility(View.INVISIBLE);
                }
                break;
            case DragController.DRAG_TIMEOUT:
                owner.finishDrag();
                break;
        }
    }
}
