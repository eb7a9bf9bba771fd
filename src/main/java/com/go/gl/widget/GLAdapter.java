/*
 * Defines the contract between a data set and a GLAdapterView: item count and items by position,
 * ids, view types for reuse, the factory for item views, and observer registration so that views
 * rebuild when the data change.
 */
package com.go.gl.widget;

import android.database.DataSetObserver;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * The data of a GLAdapterView and the views that show it, as Android's Adapter.
 */
public interface GLAdapter {
	int getCount();

	Object getItem(int position);

	long getItemId(int position);

	/**
	 * The view type of the item, from 0 to getViewTypeCount() - 1; views of one type are reused
	 * for each other.
	 */
	int getItemViewType(int position);

	int getViewTypeCount();

	/**
	 * The view showing the item; convertView, if not null, is an old view of the same type to
	 * reuse.
	 */
	GLView getView(int position, GLView convertView, GLViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
