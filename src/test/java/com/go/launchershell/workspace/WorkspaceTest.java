package com.go.launchershell.workspace;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.go.LauncherStart;
import com.go.framework.LauncherApplication;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.indicator.Indicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {

	private static void swipe(View content, float fromX, float toX, float y) {
		long now = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			float x = fromX + (toX - fromX) * i / 10;
			content.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, toX, y, 0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	@Test
	public void swipesMoveBetweenScreensWithTheSettingsEffectAndTheIndicatorFollows()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		LauncherApplication.getPreferences().getCachedState().setEffectType(3, false);
		Workspace workspace = (Workspace) activity.getViewAt(1);
		int start = workspace.getCurrentScreen();
		Field page = Indicator.class.getDeclaredField("currentPage");
		page.setAccessible(true);

		swipe(activity.getGlContentView(), 280, 40, 200);
		assertEquals(start + 1, workspace.getCurrentScreen());
		assertEquals(3, workspace.getScreenScroller().getEffector().getType());
		assertEquals(start + 1, page.getInt(workspace.indicator));

		swipe(activity.getGlContentView(), 40, 280, 200);
		assertEquals(start, workspace.getCurrentScreen());
		assertEquals(start, page.getInt(workspace.indicator));
	}
}
