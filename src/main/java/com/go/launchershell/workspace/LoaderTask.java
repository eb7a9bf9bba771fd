/*
 * Loads the workspace for a ScreenModel in two stages: first the screen rows from the screen
 * table, then the items of each loaded screen, after which it asks the model to bind everything.
 * run performs both stages on the calling thread. cancel raises the stopped flag, which skips
 * screen loading, ends the per-screen item loop early and keeps workspaceLoaded false. The model's
 * screensLoaded and workspaceLoaded flags let each stage read the tables only while the matching
 * flag is still false.
 */
package com.go.launchershell.workspace;

import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;

import com.go.data.ScreenItemInfo;
import com.go.data.settings.ScreenTable;
import com.go.framework.LauncherCallbacks;

import java.util.ArrayList;

class LoaderTask implements Runnable {

	LoaderTask( ScreenModel screenmodel ) {
		stopped = false;
		model = screenmodel;
		stopped = false;
	}

	@Override
	public void run() {
		if (!stopped)
			loadScreens();
		// loadAndBind runs even after cancel. With stopped set, it returns early only when items
		// still need loading; otherwise it binds the items already in memory.
		loadAndBind();
	}

	public void cancel() {
		synchronized (this) {
			stopped = true;
			// The flag is set under the task's lock before notify, so a thread woken on this
			// monitor sees stopped as true.
			notify();
			return;
		}
	}

	private void loadScreens() {
		if (model.callbacks == null) {
			return;
		}
		LauncherCallbacks tempCallbacks = (LauncherCallbacks) model.callbacks.get();
		if (tempCallbacks == null) {
			Log.w("ScreenModel", "LoaderTask running with no launcher");
			return;
		}
		// When the launcher already reports screens, nothing is reloaded or posted here.
		if (tempCallbacks.getScreenCount() > 0) {
			Log.w("ScreenModel", "LoaderTask running with no launcher");
			return;
		}
		ArrayList list = model.screens;
		// Screens are read from the table only once; later runs reuse the in-memory list and just
		// post it again.
		if (!model.screensLoaded) {
			model.screens.clear();

			long nProgressTime = SystemClock.uptimeMillis();

			Cursor cursor = model.host.query(ScreenTable.CONTENT_URI, null,
					null, null, "idx ASC");
			
			// A failure partway through the cursor is logged, and the screens read so far are
			// kept. screensLoaded is still set, so those screens are not read again.
			try {
				for (; cursor.moveToNext();) {
					ScreenItemInfo screenInfo = new ScreenItemInfo();
					screenInfo.readObject(cursor, "screen");
					Log.d("ScreenModel", "screen:" + screenInfo.screenId);
					list.add(screenInfo);
				}
			} catch (Exception e) {
				Log.d("ScreenModel", "load screen info error" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			model.screensLoaded = true;

			nProgressTime = SystemClock.uptimeMillis() - nProgressTime;
			Log.d("ScreenModel", (new StringBuilder()).append(
					"load screen info took ").append(nProgressTime).append(
					"ms").toString());
		}

		model.saveScreenCount(model.screens.size());
		// The posted task gets model.screens itself, not a copy, so any change made to the screen
		// list before the task runs is visible to it.
		model.host.postTask(new ScreenBindTask(this, tempCallbacks, list));
		
	}

	public void loadAndBind() {
		Log.d("ScreenModel", "loadAndBindWorkspace mWorkspaceLoaded="
				+ model.workspaceLoaded);
		if (!model.workspaceLoaded) {
			loadItems();
			// An interrupted load leaves workspaceLoaded false and skips binding, so a later run
			// reloads the items from scratch.
			if (stopped)
				return;
			model.workspaceLoaded = true;
		}
		model.bindWorkspace();
	}

	private void loadItems() {
		long progressTime = SystemClock.uptimeMillis();
		int screensSize = model.screens.size();
		model.items.clear();
		model.folders.clear();
		ArrayList missingToIndex = new ArrayList();
		// Each screen's position in the list becomes the index stamped on its items. cancel stops
		// the loop between screens.
		for (int index = 0; !stopped && index < screensSize; index++) {
			long nScreenId = ((ScreenItemInfo) model.screens.get(index)).screenId;
			model.loadItems(nScreenId, index, missingToIndex);
		}
		// Ids collected for rows that could not be kept are passed to the host for removal, even
		// when the loop stopped early.
		model.host.removeIds(missingToIndex);
		progressTime = SystemClock.uptimeMillis() - progressTime;
		Log.d("ScreenModel", (new StringBuilder()).append("load workspace took ").append(progressTime).append("ms").toString());
	}
	//是否停止
	private boolean stopped;
	final ScreenModel model;
}
