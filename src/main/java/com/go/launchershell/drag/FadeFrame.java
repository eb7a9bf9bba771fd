/*
 * Runs one frame of a FadeController fade: progress is elapsed time over duration, inverted when
 * fading out and clamped to 0..1, then reported to the listener. The task reposts itself until the
 * duration passes, then signals the end and clears running.
 */
package com.go.launchershell.drag;

import android.os.SystemClock;

import com.go.gl.view.GLContentView;

/**
 * Update the fading state every frame.
 */
class FadeFrame implements Runnable {

	final FadeController owner;

	FadeFrame(FadeController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		long startTime = owner.startTime;
		long curTime = SystemClock.uptimeMillis();
		long delta = curTime - startTime;
		long duration = owner.duration;
		float progress = delta / (float) duration;
		if (!owner.target) {
			progress = 1 - progress;
		}
		if (progress > 1)
			progress = 1;
		else if (progress < 0)
			progress = 0;

		float previous = owner.progress;
		owner.progress = progress;
		if (owner.listener != null) {
			owner.listener.onProgress(progress, previous);
		}
		// here we try to get a 1000 / 60 epsilon
		// just post after 16ms
		int frames = (int) (delta / (1000 / 60L));
		// Frames are counted from the start time, e.g. delta 40 gives frames 2 and the next run at
		// startTime + 48.
		long nextTime = startTime + (frames + 1) * (1000 / 60);

		if (delta < duration) {
			GLContentView.postAtTime(this, nextTime);
		}

		if (delta >= duration) {
			if (owner.listener != null) {
				owner.listener.onFadeEnd();
			}
			owner.running = false;
		}
	}

}
