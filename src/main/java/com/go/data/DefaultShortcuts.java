/*
 * Builds a fixed set of launcher shortcuts (dial, contacts, SMS, browser, app drawer and home),
 * each a ShortcutInfo stored under an action string, and launches them by that key. The map starts
 * empty, so initShortcuts or the single init methods must run before get or launchAction can find
 * anything. launchAction looks up the action, then either switches the host's state for the home
 * and app-drawer keys or starts the stored intent through the host. getTitleResId maps an iconPath
 * back to the title resource that the init methods used for it.
 */
package com.go.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.go.framework.LauncherApplication;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.utils.IntentHelper;

import java.util.HashMap;

/**
 * 固定的快捷方式功能，这个跟桌面应用程序的图标没有关系
 */
public class DefaultShortcuts {
	
	
	private Context context;
	/**
	 * Raw map from action string to ShortcutInfo. Only the init methods fill it, and calling an
	 * init method again replaces that key's entry with a new object.
	 */
	private HashMap shortcuts = new HashMap();
	
	public DefaultShortcuts(Context context) {
		this.context = context;
	}
	
	public void initShortcuts() {
		initDial();
		initContacts();
		initSms();
		initBrowser();
		initAppDrawer();
	    initHome();
	}
	
	public void initDial() {
		ShortcutInfo shortcutInfo = new ShortcutInfo();
		shortcutInfo.iconPackage = "com.go.launchershell";
		shortcutInfo.iconPath = "dock_1_phone";
		shortcutInfo.title = context.getString(R.string.customname_dial);
		shortcutInfo.launchIntent = IntentHelper.getDialIntent(context);
		// iconType 2 is the same code createFromIntent gives resource-based icons, where
		// iconPackage and iconPath name a drawable in a package; every entry here uses it.
		shortcutInfo.iconType = 2;
		shortcuts.put("com.jiubang.intent.action.DIAL", shortcutInfo);
	}

	public void initContacts() {
		ShortcutInfo shortcutInfo = new ShortcutInfo();
		shortcutInfo.iconPackage = "com.go.launchershell";
		shortcutInfo.iconPath = "dock_2_contact";
		shortcutInfo.title = context.getString(R.string.customname_contacts);
		shortcutInfo.launchIntent = IntentHelper.getContactsIntent(context);
		shortcutInfo.iconType = 2;
		shortcuts.put("com.jiubang.intent.action.CONTACT", shortcutInfo);
	}
	
	public void initAppDrawer() {
		ShortcutInfo shortcutInfo = new ShortcutInfo();
		shortcutInfo.iconPackage = "com.go.launchershell";
		shortcutInfo.iconPath = "dock_3_menu";
		shortcutInfo.title = context.getString(R.string.customname_Appdrawer);
		// This bare action intent is stored but never started by launchAction, which calls
		// notifyState for this key instead.
		shortcutInfo.launchIntent = new Intent("com.jiubang.intent.action.SHOW_FUNCMENU");
		shortcutInfo.iconType = 2;
		shortcuts.put("com.jiubang.intent.action.SHOW_FUNCMENU", shortcutInfo);
	}
	
	public void initSms() {
		ShortcutInfo shortcutInfo = new ShortcutInfo();
		shortcutInfo.iconPackage = "com.go.launchershell";
		shortcutInfo.iconPath = "dock_4_sms";
		shortcutInfo.title = context.getString(R.string.customname_sms);
		shortcutInfo.launchIntent = IntentHelper.getMmsIntent();
		shortcutInfo.iconType = 2;
		shortcuts.put("com.jiubang.intent.action.SMS", shortcutInfo);
	}
	
	public void initBrowser() {
		ShortcutInfo shortcutInfo = new ShortcutInfo();
		shortcutInfo.iconPackage = "com.go.launchershell";
		shortcutInfo.iconPath = "dock_5_browser";
		shortcutInfo.title = context.getString(R.string.customname_browser);
		PackageManager pm = context.getPackageManager();
		shortcutInfo.launchIntent = IntentHelper.getBrowserIntent(pm);
		shortcutInfo.iconType = 2;
		// get and launchAction only find this entry when given exactly this key string.
		shortcuts.put("com.jiubang.intent.action.BRWSER", shortcutInfo);
	}

	public void initHome() {
		ShortcutInfo shortcutInfo = new ShortcutInfo();
		shortcutInfo.iconPackage = "com.go.launchershell";
		shortcutInfo.iconPath = "appfunc_home";
		shortcutInfo.title = context.getString(R.string.all_apps_home_button_label);
		shortcutInfo.launchIntent = new Intent("com.jiubang.intent.action.SHOW_MAIN_SCREEN");
		shortcutInfo.iconType = 2;
		shortcuts.put("com.jiubang.intent.action.SHOW_MAIN_SCREEN", shortcutInfo);
	}
	
	/**
	 * Returns null for an unknown key, or for any key before its init method has run.
	 */
	public ShortcutInfo get(String key) {
		return (ShortcutInfo)shortcuts.get(key);
	}

	/**
	 * 启动指定的action对应的功能，主屏和功能表的action会切换对应状态。
	 * 只要action是已登记的快捷方式且宿主存在就返回true，否则返回false.
	 * @param action
	 * @return
	 */
	public boolean launchAction(String action) {
		// Returns true for any registered action when the host exists. The main-screen and
		// app-drawer actions change state here, and the others start their stored launch intent.
		boolean handled = false;
		if (get(action) != null) {
			LauncherHost host = LauncherApplication.getInstance()
					.getLauncherView();
			// With no host, nothing is launched and handled stays false.
			if (host != null) {
				if (action.equals("com.jiubang.intent.action.SHOW_MAIN_SCREEN")) {
					host.notifyState(1,
							false, null);
				} else if (action.equals("com.jiubang.intent.action.SHOW_FUNCMENU")) {
					host.notifyState(2, 
							false, null);
				} else {
					// The entry is fetched a second time here. Its stored intent is handed to the
					// host along with a null second argument.
					host.launchIntent(get(action).launchIntent, null);
				}
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * 是否是桌面自定义的shortcut
	 * @param info
	 * @return
	 */
	public boolean isLauncherShortcut(ShortcutInfo info) {
		if (info != null) {
			String iconPackage = info.iconPackage;
			// Any item whose icon package is this launcher package counts, including every entry
			// built above. A null info or a null iconPackage gives false.
			if (iconPackage != null && 
					iconPackage.equals("com.go.launchershell")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any unrecognised iconPath, including null, gets the app-drawer title.
	 */
	public int getTitleResId(String iconPath) {
		// The constant comes first, so a null iconPath never throws. Example: "dock_3_menu"
		// matches none of these tests and reaches the final else, which is the app-drawer title it
		// was built with.
		if ("dock_5_browser".equals(iconPath)) {
			return  R.string.customname_browser;
		}
		else if ("dock_2_contact".equals(iconPath)) {
			return  R.string.customname_contacts;
		}
		else if ("dock_1_phone".equals(iconPath)) {
			return  R.string.customname_dial;
		}
		else if ("dock_4_sms".equals(iconPath)) {
			return  R.string.customname_sms;
		}
		else if ("appfunc_home".equals(iconPath)) {
			return  R.string.all_apps_home_button_label;
		}
		else {
			return R.string.customname_Appdrawer;
		}
	}
}
