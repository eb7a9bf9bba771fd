/*
 * Rotates a view in 3D by an angle that moves linearly with interpolated time. The pivot point
 * comes from the constructor, or else initialize places it at the view's centre. Each frame,
 * applyTransformation builds the matrix by moving to the centre, turning about the axis and moving
 * back, so the centre stays in place.
 */
package com.go.gl.animation;

/**
 * Turns the view in GL space from fromDegrees to toDegrees about the axis (axisX, axisY, axisZ)
 * through a centre point: given in GL space (y up), or, without one, the view's centre.
 */
public class Rotate3DAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    /**
     * True only when the eight-argument constructor gave the centre; when false, initialize works
     * the centre out from the size.
     */
    private final boolean centerGiven;
    private float centerX;
    private float centerY;
    private float centerZ;
    private final float axisX;
    private final float axisY;
    private final float axisZ;

    public Rotate3DAnimation(float fromDegrees, float toDegrees, float axisX, float axisY, float axisZ) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
        // The centre fields stay 0 until initialize fills them in, so a frame applied before
        // initialize turns about the origin.
        centerGiven = false;
    }

    public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
            float centerZ, float axisX, float axisY, float axisZ) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
        centerGiven = true;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        if (!centerGiven) {
            // The y value is negative because GL y grows upward from the view's top edge; for a
            // 200x100 view the centre is (100, -50, 0), and centerZ stays 0.
            centerX = width / 2.0f;
            centerY = -height / 2.0f;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
        // Together, the translate, rotate and translate-back steps keep the centre point fixed
        // during the turn. For example, from 0 to 90 degrees at interpolatedTime 0.5 gives a 45
        // degree turn about (axisX, axisY, axisZ).
        t.setTranslate(centerX, centerY, centerZ);
        t.rotate(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime, axisX, axisY, axisZ);
        t.translate(-centerX, -centerY, -centerZ);
    }
}
