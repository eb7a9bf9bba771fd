/*
 * Counterpart of the current-screen batch task. Over the same slice of the model's items it binds
 * only those whose index differs from screenId, so between them the two tasks bind each item of
 * the slice exactly once.
 */
package com.go.launchershell.workspace;

import com.go.data.ItemInfo;
import com.go.framework.LauncherCallbacks;

class BindRemainingItemsTask implements Runnable {
    BindRemainingItemsTask(ScreenModel mScreenModel, LauncherCallbacks mLauncherCallbacks, int nStart, int nCount, int nScreenId)
    {
        count = nCount;
        model = mScreenModel;
        launcher = mLauncherCallbacks;
        startIndex = nStart;
        screenId = nScreenId;
    }

    @Override
    public void run()
    {
        // Binding is skipped for the whole batch when getCallbacksFor returns null for the stored
        // launcher.
        LauncherCallbacks callbacks = model.getCallbacksFor(launcher);
        if(callbacks != null)
        {
        	for(int i = startIndex; i < startIndex + count; i++)
        	{
        		if(((ItemInfo)model.items.get(i)).index != screenId)
            		callbacks.bindItem((ItemInfo)model.items.get(i));
        	}
        }
    }

    private final LauncherCallbacks launcher;
    final ScreenModel model;
    private final int screenId;
    private final int startIndex;
    private final int count;
}
