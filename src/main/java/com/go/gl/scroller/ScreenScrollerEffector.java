/*
 * Draws the screens around the scroll position for one frame. onDraw finds the leftmost screen
 * under the scroll, moves the canvas to each candidate screen's offset and calls drawScreen, which
 * subclasses override to add an effect before the container draws the screen. The scroller
 * supplies the width, scroll, count, cycle mode and index normalising, and drawnScreens caps how
 * many candidates are tried.
 */
package com.go.gl.scroller;

import com.go.gl.render.GlCanvas;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;

/**
 * Draws the screens that a ScreenScroller shows, side by side at the scroll position. Subclasses
 * give the screens a transition effect chosen by {@link #setType(int)}; type 0 is the plain
 * slide.
 */
public class ScreenScrollerEffector {
	protected final ScreenScroller scroller;
	protected int type;
	/** How many screens are drawn from the leftmost visible one. */
	protected int drawnScreens = 2;

	public ScreenScrollerEffector(ScreenScroller scroller) {
		this.scroller = scroller;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void onDraw(GlCanvas canvas, SubScreenContainer container) {
		final int width = scroller.getScreenWidth();
		if (width <= 0) {
			return;
		}
		final int scroll = scroller.getScroll();
		final int count = scroller.getScreenCount();
		// Floor, not truncation, keeps negative scrolls right: width 480 and scroll 720 give first
		// 1, with offsets -240 and 240; scroll -100 gives first -1 at offset -380.
		final int first = (int) Math.floor(scroll / (float) width);
		for (int screen = first; screen < first + drawnScreens; screen++) {
			int offset = screen * width - scroll;
			// A screen a full width or more away from the view's left edge cannot be seen, so it
			// is skipped.
			if (offset <= -width || offset >= width) {
				continue;
			}
			if (!scroller.isCycleMode() && (screen < 0 || screen >= count)) {
				continue;
			}
			int index = scroller.normalize(screen);
			int alpha = canvas.getAlpha();
			canvas.save();
			canvas.translateFlipY(offset, 0);
			drawScreen(canvas, container, index, offset);
			canvas.restore();
			canvas.setAlpha(alpha);
		}
	}

	/**
	 * Draws one screen; the canvas is at the screen's place, offset pixels from the left.
	 */
	protected void drawScreen(GlCanvas canvas, SubScreenContainer container, int screen, int offset) {
		container.drawScreen(canvas, screen);
	}
}
