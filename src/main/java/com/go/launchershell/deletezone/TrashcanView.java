/*
 * Draws the trash can as one of two sprites, the light one while hovered. It measures itself to
 * the light sprite's intrinsic size whatever measure specs the layout passes.
 */
package com.go.launchershell.deletezone;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.go.gl.render.GlCanvas;
import com.go.gl.render.SpriteDrawable;
import com.go.gl.view.GLView;
import com.go.launchershell.R;

public class TrashcanView extends GLView {
	private SpriteDrawable normalImage;
	private SpriteDrawable lightImage;

	private int drawableWidth;
	private int drawableHeight;

	private boolean hovered = false;

	public TrashcanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalImage = new SpriteDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.workspace_trashcan));
		lightImage = new SpriteDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.workspace_trashcan_light));
		// Both dimensions come from the light image, so the normal image is drawn in a view of
		// that size.
		drawableWidth = lightImage.getIntrinsicWidth();
		drawableHeight = lightImage.getIntrinsicHeight();
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		super.onDraw(canvas);
		if (hovered) {
			lightImage.attachTo(canvas);
		} else {
			normalImage.attachTo(canvas);
		}
	}

	/**
	 * Invalidates on every call, even when the value is unchanged.
	 */
	public void setHovered(boolean hovered) {
		this.hovered = hovered;
		invalidate();
	}

	@Override
	protected void onMeasure(int width, int height) {
		super.onMeasure(width, height);
		// Because of this override, DeleteZone's trashcan.getHeight() is the light sprite's height
		// once the view is laid out.
		setMeasuredDimension(drawableWidth, drawableHeight);
	}
}
