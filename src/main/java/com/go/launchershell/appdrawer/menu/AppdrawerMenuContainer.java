/*
 * Hosts the app drawer's arc popup menu plus background and options images at an anchor point, and
 * animates them open and closed. show records the anchor, clears the cached menu animations and
 * re-angles the arc, then animateMenu scales the menu and background view. This container listens
 * to both menu animation sets: their start sets the animating flag, which blocks new open, close
 * and item-click requests, and the end of the close set hides the container. Any touch on the
 * container closes the menu.
 */
package com.go.launchershell.appdrawer.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.widget.GLImageView;

public class AppdrawerMenuContainer extends GLFrameLayout implements AnimationCallback {

	private AppdrawerPopupMenu popupMenu;
	private AnimationSet openAnimationSet;
	private Interpolator interpolator;
	private ColorDrawable backgroundColor = null;
	private AnimationSet closeAnimationSet;
	/**
	 * Last position given to show; onLayout recomputes anchorY from it against the current bottom.
	 */
	private int[] anchorPosition;
	private Animation openBackgroundAnimation;
	private Animation closeOptionsAnimation;
	private GLImageView backgroundView;
	private GLImageView optionsView;

	public AppdrawerMenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundColor = new ColorDrawable(Color.BLACK);
		interpolator = new MenuInterpolator(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		popupMenu = (AppdrawerPopupMenu) findViewById(com.go.launchershell.R.id.appdrawer_menu_main_layout);
		popupMenu.setContainer(this);
		backgroundView = (GLImageView) findViewById(com.go.launchershell.R.id.background);
		optionsView = (GLImageView) findViewById(com.go.launchershell.R.id.options);
	}

	/**
	 * Anchor x in container pixels; y is an offset from the container's bottom, e.g. touch y 1800
	 * with bottom 1920 gives -120.
	 */
	public int anchorX;
	public int anchorY;
	/**
	 * Alpha of the black fill: 0 once the open animation is fetched, 127 once the close one is.
	 */
	private int backgroundAlpha = 127;
	private boolean dimBackground = false;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the black fill covering the whole container.
		backgroundColor.setBounds(0, 0, w, h);
	}

	private boolean animating = false;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (anchorPosition != null) {
			anchorY = anchorPosition[1] - bottom;
		}
		// Grows the menu up and right from its current bottom by radiusY plus three item radii,
		// room for the arc of items around the anchor.
		popupMenu.layout(0,
				popupMenu.getBottom()
						- (popupMenu.radiusY + popupMenu.itemRadius * 3),
				popupMenu.getRight()
						+ (popupMenu.radiusY + popupMenu.itemRadius * 3),
				popupMenu.getBottom());
		// Centres both image views on the anchor, measured from the menu's bottom, the same point
		// the arc is built around.
		backgroundView.layout(
				anchorX - backgroundView.getWidth() / 2, popupMenu.getBottom() + anchorY - backgroundView.getHeight() / 2,
				anchorX + backgroundView.getWidth() / 2, popupMenu.getBottom() + anchorY + backgroundView.getHeight() / 2);
		optionsView.layout(
				anchorX - optionsView.getWidth() / 2, popupMenu.getBottom() + anchorY - optionsView.getHeight() / 2, 
				anchorX + optionsView.getWidth() / 2, popupMenu.getBottom() + anchorY + optionsView.getHeight() / 2);
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		if (dimBackground) {
			backgroundColor.setAlpha(backgroundAlpha);
			canvas.drawDrawable(backgroundColor);
		}
		super.dispatchDraw(canvas);
	}

	public boolean isAnimating() {
		return animating;
	}

	public void animateMenu(boolean open) {
		// Requests during an animation are dropped, not queued.
		if (animating) {
			return;
		}
		Animation animation = open ? getOpenAnimation() : getCloseAnimation();
		popupMenu.startAnimation(animation);
		Animation backgroundAnimation = open ? getOpenBackgroundAnimation()
				: getCloseOptionsAnimation();
		backgroundView.startAnimation(backgroundAnimation);
		// Only opening resets item alphas and shows the container; on close it stays visible until
		// the close set ends.
		if (open) {
			popupMenu.resetItemAlpha();
			setVisibility(VISIBLE);
		}
	}

	public void show(boolean open, int[] position) {
		// Only opening updates anchorX, anchorY, the open animation and the item arc; the next
		// layout also reads the y.
		anchorPosition = position;
		if (open) {
			anchorX = position[0];
			anchorY = position[1] - getBottom();
			openAnimationSet = null;
			closeAnimationSet = null;
			popupMenu.updateAngle(anchorX);
			requestLayout();
		}
		animateMenu(open);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch; outside an animation it also starts the close.
		if (!animating) {
			animateMenu(false);
		}
		return true;
	}

	public boolean hideIfVisible() {
		// A visible menu reports true even when an animation blocks the close.
		if (getVisibility() == VISIBLE) {
			if (!animating) {
				animateMenu(false);
			}
			return true;
		}
		return false;
	}

	private Animation getOpenAnimation() {
		backgroundAlpha = 0;
		// Built again after each show(true), so the pivot uses the current anchorX and anchorY.
		if (openAnimationSet == null) {
			openAnimationSet = new AnimationSet(true);
			// Adding the menu height maps the bottom-relative anchorY into the menu's own
			// coordinates, matching getItemPosition.
			ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.ABSOLUTE, anchorX, Animation.ABSOLUTE,
					anchorY + popupMenu.getHeight());
			openAnimationSet.addAnimation(scaleAnim);
			openAnimationSet.setAnimationListener(this);
			openAnimationSet.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, new float[] { 0.35f, 0.2f }));
			openAnimationSet.setInterpolator(interpolator);
			openAnimationSet.setDuration(450);
		}
		return openAnimationSet;
	}

	public Animation getCloseAnimation() {
		// Also started on the background view by AppdrawerPopupMenu on an item click, so that
		// run's end hides the container too.
		backgroundAlpha = 127;
		if (closeAnimationSet == null) {
			closeAnimationSet = new AnimationSet(true);
			ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f,
					Animation.ABSOLUTE, anchorX, Animation.ABSOLUTE,
					anchorY + popupMenu.getHeight());

			closeAnimationSet.addAnimation(scaleAnim);
			closeAnimationSet.setAnimationListener(this);
			closeAnimationSet.setDuration(300);
		}
		return closeAnimationSet;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the close set hides the container; any other animation just clears the flag.
		if (animation == closeAnimationSet) {
			setVisibility(GONE);
		}
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void updateSlidingIcon(boolean isVertical) {
		popupMenu.setSlidingIcon(isVertical);
	}

	public GLImageView getBackgroundView() {
		return backgroundView;
	}

	public Animation getOpenBackgroundAnimation() {
		if (openBackgroundAnimation == null) {
			openBackgroundAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			openBackgroundAnimation.setInterpolator(InterpolatorFactory.getInterpolator(8,
					0, new float[] { 0.4f, 0.2f }));
			openBackgroundAnimation.setDuration(300);
		}
		return openBackgroundAnimation;
	}

	private Animation getCloseOptionsAnimation() {
		if (closeOptionsAnimation == null) {
			// Pivot is the options view's centre relative to the background view's top-left, taken
			// from the layout at first use and then cached.
			closeOptionsAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
					Animation.ABSOLUTE,
					(optionsView.getRight() + optionsView.getLeft()) / 2 - backgroundView.getLeft(),
					Animation.ABSOLUTE,
					(optionsView.getTop() + optionsView.getBottom()) / 2 - backgroundView.getTop());
			closeOptionsAnimation.setDuration(300);
		}
		return closeOptionsAnimation;
	}

	public void setAnimating(boolean animating) {
		// Lets other code set or clear the flag that blocks animateMenu and menu clicks.
		this.animating = animating;
	}

}
