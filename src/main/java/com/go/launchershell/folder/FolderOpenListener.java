/*
 * End callback for the fade set that FolderController builds for the selection view. It first
 * clears the view's animation set. If okPressed is set, it resets the flag and dispatches an event
 * carrying the grid's selected items. An opening run then clears the launcher's pending state. A
 * closing run sends a false flag to launcher view 6, if that view is visible.
 */
package com.go.launchershell.folder;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;
import com.go.gl.animation.AnimationSet;

import java.util.ArrayList;

class FolderOpenListener extends AnimationCallbackAdapter {
    final FolderController owner;
    private final FolderSelectAppView selectAppView;
    private final boolean opening;
    FolderOpenListener (FolderController owner, FolderSelectAppView selectAppView, boolean opening) {
        this.owner = owner;
        this.selectAppView = selectAppView;
        this.opening = opening;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        selectAppView.setAnimationSet((AnimationSet)null);
        if (owner.okPressed) {
        	owner.okPressed = false;
        	ArrayList list= selectAppView.getGridView().getSelectedItems();
        	LauncherApplication.dispatchEvent(selectAppView.getGridPaddingX(), this, 
     			   selectAppView.getGridPaddingY(), 0, new Object[] {list});
		}
        if (opening) {
        	LauncherApplication.getInstance().getLauncherView().clearPending();
        } else if(LauncherApplication.getInstance().getLauncherView()
				.getViewAt(6).isVisible()) {
        	LauncherApplication.dispatchEvent(
					6, this,
					6015, 0, new Object[] { false });
        }

    }


}
