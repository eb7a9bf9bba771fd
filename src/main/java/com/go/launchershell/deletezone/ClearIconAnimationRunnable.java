/*
 * Posted by ZoneAnimationListener so that animBackground's finished animation is cleared later,
 * after that listener's end callback has returned.
 */
package com.go.launchershell.deletezone;

class ClearIconAnimationRunnable implements Runnable {
    final ZoneAnimationListener listener;

    ClearIconAnimationRunnable(ZoneAnimationListener listener) {
        this.listener = listener;
    }

    public void run() {
        // Clear the last animation on animBackground
        listener.zone.animBackground.clearAnimation();
    }
}
