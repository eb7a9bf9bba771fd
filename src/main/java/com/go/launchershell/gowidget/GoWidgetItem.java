/*
 * Describes one widget entry, pairing an AppWidgetProviderInfo with its label, spec, type and
 * selection flags.
 */
package com.go.launchershell.gowidget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import java.util.ArrayList;

public class GoWidgetItem {
	public AppWidgetProviderInfo providerInfo;
	public String label;
	public GoWidgetSpec spec;
	public boolean enabled;
	public boolean selected = false;
	public String packageName;
	public int widgetType;
	private String cachedKey = null;
	/** The widget's styles (WidgetConfig), as its detail in the screen edit layer shows them. */
	public ArrayList styles;

      
	public GoWidgetItem() {
		providerInfo = new AppWidgetProviderInfo();
	}
	
	/**
	 * Sets the provider component from the package and class names; the no-argument constructor
	 * leaves provider and packageName null.
	 */
	public GoWidgetItem(String packageName, String className) {
		ComponentName cn = new ComponentName(packageName, className);
		providerInfo = new AppWidgetProviderInfo();
		providerInfo.provider = cn;
		this.packageName = packageName;
	}		

}
