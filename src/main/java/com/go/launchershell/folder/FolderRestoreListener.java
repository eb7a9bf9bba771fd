/*
 * End callback paired with FolderPositionAnimation. When the fade ends, it sets the faded view
 * back to full opacity (255), whichever direction the fade ran, so a fade-out leaves the view
 * fully visible again. It checks the same slots in the same order as the animation, so both act on
 * the same view. A drag view has no slot here and keeps its last alpha.
 */
package com.go.launchershell.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.gl.widget.ext.GLWidgetView;
import com.go.launchershell.dock.Dock;

class FolderRestoreListener extends AnimationCallbackAdapter {
    private final GLModelIconView iconView;
    private final FolderViewContainer container;
    private final GLWidgetView widgetView;
    private final Dock dock;
    private final FolderSelectAppView selectAppView;
    private final FolderBgLayout bgLayout;

    FolderRestoreListener (GLModelIconView iconView, FolderViewContainer container,
            GLWidgetView widgetView, Dock dock, FolderSelectAppView mSelectAppView, FolderBgLayout mBgLayout) {
        this.iconView = iconView;
        this.container = container;
        this.widgetView = widgetView;
        this.dock = dock;
        this.selectAppView = mSelectAppView;
        this.bgLayout = mBgLayout;
    }

	@Override
	public void onAnimationEnd(Animation animation) {
		if ( iconView != null ) {
			iconView.setOpacity(255 );
		} else
		if ( container != null ) {
			container.setAlpha(255);
		} else
		if ( widgetView != null ) {
			widgetView.setWidgetAlpha(255);
		} 
		else if ( dock != null) {
			dock.setDockAlpha(255);
		}
		else if (selectAppView != null) {
			selectAppView.setContentAlpha(255);
		} else if (bgLayout != null) {
			bgLayout.setLayerAlpha(255);
		}
	}
	
	
}
