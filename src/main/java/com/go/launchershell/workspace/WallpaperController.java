/*
 * Singleton that decides whether the launcher shows a static wallpaper image or a live wallpaper,
 * and sets up the GL activity's view and window to match. A refresh comes either from the
 * broadcast receiver that registerWallpaperListener installs or from a direct call. It goes
 * through refreshWallpaper into updateWallpaperDrawable, which asks WallpaperManager, through
 * reflection, for getWallpaperInfo, caches and scales the static drawable, and then calls
 * applyToGlView to hand the result to LauncherApplication.dispatchEvent. The cached drawable and
 * the liveWallpaper flag are shared state, and sendCommand and setScrollOffsets act only while
 * liveWallpaper is true. A shared-preferences flag makes whichever of isDefaultWallpaper or
 * refreshWallpaper runs first install a bundled default wallpaper.
 */
package com.go.launchershell.workspace;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.go.framework.LauncherApplication;
import com.go.gl.GLActivity;
import com.go.gl.view.GLContentView;
import com.go.launchershell.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 负责管理壁纸
 */
public class WallpaperController {

	/**
	 * This preference file holds the first-run flag. Both isDefaultWallpaper and refreshWallpaper
	 * read and clear it, so only the first of them to run installs a default wallpaper.
	 */
	private final static String LAUNCHER_SHELL_SHARED_PREFERENCES_NAME = "com.go.launchershell.sharepreferences";
	
	
	/**
	 * A missing key reads as true, so a fresh install counts as a first run.
	 */
	private final static String IS_FIRST_RUNNING = "is_first_running";
	
    /**
     * Wallpaper manager.
     */
    private final WallpaperManager wallpaperManager;

    /**
     * The drawable of the wallpaper.
     */
    private Drawable cachedDrawable = null;

    /**
     * Whether using live wallpaper.
     */
    private boolean liveWallpaper;

    /**
     * The handler to schedule the wallpaper refresh. 
     */
    public Handler handler = new Handler();

    /**
     * The activity reference of for the wallpaper controller. 
     */
    private WeakReference activityRef;

    /**
     * Whether using legacy wallpaper mode.
     */
    private boolean legacyMode;

    /**
     * The wallpaper refresh receiver.
     */
    private WallpaperChangeReceiver receiver;

    /**
     * The singleton of the wallpaper controller.
     */
    private static WallpaperController instance;

    /*
     * The private constructor.
     * 私有的构造函数
     */
    private WallpaperController(Activity activity) {
        wallpaperManager = WallpaperManager.getInstance(activity);
        activityRef = new WeakReference(activity);
        // legacyMode starts as true on API 14 and up, which makes the constructor call
        // setPersistent(false). It is then forced to false and nothing assigns it again, so later
        // live-or-static checks depend only on the reflected getWallpaperInfo result.
        legacyMode = Build.VERSION.SDK_INT >= 14;
        
        if (legacyMode) {
            setActivityPersistent(activity, false);
        }
        // 构造完成后总是按非旧模式处理
        legacyMode = false;
    }

    /*
     * Initializes/gets this singleton.
     * 初始化/获取单例
     */
    public static synchronized WallpaperController getInstance(Activity activity) {
        // Only the first caller's activity is kept. Later calls with a different activity get the
        // same instance, still bound to the first activity, until release() is called.
        if (instance == null) {
            instance = new WallpaperController(activity);
        }

        return instance;
    }

    /**
     * Clears the singleton's references without unregistering the receiver. Because receiver is
     * set to null here, unregisterWallpaperListener must be called before release() to have any
     * effect. A broadcast arriving afterwards finds a null handler and posts nothing.
     */
    public static void release() {
    	if (instance!=null) {
			instance.cachedDrawable = null;
			instance.receiver = null;
			instance.activityRef = null;
			instance.handler = null;
			instance = null;
		}
    }

    /*
     * 设置是否为持久Activity
     */
    private void setActivityPersistent(Activity activity, boolean persistent) {
        if (activity != null) {
            try {
                Class activityClass = activity.getClass();
                Method method = activityClass.getMethod("setPersistent", Boolean.TYPE);
                // Any failure to find or invoke setPersistent(boolean) is caught and only logged,
                // so construction does not fail here.
                method.invoke(activity, persistent);
            } catch (Throwable ex) {
                Log.i("wallpaperControler", "setPersistent" + ex.getMessage());
            }
        }
    }

    /**
     * Registers the wallpaper refresh receiver.
     * 注册壁纸刷新监听器
     * @param context
     */
    public void registerWallpaperListener(Context context) {
        if (context != null) {
            // Each call creates and registers a new receiver and replaces the field, so
            // unregisterWallpaperListener can only remove the most recent one.
            receiver = new WallpaperChangeReceiver(this);

            IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // The receiver is registered on the application context, so the registration is not
            // tied to the lifetime of the passed activity.
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters the wallpaper refresh receiver.
     * 反注册壁纸监听器
     * @param context
     */
    public void unregisterWallpaperListener(Context context) {
        if (context != null && receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught below. The receiver field is not cleared afterwards.
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 首次运行时设置默认壁纸并返回false；否则在没有可用的静态壁纸图片时返回true
     */
    public boolean isDefaultWallpaper() {
    	
    	boolean returnValue = false;
    	
    	// release() sets activityRef to null, so this method needs an instance that has not been
    	// released.
    	Activity activity = (Activity) activityRef.get();
    	
    	if (activity!=null) {
    		
			SharedPreferences sharedPreferences = activity.getSharedPreferences(LAUNCHER_SHELL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

			// On the first call after install, this branch clears the flag with a synchronous
			// commit and installs R.drawable.default_wallpaper through the application's
			// controller. It returns false without looking at the system wallpaper.
			if (sharedPreferences.getBoolean(IS_FIRST_RUNNING, true)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean(IS_FIRST_RUNNING, false);
				editor.commit();
				
				// 应用程序首次运行, 默认壁纸中显示的内容为程序中res/drawable/的内容
				
				LauncherApplication.getInstance().getWallpaperController()
					.setWallpaper(activity, 
							activity.getResources(),
							R.drawable.default_wallpaper);
				
				return returnValue;
			}
		}
    	
    	boolean liveFail = false;
        Object wallpaperInfo;

        try {
            // getWallpaperInfo is called through reflection. If it cannot be found or it throws,
            // liveFail is set and the wallpaper is treated as static.
            Method method = wallpaperManager.getClass().getMethod("getWallpaperInfo");
            wallpaperInfo = method.invoke(wallpaperManager);
        } catch (Throwable ex) {
            wallpaperInfo = null;
            liveFail = true;
        }

        // A non-null WallpaperInfo means a live wallpaper, so the cache is dropped and true is
        // returned. Since legacyMode is false after construction, only the reflected result
        // decides.
        if (legacyMode || (!liveFail && wallpaperInfo != null)) {
            // This is live wallpaper.
            cachedDrawable = null;
            returnValue = true;
        } else {
            // This is default wallpaper.
            if (cachedDrawable == null) {
                // The static image is loaded only when nothing is cached. If loading fails,
                // including with OutOfMemoryError, the cache stays null and the method returns
                // true, the same answer it gives for a live wallpaper.
                try {
                    cachedDrawable = null;
                    cachedDrawable = wallpaperManager.getDrawable();
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    cachedDrawable = null;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

            // A drawable cached here is not scaled and liveWallpaper is not updated. A later
            // non-forced refresh keeps this drawable unscaled, because scaling only follows a
            // fresh load.
            returnValue = cachedDrawable == null;
        }
        return returnValue;
    }


    /**
     * Refresh the wallpaper.
     * @param force
     * 刷新壁纸
     */
    public void refreshWallpaper(boolean force) {
        // Returns when release() has already run. A refresh task queued before release() can still
        // reach this point.
        if (activityRef == null) {
            return;
        }

    	Activity activity = (Activity) activityRef.get();
    	
    	if (activity!=null) {
    		
			SharedPreferences sharedPreferences = activity.getSharedPreferences(LAUNCHER_SHELL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

			// Same first-run handling as isDefaultWallpaper, but it installs default_wallpaper_b
			// and then goes on to update the drawable instead of returning.
			if (sharedPreferences.getBoolean(IS_FIRST_RUNNING, true)) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean(IS_FIRST_RUNNING, false);
				editor.commit();
				
				// 应用程序首次运行, 默认壁纸中显示的内容为程序中res/drawable/的内容
				
				LauncherApplication.getInstance().getWallpaperController()
					.setWallpaper(activity, 
							activity.getResources(),
							R.drawable.default_wallpaper_b);
				
			}
		}
        
        // The change receiver's task passes force as true, which reloads the static image even if
        // one is cached.
        updateWallpaperDrawable(force);
    }

    /**
     * Works out whether the wallpaper is live or static, refreshes the cache and applies the
     * result. Example: static wallpaper, force true, image already cached. The old bitmap is
     * recycled, a new drawable is fetched and wallpaperChanged is set, so the drawable is scaled
     * before applyToGlView runs.
     */
    private void updateWallpaperDrawable(boolean force) {
        boolean wallpaperChanged = false;
        boolean liveFail = false;
        Object wallpaperInfo;

        try {
            Method method = wallpaperManager.getClass().getMethod("getWallpaperInfo");
            wallpaperInfo = method.invoke(wallpaperManager);
        } catch (Throwable ex) {
            wallpaperInfo = null;
            liveFail = true;
        }

        if (legacyMode || (!liveFail && wallpaperInfo != null)) {
            // This is live wallpaper.
            if (cachedDrawable != null) {
                ((BitmapDrawable) cachedDrawable).getBitmap().recycle();
                // The cast requires the cache to hold a BitmapDrawable. The bitmap is recycled
                // before the reference is dropped, so a live wallpaper does not keep the static
                // image's pixels in memory.
                cachedDrawable = null;
            }

            liveWallpaper = true;
        } else {
            // This is default wallpaper.
            if (force || cachedDrawable == null) {
                try {
                    // The old bitmap is freed before the new one loads. If getDrawable then
                    // throws, the cache is left null.
                    if (cachedDrawable != null) {
                        ((BitmapDrawable) cachedDrawable).getBitmap().recycle();
                        cachedDrawable = null;
                    }

                    cachedDrawable = wallpaperManager.getDrawable();
                    // wallpaperChanged is set only after a successful load, so the scaling step
                    // below sees only fresh images.
                    wallpaperChanged = true;
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    cachedDrawable = null;
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

            // A failed load also counts as live here, so the window is made transparent instead of
            // showing a missing image.
            liveWallpaper = cachedDrawable == null;
        }

        // Only a freshly loaded drawable is scaled, so repeated non-forced refreshes never scale
        // the same image twice.
        if (wallpaperChanged && cachedDrawable != null) {
            cachedDrawable = scaleToScreen(cachedDrawable);
        }

        applyToGlView(liveWallpaper);
    }

    /**
     * Scales only in landscape; otherwise, or when the activity is gone, the drawable is returned
     * unchanged.
     */
    private Drawable scaleToScreen(Drawable drawable) {
        Activity activity = (Activity) this.activityRef.get();

        if (activity == null) {
            return drawable;
        }

        Resources res = activity.getResources();

        if (res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return drawable;
        }

        int wpNewWidth;
        int wpNewHeight;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int screenHeight = LauncherApplication.getScreenHeight();
        int screenWidth = LauncherApplication.getScreenWidth();
        // The ratios pair screenHeight with the image width and screenWidth with the image height,
        // and the larger ratio scales both sides uniformly. Example: a 1440x1280 image,
        // screenWidth 800 and screenHeight 480 give sy 0.333 and sx 0.625, so the new size is
        // 900x800.
        float sy = screenHeight / (float) width;
        float sx = screenWidth / (float) height;

        if (sy > sx) {
            wpNewWidth = (int) (sy * width);
            wpNewHeight = (int) (sy * height);
        } else {
            wpNewWidth = (int) (sx * width);
            wpNewHeight = (int) (sx * height);
        }

        Drawable newDrawable = drawable;

        // If scaling fails, including with OutOfMemoryError, the unscaled drawable is returned and
        // cached.
        try {
            newDrawable = com.go.utils.DrawableUtils.scaleDrawable(
                    drawable, wpNewWidth, wpNewHeight, res);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return newDrawable;
    }

    private void applyToGlView(boolean liveWallpaper) {
        // The cast requires the controller's activity to be a GLActivity.
        GLActivity glActivity = (GLActivity) activityRef.get();

        if (glActivity == null) {
            return;
        }

        GLContentView glView = glActivity.getGlContentView();

        if (glView == null) {
            return;
        }

        Window window = glActivity.getWindow();

        // Static case: the GL view is made opaque, the window background is removed, an RGB_565
        // format is set, and the cached drawable is sent out through two dispatchEvent calls.
        if (!liveWallpaper) {
            // Applies the default wallpaper.
            glView.setTranslucent(false);
            window.setBackgroundDrawable(null);
            window.setFormat(PixelFormat.RGB_565);

            LauncherApplication.dispatchEvent(
                    1, null,
                    1122, 0,
                    new Object[] {cachedDrawable});
            
            LauncherApplication.dispatchEvent(
            		3, null, 
            		4006,0,
            		new Object[] {cachedDrawable});
            
        } else {
            // Applies the live wallpaper.
            LauncherApplication.dispatchEvent(
                    1, null,
                    1122, 0,
                    new Object[] {null});
            
            // Live case: the same two events carry null instead of a drawable, and the GL view and
            // window are then made translucent and transparent.
            LauncherApplication.dispatchEvent(
            		3, null, 
            		4006,0,
            		new Object[] {null});
            
            glView.setTranslucent(true);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            window.setFormat(PixelFormat.TRANSPARENT);
        }
    }

    /**
     * Forwards a command to the live wallpaper through sendWallpaperCommand, found by reflection,
     * using the view's window token. It does nothing for a static wallpaper or a null view, and
     * any exception is swallowed.
     */
    public void sendCommand(View v, String action, int x, int y, int z, Bundle extras) {
        if (!liveWallpaper || v == null) {
            return;
        }

        try {
            Method method = wallpaperManager.getClass().getMethod("sendWallpaperCommand",
                    IBinder.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                    Bundle.class);
            method.invoke(wallpaperManager, v.getWindowToken(), action, x, y, z, extras);
        } catch (Exception e) {

        }
    }

    /**
     * Sets the offset step to 1/(count-1) and the x offset to scroll/xRange. Example: count 5,
     * scroll 240 and xRange 960 give a step of 0.25 and an offset of 0.25, the second of five
     * steps. A count of 1 or an xRange of 0 yields a non-finite float, because float division by
     * zero does not throw.
     */
    public void setScrollOffsets(View v, int count, int scroll, int xRange) {
        if (!liveWallpaper || v == null) {
            return;
        }

        try {
            Method method = wallpaperManager.getClass().getMethod(
                    "setWallpaperOffsetSteps",
                    Float.TYPE, Float.TYPE);
            method.invoke(
                    wallpaperManager,
                    1.0f / (count - 1),
                    0);

            wallpaperManager.setWallpaperOffsets(
                    v.getWindowToken(),
                    (float) scroll / (float) xRange, 0);
        } catch (Exception e) {

        }
    }

}
