/*
 * Dims the setting menu during the item-tap zoom, lowering its alpha linearly from 255 to 127.
 * Halfway through it is 191.
 */
package com.go.launchershell.pref.glmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

class DimAnimation extends Animation {
    final GLSettingMenu menu;

    DimAnimation(GLSettingMenu menu) {
        this.menu = menu;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform transform) {
        menu.alpha = 255 - (int) (128 * interpolatedTime);
    }
}
