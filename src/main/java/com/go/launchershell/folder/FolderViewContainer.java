package com.go.launchershell.folder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.go.component.GLViewCallback;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ProgressAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.NinePatchRenderer;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.ext.ViewCallback;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.Appdrawer;
import com.go.launchershell.drag.DropTarget;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.multiselect.MultiGatherView;
import com.go.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Encapsulates a {@link FolderView} in addition to a {@link GLTextViewWrapper}
 * to display the folder title
 */
public class FolderViewContainer extends GLLinearLayout implements
		GLViewCallback, FolderIdListener {

	/**
	 * Text under the folder, added after the folder view so the vertical layout puts it below.
	 */
	private GLTextViewWrapper titleView;
	private FolderView folderView;
	private FolderUpdateCallback callback;
	/**
	 * Picks the drop target in getScreenDropTarget: 0, 1 and 2 map to launcher views; any other
	 * value yields null.
	 */
	private int currentScreen = 0;
	private boolean animateOnLayout;
	private float animationProgress = 0.0f;
	/**
	 * 1 moves the folder contents into pendingItems and fades in on first layout; 2 hands them to
	 * FolderDataManager; onLayout also fades for 3.
	 */
	private int openMode;

	private float scaleStartX = 0.0f, scaleStartY = 0.0f, scaleStartValue = 0.0f;

	/**
	 * Holds the contents taken out of the folder info in open mode 1 until gatherItems or
	 * dropSelected hands them on; set to null by cleanup.
	 */
	private ArrayList pendingItems = new ArrayList();

	private boolean open = false;

	private boolean autoSorting = false;

	/**
	 * Drives the auto sort background scale from 0 (hidden) to 1 (full size).
	 */
	private ProgressAnimation animator = null;

	/**
	 * True from turning auto sorting on until onDraw sees the animator stopped, so a turn-off in
	 * between waits for the grow to finish.
	 */
	private boolean autoSortPending = false;

	private boolean autoSortReverse = false;

	// backgroud Image for mode auto sorting
	private NinePatchRenderer autoSortBackground;

	/**
	 * the folder id
	 */
	private long folderId;

	/** the launcher */
	private LauncherHost launcher;

	private int alpha = 255;

	/** View callback for this layout */
	private GLViewCallback externalListener;

	/**
	 * initLayout runs before setup so the orientation and gravity are in place when the folder
	 * view and title are added.
	 */
	public FolderViewContainer(Context context, int openMode,
			UserFolderInfo info) {
		super(context);
		initLayout();

		launcher = LauncherApplication.getInstance().getLauncherView();

		setup(context, openMode, info);

		setClipToPadding(false);

		// Created idle at 0; onDraw checks it every frame, so it must exist before the first draw.
		animator = new ProgressAnimation(0.0f);
	}

	/**
	 * setup all the data
	 */
	private void setup(Context context, int openMode, UserFolderInfo info) {
		// folderId stays 0 when info is null.
		this.openMode = openMode;
		if (info != null) {
			folderId = info.itemId;
		}
		if (info != null && info.contents != null && info.contents.size() > 0) {
			// The list is copied and then emptied, so the FolderView built below starts with no
			// items.
			if (openMode == 1) {
				animateOnLayout = true;
				pendingItems.clear();
				pendingItems.addAll(info.contents);
				info.contents.clear();
			} else if (openMode == 2) {
				// currentScreen is still its initial 0 here, because setCurrentScreen cannot have
				// run yet.
				FolderDataManager.getInstance().addItemsToFolder(
						currentScreen, folderId, info.contents);
			}
		}
		folderView = new FolderView(context, info, this);
		addView(folderView);
		createTitle();
		folderView.setContainer(this);
	}

	public long getFolderId() {
		return folderId;
	}

	private void createTitle() {
		String title = getResources().getString(R.string.folder_name);
		int fontColor = getResources().getColor(R.color.text_color);
		int fontSize = (int) getResources().getDimension(
				R.dimen.app_icon_font_size);
		titleView = new GLTextViewWrapper(getContext());
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setMaxLines(2);
		// getDimension returns pixels; the value is truncated to dp before use as the text size.
		titleView.setTextSize((float) DisplayUtils.pxToDpTruncated(fontSize));
		titleView.setText(title);
		titleView.setTextColor(fontColor);
		addView(titleView);
	}

	private void initLayout() {
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// vertical
		setOrientation(VERTICAL);
	}

	/**
	 * Toggles the auto sorting background of this folder.
	 */
	public void setAutoSorting(boolean autoSorting) {
		// Repeated calls with the same value do nothing, so no animation restarts.
		if (this.autoSorting != autoSorting) {
			this.autoSorting = autoSorting;
			// Built lazily on the first toggle, with bounds taken from the size at that moment.
			if (autoSortBackground == null) {
				autoSortBackground = new NinePatchRenderer(
						(NinePatchDrawable) getResources().getDrawable(
								R.drawable.auto_sorint_bg));
				autoSortBackground.setBounds(0, 0, getWidth(), getHeight());
			}
			if (this.autoSorting) {
				autoSortPending = true;
				autoSortReverse = false;
				// Duration scales with the distance left: from progress 0.25 the grow lasts 200 *
				// 0.75 = 150 ms.
				animator.start(
						animationProgress,
						1.0f,
						(long) (200.0f * (1.0f - animationProgress)));
			} else {
				// A shrink requested mid-grow is deferred; onDraw starts it once the grow
				// animation ends.
				if (autoSortPending) {
					autoSortReverse = true;
				} else {
					animator.start(1.0f, 0.0f, 200);
				}
			}
			invalidate();
		}
	}

	/**
	 * Set the title of this folder
	 * 
	 * @param title
	 *            the new title
	 */
	public void setTitle(CharSequence title) {
		if (titleView != null)
			titleView.setText(title);
	}

	public void refreshTitle() {
		if (titleView != null) {
			titleView.refreshText();
		}
	}

	public GLTextViewWrapper getTitleView() {
		return titleView;
	}

	/**
	 * Hides the title of this folder
	 */
	public void hideTitle() {
		// A title made GONE (8) by setTitleVisible(false) stays gone; this only switches it to
		// invisible (4).
		if (titleView != null && titleView.getVisibility() != GLView.GONE) {
			titleView.setVisibility(GLView.INVISIBLE);
		}
	}

	/**
	 * Shows the title of this folder
	 */
	public void showTitle() {
		// As in hideTitle, a GONE title is left as is.
		if (titleView != null && titleView.getVisibility() != GLView.GONE) {
			titleView.setVisibility(GLView.VISIBLE);
		}
	}

	/**
	 * Set the callback to receive any updates from the folder.
	 */
	public void setCallback(FolderUpdateCallback callback) {
		this.callback = callback;
	}

	/**
	 * Set which screen this folder is on.
	 * 
	 * @param screen
	 *            the screen number.
	 */
	public void setCurrentScreen(int screen) {
		this.currentScreen = screen;
		// The folder view's mode follows the screen number.
		folderView.setFolderMode(screen);
	}

	/**
	 * @return the current screen .
	 */
	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Whether the drag and drop event can be dropped in this object
	 * 
	 * @return True if you can drop, false otherwise.
	 */
	public boolean acceptsDrops() {
		return true;
	}

	/**
	 * Drops a single dragged item into this folder.
	 */
	public void dropItem(DragView dragView, ShortcutInfo item) {
		// May be null when the screen number has no controller; it is passed on as is.
		DropTarget source = getScreenDropTarget();
		if (folderView != null) {
			folderView.dropShortcut(source, dragView, item);
			// saveItem hands the item to addItemToFolder.
			saveItem(item);
		}
	}

	/**
	 * Drops a list of dragged items into this folder.
	 */
	public void dropItems(DragView dragView, ArrayList items) {
		DropTarget source = getScreenDropTarget();
		if (folderView != null) {
			folderView.dropShortcuts(source, dragView, items);
			FolderDataManager.getInstance().addItemsToFolder(currentScreen,
					folderId, items);
			// Stored after the folder's apps, as they will show.
			ArrayList all = new ArrayList(getFolderInfo().contents);
			all.addAll(items);
			FolderDataManager.getInstance().saveFolderContents(getFolderInfo(), all);
		}
	}

	/**
	 * Get the drop target of the current screen.
	 */
	public DropTarget getScreenDropTarget() {
		// Screen 1 takes the apps view of the drawer at index 2; screens 0 and 2 cast the launcher
		// child directly.
		switch (getCurrentScreen()) {
		case 0:
			return (DropTarget) launcher.getViewAt(1);
		case 1:
			return ((Appdrawer) launcher.getViewAt(2)).appsView;
		case 2:
			return (DropTarget) launcher.getViewAt(5);
		}
		return null;
	}

	private void saveItem(ShortcutInfo item) {
		FolderDataManager.getInstance().addItemToFolder(currentScreen,
				folderId, item);
	}

	/**
	 * Returns this folder's backed info object
	 * 
	 * @return The UserFolderInfo associated with this folder.
	 */
	public UserFolderInfo getFolderInfo() {
		// Null after cleanup, which clears folderView.
		return folderView != null ? folderView.getFolderInfo() : null;
	}

	/**
	 * Expands the folder.
	 */
	public void expand() {
		folderView.animateOpen(true);
	}

	/**
	 * Collapses the folder.
	 */
	public void collapse() {
		folderView.animateOpen(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int height = getHeight();
		int width = getWidth();

		// The flag is cleared before the fade starts, so later layout passes do not restart it.
		if ((openMode == 1 || openMode == 3)
				&& animateOnLayout) {
			animateOnLayout = false;
			AlphaAnimation alpha = new AlphaAnimation(0, 1);

			setHasPixelOverlayed(false);

			alpha.setDuration(500);
			startAnimation(alpha);
		}
	}

	/**
	 * Animates the folder view, then scales this container out.
	 */
	public void animateOpen(AnimationCallback listener) {
		ContainerShowListener alphaListener = new ContainerShowListener(this,
				listener);

		folderView.animateOpenClose(true, alphaListener);

	}

	/**
	 * isshow true shrinks to 0 while fading out; false grows from 0 while fading in; both scale
	 * about the centre.
	 */
	public void animateScale(boolean isshow, long duration,
			AnimationCallback listener) {

		AnimationSet set = new AnimationSet(true);
		Animation animation;
		ScaleAnimation scaleAni;
		if (isshow) {
			animation = new AlphaAnimation(1, 0);
			scaleAni = new ScaleAnimation(1, 0, // <--- Attributes give
					// information about
					// HOW to scale
					1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f); // <--- Attributes
			// give
			// information
			// about
			// WHERE to
			// scale
		} else {
			animation = new AlphaAnimation(0, 1);
			scaleAni = new ScaleAnimation(0, 1, // <--- Attributes give
					// information about
					// HOW to scale
					0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f); // <--- Attributes
			// give
			// information
			// about
			// WHERE to
			// scale
		}
		setHasPixelOverlayed(false);

		set.addAnimation(animation);
		set.addAnimation(scaleAni);
		// A duration of 0 means the default 500 ms.
		if (duration == 0) {
			duration = 500;
		}
		set.setDuration(duration);
		startAnimation(set);
		if (listener != null) {
			set.setAnimationListener(listener);
		} else {
			// With no listener, the container is made invisible (4) when the set ends, whichever
			// direction ran.
			set.setAnimationListener(new HideOnEndListener(this));
		}
	}

	@Override
	protected void onDraw(GlCanvas gl) {
		// Saved so the alpha change below can be undone after drawing the children.
		int paintAlpha = gl.getAlpha();
		if (alpha != 255) {
			gl.multiplyAlpha(alpha);
		}

		if (autoSortBackground != null) {
			// While running, the background scales about the centre by the current progress; 0.5
			// draws it at half size.
			if (animator.compute()) {
				gl.save();
				animationProgress = animator.getValue();

				gl.scaleAbout(animationProgress, animationProgress,
						getWidth() / 2, getHeight() / 2);

				autoSortBackground.attachTo(gl);
				gl.restore();
			} else {
				// The animator stopped, so any grow in progress has ended.
				autoSortPending = false;
				if (autoSortReverse) {
					// The deferred shrink starts here; nothing is drawn for the background this
					// frame.
					animator.start(1.0f, 0.0f, 200);
					autoSortReverse = false;
				} else if (autoSorting) {
					animationProgress = 1.0f;
					autoSortBackground.attachTo(gl);
				} else {
					animationProgress = 0.0f;
				}

			}
		}

		super.onDraw(gl);
		if (alpha != 255) {
			gl.setAlpha(paintAlpha);
		}
		// Requests the next frame until the animation ends.
		if (animator.compute()) {
			invalidate();
		}
	}

	/**
	 * 255 skips the alpha multiply in onDraw; no redraw is requested here.
	 */
	public void setAlpha(int a) {
		alpha = a;
	}

	/**
	 * Gather all selected items
	 * 
	 * @param children
	 *            which contain the selected items.
	 */
	public void gatherItems(MultiGatherView children) {
		// The gather animation is skipped for a null view, but the pending items are still handed
		// to the data manager.
		if (children != null) {
			folderView.playGatherAnimation(children, pendingItems);
		}
		FolderDataManager.getInstance().addItemsToFolder(currentScreen,
				folderId, pendingItems);
	}

	/**
	 * Hands the first two pending items to the folder view for a drop on the
	 * given view.
	 */
	public void dropSelected(DropTarget source, GLView sourceInfo,
			DragView dragView) {
		// Needs at least two pending items; only the first two reach onDragReplace, and all are
		// then handed to the data manager.
		if (sourceInfo != null && dragView != null && pendingItems != null
				&& pendingItems.size() > 1) {
			folderView.replaceShortcut(source, sourceInfo, dragView,
					(ShortcutInfo) pendingItems.get(0),
					(ShortcutInfo) pendingItems.get(1));
			FolderDataManager.getInstance().addItemsToFolder(currentScreen,
					folderId, pendingItems);
		}
	}

	@Override
	public void onFolderIdChanged(long folderId) {
		if (callback != null) {
			callback.onFolderClosed(folderId, this);
		}
	}

	/**
	 * Set a new title for this folder
	 * 
	 * @param text
	 *            string title
	 */
	public void setTitleText(String text) {
		titleView.setText(text);
	}

	/**
	 * Sets the folder's items to a list.
	 * 
	 * @param items
	 *            the list of shortcutinfo the folder holds from now on.
	 */
	public void setItems(ArrayList items) {
		folderView.setShortcuts(items);
	}

	/**
	 * Add a list of items to this folder.
	 * 
	 * @param items
	 *            a list of shortcutinfo to add.
	 */
	public void addItems(ArrayList items) {
		folderView.replaceShortcuts(items);
	}

	/**
	 * Update a list of items with new icon and title.
	 */
	public void updateItems(ArrayList items) {
		folderView.updateShortcuts(items);
	}

	/**
	 * Remove a single item from this folder.
	 * 
	 * @param item
	 *            a single shortcutinfo to remove.
	 */
	public void removeItem(ShortcutInfo item) {
		folderView.removeShortcut(item);
		FolderDataManager.getInstance().removeItemFromFolder(currentScreen,
				folderId, item);
	}

	/**
	 * Removes the item at the given index.
	 */
	public void removeItemAt(int index) {

		folderView.setModelIndex(index);

	}

	/**
	 * Set a listener to watch for modification events.
	 */
	public void setFolderViewListener(ViewCallback listener) {
		folderView.setModelListener(listener);
	}

	public int getItemCount() {
		// -1 when there is no folder view, as after cleanup.
		return folderView != null ? folderView.getModelIndex() : -1;
	}

	/**
	 * Set the open state of this view of the folder.
	 * 
	 * @param open
	 *            whether to open or close the folder.
	 * @param pageNum
	 *            the page number to show to the user
	 */
	public void setOpenState(boolean open, int pageNum) {
		if (folderView != null)
			folderView.setOpenState(open, pageNum);
	}

	/**
	 * Call when we know we don't need the folder to be interactive anymore.
	 */
	public void setSimpleDraw(boolean interactive) {
		if (folderView != null)
			folderView.setSimpleDraw(interactive);
	}

	/**
	 * 
	 * @return folderView
	 */
	public FolderView getFolderView() {
		return folderView != null ? folderView : null;
	}

	/**
	 * A non-null listener makes this container the folder view's layout listener, so events arrive
	 * through onGLViewEvent; null clears it.
	 */
	public void setExternalListener(GLViewCallback listener) {
		externalListener = listener;
		if (externalListener != null)
			folderView.setLayoutListener(this);
		else
			folderView.setLayoutListener(externalListener);
	}

	@Override
	public void onGLViewEvent(GLView view) {
		// Reports this container as the source, not the inner view.
		if (externalListener != null) {
			externalListener.onGLViewEvent(this);
		}
	}

	/**
	 * Passes the given grid to the folder view.
	 */
	public void setGrid(int[] matrix) {
		folderView.setIconLocation(matrix);
	}

	/**
	 * Whether this folder is currently open or not
	 * 
	 * @return True if open, False if not
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * Change the open property of this folder
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}

	/**
	 * Turn on or off the title visibility for this folder
	 */
	public void setTitleVisible(boolean visible) {
		if (visible) {
			if (titleView.getVisibility() == GLView.GONE) {
				titleView.setVisible(true);
			}
		} else {
			if (titleView.getVisibility() != GLView.GONE) {
				titleView.setVisibility(GLView.GONE);
			}
		}
	}

	public void setBackgroundTint(int color, PorterDuff.Mode mode) {
		folderView.setIconColorFilter(color, mode);
	}

	public void setIconAlpha(int alpha) {
		folderView.setIconAlpha(alpha);
	}

	@Override
	public void cleanup() {
		// Own resources go first, before the superclass cleanup.
		releaseResources();
		super.cleanup();
	}

	/**
	 * cleanup all data
	 */
	private void releaseResources() {

		if (null != folderView) {
			// Recycled before the child loop below cleans it up as a child.
			folderView.recycle();
		}

		int childCount = getChildCount();

		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				GLView view = getChildAt(i);
				view.clearAnimation();
				view.cleanup();
			}

			removeAllViewsInLayout();
		}

		if (null != pendingItems) {
			pendingItems.clear();
			pendingItems = null;
		}
		setTag(null);

		if (autoSortBackground != null) {
			autoSortBackground.release();
			autoSortBackground = null;
		}

		// After this, methods that use folderView without a null check, such as expand or setGrid,
		// throw.
		folderView = null;

		titleView = null;

		callback = null;

		externalListener = null;

		launcher = null;

	}
}
