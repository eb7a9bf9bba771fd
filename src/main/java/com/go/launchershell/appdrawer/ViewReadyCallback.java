/*
 * Called by EffectStarterTask with the view whose new-app effect is starting.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.view.GLView;

public interface ViewReadyCallback {
	void onViewReady(GLView view);
	
}
