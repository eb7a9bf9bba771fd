/*
 * Builds GoLauncher3DTestActivity and checks that its ScribbleView gallery has five pages and a
 * laid-out model view. It then scrolls to page 2 and taps the centre of the second child of the
 * LinearLayout wrapped by a GLViewWrapper. The Toast text proves that the wrapped Android view's
 * click listener ran.
 */
package com.go.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.go.launchershell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoLauncher3DTestActivityTest {

	@Test
	public void showsItsGalleryAndATapOnTheWrappedViewRunsItsListener() {
		GoLauncher3DTestActivity activity = Robolectric.buildActivity(GoLauncher3DTestActivity.class)
				.setup().get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

		// The model icon, the nine-patch, the fading icon with the wrapper, the app icons, the
		// shapes: one page each.
		ScribbleView gallery = (ScribbleView) activity.getContentGlView();
		assertEquals(5, gallery.getChildCount());
		GLView model = activity.findGLViewById(R.id.model);
		assertTrue(model.getWidth() > 0);

		// Index 2 is the third page; the idle that follows lets it lay out before positions are
		// read.
		gallery.getScreenScroller().setCurrentScreen(2);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		GLViewWrapper wrapper = (GLViewWrapper) activity.findGLViewById(R.id.view_wrapper);
		LinearLayout row = (LinearLayout) wrapper.getView();
		View label = row.getChildAt(1);
		int[] location = new int[2];
		wrapper.getLocationInWindow(location);
		// The label is a plain View inside the wrapped tree. Its window point is therefore the
		// wrapper's window location plus the row's offset and the label's offset within their
		// parents, plus half the label's size.
		GLTabHostTestActivityTest.tapAt(activity.getGlContentView(),
				location[0] + row.getLeft() + label.getLeft() + label.getWidth() / 2f,
				location[1] + row.getTop() + label.getTop() + label.getHeight() / 2f);

		assertEquals(activity.getString(R.string.gltest_wrapper_clicked),
				ShadowToast.getTextOfLatestToast());
	}
}
