/*
 * Maps animation progress through four straight segments: up from 0 to 1.3 by 0.33, down to 0.8 by
 * 0.55, up to 1.1 by 0.77, then down to 1 at 1.0. Each slope is computed once in the constructor
 * from these breakpoints.
 */
package com.go.launchershell.appdrawer.menu;

import android.view.animation.Interpolator;

/**
 * Piecewise linear interpolator that overshoots before settling at 1
 *
 */
class MenuInterpolator implements Interpolator {

	final AppdrawerMenuContainer container;
	
	private final float segment1End;
	private final float segment2End;
	private final float segment3End;
	
	private final float segment1Value;
	private final float segment2Value;
	private final float segment3Value;
	
	private final float segment1Slope;
	private final float segment2Slope;
	private final float segment3Slope;
	private final float segment4Slope;

	MenuInterpolator(AppdrawerMenuContainer container) {
		this.container = container;
		
		segment1End = 0.33f;
		segment2End = 0.55f;
		segment3End = 0.77f;
		
		segment1Value = 1.3f;
		segment2Value = 0.8f;
		segment3Value = 1.1f;
		
		// Slopes make each segment meet the previous one, e.g. segment2Slope = (0.8 - 1.3) / (0.55
		// - 0.33) ≈ -2.27, and segment4Slope ≈ -0.43, so input 1 gives 1.1 - 0.23 × 0.43 ≈ 1.0.
		segment1Slope = (segment1Value / segment1End);
		segment2Slope = (segment2Value - segment1Value) / (segment2End - segment1End);
		segment3Slope = (segment3Value - segment2Value) / (segment3End - segment2End);
		segment4Slope = (1 - segment3Value) / (1 - segment3End);
	}

	@Override
	public float getInterpolation(float input) {
		float output;
		if (input <= segment1End) {
			// increase in value from 0 to segment1Value
			output = input * segment1Slope;
		} else if (input <= segment2End) {
			// decrease in value 
			output = segment1Value + (input - segment1End) * segment2Slope;
		} else if (input <= segment3End) {
			// increase in values
			output = segment2Value + (input - segment2End) * segment3Slope;
		} else {
			// final decrease to 1
			output = segment3Value + (input - segment3End) * segment4Slope;
		}
		// Inputs below 0 or above 1 extend the first or last segment.
		return output;
	}

}
