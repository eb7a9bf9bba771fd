/*
 * Applies a list of batched operations to one uri on the loader thread, posted by
 * LauncherModel.bindChanges.
 */
package com.go.framework;

import android.net.Uri;

import com.go.data.settings.AppDrawerTable;
import com.go.utils.ContentProviderUtils;

import java.util.List;

class ReloadTask implements Runnable {

	final LauncherModel owner;

	private final Uri uri;

	private final List items;

	ReloadTask(LauncherModel owner, Uri uri, List items) {
		super();
		this.owner = owner;
		this.uri = uri;
		this.items = items;
	}

	@Override
	public void run() {
		boolean success = ContentProviderUtils.executeBatch(owner.resolver,
				uri, items);
		// On failure for the app drawer table, a GoWidgetRefreshTask is queued on the model's idle
		// queue; == compares references, so only that same Uri instance matches.
		if (!success && uri == AppDrawerTable.CONTENT_URI) {
			owner.postTask(new GoWidgetRefreshTask(this));
		}
	}
}
