/*
 * Drives the GL animation classes by calling getTransformation at chosen times and mapping a point
 * through the resulting AnimationTransform. The tests check positions, listener calls, fill rules,
 * sets, cancel, the interpolator curves and ProgressAnimation. The first getTransformation call
 * fixes an animation's start time, so each test makes an opening frame call at its start time
 * before checking later frames. One transform is shared and reset before every frame.
 */
package com.go.gl.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.animation.Interpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /** Counts the callbacks. */
    static class Counter implements AnimationCallback {
        int starts;
        int repeats;
        int ends;

        @Override
        public void onAnimationStart(Animation animation) {
            starts++;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ends++;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            repeats++;
        }
    }

    /**
     * Reused by every frame; frame and the tests that call getTransformation directly reset it
     * first.
     */
    private final AnimationTransform t = new AnimationTransform();

    /** Runs a frame at time and returns where the view point (x, y) goes, in view coordinates. */
    private float[] frame(Animation a, long time, float x, float y) {
        t.reset();
        a.getTransformation(time, t);
        // The transform's y axis points the opposite way to the view's, so y is negated going in
        // and coming back out.
        float[] p = { x, -y, 0 };
        t.mapPoint(p, 0);
        return new float[] { p[0], -p[1] };
    }

    private static void assertPoint(float x, float y, float[] p) {
        assertEquals(x, p[0], 0.01f);
        assertEquals(y, p[1], 0.01f);
    }

    @Test
    public void eachKindTransformsAtItsTime() {
        Animation scale = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1000);
        scale.initialize(100, 100, 400, 400);
        // The frame at 5000 sets the start time, so 5500 is halfway and the scale is 1.5 about the
        // pivot 0.5 × 100 = 50. The point 0 maps to 50 + (0 − 50) × 1.5 = −25.
        frame(scale, 5000, 0, 0);
        assertPoint(-25, -25, frame(scale, 5500, 0, 0));

        Animation move = new TranslateAnimation(0, 100, 0, 50);
        move.setDuration(1000);
        move.setStartOffset(200);
        // At 700 the time past the 200 ms offset is 500 of 1000 ms. The ease-in curve turns 0.5
        // into 0.25, giving x 25 and y 12.5. At 100 the offset has not passed, so the point stays
        // at the origin.
        move.setInterpolator(InterpolatorFactory.getInterpolator(1, InterpolatorFactory.EASE_IN));
        frame(move, 0, 0, 0);
        assertPoint(0, 0, frame(move, 100, 0, 0));
        assertPoint(25, 12.5f, frame(move, 700, 0, 0));

        Animation turn = new RotateAnimation(0, 90, Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 50);
        turn.setDuration(1000);
        turn.initialize(100, 100, 400, 400);
        frame(turn, 0, 0, 0);
        // Rotating 90° about (50, 50) takes (100, 50), which is 50 to the right of the pivot, to
        // 50 below it: (50, 100) with y down.
        assertPoint(50, 100, frame(turn, 1000, 100, 50));

        Animation lift = new Translate3DAnimation(0, 0, 0, 0, 0, 100);
        lift.setDuration(100);
        frame(lift, 0, 0, 0);
        frame(lift, 50, 0, 0);
        // Index 14 is the z translation in a column-major 4x4 matrix; halfway through a lift of
        // 100 it is 50.
        assertEquals(50, t.getMatrix()[14], 0.01f);

        Animation fade = new AlphaAnimation(1, 0);
        fade.setDuration(100);
        frame(fade, 0, 0, 0);
        frame(fade, 25, 0, 0);
        // A quarter of the way from alpha 1 to 0 is 0.75.
        assertEquals(0.75f, t.getAlpha(), 0.001f);
    }

    @Test
    public void repeatInReverseRunsBackwardsAndEndsOnce() {
        Animation a = new TranslateAnimation(0, 100, 0, 0);
        a.setDuration(100);
        a.setRepeatCount(1);
        a.setRepeatMode(Animation.REVERSE);
        Counter counter = new Counter();
        a.setAnimationListener(counter);

        assertPoint(0, 0, frame(a, 0, 0, 0));
        assertPoint(100, 0, frame(a, 100, 0, 0));
        assertEquals(1, counter.repeats);
        // The repeat restarts the clock at the next frame, 125, so 125 still shows the end point.
        // At 150 the run back is a quarter done: 100 − 25 = 75.
        assertPoint(100, 0, frame(a, 125, 0, 0));
        assertPoint(75, 0, frame(a, 150, 0, 0));
        assertFalse(a.hasEnded());

        t.reset();
        // 225 is the end of the second run, 125 + 100. That frame still returns true and marks the
        // animation ended.
        assertTrue("the last frame is still drawn", a.getTransformation(225, t));
        assertTrue(a.hasEnded());
        t.reset();
        // After the end getTransformation returns false, and start and end have each fired exactly
        // once.
        assertFalse(a.getTransformation(300, t));
        assertEquals(1, counter.starts);
        assertEquals(1, counter.ends);
    }

    @Test
    public void fillBeforeAndAfterApplyOnlyWhenEnabled() {
        Animation a = new TranslateAnimation(0, 100, 0, 0);
        a.setDuration(100);
        a.setStartOffset(100);
        a.setFillEnabled(true);
        a.setFillBefore(false);
        a.setFillAfter(false);
        // The frame at 0 sets the start time; before the 100 ms offset, fillBefore false leaves
        // the point unmoved.
        assertPoint(0, 0, frame(a, 0, 0, 0));
        assertFalse("not started before its offset", a.hasStarted());
        // At 300 the animation has ended, and with fillAfter false the end transform is not kept.
        assertPoint(0, 0, frame(a, 300, 0, 0));

        a.setFillAfter(true);
        // start resets the ended animation, so the next frame at 0 sets a new start time.
        a.start();
        frame(a, 0, 0, 0);
        assertPoint(100, 0, frame(a, 300, 0, 0));

        Animation unfilled = new TranslateAnimation(0, 100, 0, 0);
        unfilled.setDuration(100);
        frame(unfilled, 0, 0, 0);
        // With fill not enabled, the end transform is kept after the animation ends.
        assertPoint(100, 0, frame(unfilled, 300, 0, 0));
    }

    @Test
    public void setAppliesChildrenInOrderAndEndsOnce() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(new TranslateAnimation(0, 100, 0, 0));
        set.addAnimation(new ScaleAnimation(1, 2, 1, 2));
        set.setDuration(100);
        Counter counter = new Counter();
        set.setAnimationListener(counter);
        // The set's duration reaches both children; initialize sets the sizes the scale's pivot is
        // measured against.
        set.initialize(10, 10, 10, 10);

        frame(set, 0, 0, 0);
        // The children apply in order, so the scale acts on the translated point. At 50: 50 × 1.5
        // = 75; at 100: 100 × 2 = 200.
        assertPoint(75, 0, frame(set, 50, 0, 0));
        assertPoint(200, 0, frame(set, 100, 0, 0));
        frame(set, 150, 0, 0);
        assertTrue(set.hasEnded());
        assertEquals(1, counter.starts);
        assertEquals(1, counter.ends);
    }

    @Test
    public void cancelEndsOnceAndStops() {
        Animation a = new TranslateAnimation(0, 100, 0, 0);
        a.setDuration(100);
        Counter counter = new Counter();
        a.setAnimationListener(counter);
        frame(a, 0, 0, 0);
        a.cancel();
        // The second cancel does not fire onAnimationEnd again, and the next frame returns false.
        a.cancel();
        assertTrue(a.hasEnded());
        t.reset();
        assertFalse(a.getTransformation(10, t));
        assertEquals(1, counter.ends);
    }

    @Test
    public void curvesRunFromZeroToOneInTheirDirection() {
        // Every type 0–8 with every easing 0–2 must start at 0 and end at 1, within 0.02.
        for (int type = 0; type <= 8; type++) {
            for (int easing = 0; easing <= 2; easing++) {
                Interpolator i = InterpolatorFactory.getInterpolator(type, easing);
                assertEquals("type " + type + " easing " + easing, 0, i.getInterpolation(0), 0.02f);
                assertEquals("type " + type + " easing " + easing, 1, i.getInterpolation(1), 0.02f);
            }
        }
        // Type 1 at the midpoint gives 0.75 with the default easing, 0.25 with ease-in and 0.5
        // with ease-in-out.
        assertEquals(0.75f, InterpolatorFactory.getInterpolator(1).getInterpolation(0.5f), 0.001f);
        assertEquals(0.25f, InterpolatorFactory.getInterpolator(1, InterpolatorFactory.EASE_IN)
                .getInterpolation(0.5f), 0.001f);
        assertEquals(0.5f, InterpolatorFactory.getInterpolator(1, InterpolatorFactory.EASE_IN_OUT)
                .getInterpolation(0.5f), 0.001f);

        // rangeProgress maps t within [0.3, 0.6] to [0, 1] and clamps outside it: (0.45 − 0.3) /
        // 0.3 = 0.5. interpolate then applies that 0.5 to 10–20, giving 15.
        assertEquals(0, InterpolationUtils.rangeProgress(0.3f, 0.6f, 0.1f), 0);
        assertEquals(0.5f, InterpolationUtils.rangeProgress(0.3f, 0.6f, 0.45f), 0.001f);
        assertEquals(1, InterpolationUtils.rangeProgress(0.3f, 0.6f, 0.9f), 0);
        assertEquals(15, InterpolationUtils.interpolate(10, 20, 0.45f, 0.3f, 0.6f), 0.001f);
    }

    @Test
    public void progressFollowsTheAnimationClock() {
        ProgressAnimation p = new ProgressAnimation(0);
        assertFalse(p.isStarted());
        // Runs from 0 to 10 over 100 ms of the main looper's clock, so 50 ms in, the value is 5.
        p.start(0, 10, 100);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(p.compute());
        assertEquals(5, p.getValue(), 0.001f);
        // Animates from the current 5 back to 0 over 100 ms; after 50 ms it is halfway at 2.5, and
        // after 50 ms more compute returns false with the value at 0.
        p.animateTo(0, 100);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(2.5f, p.getValue(), 0.001f);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertFalse(p.compute());
        assertTrue(p.isFinished());
        assertEquals(0, p.getValue(), 0);
    }
}
