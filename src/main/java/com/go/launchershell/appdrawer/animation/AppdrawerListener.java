/*
 * End callback attached to every drawer icon translate started by IconGridAnimator, but it acts
 * only when built as the last animation of the batch. That way the drawer's visibility, touch
 * blocking and the animator state change once per batch rather than once per icon.
 */
package com.go.launchershell.appdrawer.animation;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.appdrawer.Appdrawer;

class AppdrawerListener extends AnimationCallbackAdapter {
    final IconGridAnimator animator;
    private final Appdrawer appdrawer;
    private final boolean isLast;
    private final boolean isShow;

    AppdrawerListener(IconGridAnimator paramIconGridAnimator, boolean paramBoolean1, boolean paramBoolean2, Appdrawer paramAppdrawer) {
        this.animator = paramIconGridAnimator;
        this.isLast = paramBoolean1;
        this.isShow = paramBoolean2;
        this.appdrawer = paramAppdrawer;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        if (this.isLast) {
            // With isShow the drawer becomes invisible and is laid out again; in both directions
            // touch blocking is lifted, matching the empty-list path in
            // IconGridAnimator.animateIcons.
            if (this.isShow) {
                this.appdrawer.setVisibility(View.INVISIBLE);
                this.appdrawer.setTouchBlocked(false);
                this.appdrawer.refreshLayout();
            } else {
                this.appdrawer.setTouchBlocked(false);
            }
            if (this.animator.state == 1)
                this.animator.state = 0;
        }
    }
}
