/*
 * Animation callback that finishes a fade-in on one image view by clearing its animation and
 * making it visible.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.widget.GLImageView;

class ImageFadeInAnimationListener extends AnimationCallbackAdapter {
        // Only the completion callback is needed.
        final PopupMenu menu;
        private final GLImageView imageView;

        ImageFadeInAnimationListener(PopupMenu popupMenu, GLImageView view) {
            menu = popupMenu;
            imageView = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            imageView.clearAnimation();
            // While the menu is playing its items back, the image is left as it is rather than
            // shown again.
            if (!menu.reverseItems) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }
