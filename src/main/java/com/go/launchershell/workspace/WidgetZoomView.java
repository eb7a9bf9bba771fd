/*
 * Draws the target widget inside the zoom layer: setPosition adds it to the layer sized like the
 * widget, updateBounds moves and resizes it, and detach removes it.
 */
package com.go.launchershell.workspace;

import android.content.Context;
import android.widget.FrameLayout;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;

public class WidgetZoomView extends GLView {

	public WidgetZoomView(WidgetZoomLayer wl, GLView view, Context context) {
		super(context);

		zoomLayer = wl;
		targetView = view;
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		if (targetView != null) {
			targetView.draw(canvas);
		}
	}

	/**
	 * Must run before updateBounds, which reuses the params created here.
	 */
	public void setPosition(int x, int y) {
		zoomLayer.addView(this);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(0, 0);
		WidgetZoomLayer.LayoutParams lp = new WidgetZoomLayer.LayoutParams(flp);
		lp.width = targetView.getWidth();
		lp.height = targetView.getHeight();
		lp.posX = x;
		lp.posY = y;

		this.setLayoutParams(lp);
		layoutParams = lp;
	}

	public void detach() {
		zoomLayer.removeView(this);
	}

	public void updateBounds(int cellX, int cellY, int width, int height) {
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.posX = cellX;
		layoutParams.posY = cellY;

		this.setLayoutParams(layoutParams);
		this.invalidate();
	}

	private WidgetZoomLayer zoomLayer;
	private GLView targetView;
	private WidgetZoomLayer.LayoutParams layoutParams;
}
