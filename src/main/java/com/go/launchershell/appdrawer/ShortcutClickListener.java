/*
 * Launches its shortcut's intent through the launcher view when the multi-view it was built with
 * reports ready with index 0 selected.
 */
package com.go.launchershell.appdrawer;

import com.go.data.ShortcutInfo;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.ViewCallback;
import com.go.framework.LauncherApplication;

class ShortcutClickListener implements ViewCallback {
	private final ShortcutInfo shortcut;
	/*package*/final AllAppsSlidingView appdrawer;// SUPPRESS CHECKSTYLE
	private final GLModel3DMultiView multiView;

	ShortcutClickListener(AllAppsSlidingView allAppsSlidingView, GLModel3DMultiView model3DMultiView, ShortcutInfo shortcutInfo){
		appdrawer = allAppsSlidingView;
		multiView = model3DMultiView;
		shortcut = shortcutInfo;
	}

	@Override
	public void onViewReady(GLView view) {
		// The index is read from the stored multiView, not from the view argument; any index but 0
		// does nothing.
		switch (multiView.getSelectedIndex()) {
		case 0:
			LauncherApplication.getInstance().getLauncherView().launchIntent(shortcut.launchIntent, shortcut);
			break;
		}
	}
}
