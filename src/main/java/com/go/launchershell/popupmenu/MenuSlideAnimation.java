/*
 * Slide animation for the menu built on QuickInOutGLAnimation. Its alpha step casts the animated
 * view to PopupMenu and passes the progress, truncated to an int, to setMenuAlpha.
 */
package com.go.launchershell.popupmenu;

import com.go.gl.view.GLView;
import com.go.launchershell.animations.QuickInOutGLAnimation;

class MenuSlideAnimation extends QuickInOutGLAnimation {
        final PopupMenu menu;

        MenuSlideAnimation(PopupMenu popupMenu, PopupMenu menu, boolean opening) {
            super(menu, opening);
            this.menu = popupMenu;
        }

        @Override
        protected void applyAlpha(GLView g, float progress) {
            PopupMenu popupMenu = (PopupMenu) g;
            applyProgress(popupMenu, progress);
        }

        protected void applyProgress(PopupMenu g, float progress) {
            g.setMenuAlpha((int) progress);
        }
    }
