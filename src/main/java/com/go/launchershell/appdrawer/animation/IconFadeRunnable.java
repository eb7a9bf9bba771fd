/*
 * Restores full opacity on the view held by an IconFadeListener, in the same priority as
 * IconMoveAnimation: icon, then folder, then widget, then dock, with only the first non-null
 * target changed.
 */
package com.go.launchershell.appdrawer.animation;

class IconFadeRunnable implements Runnable {
   final IconFadeListener listener;
   
   IconFadeRunnable(IconFadeListener listener) {
      this.listener = listener;
   }
   
   @Override
   public void run() {
      if (this.listener.iconView != null) {
         this.listener.iconView.setOpacity(255);
      } else if (this.listener.folderView != null) {
         this.listener.folderView.setAlpha(255);
      } else if (this.listener.widgetView != null) {
         this.listener.widgetView.setAlpha(255);
      } else if (this.listener.dock != null) {
         this.listener.dock.setDockAlpha(255);
      }
   }
}
