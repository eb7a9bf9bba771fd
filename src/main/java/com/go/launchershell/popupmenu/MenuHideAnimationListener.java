/*
 * When the menu's hide animation ends, hides the container, removes all child views from the menu
 * and the container, clears the expanded and animating flags, and then dispatches the menu's
 * action.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class MenuHideAnimationListener extends AnimationCallbackAdapter {
        final PopupMenu menu;

        MenuHideAnimationListener(PopupMenu popupMenu) {
            menu = popupMenu;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            menu.container.setVisibility(View.GONE);
            menu.removeAllViewsInLayout();
            menu.container.removeAllViewsInLayout();
            menu.expanded = false;
            menu.animating = false;
            menu.dispatchAction();
        }
    }
