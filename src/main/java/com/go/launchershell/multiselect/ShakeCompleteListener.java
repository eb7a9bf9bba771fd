/*
 * Counts finished shake sets on the manager and starts gathering when all are done.
 */
package com.go.launchershell.multiselect;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ShakeCompleteListener implements AnimationCallback {
    final ItemShakeStarter starter;

    ShakeCompleteListener(ItemShakeStarter itemShakeStarter) {
        starter = itemShakeStarter;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        starter.owner.pendingCount = starter.owner.pendingCount + 1;
        // Gathering fires only when the count equals views.size(); for example, with 3 views it
        // fires on the third end, after hasSelection is cleared.
        if (starter.owner.pendingCount == starter.owner.views.size()) {
            starter.owner.hasSelection = false;
            starter.owner.createGatherView();
        }
    }
}
