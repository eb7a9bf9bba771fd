/*
 * Scales a view by x and y factors that move linearly with interpolated time, about a pivot. All
 * constructors pass through the eight-argument one, which stores the pivot type and value.
 * initialize turns those into pixels from the view or parent size, and applyTransformation sets
 * the scale about that pixel pivot each frame.
 */
package com.go.gl.animation;

/**
 * Scales the view from (fromX, fromY) to (toX, toY) about a pivot point.
 */
public class ScaleAnimation extends Animation {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;
    /**
     * These ABSOLUTE defaults are always overwritten, because every constructor ends in the
     * eight-argument one.
     */
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue;
    private float pivotYValue;
    private float pivotX;
    private float pivotY;

    /**
     * Scales about the view's top left corner.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        // A pivot of (0, 0) pixels is the top left corner.
        this(fromX, toX, fromY, toY, 0.0f, 0.0f);
    }

    /**
     * Scales about the view point (pivotX, pivotY), in pixels.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
        this(fromX, toX, fromY, toY, ABSOLUTE, pivotX, ABSOLUTE, pivotY);
    }

    /**
     * Scales about a pivot given as {@link Animation#ABSOLUTE} pixels or as a fraction of the
     * view's ({@link Animation#RELATIVE_TO_SELF}) or parent's size.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType,
            float pivotXValue, int pivotYType, float pivotYValue) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
        // An ABSOLUTE pivot can be used before initialize; a relative pivot reads 0 until
        // initialize runs.
        pivotX = pivotXType == ABSOLUTE ? pivotXValue : 0.0f;
        pivotY = pivotYType == ABSOLUTE ? pivotYValue : 0.0f;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is worked out again on each initialize, so a relative pivot follows the sizes
        // passed last.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
        // For example, fromX 1 and toX 2 at interpolatedTime 0.5 give sx 1.5; each axis moves on
        // its own.
        float sx = fromX + (toX - fromX) * interpolatedTime;
        float sy = fromY + (toY - fromY) * interpolatedTime;
        t.setScale(sx, sy, pivotX, pivotY);
    }
}
