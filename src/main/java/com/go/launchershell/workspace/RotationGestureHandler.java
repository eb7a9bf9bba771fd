/*
 * Records the touch points of one gesture and draws each one as a small translucent white square
 * on a GL canvas. The trail lasts from a down until the next up, and the target view is
 * invalidated when the trail is cleared so the dots disappear.
 */
package com.go.launchershell.workspace;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.go.gl.render.GlCanvas;
import com.go.gl.render.Resettable;
import com.go.gl.render.SolidColorDrawable;
import com.go.gl.view.GLView;
import com.go.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * The trail of a rotation gesture: the points that the rocker hands in from a down to the next up
 * are drawn as dots along the rim until the finger lifts.
 */
public class RotationGestureHandler implements Resettable {

	private final GLView target;
	private final ArrayList<float[]> points = new ArrayList<float[]>();
	private final SolidColorDrawable dot = new SolidColorDrawable(Color.argb(160, 255, 255, 255));
	private final int radius = DisplayUtils.dpToPx(3);

	public RotationGestureHandler(Context context, WorkspaceListener target) {
		this.target = (GLView) target;
	}

	public void dispatchTouch(MotionEvent event) {
		// A down starts a new trail; because it is not an up, its own point is still added below.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			points.clear();
		}
		// An up drops the whole trail and redraws the target; the up point itself is never
		// recorded.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			points.clear();
			target.invalidate();
		} else {
			points.add(new float[] { event.getX(), event.getY() });
		}
	}

	public void drawGesture(GlCanvas canvas) {
		for (float[] point : points) {
			// Each dot is a square 2 * radius wide, centred on the point: with a radius of 6 px, a
			// point at (100, 50) covers 94..106 by 44..56.
			dot.setBounds((int) point[0] - radius, (int) point[1] - radius,
					(int) point[0] + radius, (int) point[1] + radius);
			canvas.drawDrawable(dot);
		}
	}

	@Override
	public void reset() {
		// The dot drawable is the only GL resource held here, so a reset only goes to it.
		dot.reset();
	}
}
