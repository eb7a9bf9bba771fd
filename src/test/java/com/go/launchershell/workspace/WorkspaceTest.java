/*
 * Four workspace scenarios, each on a launcher built fresh by LauncherStart.launch(). Swipes
 * change screens under a chosen effect, and the Indicator's private currentPage is read by
 * reflection to check it follows. The workspace background tracks the system wallpaper through
 * WallpaperController and the ACTION_WALLPAPER_CHANGED broadcast. A folder on screen 0 is pressed
 * once to check folderOpening and its lid animation, and tapped once to open the UserFolderDialog
 * (view 6), launch an app from it and close it with back.
 */
package com.go.launchershell.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.go.LauncherStart;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherActivityTest;
import com.go.launchershell.folder.FolderGridView;
import com.go.launchershell.folder.UserFolderDialog;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.indicator.Indicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {

	public static void swipe(View content, float fromX, float toX, float y) {
		// One DOWN, then ten MOVEs 10 ms apart, then an UP at 110 ms, all from one down time. x
		// moves linearly, so 280 to 40 goes 24 per step. Equal fromX and toX gives a press with
		// moves in place.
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
		// The effect is set before the first swipe, and the effector must then report the same
		// type.
		LauncherApplication.getPreferences().getCachedState().setEffectType(3, true);
		Workspace workspace = (Workspace) activity.getViewAt(1);
		int start = workspace.getCurrentScreen();
		// The private field is looked up by name, so renaming it makes getDeclaredField throw
		// NoSuchFieldException.
		Field page = Indicator.class.getDeclaredField("currentPage");
		page.setAccessible(true);

		// A swipe from right to left advances one screen; the swipe back below returns to start.
		swipe(activity.getGlContentView(), 280, 40, 200);
		assertEquals(start + 1, workspace.getCurrentScreen());
		assertEquals(3, workspace.getScreenScroller().getEffector().getType());
		assertEquals(start + 1, page.getInt(workspace.indicator));

		swipe(activity.getGlContentView(), 40, 280, 200);
		assertEquals(start, workspace.getCurrentScreen());
		assertEquals(start, page.getInt(workspace.indicator));
	}

	@Test
	public void theSystemWallpaperShowsBehindTheScreensAndFollowsItsChanges() throws Exception {
		// The controller is one a process, kept until its activity is destroyed; an earlier
		// test's activity here never is.
		WallpaperController.release();
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		// On the first run the launcher's default wallpaper (dark green) becomes the system's.
		int pixel = ((BitmapDrawable) workspace.getBackground()).getBitmap().getPixel(1, 1);
		// Each channel is checked to within 3.
		assertEquals(0x4A, Color.green(pixel), 3);
		assertEquals(0x2E, Color.red(pixel), 3);

		// A solid 64 by 64 bitmap, so any pixel, such as (1, 1), shows the colour.
		Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		WallpaperManager.getInstance(activity).setBitmap(red);
		// The change is announced with the broadcast, which is sent here by hand after setBitmap.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Bitmap now = ((BitmapDrawable) workspace.getBackground()).getBitmap();
		assertEquals(Color.RED, now.getPixel(1, 1));
		// assertSame: the bitmap in the background is the very object kept in wallpaperBitmap,
		// which BlurredBackgroundTest also reads.
		assertSame(now, workspace.wallpaperBitmap);
	}

	@Test
	public void aTappedFolderGoesToTheWorkspaceHandlerWhichOpensItsLid() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		Workspace workspace = (Workspace) activity.getViewAt(1);
		activity.setCurrentScreen(0);
		// The looper is idled so screen 0 is current before its children are searched.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		CellLayout first = (CellLayout) workspace.getChildAt(0);
		FolderViewContainer folder = null;
		// folder keeps the last FolderViewContainer found; if there is none it stays null and
		// getLocationInWindow throws.
		for (int i = 0; i < first.getChildCount(); i++) {
			if (first.getChildAt(i) instanceof FolderViewContainer) {
				folder = (FolderViewContainer) first.getChildAt(i);
			}
		}
		int[] xy = new int[2];
		folder.getLocationInWindow(xy);
		// A swipe from a point to itself, 20 px inside the folder's top-left corner, presses it
		// without moving.
		swipe(activity.getGlContentView(), xy[0] + 20, xy[0] + 20, xy[1] + 20);
		assertTrue(workspace.folderOpening);
		// The folder's lid swings open and stays so.
		GLView lid = ((GLViewGroup) folder.getChildAt(0)).getChildAt(1);
		assertTrue(lid.getAnimation().getFillAfter());
	}

	@Test
	public void aTappedFolderOpensItsDialogWhoseAppsLaunchAndBackClosesIt() throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		activity.setCurrentScreen(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		CellLayout first = (CellLayout) ((Workspace) activity.getViewAt(1)).getChildAt(0);
		LauncherActivityTest.tap(activity.getGlContentView(), LauncherActivityTest.find(first, "Folder"));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		UserFolderDialog dialog = (UserFolderDialog) activity.getViewAt(6);
		assertTrue(dialog.isVisible());
		FolderGridView grid = dialog.gridView;
		assertEquals(2, grid.getAdapter().getCount());

		GLView app = grid.getChildAt(0);
		LauncherActivityTest.tap(activity.getGlContentView(), app);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		// Only the components are compared, so extras and flags on the started intent do not
		// matter.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(((ShortcutInfo) app.getTag()).launchIntent.getComponent(),
				started.getComponent());
		// The count is 1 because this is the only launch of that app in this test.
		assertEquals(1, LauncherApplication.getDataManager().findRecent(started).launchCount);

		// Back closes the dialog.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isVisible());
		// The same folder view is tapped again, and the same dialog instance must be shown again.
		LauncherActivityTest.tap(activity.getGlContentView(), LauncherActivityTest.find(first, "Folder"));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		// The folder takes taps again: it opens again.
		assertTrue(dialog.isVisible());
	}
}
