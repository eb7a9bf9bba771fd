/*
 * An ImageView that rotates its canvas by angle degrees about its own centre before drawing, so
 * changing angle and redrawing turns the image.
 */
package com.go.launchershell.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	public int angle = 0;
	public boolean spinning = false;

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.rotate(angle, this.getWidth() / 2, this.getHeight() / 2);
		super.draw(canvas);
	}
}
