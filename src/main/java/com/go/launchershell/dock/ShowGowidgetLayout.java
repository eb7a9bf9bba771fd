/*
 * Fills the page from the widget manager's list. When a selection finishes, it loads the chosen
 * widget's styles and posts the edit task. Each entry's label is its package name, and the same
 * name keys widgetInfoMap, so onFinished finds the widget through the selected view's tag.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.content.pm.PackageManager;

import com.go.framework.LauncherApplication;
import com.go.gl.view.GLView;
import com.go.launchershell.gowidget.GoWidgetItem;
import com.go.launchershell.gowidget.WidgetConfig;

import java.util.ArrayList;

/**
 * The edit panel's page of the launcher's GO widgets (page 4, back bar state 10): one icon a
 * widget, its package's icon and title. A tap shows the widget's detail, with its styles, over
 * the screens (GowidgetEditTask).
 */
public class ShowGowidgetLayout extends WidgetLayout {

	public ShowGowidgetLayout(Context context) {
		super(context);
	}

	@Override
	public void loadWidgets() {
		for (Object widget : LauncherApplication.getWidgetManager().getWidgets()) {
			GoWidgetItem item = (GoWidgetItem) widget;
			WidgetConfig entry = new WidgetConfig();
			entry.label = item.packageName;
			entry.previewId = item.providerInfo.icon;
			entry.themeName = item.providerInfo.label;
			// A widget whose package resources cannot be loaded is skipped: it is neither mapped
			// nor shown.
			try {
				entry.resources = context.getPackageManager().getResourcesForApplication(
						item.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			widgetInfoMap.put(item.packageName, item);
			GLView icon = createWidgetView(entry);
			icon.setOnLongClickListener(null);
			addView(icon);
		}
	}

	@Override
	public void onFinished() {
		GoWidgetItem item = (GoWidgetItem) widgetInfoMap.get(
				((WidgetConfig) selectedView.getTag()).label);
		item.styles = new ArrayList();
		parseWidgetStyles(item, item.styles);
		post(new GowidgetEditTask(this, item));
		// The dock's touch lock is cleared right after posting, before the task runs later from
		// the view's queue.
		DockSettings.touchLocked = false;
	}
}
