/*
 * Draws each workspace screen, shrunk by PAGE_SCALE, side by side in one strip, and adds a copy of
 * a shortcut dropped on that strip to the matching screen. One layout rule is shared by onDraw,
 * getHitRect, scrollBy and drop: page i has its left edge at i * pageWidth - offsetX - scroll. The
 * workspace is fetched through a weak host reference on every call. Each method therefore falls
 * back to this view's size, or does nothing, once that reference is gone. onDrop maps the point
 * through the parent NewAppdrawer3D and hands it, with the item, to a DropAnimationListener on a
 * short flash. Mode changes reach the listener through posted callbacks.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.go.data.ShortcutInfo;
import com.go.framework.LauncherApplication;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DropTarget;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.drag.DropListener;
import com.go.launchershell.workspace.Workspace;

import java.lang.ref.WeakReference;

/**
 * The drawer's 3D mode shows the home screens as a strip of small pages above the tilted grid;
 * an app of the drawer dropped on a page (layer 2 of the drag controller, the drawer mapping the
 * point onto the strip) is added to that home screen's first free cell. The drawer learns of the
 * strip's enter and exit through its AppDrawerStateListener.
 */
public class AppdrawerPreview extends GLView implements DropTarget {
	/**
	 * onDraw, getHitRect, scrolling and drop all use this same factor, so changing it moves the
	 * drawn pages and their hit areas together.
	 */
	private static final float PAGE_SCALE = 0.3f;

	/**
	 * drop sets this only after the workspace, item and free-cell checks pass; endDrag clears it.
	 */
	boolean pendingRefresh;

	/**
	 * Once the referenced host is collected, getWorkspace yields null and drawing, scrolling and
	 * dropping fall back or return early.
	 */
	private WeakReference launcherRef;
	private DragController dragController;
	private AppDrawerStateListener previewListener;
	private int displayMode;
	private int animationMode;
	private boolean closing;
	private boolean idle = true;
	/** The x shift that centres the strip in the drawer's perspective. */
	private float offsetX;
	/** How far the strip is scrolled, in pixels. */
	private int scroll;

	public AppdrawerPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLauncherRef(WeakReference ref) {
		launcherRef = ref;
	}

	public void setDragController(DragController controller) {
		dragController = controller;
	}

	public void setPreviewListener(AppDrawerStateListener listener) {
		previewListener = listener;
	}

	/**
	 * Null when there is no reference, when the host is gone, or when the host's view at 1 is not
	 * a Workspace.
	 */
	private Workspace getWorkspace() {
		LauncherHost host = launcherRef != null ? (LauncherHost) launcherRef.get() : null;
		GLView view = host != null ? host.getViewAt(1) : null;
		return view instanceof Workspace ? (Workspace) view : null;
	}

	public int getGridWidth() {
		return getWidth();
	}

	public int getGridHeight() {
		Workspace workspace = getWorkspace();
		return (int) ((workspace != null ? workspace.getHeight() : getHeight()) * PAGE_SCALE);
	}

	private int getPageWidth() {
		Workspace workspace = getWorkspace();
		return (int) ((workspace != null ? workspace.getWidth() : getWidth()) * PAGE_SCALE);
	}

	/**
	 * 0 the strip comes in (the drawer goes on into 3D when it is in), 3 the drawer closes from 3D,
	 * 4 the strip is hidden by the drawer's own hide animations.
	 */
	public void setAnimationMode(int mode) {
		// The mode is stored before the listener check, so it is kept even when no listener is
		// set.
		animationMode = mode;
		if (previewListener == null) {
			return;
		}
		if (mode == 0) {
			// Posted, so onScrollStart runs on a later pass of the UI loop rather than inside the
			// caller.
			post(new Runnable() {
				@Override
				public void run() {
					previewListener.onScrollStart();
				}
			});
		} else if (mode == 3) {
			startExit();
		}
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
		invalidate();
	}

	public void setClosing(boolean closing) {
		this.closing = closing;
	}

	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
		invalidate();
	}

	/**
	 * Scrolls the strip by dx, within its pages.
	 */
	public void scrollBy(int dx) {
		Workspace workspace = getWorkspace();
		// With 5 screens of 300 px, max is 4 * 300 = 1200, which brings the last page to the
		// strip's start; with no screens max is negative and the clamp leaves scroll at 0.
		int max = workspace != null ? (workspace.getChildCount() - 1) * getPageWidth() : 0;
		scroll = Math.max(0, Math.min(max, scroll + dx));
		invalidate();
	}

	/**
	 * A scroll in progress ends on the nearest page.
	 */
	public void stopScroll() {
		// The floor of 1 avoids dividing by zero before layout; for example, scroll 470 with 300
		// px pages gives 1.57, which rounds to 2 and settles at 600.
		int pageWidth = Math.max(1, getPageWidth());
		scroll = Math.round(scroll / (float) pageWidth) * pageWidth;
		invalidate();
	}

	public void prepareExit() {
		idle = false;
	}

	/**
	 * The strip goes out; the drawer then runs its hide animations.
	 */
	public void startExit() {
		if (previewListener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					previewListener.onScrollEnd();
				}
			});
		}
	}

	public void endDrag() {
		pendingRefresh = false;
		invalidate();
	}

	/**
	 * Adds a copy of the dropped app to the home screen under x (the strip's pages side by side),
	 * at that screen's first free cell.
	 */
	public void drop(int x, int y, Object item, boolean refresh, AppdrawerPreview preview) {
		Workspace workspace = getWorkspace();
		if (workspace == null || !(item instanceof ShortcutInfo)) {
			return;
		}
		// Adding offsetX and scroll undoes the shift onDraw applies: x 100, offsetX 50, scroll 600
		// and 300 px pages give 750 / 300 = screen 2. Sums just below zero truncate to screen 0.
		int screen = (int) ((x + offsetX + scroll) / Math.max(1, getPageWidth()));
		// An index past the last screen, or a full screen, leaves cell null and nothing is added.
		int[] cell = screen < workspace.getChildCount() ? workspace.findFreeCell(screen) : null;
		if (cell == null) {
			return;
		}
		// The drawer's own item stays unchanged; only the copy gets its id reset and is stored.
		ShortcutInfo copy = new ShortcutInfo((ShortcutInfo) item);
		copy.itemId = -1;
		if (LauncherApplication.getModel().getWorkspaceLoader().addItemToScreen(copy, screen,
				cell[0], cell[1])) {
			// The view gets the item only if the loader accepted it.
			workspace.addItem(copy, true, null);
		}
		// Set even when the loader refused the item.
		pendingRefresh = refresh;
	}

	@Override
	public boolean acceptDrop(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		return dragInfo instanceof ShortcutInfo;
	}

	/**
	 * The page under the drop (the drawer maps the window point onto the strip) flashes; then the
	 * app joins that home screen (DropRunnable).
	 */
	@Override
	public boolean onDrop(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, DragLocation location) {
		PointF at = new PointF();
		((NewAppdrawer3D) getGLParent()).convertDragPoint(this, x, y, at);
		Animation flash = new AlphaAnimation(0.5f, 1f);
		flash.setDuration(300);
		flash.setAnimationListener(new DropAnimationListener(this,
				new int[] { (int) at.x, (int) at.y }, dragInfo));
		startAnimation(flash);
		// Reports success at once, before the flash ends and before any free cell is looked for.
		return true;
	}

	@Override
	public void onDragEnter(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragOver(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragMove(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragExit(DropListener source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public int getPosition() {
		return 2;
	}

	/**
	 * The strip of pages as onDraw lays them out, which may reach past the view's edges.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		Workspace workspace = getWorkspace();
		// Example: 4 pages of 300 px, offsetX 50 and scroll 300 on a view at left 0 give a rect
		// from -350 to 850.
		int left = (int) (getLeft() - offsetX - scroll);
		outRect.set(left, getTop(), left + (workspace != null ? workspace.getChildCount() : 0)
				* getPageWidth(), getTop() + getGridHeight());
	}

	@Override
	public void setLayerId(int visible) {
	}

	/**
	 * Redraws the strip after a drop, so the new item shows on its page.
	 */
	public void update(AppdrawerPreview preview, boolean animate, boolean refresh) {
		invalidate();
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		Workspace workspace = getWorkspace();
		if (workspace == null) {
			return;
		}
		int pageWidth = getPageWidth();
		int count = workspace.getChildCount();
		for (int i = 0; i < count; i++) {
			int left = (int) (i * pageWidth - offsetX - scroll);
			// Pages lying wholly outside the view's width are skipped.
			if (left + pageWidth < 0 || left > getWidth()) {
				continue;
			}
			// Save and restore per page keep each page's translate and scale from stacking onto
			// the next.
			int save = canvas.save();
			canvas.translateFlipY(left, 0);
			canvas.scaleXY(PAGE_SCALE, PAGE_SCALE);
			workspace.drawScreen(canvas, i);
			canvas.restoreToCount(save);
		}
	}
}
