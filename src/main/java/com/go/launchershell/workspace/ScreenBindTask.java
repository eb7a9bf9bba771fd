/*
 * Runnable that hands the loaded screen list to the launcher through bindItems, but only when the
 * model, reached through the loader, returns non-null callbacks for the stored launcher.
 */
package com.go.launchershell.workspace;

import com.go.framework.LauncherCallbacks;

import java.util.ArrayList;

class ScreenBindTask implements Runnable {

    ScreenBindTask(LoaderTask loadertask, LauncherCallbacks callbacks, ArrayList arraylist)
    {
        loader = loadertask;
        launcher = callbacks;
        screenItems = arraylist;
    }

    @Override
    public void run()
    {
        LauncherCallbacks callbacks = loader.model.getCallbacksFor(launcher);
        if(null != callbacks)
            callbacks.bindItems(screenItems);
    }

    private final LauncherCallbacks launcher;
    final LoaderTask loader;
    private final ArrayList screenItems;
}
