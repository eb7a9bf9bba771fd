/*
 * When the animation ends, clears hitRectHidden on the given Dock. If folderOpenPending is set, it
 * calls removeFolder with openFolder and then clears that flag.
 */
package com.go.launchershell.dock;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallbackAdapter;

class DockShowAnimationListener extends AnimationCallbackAdapter{
	
	final Dock dock;
	
	DockShowAnimationListener(Dock dock) {
		this.dock = dock;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		dock.hitRectHidden = false;
		if (dock.folderOpenPending) {
			dock.removeFolder(dock.openFolder);
			dock.folderOpenPending = false;
		}
	}
}
