/*
 * Ends a folder's open animation by hiding the folder view, re-enabling drag and starting the
 * drawer's gather animation with both gather views.
 */
package com.go.launchershell.appdrawer.gather;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.launchershell.R;
import com.go.launchershell.multiselect.MultiGatherView;

import java.util.ArrayList;

class GatherAnimationListener implements AnimationCallback {
	final FolderGatherAnimator owner;
	private final MultiGatherView gatherView;
	private final ArrayList items;

	GatherAnimationListener(FolderGatherAnimator owner, MultiGatherView gatherView, ArrayList items) {
		this.owner = owner;
		this.gatherView = gatherView;
		this.items = items;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.folderView.setVisibility(View.INVISIBLE);
		if (owner.appdrawer != null) {
			owner.appdrawer.setDragEnabled(true);
		}

		// Bounds are the app icon's square, centred horizontally below the top padding: width 300,
		// icon 96 and padding 12 give left 102, top 12, right 198, bottom 108.
		if (owner.appdrawer != null) {
			int[] bounds = new int[4];
			int width = owner.folderView.getWidth();
			float iconSize = owner.resources.getDimension(R.dimen.app_icon_size);
			float paddingTop = owner.resources.getDimension(R.dimen.app_icon_padding_top);
			bounds[0] = (int) ((width - iconSize) / 2);
			bounds[1] = (int) paddingTop;
			bounds[2] = (int) ((width + iconSize) / 2);
			bounds[3] = (int) (iconSize + paddingTop);
			// Passes the cached gatherView, this listener's preview view, the folder's tag and its
			// contents.
			owner.appdrawer.appsView.startGatherAnimation(owner.gatherView, gatherView, owner.folderView.getTag(), bounds, items);
		}
	}
}
