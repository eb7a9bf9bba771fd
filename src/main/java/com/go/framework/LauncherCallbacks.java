/*
 * Interface through which loaded launcher items, app changes and intent maps are delivered to the
 * views, plus queries for screen and loading state.
 */
package com.go.framework;

import com.go.data.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callbacks through which launcher items are bound to the views.
 */
public interface LauncherCallbacks {

	public void setCurrentScreen(int screen);
	
	public int getCurrentScreen();
	
	/**
	 * Bind a shortcut
	 * 
	 * @param info
	 */
	void bindItem(ItemInfo info);

	void bindItems(ArrayList shortcuts);

	void bindItemsInScreen(ArrayList shortcuts, int currentScreen);

	void bindAppsAdded(ArrayList shortcuts, boolean notify);

	void bindAppsChanged(ArrayList packageNames, boolean notify);

	void bindAppsRemoved(ArrayList packageName);

	void bindAppsUpdated(ArrayList packageName, boolean updateIcon, boolean updateTitle,
	        boolean updateText);

	void bindIntents(HashMap intents);

	void bindDockItems(ArrayList shortcuts);

	void finishBinding();

	void onWorkspaceReady();

	boolean isLoading();

	int getScreenCount();

	void refreshWorkspace();

}
