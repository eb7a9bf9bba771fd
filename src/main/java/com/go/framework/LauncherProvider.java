package com.go.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;
import com.go.launchershell.gowidget.GoWidgetRepository;
import com.go.launchershell.preview.ColorStore;
import com.go.launchershell.preview.KindStore;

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

	public abstract boolean deleteById(Uri uri, int id);

	public abstract boolean update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs);

	public abstract boolean updateStringColumn(Uri uri,
			int id, String column, String value);

	public abstract boolean updateIntColumn(Uri uri, int id,
			int value, String column, String selection);

	public abstract Cursor query(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder);

	/**
	 * Must be called with a context before the other operations are used. The flag selects
	 * worker-thread use.
	 */
	public abstract void init(Context ctx, boolean pWorkerThread);

	public abstract WorkspaceDataHandler getWorkspaceHandler();

	public abstract DockDataHandler getDockHandler();

	public abstract ItemDataHandler getItemHandler();

	public abstract boolean applyBatch(Uri uri, List operations);

	public abstract void saveItems(List items);

	/**
	 * Queues a runnable for later execution by the provider.
	 */
	public abstract void post(Runnable runnable);

	public abstract DefaultWorkspaceLoader getWorkspaceLoader();

	public abstract List getItemList();

	public abstract boolean containsShortcut(ShortcutInfo shortcut);

	public abstract void saveFolder(UserFolderInfo folder);

	public abstract KindStore getKindStore();

	public abstract ColorStore getColorStore();

	public abstract GoWidgetRepository getWidgetRepository();

	public abstract GoWidgetBaseInfo getGoWidget(int widgetId);
}
