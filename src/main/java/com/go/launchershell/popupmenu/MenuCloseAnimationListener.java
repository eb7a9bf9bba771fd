/*
 * Finishes the menu's close animation: it posts clearing of the popup item's animation, shows the
 * anchor again, and hides and empties the menu and its container. It then clears expanded and
 * notifies the callback when the anchor is kept, followed by the dismiss listener.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class MenuCloseAnimationListener implements AnimationCallback {
        final PopupMenu menu;

        MenuCloseAnimationListener(PopupMenu popupMenu) {
            menu = popupMenu;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            menu.popupItem.post(new ClearBackgroundAnimationTask(this));
            menu.anchorView.setVisible(true);
            menu.setVisibility(View.GONE);
            menu.removeAllViewsInLayout();
            menu.container.setVisibility(View.GONE);
            menu.container.removeAllViewsInLayout();
            menu.expanded = false;
            if (menu.keepAnchor) {
                menu.notifyCallback();
            }
            if (menu.listener != null) {
                menu.listener.onDismiss();
            }
            // The action is dispatched last, after the views are gone and all listeners have been
            // told.
            menu.dispatchAction();
        }
    }
