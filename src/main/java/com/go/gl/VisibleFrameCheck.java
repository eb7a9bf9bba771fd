/*
 * Polls the window's visible display frame until its size differs from GLActivity's stored screen
 * size, then records the new top inset on GLActivity and the activity, refreshes layout when
 * paused, restores overlay visibility and calls onTopChanged.
 */
package com.go.gl;

import android.graphics.Rect;
import android.view.Window;

import com.go.gl.view.GLContentView;

class VisibleFrameCheck implements Runnable {

	final GLActivity activity;

	VisibleFrameCheck(GLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Rect r = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(r);

		if (r.width() != GLActivity.screenWidth
				|| r.height() != GLActivity.screenHeight) {
			GLActivity.insetsChanged = true;
			GLActivity.windowTop = r.top;
			activity.contentTop = r.top;
			if (activity.paused) {
				GLActivity.updateLayout(activity);
			}
			if (activity.overlayView != null) {
				activity.overlayView.setVisibility(activity.overlayVisibility);
			}
			activity.onTopChanged(activity.contentTop);
		} else {
			// The sizes still match, so the check reschedules itself 1 ms later and keeps
			// repeating until they differ.
			GLContentView.runDelayed(this, 1L);
		}
	}

}
