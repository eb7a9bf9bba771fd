/*
 * Keeps process-wide screen metrics in static fields that updateMetrics fills from a Context, and
 * converts between dp and px using the stored density. Until updateMetrics runs, density is 1.0
 * and touchSlop is 15, so conversions are one to one. The real screen size comes from reflective
 * calls on Display, falling back to the stored metrics. The icon scale and status bar height are
 * read from resources when the class loads, so the application instance must exist by then.
 */
package com.go.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.go.framework.LauncherApplication;
import com.go.launchershell.R;

import java.lang.reflect.Method;

public class DisplayUtils {

    public static float density = 1.0f;
    public static float scaledDensity;
    
    public static int screenWidth;
    public static int screenHeight;
    public static int navigationBarHeight;
    public static int touchSlop = 15;


    /**
     * 注意！！！
     * 千万不能使用 get width/height来获得精确屏幕宽高，如果需要
     * 精确屏幕宽高则使用下面两个方法getRealWidth,getRealHeight
     */
    public static int dpToPx(float dp) {
        // Adds 0.5 before truncating, which rounds positive results to nearest, e.g. density 1.5
        // and 3dp gives 4.5 + 0.5 = 5px.
        return (int) ((density * dp) + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) ((px / density) + 0.5f);
    }

    public static int pxToDpTruncated(float px) {
        // Drops the fraction instead of rounding, e.g. 5px at density 1.5 gives 3.33, so 3dp.
        return (int) (px / density);
    }

    public static void updateMetrics(Context context) {
        if (context != null) {
            if (context.getResources() != null)  {
                DisplayMetrics robj = context.getResources().getDisplayMetrics();
                density = robj.density;
                scaledDensity = robj.scaledDensity;
                screenWidth = robj.widthPixels;
                screenHeight = robj.heightPixels;
                // navigationBarHeight is set only on large screens and otherwise keeps its old
                // value, 0 at start. screenHeight is assigned first, so a failed real-height
                // lookup yields 0 rather than a stale value.
                if (DeviceInfo.isLargeScreen(context)) {
                    navigationBarHeight = getRealHeight(context) - screenHeight;
                }

                ViewConfiguration configure = ViewConfiguration.get(context);
                if (configure != null) {
                    touchSlop = configure.getScaledTouchSlop();
                }
            }
        }
    }

    private static Class displayClass = null;
    private static Method getRealWidthMethod = null;
    private static Method getRealHeightMethod = null;

    /**
     * Method lookups are cached in static fields shared with getRealHeight; any failure or a
     * non-positive result falls back to screenWidth from the last updateMetrics.
     */
    public static int getRealWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = 0;
        try {
            if (displayClass == null){
                displayClass = Class.forName("android.view.Display");
            }
            if (getRealWidthMethod == null){
                getRealWidthMethod = displayClass.getMethod("getRealWidth");
            }
            Object returnObj = getRealWidthMethod.invoke(display);
            width = (Integer)returnObj;
        } catch (Exception e) {
        }
        if ( width <= 0 ){
            width = screenWidth;
        }
        return width;
    }

    public static int getRealHeight(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int height = 0;
        try {
            if (displayClass == null){
                displayClass = Class.forName("android.view.Display");
            }
            if (getRealHeightMethod == null){
                getRealHeightMethod = displayClass.getMethod("getRealHeight");
            }
            Object returnObj = getRealHeightMethod.invoke(display);
            height  = (Integer)returnObj;
        } catch (Exception e) {
        }

        if (height <= 0){
            height = screenHeight;
        }
        return height;
    }

    /**
     * The resource integer is scaled by density over 100, e.g. 100 at density 2.0 gives 2.0.
     */
    public static final float iconScale = (LauncherApplication.getInstance().getResources().getInteger(R.integer.app_icon_scale) *
        LauncherApplication.getInstance().getResources().getDisplayMetrics().density / 100f);
    public static final int statusBarHeight = Math.round(LauncherApplication.getInstance().
            getResources().getDimension(R.dimen.status_bar_height));
    private static int cachedStatusBarHeight = statusBarHeight; 
}
