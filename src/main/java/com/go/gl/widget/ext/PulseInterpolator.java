/*
 * Pulse curve. It rises linearly from 0 to 1 over input 0 to 0.4, falls back to 0 by 0.65, then
 * stays 0. For example, 0.2 gives 0.5 and 0.525 gives 0.5.
 */
package com.go.gl.widget.ext;

import android.view.animation.Interpolator;

class PulseInterpolator implements Interpolator {
	final GLModel3DView model;

	PulseInterpolator(GLModel3DView model) {
		this.model = model;
	}

	@Override
	public float getInterpolation(float input) {
		final float valid = 0.4f;
		final float dead = 0.25f;
		final float diff = 0.65f;

		if (input<=valid ) {
			return input/valid;
		} else if (input<=diff) {
			return 1- (input-valid)/dead;
		} else {
			return 0;
		}
	}
}
