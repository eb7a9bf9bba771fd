/*
 * Tracks a horizontal scroll position in pixels over a row of pages. Touch events drag it,
 * gotoScreen animates it to a page, and setCurrentScreen jumps there. The owner is the listener:
 * it gets scroll, screen, start and finish callbacks and is asked to invalidate. Once each frame
 * it calls invalidateScroll, which runs computeScrollOffset to move the scroll along the
 * interpolator until the duration is up. That call then settles currentScreen, wrapping it in
 * cycle mode.
 */
package com.go.gl.scroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.render.GlCanvas;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.widget.GLScrollListener;

/**
 * Paged horizontal scrolling: screens of one width lie side by side, a drag moves them, and a
 * release or {@link #gotoScreen} settles on one screen with an animation. The owner calls
 * {@link #invalidateScroll()} once a frame, which advances the animation and asks the owner for
 * the next frame while it runs; {@link #onDraw(GlCanvas)} draws the visible screens through the
 * effector. In cycle mode the first screen follows the last one.
 */
public class ScreenScroller {
	/** Duration used when gotoScreen is given a negative one. */
	public static final int DEFAULT_DURATION = 500;

	private final GLScrollListener listener;
	private ScreenScrollerEffector effector;
	/**
	 * Shapes the animation: elapsed over duration goes in, and the fraction of the distance comes
	 * out.
	 */
	private Interpolator interpolator = new DecelerateInterpolator();

	/**
	 * Kept at least 1, so normalize never divides or takes a remainder by 0.
	 */
	private int screenCount = 1;
	private int currentScreen;
	private int screenWidth;
	private int screenHeight;
	private int padding;
	private boolean cycle;

	/** Scroll position in pixels: currentScreen * getScreenWidth() when at rest. */
	private int scroll;

	/**
	 * State of the running animation, set by gotoScreen and read by computeScrollOffset and stop.
	 */
	private boolean animating;
	private int fromScroll;
	private int toScroll;
	private int targetScreen;
	private long startTime;
	private int duration;

	private final FastVelocityTracker velocityTracker = new FastVelocityTracker();
	/**
	 * Distance and fling speeds scaled to the display, taken from ViewConfiguration.
	 */
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	/**
	 * downX is used to test the touch slop; lastX is the position the next move measures from.
	 */
	private float downX;
	private float lastX;
	private boolean dragging;

	public ScreenScroller(Context context, GLScrollListener listener) {
		this.listener = listener;
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	/**
	 * Turns cycle mode on or off for the scroller of the given owner.
	 */
	public static void setCycleMode(GLScrollListener owner, boolean cycle) {
		// Does nothing when the owner has no scroller.
		ScreenScroller scroller = owner.getScreenScroller();
		if (scroller != null) {
			scroller.setCycleMode(cycle);
		}
	}

	public void setCycleMode(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isCycleMode() {
		return cycle;
	}

	public void setEffector(ScreenScrollerEffector effector) {
		this.effector = effector;
	}

	public ScreenScrollerEffector getEffector() {
		return effector;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/**
	 * Sets the gap in pixels between two screens.
	 */
	public void setPadding(int padding) {
		this.padding = padding;
		// This moves the scroll only when no animation or drag is running.
		snapToCurrent();
	}

	/**
	 * Sets the size of one screen (the owner's size).
	 */
	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		snapToCurrent();
	}

	/**
	 * The distance in pixels from one screen to the next.
	 */
	public int getScreenWidth() {
		// For example, a width of 480 with padding 20 gives 500, so screen 2 rests at scroll 1000.
		return screenWidth + padding;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenCount(int count) {
		screenCount = Math.max(1, count);
		// When the count shrinks below the current screen, this jumps to the last screen.
		if (currentScreen >= screenCount) {
			setCurrentScreen(screenCount - 1);
		}
	}

	public int getScreenCount() {
		return screenCount;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public int getScroll() {
		return scroll;
	}

	public boolean isFinished() {
		return !animating && !dragging;
	}

	/**
	 * Jumps to the screen without animation, stopping a running one.
	 */
	public void setCurrentScreen(int screen) {
		// Remembered so onScrollFinish fires only when an animation was cut short.
		boolean wasScrolling = animating;
		animating = false;
		dragging = false;
		// normalize wraps or clamps the index before it becomes current, and snapToCurrent then
		// moves the scroll onto it.
		changeScreen(normalize(screen));
		snapToCurrent();
		if (wasScrolling) {
			listener.onScrollFinish(currentScreen);
		}
		listener.invalidate();
	}

	/**
	 * Scrolls to the screen within duration milliseconds (negative: the default). Without cycle
	 * mode the screen is clamped to the range; in cycle mode it may be one past either end and
	 * the scroll wraps. With animate false it jumps.
	 */
	public void gotoScreen(int screen, int duration, boolean animate) {
		if (!cycle) {
			screen = Math.max(0, Math.min(screenCount - 1, screen));
		} else {
			// In cycle mode, with 5 screens, gotoScreen(5) scrolls to 5 * getScreenWidth() and
			// settles on screen 0 when it ends.
			screen = Math.max(-1, Math.min(screenCount, screen));
		}
		// A zero width leaves nothing to animate, so it jumps instead.
		if (!animate || getScreenWidth() <= 0) {
			setCurrentScreen(screen);
			return;
		}
		// onScrollStart fires only from rest; a drag reported it at the slop, and a running
		// animation reported it already.
		if (!animating && !dragging) {
			listener.onScrollStart();
		}
		dragging = false;
		animating = true;
		targetScreen = screen;
		// The scroll starts from where it is now, so a new target mid-scroll continues smoothly
		// without a jump.
		fromScroll = scroll;
		toScroll = screen * getScreenWidth();
		this.duration = duration < 0 ? DEFAULT_DURATION : duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		listener.invalidate();
	}

	/**
	 * Ends a running scroll at once on the screen it is bound for.
	 */
	public void stop() {
		if (animating) {
			setCurrentScreen(targetScreen);
		}
	}

	/**
	 * Scrolls by distance pixels within duration ms, to the screen nearest where that ends.
	 */
	public void startScroll(int distance, long duration) {
		// For example, scroll 1000 plus distance 300 at width 500 gives 2.6, which rounds to
		// screen 3.
		gotoScreen(Math.round((scroll + distance) / (float) Math.max(1, getScreenWidth())),
				(int) duration, true);
	}

	/**
	 * Advances the running scroll animation to now; returns true while it runs.
	 */
	public boolean computeScrollOffset() {
		if (!animating) {
			return false;
		}
		long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
		// The last frame jumps to the exact target instead of the interpolated point and ends the
		// scroll.
		if (elapsed >= duration) {
			animating = false;
			// normalize turns a cycle-mode target of -1 or screenCount into the last or first
			// screen.
			changeScreen(normalize(targetScreen));
			snapToCurrent();
			listener.onScrollFinish(currentScreen);
			return false;
		}
		float t = interpolator.getInterpolation(elapsed / (float) duration);
		// For example, from 0 to 500 with the interpolator at 0.4 gives scroll 200.
		setScroll(fromScroll + Math.round((toScroll - fromScroll) * t));
		return true;
	}

	/**
	 * Called once a frame by the owner: advances the animation and asks for the next frame while
	 * it runs.
	 */
	public void invalidateScroll() {
		if (computeScrollOffset()) {
			listener.invalidate();
		}
	}

	/**
	 * Draws the visible screens of the owner, which must be a SubScreenContainer, through the
	 * effector (a plain side-by-side one when none is set).
	 */
	public void onDraw(GlCanvas canvas) {
		// An owner that is not a SubScreenContainer gets no drawing.
		if (!(listener instanceof SubScreenContainer)) {
			return;
		}
		if (effector == null) {
			// The default effector is created on the first draw and then kept.
			effector = new ScreenScrollerEffector(this);
		}
		effector.onDraw(canvas, (SubScreenContainer) listener);
	}

	/**
	 * Feeds a touch event. Returns true while the touch drags the screens (from the moment it
	 * moves more than the touch slop), so an owner can intercept it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		// ACTION_MASK removes the pointer index bits, so multi-pointer actions still match the
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker.clear();
				velocityTracker.addMovement(event);
				downX = x;
				lastX = x;
				// A touch during the animation catches the screens where they are.
				if (animating) {
					// The scroll stays where the animation left it, without onScrollFinish, and
					// the next moves drag it without waiting for the slop.
					animating = false;
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				velocityTracker.addMovement(event);
				if (!dragging && Math.abs(x - downX) > touchSlop) {
					dragging = true;
					// lastX is reset at the slop, so the first drag step leaves out the slop
					// distance and the page does not jump.
					lastX = x;
					listener.onScrollStart();
				}
				if (dragging) {
					// Moving the finger right makes x grow and lowers the scroll.
					int next = scroll - Math.round(x - lastX);
					lastX = x;
					if (!cycle) {
						// Up to a third of a screen past either end.
						int overshoot = getScreenWidth() / 3;
						next = Math.max(-overshoot,
								Math.min((screenCount - 1) * getScreenWidth() + overshoot, next));
					}
					setScroll(next);
					listener.invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.addMovement(event);
				if (dragging) {
					// With units of 1000 the velocity is in px/s, clamped to the maximum fling
					// speed.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					float velocity = velocityTracker.getXVelocity();
					int width = Math.max(1, getScreenWidth());
					int target = Math.round(scroll / (float) width);
					// At scroll 1300 and width 500, rounding gives 3; a fling right takes floor
					// and gives 2, and a fling left takes ceil and gives 3.
					if (velocity > minFlingVelocity) {
						target = (int) Math.floor(scroll / (float) width);
					} else if (velocity < -minFlingVelocity) {
						target = (int) Math.ceil(scroll / (float) width);
					}
					// gotoScreen clamps or wraps the target and clears dragging; ACTION_CANCEL is
					// handled the same way as ACTION_UP.
					gotoScreen(target, -1, true);
					return true;
				}
				break;
		}
		// True only while a drag is under way, including after a down that caught a running
		// animation.
		return dragging;
	}

	private void setScroll(int value) {
		// The listener hears only about real changes, with the new and old values.
		if (value != scroll) {
			int old = scroll;
			scroll = value;
			listener.onScrollChanged(value, old);
		}
	}

	private void snapToCurrent() {
		// A running animation or drag owns the scroll, so size or padding changes wait until it
		// ends.
		if (!animating && !dragging) {
			setScroll(currentScreen * getScreenWidth());
		}
	}

	private void changeScreen(int screen) {
		// onScreenChanged fires only when the index really changes.
		if (screen != currentScreen) {
			currentScreen = screen;
			listener.onScreenChanged(screen, screenCount);
		}
	}

	/**
	 * The screen index for a position that may lie one past either end (cycle mode).
	 */
	int normalize(int screen) {
		if (cycle) {
			// The double remainder handles negative values: -1 with 5 screens gives ((-1 % 5) + 5)
			// % 5 = 4.
			return ((screen % screenCount) + screenCount) % screenCount;
		}
		return Math.max(0, Math.min(screenCount - 1, screen));
	}
}
