/*
 * Finishes the slide-out. Once hideAnimation ends, it makes the zone invisible, dispatches 1119
 * and 205(false), and posts a runnable that clears the zone's animation after this callback
 * returns.
 */
package com.go.launchershell.deletezone;

import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class HideAnimationListener implements AnimationCallback {
    final DeleteZone zone;

    HideAnimationListener(DeleteZone zone) {
        this.zone = zone;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        zone.setVisibility(View.INVISIBLE);
        LauncherApplication.dispatchEvent(1, this, 1119, 0, new Object[]{null});

        LauncherApplication.dispatchEvent(0, this, 205, 0, new Object[]{false});

        zone.post(new ClearZoneAnimationRunnable(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
