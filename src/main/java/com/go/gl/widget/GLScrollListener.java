/*
 * Describes the calls a ScreenScroller makes to its owner during a scroll: start, every position
 * change, screen changes and the finish. It also gives access to the owner's invalidate() and to
 * the scroller itself.
 */
package com.go.gl.widget;

import com.go.gl.scroller.ScreenScroller;

/**
 * The owner of a ScreenScroller, told of its scrolling. GL views implement it: invalidate() is
 * the view's, and asks for the frame that advances the scroll.
 */
public interface GLScrollListener {
	/** A drag or an animated scroll began. */
	void onScrollStart();

	/** The scroll position, in pixels, changed from oldScroll to scroll. */
	void onScrollChanged(int scroll, int oldScroll);

	/** The current screen became screen, of screenCount screens. */
	void onScreenChanged(int screen, int screenCount);

	/** The scroll came to rest on currentScreen. */
	void onScrollFinish(int currentScreen);

	void invalidate();

	ScreenScroller getScreenScroller();
}
