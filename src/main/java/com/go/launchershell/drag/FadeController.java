package com.go.launchershell.drag;

import android.os.SystemClock;

import com.go.gl.view.GLContentView;

/**
 * A controller object for running fading animations.
 */
class FadeController {

	// The target property of the fading.
	boolean target;

	// The starting time of the animation;
	long startTime;

	// The duration of the animation.
	int duration;

	// Whether the animation is currently running.
	boolean running;

	// Current progress of the animation. 1 means fully visible; 0 means
	// invisible.
	float progress;

	// A listener to notify when fade starts, ends, or in-progress.
	FadeListener listener;

	Runnable frameTask = new FadeFrame(this);

	public FadeController(boolean show, int duration, FadeListener listener) {
		// Progress starts fully visible or fully hidden to match the initial state.
		this.progress = show ? 1f : 0f;
		this.target = show;
		this.duration = duration;
		this.listener = listener;
	}

	public void animateTo(boolean show) {
		animateToAt(show, SystemClock.uptimeMillis());
	}

	public void animateToAt(boolean show, long startTime) {
		// Asking for the current target does nothing, even during a fade.
		if (show == target)
			return;
		if (running == false) {
			this.startTime = startTime;
			this.running = true;
			if (listener != null)
				listener.onFadeStart();
			// The first frame is posted one 60 fps frame later; 1000 / 60 is 16 in integer math.
			long stopTime = SystemClock.uptimeMillis() + 1000 / 60;
			GLContentView.postAtTime(frameTask, stopTime);
		} else {
			// Reversing mid-fade mirrors the elapsed time. 100 ms into 300 ms gives a start of now
			// minus 200, so the visible progress carries on from 1/3.
			startTime = SystemClock.uptimeMillis();
			this.startTime = startTime + (startTime - this.startTime)
					- this.duration;
		}
		this.target = show;
	}
}
