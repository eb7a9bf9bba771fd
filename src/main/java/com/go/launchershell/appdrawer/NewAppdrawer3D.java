/*
 * Hosts an app drawer that shows either a flat icon grid or a 3D mode. In the 3D mode the strip of
 * screens (preview) floats back in depth, and the grid (allAppsContainer) is tilted back 60
 * degrees below it. onSizeChanged derives the depth, fold and matrix values that dispatchDraw
 * draws with and that mapTouchToCell ray-casts touches against. Each mapTouchToCell call sets
 * pressedIndex and fills the shared winCoords array, which dispatchTouchEvent, convertDragPoint
 * and setScrollPosition then read. The 3D mode starts in enterPreview and is entered only once
 * both requestOpen and onScrollStart have run, in either order; resetState restores the flat grid.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.util.Ray;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLOnClickListener;
import com.go.gl.view.GLView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.appdrawer.menu.AppdrawerMenuContainer;
import com.go.launchershell.appdrawer.menu.NewFolderMenuController;
import com.go.launchershell.drag.DropTarget;
import com.go.launchershell.drag.DragScrollCallback;
import com.go.launchershell.pref.menu.LauncherSettings;

import java.security.InvalidParameterException;

public class NewAppdrawer3D extends Appdrawer implements AnimationCallback,
		GLOnClickListener, AppDrawerCallback, AppDrawerStateListener {

	private String TAG = "NewAppdrawer3D";
	
	/**
	 * How far back in Z the screen strip sits in the 3D mode: slideDistance plus the view height,
	 * set in onSizeChanged.
	 */
	private float depthOffset;
	private float viewWidth;
	private float viewHeight;
	private float cellHeight;
	private float baseDepth;
	/**
	 * Height of three of the grid's four rows plus the top padding and half the bottom padding;
	 * the tilted panel's length and the hide slide distance.
	 */
	private int foldHeight;
	private float previewZ;
	private float previewY;
	/**
	 * Horizontal correction for perspective when the strip is pushed back by depthOffset, applied
	 * to preview in enterPreview.
	 */
	private float scrollOffsetX;

	/**
	 * Which plane the last mapTouchToCell call hit: -1 none, otherwise an index into touchViews (0
	 * the strip, 1 the grid).
	 */
	private int pressedIndex = -1;
	private GLView touchTarget;
	/**
	 * Filled in onFinishInflate so that each index matches a value of pressedIndex.
	 */
	private GLView[] touchViews = new GLView[2];

	AnimationTransform inverseMatrix = new AnimationTransform();
	AnimationTransform previewMatrix = new AnimationTransform();
	AnimationTransform gridMatrix = new AnimationTransform();

	private Animation mAlphaAnimation;
	
	AppdrawerMenuContainer menu;
	/**
	 * animationDone and openRequested form a handshake: whichever of onScrollStart and requestOpen
	 * runs second switches the drawer into the 3D mode.
	 */
	boolean animationDone = false;
	boolean openRequested = false;
	private boolean is3D = false;
	/**
	 * While set, dispatchTouchEvent swallows every event, and handleBack, toggleMenu and
	 * handleClose return early.
	 */
	boolean animating = false;
	boolean closing = false;
	private boolean isHiding;
	private boolean menuLocked;
	/** From the end of a 2D/3D switch animation until AppdrawerSwitchRunnable has run. */
	boolean isSwitching;
	/** The controls shown only in the 3D mode. */
	GLView previewControls;

	private ScaleAnimation scaleInAnim;
	Translate3DAnimation showTranslateAnim;
	Translate3DAnimation hideGridAnim;
	Translate3DAnimation hidePreviewAnim;
	Translate3DAnimation hideTranslateAnim;

	/**
	 * Static, so every instance shares the value last set in onFinishInflate.
	 */
	public static int slideDistance;

	public NewAppdrawer3D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewAppdrawer3D(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		touchViews[0] = preview;
		touchViews[1] = appsView;

		toWorkspaceButton.setOnClickListener(this);
		toPreviewButton.setOnClickListener(this);
		toMoreOptionsButton.setOnClickListener(this);

		preview.setPreviewListener(this);

		// 200 dp in pixels, e.g. 400 at density 2.
		slideDistance = (int) (200 * getResources().getDisplayMetrics().density);
		buttonLayout.setCallback(this);
		menu = (AppdrawerMenuContainer) this.findViewById(R.id.appdrawer_menu_container);
		previewControls = findViewById(R.id.appdrawer_preview_controls);
		appsView.setMenuContainer(menu);
	}

	private void createShowAnimations() {
		// The end values match gridMatrix's translation, so with fill-after the strip stays where
		// dispatchDraw later draws it in the 3D mode.
		showTranslateAnim = new Translate3DAnimation(0, 0, 0, slideDistance, 0, -depthOffset);
		showTranslateAnim.setDuration(450);
		showTranslateAnim.setFillAfter(true);
		showTranslateAnim.setAnimationListener(this);

		// Scaling up animation
		scaleInAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleInAnim.setDuration(200);
		scaleInAnim.setFillAfter(false);
	}

	/**
	 * Reads depthOffset, foldHeight and the strip's height, so it must run after onSizeChanged;
	 * setGridSize rebuilds these animations.
	 */
	private void createHideAnimations() {
		// Grid Animation, goes back to the original position.
		hideTranslateAnim = new Translate3DAnimation(0, 0, 0, -slideDistance, 0, depthOffset);
		hideTranslateAnim.setDuration(600);
		hideTranslateAnim.setFillAfter(true);
		hideTranslateAnim.setRepeatCount(0);
		hideTranslateAnim.setAnimationListener(this);

		// Side effect: this overwrites pressedIndex and the shared winCoords array, so xy[1] is
		// read at once.
		float[] xy = mapTouchToCell(0, 0);

		// Slides the strip by the gap between its height and where the window's top-left corner
		// lands on its plane.
		hideGridAnim = new Translate3DAnimation(0, 0, 0, preview.getHeight() - xy[1], 0, 0);
		hideGridAnim.setDuration(600);
		hideGridAnim.setFillAfter(true);
		hideGridAnim.setRepeatCount(0);
		hideGridAnim.setAnimationListener(this);

		hidePreviewAnim = new Translate3DAnimation(0, 0, 0, -foldHeight, 0, 0);
		hidePreviewAnim.setDuration(650);
		hidePreviewAnim.setFillAfter(true);
		hidePreviewAnim.setAnimationListener(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
		// E.g. slideDistance 400 and height 1280 give 1680.
		depthOffset = slideDistance + h;
		// A quarter of the grid's inner height, e.g. (1040 - 20 - 20) / 4 = 250.
		cellHeight = (float) (appsView.getContentHeight() - appsView.getPaddingTop() - appsView.getPaddingBottom()) / 4;
		// With cellHeight 240 and paddings 20 and 20: 720 + 20 + 10 = 750.
		foldHeight = (int) (3 * cellHeight) + appsView.getPaddingTop()+appsView.getPaddingBottom()/2;

		updatePreviewPosition();
		// The 3D mode's places, as dispatchDraw draws them and mapTouchToCell maps touches onto
		// them: the screen strip where its show animation leaves it (gridMatrix; inverseMatrix
		// undoes its move), the grid's panel folded back by 60 degrees at previewY and previewZ.
		gridMatrix.setTranslate(0, slideDistance, -depthOffset);
		inverseMatrix.setTranslate(0, -slideDistance, depthOffset);
		previewMatrix.setTranslate(0, -previewY, -previewZ);
		previewMatrix.rotate(-60, 1, 0, 0);

		GLContentView glRootView = this.getGLRootView();
		if (glRootView != null) {
			float[] xyz = new float[3];
			glRootView.getCameraPosition(xyz);
			// Scale of the strip at depthOffset behind the screen for a camera at distance -z;
			// e.g. distance 1680 with depthOffset 1680 gives 0.5, and then scrollOffsetX equals
			// the camera's -x.
			float gridScale = -xyz[2] / (-depthOffset + -xyz[2]);
			scrollOffsetX = (1 - gridScale) / gridScale * (-xyz[0]);
		}
		// Dropped so enterPreview rebuilds it with the new depthOffset.
		if (showTranslateAnim != null) {
			showTranslateAnim = null;
		}

		// Used as the flat-mode camera depth in dispatchTouchEvent; 0 while there is no root view.
		this.baseDepth = computeBaseDepth();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The 3D mode's fold follows the grid's height, which the grid has only now.
		if (changed) {
			// Old and new sizes are passed alike, as only the derived values matter.
			onSizeChanged(r - l, b - t, r - l, b - t);
		}
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		long drawingTime = getDrawingTime();

		if (!is3D) {
			super.dispatchDraw(canvas);
		} else {
			// save/restore covers only the preview transforms. The panel transform below is
			// applied after restore (previewMatrix).
			canvas.save();
			// All four steps are translations and sum to (0, slideDistance, -depthOffset), the
			// same place gridMatrix alone gives, where mapTouchToCell tests the strip first.
			canvas.translate(viewWidth / 2.0f, -(viewHeight / 2.0f - slideDistance), -depthOffset / 2);
			canvas.multiplyBy(inverseMatrix.getMatrix(), 0);

			canvas.translate(-viewWidth / 2.0f, viewHeight / 2.0f, -depthOffset / 2);
			canvas.multiplyBy(gridMatrix.getMatrix(), 0);
			drawChild(canvas, preview, drawingTime);
			canvas.restore();

			// The grid is drawn in the tilted plane that mapTouchToCell tests second.
			canvas.multiplyBy(previewMatrix.getMatrix(), 0);
			drawChild(canvas, allAppsContainer, drawingTime);
		}
	}

	private float computeBaseDepth() {
		GLContentView glRootView = this.getGLRootView();
		return glRootView != null ? glRootView.getDepthForScale(1.21f) : 0.0f;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Events during a switch never reach the children.
		if (this.animating) {
			return true;
		}

		// Ignore touches while the grid is scrolling
		if (appsView.isScrolling()) {
			return true;
		}

		boolean consume = true;
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();

		if (!is3D) {
			// In flat mode the camera is reset on every event, so appsView maps touches with no
			// tilt.
			cameraParams[0] = 0.0f;
			cameraParams[1] = 0.0f;
			cameraParams[2] = baseDepth;
			cameraParams[3] = 0f;
			cameraParams[4] = 128f;
			appsView.setCameraParams(this.cameraParams, 0);
			consume = super.dispatchTouchEvent(ev);
		} else {
			// Any 3D touch stops a scroll of the strip in progress.
			preview.stopScroll();

			float[] xy = mapTouchToCell(x, y);
			// The finger left both planes: the current target gets an UP so its gesture ends, and
			// the rest is consumed here.
			if (this.pressedIndex == -1) {
				if (this.touchTarget != null) {
					ev.setAction(MotionEvent.ACTION_UP);
					this.touchTarget.dispatchTouchEvent(ev);
					this.touchTarget = null;
				}
			} else {
				if (action == MotionEvent.ACTION_DOWN) {
					if (this.touchTarget != null) {
						this.touchTarget = null;
					}
					// Only a DOWN this view does not intercept is passed to the plane under it, at
					// the plane's own coordinates.
					if (!this.onInterceptTouchEvent(ev)) {
						ev.setAction(MotionEvent.ACTION_DOWN);
						GLView targetView = touchViews[pressedIndex];
						float upX = xy[0];
						float upY = xy[1];
						// appsView is drawn tilted by -60 degrees at previewY and previewZ, so its
						// camera parameters must match its drawing transform (previewMatrix).
						if (pressedIndex == 1) {
							cameraParams[0] = 0.0f;
							cameraParams[1] = -previewY;
							cameraParams[2] = -previewZ;
							cameraParams[3] = 1f;
							appsView.setCameraParams(this.cameraParams, -60);
						}
						dragController.setDownPosition(upX, upY);
						ev.setLocation(upX, upY);
						// A view that accepts the DOWN receives the rest of the gesture.
						if (targetView.dispatchTouchEvent(ev)) {
							touchTarget = targetView;
							return consume;
						}
					}
				}

				boolean isCancel = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
				GLView touchTarget = this.touchTarget;
				// Without a target, this view handles the event at the raw window point.
				if (null == touchTarget) {
					ev.setLocation(x, y);
					consume = this.onTouchEvent(ev);
				} else {
					if (isCancel) {
						this.touchTarget = null;
					}
					// The finger crossed to the other plane: the ray from the last mapTouchToCell
					// call is intersected with the target's own plane, so the target keeps getting
					// points in its own space.
					if (touchTarget != touchViews[pressedIndex]) {
						modelView.transform(touchTarget == touchViews[0] ? gridMatrix : previewMatrix, projection);
						projection.intersectXYPlane(screenCoords);
						xy[0] = (int) screenCoords[0];
						// Y is negated because the planes use an upward Y while views use a
						// downward one.
						xy[1] = -(int) screenCoords[1];
					}
					ev.setLocation(xy[0], xy[1]);
					consume = touchTarget.dispatchTouchEvent(ev);
				}
			}
		}
		return consume;
	}

	/**
	 * Always consumes back; while switching or animating it does nothing else.
	 */
	public boolean handleBack() {
		
		if (this.isSwitching)
			return true;
		
		if (animating)
			return true;
		
		if (!is3D) {
			// Flat mode: back first hides the menu, then closes an open folder, and only when
			// neither applied notifies the host.
			if (!menu.hideIfVisible() && !this.appsView.closeFolder(true)) {
				((LauncherHost)activityRef.get()).notifyState(1, true, null);
			}
		} else {
			// 3D mode: an open folder is closed first; otherwise the strip prepares its exit and
			// the hide animations start.
			if (!this.appsView.closeFolder(true)) {
				this.preview.prepareExit();
				startHideAnimation();
			}
		}
		
		return true;
	}

	@Override
	public void onClick(GLView v) {
		// Clicks count only while appsView is in state 0.
		if (appsView.getState() != 0)
			return;
		if (v == toWorkspaceButton) {
			appsView.closeFolder(true);
			((LauncherHost) activityRef.get()).notifyState(1, true, null);
		} else if (v == toPreviewButton) {
			enterPreview();
		} else if (v == toMoreOptionsButton) {
			// The menu is anchored at the button's centre in window coordinates.
			int[] xy = new int[2];
			toMoreOptionsButton.getLocationInWindow(xy);
			xy[0] += toMoreOptionsButton.getWidth() / 2;
			xy[1] += toMoreOptionsButton.getHeight() / 2;
			menu.show(true, xy);
		}
	}

	private void enterPreview() {
		// The 3D mode is refused with a toast while editing or while appsView is not in state 0.
		if (this.appsView.isInEditMode() || this.appsView.getState() != 0) {
			Context context = getContext();
			Toast.makeText(context, this.getResources().getString(R.string.appdrawer_click_to_show_preview), Toast.LENGTH_SHORT).show();
		} else {
			if (this.showTranslateAnim == null) {
				this.createShowAnimations();
			}
			// Guards against starting the switch twice; is3D stays false until the requestOpen and
			// onScrollStart handshake completes.
			if (!this.animating) {
				this.animating = true;
				this.sliderIndicator.setVisibility(View.INVISIBLE);
				this.preview.setVisibility(View.VISIBLE);
				this.preview.setOffsetX(Math.abs(this.scrollOffsetX));
				this.buttonLayout.startFade(true);
				this.preview.setAnimationMode(0);
				// appsView receives both matrices so that its preview mode uses the same planes as
				// dispatchDraw.
				this.appsView.setPreviewMode(true, previewMatrix, gridMatrix);
			}
		}
	}

	private void startHideAnimation() {
		if (this.hideTranslateAnim == null || this.hidePreviewAnim == null) {
			createHideAnimations();
		}
		animating = true;
		// isHiding stops onScrollEnd from starting the same hide animations a second time.
		isHiding = true;

		preview.startAnimation(hideGridAnim);
		allAppsContainer.startAnimation(hidePreviewAnim);
		preview.setAnimationMode(4);
	}

	public void prepareClose() {
		if (this.hideTranslateAnim == null || this.hidePreviewAnim == null) {
			createHideAnimations();
		}
		animating = true;
		closing = true;
		// isHiding cleared, so onScrollEnd starts the hide animations itself.
		isHiding = false;

		preview.setAnimationMode(3);
	}

	/**
	 * Gives the drop point in the target's own coordinates; false when currentView is not the view
	 * under the point.
	 */
	public boolean convertDragPoint(DropTarget currentView, float x, float y, PointF touchPoint) {
		if (!is3D) {
			if (currentView == touchViews[1]) {
				touchPoint.x = x;
				touchPoint.y = y;
				return true;
			}
		} else {
			float[] xy = mapTouchToCell(x, y);
			if (this.pressedIndex != -1 && currentView == touchViews[pressedIndex]) {
				touchPoint.x = xy[0];
				touchPoint.y = xy[1];
				return true;
			}
		}
		return false;
	}

	/**
	 * Scratch rays reused by mapTouchToCell and dispatchTouchEvent; modelView keeps the last touch
	 * ray between them.
	 */
	Ray projection = new Ray();
	Ray modelView = new Ray();

	float[] screenCoords = new float[2];

	/**
	 * Shared by mapTouchToCell and projectToWindow, so neither may be called while the other's
	 * result is still being read.
	 */
	final float[] scratch4 = new float[4];

	/**
	 * Maps a window point onto the grid plane, or else the preview plane, and
	 * records which of the two was hit (-1 for none).
	 */
	private float[] mapTouchToCell(float winX, float winY) {
		// The result is the shared winCoords array, overwritten by the next call.
		float[] xyz = scratch4;
		int selectedTab = -1;
		float[] wincords = this.winCoords;
		GLContentView glRootView = this.getGLRootView();
		if (glRootView != null) {
			glRootView.getCameraPosition(xyz);
			modelView.setOrigin(xyz[0], xyz[1], xyz[2]);
			// The ray runs from the camera to the touch point, with Y flipped to point up.
			modelView.setTarget(winX, -winY, 0);
			this.modelView.transform(this.gridMatrix, this.projection);
			this.projection.intersectXYPlane(this.screenCoords);

			wincords[0] = (int) screenCoords[0];
			wincords[1] = -((int) screenCoords[1]);
			float currentScreen = wincords[1];
			// A hit inside the strip's height selects the strip; exactly 0 or exactly the grid
			// height selects nothing.
			if (currentScreen > 0 && currentScreen < preview.getGridHeight()) {
				selectedTab = 0;
			} else if (currentScreen > preview.getGridHeight()) {
				// Below the strip, the same ray is tried on the tilted grid plane and counts only
				// inside the preview's grid width and height.
				this.modelView.transform(this.previewMatrix, this.projection);
				this.projection.intersectXYPlane(this.screenCoords);
				wincords[0] = (int) this.screenCoords[0];
				wincords[1] = -(int) this.screenCoords[1];
				if (wincords[0] > 0 && wincords[0] < preview.getGridWidth() && wincords[1] > 0 && wincords[1] < preview.getGridHeight()) {
					selectedTab = 1;
				}
			}
		} else {
			// Without a root view nothing can be hit: (0, 0) and pressedIndex -1.
			wincords[0] = 0;
			wincords[1] = 0;
		}

		this.pressedIndex = selectedTab;
		return wincords;
	}

	private float cameraParams[] = new float[5];
	private float[] winCoords = new float[2];

	/**
	 * Reverse of mapTouchToCell: a point in a plane's space is moved by that plane's matrix and
	 * projected to window coordinates. For hitIndex -1, wincords is left untouched.
	 */
	public void projectToWindow(float touchX, float touchY, int hitIndex, float[] wincords) {
		if (wincords.length < 3) {
			throw new InvalidParameterException("wincords length should be greater than 3");
		}
		AnimationTransform curMatrix = null;
		switch (hitIndex) {
		case 0:
			curMatrix = this.gridMatrix;
			break;
		case 1:
			curMatrix = this.previewMatrix;
			break;
		case -1:
			return;
		}
		float[] pointData = scratch4;

		pointData[0] = touchX;
		pointData[1] = -touchY;
		pointData[2] = 0;
		curMatrix.mapPoints(pointData, 0, pointData, 0, 1);

		GLContentView glRootView = this.getGLRootView();
		if (glRootView != null) {
			glRootView.projectToScreen(pointData[0], pointData[1], pointData[2], wincords);
			wincords[1] = -wincords[1];
		}
	}

	final void resetState() {
		LauncherSettings settings = LauncherApplication.getPreferences().getCachedRecord();
		int xcount = settings.getColumnCount();
		int ycount = settings.getRowCount();
		
		appsView.setLayout(xcount, ycount, 0);
		
		int totalCellCount = ycount * xcount;
		// Page holding the first visible icon, e.g. 4 x 5 = 20 cells and index 45 give screen 2.
		int screen = appsView.getFirstVisibleIndex() / totalCellCount;

		int screenCount = appsView.getScreenCount();

		ScreenScroller scroller = appsView.getScreenScroller();
		scroller.setScreenCount(screenCount);
		scroller.setCurrentScreen(screen);
		appsView.setPreviewMode(false, null, null);

		buttonLayout.setVisibility(View.VISIBLE);
		// The indicator is shown only when there is more than one screen.
		if (screenCount > 1)
			sliderIndicator.setVisibility(View.VISIBLE);
		previewControls.setVisibility(View.GONE);
		preview.setVisibility(View.GONE);
		preview.setIdle(true);
		this.openRequested = false;
		this.animationDone = false;
		this.is3D = false;
		// Drags scroll the flat grid again rather than the strip.
		dragController.setDragHandler((DragScrollCallback) appsView);
	}

	public void setGridSize(int xcount, int ycount) {
		// In the 3D mode the grid keeps its 3 x 4 preview layout, so only the flat grid is relaid.
		if (!this.is3D) {
			appsView.layoutCached = false;
			appsView.setColumnCount(xcount);
			appsView.setRowCount(ycount);
			appsView.requestLayout();
			sliderIndicator.setCount(appsView.getScreenCount());
			sliderIndicator.setPosition(0);
		}

		// Both animation sets depend on the grid and strip sizes, so they are rebuilt.
		this.createShowAnimations();
		this.createHideAnimations();
		appsView.refreshPreview();
	}

	@Override
	public void onAnimationDone() {
		animating = false;
	}

	@Override
	public void onScrollCancel() {
		preview.startAnimation(showTranslateAnim);
		// Folds the grid to the same -60 degrees, previewY and previewZ that previewMatrix holds.
		appsView.startPreviewAnimation(3, 4, -60, previewY, previewZ, cellHeight);
	}

	@Override
	public void onScrollStart() {
		// animationDone was just set, so the test below depends only on openRequested.
		animationDone = true;
		if (openRequested && animationDone) {
			if (preview.getAnimation() != null) {
				preview.clearAnimation();
			}
			is3D = true;
			openRequested = false;
			animationDone = false;
			animating = false;
			// The 3 x 4 layout matches the one startPreviewAnimation folded to.
			appsView.setLayout(3, 4, 1);
			previewControls.setVisibility(View.VISIBLE);
			previewControls.startAnimation(scaleInAnim);
		}
	}

	@Override
	public void onScrollEnd() {
		preview.setIdle(false);

		// Skipped when startHideAnimation has already started the same two animations.
		if (!this.isHiding) {
			preview.startAnimation(hideTranslateAnim);
			allAppsContainer.startAnimation(hidePreviewAnim);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Every animation with this listener ends here; until the posted runnable calls
		// onSwitchFinished, back, menu and close requests are held off.
		isSwitching = true;
		post(new AppdrawerSwitchRunnable(this, animation));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * The menu exists only in the flat mode and only when no switch, animation, non-zero appsView
	 * state or lock is in the way.
	 */
	public void toggleMenu() {
		if (is3D) {
			return;
		}

		if (animating) {
			return;
		}

		if (this.isSwitching) {
			return;
		}

		if (appsView.getState() != 0) {
			return;
		}
		
		if (menuLocked) {
			return;
		}

		int[] xy = new int[2];
		toMoreOptionsButton.getLocationInWindow(xy);
		xy[0] += toMoreOptionsButton.getWidth() / 2;
		xy[1] += toMoreOptionsButton.getHeight() / 2;
		menu.show(!menu.isVisible(), xy);
	}

	public void updateGridLayout(int i, int j) {
		appsView.updateGridLayout(i, j);
	}
	
	public void setNumberVisible(boolean numberVisibility) {
		appsView.setNumberVisible(numberVisibility);
	}
	
	public void setMenuLocked(boolean isLocked) {
		menuLocked = isLocked;
	}

	private void updatePreviewPosition() {
		// The preview panel folds by 60 degrees, as previewMatrix turns it. With
		// foldHeight 750, previewZ is about 649.5 and previewY is viewHeight - 375.
		previewZ = FloatMath.sin((float) (Math.PI / 3)) * foldHeight;
		previewY = viewHeight - FloatMath.cos((float) (Math.PI / 3)) * foldHeight;
	}

	/**
	 * The other half of the handshake in onScrollStart.
	 */
	public void requestOpen() {
		this.openRequested = true;
		if (openRequested && animationDone) {
			if (preview.getAnimation() != null) {
				preview.clearAnimation();
			}

			this.is3D = true;
			this.openRequested = false;
			this.animationDone = false;
			this.animating = false;
			this.appsView.setLayout(3, 4, 1);
			this.previewControls.setVisibility(View.VISIBLE);
			this.previewControls.startAnimation(this.scaleInAnim);
		}
	}

	/**
	 * Returns false without acting while animating, switching, while the menu or the folder menu
	 * animates, or when appsView is in a state other than 0 or 2.
	 */
	public boolean handleClose(boolean isAnimation) {
		int state = this.appsView.getState();
		boolean result = false;
		if (!this.animating) {
			if (this.isSwitching)
				return false;

			if (this.menu.isAnimating())
				return false;

			if (state != 0 && state != 2)
				return false;

			if (NewFolderMenuController.getInstance().isAnimating())
				return false;

			// With layer 6 up, the drawer fades out with AppdrawerShowListener, or without
			// animation notifies the host and resets the scroll.
			if (((LauncherHost) activityRef.get()).isLayerVisible(6)) {
				LauncherApplication.dispatchEvent(6, this, 6020, 0);
				if (isAnimation) {
					setHasPixelOverlayed(false);
					startAnimation(createFadeAnimation(new AppdrawerShowListener(this)));
				} else {
					animating = false;
					((LauncherHost) activityRef.get()).notifyState(1, false, false);
					appsView.resetScroll();
					scrollToStart();
				}
				result = true;
			} else if (this.menu.isVisible()) {
				if (isAnimation) {
					setHasPixelOverlayed(false);
					startAnimation(createFadeAnimation(new HideViewAnimationListener(this)));
				} else {
					animating = false;
					((LauncherHost) activityRef.get()).notifyState(1, false, false);
					menu.setVisibility(View.GONE);
					scrollToStart();
				}
				result = true;
			} else if (this.is3D) {
				// Animated exit from the 3D mode is left to the strip; without animation
				// resetState restores the flat grid immediately.
				if (isAnimation) {
					this.preview.prepareExit();
					this.preview.startExit();
					result = true;
				} else {
					resetState();
					((LauncherHost) activityRef.get()).notifyState(1, false, false);
					result = true;
				}
			} else {
				scrollToStart();
				((LauncherHost) activityRef.get()).notifyState(1, true);
				result = true;
			}
		}

		return result;
	}

	public void forceClose() {
		((LauncherHost)activityRef.get()).notifyState(1, false, new Object[0]);
        scrollToStart();
        this.buttonLayout.clearAnimation();
	}

	/**
	 * Settles the grid's icons before a sort saves their positions.
	 */
	public void beginSort() {
		appsView.clearEffects();
	}

	/**
	 * New folders go to the first cell of the page in view.
	 */
	public int getFolderInsertIndex() {
		return appsView.getFirstVisibleIndex();
	}

	public boolean isVerticalSliding() {
		return appsView.isSliding();
	}

	@Override
	public boolean isAnimating() {
		return animating || super.isAnimating();
	}

	/**
	 * A drag in the 3D mode (drag mode 3) over the screen strip, near its side edges, scrolls it.
	 */
	public void setScrollPosition(int x, int y) {
		if (is3D) {
			float[] xy = mapTouchToCell(x, y);
			// Edge zones are an eighth of the width, e.g. below 90 or above 630 for 720; each call
			// scrolls by slideDistance / 10, e.g. 40.
			if (pressedIndex == 0 && xy[0] < viewWidth / 8) {
				preview.scrollBy(-slideDistance / 10);
			} else if (pressedIndex == 0 && xy[0] > viewWidth * 7 / 8) {
				preview.scrollBy(slideDistance / 10);
			}
		}
	}

	/**
	 * The fade that closed a folder or the menu is over: the drawer draws opaque again.
	 */
	void onAnimationFinished() {
		clearAnimation();
		// Set back once the fade that cleared it in handleClose is over.
		setHasPixelOverlayed(true);
	}

	void onSwitchFinished() {
		isSwitching = false;
	}

	/**
	 * Back from the 3D mode: the flat grid with the grid size of the settings, rebound when reload.
	 */
	void refreshContent(boolean reload) {
		resetState();
		if (reload) {
			// A reload also switches dragging off.
			setDragEnabled(false);
		}
	}

	void updatePreviewBar(boolean show, int mode) {
		preview.setVisibility(show ? View.VISIBLE : View.GONE);
		preview.setDisplayMode(mode);
	}

	/**
	 * One AlphaAnimation is reused and its listener replaced on each call, so only the latest
	 * caller is told when it ends; without fill-after the view is opaque again once it ends.
	 */
	private Animation createFadeAnimation(AnimationCallback listener) {
		if (mAlphaAnimation == null) {
			mAlphaAnimation = new AlphaAnimation(1f, 0f);
			mAlphaAnimation.setDuration(500);
			mAlphaAnimation.setFillAfter(false);
		}
		mAlphaAnimation.setAnimationListener(listener);
		return mAlphaAnimation;
	}
	
}
