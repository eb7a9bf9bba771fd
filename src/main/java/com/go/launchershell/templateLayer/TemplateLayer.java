/*
 * A GL frame layout whose visibility and drawing callers drive around an animation.
 * prepareAnimation shows it, finishAnimation hides it only once it has no children, and
 * setContentVisible stops child drawing without removing anything. After the normal frame layout,
 * onLayout moves every visible child whose params are this class's LayoutParams with autoLayout
 * off to its x, y at its measured size.
 */
package com.go.launchershell.templateLayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * The layer (view id 10) over the screens that holds the floating copies of multi-selected items
 * and the gather piles. A child whose LayoutParams turn autoLayout off sits at their x, y; the
 * others are laid out as in a frame layout. The layer shows while such an animation runs.
 */
public class TemplateLayer extends GLFrameLayout {

	/**
	 * Read only by dispatchDraw; the layer's own visibility stays as it is.
	 */
	private boolean contentVisible = true;

	public TemplateLayer(Context context) {
		super(context);
	}

	public TemplateLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the layer before the copies are added to it.
	 */
	public void prepareAnimation() {
		setVisibility(VISIBLE);
	}

	/**
	 * Hides the layer once no copy or pile is left in it.
	 */
	public void finishAnimation() {
		// With any child still inside, the layer stays visible.
		if (getChildCount() == 0) {
			setVisibility(GONE);
		}
	}

	/**
	 * Lays the remaining children out again after some were removed.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Shows or hides what the layer holds without removing it.
	 */
	public void setContentVisible(boolean visible) {
		contentVisible = visible;
		invalidate();
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		if (contentVisible) {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The frame layout runs first and the absolute children are then overridden. A child at x
		// 100, y 40 measured 50 by 20 ends at 100,40 to 150,60.
		super.onLayout(changed, left, top, right, bottom);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (child.getVisibility() != GONE && lp instanceof LayoutParams
					&& !((LayoutParams) lp).autoLayout) {
				LayoutParams tlp = (LayoutParams) lp;
				child.layout(tlp.x, tlp.y, tlp.x + child.getMeasuredWidth(),
						tlp.y + child.getMeasuredHeight());
			}
		}
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int x;
		public int y;

		/**
		 * True: laid out as in a frame layout; false: at x, y.
		 */
		public boolean autoLayout = true;

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
