/*
 * Fling-end callback that ends the owning controller's drag session through finishDrag.
 */
package com.go.launchershell.drag;

class DragFinishCallback implements FinishCallback {

    final DragController owner;

    DragFinishCallback(DragController dragController) {
        super();
        this.owner = dragController;
    }

    @Override
    public void onFinish() {
        owner.finishDrag();
    }
}
