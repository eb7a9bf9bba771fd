/*
 * Draws a centred row of dots, one per page, with a light on the current page, and animates the
 * light one dot at a time when the page moves to a neighbour. setDrawables must come first: it
 * loads the drawables, sizes the row and builds the two DotSlideAnimation objects that
 * setScrollPosition and onDraw use. setScrollPosition picks a direction and starts one animation.
 * onDraw then plays it at the target dot each frame, invalidating until it ends, and afterwards
 * draws the light at currentPage.
 */
package com.go.launchershell.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.go.gl.render.GlCanvas;

public class DotSliderIndicator extends Indicator {
	private int NONE = -1;
	/**
	 * Length of each slide, in milliseconds of the animation clock.
	 */
	private final int ANIMATION_DURATION = 200;

	/**
	 * 指示光从右往左移动
	 */
	int DIRECTION_RIGHT = 0;
	/**
	 * 指示光从左往右移动
	 */
	private int DIRECTION_LEFT = 1;

	/**
	 * 当前移动方向标签
	 */
	private int direction = NONE;

	protected Drawable dotDrawable;
	protected Drawable leftDrawable;
	protected Drawable rightDrawable;

	private DotSlideAnimation leftAnimation;
	private DotSlideAnimation rightAnimation;

	private int targetIndex;
	private int startX;
	private int spacing;
	private int dotWidth;
	private int dotHeight;
	
	/**
	 * Distance from one dot's left edge to the next, which is also how far each slide travels.
	 */
	private int stride;

	public DotSliderIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotSliderIndicator(Context context) {
		super(context);
	}

	public void setDrawables(int dotDrawable, int leftDrawable, int rightDrawable) {
		Resources res = getResources();

		this.dotDrawable = res.getDrawable(dotDrawable);
		this.leftDrawable = res.getDrawable(leftDrawable);
		this.rightDrawable = res.getDrawable(rightDrawable);

		dotWidth = this.dotDrawable.getIntrinsicWidth();
		dotHeight = this.dotDrawable.getIntrinsicHeight();

		if (this.dotDrawable != null) {
			this.dotDrawable.setBounds(0, 0, dotWidth, dotHeight);
		}

		if (this.leftDrawable != null) {
			this.leftDrawable.setBounds(0, 0, dotWidth, dotHeight);
		}

		if (this.rightDrawable != null) {
			this.rightDrawable.setBounds(0, 0, dotWidth, dotHeight);
		}

		// A gap of 10 density-independent pixels: at density 2 with a 12 pixel dot, spacing is 20
		// and stride is 32.
		spacing = (int) (10 * res.getDisplayMetrics().density);
		stride = dotWidth + spacing;
		
		initAnimations();
	}
	
	private void initAnimations() {
		if (leftDrawable != null) {
			leftAnimation = new DotSlideAnimation(this, leftDrawable, stride);
			leftAnimation.setDuration(ANIMATION_DURATION);
		}
		
		if (rightDrawable != null) {
			rightAnimation = new DotSlideAnimation(this, rightDrawable, stride);
			rightAnimation.setDuration(ANIMATION_DURATION);
		}
	}

	public void resetAnimations() {
		if (leftAnimation != null) {
			leftAnimation.setStartTime(0);
		}

		if (rightAnimation != null) {
			rightAnimation.setStartTime(0);
		}

		direction = NONE;
	}

	public void setCount(int count) {
		if (count == 1) {
			setVisibility(View.INVISIBLE);
		} else if (this.pageCount == 1) {
			setVisibility(View.VISIBLE);
		}

		this.pageCount = count;

		// A single page hides the row, and leaving one page shows it again. startX centres the
		// row: width 300 with 5 dots of 12 and spacing 20 gives (300-60-80)/2 = 80.
		startX = (getWidth() - dotWidth * pageCount - spacing * (pageCount - 1)) / 2;

		invalidate();
	}

	public void setPosition(int position) {
		currentPage = position;
	}

	public void setScrollPosition(int startIndex, int targetIndex) {
		this.targetIndex = targetIndex;
		this.currentPage = startIndex;
		// A jump of more than one page plays no slide: with direction NONE, onDraw draws the light
		// straight at startIndex. A step forward uses leftAnimation moving right; anything else,
		// equal indices included, uses rightAnimation moving left. Both animations must already
		// exist, so setDrawables has to have run.
		if (Math.abs(targetIndex - startIndex) > 1) {
			direction = NONE;
			leftAnimation.setStartTime(0);
			rightAnimation.setStartTime(0);
		} else if (targetIndex > startIndex) {
			direction = DIRECTION_RIGHT;
			leftAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
			rightAnimation.setStartTime(0);
		} else {
			direction = DIRECTION_LEFT;
			rightAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
			leftAnimation.setStartTime(0);
		}
		invalidate();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// The width may have been 0 when setCount ran, so the row is centred again once the size
		// is known.
		startX = (getWidth() - dotWidth * pageCount - spacing * (pageCount - 1)) / 2;
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		canvas.translateFlipY(startX, 0);
		// The first pass draws every dot and the second draws the light over them. Each
		// translation is undone after drawing, so every dot's offset is measured from the row
		// start.
		for (int i = 0; i < pageCount; i++) {
			canvas.translateFlipY(i * (dotWidth + spacing), 0);
			canvas.drawDrawable(dotDrawable);
			canvas.translateFlipY(-i * (dotWidth + spacing), 0);
		}
		for (int i = 0; i < pageCount; i++) {
			canvas.translateFlipY(i * (dotWidth + spacing), 0);
			if (direction == DIRECTION_RIGHT) {
				if (targetIndex == i) {
					// True means the slide has ended: both animations are cleared and the next
					// frame draws the light at currentPage; otherwise another frame is requested.
					if (leftAnimation.draw(canvas, direction)) {
						direction = NONE;
						leftAnimation.setStartTime(0);
						rightAnimation.setStartTime(0);
					} else {
						invalidate();
					}
				}
			} else if (direction == DIRECTION_LEFT) {
				if (targetIndex == i) {
					if (rightAnimation.draw(canvas, direction)) {
						direction = NONE;
						leftAnimation.setStartTime(0);
						rightAnimation.setStartTime(0);
					} else {
						invalidate();
					}
				}
			} else if (currentPage == i) {
				// A slide stopped midway leaves leftDrawable stretched, so its bounds are put back
				// to dot size first.
				if (leftDrawable.getBounds().right != dotWidth) {
					leftDrawable.setBounds(0, 0, dotWidth, dotHeight);
				}
				canvas.drawDrawable(leftDrawable);
			}
			canvas.translateFlipY(-i * (dotWidth + spacing), 0);
		}
		canvas.translateFlipY(-startX, 0);
	}
}
