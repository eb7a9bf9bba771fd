/*
 * Holds the menu's alpha at 255 for the first half of the run, then drops it to 0 over the second
 * half. At 0.75 the value is 127.
 */
package com.go.launchershell.pref.glmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

class FadeOutAnimation extends Animation {
    final GLSettingMenu menu;

    FadeOutAnimation(GLSettingMenu menu) {
        this.menu = menu;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform transform) {
        if (interpolatedTime < 0.5f) {
            menu.alpha = 255;
        } else {
            menu.alpha = (int) (255 * (1.0f - interpolatedTime) * 2);
        }
    }
}
