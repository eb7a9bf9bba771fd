package com.go.launchershell.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.go.LauncherStart;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.indicator.Indicator;
import com.go.launchershell.workspace.WorkspaceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppdrawerTest {

	/**
	 * Installs count more apps, "App A", "App B"..., starts the launcher and opens the drawer by
	 * the dock's Apps slot.
	 */
	static NewAppdrawer3D open(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			LauncherStart.install("com.example.app" + i, "App " + (char) ('A' + i));
		}
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		GLViewGroup slots = ((Dock) activity.getViewAt(5)).getDockLayout().getDockLayer();
		LauncherActivityTest.tap(activity.getGlContentView(), LauncherActivityTest.find(slots, "Apps"));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		return (NewAppdrawer3D) activity.getViewAt(2);
	}

	static int page(Indicator indicator) throws Exception {
		Field page = Indicator.class.getDeclaredField("currentPage");
		page.setAccessible(true);
		return page.getInt(indicator);
	}

	@Test
	public void moreAppsThanAPageHoldsPageBySwipeAndByTheSliderAndTheIndicatorsFollow()
			throws Exception {
		NewAppdrawer3D drawer = open(20);
		View content = ((LauncherActivity) drawer.getContext()).getGlContentView();
		AllAppsSlidingView grid = drawer.appsView;
		// 30 apps in pages of 16.
		assertEquals(2, grid.getPageCount());
		assertEquals(GLView.VISIBLE, drawer.sliderIndicator.getVisibility());
		assertEquals(GLView.VISIBLE, drawer.dotIndicator.getVisibility());

		WorkspaceTest.swipe(content, 280, 40, 150);
		assertEquals(1, grid.getCurrentScreen());
		assertEquals(1, page(drawer.sliderIndicator));
		assertEquals(1, page(drawer.dotIndicator));

		// A tap on the slider's left half goes to the first page, a drag along it to the second.
		float[] slider = DragControllerTest.centre(drawer.sliderIndicator);
		WorkspaceTest.swipe(content, 40, 40, slider[1]);
		assertEquals(0, grid.getCurrentScreen());
		assertEquals(0, page(drawer.dotIndicator));
		WorkspaceTest.swipe(content, 100, 300, slider[1]);
		assertEquals(1, grid.getCurrentScreen());
		assertEquals(1, page(drawer.sliderIndicator));
	}
}
