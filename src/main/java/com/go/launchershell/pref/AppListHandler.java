/*
 * Runs on the thread that created it. When the loader's load-finished message arrives, it
 * refreshes the adapter, attaches it to the list and closes the progress dialog.
 */
package com.go.launchershell.pref;

import android.os.Handler;
import android.os.Message;

class AppListHandler extends Handler {
    
    final AppList list;
    
    AppListHandler(AppList list) {
        super();
        
        this.list = list;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what){
        case 1000: // app list loaded
            if (list.adapter != null) {
                list.adapter.notifyDataSetChanged();
            }
            list.setListAdapter(list.adapter);
            list.dismissProgress();
            break;
        }
    }
    
}
