/*
 * Creates the debug trigger file in DebugFlags' private debugDir and launches the launcher, which
 * must then have started FloatWindowsService. The service is then driven by hand through
 * Robolectric's ServiceController. It must add its floatView to the window manager, fill it with
 * this process's PSS, fill it again after being cleared, and remove the view on destroy. The
 * memory figures come from ShadowProcessMemory.
 */
package com.go.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.go.LauncherStart;
import com.go.launchershell.drag.DragControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowsServiceTest {

	/**
	 * Waits for the overlay's timer (one tick a second) to fill its text on the main thread.
	 */
	private static String shownText(FloatWindowsService service) throws Exception {
		// Polls up to 100 of waitFor's units for text that is not empty. Callers clear the text
		// first so that a later tick refills it.
		DragControllerTest.waitFor(() -> service.floatView.getText().length() > 0, 100);
		return service.floatView.getText().toString();
	}

	@Test
	public void theDebugMemoryFileStartsTheOverlayWhichShowsThisProcessMemoryEachSecond()
			throws Exception {
		Field dir = DebugFlags.class.getDeclaredField("debugDir");
		dir.setAccessible(true);
		// The file name is used as it stands. It is deleted once launch returns, by which time the
		// service start must be recorded.
		File file = new File((String) dir.get(null), "memorry.txt");
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		LauncherStart.launch();
		file.delete();

		// Robolectric only records the start intent and does not create the service, so the
		// service is built below with that intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FloatWindowsService.class.getName(), started.getComponent().getClassName());
		ServiceController<FloatWindowsService> controller = Robolectric
				.buildService(FloatWindowsService.class, started).create().startCommand(0, 1);
		FloatWindowsService service = controller.get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
		assertTrue(windows.getViews().contains(service.floatView));
		String text = shownText(service);
		// The first digit must be 1 to 9, so the figure must be positive and have no leading zero.
		assertTrue(text, text.matches("launcher PSS [1-9][0-9]* KB"));
		// A second later the figure is shown again.
		service.floatView.setText("");
		assertTrue(shownText(service).startsWith("launcher PSS "));

		controller.destroy();
		assertFalse(windows.getViews().contains(service.floatView));
	}
}
