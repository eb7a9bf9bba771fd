/*
 * An image view that draws its image four times, rotated in 90-degree steps about its layout
 * center, to form a cross-shaped effect. startEffect hands the owner view and a ready callback to
 * an EffectStarterThread, and stopEffect stops any running frame animation and hides the view.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.R;

/**
 * <br>类描述：新安装程序效果
 * 
 */
public class NewAppEffect extends GLImageView {
	AnimationDrawable animation = null;
	private float centerX;
	private float centerY;
	/**
	 * Static, so one decode supplies the width for every instance.
	 */
	private static int effectWidth = 0;
	private GLView ownerView;
	boolean playing = false;

	public NewAppEffect(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEffectWidth();
	}
	
	public NewAppEffect(Context context) {
		super(context);
		initEffectWidth();
	}
	
	
	private void initEffectWidth() {
		if (effectWidth == 0) {
			// Decodes the whole bitmap only to read its width.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_app_effect01);
			effectWidth = bitmap.getWidth();
		}
	}

	public void startEffect(GLView ownerView, ViewReadyCallback actionAfterCenterReady) {
		this.ownerView = ownerView;
		new EffectStarterThread(this, actionAfterCenterReady, ownerView).start();
	}


	public void stopEffect() {
		//[1]停止播放动画
		if (animation != null) {
			animation.stop();
			playing = false;
			animation = null;
		}
		//[2]隐藏效果图片
		setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onLayout(boolean Change, int l, int t, int r, int b) {
		super.onLayout(Change, l, t, r, b);
		// Integer division comes first, so l = 0 and r = 101 give 50.
		centerX = (l + r) / 2;
		centerY = (t + b) / 2;
	}
	
	
	@Override
	public void draw(GlCanvas canvas) {
		// Draws copies at 0, 90, 180 and 270 degrees, each shifted by a quarter and a third of
		// effectWidth, which are truncated before the float cast.
		for (int i = 0; i < 4; i++) {
			canvas.save();
			canvas.rotateZAbout(i * 90, centerX, centerY);
			canvas.translateFlipY((float) (-effectWidth / 4), (float) (-effectWidth / 3));
			super.draw(canvas);
			canvas.restore();
		}
	}


	public boolean isPlaying() {
		return playing;
	}
	
}
