/*
 * Turns a folder in the app drawer into gather views and starts the gather animation. When
 * onViewReady runs and the folder view reports no items, the folder's adapter entry and cached
 * icon are removed, two MultiGatherView copies of up to three of its shortcuts are built, and a
 * placeholder ShortcutInfo is inserted at the folder's index with one copy cached as its view. The
 * folder then animates open: GatherAnimationListener ends that by handing both copies to the apps
 * view, and GatherViewListener starts the preview's scale-up. Both listeners read this object's
 * appdrawer, folderView, gatherView and resources fields.
 */
package com.go.launchershell.appdrawer.gather;

import android.content.Context;
import android.content.res.Resources;

import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.ViewCallback;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.Appdrawer;
import com.go.launchershell.appdrawer.AppItemAdapter;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.launchershell.multiselect.MultiGatherView;
import com.go.launchershell.templateLayer.TemplateLayer;

import java.util.ArrayList;

public class FolderGatherAnimator implements ViewCallback {

	private Context context;
	private AppItemAdapter adapter;
	Appdrawer appdrawer;
	FolderViewContainer folderView;
	MultiGatherView gatherView;
	Resources resources;

	final float initialScale = 0.5f;
	final float pivotY = 0.3f;
	final float pivotX = 0.4f;
	final int duration = 500;
	final int maxIconsPerRow = 4;
	final int previewCount = 3;

	public FolderGatherAnimator(Context context, FolderViewContainer folderView) {
		this.context = context;
		this.folderView = folderView;
		appdrawer = (Appdrawer) LauncherApplication.getInstance()
				.getLauncherView().getViewAt(2);
		resources = this.context.getResources();
	}

	@Override
	public void onViewReady(GLView view) {
		// Acts only when the folder view reports zero items; any other count leaves everything
		// unchanged.
		switch (folderView.getItemCount()) {
		case 0:
			if(appdrawer == null){
				break;
			}
			appdrawer.appsView.setFolderVisibility(8);

			final UserFolderInfo folder = (UserFolderInfo) folderView.getTag();
			final ArrayList folderInfo = folder.contents;
			ItemInfo folderItem;

			adapter = (AppItemAdapter) appdrawer.getScreenAdapter();
			// Matches by itemId and stops at the first hit, so at most one entry and its cached
			// icon (keyed by the id as a string) are dropped.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (folder.itemId == ((ItemInfo) adapter.getItem(i)).itemId) {
					folderItem = (ItemInfo) adapter.getItem(i);
					adapter.remove(folderItem);
					// remove the cached folder icon
					adapter.takeCachedView(String.valueOf(folder.itemId));
					break;
				}
			}
			gatherView = new MultiGatherView(context);
			MultiGatherView gatherPreviewView = new MultiGatherView(context);

			// Caps the preview at previewCount: 5 shortcuts give 3 icons, 2 give 2. Every content
			// entry must be a ShortcutInfo.
			int iconCount = folderInfo.size() > previewCount ? previewCount
					: folderInfo.size();
			int i = 0, j = 0;
			while (i < folderInfo.size() && j < iconCount) {
				ShortcutInfo info = (ShortcutInfo) folderInfo.get(i);
				GLModel3DView view1 = new GLModel3DView(context, 1);
				GLModel3DView view2 = new GLModel3DView(context, 1);
				view1.setShortcut(info);
				view2.setShortcut(info);
				view1.setTag(info);
				gatherView.addView(view1);
				gatherPreviewView.addView(view2);
				j++;
				i++;
			}

			gatherView.requestLayout();
			gatherView.invalidate();
			gatherPreviewView.requestLayout();
			gatherPreviewView.invalidate();

			// Placeholder takes the folder's cell, span, index and screen, so the gather view is
			// drawn where the folder was; it is cached under its title.
			ShortcutInfo gatherInfo = new ShortcutInfo();
			gatherInfo.cellX = folder.cellX;
			gatherInfo.cellY = folder.cellY;
			gatherInfo.spanX = folder.spanX;
			gatherInfo.spanY = folder.spanY;
			gatherInfo.index = folder.index;
			gatherInfo.screenId = folder.screenId;
			gatherInfo.itemType = 6;
			gatherInfo.title = "gatherviewname";
			gatherView.setTag(gatherInfo);
			adapter.insert(gatherInfo, folder.index);
			adapter.cacheView(gatherInfo.title, gatherView);

			folderView.animateOpen(new GatherAnimationListener(this, gatherPreviewView, folderInfo));
			
			// Built now but started later by GatherViewListener; fill-after holds full size.
			final ScaleAnimation openFolderAni = new ScaleAnimation(0.50f, 1.0f, 0.50f, 1.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f);
			openFolderAni.setDuration(800);
			openFolderAni.setFillAfter(true);

			TemplateLayer parentHideLayout = (TemplateLayer)LauncherApplication.getInstance()
			.getLauncherView().getViewAt(10);
			int modelTop = folderView.findViewById(R.id.model).getTop();
			gatherView.setFixedTop(modelTop);
			gatherPreviewView.setFixedTop(modelTop);

			gatherPreviewView.setParentLayout(parentHideLayout);

			// Convert folder height+width into gather preview height+width
			int width = context.getResources().getDisplayMetrics().widthPixels;
			// Folds the left edge into one screen width, e.g. left 2260 on a 1080-pixel screen
			// gives 100.
			int left = folderView.getLeft()%width;
			
			gatherPreviewView.showWithSize(left, folderView.getTop(),
					folderView.getWidth(), folderView.getHeight());
			folderView.setOpenState(true, 0);
			
			gatherPreviewView.setListener(new GatherViewListener(this, gatherPreviewView, openFolderAni));
			break;
		default:
			break;
		}

	}
}
