package org.acra;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the crash-report library's start call (an outside library, served by no registry
 * under this name). It reports nothing anywhere: an uncaught exception is logged and handed on to
 * the handler that was installed before.
 */
public class a {

	public void a(Application application) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		final String app = application.getPackageName();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				Log.e("CrashReport", app + " crashed in " + thread.getName(), error);
				if (previous != null) {
					previous.uncaughtException(thread, error);
				}
			}
		});
	}
}
