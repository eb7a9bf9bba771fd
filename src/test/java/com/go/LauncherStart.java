/*
 * Starts the launcher the way the system does, under Robolectric. It installs fake launcher apps
 * and clears static caches left by earlier tests, then resolves the home activity from the
 * manifest and runs it up to a focused window. After waiting for loading and pending writes, it
 * prints an indented dump of the GL view tree. launch and install are public, so other tests reuse
 * the same start-up.
 */
package com.go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.go.data.ItemInfo;
import com.go.framework.DefaultWorkspaceLoader;
import com.go.framework.LauncherApplication;
import com.go.framework.LauncherCallbacks;
import com.go.gl.GLActivity;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.folder.FolderController;
import com.go.launchershell.folder.FolderDataManager;
import com.go.launchershell.appdrawer.AppDataManager;
import com.go.launchershell.drag.DragControllerTest;
import com.go.launchershell.operationguide.GuidePreferences;
import com.go.launchershell.pref.PrefDataManager;

import gowidgethost.GoWidgetPackages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches the manifest's home activity as Android does, lets it load its data and
 * draw its first frames, and prints what it shows, the GL view tree one line a view.
 * Run it with {@code mvn -q test -Dtest=LauncherStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	/**
	 * The apps of the default home layout: the emulated device has none of its own.
	 */
	private static final String[][] APPS = {
		{ "com.android.settings", "Settings" }, { "com.android.camera2", "Camera" },
		{ "com.android.gallery3d", "Gallery" }, { "com.android.calendar", "Calendar" },
		{ "com.android.calculator2", "Calculator" }, { "com.android.deskclock", "Clock" },
		{ "com.android.email", "Email" }, { "com.android.music", "Music" },
		{ "com.android.vending", "Store" } };

	@Test
	public void start() throws Exception {
		// launch does all the setup; this test only reports the result.
		GLActivity activity = launch();
		LauncherCallbacks callbacks = (LauncherCallbacks) activity;
		// The activity doubles as LauncherCallbacks, which gives the workspace's screen count and
		// the screen shown.
		System.out.println(activity.getClass().getName() + ": "
				+ callbacks.getScreenCount() + " screens, current " + callbacks.getCurrentScreen());
		print(activity.getContentGlView(), 0);
	}

	/**
	 * Installs the apps of the default layout, starts the home activity of the manifest and waits
	 * until its data is bound and its frames drawn.
	 */
	public static GLActivity launch() throws Exception {
		for (String[] app : APPS) {
			install(app[0], app[1]);
		}
		// Widget packages are added together with the fake apps, before the cached state below is
		// cleared and read again.
		GoWidgetPackages.install();
		// The default layout is read once a process; in a run of several tests it may have been
		// read before these apps were installed.
		Field layout = DefaultWorkspaceLoader.class.getDeclaredField("instance");
		layout.setAccessible(true);
		layout.set(null, null);
		// So are the folder data manager (the model of its first use), the app picker's
		// controller (its views), the guides' flags (the first sort of the drawer among them) and
		// the drawer's data, which would keep the first test's application's.
		for (Class<?> once : new Class<?>[] { FolderDataManager.class, FolderController.class,
				GuidePreferences.class, AppDataManager.class }) {
			// Each listed class must declare a static field named instance, or getDeclaredField
			// throws and the launch fails, so renaming such a field breaks this harness.
			Field instance = once.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// So are the settings, through the first application's context and cached beans.
		for (String name : new String[] { "instance", "cachedConfig", "cachedState",
				"cachedRecord" }) {
			Field field = PrefDataManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// The application's static preferences are pointed at a manager built from this test's
		// application, because the cleared settings cache would otherwise leave the old one in
		// place.
		Field preferences = LauncherApplication.class.getDeclaredField("preferences");
		preferences.setAccessible(true);
		preferences.set(null, PrefDataManager.getInstance(RuntimeEnvironment.getApplication()));
		// setPackage limits resolution to this app, so no home activity from another installed
		// package is picked.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(home, 0);
		// The home class is found through the manifest, not named here, so renaming that activity
		// needs no change in this harness.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name)
				.asSubclass(Activity.class);
		// Its window gets the focus, as a shown activity's does on a device.
		GLActivity activity = (GLActivity) Robolectric.buildActivity(launcher, home).setup()
				.windowFocusChanged(true).get();

		// The model loads on its own thread and posts the binding to this one: the screens, then
		// the apps.
		LauncherCallbacks callbacks = (LauncherCallbacks) activity;
		// Three waits, in order: until the loader's flag clears, until pending writes finish, then
		// 500 ms of main-looper work so that the posted binding and the first frames run.
		DragControllerTest.waitFor(() -> !callbacks.isLoading(), 50);
		DragControllerTest.awaitWrites();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return activity;
	}

	/**
	 * Installs a package with one launcher activity, packageName + ".Main".
	 */
	public static void install(String packageName, String label) {
		// The named activity class is never loaded; the package manager only needs its name to
		// list and resolve it.
		ComponentName cn = new ComponentName(packageName, packageName + ".Main");
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.sourceDir = System.getProperty("java.io.tmpdir");
		ActivityInfo ai = new ActivityInfo();
		ai.name = cn.getClassName();
		ai.packageName = packageName;
		ai.nonLocalizedLabel = label;
		ai.applicationInfo = pi.applicationInfo;
		// Exported, so that intents from another package, such as the launcher's own, may start
		// it.
		ai.exported = true;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(pi);
		pm.addOrUpdateActivity(ai);
		// The MAIN/LAUNCHER filter is what makes the launcher's query for apps list this activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(cn, filter);
	}

	/**
	 * Prints views in pre-order, one line each, indented two spaces per level of depth.
	 */
	private static void print(GLView view, int depth) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			line.append("  ");
		}
		line.append(view.getClass().getSimpleName());
		// -1 means the view has no id. Ids above 0x7f000000 belong to the app's own resource
		// package and print as entry names; any other id prints as a number.
		if (view.getId() != -1) {
			line.append(" #").append(view.getId() > 0x7f000000
					? view.getResources().getResourceEntryName(view.getId())
					: String.valueOf(view.getId()));
		}
		line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(" - ")
				.append(view.getRight()).append(',').append(view.getBottom()).append(']');
		// Any visibility other than VISIBLE or INVISIBLE prints as gone.
		line.append(view.getVisibility() == GLView.VISIBLE ? " visible"
				: view.getVisibility() == GLView.INVISIBLE ? " invisible" : " gone");
		// A view tagged with an item also shows that item's title in quotes.
		if (view.getTag() instanceof ItemInfo) {
			line.append(" \"").append(((ItemInfo) view.getTag()).title).append('"');
		}
		System.out.println(line);
		// Groups recurse into their children in child order, one level deeper.
		if (view instanceof GLViewGroup) {
			GLViewGroup group = (GLViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), depth + 1);
			}
		}
	}
}
