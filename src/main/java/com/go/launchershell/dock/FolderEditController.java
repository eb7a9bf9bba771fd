/*
 * Runs a single shared controller for the folder select screen, which either adds chosen apps to
 * free cells of the current workspace screen or gathers them into a new folder. setMode picks the
 * mode, finds free cells and limits selection. The scale-and-fade sets from createAnimation report
 * back to this class, and the fade from createFadeAnimation reports to a separate listener;
 * `animating` blocks new animations while one runs. When a set ends after OK was added, the
 * selected items are placed or posted as a folder task, and the workspace and preview are hidden
 * or shown again. drawOverlay paints a black layer whose alpha the animation classes drive through
 * dockOffset.
 */
package com.go.launchershell.dock;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.animations.QuickInOutGLAnimation;
import com.go.launchershell.folder.FolderListener;
import com.go.launchershell.folder.FolderSelectAppView;
import com.go.launchershell.preview.Preview;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Collection;

public class FolderEditController
implements AnimationCallback, FolderListener{

	/**
	 * Set while an animation from this class runs, by this listener or
	 * FolderPreviewAnimationListener; onViewAdded, onDismissed and setEditing do nothing while it
	 * is set.
	 */
	boolean animating = false;
	private static FolderEditController instance = null;
	/**
	 * Set when the OK view is added and consumed by onAnimationEnd to place the selected items.
	 */
	private boolean pendingCreate = false;
	private Drawable background;
	Workspace workspace;
	/**
	 * Free cells found by setMode; in mode 1 the first entry is read as an int[] whose first two
	 * values give the new folder's left and top.
	 */
	private ArrayList targetPositions;
	/**
	 * 0 adds the selected apps to free cells, 1 groups them into a new folder.
	 */
	private int mode;
	private ArrayList info;
	/**
	 * Screen point, in pixels, that the scale animations pivot on.
	 */
	private float originX, originY;
	/**
	 * Inverse of the last createAnimation argument, so true marks the shrinking set.
	 */
	private boolean reverse;
	/**
	 * Alpha for the black overlay in drawOverlay, written by the fade and zoom animations, which
	 * keep it at most 179.
	 */
	int dockOffset;

	private FolderEditController() {
		// no-op
	}

	/**
	 * Retrieves an instance of FolderEditController.
	 * 
	 * @return The FolderEditController currently in use
	 */
	public static synchronized FolderEditController getInstance() {

		// Creates the instance lazily; the black background is made only if the launcher view
		// exists at that moment.
		if (FolderEditController.instance == null) {
			FolderEditController.instance = new FolderEditController();
			if(LauncherApplication.getInstance().getLauncherView()!=null){
				FolderEditController.instance.background = new ColorDrawable(0xFF000000);
			}
		}

		return FolderEditController.instance;
	}

	@Override
	public void onViewAdded(GLView view) {
		if(!animating){
			// Only the OK view flags a pending create; any other added view just plays the
			// shrinking set without placing items.
			if(view.getId()==R.id.ok)
				pendingCreate = true;
			LauncherApplication.getInstance().getLauncherView().getFolderSelect().getFolderBgLayout().startAnimation(
					createAnimation(false));
		}
	}

	@Override
	public void onDismissed() {
		FolderSelectAppView folderSelect = LauncherApplication.getInstance().getLauncherView().getFolderSelect();
		if(!animating){
			folderSelect.getFolderBgLayout().startAnimation(
					createAnimation(false));
		}
	}

	@Override
	public Collection getItems() {
		// Keeps the model's app list so onLayout can compare its size with the grid's child count.
		info = (ArrayList)LauncherApplication.getModel().getAppList();
		return info;
	}

	public void setOrigin(int[] location) {
		// Null or short arrays are ignored, keeping the previous origin.
		if (location != null && location.length >= 2) {
			originX = location[0];
			originY = location[1];
		}
	}

	/**
	 * @param reverse
	 *            Whether to reverse the opening/closing animation. When
	 *            reversed, instead of closing the folder will open, and vice
	 *            versa.
	 * @return The animation to play when opening/closing a folder
	 */
	public Animation createAnimation(boolean reverse) {
		// Stored inverted so the listener callbacks can tell that a false argument built the
		// shrinking set.
		this.reverse = !reverse;
		final FolderSelectAppView folderSelect = LauncherApplication.getInstance().getLauncherView().getFolderSelect();
		final AnimationSet set = new AnimationSet(true);

		// Converts the pixel origin to fractions of the view size, as RELATIVE_TO_SELF pivots
		// expect; e.g. x 540 on a 1080-wide view gives 0.5.
		final float originX = this.originX / folderSelect.getWidth();
		final float originY = this.originY / folderSelect.getHeight();
		final Animation baseAnimation;
		final Animation alphaAnimation;
		if (reverse) {
			// Opening grows from 10% to full size about the origin while the zoom-in alpha fades
			// in.
			baseAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f,
					1.0f, Animation.RELATIVE_TO_SELF, originX,
					Animation.RELATIVE_TO_SELF, originY);

			alphaAnimation = new FolderZoomInAnimation(this, folderSelect);
		} else {
			// Closing shrinks to 10% about the origin while the zoom-out alpha fades out.
			baseAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f,
					0.1f, Animation.RELATIVE_TO_SELF, originX,
					Animation.RELATIVE_TO_SELF, originY);

			alphaAnimation = new FolderZoomOutAnimation(this, folderSelect);
		}

		set.addAnimation(baseAnimation);
		set.addAnimation(alphaAnimation);

		// Both children run for the same duration, and this controller gets the set's start and
		// end callbacks.
		set.setDuration(500);
		set.setAnimationListener(this);

		return set;
	}

	@Override
	public void setEditing(boolean editing) {
		FolderSelectAppView folderSelect = LauncherApplication.getInstance().getLauncherView().getFolderSelect();
		if(!animating){
			// Entering edit mode starts the fade; leaving it clears pending launcher state, shows
			// the workspace and preview and turns off the preview's edit mode.
			if(editing){
				folderSelect.getFolderBgLayout().startAnimation(createFadeAnimation());
			}else{
				LauncherApplication.getInstance().getLauncherView().clearPending();
				Preview preview = (Preview)LauncherApplication.getInstance().getLauncherView().getViewAt(3);
				showWorkspaceAndPreview();
				preview.setEditMode(editing);
			}
		}
	}

	public Animation createFadeAnimation() {
		final FolderSelectAppView folderSelect = LauncherApplication.getInstance().getLauncherView().getFolderSelect();

		final QuickInOutGLAnimation animation = new FolderFadeAnimation(this, folderSelect, false,
				folderSelect);

		// The fade has its own listener, so onAnimationEnd's item placement never runs for it.
		animation.setAnimationListener(new FolderPreviewAnimationListener(this));

		return animation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
		// Only the shrinking set brings the workspace and preview back at its start, so they show
		// while the folder screen closes.
		if(reverse){
			showWorkspaceAndPreview();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		FolderSelectAppView view = LauncherApplication.getInstance().getLauncherView().getFolderSelect();
		// The flag is cleared first, so the selected items are placed once per OK.
		if(pendingCreate){
			pendingCreate = false;
			switch(mode){
			// Mode 0 hands the free cells from setMode and the selected items to the workspace for
			// the current screen.
			case 0:
			{
				ArrayList add = view.getGridView().getSelectedItems();
				if(add!=null && add.size()>0){
					workspace.addItemsToScreen(workspace.getCurrentScreen(), targetPositions, add);
				}
			}
			break;
			case 1:
			{
				ArrayList add = view.getGridView().getSelectedItems();
				if(add!=null && add.size()>0){
					// With no free cell found, the screen-full tip is shown once and no folder is
					// made.
					if(targetPositions!=null && targetPositions.size()>0){
						UserFolderInfo uf = new UserFolderInfo();
						uf.title = view.getResources().getString(R.string.folder_name);
						for(int i=0; i<add.size(); i++){
							uf.contents.add((ShortcutInfo)add.get(i));
						}
						// Both cell fields stay at -1 while left and top come from the first free
						// position.
						uf.cellX = -1;
						uf.cellY = -1;
						uf.left = ((int[])targetPositions.get(0))[0];
						uf.top = ((int[])targetPositions.get(0))[1];

						// The folder is added by a task posted to the model instead of on this
						// callback.
						LauncherApplication.getModel().postTask(new FolderAddRunnable(this, uf));
					}else{
						ToastHelper.showTipOnce(R.string.tips_current_screen_full);
					}
				}

			}
			break;
			default:
			}
		}
		// After the shrinking set, pending launcher state is cleared; after the opening set, the
		// workspace and preview are hidden.
		if(reverse){
			LauncherApplication.getInstance().getLauncherView().clearPending();
		}else{
			hideWorkspaceAndPreview();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// no-op
	}

	public void setMode(int mode) {
		// Negative modes are ignored, keeping the previous mode and targets.
		if(mode>=0){
			FolderSelectAppView folderSelect = LauncherApplication.getInstance().getLauncherView().getFolderSelect();
			this.mode = mode;
			workspace = (Workspace)LauncherApplication.getInstance().getLauncherView().getViewAt(1);
			if(this.mode == 0){
				Resources res = folderSelect.getResources();
				folderSelect.setTitle(res.getString(R.string.dock_edit_add));
				// Mode 0 caps selection at the count of free cells on the current screen; e.g. 3
				// free cells allow 3 picks.
				targetPositions = workspace.getCellFinder().findFreeCells(workspace.getCurrentScreen(), 0);
				if(targetPositions!=null){
					if(folderSelect.getGridView()!=null){
						folderSelect.getGridView().setMaxSelectCount(targetPositions.size());
						folderSelect.getGridView().setSelectMode(1004);
					}
				}
			}else if(this.mode == 1){
				Resources res = folderSelect.getResources();
				folderSelect.setTitle(res.getString(R.string.dock_edit_folder));
				if(targetPositions!=null){
					// Empties the old list before it is replaced by a fresh search on the current
					// screen.
					targetPositions.clear();
				}
				targetPositions = workspace.getCellFinder().findFreeCellsOnPage(workspace.getCurrentScreen(), 1, 1);
				if(targetPositions!=null){
					if(folderSelect.getGridView()!=null)
						folderSelect.getGridView().setSelectMode(1004);
				}
			}else{
				// Other modes only change the title and keep the previous targets.
				Resources res = folderSelect.getResources();
				folderSelect.setTitle(res.getString(R.string.dock_edit_folder));
			}
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Sizes the overlay to the laid-out bounds, then starts the opening set once the grid
		// holds one child per app.
		background.setBounds(l, t, r, b);
		FolderSelectAppView folderSelect = LauncherApplication.getInstance().getLauncherView().getFolderSelect();
		if(folderSelect.getGridView().getChildCount()
				== info.size()
				){
			folderSelect.getFolderBgLayout().startAnimation(
					createAnimation(true));
		}
	}

	@Override
	public void draw(GlCanvas canvas) {
		// no-op
	}

	@Override
	public void drawOverlay(GlCanvas canvas) {
		// The canvas alpha is restored after drawing so later drawing is not dimmed by the overlay
		// value.
		final int restoreCount = canvas.getAlpha();
		canvas.setAlpha(dockOffset);
		canvas.drawDrawable(background);
		canvas.setAlpha(restoreCount);
	}


	//隐藏workspace, preview
	private void hideWorkspaceAndPreview() {
		LauncherHost launcherView = LauncherApplication.getInstance().getLauncherView();
		// Sends an event through the application before hiding; showWorkspaceAndPreview sends the
		// same event with 0 in place of 2.
		LauncherApplication.dispatchEvent(5, null, 1126, 2, new Object[]{(Object)null});
		launcherView.getViewAt(3).setVisibility(View.INVISIBLE);
		launcherView.getViewAt(1).setVisibility(View.INVISIBLE);
	}

	//显示workspace,preview
	final void showWorkspaceAndPreview() {
		LauncherHost launcherView = LauncherApplication.getInstance().getLauncherView();
		LauncherApplication.dispatchEvent(5, null, 1126, 0, new Object[]{(Object)null});
		// The preview's layer shows again only where the preview shows: else it stays gone, not
		// drawn over the screens.
		Preview preview = (Preview) launcherView.getViewAt(3);
		preview.setVisibility(preview.isShowing() ? View.VISIBLE : View.GONE);
		launcherView.getViewAt(1).setVisibility(View.VISIBLE);
	}
}
