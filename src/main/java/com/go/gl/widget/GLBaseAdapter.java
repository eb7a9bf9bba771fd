/*
 * Supplies GLAdapter's observer plumbing and defaults: the id is the position and every item
 * shares one view type. Subclasses add count, items and views, and call notifyDataSetChanged after
 * every data change.
 */
package com.go.gl.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Common base of the adapters: keeps the observers and tells them of changes.
 */
public abstract class GLBaseAdapter implements GLAdapter {
	private final DataSetObservable observable = new DataSetObservable();

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * Tells the observing views that the data changed, so that they show it again.
	 */
	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public long getItemId(int position) {
		// The id follows the position, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}
}
