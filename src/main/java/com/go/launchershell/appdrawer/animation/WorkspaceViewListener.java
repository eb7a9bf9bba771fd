/*
 * Attached to the scale part of each workspace child animation in IconGridAnimator. When it ends,
 * the child's animation is cleared, and Workspace.finishAnimation is called only for the last
 * child of a show run; a hide run never calls it from here.
 */
package com.go.launchershell.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.view.GLView;
import com.go.launchershell.workspace.Workspace;

class WorkspaceViewListener extends AnimationCallbackAdapter {
    private final boolean isLast;
    private final boolean isShow;
    private final GLView view;
    private final Workspace workspace;

    WorkspaceViewListener(IconGridAnimator paramIconGridAnimator, GLView paramGLView, boolean paramBoolean1, boolean paramBoolean2, Workspace paramWorkspace) {
        this.view = paramGLView;
        this.isLast = paramBoolean1;
        this.isShow = paramBoolean2;
        this.workspace = paramWorkspace;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        this.view.clearAnimation();
        if ((this.isLast) && (this.isShow))
            this.workspace.finishAnimation();
    }
}
