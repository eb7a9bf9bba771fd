/*
 * Base for page indicators: it holds the page count, current page, scroll values and listener
 * shared by subclasses, and sorts a touch into a left or right drag once it passes a small slop.
 */
package com.go.launchershell.indicator;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLLinearLayout;
import com.go.utils.DisplayUtils;

/**
 * 指示器基类
 */
public class Indicator extends GLLinearLayout {
	
	public static final int TOUCH_SLOP = DisplayUtils.dpToPx(6);
	
	protected int scrollOffset = 0;
	/**
	 * 页面数量
	 */
	protected int pageCount;
	/**
	 * 当前激活页面索引
	 */
	protected int currentPage;
	/**
	 * 滚动百分比
	 */
	protected float scrollPercent;
	/**
	 * 触点
	 */
	protected Point touchStart = new Point(-1, -1);
	
	/**
	 * Stays 0 until the finger has moved TOUCH_SLOP horizontally since the down, then becomes 1
	 * for a drag to the left or 2 for one to the right; subclasses read it to ignore earlier
	 * moves.
	 */
	protected int dragState = 0;
	/**
	 * 回调接口
	 */
	protected OnIndicatorListener listener;
	
	/**
	 * Indicator构造函数
	 * @param context
	 * @param attrs
	 */
	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Indicator构造函数
	 * @param context
	 */
	public Indicator(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	/**
	 * 设置事件回调接口
	 * @param listener
	 */
	public void setListener(OnIndicatorListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart.x = (int)event.getRawX();
			touchStart.y = (int)event.getRawY();
			dragState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float currX = event.getRawX();
			if (dragState == 0) {
				// Classified once per gesture from raw screen x: a down at 100 with slop 12
				// becomes 2 at 112 or more.
				if (TOUCH_SLOP <= currX - touchStart.x) {
					dragState  = 2;
				} else if (TOUCH_SLOP <= touchStart.x - currX) {
					dragState  = 1;
				}
			}
			
			break;
		}
		
		// Returns true for every event so the rest of the gesture keeps coming here.
		return true;
	}
}
