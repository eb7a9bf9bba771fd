/*
 * Loads the launcher's data on a worker thread in two steps, with a wait between them for the UI
 * to finish binding. If the launcher is not already loading, run starts the dock, workspace and
 * preview loaders first and loads the full app list second; otherwise the order is reversed.
 * Between the steps, waitForBindingStep posts a LoaderStepDoneTask to the model's task queue and
 * blocks on this object until that task or cancel wakes it. Loading the app list queries the
 * package manager, fills the model's data loader and enqueues batches of ShortcutInfo for binding,
 * all while holding the data loader's monitor.
 */
package com.go.framework;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.util.Log;

import com.go.data.ShortcutInfo;
import com.go.utils.ElapsedTimer;

import java.util.HashMap;
import java.util.List;

/**
 * The thread of loading apps
 */
class AppsLoaderThread implements Runnable {
	final LauncherModel owner;

	/**
	 * Used only by queryAllApps, and set to null at the end of run so the finished thread does not
	 * keep it alive.
	 */
	private Context context;
	
	boolean stepDone;
	/**
	 * Taken from the third constructor argument; it sets the first step's priority and decides
	 * whether run drops to background priority before the wait.
	 */
	private boolean background;
	private boolean cancelled;

	AppsLoaderThread(LauncherModel owner, Context context, boolean boardcast) {
		this.owner = owner;
		this.context = context;
		this.background = boardcast;
	}
	
	boolean isBackground() {
		return background;
	}

	/**
	 * Wait for the binding step to be done
	 */
	private void waitForBindingStep() {
		synchronized (this) {
			// The loop re-checks both flags because wait may return after an interrupt or a
			// spurious wakeup. LoaderStepDoneTask sets stepDone under this same monitor, so the
			// flag cannot be set between the post and the wait.
			final long before = SystemClock.uptimeMillis();
			owner.taskQueue.postDeferred(new LoaderStepDoneTask(this));
			while (!cancelled && !stepDone) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					// Ignore
				}
			}
			final long after = SystemClock.uptimeMillis();
			Log.d("Launcher.Model", "waited " + (after - before) + "ms for previous step to finish binding");
		}
	}

	@Override
	public void run() {
		Log.d("startup", "LauncherModel.run:" + ElapsedTimer.elapsedMillis());
		// The launcher counts as launching when no callbacks are set, the reference was collected,
		// or the callbacks say they are not loading; this choice fixes the order of the two steps.
		boolean isLaunching = false;
		LauncherCallbacks cb = null;
		if (owner.callbacks != null) {
			cb = (LauncherCallbacks) owner.callbacks.get();
		}
		if (cb != null) {
			isLaunching = !cb.isLoading();
		} else {
			isLaunching = true;
		}

		// Use the default priority for this load when the flag is set,
		// background priority otherwise.
		synchronized (owner.lock) {
			android.os.Process.setThreadPriority(background ? android.os.Process.THREAD_PRIORITY_DEFAULT : android.os.Process.THREAD_PRIORITY_BACKGROUND);
		}

		owner.goWidgetLoader.start();
		Log.d("startup", "LauncherModel.run.mGoWidgetModel.startLoader:" + ElapsedTimer.elapsedMillis());

		// Load the required items for launcher which on the first screen.
		// We load this first so that we can render something immediately.
		if (isLaunching) {
			Log.d("Launcher.Model", "step 1: loading workspace");
			owner.dockLoader.start();
			Log.d("startup", "LauncherModel.run.mDockModel.startLoader:" + ElapsedTimer.elapsedMillis());
			owner.workspaceLoader.start();
			owner.previewLoader.start();
			owner.previewWidgetLoader.start();
			Log.d("startup", "LauncherModel.run.mScreenModel.startLoader:" + ElapsedTimer.elapsedMillis());

		} else {
			Log.d("Launcher.Model", "step 1: special: loading all apps");
			Log.d("startup", "LauncherModel.run.loadAndBindAllApps0:" + ElapsedTimer.elapsedMillis());
			loadAllApps();
			Log.d("startup", "LauncherModel.run.loadAndBindAllApps1:" + ElapsedTimer.elapsedMillis());
		}

		// A cancel during step 1 skips the priority change, the wait and step 2, but run still
		// releases the owner's loader reference.
		if (!cancelled) {
			// Slow us down, and wait until the UI thread has settled down.
			synchronized (owner.lock) {
				if (background) {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				}
			}
			Log.d("startup", "LauncherModel.run.waitForIdle0:" + ElapsedTimer.elapsedMillis());
			waitForBindingStep();

			Log.d("startup", "LauncherModel.run.waitForIdle1:" + ElapsedTimer.elapsedMillis());

			// Load all the remaining items
			if (isLaunching) {
				Log.d("Launcher.Model", "step 2: loading all apps");
				Log.d("startup", "LauncherModel.run.loadAndBindAllApps0:" + ElapsedTimer.elapsedMillis());
				loadAllApps();
				Log.d("startup", "LauncherModel.run.loadAndBindAllApps1:" + ElapsedTimer.elapsedMillis());
			} else {
				Log.d("Launcher.Model", "step 2: special: loading workspace");
				owner.dockLoader.start();
				Log.d("startup", "LauncherModel.run.mDockModel.startLoader:" + ElapsedTimer.elapsedMillis());
				owner.workspaceLoader.start();
				Log.d("startup", "LauncherModel.run.mScreenModel.startLoader:" + ElapsedTimer.elapsedMillis());
			}
		}

		context = null;

		// Clear out this reference, otherwise we end up holding it until all of
		// the callback runnables are done.
		synchronized (owner.lock) {
			// Nullify cached reference
			if (owner.loader == this) {
				// The identity check leaves alone a newer loader that has already replaced this
				// one.
				owner.loader = null;
			}
		}
	}

	/**
	 * The flag and the loader stops happen under this object's monitor, so notify wakes a thread
	 * blocked in waitForBindingStep.
	 */
	public void cancel() {
		synchronized (this) {
			cancelled = true;
			// If we're waiting for binding of a particular page, notify
			// immediately.
			owner.workspaceLoader.stop();
			owner.dockLoader.stop();
			owner.appDrawerLoader.stop();
			owner.goWidgetLoader.stop();
			notify();
		}
	}

	/**
	 * 加载所有的应用。
	 */
	private void loadAllApps() {
		Log.d("Launcher.Model", "loadAndBindAllApps mAllAppsLoaded=" + owner.isLoaded);

		// The query runs only until one load completes; after that, a call just posts a
		// CallbackRefreshTask.
		if (!owner.isLoaded) {

			// PackageChangeTask locks the same object, so package changes cannot alter the app
			// list while it is rebuilt.
			synchronized (owner.dataLoader) {

				Log.d("startup", "LauncherActivity.loadAllAppsByBatch0:" + ElapsedTimer.elapsedMillis());
				queryAllApps();
				Log.d("startup", "LauncherActivity.loadAllAppsByBatch1:" + ElapsedTimer.elapsedMillis());

				Log.d("startup", "LauncherActivity.mAppDrawerModel.loadAndBindAllApps.startLoader0:" + ElapsedTimer.elapsedMillis());
				owner.appDrawerLoader.start();
				Log.d("startup", "LauncherActivity.mAppDrawerModel.loadAndBindAllApps.startLoader1:" + ElapsedTimer.elapsedMillis());

			}

			// A cancelled load leaves isLoaded false, so the next loader queries again instead of
			// keeping a partial list.
			if (!cancelled) {
				// All apps are only loaded once, so we mark this flag
				owner.isLoaded = true;
			}
		} else {
			owner.postTask(new CallbackRefreshTask(this));
		}
	}

	/**
	 * Query all launchable apps and post them to the task queue in batches.
	 */
	private void queryAllApps() {
		final long t = SystemClock.uptimeMillis();
		final long t1 = SystemClock.uptimeMillis();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = null;

		apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);

		Log.d("Launcher.Model", "queryIntentActivities took " + (SystemClock.uptimeMillis() - t1) + "ms");
		if (apps != null && cancelled == false) {
			final long t2 = SystemClock.uptimeMillis();
			ContentResolver cr = owner.resolver;
			HashMap launching = AllAppsList.loadIntentMap(cr);
			HashMap hiding = AllAppsList.loadFilteredIntentMap(cr);
			Log.d("Launcher.Model", "query hide & lock took " + (SystemClock.uptimeMillis() - t2) + "ms");

			ShortcutInfo packageInfo = null;

			// Create the ShortcutInfos
			ShortcutBatchTask batch = new ShortcutBatchTask(owner.callbacks, owner.allAppsBatchSize, true);
			/**
			 * 放所有的apk
			 */
			for (int i = 0; i < apps.size() && cancelled == false; i++) {
				packageInfo = new ShortcutInfo();
				final ResolveInfo app = apps.get(i);
				packageInfo.setAppInfo(app, owner.launcherCallbacks);

				// customTitle records whether the component is in the filtered map, and customIcon
				// whether it is in the intent map.
				packageInfo.customTitle = AllAppsList.hasIntent(hiding, packageInfo.componentName);
				packageInfo.customIcon = AllAppsList.hasIntent(launching, packageInfo.componentName);

				owner.dataLoader.addAppNoNotify(packageInfo);

				// When a batch reports full, it is queued and replaced by one whose third argument
				// is false; only the first batch gets true.
				if (batch.addAndCheckFull(packageInfo)) {
					owner.taskQueue.enqueue(batch);
					batch = new ShortcutBatchTask(owner.callbacks, owner.allAppsBatchSize, false);
				}

			}
			// Queued whatever it holds, even after a cancel stops the loop, so apps added since
			// the last full batch still reach the callbacks.
			owner.taskQueue.enqueue(batch);

			Log.d("Launcher.Model", "cached all " + apps.size() + " apps in " + (SystemClock.uptimeMillis() - t)
					+ "ms" + (owner.batchLoadDelay > 0 ? " (including delay)" : ""));
		}
	}

}
