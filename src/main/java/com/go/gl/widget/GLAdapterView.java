/*
 * Base for groups that show an adapter's items. Subclasses own the adapter, and their touch
 * handling decides when an item was clicked or long pressed. They then call performItemClick or
 * performLongPress, which hand the event to the optional listeners, and the return values tell
 * whether a listener took it.
 */
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * A group whose children are the views of an adapter's items; reports clicks and long clicks on
 * the items to its listeners.
 */
public abstract class GLAdapterView extends GLViewGroup {
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	public GLAdapterView(Context context) {
		super(context);
	}

	public GLAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract GLAdapter getAdapter();

	public abstract void setAdapter(GLAdapter adapter);

	/**
	 * The adapter's item at the position, or null without an adapter.
	 */
	public Object getItemAtPosition(int position) {
		GLAdapter adapter = getAdapter();
		// A negative position gives null without asking the adapter; a position past the end is
		// passed to the adapter as it is.
		return adapter == null || position < 0 ? null : adapter.getItem(position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		// A long-click listener only hears long presses if the view is long-clickable, so it is
		// turned on here; clearing the listener never turns it off again.
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		onItemLongClickListener = listener;
	}

	/**
	 * Calls the item click listener; returns true if there was one.
	 */
	public boolean performItemClick(GLView view, int position, long id) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(this, view, position, id);
			// Returns true whenever a listener exists, whatever the listener did with the click.
			return true;
		}
		return false;
	}

	/**
	 * Calls the item long-click listener; returns true if it consumed the long click.
	 */
	public boolean performLongPress(GLView view, int position, long id) {
		if (onItemLongClickListener != null) {
			// The listener's answer is passed on, so false leaves the long press unconsumed for
			// the caller.
			return onItemLongClickListener.onItemLongClick(this, view, position, id);
		}
		return false;
	}
}
