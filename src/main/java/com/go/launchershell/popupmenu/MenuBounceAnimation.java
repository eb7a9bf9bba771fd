/*
 * Alpha animation that follows interpolated time until the menu's items reverse; after that it
 * mirrors time around the value reached at that moment, so the fade plays back.
 */
package com.go.launchershell.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

class MenuBounceAnimation extends Animation {
        final PopupMenu menu;
        private float startValue = -1.0f;

        MenuBounceAnimation(PopupMenu popupMenu) {
            menu = popupMenu;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
            // Once the items reverse, play back from the reached value.
            if (menu.reverseItems) {
                if (startValue < 0) {
                    startValue = interpolatedTime;
                }
                // Example: reversed at 0.6, a later time of 0.8 gives 2 * 0.6 - 0.8 = 0.4, and
                // results below zero are clamped to alpha 0.
                interpolatedTime = (2 * startValue) - interpolatedTime;
            }
            t.setAlpha(Math.max(0f, interpolatedTime));
        }

    }
