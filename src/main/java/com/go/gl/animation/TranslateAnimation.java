/*
 * Moves a view in 2D between two offsets, each moving linearly with interpolated time. The offsets
 * are pixels used as given, with nothing resolved at initialize, and the class reports that it
 * leaves the view's bounds unchanged.
 */
package com.go.gl.animation;

/**
 * Moves the view from (fromXDelta, fromYDelta) to (toXDelta, toYDelta), in pixels of the view's
 * coordinates (y down).
 */
public class TranslateAnimation extends Animation {
    private final float fromXDelta;
    private final float toXDelta;
    private final float fromYDelta;
    private final float toYDelta;

    public TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        this.fromXDelta = fromXDelta;
        this.toXDelta = toXDelta;
        this.fromYDelta = fromYDelta;
        this.toYDelta = toYDelta;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
        // For example, fromXDelta 0 and toXDelta 200 at interpolatedTime 0.5 give an x offset of
        // 100; the two-argument setTranslate leaves z alone.
        t.setTranslate(fromXDelta + (toXDelta - fromXDelta) * interpolatedTime,
                fromYDelta + (toYDelta - fromYDelta) * interpolatedTime);
    }

    @Override
    public boolean willChangeBounds() {
        // Always false, so a caller that asks willChangeBounds treats this move as leaving the
        // bounds unchanged.
        return false;
    }
}
