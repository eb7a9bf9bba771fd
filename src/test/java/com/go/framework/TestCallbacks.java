/*
 * Test double for LauncherCallbacks, plus static helpers for the launcher tests. Binding calls
 * append their arguments to public lists, and finishBinding sets a flag, so a test can inspect
 * what the model bound. The other callbacks do nothing or return fixed values. install registers a
 * package, its activity and a MAIN/LAUNCHER intent filter in Robolectric's shadow package manager,
 * so launcher-activity queries find it. rereadDefaultLayout clears the layout loader's singleton
 * through reflection.
 */
package com.go.framework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.go.data.ItemInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-only LauncherCallbacks: records what the model binds. Also installs apps in Robolectric's
 * package manager and waits for the loader thread.
 */
class TestCallbacks implements LauncherCallbacks {
	/**
	 * Each list collects its batches in call order; every call adds a whole batch with addAll.
	 */
	final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	final ArrayList<Object> screens = new ArrayList<Object>();
	final ArrayList<Object> appsAdded = new ArrayList<Object>();
	final ArrayList<Object> appsUpdated = new ArrayList<Object>();
	final ArrayList<Object> appsChanged = new ArrayList<Object>();
	/**
	 * Set by finishBinding and never reset, so it stays true once binding has finished.
	 */
	boolean finished;

	public void setCurrentScreen(int screen) { }
	public int getCurrentScreen() { return 0; }
	public void bindItem(ItemInfo info) { items.add(info); }
	/**
	 * The parameter shadows the field, so the field is reached through this.
	 */
	public void bindItems(ArrayList screens) { this.screens.addAll(screens); }
	public void bindItemsInScreen(ArrayList shortcuts, int currentScreen) { }
	public void bindAppsAdded(ArrayList shortcuts, boolean notify) { appsAdded.addAll(shortcuts); }
	public void bindAppsChanged(ArrayList removed, boolean notify) { appsChanged.addAll(removed); }
	public void bindAppsRemoved(ArrayList updated) { }
	public void bindAppsUpdated(ArrayList apps, boolean a, boolean b, boolean c) { appsUpdated.addAll(apps); }
	public void bindIntents(HashMap intents) { }
	public void bindDockItems(ArrayList shortcuts) { }
	public void finishBinding() { finished = true; }
	public void onWorkspaceReady() { }
	/**
	 * The fixed answers report no loading in progress and zero screens.
	 */
	public boolean isLoading() { return false; }
	public int getScreenCount() { return 0; }
	public void refreshWorkspace() { }

	/** Installs a package with one launcher activity, packageName + ".Main". */
	static void install(String packageName, String label) {
		// For example, "com.android.settings" gives the component
		// com.android.settings/com.android.settings.Main.
		install(packageName, ".Main", label);
	}

	/** Installs a package, or replaces its launcher activity by this one. */
	static void install(String packageName, String activity, String label) {
		// The class name is packageName + activity, so the activity suffix carries its leading
		// dot.
		ComponentName cn = new ComponentName(packageName, packageName + activity);
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		pi.applicationInfo.nonLocalizedLabel = label;
		ActivityInfo ai = new ActivityInfo();
		ai.name = cn.getClassName();
		ai.packageName = packageName;
		ai.nonLocalizedLabel = label;
		// Gives the application a source directory that exists on the machine running the tests.
		pi.applicationInfo.sourceDir = System.getProperty("java.io.tmpdir");
		// The activity points at the same ApplicationInfo object as the package.
		ai.applicationInfo = pi.applicationInfo;
		ai.exported = true;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(ai);
		// MAIN plus LAUNCHER is the filter that launcher-activity queries match.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	/** The default layout is read once per process: this makes the next first use read it again. */
	static void rereadDefaultLayout() throws Exception {
		// Sets the static field "instance" to null; the null target is passed because the field is
		// static. Renaming the field makes getDeclaredField throw NoSuchFieldException.
		java.lang.reflect.Field instance = DefaultWorkspaceLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
