/*
 * Animation callback that finishes a fade-out on one image view: it clears the animation and sets
 * the view INVISIBLE, which hides it but, unlike GONE, keeps its place in the layout.
 */
package com.go.launchershell.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.widget.GLImageView;

class ImageFadeOutAnimationListener extends AnimationCallbackAdapter {
        final PopupMenu menu;
        private final GLImageView imageView;

        ImageFadeOutAnimationListener(PopupMenu popupMenu, GLImageView view) {
            menu = popupMenu;
            imageView = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            imageView.clearAnimation();
            imageView.setVisibility(View.INVISIBLE);
        }
    }
