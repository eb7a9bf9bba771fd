/*
 * Deferred content provider update posted by LauncherModel.update: the caller gets true at once,
 * and resolver.update with the captured values, selection and arguments runs only when the loader
 * executes this task, so its row count is dropped.
 */
package com.go.framework;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class UpdateTask implements Runnable {

	final LauncherModel owner;

	private final ContentResolver resolver;

	private final Uri uri;

	private final ContentValues values;

	private final String selection;

	private final String[] selectionArgs;

	UpdateTask(LauncherModel owner, ContentResolver resolver, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		super();
		this.owner = owner;
		this.resolver = resolver;
		this.uri = uri;
		this.values = values;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	@Override
	public void run() {
		resolver.update(uri, values, selection, selectionArgs);
	}
}
