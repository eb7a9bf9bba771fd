/*
 * Checks that the application's low-memory callback reaches the dock's state and recycles a bitmap
 * it had cached under a resource-id key.
 */
package com.go.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.go.LauncherStart;
import com.go.launchershell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LowMemoryTest {

	/**
	 * Low memory sends event 202 (as MemoryGuard.triggerCleanup does) to every handler on the
	 * bus; the dock, showing its own face, frees the bitmaps cached for its other faces.
	 */
	@Test
	public void lowMemoryReachesTheDockWhichFreesItsOtherFacesBitmaps() throws Exception {
		// The launcher must be started first so the dock state holds the cached preview; the key
		// is the drawable's resource id as a string.
		LauncherStart.launch();
		String key = String.valueOf(R.drawable.effect_2);
		Bitmap preview = LauncherApplication.getDockState().getBitmap(key);
		assertFalse(preview.isRecycled());

		LauncherApplication.getInstance().onLowMemory();
		// The same Bitmap object is recycled, not only dropped from the cache, and a later lookup
		// by the key returns null.
		assertTrue(preview.isRecycled());
		assertNull(LauncherApplication.getDockState().getBitmap(key));
	}
}
