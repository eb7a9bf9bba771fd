/*
 * Checks the preference store's round trip under Robolectric. The first fetchState gives the
 * screen defaults, and setters whose last argument is true write the row at once so a later fetch
 * reads them back. The drawer record is written only through an explicit updateRecord.
 */
package com.go.launchershell.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.go.framework.LauncherApplication;
import com.go.launchershell.pref.menu.LauncherSettings;
import com.go.launchershell.pref.menu.ScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefDataManagerTest {

	@Test
	public void firstFetchStoresTheDefaultsAndPersistingSettersWriteTheRow() {
		PrefDataManager prefs = LauncherApplication.getPreferences();
		ScreenSettings screen = prefs.fetchState();
		assertEquals(4, screen.getRowNum());
		assertTrue(screen.isLooping());
		screen.setLooping(false, true);
		// This setter does not persist, but it sits between two persisting calls, so the test
		// expects the later setEffectType write to carry the items too.
		screen.setEffectItems(new int[] {3, 5}, false);
		screen.setEffectType(-2, true);
		ScreenSettings reread = prefs.fetchState();
		assertFalse(reread.isLooping());
		assertEquals(-2, reread.getEffectType());
		assertEquals(5, reread.getEffectItems()[1]);

		LauncherSettings drawer = prefs.fetchRecord();
		drawer.setVerticalSliding(true, true);
		// setSortMode takes no persist flag, so the value reaches storage only through the
		// updateRecord call that follows.
		drawer.setSortMode(3);
		prefs.updateRecord(drawer);
		assertTrue(prefs.fetchRecord().isVerticalSliding());
		assertEquals(3, prefs.fetchRecord().getSortMode());
	}
}
