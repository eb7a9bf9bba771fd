/*
 * Drives the workspace offset down from 102 to 0 as the animation progresses, the reverse of
 * WorkspaceShowAnimation.
 */
package com.go.launchershell.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.launchershell.workspace.Workspace;

class WorkspaceHideAnimation extends Animation {
    private final Workspace workspace;

    WorkspaceHideAnimation(AppdrawerAnimator paramAppdrawerAnimator, Workspace paramWorkspace) {
        this.workspace = paramWorkspace;
    }

    @Override
    protected void applyTransformation(float paramFloat, AnimationTransform paramAnimationTransform) {
        // Truncated to int: at paramFloat 0.25 this is (int) 76.5 = 76.
        this.workspace.setOffset((int)(102.0F + -102.0F * paramFloat));
    }
}
