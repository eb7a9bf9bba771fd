/*
 * Parses a content uri into a table name and an SQL selection for a database query. When the uri
 * has more than one path segment, its last segment becomes a row-id filter, which is combined with
 * any selection the caller passes.
 */
package com.go.framework;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Splits a provider uri content://authority/table[/id] into the table and the selection. An id
 * segment selects the row with that id.
 */
public class UriQuery {
	public final String table;
	/** The same value as table, under the name ContentProviderUtils reads. */
	public final String tableName;
	public final String selection;
	public final String[] selectionArgs;

	public UriQuery(Uri uri) {
		this(uri, null, null);
	}

	public UriQuery(Uri uri, String where, String[] args) {
		// The first path segment is the table; a uri with no path makes get(0) throw
		// IndexOutOfBoundsException.
		table = tableName = uri.getPathSegments().get(0);
		if (uri.getPathSegments().size() == 1) {
			selection = where;
			selectionArgs = args;
		} else {
			String byId = "id=" + ContentUris.parseId(uri);
			// The parentheses keep an OR inside the caller's where from escaping the id test.
			selection = TextUtils.isEmpty(where) ? byId : byId + " AND (" + where + ")";
			selectionArgs = args;
		}
	}
}
