/*
 * Runs one ContentProviderUtils.decrementIndexes call on the model's content resolver, with the
 * uri, mode, key and value fixed at construction, so it can be queued as a Runnable.
 */
package com.go.framework;

import android.net.Uri;

import com.go.utils.ContentProviderUtils;

/**
 * Modify Uri indexes.
 * 
 *
 */
class UriIntStringTask implements Runnable {
	final LauncherModel owner;

	private final Uri uri;
	private final int mode;
	private final String key;
	private final String value;

	UriIntStringTask(final LauncherModel owner, Uri uri, int mode, String key, String value) {
		this.owner = owner;
		this.uri = uri;
		this.mode = mode;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {

		ContentProviderUtils.decrementIndexes(owner.resolver, uri, mode, key, value);
		
	}

}
