/*
 * Queues one ContentProviderUtils.incrementIndexes call on the model's content resolver for the
 * uri and mode given at construction.
 */
package com.go.framework;

import android.net.Uri;

import com.go.utils.ContentProviderUtils;

/**
 * Modify uri indexes.
 */
class UriIntTask implements Runnable {
	final LauncherModel owner;

	private final Uri uri;
	private final int mode;

	UriIntTask(final LauncherModel owner, Uri uri, int mode) {
		this.owner = owner;
		this.uri = uri;
		this.mode = mode;
	}

	@Override
	public void run() {

		ContentProviderUtils.incrementIndexes(owner.resolver, uri, mode);
		
	}

}
