/*
 * Runs one ContentProviderUtils.moveIndex call on the model's content resolver, with the uri,
 * mode, index, key and value fixed at construction, so the change can be queued as a Runnable.
 */
package com.go.framework;

import android.net.Uri;

import com.go.utils.ContentProviderUtils;

/**
 * Modify Uri indexes.
 * 
 *
 */
class UriIntIntStringTask implements Runnable {
	final LauncherModel owner;

	private final Uri uri;
	private final int mode;
	private final int index;
	private final String key;
	private final String value;

	UriIntIntStringTask(final LauncherModel owner, Uri uri, int mode, int index, String key, String value) {
		this.owner = owner;
		this.uri = uri;
		this.mode = mode;
		this.index = index;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {

		ContentProviderUtils.moveIndex(owner.resolver, uri, mode, index, key, value);
		
	}

}
