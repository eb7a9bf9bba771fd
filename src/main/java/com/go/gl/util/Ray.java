/*
 * Holds the origin and target points of a line used for touch picking. transform maps both through
 * the inverse of an animation matrix into a plane's local space, and intersectXYPlane then finds
 * where the line crosses that plane's z = 0.
 */
package com.go.gl.util;

import android.opengl.Matrix;

import com.go.gl.animation.AnimationTransform;

/**
 * A line through an origin (such as the eye) and a target point, for finding what a touch hits
 * on a transformed plane.
 */
public class Ray {
    private final float[] origin = { 0, 0, 0, 1 };
    private final float[] target = { 0, 0, 0, 1 };
    private final float[] inverse = new float[16];

    public void setOrigin(float x, float y, float z) {
        origin[0] = x;
        origin[1] = y;
        origin[2] = z;
    }

    public void setTarget(float x, float y, float z) {
        target[0] = x;
        target[1] = y;
        target[2] = z;
    }

    /**
     * Writes into {@code out} this ray as seen in the local space of a plane that the transform
     * places in the world (that is, moved by the transform's inverse).
     */
    public void transform(AnimationTransform transform, Ray out) {
        if (!Matrix.invertM(inverse, 0, transform.getMatrix(), 0)) {
            Matrix.setIdentityM(inverse, 0);
        }
        mapPoint(inverse, origin, out.origin);
        mapPoint(inverse, target, out.target);
    }

    /**
     * Multiplies by the column-major matrix that android.opengl.Matrix uses, with the point's w
     * taken as 1, then divides by the result's w, treating 0 as 1. Coordinates are read before any
     * are written, so out may be this ray.
     */
    private static void mapPoint(float[] m, float[] point, float[] result) {
        float x = point[0];
        float y = point[1];
        float z = point[2];
        float w = m[3] * x + m[7] * y + m[11] * z + m[15];
        if (w == 0) {
            w = 1;
        }
        result[0] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w;
        result[1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w;
        result[2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w;
    }

    /**
     * Writes into {@code result} the x and y where the line crosses the plane z = 0.
     *
     * @return false, leaving result alone, if the line runs parallel to the plane
     */
    public boolean intersectXYPlane(float[] result) {
        float dz = target[2] - origin[2];
        if (dz == 0) {
            return false;
        }
        // t is the fraction of the origin-to-target step at which z reaches 0: origin z 10 and
        // target z -10 give t 0.5. t is not limited to 0..1.
        float t = -origin[2] / dz;
        result[0] = origin[0] + t * (target[0] - origin[0]);
        result[1] = origin[1] + t * (target[1] - origin[1]);
        return true;
    }
}
