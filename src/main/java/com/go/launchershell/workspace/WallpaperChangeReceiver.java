/*
 * Listens for the system wallpaper-changed broadcast. When the controller is still reachable and
 * its handler is set, it posts a WallpaperRefreshTask on that handler, so the refresh runs when
 * the handler processes it rather than inside onReceive.
 */
package com.go.launchershell.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Wallpaper change receiver.
 * 壁纸更改时的事件广播监听器
 */
class WallpaperChangeReceiver extends BroadcastReceiver {

    /**
     * The reference of the wallpaper controller.
     */
    private WeakReference controllerRef;

    /*
     * Constructor.
     * 壁纸事件监听器构造函数
     */
    WallpaperChangeReceiver(WallpaperController controller) {
        this.controllerRef = new WeakReference(controller);
    }


    /*
     * 壁纸事件触发时的回调
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (controllerRef == null) {
            return;
        }

        WallpaperController controller = (WallpaperController) controllerRef.get();

        // The controller may have been garbage-collected, and release() sets handler to null, so
        // both are checked before posting. A delay of 0 only queues the task.
        if (controller != null && controller.handler != null) {
            controller.handler.postDelayed(
                    new WallpaperRefreshTask(this, controller),
                    0);
        }
    }

}
