/*
 * A GL layer whose children are all treated as Rocker; the casts in its touch, fade and commit
 * methods fail on any other child. Touches that reach the container itself fade out every rocker,
 * unless the shared busy flag is set. commitAll makes each rocker write its icon's placement and
 * dismiss itself.
 */
package com.go.launchershell.rocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * Holds rockers. Children with RockerContainer.LayoutParams are placed at their offset with their
 * own size, and others get the container's bounds.
 */
public class RockerContainer extends GLFrameLayout {

	public RockerContainer(Context context) {
		super(context);
	}

	public RockerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RockerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super lays the children out first; the loop below then replaces each position.
		super.onLayout(changed, l, t, r, b);

		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = this.getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams) {
				LayoutParams flp = (LayoutParams) lp;
				// width and height must be exact pixel sizes, as Rocker.setup sets them.
				child.layout(flp.offsetX, flp.offsetY,
						flp.offsetX + flp.width, flp.offsetY + flp.height);
			} else {
				child.layout(0, 0, r - l, b - t);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches no rocker consumed arrive here. They are swallowed while busy, and
		// otherwise fade out every rocker. Only an empty container passes them to the superclass.
		if (Rocker.isBusy()) {
			return true;
		} else {
			int count = this.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if (this.getChildAt(i) != null) {
						((Rocker) this.getChildAt(i)).fadeOut();
					}
				}
				return true;
			} else {
				return super.onTouchEvent(event);
			}
		}
	}

	public boolean hasChildren() {
		return (this.getChildCount() > 0);
	}

	public void fadeOutAll() {
		int count = this.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (this.getChildAt(i) != null) {
					((Rocker) this.getChildAt(i)).fadeOut();
				}
			}
		}
	}

	/**
	 * The first rocker's dismiss empties the whole container, so the null check guards the later
	 * steps of this loop.
	 */
	public void commitAll() {
		int count = this.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (this.getChildAt(i) != null) {
					((Rocker) this.getChildAt(i)).finishPlacement();
				}
			}
		}
	}

	public boolean isRockerBusy() {
		// Returns the shared busy flag when there is at least one child, and false for an empty
		// container.
		if (this.getChildCount() > 0) {
			Rocker rocker = ((Rocker) this.getChildAt(0));
			return Rocker.isBusy();
		}
		return false;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		/**
		 * The child's left and top inside the container, in pixels.
		 */
		public int offsetX = 0;
		public int offsetY = 0;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
