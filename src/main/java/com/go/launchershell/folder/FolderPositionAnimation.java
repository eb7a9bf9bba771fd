/*
 * Animation that leaves the transform untouched and instead pushes an interpolated, int-truncated
 * opacity into one of up to seven view slots. createFolderViewsAnimation fills the slots, and a
 * FolderRestoreListener restores the view after the fade.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.gl.widget.ext.GLWidgetView;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragView;

class FolderPositionAnimation extends Animation {

	private final float startValue;
	private final float endValue;
	private final GLModelIconView iconView;
	private final FolderViewContainer container;
	private final GLWidgetView widgetView;
	private final Dock dock;
	private final FolderSelectAppView selectAppView;
	private final FolderBgLayout bgLayout;
	private final DragView dragView;

	FolderPositionAnimation(float start, float end, GLModelIconView iconView,
			FolderViewContainer container, GLWidgetView widgetView, Dock dock,
			FolderSelectAppView selectAppView, FolderBgLayout folderBgLayout,
			DragView dragView) {
		this.startValue = start;
		this.endValue = end;
		this.iconView = iconView;
		this.container = container;
		this.widgetView = widgetView;
		this.dock = dock;
		this.selectAppView = selectAppView;
		this.bgLayout = folderBgLayout;
		this.dragView = dragView;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			AnimationTransform transformationOut) {
		// Example: going from 255 to 0 at time 0.3 gives 255 - 76.5 = 178.5, which is stored as
		// 178.
		int value = (int) (startValue + interpolatedTime
				* (endValue - startValue));
		// Slots are checked in a fixed order, and if several are filled only the first one is
		// faded. With every slot null, each frame computes the value and changes nothing.
		if (iconView != null) {
			iconView.setOpacity(value);
		} else {
			if (container != null)
				container.setAlpha(value);

			else if (widgetView != null) {
				widgetView.setWidgetAlpha(value);
			} else if (dock != null) {
				dock.setDockAlpha(value);
			} else if (selectAppView != null) {
				selectAppView.setContentAlpha(value);
			} else if (bgLayout != null) {
				bgLayout.setLayerAlpha(value);
			} else if (dragView != null) {
				dragView.setDragAlpha(value);
			}
		}
	}

}
