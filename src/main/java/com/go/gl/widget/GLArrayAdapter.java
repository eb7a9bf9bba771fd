/*
 * Backs an adapter with a List. Count and items come straight from the list, and insert and remove
 * change it and then notify observers so the views rebuild. The list passed in is kept by
 * reference, so changing it from outside needs a manual notifyDataSetChanged.
 */
package com.go.gl.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of objects. Subclasses make the views in getView; resource is the layout
 * id they may inflate for an item.
 */
public abstract class GLArrayAdapter extends GLBaseAdapter {
	private final Context context;
	protected final int resource;
	protected List objects;

	public GLArrayAdapter(Context context, int resource, List objects) {
		this.context = context;
		this.resource = resource;
		// A null list becomes an empty one, so getCount never fails.
		this.objects = objects != null ? objects : new ArrayList();
	}

	public Context getContext() {
		return context;
	}

	public int getCount() {
		return objects.size();
	}

	public Object getItem(int position) {
		return objects.get(position);
	}

	public int indexOf(Object item) {
		return objects.indexOf(item);
	}

	/**
	 * Inserts the item at index; an index outside the list appends it.
	 */
	public void insert(Object item, int index) {
		// An out-of-range index appends instead of throwing. With 3 items, index 7 or -1 puts the
		// item at index 3.
		if (index < 0 || index > objects.size()) {
			index = objects.size();
		}
		objects.add(index, item);
		notifyDataSetChanged();
	}

	public void remove(Object item) {
		// Observers are told only when an item was actually removed, so removing a missing item
		// costs no relayout.
		if (objects.remove(item)) {
			notifyDataSetChanged();
		}
	}
}
