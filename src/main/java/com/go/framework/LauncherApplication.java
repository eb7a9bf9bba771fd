/*
 * Holds the process-wide launcher singletons and hands them out through static getters. onCreate
 * builds them in dependency order: preferences and the icon cache first, the model on top of the
 * icon cache, then the widget and wallpaper helpers, the app monitor whose listener is the model,
 * and finally the default shortcuts. A loader HandlerThread started at class load runs background
 * work, and an observer registry carries numbered events between components. The launcher host is
 * held only weakly.
 */
package com.go.framework;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.go.data.DefaultShortcuts;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.UnionService;
import com.go.launchershell.dock.SoftBitmapCache;
import com.go.launchershell.gowidget.WidgetLoader;
import com.go.launchershell.pref.PrefDataManager;
import com.go.launchershell.wallpaper.WallpaperCatalog;
import com.go.stats.GlowConfig;
import com.go.utils.DeviceInfo;
import com.go.utils.DisplayUtils;
import com.go.utils.ElapsedTimer;
import com.go.utils.FloatWindowsService;

import java.lang.ref.WeakReference;

public class LauncherApplication extends Application {

	/**
	 * Set in onCreate; getters that depend on it return null before then.
	 */
	private static LauncherApplication instance = null;
	
	private static PrefDataManager preferences;
	private static IconCache systemState;
	private static RecentAppsManager dataManager;
	private static SoftBitmapCache dockState;
	private static LauncherModel model;
	/**
	 * Created eagerly, so listeners can register and events can be dispatched before onCreate
	 * runs.
	 */
	private static ObserverRegistry eventDispatcher = new ObserverRegistry();
	private AppMonitor appMonitor;
	private static DefaultShortcuts cloudLoader = null;
	private static WidgetLoader widgetManager;
	private WallpaperCatalog wallpaperController;
	private static HandlerThread loaderThread;
	private static Handler loaderHandler;
	
	private static GlowConfig statistics;

	private static boolean isTablet;
	
	static {
		// Started when the class loads, so postToLoader works even before onCreate.
		loaderThread = new HandlerThread("launcher-loader");
		loaderThread.start();
		loaderHandler = new Handler(loaderThread.getLooper());
		
	}

	public static boolean isEnabled = true;
	
	@Override
	public void onCreate() {
		ElapsedTimer.markStart();

		super.onCreate();
		// Set before the objects below are built, so getInstance is usable while they are created.
		instance = this;
		
		isTablet = DeviceInfo.isLargeScreen(this);
		preferences = PrefDataManager.getInstance(this);
		systemState = new IconCache(this);

		dockState = new SoftBitmapCache();

		// The model takes the icon cache, so the cache must be created first.
		model = new LauncherModel(this, systemState);


	    widgetManager = new WidgetLoader(this);
	    
	    wallpaperController = new WallpaperCatalog(this);
		
	    appMonitor = new AppMonitor();
		this.appMonitor.register(this);
		// The monitor reports to the model, which must already exist at this point.
		this.appMonitor.setListener(model);
		
		statistics = new GlowConfig();
		
		new org.acra.a().a(this);
		
		cloudLoader = new DefaultShortcuts(this);
		cloudLoader.initShortcuts();
		
		Log.d("startup", "LauncherApplication:onCreate:"+ElapsedTimer.elapsedMillis());
	}
	
	public void startUnionService() {
		Intent service = UnionService.createIntent(LauncherApplication.getInstance().getApplicationContext());
		service.putExtra("unionServiceType", 1);
		startService(service);
	}
	
	/**
	 * Weak, so the application does not keep the host alive; getLauncherView returns null before
	 * setLauncherView is called or once the host is collected.
	 */
	private WeakReference launcherView;
	
	public void setLauncherView(LauncherHost host) {
		launcherView = new WeakReference(host);
	}
	
	public LauncherHost getLauncherView() {
		return launcherView == null ? null : (LauncherHost) (launcherView.get());
	}
	
	public static void restartServices(boolean isClearDataState) {
		
		FloatWindowsService.stopFloatWindow();
		UnionService.cancelAlarm();
		
		// Queued on the loader thread behind any work already posted there, after the float window
		// and alarm are stopped.
		postToLoader(new ProcessKiller(isClearDataState));
	}
	
	public static void postToLoader(Runnable r) {
		loaderHandler.post(r);
	}
	 
	public static PrefDataManager getPreferences() {
		return preferences;
	}
	
	public static WidgetLoader getWidgetManager() {
		return widgetManager;
	}

	public  WallpaperCatalog getWallpaperController() {
		return wallpaperController;
	}
	
	public static IconCache getIconCache() {
		return systemState;
	}

	/**
	 * Created on first call, which also loads the recent apps; synchronized so concurrent first
	 * calls build only one instance.
	 */
	public static synchronized RecentAppsManager getDataManager() {
		if (dataManager == null) {
			dataManager = new RecentAppsManager(instance);
			dataManager.getRecentApps();
		}
		return dataManager;
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		appMonitor.unregister(this);
	}

	@Override
	public void onLowMemory() {
		Log.i("onLowMemory", "LauncherApplication.onLowMemory");
		super.onLowMemory();
		// Frees the icon cache before listeners are notified through the registry.
		systemState.release();
		dispatchEvent(this, 202, 0, new Object[]{null});
	}
	
	/**
	 * Binds the callbacks to the shared model and returns that model to the caller.
	 */
	public LauncherModel attachCallback(LauncherCallbacks callbacks) {
		model.bindCallbacks(callbacks);
		return model;
	}

	public static SoftBitmapCache getDockState() {
		return dockState;
	}

	public static IconCache getSystemState() {
		return systemState;
	}

	public static LauncherProvider getModel() {
		return model;
	}
	
	public static LauncherApplication getInstance() {
		return instance;
	}
	
	public static DefaultShortcuts getCloudLoader() {
		return cloudLoader;
	}
	
	public static int getScreenWidth() {
		// On large screens width and height are swapped: the width comes from the real display
		// height and the height from the real width.
		return isTablet ?  DisplayUtils.getRealHeight(instance) : DisplayUtils.screenWidth;
	}

	public static int getDefaultScreenWidth() {
		return DisplayUtils.screenWidth;
	}
	
	public static int getScreenHeight() {
		return isTablet ? DisplayUtils.getRealWidth(instance) : DisplayUtils.screenHeight;
	}
	
	public static int getDefaultScreenHeight() {
		return DisplayUtils.screenHeight;
	}
	
	public static GlowConfig getGlowHelper() {
		return statistics;
	}
		
	public static void addListener(MessageHandler l) {
        eventDispatcher.register(l);
    }

    public static void removeListener(MessageHandler l) {
        eventDispatcher.unregister(l);
    }
    
    /**
     * Sends the event to every registered handler; the overload below reaches only the handler
     * with the given id.
     */
    public static boolean dispatchEvent(Object sender, int id, int param, Object... kvs) {
        return eventDispatcher.dispatchAll(sender, id, param, kvs);
    }
    
    public static boolean dispatchEvent(int handlerId, Object sender, int id, int param, Object... kvs) {
    	return eventDispatcher.dispatchById(handlerId, sender, id, param, kvs);
    }
}
