/*
 * Computes a float on demand from the animation clock. start records the endpoints and the start
 * time, and getValue interpolates linearly by the time elapsed since then. animateTo starts from
 * the value at that moment, so a change of target mid-run has no jump. Before any start, getValue
 * returns the constructor's value.
 */
package com.go.gl.animation;

import android.view.animation.AnimationUtils;

/**
 * A value that moves linearly from one number to another over a time, read on each frame by the
 * view that draws it. The value follows the animation clock; nothing needs to drive it.
 */
public class ProgressAnimation {
    private float from;
    private float to;
    private long startTime;
    private long duration;
    /**
     * False until the first start and never cleared afterwards.
     */
    private boolean started;

    public ProgressAnimation(float value) {
        from = value;
        to = value;
    }

    /**
     * Moves from {@code from} to {@code to} in {@code duration} ms, starting now.
     */
    public void start(float from, float to, long duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        started = true;
    }

    /**
     * Moves from the current value to {@code to} in {@code duration} ms, starting now.
     */
    public void animateTo(float to, long duration) {
        // Example: during a move from 0 to 100 over 400 ms, animateTo(50, 200) at 100 ms starts
        // from 25.
        start(getValue(), to, duration);
    }

    /**
     * The value now.
     */
    public float getValue() {
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        // Returns to once the elapsed time reaches the duration, which for duration 0 is at once.
        if (!started || elapsed >= duration) {
            return to;
        }
        // max(0, elapsed) holds the value at from if elapsed is negative; (to - from) * elapsed is
        // a float, so dividing by the long duration does not truncate.
        return from + (to - from) * Math.max(0, elapsed) / duration;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return !started || AnimationUtils.currentAnimationTimeMillis() - startTime >= duration;
    }

    /**
     * @return true while the value is still moving
     */
    public boolean compute() {
        // The same test as isFinished, so a caller can keep redrawing while compute() is true.
        return !isFinished();
    }
}
