/*
 * Shows a folder's shortcuts as a paged 3D icon grid built on ExtrusionGridView, and handles
 * clicks, long clicks, drags, popup menu actions and paging for it. A long click either starts a
 * drag at once (MODE_A) or plays a long-click icon animation. When that animation ends, it becomes
 * a drag if the finger is still down, or a popup menu if the touch was released. The boolean flags
 * are shared by the touch, drag and animation callbacks, so each callback depends on the flags
 * left by the others. setLauncher must run before onShow, and onShow must run before the drag,
 * touch and scroll callbacks, because those use cacheRef and folderDialog without null checks.
 */
package com.go.launchershell.folder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.go.component.GLViewCallback;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.render.GlCanvas;
import com.go.gl.scroller.ScreenScrollerEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.scroller.effector.united.CoupleScreenEffector;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLScrollListener;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.widget.OnItemClickListener;
import com.go.gl.widget.ext.FinishListener;
import com.go.gl.widget.ext.GLModel3DMultiView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.LauncherAppWidgetInfo;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.RenameDialogActivity;
import com.go.launchershell.TopGlContainer;
import com.go.launchershell.animations.DelGLViewAnim;
import com.go.launchershell.animations.LongClickIconAnim;
import com.go.launchershell.appdrawer.ExtrusionGridView;
import com.go.launchershell.appdrawer.ReorderCallback;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DragScrollCallback;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.drag.DropListener;
import com.go.launchershell.popupmenu.DismissListener;
import com.go.launchershell.popupmenu.ItemClickListener;
import com.go.launchershell.popupmenu.PopupMenuHelper;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.DisplayUtils;
import com.go.utils.ShortcutUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

/**
 * Grid view showing the contents of a folder.
 *
 */
public class FolderGridView extends ExtrusionGridView implements GLViewCallback, AnimationCallback, SubScreenContainer,
		GLOnClickListener, FinishListener, GLScrollListener, ReorderCallback, DragScrollCallback, DismissListener,
		ItemClickListener, OnItemClickListener {

	private static final int ICON_PADDING_DP = DisplayUtils.pxToDp(7);
	/**
	 * Set true by onDragOver for this view's own drags and reset by onDragEnter. When it is true,
	 * onDrop posts no drop message.
	 */
	private boolean dragInside = false;
	/**
	 * True from a long click until longClickAnim ends. While it is true, any down or up touch sets
	 * touchUpAfterLongClick.
	 */
	private boolean longClickPending = false;
	/**
	 * Read when longClickAnim ends: false starts a drag, true shows the popup menu instead. It
	 * also decides whether the title is hidden or restored when fadeOutAnim ends.
	 */
	private boolean touchUpAfterLongClick = false;
	private boolean iconAnimating = false;
	/**
	 * Gates onItemClick. It is cleared when a click waits for the model animation and restored by
	 * onFinished, onShow, resetInteraction and resetSelection.
	 */
	private boolean canInteract = true;
	/**
	 * Matched by identity in onAnimationEnd, so a new instance is created for each long click.
	 */
	private Animation longClickAnim = null;
	private Animation dismissAnim = null;
	/**
	 * The view of the latest long click. onDragEnd and clearFolder set it to null.
	 */
	GLView selectedView = null;
	/**
	 * The 3D model inside the clicked item. This grid is its end listener, so onFinished runs when
	 * its animation completes.
	 */
	private GLModel3DView modelView;
	/**
	 * The view whose tag intent onFinished launches. It is null when no click is waiting.
	 */
	private GLView clickedView;
	private ShortcutInfo selectedInfo = null;
	/**
	 * Set on every long click and cleared only when dismissAnim ends.
	 */
	private boolean selectedActive = false; // Whether the current selected view
											// is active or not
	private DelGLViewAnim deleteAnim;
	private Rect hitRect = new Rect();
	// *** Scrolling ***//
	private boolean scrolling = false;
	/**
	 * Notified on every scroll finish with no null check, so it must be set before the first
	 * scroll ends.
	 */
	private FolderMessageReceiver scrollListener;
	public final int defaultScreen = 0;
	// *** Size in dimens.xml ***//
	int appIconSize;
	// *** Drag and drop ***//
	private final int MODE_A = 1;
	private final int MODE_B = 2;
	private DragController dragController;
	private int viewMode;
	/**
	 * Result of the last dragShortcut or dragShortcutFrom call. onDragEnd clears it.
	 */
	private boolean hasDragTarget = false;
	/**
	 * While true, onTouchEvent consumes every event without passing it to the superclass.
	 */
	private boolean blockTouch = false;
	private boolean pendingRelayout = false;
	/**
	 * Label of the long-clicked icon, taken in startLongClickAnimIcon. It is set back to null once
	 * its fade finishes with the label visible.
	 */
	private GLTextViewWrapper titleView;
	private AlphaAnimation fadeOutAnim;
	private AlphaAnimation fadeInAnim;
	/**
	 * Passed to dragShortcut and dragShortcutFrom. Slot 2 receives the depth from getIconScale,
	 * and slot 4 receives 255 for an immediate drag or 128 for a drag after the animation.
	 */
	private float[] dragPosition = new float[5];
	private ArrayList pendingViews = new ArrayList();
	private android.view.animation.Animation scaleInAnim;
	boolean dragEntered = false;
	/**
	 * dropAnimPending is set together with the posted drop message. A failed foreign drop in
	 * onDragDone uses it to restore icon animations and cancel that message.
	 */
	boolean dropPending = false;
	boolean dropAnimPending = false;
	/**
	 * onDragEnter stores the touch point minus the drag offset, and onItemLongClick overwrites it
	 * with the view's window location. startLongClickAnim compares against it to tell whether the
	 * view has moved.
	 */
	private int[] dragOffset = new int[2];

	/**
	 * Receives the messages with what 1 that onDrop posts.
	 */
	Handler handler = new FolderHandler(this);
	private FolderMessageReceiver secondaryListener;
	/**
	 * Fetched once from launcher view 6 in onShow and used afterwards without null checks.
	 */
	private UserFolderDialog folderDialog;
	private boolean drawEnabled = true;
	/**
	 * Chooses in dispatchDraw between the scroller's own drawing and drawing only the current
	 * screen.
	 */
	private boolean scrollerDraws;

	public FolderGridView(Context context) {
		super(context);
		// Configures the scroller after the superclass has built it.
		initScroller();
	}

	public FolderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}

	public void resetIfEditMode(boolean isEditMode) {
		// Acts only when edit mode is requested and the grid is in MODE_A. enterEditMode clears
		// animations before marking icons again.
		if (isEditMode && viewMode == MODE_A) {
			enterEditMode();
		}
	}

	public void setScrollListener(FolderMessageReceiver listener) {
		this.scrollListener = listener;
	}

	public void setHitRect(Rect rect) {
		hitRect = rect;
	}

	/**
	 * Set the view mode
	 */
	public void setViewMode(int mode) {
		viewMode = mode;
	}

	public void setLauncher(LauncherHost launcher) {
		// The launcher is held weakly, but its drag controller is read at once, so the launcher
		// passed in must not be null.
		cacheRef = new WeakReference<LauncherHost>(launcher);
		dragController = ((LauncherHost) cacheRef.get()).getDragController();
	}

	public FolderGridView(Context context, AttributeSet attrs) {
		// The three-argument constructor already calls initScroller, so on this path the scroller
		// is configured again and its effector replaced with a fresh one.
		this(context, attrs, 0);
		initScroller();
	}

	@Override
	public void onScreenChanged(int curScreenIndex, int total) {
		// Stores the index the scroller reports and forwards it, with the total, to the dialog's
		// page indicator. The dialog is looked up from the launcher on each call.
		this.currentScreen = curScreenIndex;
		((UserFolderDialog) ((LauncherHost) cacheRef.get()).getViewAt(6))
				.updatePageIndicator(curScreenIndex, total);
	}

	@Override
	public void onScrollChanged(int left, int top) {
		super.onScrollChanged(left, top);
	}

	private ScreenScrollerEffector scrollerEffector;

	private void initScroller() {
		// Removes padding, installs a CoupleScreenEffector with the shown arguments and type, and
		// sets a decelerating interpolator for page changes.
		scroller.setPadding(0);
		scrollerEffector = new CoupleScreenEffector(scroller, 2);
		scrollerEffector.setType(31);
		scroller.setEffector(scrollerEffector);
		scroller.setInterpolator(new DecelerateInterpolator());
	}

	public ArrayList getScreenItems(int screen) {
		// Returns the live list held in screenItems, so clearFolder empties it for any caller
		// still holding it.
		return (ArrayList) screenItems.get(screen);
	}

	public ArrayList getCurrentScreenItems() {
		return (ArrayList) screenItems.get(currentScreen);
	}

	public boolean gotoFirstScreen(boolean scrollAnim) {
		// Returns true only when an animated scroll was started. On screen 0 nothing happens, and
		// an instant jump also returns false. Example: currentScreen 2 with scrollAnim true calls
		// gotoScreen(0, 400, true) and returns true.
		boolean result = false;
		if (currentScreen != 0) {
			if (scrollAnim) {
				scroller.gotoScreen(defaultScreen, 400, true);
				result = true;
			} else {
				scroller.setCurrentScreen(defaultScreen);
			}
		}
		return result;
	}

	@Override
	public void onScrollFinish(int currentIndex) {
		super.onScrollFinish(currentIndex);
		// Clears the flag before the listeners run, so they already see scrolling ended.
		scrolling = false;
		scrollListener.onDismissedCallback();
		if (secondaryListener != null) {
			secondaryListener.onDismissedCallback();
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Because the hook runs before field initializers, the fields it assigns must have no
	 * initializers, or those initializers would overwrite them. Fields with initializers, such as
	 * handler, are not yet set while it runs. Both fade animations report back to onAnimationEnd.
	 */
	@Override
	protected void initFolderAnimations() {
		super.initFolderAnimations();

		setGLScrollListener(this);
		setOnItemClickListener(this);

		// Made here: the superclass constructor runs this hook before this class's field
		// initializers.
		scaleInAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		scaleInAnim.setDuration(300);
		scaleInAnim.setFillAfter(true);

		appIconSize = (int) getResources()
				.getDimension(R.dimen.app_icon_size);

		fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnim.setDuration(238);
		fadeOutAnim.setAnimationListener(this);

		fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnim.setDuration(200);
		fadeInAnim.setAnimationListener(this);

		extrusionHelper.setLayoutMode(1);
	}

	public void onShow(FolderGridAdapter adapter) {

		// The flags are reset before super.onShow so that the layout it triggers starts
		// interactive.
		layoutChanged = false;

		blockTouch = false;
		canInteract = true;

		super.onShow(adapter);

		if (folderDialog == null) {
			folderDialog = (UserFolderDialog) ((LauncherHost) cacheRef.get())
					.getViewAt(6);
		}
		// Page value 0 is also sent on zone exit and in resetInteraction. Values 1 and 2 are sent
		// on left and right zone entry.
		folderDialog.onPageChanged(0);
	}

	@Override
	public void onDragOver(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		// Only drags started by this grid are tracked. Other sources just refresh anchors and page
		// state.
		computeAnchors();
		if (source == this) {
			dragInside = true;
			// Starts the helper's drag when onDragEnter did not mark a drag as running.
			if (!dragging) {
				int[] loc = { dragView.getLayoutX(), dragView.getLayoutY() };
				extrusionHelper.startDrag(x, y, dragView, loc);
			}
			if (listener != null) {
				listener.setDragEnabled(true);
			}
			super.onDragOver(source, x, y, xOffset, yOffset, dragView,
					dragInfo);
			updateIconAnimations();

			// Outside MODE_A the label hidden by fadeOutAnim is shown again while dragging.
			if (viewMode != MODE_A && titleView != null) {
				if (titleView.getVisibility() != GLView.VISIBLE) {
					titleView.setVisibility(GLView.VISIBLE);
				}
			}
		}
		folderDialog.onPageChanged(0);
	}

	@Override
	public void onDragEnter(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		computeAnchors();
		// The depth is set for drags from any source. Widgets get depth 0.
		float depth = getIconScale((ItemInfo) dragInfo);
		dragView.setDragViewDepth(depth);

		// Example: a touch at x 300 with xOffset 40 stores 260.
		dragOffset[0] = x - xOffset;
		dragOffset[1] = y - yOffset;
		// For its own drags it resets the drop flags and marks the drag as running before the
		// helper starts.
		if (source == this) {
			dragEntered = true;
			dragInside = false;
			dragging = true;
			dropAnimPending = false;
			dropPending = false;
			int[] loc = { dragView.getLayoutX(), dragView.getLayoutY() };
			extrusionHelper.startDrag(x, y, dragView, loc);
		}
	}

	@Override
	public void onDragExit(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		super.onDragExit(source, x, y, xOffset, yOffset, dragView, dragInfo);

	}

	/**
	 * Drop - If the target lies outside the visible range, pass the drop
	 * position on to the helper, otherwise post a drop message
	 */
	@Override
	public boolean onDrop(DropListener source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo, DragLocation dragLocation) {
		if (source == this) {
			dragging = false;
			// A target index outside the visible range hands the drag view's layout position to
			// the helper and posts nothing.
			if (dragView != null
					&& (targetIndex > getLastVisibleIndex() || targetIndex < getFirstVisibleIndex())) {
				TopGlContainer.LayoutParams lp = dragView
						.getDragLayoutParams();
				extrusionHelper.setDragX(lp.posX);
				extrusionHelper.setDragY(lp.posY);
			} else if (!dragInside) {

				dropPending = true;
				dropAnimPending = true;
				// Removing earlier messages first leaves at most one drop message queued. A zero
				// delay defers handling to a later pass of the message loop.
				handler.removeMessages(1);
				Message msg = Message.obtain();
				msg.obj = dragInfo;
				msg.what = 1;
				handler.sendMessageDelayed(msg, 0L);
			}
		}
		// Returns true for every source, including drops it ignores.
		return true;
	}

	@Override
	public void setLayerId(int visibility) {

	}

	@Override
	public int getPosition() {
		return 6;
	}

	@Override
	public void onDragDone(Object dragObject, Object info, boolean success,
			DragLocation dragLocation) {
		// Drags owned by the dock or workspace leave interaction state alone. Any other drag
		// resets it unless this grid still marks a drag as running.
		if ((dragObject instanceof Dock) || (dragObject instanceof Workspace)) {
			// Do nothing.
		} else {
			if (!dragging) {
				resetInteraction();
			}
		}

		// For its own drag, the superclass finishes the drop, and then the location is given the
		// index, mode and level shown.
		if (dragObject == this) {
			super.onDragDone(dragObject, info, success, dragLocation);
			dragLocation.setIndex(500);
			dragLocation.setMode(1);
			dragLocation.setLevel(2);
		} else {
			// dragObject instanceof Dock will enter this else clause.
			if (success) {
				LauncherApplication.dispatchEvent(
						6, this,
						1107,
						0, new Object[] { info });
			} else {
				if (dropAnimPending) {
					updateIconAnimations();
					dropAnimPending = false;
					handler.removeMessages(1);
					if (!(dragObject instanceof Dock) && titleView != null) {
						titleView.setVisibility(GLView.VISIBLE);
					}
				}
				// Returns early while launcher view 6 is visible and its animation state is not 3.
				// Otherwise event 6003 is dispatched with the item info.
				if (((LauncherHost) cacheRef
						.get())
						.getViewAt(6)
						.getVisibility() == GLView.VISIBLE
						&& folderDialog.getAnimState() != 3) {
					return;
				}
				LauncherApplication.dispatchEvent(
						6, this,
						6003, 0, new Object[] { info });
			}
		}
	}

	/**
	 * Show the context menu for the view if it has not moved
	 */
	private void startLongClickAnim(GLView view) {
		// Example: a long click stores the view at (120, 400). If the view still reports (120,
		// 400), the menu opens; if it has moved to (240, 400), nothing happens.
		if (scrolling) {
			return;
		}
		int[] toOnWindow = new int[2];
		view.getLocationInWindow(toOnWindow);

		boolean offset = (toOnWindow[0] != dragOffset[0] || toOnWindow[1] != dragOffset[1]);
		if (offset == false && viewMode != MODE_A) {
			PopupMenuHelper.show(getContext(), view, toOnWindow, 5, this, false);
			if (PopupMenuHelper.getCurrentMenu() != null) {
				// The grid becomes the menu's listener, so its dismissal reaches onDismiss.
				PopupMenuHelper.getCurrentMenu().setListener(this);
			}
		}
	}

	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView view, int position, long id) {
		// Long clicks during a scroll are consumed with no effect.
		if (scrolling) {
			return true;
		}
		// Records where the view was at long-click time, for the moved-or-not check in
		// startLongClickAnim.
		view.getLocationInWindow(dragOffset);
		longClickPending = true;
		iconAnimating = false;
		blockTouch = true;

		super.onItemLongClick(parent, view, position, id);
		selectedActive = true;
		// The adapter's items are cast to ShortcutInfo here without a type check.
		selectedInfo = (ShortcutInfo) parent.getItemAtPosition(position);
		selectedView = view;
		if (viewMode == MODE_A) {

			markIconsForEdit();
			dragPosition[2] = getIconScale(selectedInfo);
			dragPosition[4] = 255.0F;
			// The drag starts immediately. blockTouch stays true only if the drag found a target.
			hasDragTarget = dragShortcut(view, selectedInfo, dragPosition, 0);

			// Keep touches blocked while the drag is running
			if (hasDragTarget) {
				blockTouch = true;
			} else {
				blockTouch = false;
			}
		} else {
			// Outside MODE_A the animation decides between a drag and a menu when it ends.
			startLongClickAnimIcon(view);
		}
		return true;
	}

	public void markIconsForEdit() {
		// Runs only when not already extruded. Icons flagged as system apps are skipped. Other
		// icons show model index 0 and carry their item as the tag that onClick reads.
		if (!extruded) {
			int count = getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				GLView child = getItemView(i);
				if (child instanceof GLModelIconView) {
					if (((ShortcutInfo) child.getTag()).isSystemApp) {

					} else {
						GLModel3DMultiView view = (GLModel3DMultiView) child.findViewById(R.id.multmodel);
						view.setSelectedIndex(0);
						view.setTag(getItemAtPosition(i));
					}
				}
			}

			startExtrusionAnimations();
			requestLayout();
		}
	}

	/*
	 * Enter edit mode
	 */
	public void enterEditMode() {
		// Clearing animations resets extruded, so markIconsForEdit always runs its loop here.
		clearIconAnimations();
		extruded = false;
		markIconsForEdit();
	}

	private void startLongClickAnimIcon(GLView view) {
		// A touch after this point switches the ending from drag to menu.
		this.longClickPending = true;
		this.touchUpAfterLongClick = false;
		this.longClickAnim = new LongClickIconAnim(false);
		view.startAnimation(this.longClickAnim);
		this.longClickAnim.setAnimationListener(this);

		// selectedView must already be set, as onItemLongClick does before calling this method. It
		// must also be a GLModelIconView.
		titleView = (GLTextViewWrapper) ((GLModelIconView) this.selectedView).getLabelView();
		if (titleView.getVisibility() != GLView.GONE) {
			titleView.setHasPixelOverlayed(false);
			titleView.startAnimation(fadeOutAnim);
		}
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {

		// The item is not launched here. The click only registers for the model animation's end,
		// and onFinished performs the launch.
		if (!extruded && canInteract && (cacheRef != null) && (cacheRef.get() != null)) {
			folderDialog.setClipAllowed(false);
			modelView = (GLModel3DView) ((GLModel3DMultiView) view.findViewById(R.id.multmodel)).findViewById(R.id.model);
			modelView.setEndListener(this);
			this.clickedView = view;

			// Blocks further clicks until onFinished runs.
			canInteract = false;
		}
	}

	public void syncScreenIndex() {
		// Copies targetOffset into targetIndex and into both helper indexes, so the origin and the
		// target match.
		targetIndex = targetOffset;
		extrusionHelper.setTargetIndex(targetIndex);
		extrusionHelper.setOriginIndex(targetOffset);
	}

	/**
	 * Canvas draw a screen
	 * 
	 * @param canvas
	 * @param screen
	 */
	@Override
	public void drawScreen(GlCanvas canvas, int screen) {
		long drawingTime = getDrawingTime();
		// Example: with a 720-pixel screen width, screen 2 is shifted by -1440 so that it draws at
		// the origin.
		canvas.translateFlipY(-(scroller.getScreenWidth() * screen), 0);
		ArrayList items = (ArrayList) screenItems.get(screen);
		if (items != null) {
			int count = items.size();
			// Iterates from the end, so the last item in the list is drawn first.
			for (; --count >= 0;) {
				GLView virtualChild = (GLView) items.get(count);
				if (virtualChild.getVisibility() == GLView.VISIBLE) {
					drawChild(canvas, virtualChild, drawingTime);
				}
			}
		}
	}

	/**
	 * Return the drag depth for the item
	 */
	private float getIconScale(ItemInfo item) {
		float depth = 0.0F;
		// Widgets drag flat at depth 0. Other items use the root view's depth for a 1.21 scale, or
		// 0 when no root view is attached.
		if (!(item instanceof LauncherAppWidgetInfo)) {
			GLContentView parent = getGLRootView();
			if (parent != null) {
				depth = parent.getDepthForScale(1.21F);
			}
		}
		return depth;
	}

	public void setScrollerDraws(boolean enabled) {
		scrollerDraws = enabled;
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		// When disabled, nothing is drawn, not even the scroller.
		if (!drawEnabled) {
			return;
		}
		scroller.invalidateScroll();
		// The scroller path draws through its effector. The other path draws only the current
		// screen.
		if (scrollerDraws) {
			scroller.onDraw(canvas);
		} else {
			drawScreen(canvas, scroller.getCurrentScreen());
		}
	}

	public void setDrawEnabled(boolean enabled) {
		drawEnabled = enabled;
		// Invalidates so the change takes effect on the next frame.
		invalidate();
	}

	public void updateIconAnimations() {
		// icons animate while extruded
		int count = getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// Every item view gets a new spin animation while extruded. Otherwise its animation is
			// removed.
			GLView view = getItemView(i);
			if (extruded) {
				view.startAnimation(animFactory.createSpinAnimation());
			} else {
				view.clearAnimation();
			}
		}
	}

	/**
	 * Stop all icon animations and reset the selected model index.
	 */
	public void clearIconAnimations() {
		extruded = false;
		int count = getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			GLView view = getItemView(i);
			Animation ani = view.getAnimation();
			// Running animations are cancelled first so that they finish before being cleared.
			if (ani != null && ani.hasEnded() == false) {
				ani.cancel();
			}

			if (view instanceof GLModelIconView) {
				((GLModel3DMultiView) ((GLModelIconView) view).findViewById(R.id.multmodel)).setSelectedIndex(-1);
			}
			view.clearAnimation();
		}

	}

	@Override
	public void onClick(GLView shortcut) {
		// Only multi-model views tagged with a ShortcutInfo are handled, which are the views
		// markIconsForEdit tags.
		if (shortcut instanceof GLModel3DMultiView) {
			if (shortcut.getTag() instanceof ShortcutInfo) {
				ShortcutInfo info = (ShortcutInfo) shortcut.getTag();
				ShortcutUtils.handleItem(mContext, info);
			}
		}
	}

	@Override
	public void onItemClick(int type, Object object) {
		// Animations are cleared and the menu dismissed before the object is checked, even when
		// the object is null.
		clearIconAnimations();
		PopupMenuHelper.dismiss();
		ItemInfo info = null;
		// 获取当前点击的图标的信息
		if (object == null) {
			return;
		} else if (object instanceof ItemInfo) {
			info = (ItemInfo) object;
		} else if (object instanceof GLView) {
			if (info == null) {
				info = (ItemInfo) ((GLView) object).getTag();
			}
		} else {
			return;
		}
		if (info == null) {
			return;
		}

		// Branch 103 casts the object to GLView, so it only works when the menu passes a view
		// rather than an ItemInfo.
		switch (type) {
		case 103:

			GLView view = (GLView) object;
			// The delete animation pivots at the bottom centre of the view: half its width, full
			// height.
			deleteAnim = new DelGLViewAnim(view.getWidth() / 2, view.getHeight(), view);
			deleteAnim.setDuration(400);
			deleteAnim.setFillAfter(true);
			view.setAnimation(deleteAnim);
			deleteAnim.setAnimationListener(new DeleteAnimationListener(FolderGridView.this, view));

			break;
		case 104:

			ShortcutUtils.handleItem(mContext, info);

			break;
		case 102:

			// The rename activity receives the item's title and id together with the values 6 and
			// 6005.
			Bundle bundle = new Bundle();
			bundle.putInt("viewid", 6);
			bundle.putInt("imessageid", 6005);

			bundle.putString("rename", info.title);
			bundle.putLong("id", info.itemId);
			Intent intent = new Intent(mContext, RenameDialogActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * Clear all of the items in the grid
	 */
	public void clearFolder(boolean recycle) {
		// Each screen list is emptied before the map is cleared, so lists callers got from
		// getScreenItems end up empty too.
		int count = getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			GLView view = getItemView(i);
			view.clearAnimation();
			if (recycle) {
				// cleanup is called only when recycle is true. Otherwise the views are detached
				// but left intact.
				view.cleanup();
			}
		}
		removeAllViewsInLayout();

		Set<Integer> keys = screenItems.keySet();
		for (int key : keys) {
			ArrayList list = (ArrayList) screenItems.get(key);
			if (list != null) {
				list.clear();
			}
		}
		screenItems.clear();

		pendingViews.clear();
		selectedView = null;
	}

	@Override
	public void applyChildAnimation(GLView child) {
		// When not extruded, only finished animations are removed, and running ones keep playing.
		if (extruded) {
			child.startAnimation(animFactory.createSpinAnimation());
		} else {
			Animation ani = child.getAnimation();
			if (ani != null && ani.hasEnded()) {
				child.clearAnimation();
			}
		}
	}

	@Override
	public void drawScreen(GlCanvas canvas, int screen, int offset) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The ending animation is matched by identity against the long-click, dismiss and fade
		// animations.
		if (animation == longClickAnim) {
			longClickPending = false;
			iconAnimating = true;

			canInteract = false;

			// The finger is still down, so the icon turns into a drag with value 128 in
			// dragPosition slot 4.
			if (touchUpAfterLongClick == false) {
				ItemInfo dragInfo = (ItemInfo) selectedView.getTag();

				dragPosition[2] = getIconScale(dragInfo);
				dragPosition[4] = 128.0F;

				hasDragTarget = dragShortcutFrom(selectedView, (ShortcutInfo) dragInfo,
						dragPosition, 0, this);
				if (hasDragTarget) {
					// Start dragging
					blockTouch = true;
				} else {
					blockTouch = false;
				}

				requestLayout();
			} else {
				// A touch arrived during the animation, so touch is unblocked and, outside MODE_A,
				// the label comes back before the menu opens.
				blockTouch = false;
				if (selectedActive && viewMode != MODE_A) {
					// Do long click item menu
					if (titleView != null) {
						titleView.setVisibility(GLView.VISIBLE);
					}

					startLongClickAnim(selectedView);
				}
			}
		} else if (animation == dismissAnim) {
			if (selectedActive && viewMode != MODE_A) {
				// Do long click item menu
				dragController.completeDrop(this, false, true);
				selectedView.clearAnimation();

				startLongClickAnim(selectedView);
			}
			selectedActive = false;
		}

		else if (animation == fadeOutAnim) {
			// The label stays hidden while the finger holds. After a touch it is restored and
			// released.
			if (touchUpAfterLongClick == false) {
				titleView.setVisibility(GLView.INVISIBLE);
			} else {
				titleView.setVisibility(GLView.VISIBLE);
				titleView = null;
			}
		} else if (animation == fadeInAnim) {
			titleView.setVisibility(GLView.VISIBLE);
			titleView = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	// Layout children changed.
	private GLViewCallback screenChangeListener;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The listener is notified after every layout pass, changed or not.
		super.onLayout(changed, l, t, r, b);
		if (screenChangeListener != null) {
			screenChangeListener.onGLViewEvent(this);
		}
	}

	public void setScreenChangeListener(GLViewCallback listener) {
		screenChangeListener = listener;
	}

	public void removeStaleIcons(ArrayList newApps) {
		// Play the grow animation on the icons whose intents are in the new
		// list, then clear the list.
		if (newApps != null) {
			// Only the current screen's views are checked. The caller's list is emptied
			// afterwards.
			ArrayList localApps = getCurrentScreenItems();
			for (int i = 0; i < localApps.size(); i++) {
				GLView view = (GLView) localApps.get(i);
				if (view instanceof GLModelIconView && view.getTag() != null) {
					// containsShortcut returns false on a match, so the animation plays for icons
					// whose intent is in newApps.
					if (!containsShortcut(newApps, (ShortcutInfo) view.getTag())) {
						playRemoveAnim(view);
					}
				}
			}
			newApps.clear();
		}
	}

	/**
	 * Returns false if the list holds a shortcut with the same intent, true
	 * otherwise.
	 */
	private boolean containsShortcut(ArrayList newApps, ShortcutInfo info) {
		// A null or empty list returns true without comparing. filterEquals compares action, data,
		// type, class, package and categories, but not extras.
		if (newApps != null && newApps.size() > 0) {
			int size = newApps.size();
			for (int i = 0; i < size; i++) {
				ShortcutInfo sc = (ShortcutInfo) newApps.get(i);
				if (sc.launchIntent.filterEquals(info.launchIntent)) {
					return false;
				}
			}
		}
		return true;
	}

	private void playRemoveAnim(GLView view) {
		// Grows the view from zero to full size around its centre over 500 ms with overshoot.
		// RemoveAnimationListener handles its end.
		com.go.gl.animation.ScaleAnimation scaleAnim = new com.go.gl.animation.ScaleAnimation(
				0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f,
				1, 0.5f);
		scaleAnim.setDuration(500);
		scaleAnim.setInterpolator(new OvershootInterpolator());
		view.startAnimation(scaleAnim);
		scaleAnim.setAnimationListener(new RemoveAnimationListener(FolderGridView.this, view));
	}

	@Override
	public void onFinished() {
		// Clicks and clipping are restored before launching, so they are restored even when no
		// click was waiting.
		canInteract = true;
		folderDialog.setClipAllowed(true);
		if (clickedView != null) {
			((LauncherHost) cacheRef.get()).launchIntent(((ShortcutInfo) clickedView.getTag()).launchIntent, null);
			clickedView.clearAnimation();
		}
		clickedView = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index, so secondary pointers are matched as well.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (longClickPending) {
				// Any touch while the long-click animation is pending marks the touch as released.
				// The event still goes to the superclass.
				touchUpAfterLongClick = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (longClickPending) {
				touchUpAfterLongClick = true;
			}
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// While blocked, every event returns true and never reaches the superclass.
		if (!blockTouch) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A fresh touch makes the grid interactive again and shows the label.
				resetInteraction();
				break;
			case MotionEvent.ACTION_UP:
				if (longClickPending) {
					touchUpAfterLongClick = true;
				}
				break;
			}
			result = super.onTouchEvent(event);
		}

		return result;
	}

	private void resetInteraction() {
		// Sends page value 0 and shows the label if a fade left it hidden.
		canInteract = true;
		folderDialog.onPageChanged(0);

		if ((titleView != null) && (titleView.getVisibility() != GLView.VISIBLE)) {
			titleView.setVisibility(GLView.VISIBLE);
		}
	}

	@Override
	public void onLeftZoneEnter() {
		folderDialog.onPageChanged(1);
	}

	@Override
	public void onRightZoneEnter() {
		folderDialog.onPageChanged(2);
	}

	@Override
	public void onDragEnd() {
		// Touch and drag-target state reset even when the dialog is hidden.
		super.onDragEnd();

		blockTouch = false;
		hasDragTarget = false;

		if (folderDialog.isVisible()) {

			if (listener != null) {
				listener.setDragEnabled(true);
			}
			requestLayout();

			// Tries to open the menu for the dragged view and then drops the selection.
			startLongClickAnim(selectedView);
			selectedView = null;
		}
	}

	@Override
	public void onZoneExit() {
		folderDialog.onPageChanged(0);
	}

	@Override
	public void onScrollStart() {
		super.onScrollStart();
		scrolling = true;
	}

	@Override
	public void onLeftScrollTick() {
		// Scrolls left only when a previous page exists. currentScreen keeps its old value until
		// onScreenChanged runs.
		int leftPage = currentScreen - 1;
		if (leftPage >= 0 && leftPage < getScreenCount()) {
			if (listener != null) {
				listener.setDragEnabled(true);
			}
			scroller.gotoScreen(leftPage, -1, true);
		}
		int firstIndex = getFirstIndexForPage(currentScreen - 1);
		// The offset moves back one page. Example: with 4 columns and 4 rows, an offset of 20
		// becomes 4, and an offset of 10 becomes -6, clamped to 0.
		if (targetOffset > firstIndex) {
			targetOffset -= columnCount * rowCount;
			if (targetOffset < 0) {
				targetOffset = 0;
			}
		}
	}

	@Override
	public void onRightScrollTick() {
		int rightPage = currentScreen + 1;
		if (rightPage >= 0 && rightPage < getScreenCount()) {
			if (listener != null) {
				listener.setDragEnabled(true);
			}
			scroller.gotoScreen(rightPage, -1, true);
		}
		// The offset moves forward one page and is clamped to the last item. Example: with 16
		// items per page and 30 items, an offset of 20 becomes 36, clamped to 29.
		int lastIndex = getLastIndexForPage(currentScreen + 1);
		if (targetOffset < lastIndex) {
			targetOffset += columnCount * rowCount;
			int count = getAdapter().getCount();
			if (targetOffset > count - 1) {
				targetOffset = count - 1;
			}
		}
	}

	public void gotoScreen(int screen) {
		// Uses the same arguments as the drag scroll ticks.
		scroller.gotoScreen(screen, -1, true);
	}

	@Override
	public void onScrollZoneChanged(int zone) {

	}

	@Override
	public Rect getScrollBounds() {
		// Returns a strip at the left edge, from x 0 to the padding width, spanning the view's top
		// to bottom. The width comes from pxToDp(150), or from pxToDp(280) on the single display
		// configuration tested.
		Rect tempRect = new Rect();
		int top = getTop();
		int bottom = getBottom();
		int horizontalPadding = DisplayUtils.pxToDp(150);
		if (DisplayUtils.density == 2.0 && DisplayUtils.screenHeight == 1184
				&& DisplayUtils.screenWidth == 720) {
			// 720*1184的机型，XHDPI
			// 150增大到280
			horizontalPadding = DisplayUtils.pxToDp(280);
		}
		tempRect.set(0, top, horizontalPadding, bottom);
		return tempRect;
	}

	public void setSecondaryListener(FolderMessageReceiver listener) {
		this.secondaryListener = listener;
	}

	@Override
	public void onGLViewEvent(GLView view) {

	}

	@Override
	public void onDismiss() {
		// Runs when the popup menu closes.
		resetSelection();
	}

	private void resetSelection() {
		canInteract = true;
		if (selectedView != null) {
			selectedView.clearAnimation();
		}
		if (PopupMenuHelper.getCurrentMenu() != null) {
			// Detaches the grid from the current menu, so that menu no longer calls back.
			PopupMenuHelper.getCurrentMenu().setListener((DismissListener) null);
		}
	}

	public boolean isCanInteract() {
		return canInteract;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public void cancelIconAnimations() {
		// Does the same as clearIconAnimations, except that the model views' selected index is
		// left unchanged.
		extruded = false;
		int count = getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			GLView view = getItemView(i);
			Animation ani = view.getAnimation();
			if ((ani != null) && !ani.hasEnded()) {
				ani.cancel();
			}

			view.clearAnimation();
		}
	}
}
