/*
 * Draws a view rotated about the Z axis around a pivot, with the angle interpolated from
 * startDegree to endDegree by elapsed time. The caller sets the pivot, duration and start time,
 * then calls drawAnimationFrame on each frame until it returns true.
 */
package com.go.launchershell.folder;

import android.view.animation.AnimationUtils;

import com.go.gl.animation.InterpolationUtils;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;

public class FolderViewAnimator {

	private long startTime;
	private long duration;
	private GLView view = null;
	private float pivotX;
	private float pivotY;
	private float startDegree;
	private float endDegree;

	public FolderViewAnimator(float startDegree, float endDegree, GLView mView) {

		this.view = mView;
		this.startDegree = startDegree;
		this.endDegree = endDegree;
	}

	public void setPivot(float x, float y) {
		pivotX = x;
		pivotY = y;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setStartTime(long time) {
		startTime = time;
	}

	private float progress;

	public boolean drawAnimationFrame(GlCanvas canvas) {
		// Elapsed time on the animation clock is divided by the duration and clamped to 0..1. For
		// example, 150 ms into a 300 ms run draws halfway between the two angles, and a start time
		// in the future clamps to 0.
		progress = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime)
				/ duration;
		progress = Math.max(0f, Math.min(progress, 1f));
		float degree = InterpolationUtils.lerp(startDegree, endDegree, progress);
		// Saving and restoring the canvas keeps the rotation from affecting later drawing.
		canvas.save();
		canvas.rotateZAbout(degree, pivotX, pivotY);
		view.draw(canvas);
		canvas.restore();
		// Returns true once the clamped progress reaches 1.
		return progress == 1f;
	}
}
