/*
 * Drives ScreenScroller with synthetic touch events and Robolectric's shadowed system clock, over
 * three screens 320 px wide. The drag helper feeds a down, two moves and an up, then settles the
 * animation. The listener appends each finished screen to a string, so a test can check the
 * sequence of finishes.
 */
package com.go.gl.scroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.go.gl.widget.GLScrollListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenScrollerTest {
	private ScreenScroller scroller;
	private final StringBuilder finished = new StringBuilder();

	@Before
	public void setUp() {
		scroller = new ScreenScroller(RuntimeEnvironment.getApplication(), new GLScrollListener() {
			public void onScrollStart() {
			}

			public void onScrollChanged(int scroll, int oldScroll) {
			}

			public void onScreenChanged(int screen, int screenCount) {
			}

			public void onScrollFinish(int currentScreen) {
				// Two finishes, on screen 0 and then on screen 1, read "01".
				finished.append(currentScreen);
			}

			public void invalidate() {
			}

			public ScreenScroller getScreenScroller() {
				return scroller;
			}
		});
		// Screen n starts at scroll n × 320, so screen 1 is at 320.
		scroller.setScreenSize(320, 480);
		scroller.setScreenCount(3);
	}

	/** Runs the scroll animation to its end, as frames would. */
	private void settle() {
		// Advancing past DEFAULT_DURATION lets the next computeScrollOffset reach the end, and the
		// second call returning false shows the scroll has stopped.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ScreenScroller.DEFAULT_DURATION + 1));
		scroller.computeScrollOffset();
		assertFalse(scroller.computeScrollOffset());
	}

	/** A drag from x 200 to x 150 and up at x 140, with the given time between the events. */
	private void drag(long stepMillis) {
		// All events share the down time t; the up comes at the time of the last move.
		long t = SystemClock.uptimeMillis();
		scroller.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		scroller.onTouchEvent(MotionEvent.obtain(t, t + stepMillis, MotionEvent.ACTION_MOVE, 150, 10, 0));
		scroller.onTouchEvent(MotionEvent.obtain(t, t + 2 * stepMillis, MotionEvent.ACTION_MOVE, 140, 10, 0));
		scroller.onTouchEvent(MotionEvent.obtain(t, t + 2 * stepMillis, MotionEvent.ACTION_UP, 140, 10, 0));
		settle();
	}

	@Test
	public void aShortSlowDragSnapsBackAndAFlingTurnsThePage() {
		// A 60 px drag spread over 600 ms is short and slow, so the scroller snaps back to screen
		// 0 at scroll 0.
		drag(300);
		assertEquals(0, scroller.getCurrentScreen());
		assertEquals(0, scroller.getScroll());

		// The same 60 px in 20 ms counts as a fling and turns to screen 1 at scroll 320.
		drag(10);
		assertEquals(1, scroller.getCurrentScreen());
		assertEquals(320, scroller.getScroll());
		assertEquals("01", finished.toString());
	}

	@Test
	public void pastTheLastScreenWrapsOnlyInCycleMode() {
		scroller.setCurrentScreen(2);
		// Screen 3 lies past the last screen (2) of three, so without cycle mode the scroller
		// stays on screen 2.
		scroller.gotoScreen(3, -1, true);
		settle();
		assertEquals(2, scroller.getCurrentScreen());

		scroller.setCycleMode(true);
		scroller.gotoScreen(3, -1, true);
		settle();
		// In cycle mode the step past the last screen wraps to screen 0 at scroll 0.
		assertEquals(0, scroller.getCurrentScreen());
		assertEquals(0, scroller.getScroll());
	}
}
