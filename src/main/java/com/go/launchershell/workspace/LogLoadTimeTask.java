/*
 * Runnable that logs the milliseconds between the uptime captured when bindWorkspace started
 * posting and the moment this task runs.
 */
package com.go.launchershell.workspace;

import android.os.SystemClock;
import android.util.Log;

class LogLoadTimeTask implements Runnable {
    LogLoadTimeTask(ScreenModel modelbase, long startTime)
    {
        model = modelbase;
        mStartTime = startTime;
    }

    @Override
    public void run()
    {
        Log.d("ScreenModel", (new StringBuilder()).append("bound workspace in ").append(SystemClock.uptimeMillis() - mStartTime).append("ms").toString());
    }

    final ScreenModel model;
    private final long mStartTime;
}
