/*
 * Applies the same appear or disappear effect as the GL version, but for standard Android views.
 * Alpha runs from 0 to 1 on the Transformation instead of being written onto the view. The effect
 * scales linearly around the center, lasts 300 ms and holds its final frame.
 */
package com.go.launchershell.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScaleFadeAnim extends Animation {

	private View view;
	private float pivotX;
	private float pivotY;
	private boolean show;
	/**
	 * @param view
	 * @param show showview if true, hidden view if false
	 */
	public ScaleFadeAnim(View view, boolean show) {
		this.show = show;
		this.view = view;
		setDuration(300);
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		
    	float scaleStart = show ? 0 : 1;
    	float scaleEnd = show ? 1f : 0.2f;
    	float alphaStart = show ? 0 : 1;
    	float alphaEnd = show ? 1 : 0;
	    
    	// Example for hiding at interpolatedTime 0.25: scale is 1 - 0.8 * 0.25 = 0.8 and alpha is
    	// 0.75.
    	float scale = scaleStart + ((scaleEnd - scaleStart) * interpolatedTime);
    	float alpha = alphaStart + ((alphaEnd - alphaStart) * interpolatedTime);
    	
    	// setScale replaces the matrix contents rather than adding to them.
    	transformation.getMatrix().setScale(scale, scale, pivotX, pivotY);
    	
    	transformation.setAlpha(alpha);
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
        // The pivot is set to the view's center here. It is 0,0 until the framework calls
        // initialize.
        pivotX = resolveSize(RELATIVE_TO_SELF, 0.5f, width, parentWidth);
        pivotY = resolveSize(RELATIVE_TO_SELF, 0.5f, height, parentHeight);
    }
	
}
