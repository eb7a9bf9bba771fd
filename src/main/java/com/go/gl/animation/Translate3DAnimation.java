/*
 * Moves a view in 3D along a straight line, with each coordinate moving linearly with interpolated
 * time. It has no initialize override, so the values are used as given, whatever the view or
 * parent size.
 */
package com.go.gl.animation;

/**
 * Moves the view in GL space (y up, z towards the viewer) from (fromX, fromY, fromZ) to
 * (toX, toY, toZ).
 */
public class Translate3DAnimation extends Animation {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;
    private final float fromZ;
    private final float toZ;

    public Translate3DAnimation(float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.fromZ = fromZ;
        this.toZ = toZ;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
        // For example, fromZ 0 and toZ -100 at interpolatedTime 0.25 give z -25; setTranslate
        // replaces the previous frame's matrix each time.
        t.setTranslate(fromX + (toX - fromX) * interpolatedTime,
                fromY + (toY - fromY) * interpolatedTime,
                fromZ + (toZ - fromZ) * interpolatedTime);
    }
}
