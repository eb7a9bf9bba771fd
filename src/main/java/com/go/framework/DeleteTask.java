/*
 * Deferred content provider delete: LauncherModel.delete posts an instance to the loader, and run
 * later applies the stored uri, selection and arguments through the stored resolver.
 */
package com.go.framework;

import android.content.ContentResolver;
import android.net.Uri;

class DeleteTask implements Runnable {

	final LauncherModel owner;

	private final ContentResolver resolver;

	private final Uri uri;

	private final String selection;

	private final String[] selectionArgs;

	DeleteTask(LauncherModel owner, ContentResolver resolver, Uri uri,
			String selection, String[] selectionArgs) {
		this.owner = owner;
		this.resolver = resolver;
		this.uri = uri;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	@Override
	public void run() {
		resolver.delete(uri, selection, selectionArgs);
	}
}
