/*
 * Callback for one item's hide animation. At the start it sets the menu's expanded flag and makes
 * the item unclickable. At the end it clears the item's animation, and only the item at position
 * count - 2 posts the task that tears the whole menu down.
 */
package com.go.launchershell.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ItemMenuHideAnimationListener implements AnimationCallback {
        final PopupMenu menu;
        private final ItemMenuGLView itemView;
        private final int position;
        private final int count;

        ItemMenuHideAnimationListener(PopupMenu popupMenu, ItemMenuGLView view, int position, int count) {
            menu = popupMenu;
            itemView = view;
            this.position = position;
            this.count = count;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            menu.expanded = true;
            itemView.setClickable(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            itemView.clearAnimation();
            if (position == count - 2) {
                menu.post(new HideMenuAfterHideAnimationTask(this));
            }
        }
    }
