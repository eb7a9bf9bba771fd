/*
 * Drives the app drawer's new-folder dialog through FolderListener callbacks. onLayout makes the
 * dialog opaque and titles it; when no fade is running, it also starts the show fade and locks the
 * drawer menu. When the OK view is added, onViewAdded turns the selected shortcuts into a new
 * folder, then starts the hide fade. onDismissed and setEditing close the dialog without creating
 * anything. The animating flag is shared with the animation listeners and keeps a second fade from
 * starting while one runs; the listeners unlock the menu when a hide ends.
 */
package com.go.launchershell.appdrawer.menu;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.AnimationSet;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.AppDataManager;
import com.go.launchershell.appdrawer.AppItemAdapter;
import com.go.launchershell.appdrawer.NewAppdrawer3D;
import com.go.launchershell.folder.FolderAnimations;
import com.go.launchershell.folder.FolderDataManager;
import com.go.launchershell.folder.FolderListener;
import com.go.launchershell.folder.FolderSelectAppView;
import com.go.launchershell.folder.FolderViewContainer;

import java.util.ArrayList;
import java.util.Collection;

public class NewFolderMenuController implements FolderListener {
	
	/**
	 * Lazily created single instance shared by every caller of getInstance.
	 */
	private static NewFolderMenuController instance = null;

	public static NewFolderMenuController getInstance() {
		if (instance == null) {
			instance = new NewFolderMenuController();
		}
		
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * @see com.go.launchershell.folder.FolderListener#onViewAdded(com.go.gl.view.GLView)
	 */
	@Override
	public void onViewAdded(GLView child) {
		NewAppdrawer3D appDrawer = (NewAppdrawer3D)LauncherApplication.getInstance()
				.getLauncherView().getViewAt(2);
		// Only the OK view builds a folder; any other child skips to the hide fade below.
		if (child.getId() == R.id.ok) {
			// handle creating folder
			FolderSelectAppView folder = LauncherApplication.getInstance()
					.getLauncherView().getFolderSelect();
			ArrayList<ShortcutInfo> selected = folder.getGridView().getSelectedItems();
			AppItemAdapter adapter = (AppItemAdapter) appDrawer
					.getScreenAdapter();
			// With a null or empty selection no folder is made, but the dialog still fades out.
			if (selected != null && selected.size() > 0) {
				// create a folder
				UserFolderInfo newFolder = new UserFolderInfo();
				String name = folder.getResources().getString(
						R.string.folder_name);
				newFolder.title = name;
				for (ShortcutInfo info : selected) {
					newFolder.add(info);
					// Each selected shortcut moves into the folder: it leaves the drawer adapter,
					// and its cached view, keyed by the item id as a string, is taken out of the
					// cache.
					adapter.remove((Object) info);
					adapter.takeCachedView(String.valueOf(info.itemId));
				}
				
				FolderViewContainer container = new FolderViewContainer(
						folder.getContext(), 2, newFolder);
				container.setCurrentScreen(1);
				container.setTag(newFolder);
				// The folder takes the shortcuts' place at the drawer's insert index, and its
				// FolderViewContainer is cached under the folder's id string, matching the key
				// scheme used above.
				adapter.insert(newFolder, appDrawer.getFolderInsertIndex());
				adapter.cacheView(String.valueOf(newFolder.itemId), container);
				
				// Records the folder with AppDataManager and then its contents with
				// FolderDataManager, keyed by newFolder.itemId.
				AppDataManager.getInstance().addItem(newFolder, 0);
				FolderDataManager.getInstance().addItemsToFolder(
						1, newFolder.itemId, selected);
			}
		}
		animateFolder(true, 0);
		
		LauncherApplication.dispatchEvent(2, this, 6017, 0, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.go.launchershell.folder.FolderListener#onDismissed()
	 */
	@Override
	public void onDismissed() {
		// Skipped while a fade runs, so dismissing during the show or hide fade doesn't start
		// another.
		if (!animating) {
			animateFolder(true, 0);
			LauncherApplication.dispatchEvent(2, this, 6017, 0, null);
			NewAppdrawer3D appDrawer = (NewAppdrawer3D)LauncherApplication.getInstance()
					.getLauncherView().getViewAt(2);
		}
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.go.launchershell.folder.FolderListener#getItems()
	 */
	@Override
	public Collection getItems() {
		// create list of items
		return AppDataManager.getInstance().getSortedShortcuts(-1, (String) null);
	}

	/**
	 * Set by FolderVisibilityListener and by animateFolder at animation start. Cleared by both
	 * animation listeners at end.
	 */
	boolean animating = false;

	/*
	 * (non-Javadoc)
	 * @see com.go.launchershell.folder.FolderListener#onLayout(boolean, int, int, int, int)
	 */
	@Override
	public void onLayout(boolean background, int left, int top, int right,
			int bottom) {
		FolderSelectAppView folder = LauncherApplication.getInstance()
				.getLauncherView().getFolderSelect();
		NewAppdrawer3D appDrawer = (NewAppdrawer3D)LauncherApplication.getInstance()
				.getLauncherView().getViewAt(2);

		// make background opaque
		folder.getFolderBgLayout().setAlpha(255);
		folder.getFolderBgLayout().getBackground().setAlpha(255);
		folder.getBackground().setAlpha(255);
		// set dialog title
		folder.setTitle(folder.getContext().getResources().getString(
				R.string.appdrawer_setting_newfolder));

		if (!animating) { // only go through here when not animating
			// Layout passes during a running fade therefore don't restart the show fade or send
			// event 6016 again.
			LauncherApplication.dispatchEvent(2, this, 6016, 0, null);
			// 动画
			animateFolder(false, 0);
			appDrawer.setMenuLocked(true);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.go.launchershell.folder.FolderListener#draw(com.go.gl.render.GlCanvas)
	 */
	@Override
	public void draw(GlCanvas canvas) {
		// do nothing

	}

	/*
	 * (non-Javadoc)
	 * @see com.go.launchershell.folder.FolderListener#drawOverlay(com.go.gl.render.GlCanvas)
	 */
	@Override
	public void drawOverlay(GlCanvas canvas) {
		// do nothing

	}

	public void animateFolder(boolean hide, long pStartOffset) {
		FolderSelectAppView folder = LauncherApplication.getInstance()
				.getLauncherView().getFolderSelect();
		NewAppdrawer3D appDrawer = (NewAppdrawer3D)LauncherApplication.getInstance()
				.getLauncherView().getViewAt(2);

		// animate the view
		AnimationSet anim = FolderAnimations.createFadeSetAnimation(hide,
				folder.getFolderBgLayout(), folder.getBackground(),
				new FolderAnimationListener(this, folder, hide, appDrawer), 0, 1f);

		anim.setStartOffset(pStartOffset);

		folder.setAnimationSet(anim);
		// The flag is set before startAnimation and cleared by FolderAnimationListener when the
		// fade ends.
		animating = true;
		folder.getFolderBgLayout().startAnimation(anim);

	}

	public boolean isAnimating() {
		return animating;
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.go.launchershell.folder.FolderListener#setEditing(boolean)
	 */
	@Override
	public void setEditing(boolean editing) {
		
		// Uses FolderAlphaAnimation with FolderVisibilityListener instead of animateFolder. The
		// drawer is force-closed at once, without waiting for the fade to end.
		if (!animating) {
			FolderSelectAppView folder = LauncherApplication.getInstance()
					.getLauncherView().getFolderSelect();
			NewAppdrawer3D appDrawer = (NewAppdrawer3D)LauncherApplication.getInstance()
					.getLauncherView().getViewAt(2);
			FolderAlphaAnimation anim = new FolderAlphaAnimation(this, folder,
					false, folder);
			
			anim.setAnimationListener(new FolderVisibilityListener(this, appDrawer));

			folder.getFolderBgLayout().startAnimation(anim);
			appDrawer.forceClose();
		}

	}

}
