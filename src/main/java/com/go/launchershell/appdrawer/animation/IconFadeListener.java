/*
 * Listener for each fade built by IconGridAnimator.createViewAnimation. When the fade ends it
 * posts an IconFadeRunnable to the launcher model's task queue, and that runnable sets the faded
 * view back to alpha 255. The four target fields come from instanceof checks on one view.
 */
package com.go.launchershell.appdrawer.animation;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.gl.widget.ext.GLWidgetView;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.folder.FolderViewContainer;

class IconFadeListener extends AnimationCallbackAdapter {
   final Dock dock;
   final FolderViewContainer folderView;
   final GLModelIconView iconView;
   final GLWidgetView widgetView;
   
   IconFadeListener(IconGridAnimator animator, GLModelIconView iconView, FolderViewContainer folderView, GLWidgetView widgetView, Dock dock) {
      this.iconView = iconView;
      this.folderView = folderView;
      this.widgetView = widgetView;
      this.dock = dock;
   }
   
   @Override
   public void onAnimationEnd(Animation animation) {
      LauncherApplication.getModel().postTask(new IconFadeRunnable(this));
   }
}
