/*
 * Central data model of the launcher: it owns the content resolver, the icon cache and the
 * per-area loaders, binds one weakly held callbacks object into every loader, and hands work to
 * background queues. Inserts, updates, deletes, batches, item edits and package-change events are
 * wrapped as runnables and posted through LauncherApplication.postToLoader, while query, removeIds
 * and loadFolder run on the calling thread. startLoader cancels any previous AppsLoaderThread and
 * posts a new one. Call bindCallbacks before startLoader, because startLoader does nothing while
 * callbacks is null or its target has been collected.
 */
package com.go.framework;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.data.DefaultShortcuts;
import com.go.data.settings.FolderTable;
import com.go.data.settings.WorkspaceTable;
import com.go.launchershell.R;
import com.go.launchershell.gowidget.GoWidgetBaseInfo;
import com.go.utils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class LauncherModel implements PackageChangeListener, LauncherProvider {
	
	final LauncherApplication application;
	
	/**
	 * Read from config_allAppsBatchLoadDelay in the constructor.
	 */
	int batchLoadDelay;

	/**
	 * 一次性load的app数量
	 */
	int allAppsBatchSize = 0;
	
	/**
	 * Guards callbacks and loader; bindCallbacks and startLoader both hold it, so a loader is
	 * never started while the loaders are only partly bound.
	 */
	final Object lock = new Object();
	
	/**
	 * Queue behind postTask, separate from the loader queue that postToLoader feeds.
	 */
	IdleTaskQueue taskQueue = new IdleTaskQueue();
	
	/**
	 * Weak so the model does not keep the callbacks target alive; startLoader treats a cleared
	 * reference the same as an unbound one.
	 */
	WeakReference <LauncherCallbacks> callbacks;
	
	AppsLoaderThread loader;
	
	ContentResolver resolver;
	
	/**
	 * 负责整个应用程序本身信息的相关加载
	 */
	AllAppsList dataLoader;
	
	/**
	 * Same IconCache instance that is handed to dataLoader; updateShortcut uses it for activity
	 * icons and app info.
	 */
	IconCache launcherCallbacks;
	
	boolean isLoaded; // data is loaded
	
	/**
	 * 桌面数据加载器
	 */
	com.go.launchershell.workspace.ScreenModel workspaceLoader;
	
	/**
	 * dock的数据加载
	 */
	com.go.launchershell.dock.DockManager dockLoader;
	
	
	/**
	 * 程序抽屉的数据加载
	 */
	com.go.launchershell.appdrawer.AppDrawerModel appDrawerLoader;
	
	
	/**
	 * GOWidget的加载器
	 */
	com.go.launchershell.gowidget.GoWidgetModel goWidgetLoader;
	
	com.go.launchershell.preview.ScreenColorStore previewLoader;
	com.go.launchershell.preview.ScreenKindStore previewWidgetLoader;
	/**
	 * 默认的原始GOWidget加载器
	 */
	private DefaultWorkspaceLoader widgetDatabase;
	
	
	/**
	 * Built on the first getDefaultIcon call and reused as the source for every later call.
	 */
	private Bitmap defaultIcon;
	
	/**
	 * Resolver, dataLoader and the batch settings from integer resources are set before
	 * initLoaders, so the loaders built there already see them on this model.
	 */
	public LauncherModel(LauncherApplication application, IconCache iccache) {
		this.application = application;
		resolver = application.getContentResolver();
		dataLoader = new AllAppsList(iccache);
		launcherCallbacks = iccache;
		Resources res = application.getResources();
		batchLoadDelay = res.getInteger(R.integer.config_allAppsBatchLoadDelay);
		allAppsBatchSize = res.getInteger(R.integer.config_allAppsBatchSize);
		initLoaders();
	}
	
	private void initLoaders(){
		workspaceLoader = new com.go.launchershell.workspace.ScreenModel(this);
		dockLoader = new com.go.launchershell.dock.DockManager(this);
		appDrawerLoader = new com.go.launchershell.appdrawer.AppDrawerModel(this);
		goWidgetLoader = new com.go.launchershell.gowidget.GoWidgetModel(this.application, this);
		previewLoader = new com.go.launchershell.preview.ScreenColorStore(this);
		previewWidgetLoader = new com.go.launchershell.preview.ScreenKindStore(this);

	}

	
	/**
	 * Converts the package manager's default activity icon to a bitmap once, then returns
	 * Bitmap.createBitmap(defaultIcon) on each call.
	 */
	public Bitmap getDefaultIcon() {
		if(defaultIcon == null) {
			defaultIcon = BitmapUtils.toBitmap(application.getPackageManager().getDefaultActivityIcon(), application);
		}
		return Bitmap.createBitmap(defaultIcon);
	}

	
	/**
	 * One WeakReference is shared by all six loaders, so they all see the same target and lose it
	 * together once it is collected.
	 */
	public void bindCallbacks(LauncherCallbacks callbacks) {
		synchronized (lock) {
			this.callbacks = new WeakReference <LauncherCallbacks> (callbacks);
			workspaceLoader.setCallbacks(this.callbacks);
			dockLoader.setCallbacks(this.callbacks);
			appDrawerLoader.setCallbacks(this.callbacks);
			goWidgetLoader.setCallbacks(this.callbacks);
			previewLoader.setCallbacks(this.callbacks);
			previewWidgetLoader.setCallbacks(this.callbacks);
		}
	}

	
	/**
	 * 同步加载文件夹的数据
	 * 
	 * @param info
	 */
	@Override
	public void loadFolder(UserFolderInfo info) {
		long time = SystemClock.uptimeMillis();
		// Selects only this folder's rows, sorted by idx, so shortcuts are added to info in their
		// stored order.
		Cursor c = query(FolderTable.CONTENT_URI, null,
				"folderId=?",
				new String[] {String.valueOf(info.itemId)}, 
				"idx ASC");
		if(c != null) {
			try {
				while (c.moveToNext()) {
					ShortcutInfo shortcutinfo = new ShortcutInfo();
					shortcutinfo.readObject(c, "folder");
					info.add(shortcutinfo);
					// Each shortcut first takes its icon from the system state; updateShortcut may
					// then replace the title and icon.
					Bitmap bitmap = LauncherApplication.getSystemState().getIconBitmap(shortcutinfo);
					shortcutinfo.setIcon(bitmap);
					updateShortcut(shortcutinfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c != null) {
					c.close();
				}
			}
			
			// Logged only when the query returned a cursor.
			Log.d("Launcher.Model", "load folder " + info.itemId + " took " + (SystemClock.uptimeMillis() - time) + "ms");
		}
	}

	
	/**
	 * Package-change tasks go through the same loader queue as the write tasks.
	 */
	void enqueueTask(PackageChangeTask task) {
		LauncherApplication.postToLoader(task);
	}
	
	@Override
	public boolean updateShortcut(ShortcutInfo shortcutInfo) {
		
		if (shortcutInfo == null || shortcutInfo.launchIntent == null) {
			return false;
		}
		DefaultShortcuts cloudLoader = LauncherApplication.getCloudLoader();
		// For the launcher's own shortcuts the title is always replaced by the string resource
		// keyed by iconPath, overwriting any stored title.
		boolean isLocal = cloudLoader.isLauncherShortcut(shortcutInfo);
		if (isLocal) {
			shortcutInfo.title = application.getString(cloudLoader.getTitleResId(shortcutInfo.iconPath));
		}
		
		boolean result = false;
		ComponentName componentName = shortcutInfo.launchIntent.getComponent();
		// Without an explicit component nothing more is updated and false is returned, even if the
		// title was already changed above.
		if (componentName != null) {
			PackageManager packageManager = application.getPackageManager();
			Bitmap bitmap = shortcutInfo.getIcon();
			ResolveInfo info = packageManager.resolveActivity(shortcutInfo.launchIntent, 0);
			// Only itemType 1 with no icon asks the IconCache; for example such an item that
			// resolves gets its cached icon, while one that does not resolve falls to the default
			// icon below.
			if (shortcutInfo.itemType == 1 && bitmap == null && info != null) {
				bitmap = launcherCallbacks.getIcon(componentName, info);
			}
			shortcutInfo.setAppInfo(info, launcherCallbacks);
			shortcutInfo.setIcon(bitmap == null ? getDefaultIcon() : bitmap);
			// Title fallback order: the existing title, then the activity label, then the
			// default_name string.
			if (shortcutInfo.title == null) {
				if (info != null && info.activityInfo != null) {
					shortcutInfo.title = info.activityInfo.loadLabel(packageManager).toString();
				}
			}
			if (shortcutInfo.title == null) {
				shortcutInfo.title = LauncherApplication.getInstance().getResources()
					.getString(R.string.default_name);
			}
			result = true;
		}
		return result;
	}
	
	
	@Override
	public boolean onPackagesAdded(String[] packages) {
		// Each callback only queues a task with the code PackageChangeTask handles (added 1,
		// updated 2, removed 3, available 4, unavailable 5).
		enqueueTask(new PackageChangeTask(this, 1, packages));
		return false;
	}
	
	@Override
	public boolean onPackagesUpdated(String[] packages) {
		enqueueTask(new PackageChangeTask(this, 2, packages));
		return false;
	}
	
	@Override
	public boolean onPackagesRemoved(String[] packages) {
		enqueueTask(new PackageChangeTask(this, 3, packages));
		return false;
	}
	
	@Override
	public void onPackagesAvailable(String[] packages) {
		enqueueTask(new PackageChangeTask(this, 4, packages));
	}

	@Override
	public void onPackagesUnavailable(String[] packages) {
		enqueueTask(new PackageChangeTask(this, 5, packages));
	}
	
	
	@Override
	public void startLoader(Context context, boolean isLaunching) {
		synchronized(lock) { // Synchronized on lock member
			Log.d("Launcher.Model", "startLoader isLaunching=" + isLaunching);
			// Don't bother to start the thread if we know it's not going to do
			// anything
			if(callbacks != null && callbacks.get() != null) {
				// A previous loader is cancelled before it is replaced; if it was running in the
				// background, the new one is forced into launching mode.
				if(loader != null) {
					if(loader.isBackground()) {
						isLaunching = true;
					}
					loader.cancel();
				}
				
				loader = new AppsLoaderThread(this, context, isLaunching);
				LauncherApplication.postToLoader(loader);
			}
		}
	}

	
	//---- Provider -----
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Runs on the caller's thread; a null cursor is handled by loadFolder.
		return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}


	@Override
	public boolean insert(Uri uri, ContentValues values) {
		// Returns true at once; whether the insert succeeds is not known here.
		LauncherApplication.postToLoader(new InsertTask(this, resolver, uri, values));
		return true;
	}

	
	@Override
	public boolean delete(Uri uri, String selection, String[] selectionArgs) {
		LauncherApplication.postToLoader(new DeleteTask(this, resolver, uri, selection, selectionArgs));
		return true;
	}

	
	@Override
	public boolean update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		LauncherApplication.postToLoader(new UpdateTask(this, resolver, uri, values, selection, selectionArgs));
		return true;
	}

	
	@Override
	public boolean bindChanges(Uri uri, List list) {
		// Posts the whole list to be applied as one batch against uri on the loader.
		LauncherApplication.postToLoader(new ReloadTask(this, uri, list));
		return true;
	}

	@Override
	public List getAppList() {
		return dataLoader.getAllApps();
	}

	
	/**
	 * 把runnable放到空闲队列中执行
	 * @param runnable 需要执行的任务
	 */
	@Override
	public void postTask(Runnable runnable) {
		taskQueue.enqueue(runnable);
	}

	@Override
	public WorkspaceDataHandler getWorkspaceLoader() {
		return workspaceLoader;
	}

	@Override
	public DockDataHandler getDockLoader() {
		return dockLoader;
	}
	@Override
	public com.go.launchershell.preview.ScreenColorStore getPreviewLoader() {
		return previewLoader;
	}


	@Override
	public ItemDataHandler getAppDrawerLoader() {
		return appDrawerLoader;
	}


	@Override
	public com.go.launchershell.gowidget.GoWidgetRepository getGoWidgetLoader() {
		return goWidgetLoader;
	}


	@Override
	public void removeIds(List ids) {
		// A null or empty list returns without acquiring a provider client.
		if(ids != null && ids.size() > 0){
			// A single client serves every id and is released in finally, even if a delete throws
			// something other than RemoteException.
			ContentProviderClient client = resolver.acquireContentProviderClient(WorkspaceTable.CONTENT_URI);
			try {
				Iterator iterator = ids.iterator();
				while (iterator.hasNext()) {
					// Every element must be a Long, or the cast throws ClassCastException.
					long id = (Long) iterator.next();
					Log.d("Launcher.Model", "Removed id = " + id);
					try {
						client.delete(WorkspaceTable.CONTENT_URI,
								"id=" + id, null);
					} catch (RemoteException e) {
						Log.w("Launcher.Model", "Could not remove id = " + id);
					}
				}
			} finally {
				client.release();
			}
		}
		
		
	}

	@Override
	public boolean deleteItem(Uri uri, int type) {
		// The task is posted, yet false is returned, as in updateItem and moveItem.
		LauncherApplication.postToLoader(new UriIntTask(this, uri, type));
		return false;
	}

	@Override
	public boolean updateItem(Uri uri, int type, String columName, String columValue) {
		LauncherApplication.postToLoader(new UriIntStringTask(this, uri, type, columName,  columValue));
		return false;
	}

	@Override
	public boolean moveItem(Uri uri, int type, int fromScreen,
			String columName, String columValue) {
		LauncherApplication.postToLoader(new UriIntIntStringTask(this, uri, type, fromScreen, columName, columValue));
		return false;
	}

	@Override
	public DefaultWorkspaceLoader getWidgetDatabase() {
		// Fetched from DefaultWorkspaceLoader.getInstance on first use and cached afterwards.
		if(widgetDatabase == null){
			widgetDatabase = DefaultWorkspaceLoader.getInstance(application.getApplicationContext());
		}
		return widgetDatabase;
	}
	
	@Override
	public GoWidgetBaseInfo getWidgetInfo(int appWidgetId) {
		return getWidgetDatabase().findGoWidget(appWidgetId);
	}

	@Override
	public com.go.launchershell.preview.ScreenKindStore getPreviewWidgetLoader() {
		return previewWidgetLoader;
	}
}
