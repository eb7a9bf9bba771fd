/*
 * Rotates a view in 3D around an axis through a fixed pivot, with the angle moving linearly
 * between two values. Each frame, applyTransformation translates to the pivot, rotates and
 * translates back, composing each step into the frame's transform.
 */
package com.go.launchershell.pref.glmenu;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;

/**
 * An animation that rotates around a given axis through a given center point.
 */
public class Rotate3DAnimation extends Animation {
    // Rotation information
    final private float fromDegrees;
    final private float toDegrees;
    // 旋转中心坐标（坐标原点的坐标设置为左上角，向右为 x 轴，向下为 y 轴，向上为 z 轴，沿轴的正方向旋转为正角）
    private float translateX;
    private float translateY;
    final private float translateZ;
    // 绕哪个坐标轴旋转
    final private float axisX;
    final private float axisY;
    final private float axisZ;
    // 动画中间变量
    AnimationTransform camera = new AnimationTransform();

    public Rotate3DAnimation(float fromDegrees, float toDegrees, float translateX, float translateY, float translateZ,
                             float axisX, float axisY, float axisZ) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.translateX = translateX;
        // 由于 GL 坐标系中的 y 轴向上，而 Android View 坐标系中 y 轴向下，所以这里做一个转换
        this.translateY = -translateY;
        this.translateZ = translateZ;
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // Only delegates to the base class; the pivot is fixed at construction and not derived
        // from the view size.
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
        final float fromDegrees = this.fromDegrees;
        // Linear blend: from -120 to 0, at interpolatedTime 0.5 this gives -60 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float translateX = this.translateX;
        final float translateY = this.translateY;
        final float translateZ = this.translateZ;
        final AnimationTransform camera = this.camera;
        final float axisX = this.axisX;
        final float axisY = this.axisY;
        final float axisZ = this.axisZ;

        // Without the two translations around the rotation, the turn would pivot about the origin
        // instead of the given point.
        t.translate(translateX, translateY, translateZ);
        camera.setIdentity();
        camera.rotate(degrees, axisX, axisY, axisZ);
        t.compose(camera);
        // The shared scratch transform is cleared before each reuse so the rotation does not leak
        // into the back translation.
        camera.setIdentity();
        camera.translate(-translateX, -translateY, -translateZ);
        t.compose(camera);
    }
}
