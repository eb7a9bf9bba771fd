package gowidgethost;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.launchershell.gowidget.WidgetThemeChooserContainer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for a GO widget package installed on the device (tests only): the package
 * {@link #CLOCK}, registered in Robolectric's package manager with an activity of the action
 * "com.go.3dwidget", a settings activity, and the strings, arrays and pictures (plain colours)
 * that the launcher reads from a widget package. Its two styles run {@link ClockWidget}. With it
 * comes a theme package, {@link #THEMES}, whose theme file (an asset) gives the clock's styles
 * two themes and one.
 */
public final class GoWidgetPackages {
	public static final String CLOCK = "org.example.launcher.gowidgets.clock";
	public static final String THEMES = "org.example.launcher.themes.ocean";

	private GoWidgetPackages() {
	}

	/**
	 * Installs the widget package, as a device that has it.
	 */
	public static void install() {
		ClockWidget.instances.clear();
		Context app = RuntimeEnvironment.getApplication();
		PackageResources clock = new PackageResources(CLOCK, app.getResources())
				.put("string", "widget_title", "Clock")
				.put("string", "widget_icon", "clock_icon")
				.put("drawable", "clock_icon", Color.GREEN)
				.put("string", "style_small", "Small clock")
				.put("string", "style_large", "Large clock")
				.put("drawable", "preview_small", Color.CYAN)
				.put("drawable", "preview_large", Color.MAGENTA)
				.put("array", "stylepreviewlist", new String[] { "preview_small", "preview_large" })
				.put("array", "stylenamelist", new String[] { "style_small", "style_large" })
				.put("array", "styletypelist", new int[] { 1, 2 })
				.put("array", "rowlist", new int[] { 2, 3 })
				.put("array", "columnlist", new int[] { 2, 3 })
				.put("array", "layoutidlist", new String[] { ClockWidget.class.getName(),
						ClockWidget.class.getName() })
				.put("array", "settinglist", new String[] { CLOCK + ".Settings", "" });
		ApplicationInfo widget = install(CLOCK, clock, null, null);
		addActivity(widget, ".Main", "com.go.3dwidget");
		addActivity(widget, ".Settings", null);

		PackageResources ocean = new PackageResources(THEMES, app.getResources())
				.put("string", "theme_blue", "Blue")
				.put("drawable", "theme_blue_preview", Color.BLUE)
				.put("string", "theme_red", "Red")
				.put("drawable", "theme_red_preview", Color.RED);
		addActivity(install(THEMES, ocean, "widget_clock.xml", "<themes>\n"
				+ "  <style name=\"1\">\n"
				+ "    <theme id=\"1\" name=\"theme_blue\" drawable=\"theme_blue_preview\" />\n"
				+ "    <theme id=\"2\" name=\"theme_red\" drawable=\"theme_red_preview\" />\n"
				+ "  </style>\n"
				+ "  <style name=\"2\">\n"
				+ "    <theme id=\"1\" name=\"theme_blue\" drawable=\"theme_blue_preview\" />\n"
				+ "  </style>\n"
				+ "</themes>\n"), ".Main", WidgetThemeChooserContainer.THEME_ACTION);
	}

	/**
	 * Installs the package with its resources; its file, an archive, holds the asset (fileName:
	 * text) when one is given.
	 */
	static ApplicationInfo install(String packageName, Resources resources, String fileName,
			String text) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.versionCode = 1;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		try {
			File file = File.createTempFile(packageName, ".apk");
			file.deleteOnExit();
			ZipOutputStream archive = new ZipOutputStream(new FileOutputStream(file));
			archive.putNextEntry(new ZipEntry(fileName != null ? "assets/" + fileName
					: "AndroidManifest.xml"));
			archive.write((text != null ? text : "").getBytes("UTF-8"));
			archive.close();
			pi.applicationInfo.sourceDir = file.getPath();
			pi.applicationInfo.publicSourceDir = file.getPath();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
		ShadowPackageManager.resources.put(packageName, resources);
		return pi.applicationInfo;
	}

	/**
	 * An exported activity of the package, its package name + name, found by the action when it
	 * has one.
	 */
	static void addActivity(ApplicationInfo app, String name, String action) {
		ActivityInfo ai = new ActivityInfo();
		ai.name = app.packageName + name;
		ai.packageName = app.packageName;
		ai.exported = true;
		ai.applicationInfo = app;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication()
				.getPackageManager());
		pm.addOrUpdateActivity(ai);
		if (action != null) {
			IntentFilter filter = new IntentFilter(action);
			filter.addCategory("android.intent.category.DEFAULT");
			pm.addIntentFilterForActivity(new ComponentName(app.packageName, ai.name), filter);
		}
	}

	/**
	 * A package's resources, by type and name: strings, string and int arrays, and pictures of
	 * one colour each.
	 */
	static class PackageResources extends Resources {
		private static final int FIRST_ID = 0x7f7f0000;
		private final String packageName;
		private final ArrayList<String> names = new ArrayList<String>();
		private final ArrayList<Object> values = new ArrayList<Object>();

		PackageResources(String packageName, Resources base) {
			super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
			this.packageName = packageName;
		}

		PackageResources put(String type, String name, Object value) {
			names.add(type + "/" + name);
			values.add(value);
			return this;
		}

		private Object get(int id) {
			if (id < FIRST_ID || id >= FIRST_ID + values.size()) {
				throw new NotFoundException("resource #0x" + Integer.toHexString(id));
			}
			return values.get(id - FIRST_ID);
		}

		@Override
		public int getIdentifier(String name, String type, String pkg) {
			int index = packageName.equals(pkg) ? names.indexOf(type + "/" + name) : -1;
			return index < 0 ? 0 : FIRST_ID + index;
		}

		@Override
		public String getString(int id) {
			return (String) get(id);
		}

		@Override
		public CharSequence getText(int id) {
			return (String) get(id);
		}

		@Override
		public String[] getStringArray(int id) {
			return (String[]) get(id);
		}

		@Override
		public int[] getIntArray(int id) {
			return (int[]) get(id);
		}

		@Override
		public Drawable getDrawable(int id, Theme theme) {
			// The theme argument is ignored, and every call builds a new 48 by 48 bitmap filled
			// with the stored colour, whereas Android's Resources inflates the drawable resource
			// itself and applies the given theme to it.
			Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
			picture.eraseColor((Integer) get(id));
			return new BitmapDrawable(this, picture);
		}
	}
}
