/*
 * Image view that, while flagged enlarged, draws scaled 1.3 times about the point at half its
 * width and 0.8 of its height; onDraw reads the flag, so a change shows at the next redraw.
 */
package com.go.launchershell.dock;

import android.content.Context;

import com.go.gl.render.GlCanvas;
import com.go.gl.widget.GLImageView;

public class DockEffectModelItem extends GLImageView {
	
	private boolean enlarged = false;
	
	public DockEffectModelItem(Context context) {
		super(context);
	}
	
	/**
	 * 设置是否将该Item放大1.3倍
	 * @param enlarged
	 */
	public void setEnlarged(boolean enlarged) {
		this.enlarged = enlarged;
	}
	
	@Override
	protected void onDraw(GlCanvas canvas) {
		
		if (enlarged) {
			canvas.scaleAbout(1.3f, 1.3f, getWidth() * 0.5f, getHeight() * 0.8f);
		}
		super.onDraw(canvas);
	}
}
