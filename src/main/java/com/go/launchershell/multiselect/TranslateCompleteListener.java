/*
 * Counts finished translate animations on the manager and triggers gather view creation.
 */
package com.go.launchershell.multiselect;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class TranslateCompleteListener implements AnimationCallback {
    final ItemTranslateStarter starter;

    TranslateCompleteListener(ItemTranslateStarter itemTranslateStarter) {
        starter = itemTranslateStarter;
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
        // The threshold is one below the views' size; for example, with 4 views, gathering starts
        // on the third completion, after hasSelection is cleared.
        if (starter.owner.pendingCount == starter.owner.views.size() - 1) {
            starter.owner.hasSelection = false;
            starter.owner.createGatherView();
        }
    }
}
