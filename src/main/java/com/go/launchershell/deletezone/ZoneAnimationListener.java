/*
 * Last link of the drop chain. When the background's shrink set ends, it hides the background
 * container, calls completeDrop with this zone, and posts clearing of the background's animation.
 */
package com.go.launchershell.deletezone;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ZoneAnimationListener implements AnimationCallback {
    final DeleteZone zone;

    ZoneAnimationListener(DeleteZone zone) {
        this.zone = zone;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        zone.animBackgroundContainer.setVisible(false);
        zone.dragController.completeDrop(zone, false, true);

        zone.post(new ClearIconAnimationRunnable(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
