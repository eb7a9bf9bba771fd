/*
 * Receives an animation's lifecycle calls, made from inside getTransformation or cancel.
 */
package com.go.gl.animation;

/**
 * Told when an {@link Animation} starts, repeats and ends.
 */
public interface AnimationCallback {
    void onAnimationStart(Animation animation);

    void onAnimationEnd(Animation animation);

    void onAnimationRepeat(Animation animation);
}
