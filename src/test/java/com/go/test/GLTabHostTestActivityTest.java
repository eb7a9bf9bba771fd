/*
 * Checks the tab host in GLTabHostTestActivity. It must show three tab indicators, with the first
 * content full width and the third gone. A tap on the third indicator swaps their visibility, and
 * the activity's listener copies the new tab index and content view. tap and tapAt turn a GL view
 * or a point into a DOWN and an UP dispatched to the GL content view, and
 * GoLauncher3DTestActivityTest reuses tapAt.
 */
package com.go.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GLTabHostTestActivityTest {

	/** Taps the GL view at its centre, through the GL content view that shows it. */
	static void tap(View content, GLView view) {
		// The events go to the content view, so the GL view's window location is needed. The
		// centre is that location plus half the size; for example, a view at (100, 40) sized 60 by
		// 20 is tapped at (130, 50).
		int[] location = new int[2];
		view.getLocationInWindow(location);
		tapAt(content, location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
	}

	static void tapAt(View content, float x, float y) {
		long now = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The UP comes 50 ms after the DOWN at the same point, and then half a second of
		// main-looper time follows.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void showsThreeTabsAndATapSwitchesTheContent() {
		GLTabHostTestActivity activity = Robolectric.buildActivity(GLTabHostTestActivity.class)
				.setup().get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

		GLViewGroup tabs = (GLViewGroup) activity.tabHost.findViewById(android.R.id.tabs);
		assertEquals(3, tabs.getChildCount());
		GLView first = activity.tabHost.findViewById(R.id.allAppView);
		GLView third = activity.tabHost.findViewById(R.id.LinearLayout3);
		assertEquals(GLView.VISIBLE, first.getVisibility());
		assertEquals(GLView.GONE, third.getVisibility());
		assertEquals(activity.tabHost.getWidth(), first.getWidth());

		// Child 2 of the tab widget is the third indicator.
		tap(activity.getGlContentView(), tabs.getChildAt(2));

		assertEquals(2, activity.tabHost.getCurrentTab());
		assertEquals(GLView.GONE, first.getVisibility());
		assertEquals(GLView.VISIBLE, third.getVisibility());
		// TabChangedListener ran: the activity follows the host.
		assertEquals(2, activity.currentTab);
		assertSame(third, activity.tabContent);
	}
}
