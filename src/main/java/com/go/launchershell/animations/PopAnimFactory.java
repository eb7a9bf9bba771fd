/*
 * Provides two pop animations for an enlarged icon. One bounces the scale from 1.21 back to
 * normal. The other moves the view by a given offset while shrinking it by the same 1.21 factor,
 * and holds that final pose.
 */
package com.go.launchershell.animations;

import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;

/**
 * Pop Create common animations
 */

public class PopAnimFactory {
	/**
	 * Starts at the 1.21 factor that LongClickIconAnim grows to, so a view held at that size
	 * bounces back to 1.0 over 550 ms.
	 */
	public Animation createBounceScale(){
		Animation popup = new ScaleAnimation(
				1.21f, 1.0f, 1.21f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		popup.setDuration(550);
		popup.setInterpolator(new BounceInterpolator());
		return popup;
	}

	public AnimationSet createTranslateScaleSet(float deltaX, float deltaY, int duration){
		AnimationSet popUpAnimation = new AnimationSet(true);
		
		// Fill-before is off, so the set does not hold its first frame before it starts.
		popUpAnimation.setFillBefore(false);

		// 0.82644624 is 1/1.21, so a view already at 1.21 scale ends at about its normal size.
		Animation scale = new ScaleAnimation(
				1.0f, 0.82644624f, 1.0f, 0.82644624f,  // Scale down to 1/1.21
				1, 0.5f, 
                Animation.RELATIVE_TO_SELF, 0.5f 
                );
		scale.setFillEnabled(true);
		scale.setFillAfter(true);				
		scale.setDuration(duration);

		// Both children run for the caller's duration and fill after, so the view stays moved and
		// shrunk once the set ends.
		Animation translate = new TranslateAnimation(0, deltaX, 0, deltaY);
		translate.setFillEnabled(true);
		translate.setFillAfter(true);
		translate.setDuration(duration);
	
		popUpAnimation.addAnimation(translate);
		popUpAnimation.addAnimation(scale);
		
		
		float inter1[] = {0.25f, 0.23f};
		// The set's own interpolator paces the whole move-and-shrink. Its id and control points
		// are passed through unchanged.
		Interpolator linearS2S = InterpolatorFactory.getInterpolator(8, 0, inter1);
        popUpAnimation.setInterpolator(linearS2S);
        
        return popUpAnimation;
	}
	
}
