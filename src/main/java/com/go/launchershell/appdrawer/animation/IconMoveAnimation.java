/*
 * Fade animation that drives opacity instead of a transform: on each frame it blends between
 * fromValue and toValue and writes the result to one target view.
 */
package com.go.launchershell.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.gl.widget.ext.GLWidgetView;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.folder.FolderViewContainer;

class IconMoveAnimation extends Animation {
    final float fromValue;
    final GLModelIconView iconView;
    final Dock dock;
    final FolderViewContainer folderView;
    final GLWidgetView widgetView;
    final float toValue;

    IconMoveAnimation(IconGridAnimator animator, float fromValue, float toValue, GLModelIconView iconView, FolderViewContainer folderView, GLWidgetView widgetView, Dock dock) {
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.iconView = iconView;
        this.folderView = folderView;
        this.widgetView = widgetView;
        this.dock = dock;
    }

    // 重写方法
    @Override
    protected void applyTransformation(float interpolatedTime, AnimationTransform transform) {
        // A linear blend truncated to int; for a fade from 255 to 0 at interpolatedTime 0.4 this
        // gives 255 - 102 = 153.
        int alpha = ((int) (this.fromValue + (this.toValue - this.fromValue) * interpolatedTime));
        // Only the first non-null target is updated, in the order icon, folder, widget, dock, so a
        // view filled into several fields is handled as the earliest one.
        if(this.iconView != null) {
            this.iconView.setOpacity(alpha);
        }
        else if(this.folderView != null) {
            this.folderView.setAlpha(alpha);
        }
        else if(this.widgetView != null) {
            this.widgetView.setAlpha(alpha);
        }
        else if(this.dock != null) {
            this.dock.setDockAlpha(alpha);
        }
    }
}
