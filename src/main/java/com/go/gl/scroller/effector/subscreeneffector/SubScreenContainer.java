package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.render.GlCanvas;

/**
 * A view whose screens a ScreenScroller draws one by one. The canvas is already moved to where
 * the screen shows; screen n's items lie n screen widths to the right of screen 0's.
 */
public interface SubScreenContainer {
	/**
	 * Draws the items of the screen.
	 */
	void drawScreen(GlCanvas canvas, int screen);

	/**
	 * Draws the items of the screen, which shows offset pixels right of the view's left edge.
	 */
	void drawScreen(GlCanvas canvas, int screen, int offset);
}
