/*
 * Rotates a view in its own plane by an angle that moves linearly with interpolated time, about a
 * pivot. The pivot's type and value are kept, and the pivot is turned into pixels when initialize
 * receives the view and parent sizes. An ABSOLUTE pivot can be used straight after construction.
 */
package com.go.gl.animation;

/**
 * Turns the view in its plane, clockwise on screen, from fromDegrees to toDegrees about a pivot
 * given as {@link Animation#ABSOLUTE} pixels or as a fraction of the view's or parent's size.
 */
public class RotateAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final int pivotXType;
    private final float pivotXValue;
    private final int pivotYType;
    private final float pivotYValue;
    private float pivotX;
    private float pivotY;

    public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
            int pivotYType, float pivotYValue) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
        // An ABSOLUTE pivot holds right away; a relative pivot reads 0 until initialize resolves
        // it.
        pivotX = pivotXType == ABSOLUTE ? pivotXValue : 0.0f;
        pivotY = pivotYType == ABSOLUTE ? pivotYValue : 0.0f;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // This runs again on every initialize, so a new view or parent size moves a relative pivot
        // on the next initialize.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
        // For example, from 0 to 360 at interpolatedTime 0.25 gives 90 degrees about (pivotX,
        // pivotY), set fresh each frame by setRotate.
        t.setRotate(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime, pivotX, pivotY);
    }
}
