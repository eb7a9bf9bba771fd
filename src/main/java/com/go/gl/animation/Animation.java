/*
 * Handles one animation's timing. getTransformation turns a frame time into a progress from 0 to
 * 1, applies the start offset, the fill rules, reverse cycles and the interpolator, and passes the
 * result to applyTransformation. A repeat clears startTime, so the next frame starts the new
 * cycle. Listener callbacks fire at the first drawn frame, on each repeat, and once at the end.
 * start, startNow and setStartTime arm a new run, cancel ends the run at once, and reset clears
 * the progress for initialize.
 */
package com.go.gl.animation;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Base of the GL views' animations. A view's parent calls {@link #initialize} once with the sizes,
 * then {@link #getTransformation} on every frame with the frame's drawing time; the animation
 * starts at the first frame that asks, unless a start time was given. Subclasses write their
 * state into the {@link AnimationTransform} in {@link #applyTransformation}.
 */
public abstract class Animation {
    /** Repeat without end. */
    public static final int INFINITE = -1;
    /** On repeat, run again from the beginning. */
    public static final int RESTART = 1;
    /** On repeat, run backwards, then forwards, and so on. */
    public static final int REVERSE = 2;
    /** A value in pixels. */
    public static final int ABSOLUTE = 0;
    /** A value as a fraction of the animated view's size. */
    public static final int RELATIVE_TO_SELF = 1;
    /** A value as a fraction of the parent's size. */
    public static final int RELATIVE_TO_PARENT = 2;

    /** Start time meaning "the first frame that asks". */
    public static final long START_ON_FIRST_FRAME = -1;

    /**
     * START_ON_FIRST_FRAME until the first frame or a repeat, Long.MIN_VALUE after cancel,
     * otherwise the ms time the current cycle began.
     */
    long startTime = START_ON_FIRST_FRAME;
    /**
     * Added to startTime, so progress stays negative for this many ms after the start.
     */
    long startOffset;
    long duration;
    /**
     * INFINITE (-1), or the number of extra cycles after the first; 0 plays once.
     */
    int repeatCount;
    int repeatMode = RESTART;
    Interpolator interpolator;
    boolean fillBefore = true;
    boolean fillAfter;
    boolean fillEnabled;

    /**
     * Cycles completed beyond the first; compared with repeatCount to decide whether to end.
     */
    private int repeated;
    /**
     * True during a backwards cycle in REVERSE mode, where progress t is drawn as 1 - t.
     */
    private boolean cycleFlip;
    private boolean initialized;
    /**
     * Package-visible so that AnimationSet can set started and ended from its children instead of
     * its own clock.
     */
    boolean started;
    boolean ended;
    /**
     * Whether the animation wants more frames; getTransformation returns it.
     */
    private boolean more = true;
    /**
     * Grants one extra true after more turns false; only reset sets it again.
     */
    private boolean oneMoreTime = true;
    AnimationCallback listener;

    /**
     * The sizes are unused here; subclasses can use them with resolveSize. The call also resets
     * the repeat and reverse state.
     */
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        reset();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Forgets the progress so that the next frames run the animation again.
     */
    public void reset() {
        // startTime, started and ended are left alone here; setStartTime resets those.
        initialized = false;
        cycleFlip = false;
        repeated = 0;
        more = true;
        oneMoreTime = true;
    }

    /**
     * Stops the animation; the end callback fires now if the animation had started and not ended.
     */
    public void cancel() {
        // The end callback fires at most once, because getTransformation also checks ended.
        if (started && !ended) {
            ended = true;
            if (listener != null) {
                listener.onAnimationEnd(this);
            }
        }
        // Long.MIN_VALUE marks the cancel: the next getTransformation treats it as expired and
        // ends without repeating.
        startTime = Long.MIN_VALUE;
        more = false;
        // With both flags false, getTransformation returns false from the next frame on, with no
        // extra frame.
        oneMoreTime = false;
    }

    /**
     * Starts the animation at the next frame that asks for a transformation.
     */
    public void start() {
        setStartTime(START_ON_FIRST_FRAME);
    }

    public void startNow() {
        setStartTime(AnimationUtils.currentAnimationTimeMillis());
    }

    /**
     * oneMoreTime is not restored here, only by reset.
     */
    public void setStartTime(long time) {
        startTime = time;
        started = false;
        ended = false;
        cycleFlip = false;
        repeated = 0;
        more = true;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean hasStarted() {
        return started;
    }

    public boolean hasEnded() {
        return ended;
    }

    public void setDuration(long durationMillis) {
        if (durationMillis < 0) {
            throw new IllegalArgumentException("Animation duration cannot be negative");
        }
        duration = durationMillis;
    }

    public long getDuration() {
        return duration;
    }

    public void setStartOffset(long offsetMillis) {
        startOffset = offsetMillis;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setRepeatCount(int count) {
        // Any negative count becomes INFINITE, so -5 also means repeating without end.
        repeatCount = count < 0 ? INFINITE : count;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * A null interpolator runs the animation linearly.
     */
    public void setInterpolator(Interpolator i) {
        interpolator = i;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setFillBefore(boolean fill) {
        fillBefore = fill;
    }

    public boolean getFillBefore() {
        return fillBefore;
    }

    /**
     * Keeps the last transformation after the end.
     */
    public void setFillAfter(boolean fill) {
        fillAfter = fill;
    }

    public boolean getFillAfter() {
        return fillAfter;
    }

    /**
     * When enabled, the transformation is applied before the start (fillBefore) and after the end
     * (fillAfter) only as those flags say; when disabled, it is always applied.
     */
    public void setFillEnabled(boolean enabled) {
        fillEnabled = enabled;
    }

    public boolean isFillEnabled() {
        return fillEnabled;
    }

    public void setAnimationListener(AnimationCallback listener) {
        this.listener = listener;
    }

    public AnimationCallback getAnimationListener() {
        return listener;
    }

    public boolean willChangeTransformationMatrix() {
        return true;
    }

    public boolean willChangeBounds() {
        return true;
    }

    /**
     * Writes the transformation for the frame at {@code currentTime} (ms) into {@code outTransformation}.
     *
     * @return true while the animation runs, false once it has ended
     */
    public boolean getTransformation(long currentTime, AnimationTransform outTransformation) {
        // Fixes the start at the first frame that asks; after a repeat this also starts each new
        // cycle.
        if (startTime == START_ON_FIRST_FRAME) {
            startTime = currentTime;
        }
        float normalizedTime;
        if (duration != 0) {
            // Example: startTime 1000, offset 200, duration 400 gives progress -0.25 at 1100
            // (still inside the offset), 0.25 at 1300 and 1 at 1600.
            normalizedTime = (currentTime - (startTime + startOffset)) / (float) duration;
        } else {
            // A zero duration jumps from 0 to 1 once the offset has passed.
            normalizedTime = currentTime < startTime + startOffset ? 0.0f : 1.0f;
        }
        // A cancelled animation counts as expired whatever the time.
        final boolean expired = normalizedTime >= 1.0f || startTime == Long.MIN_VALUE;
        more = !expired;

        // Without fillEnabled the progress is clamped first, so the test below always passes and
        // the state is applied both before the start and after the end.
        if (!fillEnabled) {
            normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
        }
        // With fillEnabled, a frame before the start draws only with fillBefore and one after the
        // end only with fillAfter; otherwise applyTransformation and the start callback are
        // skipped.
        if ((normalizedTime >= 0.0f || fillBefore) && (normalizedTime <= 1.0f || fillAfter)) {
            if (!started) {
                started = true;
                if (listener != null) {
                    listener.onAnimationStart(this);
                }
            }
            // Clamped again, because fill may have let an out-of-range progress through.
            normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
            if (cycleFlip) {
                // In a backwards cycle a progress of 0.25 becomes 0.75.
                normalizedTime = 1.0f - normalizedTime;
            }
            float interpolatedTime = interpolator != null
                    ? interpolator.getInterpolation(normalizedTime) : normalizedTime;
            applyTransformation(interpolatedTime, outTransformation);
        }

        if (expired) {
            // repeated can equal repeatCount only for a finite count, so INFINITE keeps repeating
            // until cancel.
            if (repeatCount == repeated || startTime == Long.MIN_VALUE) {
                if (!ended) {
                    ended = true;
                    if (listener != null) {
                        listener.onAnimationEnd(this);
                    }
                }
            } else {
                // Only finite counts are tallied; repeated stays 0 under INFINITE.
                if (repeatCount > 0) {
                    repeated++;
                }
                if (repeatMode == REVERSE) {
                    cycleFlip = !cycleFlip;
                }
                // The next frame starts the new cycle at its own time, and the start offset is
                // waited out again on every cycle.
                startTime = START_ON_FIRST_FRAME;
                more = true;
                if (listener != null) {
                    listener.onAnimationRepeat(this);
                }
            }
        }

        // The frame after the end is still drawn, so that the final state reaches the screen.
        if (!more && oneMoreTime) {
            oneMoreTime = false;
            return true;
        }
        return more;
    }

    /**
     * Writes the state at {@code interpolatedTime} (0 at the start, 1 at the end, after the
     * interpolator) into {@code t}.
     */
    protected void applyTransformation(float interpolatedTime, AnimationTransform t) {
    }

    /**
     * Turns a size given as {@code type} ({@link #ABSOLUTE}, {@link #RELATIVE_TO_SELF} or
     * {@link #RELATIVE_TO_PARENT}) and {@code value} into pixels.
     */
    protected float resolveSize(int type, float value, int size, int parentSize) {
        // Example: RELATIVE_TO_SELF with value 0.5 on a 200-pixel view gives 100; any unknown type
        // returns value as pixels.
        switch (type) {
            case RELATIVE_TO_SELF:
                return size * value;
            case RELATIVE_TO_PARENT:
                return parentSize * value;
            default:
                return value;
        }
    }
}
