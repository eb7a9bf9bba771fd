/*
 * A full-size loading screen driven by launcher events. Event 0 makes it visible with the dim
 * layer hidden while the spinner steps round. Event 1 posts a task that runs revealContent. That
 * stops the stepping, then over 300 ms grows the spinner 2.5 times, turns it 90 degrees and fades
 * it out, while the dim layer fades in to 0.8 alpha. The state field links these paths to
 * dispatchDraw, which drives the spinning by rescheduling its own redraw.
 */
package com.go.launchershell.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.utils.AppInfoUtils;

/**
 * 加载中界面
 */
public class LoadingView extends RelativeLayout implements MessageHandler {
	/**
	 * state starts at LOADING (0). revealContent sets DONE, which keeps drawing but stops the
	 * spinner advancing. While state is ANIMATING, dispatchDraw draws nothing.
	 */
	private int state = 0, ANIMATING = 2, LOADING = 0, DONE = 1;
	
	ImageView thumbnail; // 缩略图
	ImageView dimView;
	RotateImageView spinner;
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setBackgroundColor(Color.argb(200, 0, 0, 0));// 启动时背景色为半透明
		
		// getId returns 19, and handleEvent handles codes 0 and 1 of that type.
		LauncherApplication.addListener(this);
		AppInfoUtils.registerView(this, 1);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		thumbnail = (ImageView) findViewById(R.id.loading_thumbnail);
		dimView = (ImageView) findViewById(R.id.loading_dim);
		// The cast requires the layout to declare loading_spinner as a RotateImageView.
		spinner = (RotateImageView) findViewById(R.id.loading_spinner);
	}

	// 显示加载中.
	public void showLoading() {
		// Hides the dim layer, which revealContent later fades in.
		dimView.setVisibility(GONE);
		this.setVisibility(VISIBLE);
	}

	// 延时显示加载中.
	public void showDelayed() {
		// post queues revealContent on the UI thread, so it runs after handleEvent has returned
		// rather than inside it.
		this.post(new ShowLoadingTask(this));
	}

	final void revealContent() {
		// Set before the animations start so dispatchDraw stops adding angle and scheduling
		// further 40 ms redraws.
		state = DONE;
		spinner.spinning = true;

		this.startAnimations();
		dimView.setVisibility(VISIBLE);
	}

	/**
	 * The view's drawable must be a BitmapDrawable, or the cast fails. A bitmap that is already
	 * recycled is left alone, so calling this twice does no harm.
	 */
	void recycleBitmap(ImageView imageView) {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
				.getDrawable();
		if (!bitmapDrawable.getBitmap().isRecycled()) {
			bitmapDrawable.getBitmap().recycle();
		}
	}

	private void startAnimations() {
		// Passing true makes the three animations share one interpolator. Fill-after keeps the
		// spinner at its end state (transparent, 2.5 times larger, turned 90 degrees).
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(300);

		ScaleAnimation shrinkAnimation = new ScaleAnimation(1f, 2.5f, 1f,
				2.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 90f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		AlphaAnimation disapperAnimation = new AlphaAnimation(1f, 0f);

		shrinkAnimation.setDuration(300);
		rotateAnimation.setDuration(300);
		disapperAnimation.setDuration(300);

		animationSet.addAnimation(disapperAnimation);
		animationSet.addAnimation(shrinkAnimation);
		animationSet.addAnimation(rotateAnimation);

		AlphaAnimation showDim = new AlphaAnimation(0f, 0.8f);
		showDim.setDuration(300);
		// Only the dim fade has a listener. Both animations run 300 ms, so they end together.
		showDim.setAnimationListener(new LoadingAnimationListener(this));
		dimView.startAnimation(showDim);
		spinner.startAnimation(animationSet);
	}
	
	@Override
	public boolean handleEvent(Object sender, int eventType,
			int flags, Object... args) {
		switch (eventType) {
		case 0:
			showLoading();
			break;
		case 1: // 概览OK
			showDelayed();
			break;
		}
		return false;
	}

	@Override
	public int getId() {
		return 19;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (state != ANIMATING) {
			if (state == LOADING) {
				// Adds 12 degrees every 40 ms, which is 30 frames or about 1.2 seconds per turn.
				// The modulo keeps angle between 0 and 359.
				spinner.angle += 12;
				spinner.angle = spinner.angle % 360;
				// Each draw in LOADING state schedules the next one, which keeps the spinner
				// moving.
				this.postInvalidateDelayed(40);
			}

			super.dispatchDraw(canvas);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes all touches, and onKeyDown all keys, so nothing else reacts while this view is
		// shown.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
}
