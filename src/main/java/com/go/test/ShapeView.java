/*
 * Draws three solid squares side by side across this GL view, each as wide as a third of the view
 * and centred vertically. The bounds are recomputed on every draw, so the squares follow size
 * changes.
 */
package com.go.test;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;

/**
 * Draws three solid squares in a row (red, green, blue), each a third of the width, in the middle
 * of the view.
 */
class ShapeView extends GLView {
	private final ColorDrawable[] shapes = { new ColorDrawable(0xffe53935),
			new ColorDrawable(0xff43a047), new ColorDrawable(0xff1e88e5) };

	ShapeView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		// Integer division: a 100-pixel-wide view gives 33-pixel squares and leaves one pixel
		// uncovered on the right.
		int size = getWidth() / shapes.length;
		int top = (getHeight() - size) / 2;
		for (int i = 0; i < shapes.length; i++) {
			shapes[i].setBounds(i * size, top, (i + 1) * size, top + size);
			canvas.drawDrawable(shapes[i]);
		}
	}
}
