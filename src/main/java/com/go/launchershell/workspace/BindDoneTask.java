/*
 * Runnable posted near the end of workspace binding; it asks the model for the callbacks matching
 * the stored launcher and calls finishBinding only when that lookup returns non-null.
 */
package com.go.launchershell.workspace;

import com.go.framework.LauncherCallbacks;

class BindDoneTask implements Runnable {

    BindDoneTask(ScreenModel modelbase, LauncherCallbacks callbacks)
    {
        model = modelbase;
        launcher = callbacks;
    }

    @Override
    public void run()
    {
        LauncherCallbacks callbacks = model.getCallbacksFor(launcher);
        if(callbacks != null)
            callbacks.finishBinding();
    }

    private final LauncherCallbacks launcher;
    final ScreenModel model;
}
