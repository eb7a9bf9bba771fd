/*
 * Hosts an ordinary Android View inside the GL view tree. It applies a stored alpha while drawing,
 * clears a view tag on cleanup, and calls an optional callback after each layout.
 */
package com.go.gl.widget.ext;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.go.component.GLViewCallback;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLViewWrapper;

public class GLWidgetView extends GLViewWrapper {

	/**
	 * 255 means fully opaque, and at that value the draw methods leave the canvas alpha untouched.
	 */
	private int alpha = 255;
	private GLViewCallback layoutListener;

	public GLWidgetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLWidgetView(Context context, View widgetView) {
		super(context);
		setView(widgetView, null);
	}

	/**
	 * Returns the wrapped view only when it is an AppWidgetHostView. It returns null for a null
	 * argument, a missing wrapped view or any other view class.
	 */
	public static AppWidgetHostView getHostView(GLWidgetView view) {
		if (view!=null) {
			View hostView = view.getView();
			if (hostView!=null && hostView instanceof AppWidgetHostView) {
				return (AppWidgetHostView) hostView;
			}
		}
		return null;
	}

	public GLWidgetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		// The canvas alpha is saved before multiplying and restored after drawing, so later
		// drawing on the same canvas is not faded by this view.
		int saveCount = canvas.getAlpha();
		if (alpha!=255) {
			canvas.multiplyAlpha(alpha);
		}
		super.onDraw(canvas);
		if (alpha!=255) {
			canvas.setAlpha(saveCount);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void cleanup() {
		// Clears the tag stored under tag_glwidgetview on the wrapped view before the base cleanup
		// runs.
		int tagId = com.go.launchershell.R.id.tag_glwidgetview;
		View view = getView();
		if (view != null) {
			view.setTag(tagId, null);
		}
		super.cleanup();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The callback runs after super, so it sees the bounds just laid out.
		super.onLayout(changed, l, t, r, b);
		if (layoutListener!=null) {
			layoutListener.onGLViewEvent(this);
		}
	}

	public void setLayoutListener(GLViewCallback layoutListener) {
		this.layoutListener = layoutListener;
	}

	@Override
	public void draw(GlCanvas canvas) {
		int saveCount = canvas.getAlpha();
		if (alpha!=255) {
			canvas.multiplyAlpha(alpha);
		}
		super.draw(canvas);
		if (alpha!=255) {
			canvas.setAlpha(saveCount);
		}
	}
}
