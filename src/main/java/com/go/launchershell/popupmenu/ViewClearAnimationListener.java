/*
 * Animation callback that acts only when the animation ends. It then clears the animation from the
 * item view it was built with, so the finished animation does not stay attached to that view.
 */
package com.go.launchershell.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ViewClearAnimationListener implements AnimationCallback {
        final PopupMenu menu;
        private final ItemMenuGLView itemView;

        ViewClearAnimationListener(PopupMenu popupMenu, ItemMenuGLView itemMenuGLView) {
            menu = popupMenu;
            itemView = itemMenuGLView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            itemView.clearAnimation();
        }
    }
