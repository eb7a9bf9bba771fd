/*
 * Animation that fades a dragged view by linearly interpolating an alpha between two values as
 * progress runs from 0 to 1. The view is left untouched unless it is a DragView.
 */
package com.go.launchershell.preview;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.view.GLView;
import com.go.launchershell.drag.DragView;

class DragPositionAnimation extends Animation {

    private final float endValue;
    private final GLView view;
    private final float startValue;

    DragPositionAnimation(float startValue, float endValue, GLView view) {
        super();
        this.startValue = startValue;
        this.endValue = endValue;
        this.view = view;
    }

    @Override
    protected void applyTransformation(float progress, AnimationTransform transform) {
        // Truncates toward zero: with start 255 and end 0, progress 0.5 gives 127.5, which is
        // applied as 127.
        int alpha = (int) (this.startValue + (this.endValue - this.startValue) * progress);
        if(this.view != null && this.view instanceof DragView) {
            ((DragView) this.view).setDragAlpha(alpha);
        }
    }
}
