/*
 * Records launches through one RecentAppsManager and reads them back through a new one, so the
 * counts must come from the stored table and not from the first manager's memory.
 */
package com.go.framework;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;

import com.go.data.RecentAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentAppsManagerTest {

	@Test
	public void recordsLaunchesAndListsThemFromTheTable() {
		Intent notes = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.notes", "com.example.notes.Main"));
		Intent clock = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.clock", "com.example.clock.Main"));
		RecentAppsManager manager = new RecentAppsManager(RuntimeEnvironment.getApplication());
		manager.recordLaunch(notes);
		manager.recordLaunch(clock);
		// A copy of the notes intent names the same component, so it counts as a second launch of
		// notes rather than a new entry. That gives two entries, with counts 2 and 1.
		manager.recordLaunch(new Intent(notes));

		// A new manager on the same context loads its list from the table.
		RecentAppsManager reloaded = new RecentAppsManager(RuntimeEnvironment.getApplication());
		assertEquals(2, reloaded.getRecentApps().size());
		RecentAppInfo recent = reloaded.findRecent(notes);
		assertEquals(2, recent.launchCount);
		assertEquals(1, reloaded.findRecent(clock).launchCount);
	}
}
