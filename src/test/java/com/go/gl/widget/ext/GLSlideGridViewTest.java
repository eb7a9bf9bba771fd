/*
 * Drives a GLSlideGridView hosted in a Robolectric activity with injected touch events, and checks
 * its screen paging, its slide to the next screen and how it reports clicks and long clicks. setUp
 * builds the activity, fills the grid with 20 items and has both listeners append to events, which
 * each test then inspects. touch sends events through the GLContentView, and idle advances the
 * main looper so that layout, scrolling and the tap and long-press timeouts can run. centreX and
 * centreY turn an item's layout box into the point a finger would press.
 */
package com.go.gl.widget.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.go.gl.GLActivity;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.OnItemClickListener;
import com.go.gl.widget.OnItemLongClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GLSlideGridViewTest {
	private GLContentView content;
	private GLSlideGridView grid;
	/**
	 * Listener calls in the order they arrived, written as "click n" or "long n", so a test can
	 * compare the whole sequence as one string.
	 */
	private final List<String> events = new ArrayList<String>();

	/** One plain view per item. */
	static class ItemAdapter extends GLArrayAdapter {
		ItemAdapter(Context context, List items) {
			super(context, 0, items);
		}

		@Override
		public GLView getView(int position, GLView convertView, GLViewGroup parent) {
			// Hands back a recycled view when there is one, so the grid never holds more than one
			// view per item.
			return convertView != null ? convertView : new GLView(getContext());
		}
	}

	/** Shows a grid as its GL content. */
	public static class GridActivity extends GLActivity {
		GLSlideGridView grid;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setSurfaceView(new GLContentView(this, false), true);
			grid = new GLSlideGridView(this);
			setContentGlView(grid);
		}
	}

	@Before
	public void setUp() {
		// windowFocusChanged(true) gives the window focus, as a resumed activity on a device would
		// have, before the grid is filled.
		GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup()
				.windowFocusChanged(true).get();
		content = activity.getGlContentView();
		grid = activity.grid;
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			items.add("item " + i);
		}
		grid.setAdapter(new ItemAdapter(activity, items));
		grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
				events.add("click " + position);
			}
		});
		grid.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(GLAdapterView parent, GLView view, int position, long id) {
				events.add("long " + position);
				return true;
			}
		});
		// Lets the adapter's views be laid out, so items have positions before any test reads
		// them.
		idle(200);
	}

	private static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both taken at the moment of the call, so the time between
		// events comes only from the idle calls in between, which move the clock uptimeMillis
		// reads.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private float centreX(int position) {
		GLView item = grid.getItemView(position);
		// Item positions span the whole strip of screens, so the scroll is subtracted: item 16 has
		// left = width, which is off screen at scroll 0 and on screen once the scroll reaches
		// width.
		return (item.getLeft() + item.getRight()) / 2f - grid.getScreenScroller().getScroll();
	}

	private float centreY(int position) {
		GLView item = grid.getItemView(position);
		return (item.getTop() + item.getBottom()) / 2f;
	}

	@Test
	public void showsItemsInScreensAndSlidesToTheNext() {
		// 20 items in 4 x 4 cells: 16 on screen 0, the rest on screen 1.
		assertEquals(20, grid.getChildCount());
		assertEquals(2, grid.getScreenCount());
		int width = grid.getWidth();
		assertTrue(width > 0);
		// Four columns, so item 1 starts a quarter of the width in and item 16, the first on
		// screen 1, starts one full width in.
		assertEquals(width / 4, grid.getItemView(1).getLeft());
		assertEquals(width, grid.getItemView(16).getLeft());

		float y = grid.getHeight() / 2f;
		// Drags left from 0.8 to 0.2 of the width in six steps of 0.1 width, 10 ms apart, which
		// carries the grid past half a screen.
		touch(MotionEvent.ACTION_DOWN, width * 0.8f, y);
		for (int i = 1; i <= 6; i++) {
			idle(10);
			touch(MotionEvent.ACTION_MOVE, width * (0.8f - 0.1f * i), y);
		}
		touch(MotionEvent.ACTION_UP, width * 0.2f, y);
		idle(1000);

		assertEquals(1, grid.getScreenScroller().getCurrentScreen());
		assertEquals(width, grid.getScreenScroller().getScroll());
		// The grid's own currentScreen field has to follow the scroller, not only the scroll
		// position.
		assertEquals(1, grid.currentScreen);
		// A drag that turns the screen is reported neither as a click nor as a long click.
		assertTrue(events.isEmpty());
	}

	@Test
	public void reportsItemClickAndItemLongClick() {
		touch(MotionEvent.ACTION_DOWN, centreX(5), centreY(5));
		idle(50);
		touch(MotionEvent.ACTION_UP, centreX(5), centreY(5));
		idle(500);

		touch(MotionEvent.ACTION_DOWN, centreX(2), centreY(2));
		// Holds the press past the tap timeout plus the long-press timeout, with 100 ms to spare,
		// so the long press fires while the finger is still down.
		idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		touch(MotionEvent.ACTION_UP, centreX(2), centreY(2));
		idle(500);

		// The handled long press is not followed by a click.
		assertEquals("[click 5, long 2]", events.toString());
	}
}
