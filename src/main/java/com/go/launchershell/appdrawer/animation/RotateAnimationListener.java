/*
 * End callback for RotateScaleAnimator's shared animation set: after the show variant the drawer
 * is set to GONE, and after the other variant nothing changes.
 */
package com.go.launchershell.appdrawer.animation;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.launchershell.appdrawer.Appdrawer;

class RotateAnimationListener extends AnimationCallbackAdapter {
    private final Appdrawer appdrawer;
    private final boolean show;

    RotateAnimationListener(RotateScaleAnimator paramRotateScaleAnimator, boolean paramBoolean, Appdrawer paramAppdrawer) {
        this.show = paramBoolean;
        this.appdrawer = paramAppdrawer;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        if (this.show)
            this.appdrawer.setVisibility(View.GONE);
    }
}
