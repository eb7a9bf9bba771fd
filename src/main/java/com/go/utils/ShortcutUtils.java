/*
 * Turns an item into a system uninstall request for its app's package. Items that are not
 * shortcuts, or that have no component anywhere, are ignored silently.
 */
package com.go.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;

public class ShortcutUtils {
	/**
	 * Asks the system to uninstall the app of the item (the folder menu's uninstall entry).
	 */
	public static void handleItem(Context context, ItemInfo info) {
		if (!(info instanceof ShortcutInfo)) {
			return;
		}
		ShortcutInfo shortcut = (ShortcutInfo) info;
		ComponentName component = shortcut.componentName;
		// When the shortcut stores no component, the component of its launch intent is used
		// instead.
		if (component == null && shortcut.launchIntent != null) {
			component = shortcut.launchIntent.getComponent();
		}
		if (component == null) {
			return;
		}
		// The package:<name> uri tells the delete action which app to remove; NEW_TASK allows
		// starting it from a context that is not an activity.
		Intent intent = new Intent(Intent.ACTION_DELETE,
				Uri.fromParts("package", component.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
