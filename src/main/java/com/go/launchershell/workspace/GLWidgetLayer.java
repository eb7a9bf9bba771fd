/*
 * Shows one GL view as a full-size overlay and consumes every touch that reaches the layer.
 * showWidget makes the layer visible and adds the view at match-parent size; hideWidget hides the
 * layer at once and posts removeTask, so the view is detached on a later pass of the message
 * queue.
 */
package com.go.launchershell.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

public class GLWidgetLayer extends GLFrameLayout {
	private GLView widgetView;
	/**
	 * One runnable per layer, reused for every hide.
	 */
	private Runnable removeTask = new RemoveWidgetRunnable(this);
	
	public GLWidgetLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public GLWidgetLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GLWidgetLayer(Context context) {
		this(context, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//consume all touch event to prevent touching other view.
		return true;
	}
	
	public void showWidget(GLView view) {
		setVisibility(View.VISIBLE);
		widgetView = view;
		addView(widgetView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	public void hideWidget() {
		setVisibility(View.INVISIBLE);
		// widgetView is cleared immediately, so a second hideWidget before the posted task runs
		// posts nothing more.
		if (widgetView != null) {
			post(removeTask);
			widgetView = null;
		}
	}
}
