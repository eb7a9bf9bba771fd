/*
 * Groups child animations under one timeline. initialize pushes the set's explicitly set
 * properties and its start offset into each child. setStartTime and cancel fan out to all
 * children. getTransformation asks every child for its frame and multiplies the results into one
 * transform. The set's own progress, repeat count and interpolator never shape a frame: it runs
 * while any child returns true, and its start and end callbacks follow the children's flags.
 */
package com.go.gl.animation;

import java.util.ArrayList;

/**
 * Runs several animations together and combines their transformations: the first one added
 * applies first. Duration, fill and repeat mode set on the set, and its interpolator when
 * shared, are handed to the children when the set is initialized; the set's start offset is added
 * to theirs. The set has started when a child has, and ends when all of them have.
 */
public class AnimationSet extends Animation {
    /**
     * When true, initialize gives every child the set's interpolator, replacing the child's own,
     * even with null.
     */
    private final boolean shareInterpolator;
    private final ArrayList<Animation> animations = new ArrayList<Animation>();
    private final AnimationTransform childTransform = new AnimationTransform();
    /**
     * Each child's own start offset as read on the first initialize; null until then and again
     * after addAnimation.
     */
    private long[] storedOffsets;
    /**
     * These flags record which properties were set on the set itself; only those override the
     * children's values.
     */
    private boolean durationSet;
    private boolean fillAfterSet;
    private boolean fillBeforeSet;
    private boolean repeatModeSet;

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public void addAnimation(Animation a) {
        animations.add(a);
        // Cleared so that the next initialize reads the offsets again, including the new child's.
        storedOffsets = null;
    }

    public ArrayList<Animation> getAnimations() {
        return animations;
    }

    @Override
    public void setDuration(long durationMillis) {
        super.setDuration(durationMillis);
        durationSet = true;
    }

    @Override
    public void setFillAfter(boolean fill) {
        super.setFillAfter(fill);
        fillAfterSet = true;
    }

    @Override
    public void setFillBefore(boolean fill) {
        super.setFillBefore(fill);
        fillBeforeSet = true;
    }

    @Override
    public void setRepeatMode(int mode) {
        super.setRepeatMode(mode);
        repeatModeSet = true;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        final ArrayList<Animation> children = animations;
        final int count = children.size();
        // The children's own offsets are kept, so initializing again does not add the set's twice.
        if (storedOffsets == null) {
            storedOffsets = new long[count];
            for (int i = 0; i < count; i++) {
                storedOffsets[i] = children.get(i).getStartOffset();
            }
        }
        for (int i = 0; i < count; i++) {
            Animation a = children.get(i);
            if (durationSet) {
                a.setDuration(duration);
            }
            if (fillAfterSet) {
                a.setFillAfter(fillAfter);
            }
            if (fillBeforeSet) {
                a.setFillBefore(fillBefore);
            }
            if (repeatModeSet) {
                a.setRepeatMode(repeatMode);
            }
            if (shareInterpolator) {
                a.setInterpolator(interpolator);
            }
            // Example: a child whose own offset is 100, in a set with offset 300, gets 400, and
            // still 400 on a second initialize.
            a.setStartOffset(storedOffsets[i] + startOffset);
            // Initializing the child also resets its repeat and reverse state.
            a.initialize(width, height, parentWidth, parentHeight);
        }
    }

    @Override
    public void setStartTime(long time) {
        super.setStartTime(time);
        for (int i = 0, n = animations.size(); i < n; i++) {
            // All children get the same start time, so the set's offset, already added to theirs,
            // delays them all equally.
            animations.get(i).setStartTime(time);
        }
    }

    @Override
    public void cancel() {
        // Children are cancelled first, so their end callbacks fire before the set's own.
        for (int i = 0, n = animations.size(); i < n; i++) {
            animations.get(i).cancel();
        }
        super.cancel();
    }

    @Override
    public boolean getTransformation(long currentTime, AnimationTransform t) {
        final ArrayList<Animation> children = animations;
        final AnimationTransform temp = childTransform;
        boolean more = false;
        boolean anyStarted = false;
        boolean allEnded = true;
        // With no children, the result is identity and full alpha. allEnded stays true, so the end
        // callback fires, and false is returned.
        t.reset();
        // Composing from the last child to the first makes the first child apply first.
        for (int i = children.size() - 1; i >= 0; i--) {
            Animation a = children.get(i);
            temp.reset();
            // The child call comes before || so it is never skipped by short-circuiting; more ends
            // up true while any child wants frames.
            more = a.getTransformation(currentTime, temp) || more;
            // Example with children [A, B]: t becomes B, then B*A, so a point is mapped by A and
            // then by B; alphas 0.5 and 0.8 give 0.4.
            t.compose(temp);
            anyStarted = anyStarted || a.hasStarted();
            allEnded = allEnded && a.hasEnded();
        }
        // Uses Animation's package fields, so the set counts as started as soon as any child has.
        if (anyStarted && !started) {
            started = true;
            if (listener != null) {
                listener.onAnimationStart(this);
            }
        }
        if (allEnded && !ended) {
            ended = true;
            if (listener != null) {
                listener.onAnimationEnd(this);
            }
        }
        return more;
    }
}
