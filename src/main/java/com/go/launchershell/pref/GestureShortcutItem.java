/*
 * Holds one shortcut row's label and its icon drawable, loaded from resources at construction; an
 * icon id of -1 leaves icon null, so the row shows no drawable.
 */
package com.go.launchershell.pref;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GestureShortcutItem {
	// parent
	final GestureShortcutAdapter adapter;

	public final CharSequence label;
	public final Drawable icon;

	public GestureShortcutItem(GestureShortcutAdapter adapter, Resources resources, String label, int icon, int action) {
		super();
		this.adapter = adapter;
		this.label = label;
		if (icon != -1) {
			this.icon = resources.getDrawable(icon);
		} else {
			this.icon = null;
		}
	}
}
