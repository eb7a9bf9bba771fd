/*
 * Builds the long-press feedback: a 288 ms group that enlarges the view by 21 percent around its
 * center while a ShakeAnim rocks it between 35 and -30 degrees. One interpolator is set on the
 * whole group.
 */
package com.go.launchershell.animations;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;

public class LongClickIconAnim extends AnimationSet {

	public LongClickIconAnim(boolean shareInterpolator) {
		super(shareInterpolator);
		
		// Fill-after keeps the view at 1.21 times its size once the group ends.
		Animation a3 = new ScaleAnimation(1f, 1.21f, 1f, 1.21f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a3.setFillEnabled(true);
		a3.setFillAfter(true);
		a3.setDuration(288);
		
		// The shake uses ShakeAnim's two-argument constructor, so it pivots on the view's center.
		Animation a4 = new ShakeAnim(35, -30);
		a4.setDuration(288);
		
		setInterpolator(InterpolatorFactory.getInterpolator(3, 2));
		setFillBefore(false);
        
		addAnimation(a3);
		addAnimation(a4);
	}
}
