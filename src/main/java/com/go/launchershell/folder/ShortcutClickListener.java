/*
 * ViewCallback that acts when its 3D multi-view reports ready. It launches its shortcut through
 * AppUtils with the adapter's context, but only when the multi-view's selected index is 0; any
 * other index leaves the ready event without effect.
 */
package com.go.launchershell.folder;

import com.go.data.ShortcutInfo;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.ViewCallback;
import com.go.utils.AppUtils;

class ShortcutClickListener implements ViewCallback {
	final FolderGridAdapter adapter;

	private final GLModel3DMultiView multiView;
	private final ShortcutInfo shortcutInfo;

	ShortcutClickListener(FolderGridAdapter adapter, GLModel3DMultiView multiView,
			ShortcutInfo shortcutInfo) {
		this.adapter = adapter;
		this.multiView = multiView;
		this.shortcutInfo = shortcutInfo;
	}

	@Override
	public void onViewReady(GLView view) {
		if (multiView.getSelectedIndex() == 0) {
			AppUtils.launchShortcut(adapter.context, shortcutInfo);
		}

	}
}
