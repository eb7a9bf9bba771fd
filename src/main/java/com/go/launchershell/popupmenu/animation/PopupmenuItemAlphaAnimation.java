/*
 * Fades a popup menu item and its background drawable together, either in or out. A linear
 * interpolator maps animation time to an alpha between 0 and 255. The background is read once in
 * the constructor, so a background set on the item later is not faded.
 */
package com.go.launchershell.popupmenu.animation;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.launchershell.popupmenu.ItemMenuGLView;

/**
 * 菜单项透明度动画 
 */
public class PopupmenuItemAlphaAnimation extends Animation {

	Interpolator interpolator = new LinearInterpolator();
	private boolean fadeIn;
	private ItemMenuGLView itemMenu;
	private final int maxAlpha = 255;
	private Drawable background;

	public PopupmenuItemAlphaAnimation(boolean fadeIn, ItemMenuGLView itemMenu) {
		this.fadeIn = fadeIn;
		this.itemMenu = itemMenu;
		this.background = this.itemMenu.getBackground();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, AnimationTransform transform) {
		// Example: at t = 0.5, fade-in gives (int) 127.5 = 127 and fade-out also gives 127; the
		// cast truncates rather than rounds.
		float t = interpolator.getInterpolation(interpolatedTime);
		if (fadeIn) {
			itemMenu.setItemAlpha((int) (maxAlpha * t));
			background.setAlpha((int) (maxAlpha * t));
		} else {
			itemMenu.setItemAlpha((int) (maxAlpha * (1 - t)));
			background.setAlpha((int) (maxAlpha * (1 - t)));
		}
	}

}
