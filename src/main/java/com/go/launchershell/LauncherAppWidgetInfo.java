package com.go.launchershell;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.go.data.ItemInfo;

import java.net.URISyntaxException;

/**
 * Represents an app widget present on the launcher
 *
 */
public class LauncherAppWidgetInfo extends ItemInfo {

    /**
     * Intent holding the widget provider's component.
     */
    public Intent providerIntent;

    View hostView = null;

    public LauncherAppWidgetInfo(int appWidgetId) {
        itemType = 4; // app widget
        this.widgetId = appWidgetId;
    }

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        this(appWidgetId);
        if (providerName != null) {
            providerIntent = new Intent();
            providerIntent.setComponent(providerName);
        }
    }
    
    /**
     * Copies only widgetId and providerIntent. providerIntent ends up as the same Intent instance
     * as other's, so changes to it show in both.
     */
    public LauncherAppWidgetInfo(LauncherAppWidgetInfo other) {
    	this(other.widgetId);
    	this.providerIntent = new Intent();
    	this.providerIntent = other.providerIntent;
    }

    @Override
    public void writeObject(ContentValues values, String appWidgetProvider) {
    	if (providerIntent != null) {
            // The provider intent is flattened into the inherited intent string before the
            // superclass writes it. When providerIntent is null, the existing string is written
            // unchanged.
            intent = providerIntent.toUri(0);
        }
    	super.writeObject(values, appWidgetProvider);
    }
    
    @Override
	public void readObject(Cursor c, String appWidgetProvider) {
    	super.readObject(c, appWidgetProvider);
    	// A malformed stored URI is only logged, and providerIntent keeps its previous value.
    	if (intent != null) {
	        try {
	            providerIntent = Intent.parseUri(intent, 0);
	        } catch (URISyntaxException e) {
	            e.printStackTrace();
	        }
	    }
    }
    
    @Override
    public String toString() {
        return "AppWidget(id=" + Integer.toString(widgetId) + ")";
    }

    @Override
    public void unbind() {
        super.unbind();
        hostView = null;
    }
}
