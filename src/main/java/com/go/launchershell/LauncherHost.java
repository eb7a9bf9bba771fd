/*
 * Declares what the running launcher offers its parts: layers looked up by view id, the activity
 * and application context, the drag controller and the top GL container. It also covers launching
 * intents, messages to event handlers and state notices, and the overlay layers for GO widgets,
 * popup menus and the folder app picker. Callers reach it through
 * LauncherApplication.getLauncherView() and usually cast getViewAt's result to the layer's own
 * type, as the app drawer does for the folder dialog (6).
 */
package com.go.launchershell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.folder.FolderListener;
import com.go.launchershell.folder.FolderSelectAppView;
import com.go.launchershell.gowidget.GoWidgetManager;
import com.go.launchershell.gowidget.ScreenEditLayout;
import com.go.launchershell.popupmenu.PopupMenuContainer;

import java.util.ArrayList;

/**
 * The running launcher as its parts reach it, through LauncherApplication.getLauncherView().
 * Layers are found by their view id: 1 workspace, 2 app drawer, 3 preview, 5 dock, 6 folder
 * dialog, 8 delete zone, 10 template layer, 14 settings menu.
 */
public interface LauncherHost {

	/**
	 * The layer with the given view id, or null while no such layer is in the launcher.
	 */
	GLView getViewAt(int id);

	Activity getActivity();

	TopGlContainer getTopContainer();

	DragController getDragController();

	Context getAppContext();

	/**
	 * Unlike isContainerActive, this asks only whether the layer is visible, not whether another
	 * layer covers it.
	 */
	boolean isLayerVisible(int id);

	/**
	 * Whether the layer with this id is visible and no layer above it covers the screen.
	 */
	boolean isContainerActive(int id);

	int getStatusBarHeight();

	/**
	 * Starts the intent's activity and records the launch for the recent apps.
	 */
	void launchIntent(Intent intent, Object tag);

	/**
	 * Sends msgId with arg to the event handler handlerId.
	 */
	void sendMessage(Object sender, int handlerId, int msgId, Object arg);

	void notifyState(int state, boolean animate, Object... args);

	/**
	 * The GO widgets running on the home screens.
	 */
	GoWidgetManager getGoWidgets();

	/**
	 * The GO widgets' screen edit layer (theme chooser, widget detail) over the GL content.
	 */
	ScreenEditLayout getScreenEdit();

	/**
	 * The layer over all others that holds the popup menus, made on first use.
	 */
	PopupMenuContainer getPopupMenu();

	/**
	 * The folder app picker over the other layers, made on first use.
	 */
	FolderSelectAppView getFolderSelect();

	/**
	 * Shows the picker with all apps, the shortcuts selected; on OK the selection goes to handler
	 * targetId as msgId.
	 */
	void showFolderSelect(ArrayList shortcuts, int targetId, int msgId, FolderListener listener);

	/**
	 * Hides the folder app picker.
	 */
	void clearPending();
}
