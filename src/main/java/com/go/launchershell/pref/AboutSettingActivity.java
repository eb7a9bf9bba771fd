/*
 * Shows the about screen from a preference XML and routes each entry's click to an action. The
 * actions are an update check run as an UpdateTask, sharing through ShareDialog, a feedback
 * dialog, a market rating page or the website. The update task is held in a field so onDestroy can
 * cancel it. Activities are launched through startActivitySafely, which turns launch failures into
 * a toast.
 */
package com.go.launchershell.pref;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.framework.LauncherPackageNames;
import com.go.launchershell.R;
import com.go.launchershell.ShareConfig;
import com.go.launchershell.ShareDialog;
import com.go.launchershell.update.UpdateTask;
import com.go.utils.AppInfoUtils;
import com.go.utils.FeedbackDialogHelper;
import com.go.utils.MarketUtils;

public class AboutSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	/** 检查新版本 */
	private Preference checkVersionPreference;
	/** 推荐给好友 */
	private Preference sharePreference;
	/** 反馈 */
	private Preference feedbackPreference;
	/** 版权信息 */
	private Preference copyrightPreference;
	/** 相关信息 */
	private Preference infoPreference;
	/** 评价 */
	private Preference ratePreference;
	/** 版本检查 */
	private UpdateTask updateTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 读取首选项配置文件
		addPreferencesFromResource(R.xml.aboutgosetting);
        // 获取检查新版本列表，并设置监听器
        checkVersionPreference = findPreference(getString(R.string.key_check_version));
        // findPreference returns null when the key is missing from aboutgosetting, so each of
        // these keys must exist there, or registering the listener throws.
        checkVersionPreference.setOnPreferenceClickListener(this);
        // 分享
        sharePreference = findPreference(getString(R.string.key_share_app));
        sharePreference.setOnPreferenceClickListener(this);
        // 评价
        ratePreference = findPreference(getString(R.string.key_rate_go_launcher));
        ratePreference.setOnPreferenceClickListener(this);
        // 反馈
        feedbackPreference = findPreference(getString(R.string.key_feedback));
        feedbackPreference.setOnPreferenceClickListener(this);
        // 版权信息
        copyrightPreference = findPreference(getString(R.string.key_copyright_info));
        copyrightPreference.setOnPreferenceClickListener(this);
        // 获取当前应用版本
        updateVersionSummary();
	}
	 
	/**
	 * 更新Summary
	 */
	private void updateVersionSummary() {
		
		// The version name comes from the application context and is shown as the summary of the
		// check-version entry.
		Context context = LauncherApplication.getInstance()
				.getApplicationContext();
		String version = AppInfoUtils.getVersionName(context);
		checkVersionPreference.setSummary(version);
	}


	/**
	 * 处理所有 OnPreferenceClick 事件
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Preferences are matched by identity against the fields set in onCreate. Returning true
		// marks every click as handled.
		if (checkVersionPreference == preference) { // 检查更新
			checkForUpdate();
		} else if (sharePreference == preference) {
			shareApp();   
		} else if (feedbackPreference == preference) {
			sendFeedback();
		} else if (copyrightPreference == preference) {
			openWebsite();
		} else if (ratePreference == preference) {
			MarketUtils.gotoMarket(this, LauncherPackageNames.launcherPackage);
		} else if (infoPreference == preference) {
			openWebsite();
		}

		return true;
	}
	   /**
     * 检查更新
     */
	private void checkForUpdate() {
		// The UpdateTask is created only when a network is available. Otherwise a dialog offers a
		// jump to the system network settings, and updateTask stays as it was.
		if (AppInfoUtils.isNetworkAvailable(this)) {
			updateTask = new UpdateTask(this);
			updateTask.execute();
		} else {
			// 网络不可用时提示，可跳到系统网络设置中
			new AlertDialog.Builder(this)
					.setTitle(R.string.cannotconnection)
					.setMessage(R.string.networkunavailible)
					.setPositiveButton(getString(R.string.settings),
							new GoToSettingsListener(this))
					.setNegativeButton(getString(R.string.cancel), null)
					.create().show();
		}
	}
	
	/**
	 * 推荐给好友
	 */
	private void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type depends on ShareConfig, but the extras are always just a subject and a
		// text string.
		if (ShareConfig.isEnabled()) {
			intent.setType("image/jpeg");
		}
		else {
			intent.setType("text/plain");
		}
		String message = getString(R.string.share_title);
		intent.putExtra(Intent.EXTRA_SUBJECT, message);
		String content = getString(R.string.share_content_first);
		intent.putExtra(Intent.EXTRA_TEXT, content);

		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.showShareDialog(intent, false);
	}
	
	@Override
	protected void onDestroy() {
		// A pending update check is cancelled and cleaned up before the activity is torn down, so
		// it does not outlive the screen.
		if (updateTask != null) {
			updateTask.cancel(true);
			updateTask.cleanup();
		}
		super.onDestroy();
		
	}
	
	/**
	 * 发送反馈
	 */
	private void sendFeedback() {
		FeedbackDialogHelper.showFeedbackDialog(this);
	}
	
	/**
	 * 启动官方网站
	 */
	private void openWebsite() {
		Uri uri = Uri.parse("http://www.launcher-site.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivitySafely(intent, null);
	}
	
	public void startActivitySafely(Intent intent, Object tag) {
		// NEW_TASK is added to every intent passed in, including ones that already carry their own
		// flags.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			final String action = intent.getAction();
			// When no activity handles the intent, the toast appears only if the cloud loader has
			// no entry for the intent's action. A SecurityException always shows the toast.
			if (LauncherApplication.getCloudLoader().get(action) == null) {
				Toast.makeText(this, R.string.activity_not_found,
						Toast.LENGTH_SHORT).show();
			}
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// If the default back handling throws, the stack trace is printed and the activity is
		// finished directly, so back still leaves the screen.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
}
