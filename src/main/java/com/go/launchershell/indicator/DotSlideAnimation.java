/*
 * Draws one frame of a light sliding between two neighbouring dots, for DotSliderIndicator's
 * onDraw to call each frame with the canvas already moved to the target dot. The owner's start
 * time starts it. draw derives progress from the animation clock, stretches the drawable and
 * shifts the canvas, then undoes each shift so the caller's origin is kept. It returns true once
 * the duration has passed.
 */
package com.go.launchershell.indicator;

import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

import com.go.gl.render.GlCanvas;

class DotSlideAnimation {
	private Drawable drawable;
	private long startTime;
	private long duration;
	/**
	 * Distance in pixels between the target dot and its neighbour; the owner passes its dot
	 * stride.
	 */
	private int travel;
	final DotSliderIndicator owner;

	private int drawableWidth, drawableHeight;

	private float progress;

	public DotSlideAnimation(DotSliderIndicator owner, Drawable drawable, int width) {
		this.owner = owner;
		this.drawable = drawable;
		this.travel = width;
		this.drawableWidth = this.drawable.getIntrinsicWidth();
		this.drawableHeight = this.drawable.getIntrinsicHeight();
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean draw(GlCanvas gl, int direction) {
		boolean end = false;
		int right = 0;
		// A start time of 0 or less means idle: nothing is drawn and false is returned.
		if (startTime > 0) {
			// Progress runs from 0 to 1 over the duration. For the first tenth the light is drawn
			// at dot size; then the stretch grows to travel at 0.5 and shrinks back. Example with
			// travel 40 at 0.3: right is 24, and moving right shifts left 24 while widening by 24,
			// so the right edge stays on the target dot.
			progress = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / duration;
			if (progress < 1) {
				if (progress < 0.1) {
					drawable.setBounds(0, 0, drawableWidth, drawableHeight);
					gl.drawDrawable(drawable);
				} else {
					if (progress < 0.5) {
						right = (int) (progress * 2 * travel);
					} else {
						right = (int) ((1 - progress) * 2 * travel);
					}
					if (direction == owner.DIRECTION_RIGHT) {
						if (progress < 0.5) {
							gl.translateFlipY(-progress * 2 * travel, 0);
						} else {
							gl.translateFlipY(-travel, 0);
						}
					} else {
						if (progress >= 0.5) {
							gl.translateFlipY((progress * 2 - 1) * travel, 0);
						}
					}
					drawable.setBounds(0, 0, drawableWidth + right, drawableHeight);
					gl.drawDrawable(drawable);
					if (direction == owner.DIRECTION_RIGHT) {
						if (progress < 0.5) {
							gl.translateFlipY(progress * 2 * travel, 0);
						} else {
							gl.translateFlipY(travel, 0);
						}
					} else {
						if (progress >= 0.5) {
							gl.translateFlipY(-(progress * 2 - 1) * travel, 0);
						}
					}
				}
			} else {
				end = true;
				if (direction == owner.DIRECTION_RIGHT) {
					gl.translateFlipY(-travel, 0);
				} else {
					gl.translateFlipY(travel, 0);
				}
				drawable.setBounds(0, 0, drawableWidth, drawableHeight);
				gl.drawDrawable(drawable);
				if (direction == owner.DIRECTION_RIGHT) {
					gl.translateFlipY(travel, 0);
				} else {
					gl.translateFlipY(-travel, 0);
				}
			}
		}

		return end;
	}
}
