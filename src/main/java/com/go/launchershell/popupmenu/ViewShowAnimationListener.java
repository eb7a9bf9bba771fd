/*
 * Callback for a view's show animation. It makes the view visible when the animation starts, so
 * the view is drawn while it animates, and clears the animation from it once it ends.
 */
package com.go.launchershell.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.view.GLView;

class ViewShowAnimationListener implements AnimationCallback {
        final PopupMenu menu;
        private final GLView view;

        ViewShowAnimationListener(PopupMenu popupMenu, GLView view) {
            menu = popupMenu;

            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setVisible(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.clearAnimation();
        }
    }
