/*
 * Runnable that WallpaperChangeReceiver posts. When the handler runs it, it calls
 * refreshWallpaper(true), so the static image is reloaded even when one is already cached.
 */
package com.go.launchershell.workspace;

/**
 * 异步刷新壁纸的task
 */
class WallpaperRefreshTask implements Runnable {

	/**
	 * 壁纸刷新监听器
	 */
    final WallpaperChangeReceiver receiver;

    /**
     * 壁纸控制器
     */
    private final WallpaperController controller;

    /*
     * Constructor.
     */
    WallpaperRefreshTask(WallpaperChangeReceiver receiver,
            WallpaperController controller) {
        this.receiver = receiver;
        this.controller = controller;
    }

    @Override
    public void run() {
    	controller.refreshWallpaper(true);
    }

}
