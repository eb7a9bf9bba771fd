package com.go.launchershell.deletezone;

class ClearDragViewAnimationRunnable implements Runnable {
    final DeleteZone zone;

    ClearDragViewAnimationRunnable(DeleteZone zone) {
        this.zone = zone;
    }

    /**
     * The drag view stays hidden because onAnimationEnd set its alpha to 0 before posting this.
     */
    public void run() {
        // Clear the last animation on the drag view
        zone.dragController.getDragView().clearAnimation();
    }
}
