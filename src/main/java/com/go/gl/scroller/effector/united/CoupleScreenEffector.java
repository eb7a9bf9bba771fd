/*
 * Adds a depth-style effect to the scroller's plain slide and lets the caller choose how many
 * screens are tried per frame, replacing drawnScreens.
 */
package com.go.gl.scroller.effector.united;

import com.go.gl.render.GlCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;

/**
 * Draws the screens that take part in a scroll as a couple: with a type other than 0, each screen
 * shrinks and fades with its distance from the centre, to 80% size and transparent one screen
 * away.
 */
public class CoupleScreenEffector extends ScreenScrollerEffector {

	public CoupleScreenEffector(ScreenScroller scroller, int screens) {
		super(scroller);
		drawnScreens = screens;
	}

	@Override
	protected void drawScreen(GlCanvas canvas, SubScreenContainer container, int screen, int offset) {
		if (type != 0) {
			int width = scroller.getScreenWidth();
			// Distance is the offset in screen widths, capped at 1: width 480 and offset 240 give
			// 0.5, so scale 0.9 about the screen centre and alpha factor 128 of 255.
			float distance = Math.min(1f, Math.abs(offset) / (float) width);
			float scale = 1f - 0.2f * distance;
			canvas.scaleAbout(scale, scale, width * 0.5f, scroller.getScreenHeight() * 0.5f);
			canvas.multiplyAlpha(Math.round(255 * (1f - distance)));
		}
		super.drawScreen(canvas, container, screen, offset);
	}
}
