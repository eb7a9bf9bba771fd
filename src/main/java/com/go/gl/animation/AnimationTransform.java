/*
 * Builds a view's per-frame matrix and alpha with android.opengl.Matrix. Every product goes
 * through a 32-float scratch array, whose first 16 slots receive multiplication results. Its other
 * slots hold a temporary rotation matrix or one point being mapped. Since matrix and temp are
 * reused in place, getMatrix hands out the live array and each call overwrites the scratch slots.
 */
package com.go.gl.animation;

import android.opengl.Matrix;

/**
 * What an animation does to a view at one frame: a 4x4 matrix in GL's column-major order (the
 * form GlCanvas.multiplyBy and writeMatrixTo use) and an alpha from 0 to 1.
 * <p>
 * The 3D methods (translate, rotate, setTranslate(x, y, z), setRotate(angle, x, y, z)) work in
 * GL space, where y points up. The 2D ones (setTranslate(x, y), setScale and setRotate with a
 * pivot, rotateAbout) take view coordinates, where y points down, and flip y and the turn, as
 * GlCanvas.scaleAbout and rotateZAbout do.
 */
public class AnimationTransform {
    /**
     * Column-major, so elements 12, 13 and 14 hold the translation.
     */
    private final float[] matrix = new float[16];
    /**
     * Slots 0-15 take a product; 16-31 take the rotation in rotate, or 16-19 the input and 20-23
     * the output vector in mapPoints.
     */
    private final float[] temp = new float[32];
    private float alpha = 1.0f;

    public AnimationTransform() {
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * The matrix itself, not a copy: writing into it changes this transformation.
     */
    public float[] getMatrix() {
        return matrix;
    }

    /**
     * Same array as {@link #getMatrix()}.
     */
    public float[] getValues() {
        return matrix;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Identity matrix and full alpha.
     */
    public void reset() {
        Matrix.setIdentityM(matrix, 0);
        alpha = 1.0f;
    }

    /**
     * Identity matrix; the alpha stays.
     */
    public void setIdentity() {
        Matrix.setIdentityM(matrix, 0);
    }

    public void set(AnimationTransform t) {
        // Copies the values, so later changes to t do not reach this transform.
        System.arraycopy(t.matrix, 0, matrix, 0, 16);
        alpha = t.alpha;
    }

    /**
     * this = this * t (t applies first to a point), matrix only.
     */
    public void concat(AnimationTransform t) {
        multiply(t.matrix);
    }

    /**
     * Like {@link #concat}, and multiplies the alphas too: the combined effect of two
     * transformations.
     */
    public void compose(AnimationTransform t) {
        multiply(t.matrix);
        // Alphas multiply: 0.5 composed with 0.6 gives 0.3.
        alpha *= t.alpha;
    }

    private void multiply(float[] m) {
        // multiplyMM's result must not overlap its inputs, so the product goes to temp first and
        // is copied back.
        Matrix.multiplyMM(temp, 0, matrix, 0, m, 0);
        System.arraycopy(temp, 0, matrix, 0, 16);
    }

    public void translate(float x, float y, float z) {
        // translateM post-multiplies in place, so the move acts on points before the existing
        // transform.
        Matrix.translateM(matrix, 0, x, y, z);
    }

    public void rotate(float angle, float x, float y, float z) {
        // setRotateM writes into temp's upper half, leaving 0-15 free for the product.
        Matrix.setRotateM(temp, 16, angle, x, y, z);
        multiply(temp, 16);
    }

    private void multiply(float[] m, int offset) {
        Matrix.multiplyMM(temp, 0, matrix, 0, m, offset);
        System.arraycopy(temp, 0, matrix, 0, 16);
    }

    /**
     * Turns by {@code angle} degrees about the view point (px, py), after what is already here.
     */
    public void rotateAbout(float angle, float px, float py) {
        // Applied as T(px, -py) R(-angle) T(-px, py): y is negated into GL space, and the negated
        // angle makes a positive one turn clockwise on screen. The view point (100, 50), GL (100,
        // -50), maps to itself.
        Matrix.translateM(matrix, 0, px, -py, 0);
        rotate(-angle, 0, 0, 1);
        Matrix.translateM(matrix, 0, -px, py, 0);
    }

    public void setTranslate(float x, float y, float z) {
        // Replaces the whole matrix; the alpha stays.
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, z);
    }

    /**
     * A move by (dx, dy) in view coordinates.
     */
    public void setTranslate(float dx, float dy) {
        // Example: a view move of (10, 20) becomes the GL translation (10, -20, 0).
        setTranslate(dx, -dy, 0);
    }

    public void setRotate(float angle, float x, float y, float z) {
        // Replaces the matrix with a pure rotation about the GL-space axis (x, y, z); the alpha
        // stays.
        Matrix.setRotateM(matrix, 0, angle, x, y, z);
    }

    /**
     * A turn by {@code angle} degrees (clockwise on screen) about the view point (px, py).
     */
    public void setRotate(float angle, float px, float py) {
        Matrix.setIdentityM(matrix, 0);
        rotateAbout(angle, px, py);
    }

    /**
     * A scale by (sx, sy) about the view point (px, py).
     */
    public void setScale(float sx, float sy, float px, float py) {
        Matrix.setIdentityM(matrix, 0);
        // Example: a scale of 2 about (50, 50) maps GL (60, -50) to (70, -50), doubling its
        // distance from the pivot; z keeps scale 1.
        Matrix.translateM(matrix, 0, px, -py, 0);
        Matrix.scaleM(matrix, 0, sx, sy, 1.0f);
        Matrix.translateM(matrix, 0, -px, py, 0);
    }

    public void setScale(float scale, float px, float py) {
        setScale(scale, scale, px, py);
    }

    /**
     * Maps the point (x, y, z) at {@code offset} in place.
     */
    public void mapPoint(float[] point, int offset) {
        mapPoints(point, offset, point, offset, 1);
    }

    /**
     * Maps {@code count} points of three floats (x, y, z) from src to dst; src and dst may be the
     * same array.
     */
    public void mapPoints(float[] src, int srcOffset, float[] dst, int dstOffset, int count) {
        final float[] v = temp;
        // Each point is copied as (x, y, z, 1) into temp[16..19] before anything is written, so
        // src and dst may overlap.
        for (int i = 0; i < count; i++) {
            v[16] = src[srcOffset + i * 3];
            v[17] = src[srcOffset + i * 3 + 1];
            v[18] = src[srcOffset + i * 3 + 2];
            v[19] = 1.0f;
            Matrix.multiplyMV(v, 20, matrix, 0, v, 16);
            // Divides by w for projective matrices; a w of 0 is treated as 1, so no infinite
            // values come out.
            final float w = v[23] != 0.0f ? v[23] : 1.0f;
            dst[dstOffset + i * 3] = v[20] / w;
            dst[dstOffset + i * 3 + 1] = v[21] / w;
            dst[dstOffset + i * 3 + 2] = v[22] / w;
        }
    }
}
