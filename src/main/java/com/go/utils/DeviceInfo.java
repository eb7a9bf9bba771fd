/*
 * Answers device queries from the configuration, the telephony service and the package manager,
 * each returning a fixed default when the lookup fails.
 */
package com.go.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 手机参数与属性，服务于底层方法
 */
public class DeviceInfo {
	
	public static int typeA = 0;
	public static int typeB = 1;
	public static int typeC = 2;
	
	public static boolean isLargeScreen(Context context){
        Configuration config = context.getResources().getConfiguration();	
		// Masks out the size bits and compares with >=, so both large and extra-large layouts
		// count.
		return ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
	private static Method cachedMethod = null;
	
	/**
	 * False for a null context, a missing telephony service or PHONE_TYPE_NONE.
	 */
	public static boolean hasPhone(Context context) {
		boolean hasPhone = false;
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null 
					&& telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
				hasPhone = true;
			}
		}
		return hasPhone;
	}
	
	public static String getVersionName(Context context) {
		String ret = "unknown";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info != null) {
				// Stays "unknown" when the package lookup throws; string concatenation turns a
				// null versionName into "null".
				ret = "" + info.versionName;
			}
		} catch (Exception e) {
		}
		return ret;
	}
}
