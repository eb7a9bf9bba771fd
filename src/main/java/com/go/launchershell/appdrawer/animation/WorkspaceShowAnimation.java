/*
 * Drives the workspace offset up from 0 to 102 over the animation, passing each frame's value to
 * Workspace.setOffset.
 */
package com.go.launchershell.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.launchershell.workspace.Workspace;

class WorkspaceShowAnimation extends Animation {
    private final Workspace workspace;

    WorkspaceShowAnimation(AppdrawerAnimator paramAppdrawerAnimator, Workspace paramWorkspace) {
        this.workspace = paramWorkspace;
    }

    @Override
    protected void applyTransformation(float paramFloat, AnimationTransform paramAnimationTransform) {
        // Truncated to int: at paramFloat 0.5 the offset is 51, and at 1.0 it is 102.
        this.workspace.setOffset((int)(0.0F + 102.0F * paramFloat));
    }
}
