/*
 * Runnable posted by AppDrawerModel.onStart that asks the model for the callbacks matching the
 * stored listener and has them refresh the workspace, doing nothing if none come back.
 */
package com.go.launchershell.appdrawer;

import com.go.framework.LauncherCallbacks;

class BackgroundClickListener implements Runnable{
    final AppDrawerModel model;
    private final LauncherCallbacks listener;
    BackgroundClickListener(AppDrawerModel model,LauncherCallbacks listener){
        this.model = model;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        LauncherCallbacks cb = model.getCallbacksFor(listener);
        if(cb != null){
            cb.refreshWorkspace();
        }
    }
}
