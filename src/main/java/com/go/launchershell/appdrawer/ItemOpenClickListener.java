package com.go.launchershell.appdrawer;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.ViewCallback;
import com.go.framework.LauncherApplication;

public class ItemOpenClickListener implements ViewCallback {
	private ItemInfo itemInfo;

	public ItemOpenClickListener(ItemInfo itemInfoA) {
		itemInfo = itemInfoA;
	}

	@Override
	public void onViewReady(GLView view) {
		// Only a GLModel3DMultiView whose selected index is 0 opens the item. Any other view or
		// index is ignored.
		if (view instanceof GLModel3DMultiView) {
			GLModel3DMultiView glModel3DMultiView = (GLModel3DMultiView) view;
			switch (glModel3DMultiView.getSelectedIndex()) {
			case 0:
				LauncherApplication.getInstance().getLauncherView().launchIntent(((ShortcutInfo) itemInfo).launchIntent, itemInfo);
				break;
			}
		}
	}
}
