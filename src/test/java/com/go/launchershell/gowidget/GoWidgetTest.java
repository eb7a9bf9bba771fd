package com.go.launchershell.gowidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.go.LauncherStart;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.dock.WidgetLayout;

import gowidgethost.GoWidgetPackages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoWidgetTest {

	static WidgetLayout widgetPage(GLView view) {
		if (view instanceof WidgetLayout) {
			return (WidgetLayout) view;
		}
		for (int i = 0; view instanceof GLViewGroup && i < ((GLViewGroup) view).getChildCount();
				i++) {
			WidgetLayout page = widgetPage(((GLViewGroup) view).getChildAt(i));
			if (page != null) {
				return page;
			}
		}
		return null;
	}

	/**
	 * The titles of the GO widget styles that the dock's widget page lists.
	 */
	static List<String> styles(LauncherActivity activity) {
		GLViewGroup page = widgetPage(activity.getViewAt(5));
		List<String> styles = new ArrayList<String>();
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getTag() instanceof WidgetConfig) {
				styles.add(((GLTextViewWrapper) ((GLViewGroup) page.getChildAt(i)).getChildAt(1))
						.getText().toString());
			}
		}
		return styles;
	}

	/**
	 * Sends the package broadcast and waits until the model's thread and the bind on this one
	 * bring the page to the count of styles.
	 */
	static List<String> broadcast(LauncherActivity activity, String action, int count)
			throws Exception {
		activity.sendBroadcast(new Intent(action, Uri.parse("package:" + GoWidgetPackages.CLOCK)));
		for (int i = 0; i < 150 && styles(activity).size() != count; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		return styles(activity);
	}

	@Test
	public void theDockWidgetPageListsTheStylesOfTheInstalledWidgetPackageAndFollowsItsRemoval()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		assertEquals(Arrays.asList("Small clock", "Large clock"), styles(activity));

		shadowOf(activity.getPackageManager()).removePackage(GoWidgetPackages.CLOCK);
		assertEquals(0, broadcast(activity, Intent.ACTION_PACKAGE_REMOVED, 0).size());
		assertEquals(0, LauncherApplication.getWidgetManager().getWidgets().size());

		GoWidgetPackages.install();
		assertEquals(Arrays.asList("Small clock", "Large clock"),
				broadcast(activity, Intent.ACTION_PACKAGE_ADDED, 2));
	}
}
