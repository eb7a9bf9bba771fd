/*
 * Lets a listener override only the calls it needs; every method here has an empty body, so events
 * that are not overridden are ignored.
 */
package com.go.gl.animation;

/**
 * An {@link AnimationCallback} that does nothing, for listeners that need only some of the calls.
 */
public abstract class AnimationCallbackAdapter implements AnimationCallback {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
