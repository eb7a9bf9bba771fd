/*
 * Checks the first-start operation guide: it is visible on launch and opens on a step that has a
 * next button but no got-it button. Next moves to the final step, got-it hides the guide, and a
 * second launch keeps it hidden. The guide is found among the direct children of the activity's
 * content frame.
 */
package com.go.launchershell.operationguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.go.LauncherStart;
import com.go.launchershell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OperationGuideTest {

	/**
	 * Searches only the direct children of android.R.id.content and returns null when no guide
	 * layer is there.
	 */
	private static OperationGuideLayer guide(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof OperationGuideLayer) {
				return (OperationGuideLayer) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theGuideShowsOnTheFirstStartStepsWithNextClosesWithGotItAndNotAgain()
			throws Exception {
		Activity activity = LauncherStart.launch();
		OperationGuideLayer guide = guide(activity);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertNull(guide.findViewById(R.id.got_it));

		// After next, the final step replaces the next button with got-it.
		guide.findViewById(R.id.next).performClick();
		assertNull(guide.findViewById(R.id.next));
		guide.findViewById(R.id.got_it).performClick();
		// 100 ms of idling lets the hide go through before the visibility is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, guide.getVisibility());

		// A fresh launch shows the guide GONE, so its dismissal outlives the activity.
		assertEquals(View.GONE, guide(LauncherStart.launch()).getVisibility());
	}
}
