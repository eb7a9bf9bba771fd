/*
 * Builds intents for the dialer, the contacts list, messaging and the browser. The dialer and
 * browser intents fall back to a generic view intent when their usual target is missing.
 */
package com.go.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

public class IntentHelper {
	public static Intent getDialIntent(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent dialIntent = new Intent("android.intent.action.DIAL");
		// If no activity handles DIAL, the intent becomes VIEW on an empty tel: URI. The query
		// result is used only for this emptiness check.
		List<ResolveInfo> apps = pm.queryIntentActivities(dialIntent, 65632);
		if (apps == null || apps.size() == 0) {
			dialIntent.setAction(Intent.ACTION_VIEW);
			dialIntent.setData(Uri.parse("tel:"));
		}
		if(apps != null){
			apps.clear();
		}
		return dialIntent;
	}
	
	public static Intent getContactsIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
	}
	
	public static Intent getMmsIntent() {
		Intent mmsIntent = new Intent();
        mmsIntent.setAction(Intent.ACTION_MAIN);
        mmsIntent.setType("vnd.android-dir/mms-sms");
        
        return mmsIntent;
	}
	
	public static Intent getBrowserIntent(PackageManager pm) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName component = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
			// Throws NameNotFoundException when that browser component is not installed, which
			// selects the web-URL view intent instead.
			pm.getActivityInfo(component, 0);
			intent.setComponent(component);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			return intent;
		} catch (PackageManager.NameNotFoundException e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
		}
	}
}
