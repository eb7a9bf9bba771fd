/*
 * Draws a dock icon from up to four image parts plus a sprite, with three separate effects. start
 * sets running, so dispatchDraw draws a growing, fading ring behind the parts twice, 150 ms apart,
 * and calls the FinishListener once the second ring completes its 300 ms. startAnimating and
 * stopAnimating switch a pulsing iconDrawable overlay whose alpha follows fadeInterpolator over a
 * repeating 1000 ms cycle. animatePart3 chains translations through parts 4, 3, 1 and 2 using
 * animStep. setIconStyle must run before the first onSizeChanged, which reads iconDrawable.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.InterpolationUtils;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.SpriteDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.ext.FinishListener;
import com.go.launchershell.R;
import com.go.utils.DisplayUtils;

public class DockIconLayout extends GLFrameLayout implements AnimationCallback {
	
	private GLImageView iconPart1;
	private GLImageView iconPart2;
	private GLImageView iconPart3;
	private GLImageView iconPart4;
	/**
	 * Size of the app icon from resources; the ring is drawn at this size.
	 */
	private int iconSize;
	/**
	 * Top-left of an iconSize square centered in the layout.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * The chain step whose animation will next end; 0 means idle, and onAnimationEnd reads it to
	 * start the next part.
	 */
	private int animStep;
	private SpriteDrawable iconDrawable;
	private Interpolator accelerateInterpolator;
	private Interpolator decelerateInterpolator;
	private Interpolator fadeInterpolator;
	private SpriteDrawable roundDrawable = null;
	private FinishListener listener;
	private boolean running;
	/**
	 * -1 means not yet recorded; both reset to -1 when the ring finishes, so the next start begins
	 * fresh.
	 */
	private long firstFrameTime = -1L;
	private long animStartTime = -1L;
	/**
	 * While true, the pulsing overlay is not drawn.
	 */
	private boolean settled = false;
	private boolean animating = false;
	/**
	 * Start of the current 1000 ms overlay cycle.
	 */
	private long startTime;
	private int bottomY;
	private static final int iconPadding = DisplayUtils.dpToPx(4.0F);
	
	public DockIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		running = false;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The ratio of the sprite's height to part 1's height; a 60-pixel sprite over a 48-pixel
		// part gives 1.25, so a 48-pixel icon size yields a scaledIconSize of 60.
		float scale = (float) iconDrawable.getIntrinsicHeight() / iconPart1.getDrawable().getIntrinsicHeight(); 
		
		iconSize = (int) getResources().getDimension(R.dimen.app_icon_size);
		int scaledIconSize = (int) (scale * iconSize);
		
        iconDrawable.setBounds(0, 0, scaledIconSize, scaledIconSize);
        
        // Width 96 with icon size 48 gives an offset of 24.
        offsetX = (w - iconSize) / 2;
        offsetY = (h - iconSize) / 2;
        // Continuing the example with a height of 96: 24 + 96 - 60 = 60.
        bottomY = offsetY + h - scaledIconSize; 
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		iconPart1 = (GLImageView) findViewById(R.id.dock_icon_part1);
		iconPart2 = (GLImageView) findViewById(R.id.dock_icon_part2);
		iconPart3 = (GLImageView) findViewById(R.id.dock_icon_part3);
		iconPart4 = (GLImageView) findViewById(R.id.dock_icon_part4);
		
		accelerateInterpolator = new AccelerateInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
		fadeInterpolator = new PulseInterpolator(this);
	}
	
	// 设置图标的Bitmap
	public void setIconStyle(int iconStyle) {
		BitmapDrawable bitmap;
		// Styles 0 and 3 show part 1 alone with their own images; any other value sets images on
		// all four parts.
		switch (iconStyle) {
		case 0:
			iconPart1.setImageResource(R.drawable.dock_1_phone);
			iconPart2.setVisibility(View.GONE);
			iconPart3.setVisibility(View.GONE);
			iconPart4.setVisibility(View.GONE);
			bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.dock_phone_part_2);
			iconDrawable = new SpriteDrawable(bitmap);
			break;
		case 3:
			iconPart1.setImageResource(R.drawable.dock_4_sms);
			iconPart2.setVisibility(View.GONE);
			iconPart3.setVisibility(View.GONE);
			iconPart4.setVisibility(View.GONE);
			bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.dock_sms_part_2);
			iconDrawable = new SpriteDrawable(bitmap);
			break;
		default:
			iconPart1.setImageResource(R.drawable.dock_appdraw_part_1);
			iconPart2.setImageResource(R.drawable.dock_appdraw_part_2);
			iconPart3.setImageResource(R.drawable.dock_appdraw_part_3);
			iconPart4.setImageResource(R.drawable.dock_appdraw_part_4);
			bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.dock_appdraw_part_5);
			iconDrawable = new SpriteDrawable(bitmap);
			break;
		}
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {

		if (running) {
			// 绘制放大淡出的圆形图层
			canvas.translateFlipY(offsetX, offsetY); // 移到图标位置
			// Made on the first running frame and sized to iconSize; cleanup nulls it, so it is
			// rebuilt on the next run.
			if (roundDrawable == null) {
				BitmapDrawable bitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.round);
				roundDrawable = new SpriteDrawable(bitmap);
				roundDrawable.setBounds(0, 0, iconSize, iconSize);
			}
			drawRound(canvas, getDrawingTime());
			canvas.translateFlipY(-offsetX, -offsetY); // 移回原坐标
		}

		super.dispatchDraw(canvas);
		
		// The overlay draws only while it is pulsing and not settled.
		if (!animating || settled) {
			return;
		}
		canvas.translateFlipY(offsetX, bottomY); // 移到图标位置
		int save = canvas.save();
		long offset = AnimationUtils.currentAnimationTimeMillis() - startTime;
		// At the end of a cycle the offset clamps to 1000 and startTime resets; 1030 ms after the
		// start draws at 1000, and the next frame begins again at 0.
		if (offset >= 1000.0F) {
			offset = 1000L;
			startTime = AnimationUtils.currentAnimationTimeMillis();
		}
		
		float interpolation = fadeInterpolator.getInterpolation((float) offset / 1000.0F);
		// Interpolation 0 to 1 maps to alpha 0 to 255; 0.5 gives 127.
		int alpha = (int) (interpolation * 255);
		canvas.multiplyAlpha(alpha);
		canvas.drawDrawable(iconDrawable);
        canvas.restoreToCount(save);
		canvas.translateFlipY(-offsetX, -bottomY); // 移回原坐标
		// Redrawing every frame keeps the pulse going while it is on.
		invalidate();
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		
        // Both sprites are released and nulled; only setIconStyle creates iconDrawable again.
        if(iconDrawable != null) {
        	iconDrawable.release();
        	iconDrawable = null;
        }
        if(roundDrawable != null) {
        	roundDrawable.release();
        	roundDrawable = null;
        }
	}

	public void startAnimating() {
		// Repeated calls leave the running cycle alone.
		if (!animating) {
			startTime = AnimationUtils.currentAnimationTimeMillis();
			animating = true;
			invalidate();
		}
	}
	
	public void stopAnimating() {
		if (animating) {
			animating = false;
			invalidate();
		}
	}

	public void animatePart3() {
		// Each step returns the previous part without a listener and pushes the next one 10 pixels
		// with a listener: part 4 (+10,+10), part 3 (-10,+10), part 1 (-10,-10), then part 2
		// (+10,-10). Only the listened pushes advance animStep.
		Animation com1 = new TranslateAnimation(0, 10, 0, 10);
		com1.setAnimationListener(this);
		com1.setDuration(140);
		com1.setInterpolator(accelerateInterpolator);
		animStep = 1;
		iconPart4.startAnimation(com1);
	}
	
	public void animatePart2() {
		Animation step1 = new TranslateAnimation(0.0f, -iconPadding, 0.0f, iconPadding);
		// Part 2 stays at its offset after the animation, and settled hides the overlay until the
		// chain's last step clears it.
		step1.setFillAfter(true);
		iconPart2.startAnimation(step1);
		settled = true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        if(iconDrawable != null) {
        	iconDrawable.release();
        }
	}
	
	//#implements AnimationCallback

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		switch (animStep) {
			// part4 finish, part3 start 
			case 1: {
				Animation com1 = new TranslateAnimation(10, 0, 10, 0);
				com1.setDuration(140);
				com1.setInterpolator(decelerateInterpolator);
				Animation x2 = new TranslateAnimation(0, -10, 0, 10);
				x2.setAnimationListener(this);
				x2.setInterpolator(accelerateInterpolator);
				x2.setDuration(140);
				iconPart4.startAnimation(com1);
				animStep = 2;
				iconPart3.startAnimation(x2);
				break;
			}
			// part3 finish, part1 start 
			case 2: {
				Animation com1 = new TranslateAnimation(-10, 0, 10, 0);
				com1.setDuration(140);
				com1.setInterpolator(decelerateInterpolator);
				Animation x2 = new TranslateAnimation(0, -10, 0, -10);
				x2.setAnimationListener(this);
				x2.setInterpolator(accelerateInterpolator);
				x2.setDuration(140);
				iconPart3.startAnimation(com1);
				animStep = 3;
				iconPart1.startAnimation(x2);
				break;
			}
			// part1 finish, part2 start 
			case 3: {
				Animation com1 = new TranslateAnimation(-10, 0, -10, 0);
				com1.setDuration(140);
				com1.setInterpolator(decelerateInterpolator);
				Animation x2 = new TranslateAnimation(0, 10, 0, -10);
				x2.setAnimationListener(this);
				x2.setInterpolator(new WobbleInterpolator(this));
				// The last push runs twice as long, 280 ms, with its own interpolator.
				x2.setDuration(140 * 2);
				iconPart1.startAnimation(com1);
				animStep = 4;
				iconPart2.startAnimation(x2);
				break;
			}
			case 4: {
				animStep = 0;
				settled = false;
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	//#end of implements AnimationCallback

	public void start(FinishListener listener) {
		// The next dispatchDraw starts the ring; the listener is called once, from drawRound, when
		// it finishes.
		running = true;
		this.listener = listener;
		invalidate();
	}

    private void drawRound(GlCanvas c, long time) {
    	
        // Kept so the canvas alpha can be restored after drawFade changes it.
        int alpha = c.getAlpha();
        c.setAlpha(alpha);
        float progress = 0.0f;

        if(this.firstFrameTime == -1) {
            this.firstFrameTime = time;
        }

        // The first ring is drawn from the first frame; after 300 ms it keeps drawing at full
        // progress with alpha 0.
        this.drawFade(c, time - this.firstFrameTime);

        // The second ring has its own start, the first frame at least 150 ms later: with a first
        // frame at 1000, it starts at 1150 or later and finishes at 1450 or later.
        if(time >= this.firstFrameTime + 150) {
            if(this.animStartTime == -1) {
                this.animStartTime = time;
            }

            progress = this.drawFade(c, time - this.animStartTime);
        }

        // Only the second ring's progress is checked, and it stays 0 until that ring starts.
        if(((double)progress) == 1) {
            this.running = false;
            this.firstFrameTime = -1;
            this.animStartTime = -1;
            if(this.listener != null) {
                this.listener.onFinished();
            }
        }

        c.setAlpha(alpha);
        // Keeps frames coming; once running is false, dispatchDraw stops calling this.
        invalidate();
    }

    private float drawFade(GlCanvas c, long elapsed) {
        // Progress is elapsed over 300, clamped to 0..1, and drives scale from 0.5 to 3 and alpha
        // from 255 down to 0; 150 ms gives 0.5, scale 1.75 and alpha 127.
        float progress = Math.max(0, Math.min(((float)elapsed) / 300, 1));
        float scale = InterpolationUtils.lerp(0.5f, 3.0f, progress);
        c.setAlpha(((int)(255 * (1 - progress))));
        this.drawScaled(c, scale);
        return progress;
    }

    private void drawScaled(GlCanvas c, float scale) {
        c.save();
        // Scaled about the center of the iconSize square.
        c.scaleAbout(scale, scale, this.iconSize / 2, this.iconSize / 2);
        this.roundDrawable.attachTo(c);
        c.restore();
    }

}
