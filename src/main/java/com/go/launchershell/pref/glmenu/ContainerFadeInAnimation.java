/*
 * Animates the container's background dim from 0 up to 204 of 255. Halfway through, alpha is 102,
 * and MenuContainer.onDraw applies the value.
 */
package com.go.launchershell.pref.glmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

class ContainerFadeInAnimation extends Animation {
    final MenuContainer container;

    ContainerFadeInAnimation(MenuContainer container) {
        this.container = container;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
        container.alpha = (int) (204 * interpolatedTime);
    }
}
