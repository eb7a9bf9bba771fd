/*
 * Base class for a 300 ms appear or disappear effect that scales a GL view around its center and
 * hands an alpha value to the subclass. The pivot is resolved in initialize. Each frame then
 * interpolates scale and alpha linearly from percent and passes the alpha to applyAlpha.
 */
package com.go.launchershell.animations;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.view.GLView;

public abstract class QuickInOutGLAnimation extends Animation {

    private GLView view;
    private float pivotX;
    private float pivotY;
    private boolean fadeIn;
    
    /**
     * 
     * @param view	要作用的view对象
     * @param fadeIn 为true时是出现动画，false时是消失动画
     */
    public QuickInOutGLAnimation(GLView view, boolean fadeIn) {
    	this.fadeIn = fadeIn;
    	this.view = view;

    	setDuration(300);
    	// Fill-after holds the final frame, so a disappearing view stays at 0.2 scale with alpha
    	// 0.
    	setFillAfter(true);
    }
    
    @Override
    protected void applyTransformation(float percent, AnimationTransform transformation) {
    	super.applyTransformation(percent, transformation);
    	
        float scaleStart = fadeIn ? 0 : 1;
        float scaleEnd = fadeIn ? 1f : 0.2f;
        float alphaStart = fadeIn ? 0 : 255;
        float alphaEnd = fadeIn ? 255 : 0;
	    
    	// Worked case for fading out at percent 0.5: scale is 1 + (0.2 - 1) * 0.5 = 0.6 and alpha
    	// is 255 * 0.5 = 127.5.
    	float scale = scaleStart + ((scaleEnd - scaleStart) * percent);
    	float alpha = alphaStart + ((alphaEnd - alphaStart) * percent);
    	
    	transformation.setScale(scale, scale, pivotX, pivotY);
    	
    	applyAlpha(view, alpha);
    }
    
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
        // The pivot is the view's center. It stays at 0,0 until initialize runs, which must happen
        // before frames are applied.
        pivotX = resolveSize(1, 0.5f, width, parentWidth);
        pivotY = resolveSize(1, 0.5f, height, parentHeight);
    }
	
	/**
	 * The alpha arrives as a float from 0 to 255. Subclasses decide how to put it on the view.
	 */
	abstract protected void applyAlpha(GLView view, float alpha);
}
