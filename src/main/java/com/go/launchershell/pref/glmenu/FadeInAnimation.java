/*
 * Raises the menu's alpha at twice the run's pace: from 0 to 255 over the first half, then it
 * holds 255. At 0.25 the value is 127.
 */
package com.go.launchershell.pref.glmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

/**
 * Fades the setting menu in.
 */
class FadeInAnimation extends Animation {
    final GLSettingMenu menu;

    FadeInAnimation(GLSettingMenu menu) {
        this.menu = menu;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform transform) {
        if (interpolatedTime > 0.5f) {
            menu.alpha = 255;
        } else {
            menu.alpha = (int) (255 * interpolatedTime * 2);
        }
    }
}
