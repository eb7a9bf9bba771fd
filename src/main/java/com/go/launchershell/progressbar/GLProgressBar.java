/*
 * A GL frame layout that paints only a half-transparent black overlay over its area and consumes
 * every touch, so nothing beneath it reacts. Because dispatchDraw skips the superclass, child
 * views are laid out but never painted.
 */
package com.go.launchershell.progressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载进度条
 */
public class GLProgressBar extends GLFrameLayout {
	private float progress = 0;
	private boolean interactive = true;
	private List items = new ArrayList();
	/**
	 * 覆盖层图片
	 */
	private Drawable overlayDrawable;
	
	public GLProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public GLProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		overlayDrawable = new ColorDrawable(Color.argb(127, 0, 0, 0));// 半透明覆盖层
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Depends on onFinishInflate having created the drawable, so this view must come from XML
		// inflation. The bounds copy the view's edges within its parent.
		overlayDrawable.setBounds(mLeft, mTop, mRight, mBottom);
	}
	
	private int halfWidth;
	private int halfHeight;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Half of the laid-out size; for example, 480 by 800 gives 240 and 400.
		halfWidth = (r - l) / 2;
		halfHeight = (b - t) / 2;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	protected void dispatchDraw(GlCanvas gl) {
		// Only the overlay is drawn, and super.dispatchDraw is not called.
		gl.drawDrawable(overlayDrawable);
	}
}
