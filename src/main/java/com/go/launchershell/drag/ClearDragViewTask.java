/*
 * Posted runnable that cleans up the controller's drag view, detaches it from its container and
 * clears the reference.
 */
package com.go.launchershell.drag;

class ClearDragViewTask implements Runnable {

    final DragController owner;

    ClearDragViewTask(DragController dragController) {
        super();
        this.owner = dragController;
    }

    @Override
    public void run() {
        owner.dragView.cleanup();
        owner.dragView.removeFromContainer();
        owner.dragView = null;
    }
}
