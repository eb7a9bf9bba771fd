/*
 * Runnable that only writes a debug log line; bindWorkspace posts it just before the finishing
 * bind task.
 */
package com.go.launchershell.workspace;

import android.util.Log;

class LogBindStartTask implements Runnable {

    LogBindStartTask(ScreenModel modelbase)
    {
        model = modelbase;
    }

    @Override
    public void run()
    {
        Log.d("ScreenModel", "Going to start binding widgets soon.");
    }

    final ScreenModel model;
}
