/*
 * Fades this button bar's children out or in by scaling the canvas alpha inside dispatchDraw;
 * startFade picks the direction and stamps the start time, and each frame advances the matching
 * tween and redraws until it finishes.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLLinearLayout;

public class AppdrawerButtonLayout extends GLLinearLayout {

	private final int ANIM_NONE = 0;
	private final int ANIM_FADE_OUT = 1;
	private final int ANIM_FADE_IN = 2;
	
	private IntTweener fadeOutAnimation;
	private IntTweener fadeInAnimation;
	
	private final int maxAlpha = 255;
	
	/**
	 * Holds one of ANIM_NONE, ANIM_FADE_OUT or ANIM_FADE_IN.
	 */
	private int animState;
	
	AppDrawerCallback callback;
	
	public AppdrawerButtonLayout(Context context) {
		super(context);
	}
	
	public AppdrawerButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// fadeOutAnimation goes 255 to 0 and ends by setting the view GONE. fadeInAnimation goes
		// 0 to 255 and ends by calling the callback. Each runs 150 ms.
		fadeOutAnimation = new IntTweener(maxAlpha, 0);
		fadeOutAnimation.setDuration(150);
		
		fadeInAnimation = new IntTweener(0, maxAlpha);
		fadeInAnimation.setDuration(150);
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		// The canvas alpha is saved and restored around the children's draw, so scaling never
		// reaches siblings. A true update() result counts as finished: fade-out still draws its
		// final frame scaled, while fade-in draws its final frame at full alpha.
		boolean done;
		int lastAlpha = canvas.getAlpha();
		switch (animState) {
		case ANIM_NONE:
			break;
		case ANIM_FADE_OUT:
			done = fadeOutAnimation.update();
			canvas.multiplyAlpha(fadeOutAnimation.getValue());
			if (!done) {
				invalidate();
			} else {
				// Resetting the start time leaves the tween ready for the next startFade.
				fadeOutAnimation.setStartTime(0);
				setVisibility(GONE);
				animState = ANIM_NONE;
			}
			
			break;
		case ANIM_FADE_IN:
			done = fadeInAnimation.update();
			if (!done) {
				canvas.multiplyAlpha(fadeInAnimation.getValue());
				invalidate();
			} else {
				if (callback != null) {
					callback.onAnimationDone();
				}
				animState = ANIM_NONE;
				fadeInAnimation.setStartTime(0);
			}
			break;
		}		
		super.dispatchDraw(canvas);
		canvas.setAlpha(lastAlpha);
	}

	public void startFade(boolean out) {
		if (out) {
			animState = ANIM_FADE_OUT;
			// Timing uses the animation clock, and the invalidate below triggers the first frame.
			fadeOutAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		} else {
			animState = ANIM_FADE_IN;
			fadeInAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		}
		invalidate();
	}
	
	public void setCallback(AppDrawerCallback c) {
		callback = c;
	}
	
}
