/*
 * Runs the reverse of the container fade-in, driving the background alpha from 204 down to 0. At
 * 0.25 of the run it is 153.
 */
package com.go.launchershell.pref.glmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

class ContainerFadeOutAnimation extends Animation {
    final MenuContainer container;

    ContainerFadeOutAnimation(MenuContainer container) {
        this.container = container;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
        container.alpha = (int) (204 * (1.0f - interpolatedTime));
    }
}
