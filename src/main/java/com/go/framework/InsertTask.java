/*
 * Deferred content provider insert: LauncherModel.insert posts an instance to the loader and
 * returns at once, so the row is written only when run passes the stored values to the resolver.
 */
package com.go.framework;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class InsertTask implements Runnable {

	final LauncherModel owner;

	private final ContentResolver resolver;

	private final Uri uri;

	private final ContentValues values;

	InsertTask(LauncherModel owner, ContentResolver resolver, Uri uri,
			ContentValues values) {
		super();
		this.owner = owner;
		this.resolver = resolver;
		this.uri = uri;
		this.values = values;
	}

	@Override
	public void run() {
		resolver.insert(uri, values);
	}
	
}
