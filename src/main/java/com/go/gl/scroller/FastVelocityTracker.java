/*
 * Estimates pointer velocity from a ring of the last 16 positions and their times. addMovement
 * adds the event's history and then its current point. computeCurrentVelocity compares the newest
 * sample with the oldest one still within 100 ms and stores the clamped result for the getters.
 * clear empties the ring before a new gesture.
 */
package com.go.gl.scroller;

import android.view.MotionEvent;

/**
 * Velocity tracker that needs no obtain/recycle: one instance is kept per view and reused with
 * clear(). The velocity is taken over the samples of the last {@link #WINDOW_MS} milliseconds.
 */
public class FastVelocityTracker {
	private static final int SAMPLES = 16;
	private static final int WINDOW_MS = 100;

	/**
	 * These three arrays form a ring indexed together, so sample i is (xs[i], ys[i], times[i]).
	 */
	private final float[] xs = new float[SAMPLES];
	private final float[] ys = new float[SAMPLES];
	private final long[] times = new long[SAMPLES];
	/** Index of the newest sample, and how many samples are stored. */
	private int head = -1;
	private int count;

	private float xVelocity;
	private float yVelocity;

	public void clear() {
		head = -1;
		count = 0;
		xVelocity = 0;
		yVelocity = 0;
	}

	/**
	 * Adds the event's historical points and its current point.
	 */
	public void addMovement(MotionEvent event) {
		final int history = event.getHistorySize();
		for (int i = 0; i < history; i++) {
			add(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
		}
		// Historical points are added first, so the current point ends up as the newest sample.
		add(event.getX(), event.getY(), event.getEventTime());
	}

	private void add(float x, float y, long time) {
		// After 16 samples the ring wraps, and the 17th sample overwrites the oldest.
		head = (head + 1) % SAMPLES;
		xs[head] = x;
		ys[head] = y;
		times[head] = time;
		if (count < SAMPLES) {
			count++;
		}
	}

	/**
	 * Computes the velocity in pixels per units milliseconds (1000: pixels per second), each axis
	 * clamped to plus or minus maxVelocity.
	 */
	public void computeCurrentVelocity(int units, int maxVelocity) {
		xVelocity = 0;
		yVelocity = 0;
		// With no sample or only one, no velocity can be worked out and both velocities stay 0.
		if (count < 2) {
			return;
		}
		final long newest = times[head];
		// The oldest sample still inside the window; the newest is compared with it.
		int oldest = head;
		// This walks backwards from the newest sample. With times 0, 40, 80 and 120, the sample at
		// 0 is 120 ms old and stops the walk, so the oldest used is 40 and dt is 80.
		for (int i = 1; i < count; i++) {
			int index = (head - i + SAMPLES) % SAMPLES;
			if (newest - times[index] > WINDOW_MS) {
				break;
			}
			oldest = index;
		}
		long dt = newest - times[oldest];
		// A dt of 0 happens when every sample in the window has the newest time, or there is only
		// the newest; the velocities then stay 0.
		if (dt <= 0) {
			return;
		}
		// For example, 40 px in 80 ms with units 1000 gives 500 px/s, then clamped to maxVelocity.
		xVelocity = clamp((xs[head] - xs[oldest]) * units / dt, maxVelocity);
		yVelocity = clamp((ys[head] - ys[oldest]) * units / dt, maxVelocity);
	}

	private static float clamp(float v, int max) {
		return Math.max(-max, Math.min(max, v));
	}

	public float getXVelocity() {
		return xVelocity;
	}

	public float getYVelocity() {
		return yVelocity;
	}
}
