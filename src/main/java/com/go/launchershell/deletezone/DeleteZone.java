/*
 * Slides a trash-can bar down from above the top edge when a drag starts from the workspace or
 * dock, or on event 1117, and slides it back on drag end or event 1118. While the bar is shown,
 * its window rect is the drag controller's reject zone, and trashcanDelta follows the drag's x.
 * The shown flag stops show and hide from restarting their animations. The dropping flag stays
 * true from onDrop until the drop set ends. Inflation and setDragController must both happen
 * before any drag callback, because the show, hide and drop paths use those fields without null
 * checks.
 */
package com.go.launchershell.deletezone;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.go.data.ItemInfo;
import com.go.framework.LauncherApplication;
import com.go.framework.MessageHandler;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.dock.Dock;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragListener;
import com.go.launchershell.drag.DropTarget;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.drag.DropListener;
import com.go.launchershell.workspace.Workspace;

/**
 * Bar that slides in during a drag and, on drop, animates the dragged item into the trashcan.
 * Drops run a chain: the drop set ends in onAnimationEnd, then the background set, then
 * ZoneAnimationListener, which calls completeDrop.
 */
public class DeleteZone extends GLRelativeLayout implements DragListener, DropTarget, MessageHandler, AnimationCallback {

	/**
	 * Its height is the bar's height in the hidden offset, the reject zone, the hit rect, the
	 * background's top margin and getShownBottom.
	 */
	private TrashcanView trashcan;
	private GLImageView trashcanDelta;
	/**
	 * These three are package-visible because the listeners and runnables in this package read
	 * them directly.
	 */
	GLImageView animBackground;
	GLView animBackgroundContainer;
	DragController dragController;

	/**
	 * Only prepareAnimations writes these offsets. Both stay 0 until the first showZone, and
	 * createDropAnimation and getShownBottom read them as they are.
	 */
	private int shownY;
	private int hiddenY;
	private boolean shown;
	private Animation showAnimation;
	private Animation hideAnimation;
	private int dropType = 8;

	private final int[] locationOnScreen = new int[2];
	private final RectF screenRect = new RectF();
	// this is used to ignore touch event when dropping
	private boolean dropping = false;

	public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DeleteZone(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		LauncherApplication.addListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		trashcan = (TrashcanView) findViewById(R.id.trashcan);
		trashcanDelta = (GLImageView) findViewById(R.id.trashcan_delta);
		animBackground = (GLImageView) findViewById(R.id.trashcan_anim_bg);
		animBackgroundContainer = findViewById(R.id.trasncan_anim_bg_container);
	}

	/**
	 * Always accepts the drop. The controller is set deferred first, and the only completeDrop
	 * call in this package comes from ZoneAnimationListener at the end of the animation chain.
	 */
	public boolean onDrop(DropListener source, int left, int top, int cellX, int cellY, DragView dragView, Object info, DragLocation location) {
		dragController.setDeferred(true);

		// Clear the last animation on animBackground
		animBackground.clearAnimation();

		// Reset the container's top margin to half the trashcan height
		if (animBackgroundContainer.getTop() != trashcan.getHeight() / 2) {
			// The layout params are rewritten only when the top differs; an 80 px trashcan gives a
			// 40 px top margin.
			GLRelativeLayout.LayoutParams para = (GLRelativeLayout.LayoutParams) animBackgroundContainer.getLayoutParams();
			para.topMargin = trashcan.getHeight() / 2;
			animBackgroundContainer.setLayoutParams(para);
		}

		// Centres animBackground at left - cellX. With left 300, cellX 20 and a 60 px image this
		// is scrollTo(-250, 0), so the image spans 250 to 310 around 280.
		animBackgroundContainer.scrollTo(-(left - cellX - animBackground.getWidth() / 2), 0);
		animBackgroundContainer.setVisible(true);
		trashcanDelta.setVisibility(GLView.INVISIBLE);

		Animation dropTrashAnimation = createDropAnimation(dragView, (ItemInfo) info);
		// Set just before starting, so onDragExit leaves the hover state and the delta alone until
		// onAnimationEnd clears the flag.
		dropping = true;
		dragView.startAnimation(dropTrashAnimation);

		return true;
	}

	/**
	 * startY is the trashcan's middle in its shown position, and endY is the drag view's y in GL
	 * root space (top is passed negated). The drop distance is their sum divided by 1.21: shownY
	 * -25 and height 80 give startY 15, and an endY of 469 then gives 400. For the first 200 ms
	 * the view widens to 1.3x, halves its height and moves down by that distance. The next 200 ms
	 * run DragViewScaleAnimation, plus, for itemType 4, a lift of half the view height.
	 */
	private Animation createDropAnimation(DragView dragView, ItemInfo mDragInfo) {
		AnimationSet set = new AnimationSet(true);

		float[] location = new float[3];
		getGLRootView().convertPoint(dragView.getLeft(), -dragView.getTop(), dragView.getDragViewDepth(), location);

		float startY = shownY + trashcan.getHeight() / 2;
		float endY = location[1];
		float animHeight = (endY + startY) / 1.21f;

		ScaleAnimation scaleAnim1 = new ScaleAnimation(1f, 1.3f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
		scaleAnim1.setDuration(200);
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, animHeight);
		translate.setDuration(200);
		ScaleAnimation scaleAnim = new DragViewScaleAnimation(this, 1f, 0.2f, 1f, 2f, 1, 0.5f, 1, 1f, dragView, mDragInfo);
		scaleAnim.setStartOffset(200);
		scaleAnim.setDuration(200);

		if (mDragInfo.itemType == 4) {
			TranslateAnimation backTranslate = new TranslateAnimation(0, 0, 0, -dragView.getHeight() / 2.0f);
			backTranslate.setStartOffset(200);
			backTranslate.setDuration(200);
			set.addAnimation(backTranslate);
		}

		set.addAnimation(scaleAnim);
		set.addAnimation(scaleAnim1);
		set.addAnimation(translate);
		set.setFillAfter(true);

		set.setAnimationListener(this);

		return set;
	}

	public void onDragEnter(DropListener source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		trashcan.setHovered(true);
		dragView.applyPressedState(true);
	}

	public void onDragOver(DropListener source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
	}

	/**
	 * The delta follows x - xOffset; x 200 with xOffset 30 centres it at 170.
	 */
	public void onDragExit(DropListener source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		if (!dropping) {
			positionDelta(x - xOffset, 0);
			trashcan.setHovered(false);
			dragView.applyPressedState(false);
		}
	}

	public void onDragMove(DropListener source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
	}

	public void setLayerId(int type) {
		dropType = type;
	}

	public int getPosition() {
		return dropType;
	}

	/**
	 * Accepts everything; whether the zone appears at all is decided in onDragBegin and
	 * handleEvent.
	 */
	public boolean acceptDrop(DropListener source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		return true;
	}

	/**
	 * Shows the zone only for a non-null item from Workspace or Dock, with the delta centred on
	 * the active view: left 100 and width 80 give x 140.
	 */
	public void onDragBegin(DropListener source, Object info, int originX) {
		if (info != null && (source instanceof Workspace || source instanceof Dock)) {
			GLView dragView = dragController.getActiveView();
			int currentLeft = dragView.getLeft();

			positionDelta(currentLeft + dragView.getWidth() / 2, 0);

			showZone();
		}
	}

	public void onDragEnd() {
		hideZone();
	}

	public void setDragController(DragController controller) {
		dragController = controller;
	}

	/**
	 * Does nothing while already shown. The screen rect is taken from the laid-out position, not
	 * the animated one, in the coordinates of the drag's points (the window's, as the dock's); it
	 * is the bar of the trash can, as getHitRect, not the whole layer, which fills the screen.
	 * Events 1120 and 205(true) are matched by 1119 and 205(false) in HideAnimationListener.
	 */
	private void showZone() {
		if (!shown) {
			setVisibility(GLView.VISIBLE);
			trashcanDelta.setVisible(true);
			shown = true;

			// Must run before startAnimation, because it may replace showAnimation when the
			// offsets have changed.
			prepareAnimations();
			getLocationInWindow(locationOnScreen);
			screenRect.set(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + getWidth(), locationOnScreen[1] + trashcan.getHeight());

			dragController.setRejectZone(screenRect);
			startAnimation(showAnimation);

			LauncherApplication.dispatchEvent(1, this, 1120, 0, new Object[] { null });
			LauncherApplication.dispatchEvent(0, this, 205, 0, new Object[] { true });
		}
	}

	/**
	 * The reject zone is cleared at once, but the visibility change and the matching events wait
	 * for HideAnimationListener at the end of the animation.
	 */
	private void hideZone() {
		if (shown) {
			shown = false;

			dragController.setRejectZone((RectF) null);
			startAnimation(hideAnimation);
		}
	}

	/**
	 * hiddenY is a full trashcan height above shownY, and shownY is the status bar height above
	 * the top: a 25 px bar and an 80 px trashcan give -105 and -25. Both animations are rebuilt
	 * when either offset changes. Without a host, the bar height counts as 0.
	 */
	private void prepareAnimations() {
		int height = trashcan.getHeight();
		int deleteBarHeight = 0;
		LauncherHost host = LauncherApplication.getInstance().getLauncherView();
		if (host != null) {
			deleteBarHeight = host.getStatusBarHeight();
		}
		int _hiddenY = -deleteBarHeight - height;
		int _shownY = -deleteBarHeight;

		if (_hiddenY != hiddenY || _shownY != shownY) {
			showAnimation = null;
			hideAnimation = null;
		}
		if (showAnimation == null) {
			showAnimation = new TranslateAnimation(0, 0, _hiddenY, _shownY);
			showAnimation.setInterpolator(new LinearInterpolator());
			showAnimation.setDuration(300);
			showAnimation.setFillAfter(true);

			hiddenY = _hiddenY;
			shownY = _shownY;
		}
		if (hideAnimation == null) {
			hideAnimation = new TranslateAnimation(0, 0, _shownY, _hiddenY);
			hideAnimation.setInterpolator(new LinearInterpolator());
			hideAnimation.setDuration(300);
			hideAnimation.setFillAfter(true);
			hideAnimation.setAnimationListener(new HideAnimationListener(this));
		}
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Only the drop set has this zone as its listener. The drag view is hidden by setting alpha to
	 * 0. The background then shrinks its width to 0.1 over 200 ms and its height to 0 over the
	 * next 200 ms, both pivoted at top centre. Without fill-after, the image returns to full size
	 * afterwards.
	 */
	public void onAnimationEnd(Animation animation) {
		dropping = false;
		trashcan.setHovered(false);
		dragController.getDragView().setClipBounds(null);
		dragController.getDragView().setDragAlpha(0);

		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
		scaleAnim.setDuration(200);

		ScaleAnimation scaleAnim2 = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
		scaleAnim2.setDuration(200);
		scaleAnim2.setStartOffset(200);

		AnimationSet set2 = new AnimationSet(false);
		set2.addAnimation(scaleAnim2);
		set2.addAnimation(scaleAnim);
		set2.setFillAfter(false);
		set2.setAnimationListener(new ZoneAnimationListener(this));

		animBackground.startAnimation(set2);

		// Clear the last animation on the drag view afterwards
		post(new ClearDragViewAnimationRunnable(this));
	}

	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void getHitRect(Rect rect) {
		rect.set(0, 0, LauncherApplication.getScreenHeight(), trashcan.getHeight());
	}

	/**
	 * The event args hold Integers at indices 0 and 2, and their difference is the delta's x.
	 * Always returns false. The zone stays visible throughout its hide animation, so a 1117 that
	 * arrives then is ignored, while a 1130 still moves the delta.
	 */
	public boolean handleEvent(Object id, int eventId, int numArg, Object... objectArg) {
		switch (eventId) {
		// show the zone with the delta at the drag position
		case 1117:
			if (!isVisible()) {
				positionDelta((Integer) objectArg[0] - (Integer) objectArg[2], 0);
				showZone();
			}
			break;
		// move the delta along with the drag
		case 1130:
			if (isVisible()) {
				positionDelta((Integer) objectArg[0] - (Integer) objectArg[2], 0);
			}
			break;
		// hide the zone
		case 1118:
			hideZone();
			break;
		}

		return false;
	}

	private void positionDelta(int x, int y) {
		// Centres the delta on x: left 100, width 40 and x 300 give an offset of 180, which puts
		// its centre at 300.
		trashcanDelta.offsetLeftAndRight((x - trashcanDelta.getLeft() - trashcanDelta.getWidth() / 2));
	}

	public int getId() {
		return 8;
	}

	/**
	 * get the bottom from the shown state (the top is always the head of the
	 * screen)
	 * 
	 * @return
	 */
	public int getShownBottom() {
		// For example, shownY -25 and height 80 give 55. Before the first show shownY is 0, so
		// this returns just the trashcan height.
		return shownY + trashcan.getHeight();
	}
}
