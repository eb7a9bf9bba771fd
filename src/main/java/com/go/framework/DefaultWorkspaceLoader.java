/*
 * Builds the default home layout from the default_workspace XML resource, turning the children of
 * its favorites element into item objects collected in one cached list. loadItems walks those
 * children with one shared pull parser and dispatches on the element name. The folder, workspace
 * and dock readers advance that same parser past their element's children, so the main loop
 * resumes after them. Shortcuts and widgets are kept only when the package manager resolves their
 * component, and app widgets receive a freshly allocated and bound id. findGoWidget searches the
 * same cached list.
 */
package com.go.framework;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launchershell.AttrIds;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherAppWidgetInfo;
import com.go.launchershell.R;
import com.go.launchershell.ResourceIdMap;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;
import com.go.launchershell.gowidget.GoWidgetRepository;
import com.go.utils.AppInfoUtils;
import com.go.utils.DeviceInfo;
import com.go.utils.MarketUtils;
import com.go.utils.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DefaultWorkspaceLoader {
	private static DefaultWorkspaceLoader instance;
	/**
	 * Language and country joined by a hyphen, such as en-US, built on the first call to
	 * matchesLocale and reused after that.
	 */
	private String locale;
	private Context context;
	private PackageManager packageManager;
	private AppWidgetHost appWidgetHost;
	/**
	 * Stays null until addItem stores the first item, so a parse that yields nothing leaves it
	 * null and the next loadItems call parses again.
	 */
	private ArrayList items;

	/**
	 * Creates the single instance lazily with the context of the first call; contexts passed on
	 * later calls are ignored.
	 */
	public static DefaultWorkspaceLoader getInstance(Context context) {
		if (instance == null) {
			instance = new DefaultWorkspaceLoader(context);
		}
		return instance;
	}

	private DefaultWorkspaceLoader(Context context) {
		this.context = context;
	}

	/**
	 * An entry matches when it is a case-insensitive prefix of the current locale. For en-US, "en"
	 * and "EN-us" match but "en-GB" does not. Empty or null entries are skipped, and a null or
	 * empty array never matches.
	 */
	boolean matchesLocale(String[] array) {
		if ((array == null) || (array.length == 0)) {
			return false;
		}
		// "-1" stands for any locale
		if ("-1".equals(array[0])) {
			return true;
		}

		String locale = this.locale;
		if (locale == null) {
			locale = this.locale = (Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
		}

		for (String localeItem : array) {
			if ((localeItem != null) && (localeItem.length() != 0) && (localeItem.length() <= locale.length())
					&& (locale.substring(0, localeItem.length()).equalsIgnoreCase(localeItem))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses at most once per non-null result and returns the cached list on later calls. The
	 * package manager and widget host are set up first because the shortcut and widget readers
	 * rely on them.
	 */
	public List loadItems() {
		if (this.items != null) {
			return this.items;
		}

		if (this.packageManager == null) {
			this.packageManager = this.context.getPackageManager();
		}
		if (this.appWidgetHost == null) {
			this.appWidgetHost = new AppWidgetHost(this.context, LauncherActivity.APPWIDGET_HOST_ID);
		}
		try {
			HashMap idMap = ResourceIdMap.load(this.context);
			GoWidgetRepository goWidgetRepository = LauncherApplication.getModel().getGoWidgetLoader();
			XmlResourceParser layout = this.context.getResources().getXml(R.xml.default_workspace);
			AttributeSet attrs = Xml.asAttributeSet(layout);

			XmlUtils.seekToTag(layout, "favorites");
			// Depth of the favorites start tag; the walk ends at the end tag that closes it, or at
			// the end of the document.
			int depth = layout.getDepth();

			while (true) {
				int type = layout.next();
				if ((type == XmlPullParser.END_TAG) && (layout.getDepth() <= depth)) {
					break;
				}
				if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}

				String name = layout.getName();
				TypedArray ta = this.context.obtainStyledAttributes(attrs, AttrIds.wheelAttrs);

				// Only start tags are dispatched; text and end tags of children are passed over,
				// and unknown element names fall through with nothing added.
				if ((type != XmlPullParser.START_TAG) || (ta == null))
					continue;
				if ("shortcut".equals(name)) {
					addItem(readShortcut(ta));
				} else {
					if ("appwidget".equals(name)) {
						addItem(readAppWidget(ta));
					} else {
						if ("folder".equals(name)) {
							// readFolder consumes the folder's child shortcuts, so this loop never
							// sees them as top-level shortcuts.
							addItem(readFolder(ta, layout, attrs));
						} else {
							if ("gowidget".equals(name)) {
								GoWidgetBaseInfo widget = readGoWidget(ta, idMap);
								if ((widget != null) && (isValidGoWidget(widget))) {
									addItem(widget);
									// The widget's id is handed back to the repository's temporary
									// pool once the widget is part of the layout.
									goWidgetRepository.releaseTempId(widget.widgetId);
									// The widget is also registered in the repository only when
									// its resizeMode is 0 and its package is installed.
									if ((widget.resizeMode == 0) &&
											(MarketUtils.isInstalled(this.context, widget.packageName)))
										goWidgetRepository.addWidget(widget, true);
								}
							} else {
								if ("dock".equals(name)) {
									// Dock and workspace blocks add their items through addItem
									// themselves, so nothing is returned here.
									readDock(layout, attrs);
								} else {
									if ("workspace".equals(name))
										readWorkspaceLayout(ta, layout, attrs);
								}
							}
						}
					}
				}
			}
		} catch (XmlPullParserException e) {
			// Any failure ends the walk, and the items gathered before it are still returned.
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.items;
	}

	/**
	 * Null results from the readers, such as uninstalled components, are dropped here.
	 */
	private void addItem(ItemInfo item) {
		if (item != null) {
			if (this.items == null) {
				this.items = new ArrayList();
			}
			this.items.add(item);
		}
	}

	/**
	 * Takes the package from attribute index 2 and the class from index 7. Without a package it
	 * returns null. Without a class it falls back to the first launcher activity the package
	 * manager reports for that package.
	 */
	private ComponentName readComponentName(TypedArray array) {
		ComponentName componentName = null;

		String packageName = array.getString(2);
		String className = array.getString(7);

		if (packageName == null) {
			return componentName;
		}

		if (className == null) {
			Intent intent = new Intent("android.intent.action.MAIN", null);
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setPackage(packageName);

			List infos = this.packageManager.queryIntentActivities(intent, 0);
			if ((infos == null) || (infos.size() <= 0)) {
				return componentName;
			}

			// With several launcher activities in one package, only the first one returned is
			// used.
			ResolveInfo rInfo = (ResolveInfo) infos.get(0);
			if ((rInfo == null) || (rInfo.activityInfo == null)) {
				return componentName;
			}

			className = rInfo.activityInfo.name;
			if (className == null) {
				return componentName;
			}
		}

		componentName = new ComponentName(packageName, className);
		return componentName;
	}

	/**
	 * Returns null unless the component names an installed activity. The screen index and cell
	 * come from attribute indexes 10 to 12.
	 */
	private ShortcutInfo readShortcut(TypedArray ta) {
		ShortcutInfo item = null;
		ComponentName componentName = readComponentName(ta);

		if ((componentName == null) || (!isActivityAvailable(componentName, this.packageManager))) {
			return item;
		}

		item = new ShortcutInfo();
		item.itemType = 1;
		item.setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK);
		item.index = ta.getInt(10, 0);
		item.cellX = ta.getInt(11, 0);
		item.cellY = ta.getInt(12, 0);
		// The span is fixed at 4 by 4 whatever the XML says.
		item.spanX = 4;
		item.spanY = 4;
		return item;
	}

	/**
	 * Returns null when the component is not an installed receiver or when allocating or binding
	 * the id throws a RuntimeException. Otherwise the widget carries the new id and the position
	 * and span from attribute indexes 10 to 14.
	 */
	private LauncherAppWidgetInfo readAppWidget(TypedArray ta) {
		LauncherAppWidgetInfo item = null;
		ComponentName componentName = readComponentName(ta);
		if ((componentName == null) || (!isReceiverAvailable(componentName, this.packageManager))) {
			return item;
		}

		// loadItems sets the host, the launcher's (same host id), before any element is read.
		AppWidgetHost host = this.appWidgetHost;
		if (host == null) {
			return item;
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(this.context);
		try {
			int appWidgetId = host.allocateAppWidgetId();
			manager.bindAppWidgetId(appWidgetId, componentName);
			LauncherAppWidgetInfo widgetInfo = new LauncherAppWidgetInfo(appWidgetId, componentName);
			widgetInfo.index = ta.getInt(10, 0);
			widgetInfo.cellX = ta.getInt(11, 0);
			widgetInfo.cellY = ta.getInt(12, 0);
			widgetInfo.spanX = ta.getInt(13, 0);
			widgetInfo.spanY = ta.getInt(14, 0);
			item = widgetInfo;
		} catch (RuntimeException ex) {
			// the widget could not be bound and is skipped
		}
		return item;
	}

	/**
	 * Copies the gowidget attributes into a new info object, which is never null. The attribute at
	 * index 16 goes to extraString, and extraInt defaults to -1 when absent.
	 */
	private GoWidgetBaseInfo readGoWidget(TypedArray a, HashMap idMap) {
		GoWidgetBaseInfo info = new GoWidgetBaseInfo();
		info.widgetId = a.getInt(1, 0);
		info.packageName = a.getString(2);
		info.className = a.getString(7);
		info.description = a.getString(8);
		info.styleType = a.getInt(9, 0);
		info.extraString = a.getString(16);
		info.extraInt = a.getInt(17, -1);
		info.resizeMode = a.getInt(20, 0);

		// Index 15 is read both as a string and as a resource id. The name may be replaced below.
		info.resourceName = a.getString(15);
		info.resourceId = a.getResourceId(15, -1);

		info.packageFilter = a.getString(3);
		info.classFilter = a.getString(4);

		info.index = a.getInt(10, 0);
		info.cellX = a.getInt(11, 0);
		info.cellY = a.getInt(12, 0);
		info.spanX = a.getInt(13, 0);
		info.spanY = a.getInt(14, 0);

		info.mapKey = a.getResourceId(0, 0);
		info.resolved = true;

		// When index 0 holds a resource id and a map was loaded, the name comes from the map. A
		// key missing from the map therefore sets resourceName to null.
		if ((info.mapKey > 0) && (idMap != null)) {
			info.resourceName = ((String) idMap.get(Integer.valueOf(info.mapKey)));
		}
		return info;
	}

	/**
	 * The folder title is set only when index 0 holds a resource id; otherwise it is left
	 * untouched. Parse errors inside the folder are printed, and the folder is returned with the
	 * shortcuts read so far.
	 */
	private UserFolderInfo readFolder(TypedArray a, XmlPullParser parser, AttributeSet attrs) {
		UserFolderInfo folderInfo = new UserFolderInfo();
		folderInfo.index = a.getInt(10, 0);
		int stringId = a.getResourceId(0, 0);
		if (stringId > 0) {
			folderInfo.title = this.context.getString(stringId);
		}
		folderInfo.cellX = a.getInt(11, 0);
		folderInfo.cellY = a.getInt(12, 0);
		folderInfo.spanX = 4;
		folderInfo.spanY = 4;
		try {
			readFolderContents(parser, folderInfo, attrs);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		return folderInfo;
	}

	/**
	 * Reads only shortcut children until the folder's end tag. Each child's attribute array is
	 * recycled after use.
	 */
	private void readFolderContents(XmlPullParser parser, UserFolderInfo folderInfo, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		int cellIndex = 0;
		int outerDepth = parser.getDepth();

		while (true) {
			int type = parser.next();
			if ((type == XmlPullParser.END_TAG) && (parser.getDepth() <= outerDepth)) {
				break;
			}
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			TypedArray a = this.context.obtainStyledAttributes(attrs, AttrIds.wheelAttrs);

			if ((type != XmlPullParser.START_TAG) || (a == null))
				continue;
			String name = parser.getName();
			if (name.equals("shortcut")) {
				ShortcutInfo item = readShortcut(a);
				if (item != null) {
					// The counter advances only for resolved shortcuts, so skipped ones leave no
					// gaps. For three shortcuts with the second not installed, the stored indexes
					// are 0 and 1.
					item.index = (cellIndex++);
					folderInfo.add(item);
				}
			}
			a.recycle();
		}
	}

	/**
	 * Lays out the block's shortcuts on one screen, starting at the given cell, inside an area of
	 * maxSpanX by maxSpanY, both defaulting to 4. Attribute indexes 5 and 6 hold the include and
	 * exclude locale lists.
	 */
	private void readWorkspaceLayout(TypedArray a, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
		final int screen = a.getInt(10, 0);
		final int startCellX = a.getInt(11, 0);
		final int startCellY = a.getInt(12, 0);
		final int maxSpanX = a.getInt(13, 4);
		final int maxSpanY = a.getInt(14, 4);
		final String localeArray = a.getString(5);
		final String excludeLocaleArray = a.getString(6);

		String[] locales = splitList(localeArray);
		String[] excludeLocales = splitList(excludeLocaleArray);
		boolean localeMatched = matchesLocale(locales);
		// A missing include list never matches, so its shortcuts are skipped. A missing exclude
		// list never excludes.
		boolean excludeMatched = matchesLocale(excludeLocales);

		int cellX = startCellX;

		int cellY = startCellY;

		int outerDepth = parser.getDepth();
		while (true) {
			int type = parser.next();
			if ((type == XmlPullParser.END_TAG) && (parser.getDepth() <= outerDepth)) {
				break;
			}
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			TypedArray ta = this.context.obtainStyledAttributes(attrs, AttrIds.wheelAttrs);

			if ((type != XmlPullParser.START_TAG) || (ta == null))
				continue;
			String name = parser.getName();
			if (name.equals("shortcut")) {
				ShortcutInfo item = readShortcut(ta);

				// Children that fail the locale test or do not resolve are still consumed but take
				// no cell.
				if ((item != null) && (localeMatched) && (!excludeMatched)) {

					item.index = screen;
					item.cellX = cellX;
					item.cellY = cellY;
					item.spanX = 4;
					item.spanY = 4;
					// shortcuts are laid out row by row inside the given area
					if ((cellY < startCellY + maxSpanY) && (cellX < startCellX + maxSpanX)) {
						addItem(item);
					}
					// With startCellX 0 and maxSpanX 8, shortcuts land at x 0, then 4, then wrap
					// to x 0 on row 4. If maxSpanY is 4, that third one falls outside the area and
					// is dropped, but the cursor still advances.
					cellX += 4;
					if (cellX >= startCellX + maxSpanX) {
						cellX = startCellX;
						cellY += 4;
					}
				}
			}
			ta.recycle();
		}
	}

	/**
	 * Positions dock items from 0 in document order. call_shortcut children count only on devices
	 * that have a phone; otherwise they are ignored and take no position.
	 */
	private void readDock(XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
		int index = -1;

		boolean hasPhone = DeviceInfo.hasPhone(LauncherApplication.getInstance());

		int outerDepth = parser.getDepth();
		while (true) {
			int type = parser.next();
			if ((type == XmlPullParser.END_TAG) && (parser.getDepth() <= outerDepth)) {
				break;
			}
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}

			TypedArray a = this.context.obtainStyledAttributes(attrs, AttrIds.wheelAttrs);

			if ((type != XmlPullParser.START_TAG) || (a == null))
				continue;
			String name = parser.getName();
			if ((name.equals("shortcut")) || ((name.equals("call_shortcut")) && (hasPhone))) {
				DockItemInfo item = readDockShortcut(a);
				if (item != null) {
					// Pre-increment from -1 yields 0-based positions. An unresolved child takes no
					// position.
					item.index = (++index);
					item.itemId = item.generateNewId();
					// Only positions 0 to 4 are kept. Later items still advance the counter, so
					// every one after the fifth is dropped.
					if (index < 5) {
						addItem(item);
					}
				}
			} else if (name.equals("fakeapp")) {
				DockItemInfo item = readFakeApp(a);
				if (item != null) {
					item.index = (++index);
					item.itemId = item.generateNewId();
					if (index < 5) {
						addItem(item);
					}
				}
			}
			a.recycle();
		}
	}

	/**
	 * On a first lookup failure the package is mapped to its canonical name and the lookup is
	 * retried. Any second failure yields false.
	 */
	boolean isActivityAvailable(ComponentName componentName, PackageManager packageManager) {
		ActivityInfo activityInfo = null;
		try {
			activityInfo = packageManager.getActivityInfo(componentName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			String[] packages = packageManager.currentToCanonicalPackageNames(new String[]{componentName.getPackageName()});
			componentName = new ComponentName(packages[0], componentName.getClassName());
			try {
				activityInfo = packageManager.getActivityInfo(componentName, 0);
			} catch (PackageManager.NameNotFoundException e2) {
			}
		}
		return activityInfo != null;
	}

	/**
	 * Follows the same two-step lookup as isActivityAvailable, but for broadcast receivers.
	 */
	boolean isReceiverAvailable(ComponentName componentName, PackageManager packageManager) {
		ActivityInfo receiverInfo = null;
		try {
			receiverInfo = packageManager.getReceiverInfo(componentName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			String[] packages = packageManager.currentToCanonicalPackageNames(new String[]{componentName.getPackageName()});
			componentName = new ComponentName(packages[0], componentName.getClassName());
			try {
				receiverInfo = packageManager.getReceiverInfo(componentName, 0);
			} catch (PackageManager.NameNotFoundException e2) {
			}
		}
		return receiverInfo != null;
	}

	/**
	 * Builds an explicit launcher intent for the component with FLAG_ACTIVITY_NEW_TASK. Returns
	 * null when the activity is not installed.
	 */
	private DockItemInfo readDockShortcut(TypedArray a) {
		DockItemInfo item = null;
		ComponentName cn = readComponentName(a);

		if ((cn == null) || (!isActivityAvailable(cn, this.packageManager))) {
			return item;
		}

		item = new DockItemInfo();
		item.itemType = 1;
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		item.launchIntent = intent;
		return item;
	}

	/**
	 * The class attribute at index 7 is looked up in the cloud loader. The result is null when
	 * there is no entry for it.
	 */
	private DockItemInfo readFakeApp(TypedArray a) {
		String changeClassName = a.getString(7);

		ShortcutInfo shortcutInfo = LauncherApplication.getCloudLoader().get(changeClassName);

		if (shortcutInfo != null) {
			return new DockItemInfo(shortcutInfo, 0, null);
		}
		return null;
	}

	/**
	 * Drops the first and last characters and splits on commas, so "[en,fr]" gives en and fr.
	 * Entries are not trimmed. A non-null input needs at least two characters for the substring
	 * call.
	 */
	private String[] splitList(String list) {
		if (list == null)
			return null;
		list = list.substring(1, list.length() - 1);
		return list.split(",");
	}

	private boolean isValidGoWidget(GoWidgetBaseInfo widget) {
		if (widget != null) {
			String[] pkgFilters = splitList(widget.packageFilter);
			String[] classFilters = splitList(widget.classFilter);

			// A widget with neither filter list is always valid.
			if ((pkgFilters == null) && (classFilters == null)) {
				return true;
			}
			// valid when the first filter matches and the second one does not
			boolean pkgMatch = AppInfoUtils.isWildcard(pkgFilters);
			return (!AppInfoUtils.isWildcard(classFilters)) && (pkgMatch);
		}
		return false;
	}

	/**
	 * Triggers loadItems if nothing is cached and returns the first item whose widgetId matches.
	 * It returns null when nothing matches or the list is still empty.
	 */
	public GoWidgetBaseInfo findGoWidget(int widgetId) {
		if (this.items == null) {
			loadItems();
		}
		if (this.items != null) {
			int N = this.items.size();
			for (int i = 0; i < N; i++) {
				ItemInfo info = (ItemInfo) this.items.get(i);
				if ((info != null) && (info.widgetId == widgetId)) {
					return (GoWidgetBaseInfo) info;
				}
			}
		}
		return null;
	}
}
