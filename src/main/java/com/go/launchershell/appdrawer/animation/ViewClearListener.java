/*
 * End callback for each IconPositionAnimator slide: it clears the finished animation from its
 * view, and when built for the last entry it asks the drawer to relayout its pages, so that
 * relayout follows the final slide.
 */
package com.go.launchershell.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;
import com.go.launchershell.appdrawer.Appdrawer;

class ViewClearListener extends AnimationCallbackAdapter {
    private final Appdrawer appdrawer;
    private final boolean isLast;
    private final GLView view;

    ViewClearListener(IconPositionAnimator paramIconPositionAnimator, GLView paramGLView, boolean paramBoolean, Appdrawer paramAppdrawer) {
        this.view = paramGLView;
        this.isLast = paramBoolean;
        this.appdrawer = paramAppdrawer;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        this.view.clearAnimation();
        if (this.isLast)
            this.appdrawer.relayoutPages();
    }
}
