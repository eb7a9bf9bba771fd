package com.go.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;
import com.go.launchershell.gowidget.GoWidgetRepository;
import com.go.launchershell.preview.ScreenColorStore;
import com.go.launchershell.preview.ScreenKindStore;

import java.util.List;

/**
 * Storage facade for launcher data. Writes report success as a boolean. It also hands out the
 * workspace, dock and item handlers, the stores, the widget repository and the default workspace
 * loader.
 */
public abstract interface LauncherProvider {
	public abstract boolean insert(Uri uri, ContentValues values);

	public abstract boolean delete(Uri uri,
			String selection, String[] selectionArgs);

	public abstract boolean update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs);

	public abstract Cursor query(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder);

	/**
	 * Starts loading the home data on the loader thread for the bound callbacks.
	 */
	public abstract void startLoader(Context context, boolean isLaunching);

	public abstract WorkspaceDataHandler getWorkspaceLoader();

	public abstract DockDataHandler getDockLoader();

	public abstract ItemDataHandler getAppDrawerLoader();

	/**
	 * Runs the SQL statements of the list as one batch on the loader thread.
	 */
	public abstract boolean bindChanges(Uri uri, List operations);

	/**
	 * Queues a runnable for later execution on the UI thread's idle queue.
	 */
	public abstract void postTask(Runnable runnable);

	public abstract DefaultWorkspaceLoader getWidgetDatabase();

	public abstract List getAppList();

	public abstract void loadFolder(UserFolderInfo folder);

	public abstract boolean updateShortcut(ShortcutInfo shortcut);

	public abstract void removeIds(List ids);

	/** Shifts the indexes at and above index up by one. */
	public abstract boolean deleteItem(Uri uri, int index);

	/** Shifts the indexes above index down by one. */
	public abstract boolean updateItem(Uri uri, int index, String appendClause, String indexColumn);

	public abstract boolean moveItem(Uri uri, int oldIndex, int newIndex, String appendClause, String indexColumn);

	public abstract ScreenKindStore getPreviewWidgetLoader();

	public abstract ScreenColorStore getPreviewLoader();

	public abstract GoWidgetRepository getGoWidgetLoader();

	public abstract GoWidgetBaseInfo getWidgetInfo(int widgetId);
}
