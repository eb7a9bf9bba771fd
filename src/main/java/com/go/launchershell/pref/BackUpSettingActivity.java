/*
 * Offers three actions for the launcher database: back up, restore from backup and reset to
 * default. Each action opens a confirmation dialog whose OK listener receives this activity and
 * calls back into its package-level helpers. The helpers are finishWithResult, clearAppDatabase,
 * hasBackupFile, showBackupSummary and copyDirectory. Restore is only selectable when a backup
 * file is found on external storage.
 */
package com.go.launchershell.pref;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.go.framework.LauncherDatabaseHelper;
import com.go.launchershell.R;
import com.go.launchershell.pref.menu.FileCopyUtils;
import com.go.utils.PathConstants;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class BackUpSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	Activity activity;

	/** 备份数据库 */
	private Preference backupPreference;
	/** 恢复数据库 */
	Preference restorePreference;
	/** 恢复默认桌面 */
	private Preference resetPreference;

	boolean enabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		addPreferencesFromResource(R.xml.backup_setting);

		// 生成显示设置界面
		// 获取备份数据库列表，并设置点击监听器
		backupPreference = findPreference(getString(R.string.key_backup_db));
		backupPreference.setOnPreferenceClickListener(this);
		// The backup check runs once, at creation. The summary and the restore enabled state are
		// refreshed only when showBackupSummary is called again or the screen is recreated.
		boolean hasFile = hasBackupFile();
		if (hasFile) {
			showBackupSummary();
		}
		// 获取恢复数据库列表，并设置点击监听器
		restorePreference = findPreference(getString(R.string.key_restore_db));
		restorePreference.setOnPreferenceClickListener(this);
		restorePreference.setSelectable(hasFile);
		restorePreference.setEnabled(hasFile);

		// 获取恢复默认桌面列表，并设置点击监听器
		resetPreference = findPreference(getString(R.string.key_reset_to_default));
		resetPreference.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == backupPreference) {
			showBackupConfirm();
		} else if (preference == restorePreference) {
			showRestoreConfirm();
		} else if (preference == resetPreference) {
			showResetConfirm();
		}

		// Returning false lets the framework also run its default handling for the clicked
		// preference.
		return false;
	}

	/**
	 * Each confirm method is synchronized on the activity, and each hands this to its listener so
	 * the listener can act on the activity.
	 */
	synchronized void showBackupConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.backup_db_summary));
		builder.setPositiveButton(getString(R.string.ok),
				new BackUpExportListener(this));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();

	}

	synchronized void showRestoreConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.restore_db_dialog_summary));
		builder.setPositiveButton(getString(R.string.ok),
				new BackUpImportListener(this));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	synchronized void showResetConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.attention_title));
		builder.setMessage(getString(R.string.resetDefault));
		builder.setPositiveButton(getString(R.string.ok),
				new BackUpRestoreListener(this));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	final void finishWithResult() {
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 删除桌面数据库
	 */
	final void clearAppDatabase() {
		// Deletes the launcher's database file through the context, using the file name that
		// LauncherDatabaseHelper supplies.
		deleteDatabase(LauncherDatabaseHelper.getDatabaseFileName());
	}

	/**
	 * 判断“NextLauncher/db”目录下是否已有备份文件，
	 * 有则返回true，没有则返回false
	 */
	final boolean hasBackupFile() {
		// Three paths are tried in order: NextLauncher/db/launcher.db, then
		// NextLauncher/db/goNextLauncher, then goNextLauncher directly under the external path.
		// The last path is the one tested for existence. The null checks never fire, because new
		// File never returns null.
		File file = new File(PathConstants.externalPath + "/NextLauncher/db"
				+ "/" + "launcher.db");
		final String backupName = "goNextLauncher";
		if (file != null && file.exists()) {
		} else {
			file = new File(PathConstants.externalPath + "/NextLauncher/db"
					+ "/" + backupName);
			if (file != null && file.exists()) {
			} else {
				file = new File(PathConstants.externalPath, backupName);
			}
		}
		if (file != null && file.exists()) {
			 return true;
		}

		return false;
	}

	/**
	 * 读取备份文件的修改日期，没有备份文件则返回null
	 * @return String 
	 */
	private String getLastBackupTime() {
		// This uses the same three-path search as hasBackupFile, so the time shown belongs to
		// whichever file that search settles on.
		File file = new File(PathConstants.externalPath + "/NextLauncher/db"
				+ "/" + "launcher.db");
		final String backupName = "goNextLauncher";
		if (file != null && file.exists()) {
			
		} else {
			file = new File(PathConstants.externalPath + "/NextLauncher/db" + "/" + backupName);
			if (file != null && file.exists()) {
			} else {
				file = new File(PathConstants.externalPath, backupName);
			}

		}
		if (file == null || !file.exists()) {
			return null;
		} else {
			long modifyTime = file.lastModified();
			Calendar date = Calendar.getInstance();
			date.setTimeInMillis(modifyTime);
			// The modification time is formatted in the device's default locale and time zone.
			return date.getTime().toLocaleString();
		}
	}

	/**
	 * 如果已经有备份文件，则在备份数据库条目下方显示备份时间
	 */
	final void showBackupSummary() {
		String backupTime = getLastBackupTime();

		// A null time means no backup file was found, and the existing summary is then left
		// unchanged.
		if (backupTime != null) {
			String detail = getResources().getString(
					R.string.summary_backupdetail)
					+ backupTime;
			backupPreference.setSummary(detail);
		}
	}

	/**
	 * Copies only the regular files at the top level of the source directory. Subdirectories are
	 * skipped, as are names containing "google_analytics". An existing destination file is deleted
	 * and recreated first. A null path or a missing source directory returns silently, and a
	 * negative sourceShift is treated as 0. hideViBackup selects copyTail over copyTailSafe, and
	 * either one receives the shift.
	 */
	public void copyDirectory(String sourceDirPath, String destDirPath,
			boolean hideViBackup, int sourceShift) throws IOException {
		if (sourceDirPath == null || destDirPath == null) {
			return;
		}

		File fromDir = new File(sourceDirPath);
		if (fromDir == null || !fromDir.exists() || !fromDir.isDirectory()) {
			return;
		}

		if (sourceShift < 0) {
			sourceShift = 0;
		}

		final File toDir = new File(destDirPath);
		toDir.mkdirs();

		final File[] files = fromDir.listFiles();
		if (files != null) {
			final int NUM = files.length;
			for (int i = 0; i < NUM; i++) {
				final File file = files[i];

				if (file.isFile()) {
					final String destFileName = file.getName();
					
                    if (destFileName.contains("google_analytics")) {
                        continue;
                    }
					
					final File nFile = new File(destDirPath + "/" + destFileName);
					if (nFile.exists()) {
						nFile.delete();
					}
					nFile.createNewFile();
					if (hideViBackup) {
						FileCopyUtils.copyTail(file, nFile, sourceShift);
					} else {
						FileCopyUtils.copyTailSafe(file, nFile, sourceShift);
					}
				}
			}
		}
	}
}
