/*
 * Callback on the drag view's return animation; only the end event acts, calling finishDrag so
 * listeners hear onDragEnd and the drag view is removed.
 */
package com.go.launchershell.drag;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class ReturnAnimationListener implements AnimationCallback{

    final DragController owner;

    ReturnAnimationListener(DragController dragController) {
        super();
        this.owner = dragController;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.finishDrag();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
