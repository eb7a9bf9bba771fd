/*
 * Drives one menu item through its click animation. At the start it makes the item unclickable,
 * marks the menu as animating and shows the anchor. At the end it posts clearing of the item's
 * animation and, for one position, posts the menu teardown. It then reports the Integer tag on the
 * item as the action to the menu callback, with the anchor view.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ItemMenuAnimationListener implements AnimationCallback {
        final PopupMenu menu;
        private final ItemMenuGLView itemView;
        private final int position;
        private final int count;

        ItemMenuAnimationListener(PopupMenu popupMenu, ItemMenuGLView view, int position, int count) {
            menu = popupMenu;
            itemView = view;
            this.position = position;
            this.count = count;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            itemView.setClickable(false);
            menu.animating = true;
            menu.animateAnchor(false);
            menu.anchorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            itemView.post(new ClearItemAnimationTask(this, itemView));

            // Only the listener at position count - 2 posts teardown, so teardown runs once per
            // menu; with a count of 5 this is the item at position 3.
            if (position == count - 2) {
                menu.post(new HideMenuAfterItemAnimationTask(this));
            }

            // Items without an Integer tag animate but report no action.
            Object tag = itemView.getTag();
            if (tag != null && tag instanceof Integer) {
                int action = (Integer) tag;
                if (menu.callback != null) {
                    menu.callback.onItemClick(action, menu.anchorView);
                }
            }
        }
    }
