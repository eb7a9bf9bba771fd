/*
 * Runs workspace steps that callers send as messages, choosing by msg.what. Each case reads or
 * changes fields of the owner Workspace, and any other code only reaches the base handler.
 */
package com.go.launchershell.workspace;

import android.os.Handler;
import android.os.Message;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.launchershell.animations.PopAnimFactory;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.multiselect.MultiGatherView;

class WorkspaceHandler extends Handler {
	final Workspace owner;

	WorkspaceHandler(Workspace owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// gatherPending is cleared first. If gatherAnimated is set, the view bounces with
			// fillAfter and GatherAnimationListener places it at the end, and the flag is reset so
			// the next gather is placed at once. Otherwise the view is placed now and gatherActive
			// is cleared.
			owner.gatherPending = false;
			MultiGatherView gatherView = (MultiGatherView) msg.obj;
			if (owner.gatherAnimated) {
				PopAnimFactory factory = new PopAnimFactory();
				Animation animation = factory.createBounceScale();
				animation.setFillAfter(true);
				animation.setAnimationListener(new GatherAnimationListener(this, gatherView));
				gatherView.startAnimation(animation);
				owner.gatherAnimated = false;
			} else {
				gatherView.clearAnimation();
				owner.placeView(gatherView, false);
				owner.gatherActive = false;
			}
		}
			break;

		case 2:
			owner.layoutHelper.clear();
			break;

		case 3: {
			GLView view = (GLView) msg.obj;
			if (view instanceof GLModelIconView) {
				GLModelIconView iconView = (GLModelIconView) view;
				GLView icon = iconView.findViewById(R.id.multmodel);
				ShortcutInfo shortcut = (ShortcutInfo) iconView.getTag();
			} else if (view instanceof FolderViewContainer) {
				// folderOpening is set before expand is called.
				owner.folderOpening = true;
				FolderViewContainer folder = (FolderViewContainer) view;
				folder.expand();
			}
		}
			break;

		case 4:
			owner.layoutHelper.showScreen(owner.pendingScreen);
			break;

		case 5: {
			// The polled view must carry CellLayout.LayoutParams and an ItemInfo tag whose index
			// selects the page it is added to.
			GLView view = owner.viewPool.poll();
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();

			ItemInfo itemInfo = (ItemInfo) view.getTag();
			int layoutIndex = itemInfo.index;
			CellLayout layout = (CellLayout) owner.getChildAt(layoutIndex);

			layout.addView(view, lp);
			break;
		}
		}
		super.handleMessage(msg);
	}
}
