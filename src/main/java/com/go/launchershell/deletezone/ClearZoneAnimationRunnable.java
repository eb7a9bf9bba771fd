package com.go.launchershell.deletezone;

class ClearZoneAnimationRunnable implements Runnable {
    final HideAnimationListener listener;

    ClearZoneAnimationRunnable(HideAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from a post, after the hide animation's end callback has returned.
     */
    public void run() {
        // Clear the last animation on the zone
        listener.zone.clearAnimation();
    }
}
