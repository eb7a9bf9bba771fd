/*
 * Wraps one menu item's animation set so that, once the menu's reverseItems flag is set, the item
 * plays back by feeding mirrored times to the parent set. All items share the menu's reverse point
 * and its state counter. The item whose playback end brings state to getChildCount() - 2 hides the
 * container, notifies the callback and the listeners, and dispatches the action.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.AnimationTransform;

class MenuItemsAnimationSet extends AnimationSet {
        final PopupMenu menu;

        MenuItemsAnimationSet(PopupMenu view, boolean outAnimation,
                final ItemMenuGLView itemMenuGLView) {
            super(outAnimation);
            menu = view;

            this.itemView = itemMenuGLView;
        }

        private final ItemMenuGLView itemView;
        private long startTime = 0;
        private boolean ended = false;

        @Override
        public boolean getTransformation(long currentTime,
                AnimationTransform outTransformation) {
            // A startTime of 0 means unset, so the first frame's time becomes the point that
            // playback must fall back to.
            if (startTime == 0) {
                startTime = currentTime;
            }
            // When closing, the animation runs backwards from the moment it was reversed.
            if (menu.reverseItems) {
                // A negative lastEventTime means no item has reversed yet; the first reversed
                // frame fixes it for every item of the menu.
                if (menu.lastEventTime < 0) {
                    menu.lastEventTime = currentTime;
                }
                // Example: reversed at 1000 with a start of 800, time 1100 maps to 900 and the
                // item keeps playing; from 1200 on, the mapped time is 800 or less and the item is
                // done.
                long time = 2 * menu.lastEventTime - currentTime;
                if (time > startTime) {
                    return super.getTransformation(time, outTransformation);
                } else {
                    // state is shared and goes up once per item, when that item has played back.
                    // Teardown runs at getChildCount() - 2.
                    boolean firstEnd = !ended;
                    ended = true;
                    if (firstEnd) {
                        menu.state++;
                    }
                    if (firstEnd && menu.state >= menu.getChildCount() - 2) {
                        menu.anchorView.setVisible(true);
                        menu.container.setVisibility(View.GONE);
                        menu.container.removeAllViewsInLayout();
                        menu.expanded = false;
                        if (menu.keepAnchor) {
                            menu.notifyCallback();
                        }
                        if (menu.listener != null) {
                            menu.listener.onDismiss();
                        }
                        menu.dispatchAction();
                        itemView.clearAnimation();
                    }

                    return true;
                }
            }
            return super.getTransformation(currentTime, outTransformation);
        }
    }
