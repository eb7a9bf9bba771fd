/*
 * Handles a pick in the feedback-type dialog by opening a send intent. The subject carries the app
 * version and the chosen mail type, and the body lists device, display and memory details. If
 * starting that activity throws, it opens a web page instead.
 */
package com.go.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import org.acra.e;

class FeedbackClickListener implements DialogInterface.OnClickListener{
	
	private final Context context;
	/**
	 * Read by the dialog's item position, so it needs at least as many entries as the dialog has
	 * items.
	 */
	private final CharSequence[] mailTypes;
	
	FeedbackClickListener(Context context, CharSequence[] mailTypes) {
		this.context = context;
		this.mailTypes = mailTypes;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Context context = this.context;
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Needed because the stored context may not be an Activity, and starting an activity from
		// another kind of context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String[] mailAddr = new String[] { "feedback@mail.example" };// 填写邮件地址
		intent.putExtra(Intent.EXTRA_EMAIL, mailAddr);
		String subject = "Next Launcher(v" + AppInfoUtils.getVersionName(context) + ") Feedback(" + mailTypes[which] + ")";
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The body starts with blank lines, leaving room for the user's own text above the device
		// details.
		String DEVICE_INFO = "\n\n";

		DEVICE_INFO += "\nProduct=" + android.os.Build.PRODUCT;
		DEVICE_INFO += "\nPhoneModel=" + android.os.Build.MODEL;
		DEVICE_INFO += "\nKernel=" + AppInfoUtils.getKernelVersion();
		DEVICE_INFO += "\nROM=" + android.os.Build.DISPLAY;

		DEVICE_INFO += "\nBoard=" + android.os.Build.BOARD;
		DEVICE_INFO += "\nDevice=" + android.os.Build.DEVICE;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DEVICE_INFO += "\nDensity=" + dm.density;
		DEVICE_INFO += "\nPackageName=" + context.getPackageName();
		DEVICE_INFO += "\nAndroidVersion=" + android.os.Build.VERSION.RELEASE;
		DEVICE_INFO += "\nTotalMemSize=" + e.c() / 1024L / 1024L + "MB";
		DEVICE_INFO += "\nFreeMemSize=" + e.b() / 1024L / 1024L + "MB";
		// Maximum heap in MB, truncated by integer division: a 268435456-byte limit gives 256.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
		DEVICE_INFO += "\nRom App Heap Size=" + Integer.toString(memClass) + "MB";
		intent.putExtra(Intent.EXTRA_TEXT, DEVICE_INFO);
		intent.setType("plain/text");// 设置类型
		try {
			context.startActivity(intent);
		} catch (Exception ex) {
			// 如果没有安装邮件类应用，改为进入官网
			Intent webIntent = new Intent(Intent.ACTION_VIEW);
			webIntent.setData(Uri.parse("http://www.home.example"));
			context.startActivity(webIntent);
		}
	}
}
