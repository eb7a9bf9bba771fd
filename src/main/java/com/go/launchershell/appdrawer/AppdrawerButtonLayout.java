package com.go.launchershell.appdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLLinearLayout;

/**
 * Fades the children by scaling the canvas alpha in dispatchDraw.
 */
public class AppdrawerButtonLayout extends GLLinearLayout {

	private final int ANIM_NONE = 0;
	private final int ANIM_SHOW = 1;
	private final int ANIM_HIDE = 2;
	
	private IntTweener showAnimation;
	private IntTweener hideAnimation;
	
	private final int maxAlpha = 255;
	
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

		// showAnimation goes 255 to 0 and ends by setting the view GONE. hideAnimation goes 0 to
		// 255 and ends by calling the callback. Each runs 150 ms.
		showAnimation = new IntTweener(maxAlpha, 0);
		showAnimation.setDuration(150);
		
		hideAnimation = new IntTweener(0, maxAlpha);
		hideAnimation.setDuration(150);
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		boolean done;
		int lastAlpha = canvas.getAlpha();
		switch (animState) {
		case ANIM_NONE:
			break;
		case ANIM_SHOW:
			done = showAnimation.update();
			canvas.multiplyAlpha(showAnimation.getValue());
			if (!done) {
				invalidate();
			} else {
				showAnimation.setStartTime(0);
				// GONE
				setVisibility(8);
				animState = ANIM_NONE;
			}
			
			break;
		case ANIM_HIDE:
			done = hideAnimation.update();
			if (!done) {
				canvas.multiplyAlpha(hideAnimation.getValue());
				invalidate();
			} else {
				if (callback != null) {
					callback.onAnimationDone();
				}
				animState = ANIM_NONE;
				hideAnimation.setStartTime(0);
			}
			break;
		}		
		super.dispatchDraw(canvas);
		// Restores the alpha after the children draw so the scaling does not reach later drawing.
		canvas.setAlpha(lastAlpha);
	}

	public void setShown(boolean visible) {
		if (visible) {
			animState = ANIM_SHOW;
			showAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		} else {
			animState = ANIM_HIDE;
			hideAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		}
		invalidate();
	}
	
	public void setCallback(AppDrawerCallback c) {
		callback = c;
	}
	
}
