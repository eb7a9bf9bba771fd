package com.go.framework;

import com.go.data.ShortcutInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * {Runnable} that go through the list of ShortcutInfo and will contact the
 * Callback method to add the views
 */
public class ShortcutBatchTask implements Runnable {
	WeakReference callbackRef;
	ArrayList pending;

	private boolean firstRun = true;
	private int batchSize; // 0 is all, otherwise the pending list size

	ShortcutBatchTask(WeakReference callbackRef, int size, boolean first) {
		this.callbackRef = callbackRef;
		batchSize = size;
		firstRun = first;
		pending = new ArrayList(size);
	}

	/**
	 * Returns true once pending reaches batchSize. With batchSize 0 it never reports full.
	 * Example: with batchSize 3, three adds give false, false, true.
	 */
	boolean addAndCheckFull(ShortcutInfo item) {
		pending.add(item);
		if (batchSize == 0 || pending.size() < batchSize) {
			return false;
		}
		return true;
	}

	@Override
	public void run() {
		// The callbacks are held weakly. If they have been collected, pending is kept and not
		// cleared.
		LauncherCallbacks callbacks = callbackRef == null ? null : (LauncherCallbacks) callbackRef.get();
		if (callbacks != null) {
			// The first run binds the items as added, and every later run binds them as updated.
			if (firstRun) {
				callbacks.bindAppsAdded(pending, false);
				firstRun = false;
			} else {
				callbacks.bindAppsUpdated(pending, false, false, false);
			}
			pending.clear();
		}
	}
};
