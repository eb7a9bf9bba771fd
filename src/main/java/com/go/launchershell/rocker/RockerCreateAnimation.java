/*
 * Tilts the view out to maxAngle and back. The tilt rises linearly until halfway, falls to zero at
 * the end, and is applied both as a transform about the view's centre and as the icon model's
 * angle on top of the item's stored angle. The duration is set in initialize from the constructor
 * value, and the last frame is held.
 */
package com.go.launchershell.rocker;

import com.go.data.ItemInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;

public class RockerCreateAnimation extends Animation {

	private int centerX, centerY;
	private float midpoint = 0.5f;
	private float maxAngle;
	private int durationMs;
	private GLView view;

	public RockerCreateAnimation(float maxAngle, int durationMs, GLView view) {
		this.maxAngle = maxAngle;
		this.durationMs = durationMs;
		this.view = view;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2;
		centerY = height / 2;
		setDuration(durationMs);
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float anchor, AnimationTransform t) {
		super.applyTransformation(anchor, t);

		float startAngle = ((ItemInfo) view.getTag()).angle;
		float rotation = 0.0f;

		if (anchor <= midpoint) {
			rotation = (maxAngle / midpoint) * anchor;
			t.rotateAbout(rotation, centerX, centerY);
		} else {
			// For example, with maxAngle 20: anchor 0.25 gives 10, 0.5 gives 20, 0.75 gives 10 and
			// 1 gives 0.
			rotation = (maxAngle / (1 - midpoint)) * (1 - anchor);
			t.rotateAbout(rotation, centerX, centerY);
		}

		((GLModelIconView) view).setRotationAngle(rotation + startAngle);
	}
}
