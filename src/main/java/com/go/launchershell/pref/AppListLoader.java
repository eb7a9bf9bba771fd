package com.go.launchershell.pref;

import android.os.Message;

import com.go.framework.LauncherApplication;

import java.util.ArrayList;

class AppListLoader extends Thread {
    
    final AppList list;
    
    AppListLoader(AppList list) {
        super();
        
        this.list = list;
    }

    public void run() {
        // Items are replaced and sorted under the lock that getCount also takes, so getCount never
        // sees a half-built list.
        synchronized(list.lock) {
            list.items = (ArrayList) LauncherApplication.getModel().getAppList();
            list.sortApps();
        }

        // The adapter is told of the new items and attached only after this message reaches the
        // handler's thread, the list's own.
        Message msg = new Message();
        msg.what = 1000;
        list.handler.sendMessage(msg);
    }
}
