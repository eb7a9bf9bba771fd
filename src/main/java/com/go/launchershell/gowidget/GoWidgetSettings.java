/*
 * Holds a settings type and the package the settings came from. Only the package name has a setter
 * here; type is protected and left to subclasses.
 */
package com.go.launchershell.gowidget;

/**
 * Settings of a GO widget that a package provides, of a kind (type; TYPE_DATA: keyed data
 * lists, GoWidgetDataStore), for the package they were read from.
 */
public class GoWidgetSettings {
	public static final int TYPE_DATA = 1;
	protected int type;
	private String packageName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
