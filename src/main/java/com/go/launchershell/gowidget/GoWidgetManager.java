/*
 * Runs the loaded GO widget objects. createWidgetView loads a widget's class from its package and
 * records the object in widgets under its id. Every later call (screen change, theme, activation,
 * removal) looks the object up there by that id and forwards to it. Records themselves are read
 * from and deleted through the repository. entered holds the loaded widgets that have had onEnter
 * without a matching onLeave, so onScreenChanged sends each transition only once. A widget must go
 * through createWidgetView before the other calls reach it; for unknown ids they call nothing on a
 * widget.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.go.data.ItemInfo;
import com.go.gl.view.GLView;
import com.go.gowidget.core.IGoWidget3D;

/**
 * The GO widgets on the home screens as they run: each one's code, an IGoWidget3D loaded from its
 * package, keyed by its widget id. Their records stand in the repository (the gowidget table).
 */
public class GoWidgetManager {
	private final Context context;
	private final GoWidgetRepository repository;
	private final SparseArray<IGoWidget3D> widgets = new SparseArray<IGoWidget3D>();
	/** The ids of the widgets whose screen shows (onEnter without onLeave since). */
	private final SparseArray<IGoWidget3D> entered = new SparseArray<IGoWidget3D>();

	public GoWidgetManager(Context context, GoWidgetRepository repository) {
		this.context = context;
		this.repository = repository;
	}

	public GoWidgetBaseInfo getWidgetInfo(int widgetId) {
		return repository.getWidgetById(widgetId);
	}

	/**
	 * The view of the widget: its class (info.className) is loaded from its package, made with
	 * that package's context and started with its id. Null when the package or class can't be had.
	 */
	public GLView createWidgetView(GoWidgetBaseInfo info) {
		try {
			// CONTEXT_INCLUDE_CODE gives the package context a class loader for the widget
			// package's code, which the loadClass call below relies on.
			Context widgetContext = context.createPackageContext(info.packageName,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			// The class needs a public constructor taking one Context. A reflection failure, a
			// failed cast or an exception thrown by onStart all land in the catch, and the widget
			// is then not recorded.
			IGoWidget3D widget = (IGoWidget3D) widgetContext.getClassLoader()
					.loadClass(info.className).getConstructor(Context.class)
					.newInstance(widgetContext);
			Bundle data = new Bundle();
			data.putInt("gowidget_Id", info.widgetId);
			widget.onStart(data);
			// The widget is recorded only after onStart returns, so one whose start fails never
			// receives later calls.
			widgets.put(info.widgetId, widget);
			return widget.getContentView();
		} catch (Exception e) {
			Log.w("gowidget", "can not start widget " + info.packageName + "/" + info.className, e);
			return null;
		}
	}

	/**
	 * The screen shows: the widgets on it enter, those that showed elsewhere leave.
	 */
	public void onScreenChanged(int screen) {
		for (int i = 0; i < widgets.size(); i++) {
			IGoWidget3D widget = widgets.valueAt(i);
			Object tag = widget.getContentView().getTag();
			// A view whose tag is not an ItemInfo counts as not shown, so such a widget can only
			// leave. Example: on screen 2, a widget tagged index 2 enters if it has not yet, and
			// one tagged index 3 leaves if it had entered.
			boolean shown = tag instanceof ItemInfo && ((ItemInfo) tag).index == screen;
			if (shown && entered.get(widgets.keyAt(i)) == null) {
				entered.put(widgets.keyAt(i), widget);
				widget.onEnter();
			} else if (!shown && entered.get(widgets.keyAt(i)) != null) {
				entered.remove(widgets.keyAt(i));
				widget.onLeave();
			}
		}
	}

	/**
	 * The theme chooser's choice ("gowidget_theme" package, "gowidget_themeid") goes to the widget.
	 */
	public void applyTheme(int widgetId, Bundle theme) {
		IGoWidget3D widget = widgets.get(widgetId);
		if (widget != null) {
			widget.onApplyTheme(theme);
		}
	}

	/**
	 * The widget is tapped: whether it takes the activation, to show full-screen.
	 */
	public boolean activate(int widgetId) {
		IGoWidget3D widget = widgets.get(widgetId);
		// An unknown id returns false without calling anything.
		return widget != null && widget.onActivate();
	}

	/**
	 * The widget leaves the full-screen show.
	 */
	public void deactivate(int widgetId) {
		IGoWidget3D widget = widgets.get(widgetId);
		if (widget != null) {
			widget.onDeactivate();
		}
	}

	/**
	 * The package that the market offers an upgrade of for the widget: its own.
	 */
	public String getMarketPackage(GoWidgetBaseInfo info) {
		return info.packageName;
	}

	/**
	 * The widget is deleted from the screens: it hears so and goes with its record.
	 */
	public void removeWidget(int widgetId) {
		IGoWidget3D widget = widgets.get(widgetId);
		if (widget != null) {
			widgets.remove(widgetId);
			entered.remove(widgetId);
			widget.onDelete();
			widget.onRemove();
		}
		// The record is removed from the repository even when no widget object was loaded for this
		// id.
		repository.removeWidget(widgetId);
	}
}
