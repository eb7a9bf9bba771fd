/*
 * Turns the workspace screens into 3D thumbnails and back inside a GL view. prepare reads the
 * workspace and the kind and color stores, and layoutPages sizes the layout and the
 * ScreenScroller. animateTransition runs TransitionAnimation, which feeds progress from 0 to 1
 * through applyTransition into the layout. As the layout draws, drawScreen paints each page and
 * keeps the front page's matrix, so updateHitRect and mapToPage can map window touches onto that
 * page. Touches go to the scroller, to the tap and long-press listeners, or, while touchState is
 * 2, to the drag path that ends in drop. shown and state gate every entry point, and
 * setVisibility(GONE) resets them.
 */
package com.go.launchershell.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Toast;

import com.go.framework.MessageHandler;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.render.GlCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLScrollListener;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.R;
import com.go.launchershell.workspace.Workspace;

import java.util.ArrayList;

/**
 * The screen preview, layer 3 of the launcher and handler 3 of the event bus: one thumbnail a
 * home screen, and an "add" page after them, laid out by the effect kept in ScreenKindStore (1
 * carousel, 2 ring, 3 cylinder). The thumbnails are the screens themselves, drawn at full size in
 * depth by the layout; entering moves the current screen from where it lies on the home screens to
 * its thumbnail, leaving moves the chosen one back. A horizontal drag scrolls the thumbnails (in a
 * loop when the screen settings loop); the thumbnail in front takes the taps: on it the screen
 * becomes current and the preview closes, on its delete mark the screen goes, on the add page a
 * screen is added; a long press on it lifts it, and where it is let go the screen moves.
 */
public class Preview extends GLView implements PreviewScreenProvider, MessageHandler,
		GLScrollListener, AnimationCallback {
	/** While the screens turn into thumbnails (entering) and while the dock's turn shows them. */
	static final int ENTERING = 65538;
	/** A thumbnail is lifted and dragged (PreviewTouchListener). */
	static final int DRAGGING = 6;
	/**
	 * Set when the enter animation ends with progress back at 0. onTouchEvent then swallows
	 * touches until the view goes GONE and setVisibility puts state back to 0.
	 */
	static final int LEAVING = 65545;
	/** The most pages the layouts hold, the add page included. */
	static final int MAX_PAGES = 10;

	/** The front thumbnail on the screen; its marks and the add page in its own coordinates. */
	final Rect hitRect = new Rect();
	final Rect addRect = new Rect();
	final Rect editRect = new Rect();
	/**
	 * layoutPages sets all three from the screen width. On a 720-wide screen the marks are
	 * 120-pixel squares: delete spans x 600 to 720 at the top, edit spans 0 to 120.
	 */
	final Rect deleteRect = new Rect();
	/** A dragged thumbnail held beyond its sides scrolls the others (EdgeScrollTask). */
	final Rect contentRect = new Rect();
	/**
	 * The last touch position in this view's coordinates, updated by every event onTouchEvent
	 * handles while the preview is idle or dragging.
	 */
	int touchX;
	int touchY;
	/**
	 * When false, drawScreen draws no delete or edit marks on the screen pages; it is set through
	 * setEditMode.
	 */
	boolean editable = true;
	/**
	 * Set by prepareDrag on a long press and cleared by drop.
	 */
	boolean dragging;
	/** 0 none, 2 a thumbnail is dragged. */
	int touchState;
	/** 1 while there is room for an add page after the screens. */
	int extraPages;
	/**
	 * The index of the page in front. layoutPages clamps it to 0 through screenCount - 1, so it
	 * can point at the add page, which getCurrentScreen leaves out.
	 */
	int currentScreen;
	/** The pages: the screens and the add page. */
	int screenCount;
	/** The screen whose thumbnail is lifted, -1 none. */
	int pendingScreen = -1;
	int scrollStep;
	int scrollTarget;
	/**
	 * 0 while the thumbnails stand still. prepare sets ENTERING, onAnimationEnd sets 0 or LEAVING,
	 * and drop and setVisibility put it back to 0. Any nonzero value makes isBusy true.
	 */
	int state;
	/** 1 when the thumbnails scroll in a loop. */
	int cycleMode;
	/** How the dock turns back when the preview leaves (Dock's event 2005): 4005's value. */
	int eventExtra;
	/**
	 * The lifted thumbnail's position. It stays -1 until prepareDrag copies the down point into
	 * it, and each move while touchState is 2 updates it.
	 */
	int dragX = -1;
	int dragY;
	/**
	 * Null until the first prepare calls setLayoutType. It is replaced whenever setLayoutType gets
	 * a new type from 1 to 3.
	 */
	PreviewLayoutBase layout;
	final ScreenScroller scroller;
	/**
	 * The constructor sets this to the same object as scroller.
	 */
	final ScreenScroller scrollAnimator;
	int scrollDistance;
	/**
	 * The last offset the scroller reported to onScrollChanged.
	 */
	int pendingScroll;
	Workspace workspace;
	final float[] tmpMatrix = new float[3];
	final float[] eyePosition = new float[3];
	final Context context;
	final PreviewWorkspaceController workspaceController = new PreviewWorkspaceController();
	final EdgeScrollTask edgeScrollTask = new EdgeScrollTask(this);
	/**
	 * Event 4007 sends message 1 here, and drags post and remove edgeScrollTask on it.
	 */
	final Handler handler = new PreviewHandler(this);

	/**
	 * True from a successful prepare until the view is set GONE. prepareShow, startEnterAnimation
	 * and runWhenReady each branch on it.
	 */
	private boolean shown;
	private int layoutType;
	/** The enter or leave animation runs the layout from this progress to that one. */
	private float progressFrom;
	private float progressTo;
	/**
	 * The layout's current progress: 0 shows the screens, 1 the thumbnails. settle restarts the
	 * animation from this value, and onAnimationEnd reads it to tell a finished entry from a turn
	 * back.
	 */
	private float progress;
	/**
	 * Where the latest ACTION_DOWN landed. prepareDrag starts the lift from here, and each drag
	 * move hands it to the layout along with the current point.
	 */
	private int downX;
	private int downY;
	/** The model-view matrix of the front thumbnail, as it was last drawn. */
	private final float[] pageMatrix = new float[16];
	/**
	 * Scratch output of projectPoint, filled again for each corner in updateHitRect.
	 */
	private final float[] corner = new float[2];
	private final ColorDrawable tint = new ColorDrawable();
	private final Drawable deleteMark;
	private final Drawable editMark;
	private final Drawable addMark;
	/**
	 * Tint colors from resources. drawScreen picks one for each page, wrapping by the array's
	 * length.
	 */
	private final int[] colors;
	/**
	 * Callbacks that runWhenReady queued while the preview was shown. They run once, and the list
	 * is cleared, when the view goes GONE.
	 */
	private final ArrayList<PreviewCallback> readyListeners = new ArrayList<PreviewCallback>();

	public Preview(Context context) {
		super(context);
		this.context = context;
		scroller = new ScreenScroller(context, this);
		scrollAnimator = scroller;
		Resources res = context.getResources();
		deleteMark = res.getDrawable(R.drawable.popupmenu_delete);
		editMark = res.getDrawable(R.drawable.popupmenu_edit);
		addMark = res.getDrawable(R.drawable.folder_add_icon_normal);
		colors = res.getIntArray(R.array.preview_colors);
		setOnClickListener(new PreviewTapListener(this));
		setOnLongClickListener(new PreviewTouchListener(this));
		// Starts GONE, and shown stays false until prepare succeeds.
		setVisibility(GONE);
		// Handler 3 of the event bus.
		setId(3);
		// Registering with the application is what routes bus messages to handleEvent.
		LauncherApplication.addListener(this);
	}

	// ---------------------------------------------------------------------------------------------
	// What the dock and the other layers ask

	/**
	 * True while the thumbnails come or go, or one is dragged.
	 */
	public boolean isBusy() {
		return state != 0;
	}

	public boolean isShowing() {
		return shown;
	}

	/**
	 * The dock takes no touches while a thumbnail is dragged.
	 */
	public boolean isTouchEnabled() {
		return touchState != 2;
	}

	/**
	 * The dock's turn begins to show the preview: the screens stand ready to turn into
	 * thumbnails, as far as setDragProgress says.
	 */
	public void prepareShow() {
		// prepare runs only when the preview is not shown. On success the scale starts at 0, so
		// the screens look untouched until setDragProgress raises it.
		if (!shown && prepare()) {
			progress = 0;
			layout.setScale(0);
			invalidate();
		}
	}

	public void setDragProgress(float progress) {
		// Acts only between prepareShow and settle, and only while no animation runs: a running
		// enter or leave animation owns progress. Values above 1 are capped.
		if (state == ENTERING && getAnimation() == null) {
			this.progress = Math.min(1, progress);
			layout.setScale(this.progress);
			invalidate();
		}
	}

	/**
	 * Ends a turn of the dock that had gone fraction of a face, toward the preview or away from
	 * it: with direction 0 the preview shows, else the screens go back. The rest of the turn
	 * takes the rest of 400 ms.
	 */
	public void settle(float fraction, boolean toNext, int direction) {
		// Acts while a turn is under way (ENTERING) or while the shown preview is idle, and never
		// during an animation. Direction 0 animates toward 1, anything else toward 0. The duration
		// is 400 ms times the distance, so going from 0.25 to 1 takes 300 ms. If progress ends at
		// 0, onAnimationEnd switches to LEAVING.
		if ((state == ENTERING || shown && state == 0) && getAnimation() == null) {
			animateTransition(progress, direction == 0 ? 1 : 0, true);
		}
	}

	/**
	 * The layout of the thumbnails (1 carousel, 2 ring, 3 cylinder), kept for the next start.
	 */
	public void setLayoutType(int type) {
		// The kind is stored even when it is out of range or unchanged. Only a type from 1 to 3
		// that differs from the current one builds a new layout.
		LauncherApplication.getModel().getPreviewWidgetLoader().setKind(type);
		if (type != layoutType && type >= 1 && type <= 3) {
			layoutType = type;
			layout = type == 1 ? new CarouselLayout(this)
					: type == 2 ? new PageRingEffect(this) : new PageCylinderEffect(this);
			// A shown preview is laid out again at once for the new layout; otherwise the next
			// prepare does it.
			if (shown) {
				layoutPages();
				layout.refresh();
				invalidate();
			}
		}
	}

	/**
	 * Shows the preview from the home screens, as its events do.
	 */
	public void startEnterAnimation() {
		if (!shown && prepare()) {
			animateTransition(0, 1, true);
		}
	}

	public void setEditMode(boolean editable) {
		this.editable = editable;
	}

	/**
	 * The listener hears once, when the preview has closed on its chosen screen, or at once
	 * when it is not showing.
	 */
	public void runWhenReady(PreviewCallback listener) {
		// While the preview is shown the listener waits for setVisibility(GONE); otherwise it runs
		// at once on the calling thread.
		if (shown) {
			readyListeners.add(listener);
		} else {
			listener.onResult();
		}
	}

	/**
	 * The screen whose thumbnail is in front.
	 */
	public int getCurrentScreen() {
		// The add page is never returned. With 4 screens plus the add page, screenCount is 5 and
		// extraPages is 1, so the result is capped at 3.
		return Math.min(currentScreen, screenCount - extraPages - 1);
	}

	/**
	 * The event bus: 4005 the dock settled on its edit (1) or preview (0) face, 4006 the
	 * wallpaper to show behind the thumbnails, 4007 show or leave, 4008 leave, 4011 the reply of
	 * the confirmation to delete a screen that holds items.
	 */
	@Override
	public boolean handleEvent(Object sender, int msgId, int param, Object... args) {
		switch (msgId) {
			case 4005:
				// args[0] is cast to Integer and only recorded here; each prepare resets it to 0.
				eventExtra = (Integer) args[0];
				return true;
			case 4006:
				setBackgroundDrawable((Drawable) args[0]);
				return true;
			case 4007:
				handler.sendEmptyMessage(1);
				return true;
			case 4008:
				// Ignored unless the preview is shown and idle, so a running enter, leave or drag
				// is not cut short.
				if (shown && state == 0) {
					togglePreview();
				}
				return true;
			case 4011:
				// Only an explicit Boolean.TRUE deletes. False, null or any other value keeps the
				// screen.
				if (Boolean.TRUE.equals(args[0])) {
					deleteScreen();
				}
				return true;
			default:
				return false;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Showing and leaving

	/**
	 * Shows the preview, or leaves it on the front thumbnail's screen (PreviewEnterTask).
	 */
	void togglePreview() {
		if (shown) {
			// Leaving goes through PreviewEnterTask; showing takes the same path as
			// startEnterAnimation.
			new PreviewEnterTask(this).run();
		} else if (prepare()) {
			animateTransition(0, 1, true);
		}
	}

	/**
	 * The pages of the screens as they are now, the front one the current screen, and the layout
	 * set to turn them into thumbnails. False when the launcher has no screens to show.
	 */
	private boolean prepare() {
		LauncherHost host = LauncherApplication.getInstance().getLauncherView();
		// The workspace is view 1 of the launcher host. With no host there is nothing to show.
		workspace = host == null ? null : (Workspace) host.getViewAt(1);
		// Without screens or a measured workspace, shown and state stay unchanged and the callers
		// do nothing.
		if (workspace == null || workspace.getChildCount() == 0 || workspace.getWidth() <= 0) {
			return false;
		}
		workspaceController.setActivity(host);
		// The stores load with the home screens only on some starts.
		ScreenKindStore kinds = LauncherApplication.getModel().getPreviewWidgetLoader();
		ScreenColorStore colorStore = LauncherApplication.getModel().getPreviewLoader();
		// Each store is loaded once; its loaded flag is set right after the load call.
		if (!kinds.loaded) {
			kinds.queryKind();
			kinds.loaded = true;
		}
		if (!colorStore.loaded) {
			colorStore.loadColors();
			colorStore.loaded = true;
		}
		// The stored kind picks the layout only on the first showing; later changes come through
		// setLayoutType.
		if (layout == null) {
			setLayoutType(kinds.kind);
		}
		shown = true;
		state = ENTERING;
		// A 4005 of an earlier showing is old: the dock turns back from its preview face unless
		// 4005 says it turned on while this one shows.
		eventExtra = 0;
		// Starts on the workspace's current screen; layoutPages then clamps it to the pages.
		currentScreen = workspace.getCurrentScreen();
		cycleMode = LauncherApplication.getPreferences().getCachedState().isLooping() ? 1 : 0;
		// The looping setting is applied by a posted task, after this call returns.
		post(cycleMode == 1 ? new EnableCycleModeTask(this) : new DisableCycleModeTask(this));
		layoutPages();
		layout.setFlags(true, true);
		workspace.setPreviewMode(this, true);
		return true;
	}

	/**
	 * Lays the pages out again after the screens changed: all at the size of the screens.
	 */
	private void layoutPages() {
		int count = workspace.getChildCount();
		// The add page exists only below MAX_PAGES screens: 9 screens give 10 pages, and 10
		// screens give 10 pages with no add page.
		extraPages = count < MAX_PAGES ? 1 : 0;
		screenCount = count + extraPages;
		// Keeps the front page in range after screens go. For example, with screenCount 5 a
		// current value of 7 becomes 4.
		currentScreen = Math.max(0, Math.min(currentScreen, screenCount - 1));
		int width = workspace.getWidth();
		int height = workspace.getHeight();
		layout.setSize(width, height);
		layout.setBounds(width, height, width, height);
		// A page's step on the screen: its width at the thumbnails' scale.
		scroller.setScreenSize((int) (width * 0.6f), height);
		scroller.setScreenCount(screenCount);
		scroller.setCurrentScreen(currentScreen);
		layout.setRange(currentScreen, screenCount);
		layout.setColor(currentScreen);
		layout.setIndex(currentScreen);
		// A dragged thumbnail held left of a width/8 or right of 7/8 of the width starts the edge
		// scroll. On a 720-wide screen those limits are 90 and 630.
		contentRect.set(width / 8, 0, width * 7 / 8, height);
		int mark = width / 6;
		deleteRect.set(width - mark, 0, width, mark);
		editRect.set(0, 0, mark, mark);
		// The add page's tap area is the whole page.
		addRect.set(0, 0, width, height);
	}

	/**
	 * Runs the layout from the thumbnails' progress from to to (0 the screens, 1 the thumbnails)
	 * when entering, or from the thumbnails to the screen when leaving. x and y are where a drag
	 * left its thumbnail; the layout ends where it holds the page.
	 */
	void animateTo(int x, int y, boolean enter) {
		// Releases the layout, then runs progress from 0 to 1 with enter false. applyTransition
		// therefore drives the layout's alpha, and the end goes to PreviewAnimationEndHandler.
		layout.release();
		animateTransition(0, 1, false);
	}

	private void animateTransition(float from, float to, boolean enter) {
		progressFrom = from;
		progressTo = to;
		Animation animation = new TransitionAnimation(this, enter);
		// The duration scales with the distance: a full run from 0 to 1 takes 400 ms, and a run of
		// no distance takes 0 ms.
		animation.setDuration((long) (400 * Math.abs(to - from)));
		// An entering run ends in this class's onAnimationEnd; the other kind ends in
		// PreviewAnimationEndHandler.
		animation.setAnimationListener(enter ? this
				: new PreviewAnimationEndHandler(this, null, null));
		startAnimation(animation);
		invalidate();
	}

	void applyTransition(float t, boolean enter) {
		// Linear interpolation: from 0.25 to 1, t = 0.5 gives 0.625.
		progress = progressFrom + (progressTo - progressFrom) * t;
		if (enter) {
			layout.setScale(progress);
		} else {
			layout.setAlpha(progress);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The end of entering: the thumbnails stand, or with progress back at 0 the screens are back.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Progress above 0 means the thumbnails are in view. Exactly 0 means the turn went back to
		// the screens, so preview mode ends and touches are swallowed until the view goes GONE.
		if (progress > 0) {
			layout.refresh();
			state = 0;
		} else {
			state = LEAVING;
			workspace.setPreviewMode(this, false);
		}
		invalidate();
	}

	/**
	 * Gone (the workspace leaves preview mode): what waited for the chosen screen runs.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only the first GONE after a showing resets the fields. The listeners are copied and the
		// list cleared before any runs, so a listener that calls runWhenReady again is run at
		// once, not caught in this loop.
		if (visibility == GONE && shown) {
			shown = false;
			state = 0;
			touchState = 0;
			pendingScreen = -1;
			post(new ResetCycleModeTask(this));
			ArrayList<PreviewCallback> ready = new ArrayList<PreviewCallback>(readyListeners);
			readyListeners.clear();
			for (PreviewCallback listener : ready) {
				listener.onResult();
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// The screens

	/**
	 * The add page: a new empty screen before it, stored, and in front.
	 */
	void addScreen() {
		// The pages are rebuilt only when showPreview returns true.
		if (workspaceController.showPreview()) {
			// The new screen is the last child, just before the add page, so it comes to the
			// front.
			currentScreen = workspace.getChildCount() - 1;
			layoutPages();
			layout.refresh();
			invalidate();
		}
	}

	/**
	 * The front screen goes, with its items, from the workspace and launcher.db.
	 */
	void deleteScreen() {
		// The controller is handed the front screen, never the add page; the pages are then laid
		// out again for the new count.
		workspaceController.setCurrentScreen(getCurrentScreen());
		layoutPages();
		layout.refresh();
		invalidate();
	}

	/**
	 * The edit mark, which has no action.
	 */
	void openEditor() {
	}

	void showMessage(String message, boolean shortTime, long duration) {
		Toast.makeText(context, message, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	/**
	 * A long press lifts the front thumbnail out of the others.
	 */
	void prepareDrag() {
		// The lift starts at the long press's down point.
		dragging = true;
		dragX = downX;
		dragY = downY;
		layout.resume();
		layout.setWidth(1);
	}

	/**
	 * The lifted thumbnail is let go: its screen moves to the place in front.
	 */
	private void drop() {
		// A pending edge scroll is cancelled first so it cannot move the thumbnails after the
		// drop.
		handler.removeCallbacks(edgeScrollTask);
		dragging = false;
		touchState = 0;
		layout.setHeight(0);
		layout.setHeight(1);
		layout.stop();
		// pendingScreen is the lifted screen; the page in front is where it lands. Equal indexes
		// move nothing.
		int from = pendingScreen;
		int to = getCurrentScreen();
		if (from != to) {
			workspaceController.moveScreen(from, to);
			// The moved screen stays in front at its new index.
			currentScreen = to;
			layoutPages();
		}
		layout.refresh();
		// state goes back to 0 only after the reset task has run, which ends the drag.
		new ResetSlideTask(this).run();
		state = 0;
		invalidate();
	}

	void resetHover(int index) {
		invalidate();
	}

	void applyScroll(int scroll) {
		layout.setOffset(scroll, 0);
		invalidate();
	}

	// ---------------------------------------------------------------------------------------------
	// Touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the preview is hidden the touch is not consumed. While it is entering or leaving,
		// the touch is consumed and does nothing.
		if (!shown || state == ENTERING || state == LEAVING) {
			return shown;
		}
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = touchX;
			downY = touchY;
		}
		// During a drag the scroller and the click listeners get nothing, and the layout follows
		// the finger relative to the down point.
		if (touchState == 2) {
			dragX = touchX;
			dragY = touchY;
			layout.setTranslation(touchX, downX);
			layout.setPivot(touchY, downY);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				drop();
			} else if (!contentRect.contains(dragX, contentRect.top)) {
				handler.removeCallbacks(edgeScrollTask);
				edgeScrollTask.setDirection(dragX < contentRect.left ? 0 : 1);
				handler.postDelayed(edgeScrollTask, 1000L);
			}
			invalidate();
			return true;
		}
		if (scroller.onTouchEvent(event)) {
			// A drag scrolls the thumbnails: no tap, no long press.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else {
			// When the scroller does not take the event, the tap and long-press listeners see it
			// unchanged.
			super.onTouchEvent(event);
		}
		// Every touch is consumed while the preview is shown.
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Drawing

	@Override
	protected void onDraw(GlCanvas canvas) {
		if (!shown || layout == null) {
			return;
		}
		int save = canvas.save();
		// The layouts end with a restore of their own.
		canvas.save();
		layout.setTarget(canvas);
		// Restoring to the first save's count returns the canvas to its state before this method,
		// whatever the layout left.
		canvas.restoreToCount(save);
	}

	@Override
	public void drawScreen(GlCanvas canvas, int index) {
		int width = workspace.getWidth();
		int height = workspace.getHeight();
		// The front page's matrix is captured as it is drawn, so hitRect and mapToPage match what
		// is on screen.
		if (index == currentScreen) {
			canvas.getMatrix(pageMatrix, 0);
			updateHitRect(width, height);
		}
		// A page with a stored color uses it, and other pages use their index; both wrap by the
		// palette size. Index 7 with 5 colors takes colors[2].
		Integer color = (Integer) LauncherApplication.getModel().getPreviewLoader().getColors()
				.get(index);
		tint.setColor(colors[(color == null ? index : color) % colors.length]);
		tint.setBounds(0, 0, width, height);
		canvas.drawDrawable(tint);
		// Indexes past the last screen are the add page.
		if (index < workspace.getChildCount()) {
			workspace.drawScreen(canvas, index);
			if (editable) {
				deleteMark.setBounds(deleteRect);
				canvas.drawDrawable(deleteMark);
				editMark.setBounds(editRect);
				canvas.drawDrawable(editMark);
			}
		} else {
			// The add mark is a centered square a third of the width: 240 pixels on a 720-wide
			// page.
			int size = width / 3;
			addMark.setBounds((width - size) / 2, (height - size) / 2, (width + size) / 2,
					(height + size) / 2);
			canvas.drawDrawable(addMark);
		}
	}

	/**
	 * hitRect: the window area that the front thumbnail covers, from its corners' projection.
	 */
	private void updateHitRect(int width, int height) {
		GLContentView root = getGLRootView();
		// Without a root view, hitRect keeps its last value.
		if (root == null) {
			return;
		}
		int[] xy = new int[2];
		getLocationInWindow(xy);
		hitRect.setEmpty();
		for (int i = 0; i < 4; i++) {
			// For i from 0 to 3 the corners are (0,0), (w,0), (0,-h) and (w,-h). The page's own y
			// points up, so its height is negative.
			float x = (i & 1) * width;
			float y = -(i >> 1) * height;
			// Each corner goes through the page's model-view matrix, with the translation in
			// entries 12 to 14, before it is projected.
			root.projectPoint(pageMatrix[0] * x + pageMatrix[4] * y + pageMatrix[12],
					pageMatrix[1] * x + pageMatrix[5] * y + pageMatrix[13],
					pageMatrix[2] * x + pageMatrix[6] * y + pageMatrix[14], corner);
			int px = (int) corner[0] - xy[0];
			// The projected y points up and the window's y points down, so y is negated; both
			// values are then shifted by the view's position in the window.
			int py = (int) -corner[1] - xy[1];
			if (i == 0) {
				hitRect.set(px, py, px, py);
			} else {
				hitRect.union(px, py);
			}
		}
	}

	/**
	 * Where the touch at x, y of this view meets the front thumbnail, in its own coordinates (y
	 * up, the top left corner at 0, 0): the ray from the camera through the touch, met with the
	 * thumbnail's plane. camera is the camera's position.
	 */
	void mapToPage(float[] camera, int x, int y, float[] out) {
		int[] xy = new int[2];
		getLocationInWindow(xy);
		float[] m = pageMatrix;
		// camera + t * d = origin + u * (m0, m1, m2) + v * (m4, m5, m6)
		float dx = x + xy[0] - camera[0];
		float dy = -(y + xy[1]) - camera[1];
		float dz = -camera[2];
		float rx = camera[0] - m[12];
		float ry = camera[1] - m[13];
		float rz = camera[2] - m[14];
		// Cramer's rule on the columns (m0..m2), (m4..m6) and -d against camera minus page origin.
		// A determinant of 0 means the ray runs parallel to the page.
		float det = det(m[0], m[4], -dx, m[1], m[5], -dy, m[2], m[6], -dz);
		if (det == 0) {
			// For a parallel ray, (-1, 1) lies outside the page, so neither a mark nor the page is
			// hit.
			out[0] = -1;
			out[1] = 1;
			return;
		}
		// u and v are the page coordinates of the hit: a touch on the page's top right corner
		// gives (width, 0).
		out[0] = det(rx, m[4], -dx, ry, m[5], -dy, rz, m[6], -dz) / det;
		out[1] = det(m[0], rx, -dx, m[1], ry, -dy, m[2], rz, -dz) / det;
	}

	private static float det(float a, float b, float c, float d, float e, float f, float g,
			float h, float i) {
		// The determinant of the rows (a,b,c), (d,e,f) and (g,h,i), expanded along the first row.
		return a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
	}

	// ---------------------------------------------------------------------------------------------
	// PreviewScreenProvider

	@Override
	public int getCurrentIndex() {
		return currentScreen;
	}

	/**
	 * The lifted thumbnail's offset: the layout follows the drag itself.
	 */
	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getPageCount() {
		return 0;
	}

	@Override
	public int getCenterIndex() {
		return pendingScreen;
	}

	@Override
	public int getFirstIndex() {
		return workspace.getWidth();
	}

	@Override
	public int getLastIndex() {
		return screenCount;
	}

	@Override
	public int getMaxIndex() {
		return scroller.getScroll();
	}

	@Override
	public float getScrollProgress() {
		// Scroll as a fraction of the whole strip: a scroll of 864 with 432-wide pages and 5 pages
		// gives 0.4.
		return scroller.getScroll() / (float) (scroller.getScreenWidth() * screenCount);
	}

	@Override
	public float getValueAt(int index) {
		return index;
	}

	@Override
	public int getSpacing() {
		return workspace.getHeight();
	}

	/**
	 * The layouts hand each page's place here as they draw it; the front page's is read from
	 * the canvas in drawScreen.
	 */
	@Override
	public void computeMatrix(float[] eye, AnimationTransform animation, float[] result,
			float[] tmp) {
	}

	// ---------------------------------------------------------------------------------------------
	// GLScrollListener

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onScrollChanged(int scroll, int oldScroll) {
		// The layout moves as soon as the scroller reports a new offset.
		pendingScroll = scroll;
		applyScroll(scroll);
	}

	@Override
	public void onScreenChanged(int screen, int count) {
		// The page the scroller settles on becomes the front page, and the layout's range and tint
		// follow it.
		currentScreen = screen;
		layout.setRange(screen, count);
		layout.setColor(screen);
	}

	@Override
	public void onScrollFinish(int screen) {
		invalidate();
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return scroller;
	}

	@Override
	public void computeScroll() {
		scroller.invalidateScroll();
	}

	/**
	 * Runs the layout's enter or leave progress with the animation clock.
	 */
	private static class TransitionAnimation extends Animation {
		private final Preview preview;
		private final boolean enter;

		TransitionAnimation(Preview preview, boolean enter) {
			this.preview = preview;
			this.enter = enter;
		}

		@Override
		protected void applyTransformation(float t, AnimationTransform transform) {
			// t is the animation's elapsed fraction; enter decides whether it drives scale or
			// alpha.
			preview.applyTransition(t, enter);
		}
	}
}
