/*
 * Static factories that build the folder open, close, pop and fade animations. They combine the GL
 * library's scale, translate and alpha animations with the custom alpha animations in this
 * package. Some methods only build a set and return it for the caller to start, while others start
 * it on the given view themselves. The fade path runs through createFadeSetAnimation. That method
 * combines four pieces in one set: a scale, a per-type opacity animation from
 * createFolderViewsAnimation, a plain alpha and a drawable alpha. Several methods clear the view's
 * pixel overlay flag before their alpha runs.
 */
package com.go.launchershell.folder;

import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.gl.widget.ext.GLWidgetView;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragView;

public class FolderAnimations {

	/**
	 * Builds a set in two 300 ms phases but does not start it. In the first phase the view moves
	 * by (x1, -y1) and scales from 1 to scale about its centre. From 300 ms on it moves by (x2,
	 * -y2) and fades from 1 to the alpha target. The y offsets are negated before use.
	 */
	public static AnimationSet buildOpenSetAnimation(int id, int size,
			GLView view, float x1, float y1, float x2, float y2, float scale,
			AnimationCallback callback) {
		int duration = 300;
		AnimationSet openSet = new AnimationSet(false);
		Translate3DAnimation translationAnimation1 = new Translate3DAnimation(
				0, x1, 0, -y1, 0, 0);
		translationAnimation1.setDuration(duration);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);
		Translate3DAnimation translationAnimation2 = new Translate3DAnimation(
				0, x2, 0, -y2, 0, 0);
		translationAnimation2.setDuration(duration);
		translationAnimation2.setStartOffset(duration);
		float alphavalues = 0;
		// A size of 1 or more gives an alpha target of 0.5, while zero or a negative size keeps 0,
		// so the view fades out completely.
		if(size == 1) {
			alphavalues = 0.5f;
		} else if(size == 2) {
			alphavalues = 0.5f;
		}else if(size >= 3) {
			alphavalues = 0.5f;
		}
		view.setHasPixelOverlayed(false);
		AlphaAnimation alphaAnimation=new AlphaAnimation(1, alphavalues);
		alphaAnimation.setDuration(duration);
	    alphaAnimation.setStartOffset(300);
	    openSet.addAnimation(alphaAnimation);
	    openSet.addAnimation(scaleAnimation);
		openSet.addAnimation(translationAnimation1);
		openSet.addAnimation(translationAnimation2);
		openSet.setFillAfter(true);
		openSet.setAnimationListener(callback);
		return openSet;
	}

	/**
	 * Starts a 500 ms animation on the view that scales it from 1 to 0.65 about its centre while
	 * moving it by (x, y). When that ends, a second move of scaleY along y runs for 400 ms (500 *
	 * 4 / 5), so the whole close lasts 900 ms. The scaleY argument is used as a vertical distance
	 * here.
	 */
	public static void playFolderCloseAnimation(GLView view, float x, float y,
			float scaleY, AnimationCallback callback) {
		AnimationSet animationSet = new AnimationSet(false);
		int duration = 500;
		TranslateAnimation translationAnimation1 = new TranslateAnimation(0, x,
				0, y);
		translationAnimation1.setDuration(duration);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.65f, 1, 0.65f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);
		TranslateAnimation translationAnimation2 = new TranslateAnimation(0, 0,
				0, scaleY);
		translationAnimation2.setDuration(duration * 4 / 5);
		translationAnimation2.setStartOffset(duration);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translationAnimation1);
		animationSet.addAnimation(translationAnimation2);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(callback);
		view.startAnimation(animationSet);
	}

	/**
	 * Moves the view from (startX, startY) to (endX, endY), or back again when reverse is true.
	 * The y delta is negated for the 3D translate. An eventType of 2 puts -30 in the last argument
	 * pair: it goes from 0 to -30 on the forward run and from -30 to 0 on the reverse run. Any
	 * other eventType keeps that pair at 0. Only the forward run sets fill-after.
	 */
	public static void playTranslate3DAnimation(int eventType, GLView view,
			boolean reverse, float startX, float endX, float startY,
			float endY, int duration, AnimationCallback callback) {
		Animation animation = null;
		int rotationY = (eventType == 2) ? -30 : 0;

		if (!reverse) {
			animation = new Translate3DAnimation(0, endX - startX, 0,
					-(endY - startY), 0, rotationY);
			animation.setFillAfter(true);
		} else {
			animation = new Translate3DAnimation(endX - startX, 0,
					-(endY - startY), 0, rotationY, 0);
		}

		animation.setInterpolator(InterpolatorFactory.getInterpolator(2, 0));
		animation.setDuration(duration);
		view.startAnimation(animation);
		animation.setAnimationListener(callback);
	}

	/**
	 * Pops a view in or out over 400 ms with a linear interpolator. It starts the set on the view
	 * and also returns it. With reverse true, the view moves from its rest position by (endX -
	 * startX, endY - startY) and fades from 1 to 0. Otherwise it travels from that offset back to
	 * rest and fades from 0 to 1.
	 */
	public static AnimationSet playFolderPopAnimation(boolean reverse,
			GLView view, float startX, float endX, float startY, float endY) {
		float scale = 1.0f;
		if(view instanceof GLWidgetView) {
			scale = 1.0f;
		}
		
		// A Dock keeps a scale endpoint of 1, so it only moves and fades. Any other view scales to
		// or from 0 about its top centre (pivot 0.5, 0).
		if(view instanceof Dock) {
			scale = 1.0f;
		} else {
			scale = 0.0f;
		}
		
		final AnimationSet animationSet = new AnimationSet(false); 
		ScaleAnimation scaleAnimation = null;
		AlphaAnimation alphaAnimation = null;
		TranslateAnimation translationAnimation = null;
		view.setHasPixelOverlayed(false);
		if (reverse) {
			scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			translationAnimation = new TranslateAnimation(0, endX - startX, 0,
					endY - startY);
			alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		} else {

			scaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.0f);

			translationAnimation = new TranslateAnimation(endX - startX, 0,
					endY - startY, 0);
			alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		}
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translationAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);
		animationSet.setDuration(400);
		animationSet.setInterpolator(new LinearInterpolator());
		view.startAnimation(animationSet);
		// The listener goes on the scale child rather than on the set, and it receives reverse as
		// its opening flag. As a result, the view's animation is cleared only after a non-reverse
		// run ends.
		scaleAnimation.setAnimationListener(new FolderCloseListener(reverse,
				view));
		return animationSet;
	}

	/**
	 * Returns a FolderPositionAnimation that fades whichever supported type the view is, from
	 * alphaStartValue to alphaEndValue in 0–255 units. Its FolderRestoreListener sets that type
	 * back to 255 when the animation ends. Each instanceof test fills its own slot, and a view of
	 * none of these types yields an animation with no visible effect. A DragView is faded but is
	 * not passed to the restore listener.
	 */
	public static Animation createFolderViewsAnimation(GLView view,
			float alphaStartValue, float alphaEndValue) {
		GLModelIconView folderIconView = null;
		if (view instanceof GLModelIconView) {
			folderIconView = (GLModelIconView) view;
		}
		FolderViewContainer folderbg = null;
		if (view instanceof FolderViewContainer) {
			folderbg = (FolderViewContainer) view;
		}
		Dock dock = null;
		if (view instanceof Dock) {
			dock = (Dock) view;
		}
		GLWidgetView widgetView = null;
		if (view instanceof GLWidgetView) {
			widgetView = (GLWidgetView) view;
		}

		FolderSelectAppView folderSelectAppView = null;
		if (view instanceof FolderSelectAppView) {
			folderSelectAppView = (FolderSelectAppView) view;
		}

		FolderBgLayout folderBgLayout = null;
		if (view instanceof FolderBgLayout) {
			folderBgLayout = (FolderBgLayout) view;
		}

		DragView dragView = null;
		if (view instanceof DragView) {
			dragView = (DragView) view;
		}

		Animation alphaAnimation = new FolderPositionAnimation(
				alphaStartValue, alphaEndValue, folderIconView, folderbg,
				widgetView, dock, folderSelectAppView, folderBgLayout, dragView);
		alphaAnimation.setAnimationListener(new FolderRestoreListener(
				folderIconView, folderbg, widgetView, dock, folderSelectAppView, folderBgLayout));

		return alphaAnimation;
	}

	/**
	 * Builds the fade animation for a view and its background drawable.
	 */
	public static AnimationSet fadeViewAndDrawable(boolean reverse,
			GLView fadeView, Drawable fadeDrawable,
			AnimationCallback listener) {
		// The pivot sits 90% across and 5% down the view, so the pop grows out of, or shrinks
		// into, the top right corner.
		return createFadeSetAnimation(reverse, fadeView, fadeDrawable, listener, 0.9f, 0.05f);
	}

	/**
	 * Builds a set without starting it. With reverse true it pops the view out: scale goes from 1
	 * to 0.1, and opacity goes from 255 to 0 on the view's type-specific alpha, the plain alpha
	 * and the drawable. Otherwise it pops the view in as the mirror image. The pivot is relative
	 * to the view's own size. The 400 ms duration and the listener are set once on the set, not on
	 * each child.
	 */
	public static AnimationSet createFadeSetAnimation(boolean reverse,
			GLView fadeView, Drawable fadeDrawable,
			AnimationCallback listener, float customPivotX, float customPivotY) {
		float scaleStart = 0;
		float scaleEnd = 0;
		int startAlpha = 0;
		int endAlpha = 0;
		Animation fadeDrawableAnimation = null;
		Animation fadeViewAnimation = null;
		AlphaAnimation fadeViewAlphaAnimation = null;

		if (reverse) {
			// pop out
			startAlpha = 255;
			endAlpha = 0;
			scaleStart = 1;
			scaleEnd = 0.1f;
			fadeViewAnimation = createFolderViewsAnimation(fadeView,
					startAlpha, endAlpha);
			fadeViewAlphaAnimation = new AlphaAnimation(1, 0);
			fadeView.setHasPixelOverlayed(false);
			fadeDrawableAnimation = FolderAnimations
					.createDrawableAlphaAnimation(fadeDrawable, 255, 0);
		} else {
			// pop in
			startAlpha = 0;
			endAlpha = 255;
			scaleStart = 0.1f;
			scaleEnd = 1;
			fadeViewAnimation = createFolderViewsAnimation(fadeView,
					startAlpha, endAlpha);
			fadeViewAlphaAnimation = new AlphaAnimation(0, 1);
			fadeView.setHasPixelOverlayed(false);
			fadeDrawableAnimation = FolderAnimations
					.createDrawableAlphaAnimation(fadeDrawable, 0, 255);
		}

		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(scaleStart,
				scaleEnd, scaleStart, scaleEnd,
				Animation.RELATIVE_TO_SELF, customPivotX,
				Animation.RELATIVE_TO_SELF, customPivotY);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(fadeViewAnimation);
		animationSet.addAnimation(fadeViewAlphaAnimation);
		animationSet.addAnimation(fadeDrawableAnimation);
		animationSet.setDuration(400);
		animationSet.setAnimationListener(listener);
		return animationSet;
	}

	/**
	 * Returns a DrawableAlphaAnimation without starting it and with no duration or listener set.
	 * Its values are in the drawable's 0–255 alpha range.
	 */
	public static Animation createDrawableAlphaAnimation(Drawable fadeDrawable,
			float startValue, float endValue) {
		Animation alphaAnimation = new DrawableAlphaAnimation(startValue,
				endValue, fadeDrawable);
		return alphaAnimation;
	}

	/**
	 * Starts a ViewAlphaAnimation at once and returns it so the caller can add a duration and a
	 * listener, as setEditing does with 500 ms.
	 */
	public static Animation startViewAlphaAnimation(GLView view,
			float startValue, float endValue) {
		GLView alphaView = view;
		Animation alphaAnimation = new ViewAlphaAnimation(startValue, endValue,
				alphaView);
		alphaView.startAnimation(alphaAnimation);
		return alphaAnimation;
	}
}
