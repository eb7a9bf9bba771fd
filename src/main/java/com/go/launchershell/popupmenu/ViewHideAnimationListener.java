/*
 * Callback for an item's hide animation. It makes the item invisible as soon as the animation
 * starts, not when it ends, and clears the animation from the item once it finishes.
 */
package com.go.launchershell.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ViewHideAnimationListener implements AnimationCallback {
        final PopupMenu menu;
        private final ItemMenuGLView itemView;

        ViewHideAnimationListener(PopupMenu popupMenu,
                ItemMenuGLView itemMenuGLView) {
            menu = popupMenu;
            this.itemView = itemMenuGLView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            itemView.setVisible(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            itemView.clearAnimation();
        }
    }
