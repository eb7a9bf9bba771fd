/*
 * Runnable that tells the callbacks the workspace is ready when getCallbacksFor yields non-null
 * callbacks; bindWorkspace posts it ahead of every item-binding task.
 */
package com.go.launchershell.workspace;

import com.go.framework.LauncherCallbacks;

class FinishLoadTask implements Runnable {
    FinishLoadTask(ScreenModel modelbase, LauncherCallbacks callbacks)
    {
        model = modelbase;
        launcher = callbacks;
    }

    @Override
    public void run()
    {
        LauncherCallbacks callbacks = model.getCallbacksFor(launcher);
        if(callbacks != null)
            callbacks.onWorkspaceReady();
    }

    private final LauncherCallbacks launcher;
    final ScreenModel model;
}
