/*
 * When the popup item's animation ends, clears that animation, resets expanded and notifies the
 * dismiss listener. If a hide was requested in the meantime, it then sets expanded back to true
 * and starts animateHide.
 */
package com.go.launchershell.popupmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class MenuAnimationCompleteListener implements AnimationCallback {
        final PopupMenu menu;

        MenuAnimationCompleteListener(PopupMenu popupMenuView) {
            menu = popupMenuView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            menu.popupItem.clearAnimation();
            menu.expanded = false;
            if (menu.listener != null) {
                menu.listener.onDismiss();
            }
            // A pending hide runs only after the dismiss listener has been called.
            if (menu.hidePending) {
                menu.expanded = true;
                menu.animateHide();
            }
        }
    }
