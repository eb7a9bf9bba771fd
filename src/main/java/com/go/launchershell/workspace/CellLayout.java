/*
 * Lays out GL child views on a grid of equal cells, draws an optional background, and during a
 * drag draws alignment guides that snap the drag point to the centres of nearby children.
 * onMeasure derives the cell size from the measured space and the column and row counts, publishes
 * it to the shared TileGrid, and sizes each child through its LayoutParams; onLayout then places
 * the children. During a drag, snapToNearest adjusts the point and calls setDragTarget, which
 * positions the guide lines. Each onDraw redraws the guides and moves four light segments outward,
 * invalidating again, until clearDragTargets ends the drag.
 */
package com.go.launchershell.workspace;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.data.ItemInfo;
import com.go.gl.render.GlCanvas;
import com.go.gl.render.NinePatchRenderer;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.AttrIds;
import com.go.launchershell.LauncherAppWidgetInfo;
import com.go.launchershell.R;
import com.go.launchershell.folder.FolderViewContainer;
import com.go.utils.MiscUtils;

public class CellLayout extends GLViewGroup {

	static int sNextId = 0;
	static int sDragMode = 0;
	static int sMaxRows = 0;
	static int sMaxColumns = 0;

	// shape
	private int spanX;
	private int spanY;

	protected boolean highlighted = false;
	private boolean showBackground = false;
	private final int[] tmpPosition = new int[2];
	/**
	 * Scratch rectangle reused by getFolderAt for each child's hit area.
	 */
	Rect hitRect = new Rect();

	/**
	 * Cell size in pixels; read from attributes, then replaced on every onMeasure by the space
	 * inside the padding divided by the cell counts.
	 */
	private int cellWidth;
	private int cellHeight;

	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;

	/**
	 * Columns and rows; onMeasure divides by these only when they are above zero, otherwise the
	 * cell size becomes 0.
	 */
	private int countX;
	private int countY;

	private NinePatchRenderer backgroundDrawable;
	private Rect backgroundBounds;

	private NinePatchRenderer alignHDrawable; // workspace_alignh

	private NinePatchRenderer alignVDrawable; // workspace_alignv

	private NinePatchRenderer unalignHDrawable; // workspace_unalignh

	private NinePatchRenderer unalignVDrawable; // workspace_unalignv

	private NinePatchRenderer lightHLeftDrawable; // workspace_aligh_lighth
	private NinePatchRenderer lightHRightDrawable;

	private NinePatchRenderer lightVTopDrawable; // workspace_aligh_lightv
	private NinePatchRenderer lightVBottomDrawable;

	/**
	 * Last snapped drag point, where the light segments restart once they leave the view;
	 * setDragTarget keeps the caller's array itself rather than a copy.
	 */
	private int[] lastTouchPos;

	/**
	 * Index 0 is true when the drag point's y matched a child centre (horizontal guide drawn
	 * aligned), index 1 when its x did (vertical guide aligned).
	 */
	private boolean[] snapped;

	/**
	 * Three-pixel-thick guide lines through the drag point, spanning the full width and the full
	 * height.
	 */
	private Rect hLineBounds;
	private Rect vLineBounds;

	/**
	 * Light segments 70 px long that slide away from the drag point along the guide lines, 5 px
	 * per drawn frame.
	 */
	private Rect lightHLeftBounds;
	private Rect lightHRightBounds;

	private Rect lightVTopBounds;
	private Rect lightVBottomBounds;

	/**
	 * True from an active setDragTarget call until clearDragTargets; a change from false to true
	 * resets the lights and snapped flags.
	 */
	private boolean dragActive;
	/**
	 * Largest distance in pixels, per axis, between the drag point and a child centre that still
	 * snaps.
	 */
	private int touchSlop;
	/**
	 * Children currently matched on y (targetVertical) and on x (targetHorizontal); while matched
	 * they are expanded or set to auto-sort.
	 */
	private GLView targetVertical;
	private GLView targetHorizontal;

	/**
	 * When true, onDraw draws the guides just before the last child so that child covers them;
	 * when false, after every child.
	 */
	private boolean drawLightAfter;

	public CellLayout(Context context) {
		super(context);
	}

	/**
	 * Only this constructor reads the grid attributes and creates the renderers, rectangles and
	 * arrays that drawing, snapping and cleanup use.
	 */
	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				AttrIds.gridAttrs, 0, 0);

		// Indices 0 to 7 follow the order of AttrIds.gridAttrs; each size defaults to 10 px and
		// each count to 16.
		cellWidth = a.getDimensionPixelSize(0, 10);
		cellHeight = a.getDimensionPixelSize(1, 10);

		paddingLeft = a.getDimensionPixelSize(2, 10);
		paddingRight = a.getDimensionPixelSize(3, 10);
		paddingTop = a.getDimensionPixelSize(4, 10);
		paddingBottom = a.getDimensionPixelSize(5, 10);

		countX = a.getInt(6, 16);
		countY = a.getInt(7, 16);

		a.recycle();

		// The paddings go into the process-wide TileGrid singleton (left as marginX, top as
		// spacing, right as marginY, bottom as offsetY), so the most recently constructed layout
		// decides them.
		TileGrid.getInstance().setMarginX(paddingLeft);
		TileGrid.getInstance().setSpacing(paddingTop);
		TileGrid.getInstance().setMarginY(paddingRight);
		TileGrid.getInstance().setOffsetY(paddingBottom);

		backgroundDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.layout_background));
		backgroundBounds = new Rect();

		alignHDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.workspace_alignh));

		alignVDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.workspace_alignv));

		unalignHDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.workspace_unalignh));

		unalignVDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.workspace_unalignv));

		lightHLeftDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.workspace_aligh_lighth));

		lightHRightDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.workspace_aligh_lighth));

		lightVTopDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.workspace_aligh_lightv));

		lightVBottomDrawable = new NinePatchRenderer((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.workspace_aligh_lightv));

		lastTouchPos = new int[] {
				-1, -1 };
		snapped = new boolean[2];

		hLineBounds = new Rect();
		vLineBounds = new Rect();

		lightHLeftBounds = new Rect();
		lightHRightBounds = new Rect();

		lightVTopBounds = new Rect();
		lightVBottomBounds = new Rect();
		dragActive = false;
		touchSlop = getTouchSlop();
		drawLightAfter = false;
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Children with CellLayout.LayoutParams go to their pixel position and size; any other child
	 * fills the l, t, r, b passed in.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (int i = 0, count = getChildCount(); i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();

			if (lp instanceof CellLayout.LayoutParams) {
				CellLayout.LayoutParams flp = (CellLayout.LayoutParams) lp;
				// Params are recomputed only when needsUpdate is set; the spanX and spanY fields
				// are passed as the gap arguments and paddingTop as the vertical offset.
				if (flp.needsUpdate) {
					flp.updateLayout(cellWidth, cellHeight, spanX, spanY,
							paddingLeft, paddingTop);
				}

				child.layout(flp.pixelX, flp.pixelY, flp.pixelX + flp.width,
						flp.pixelY + flp.height);

			} else {
				// Children without cell params fill the whole view in local coordinates.
				child.layout(0, 0, r - l, b - t);
			}
		}
	}

	/**
	 * Both dimensions must be bounded; the view always takes exactly the given size and gives each
	 * child an EXACTLY spec of its params' width and height. Example: width 720, 10 px left and
	 * right padding and 4 columns give a cell width of roundFloat(700 / 4.0) = 175.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

		if (widthSpecMode == View.MeasureSpec.UNSPECIFIED
				|| heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"CellLayout cannot have UNSPECIFIED dimensions");
		}

		final int countX = this.countX;
		final int countY = this.countY;

		final int paddingLeft = this.paddingLeft;
		final int paddingTop = this.paddingTop;
		final int paddingRight = this.paddingRight;
		final int paddingBottom = this.paddingBottom;

		int availableWidth = widthSpecSize - paddingLeft - paddingRight;
		int availableHeight = heightSpecSize - paddingTop - paddingBottom;

		if (countX > 0) {
			cellWidth = MiscUtils.roundFloat((availableWidth / (float) countX));
		} else {
			cellWidth = 0;
		}

		if (countY > 0) {
			cellHeight = MiscUtils
					.roundFloat((availableHeight / (float) countY));
		} else {
			cellHeight = 0;
		}

		int cellWidth = this.cellWidth;
		int cellHeight = this.cellHeight;
		// TileGrid receives the new cell size on every measure, before any child is sized.
		TileGrid.getInstance().setCellWidth(cellWidth);
		TileGrid.getInstance().setCellHeight(cellHeight);

		for (int i = 0, count = getChildCount(); i < count; i++) {
			GLView child = getChildAt(i);
			// Every child must carry CellLayout.LayoutParams here; unlike onLayout, other params
			// fail this cast.
			CellLayout.LayoutParams flp = (CellLayout.LayoutParams) child.getLayoutParams();
			if (flp.needsUpdate) {
				flp.updateLayout(cellWidth, cellHeight, spanX, spanY,
						paddingLeft, paddingTop);
			}

			child.measure(
					View.MeasureSpec.makeMeasureSpec(flp.width,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(flp.height,
							View.MeasureSpec.EXACTLY));
		}

		setMeasuredDimension(widthSpecSize, heightSpecSize);

	}

	/**
	 * Takes effect at the next measure; nothing here requests one.
	 */
	public void setCellCount(int countX, int countY) {
		this.countX = countX;
		this.countY = countY;
	}

	/**
	 * Based on the last laid-out width, so before the first layout this is the negated padding
	 * sum.
	 */
	public int getAvailableWidth() {
		return getWidth() - paddingLeft - paddingRight;
	}

	public int getAvailableHeight() {
		return getHeight() - paddingTop - paddingBottom;
	}

	public int getCellPaddingLeft() {
		return this.paddingLeft;
	}

	public int getCellPaddingTop() {
		return this.paddingTop;
	}

	/**
	 * Scans from the last child backwards, so the child drawn on top wins when folders overlap; x
	 * and y are in this layout's coordinates because getHitRect reports a child's rectangle within
	 * its parent. Non-folder children are ignored even when they cover the point, and null is
	 * returned when no folder contains it.
	 */
	public GLView getFolderAt(int x, int y) {
		GLView childHit = null;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			GLView v = getChildAt(i);
			if (v instanceof FolderViewContainer) {
				v.getHitRect(hitRect);
				if (hitRect.contains(x, y)) {
					childHit = v;
					break;
				}
			}
		}
		return childHit;
	}

	/**
	 * postInvalidate lets this run from any thread; the drag guides are ended separately by
	 * setDragTarget(false).
	 */
	public void endDrag() {
		highlighted = false;
		showBackground = false;
		postInvalidate();
	}

	public void enableHighlight() {
		highlighted = true;
	}

	/**
	 * Replaces a direct child with a platform View: the child is removed, its tag moves to
	 * replaceWith, and the enclosing Workspace adds it as an app widget. The tag must be a
	 * LauncherAppWidgetInfo and the GL parent a Workspace, or the casts throw after the child is
	 * already removed.
	 */
	public void transferToWorkspace(GLView parent, View replaceWith) {
		if (parent == null || parent.getGLParent() != this) {
			return;
		}
		if (replaceWith == null) {
			return;
		}
		removeView(parent);
		Object tag = parent.getTag();
		replaceWith.setTag(tag);
		parent.setTag(null);
		Workspace glParent = (Workspace) getGLParent();
		if (glParent != null) {
			glParent.addAppWidgetView(replaceWith, (LauncherAppWidgetInfo) tag, null,
					null);
		}
	}

	/**
	 * Puts newView in the same cell by reusing the old child's layout params and moving its tag;
	 * the old child must carry CellLayout.LayoutParams.
	 */
	public void moveView(GLView parent, GLView newView) {
		if (parent == null || parent.getGLParent() != this) {
			return;
		}
		if (newView == null) {
			return;
		}
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) parent.getLayoutParams();
		removeView(parent);
		newView.setTag(parent.getTag());
		parent.setTag(null);
		addView(newView, lp);
	}

	/**
	 * Background first, then children in order; while a drag is active the guides are drawn once,
	 * just before or just after the last child depending on drawLightAfter, so with no children
	 * they are not drawn. Hidden children still draw while they have an animation.
	 */
	@Override
	protected void onDraw(GlCanvas canvas) {
		drawBackground(canvas);
		drawOverlay(canvas);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == count - 1) {
				if (dragActive && drawLightAfter) {
					drawGuides(canvas);
				}
			}
			GLView view = getChildAt(i);
			if (view.isVisible() || view.getAnimation() != null) {
				drawChild(canvas, getChildAt(i), getDrawingTime());
			}
			if (i == count - 1) {
				if (dragActive && drawLightAfter == false) {
					drawGuides(canvas);
				}
			}
		}
	}

	private void drawBackground(GlCanvas canvas) {
		if (showBackground) {
			backgroundDrawable.setBounds(backgroundBounds);
			backgroundDrawable.attachTo(canvas);
		}
	}

	/**
	 * Picks aligned or unaligned art per axis from snapped, draws the four light segments, then
	 * advances them; updateLightBounds invalidates, so each frame schedules the next for as long
	 * as the guides are drawn.
	 */
	private void drawGuides(GlCanvas canvas) {
		if (snapped[0]) {
			alignHDrawable.setBounds(hLineBounds);
			alignHDrawable.attachTo(canvas);
		} else {
			unalignHDrawable.setBounds(hLineBounds);
			unalignHDrawable.attachTo(canvas);
		}

		if (snapped[1]) {
			alignVDrawable.setBounds(vLineBounds);
			alignVDrawable.attachTo(canvas);
		} else {
			unalignVDrawable.setBounds(vLineBounds);
			unalignVDrawable.attachTo(canvas);
		}

		lightHLeftDrawable.setBounds(lightHLeftBounds);
		lightHLeftDrawable.attachTo(canvas);

		lightHRightDrawable.setBounds(lightHRightBounds);
		lightHRightDrawable.attachTo(canvas);

		lightVTopDrawable.setBounds(lightVTopBounds);
		lightVTopDrawable.attachTo(canvas);

		lightVBottomDrawable.setBounds(lightVBottomBounds);
		lightVBottomDrawable.attachTo(canvas);

		updateLightBounds();
	}

	private void drawOverlay(GlCanvas canvas) {

	}

	/**
	 * Passing false only ends the drag and releases the matched children; passing true needs a
	 * two-element touchPos. Example: touch (100, 200) gives a horizontal line from y 198 to 201
	 * across the width and a vertical line from x 98 to 101; on the first active call the left
	 * light spans x 30 to 100 and the top light y 130 to 200.
	 */
	public void setDragTarget(boolean active, int[] touchPos) {
		if (!active) {
			clearDragTargets();
		} else {
			int top = touchPos[1] - 2;
			int bottom = touchPos[1] + 1;
			hLineBounds.set(0, top, getWidth(), bottom);

			int left = touchPos[0] - 2;
			int right = touchPos[0] + 1;
			vLineBounds.set(left, 0, right, getHeight());

			// First activation clears the snapped flags, so a snap found by the calling
			// snapToNearest shows as unaligned until its next call.
			if (dragActive != active) {
				snapped[0] = false;
				snapped[1] = false;
				lightHLeftBounds.set(touchPos[0] - 70, top, touchPos[0],
						bottom);
				lightHRightBounds.set(touchPos[0], top, touchPos[0] + 70,
						bottom);

				lightVTopBounds.set(left, touchPos[1] - 70, right,
						touchPos[1]);
				lightVBottomBounds.set(left, touchPos[1], right,
						touchPos[1] + 70);
			} else {
				// Later calls keep each light's place along its line, which updateLightBounds
				// animates, and only move it across to follow the drag point.
				lightHLeftBounds.set(lightHLeftBounds.left, top,
						lightHLeftBounds.right, bottom);
				lightHRightBounds.set(lightHRightBounds.left, top,
						lightHRightBounds.right, bottom);

				lightVTopBounds.set(left, lightVTopBounds.top, right,
						lightVTopBounds.bottom);
				lightVBottomBounds.set(left, lightVBottomBounds.top, right,
						lightVBottomBounds.bottom);
			}

			lastTouchPos = touchPos;
			dragActive = active;
		}
	}

	/**
	 * Moves the horizontal lights 5 px outward along x and the vertical lights 5 px along y; a
	 * light fully outside the view restarts 70 px long beside lastTouchPos. Example: a left light
	 * at 0..70 becomes -5..65, and once its right edge is below 0 it returns to (x - 70, x).
	 */
	private void updateLightBounds() {
		// h-left

		lightHLeftBounds.left -= 5;
		lightHLeftBounds.right -= 5;
		if (lightHLeftBounds.right < 0) {
			lightHLeftBounds.left = lastTouchPos[0] - 70;
			lightHLeftBounds.right = lastTouchPos[0];
		}

		// h-right
		lightHRightBounds.left += 5;
		lightHRightBounds.right += 5;
		if (lightHRightBounds.left > getWidth()) {
			lightHRightBounds.left = lastTouchPos[0];
			lightHRightBounds.right = lastTouchPos[0] + 70;
		}

		// v-top
		lightVTopBounds.top -= 5;
		lightVTopBounds.bottom -= 5;
		if (lightVTopBounds.bottom < 0) {
			lightVTopBounds.top = lastTouchPos[1] - 70;
			lightVTopBounds.bottom = lastTouchPos[1];
		}

		// v-bottom
		lightVBottomBounds.top += 5;
		lightVBottomBounds.bottom += 5;
		if (lightVBottomBounds.top > getHeight()) {
			lightVBottomBounds.top = lastTouchPos[1];
			lightVBottomBounds.bottom = lastTouchPos[1] + 70;
		}
		invalidate();
	}

	/**
	 * Returns a new array equal to xy with each coordinate replaced by the centre of the closest
	 * child within touchSlop on that axis; xy is not changed. Skips INVISIBLE children, the
	 * dragged view, untagged children and items of type 4, and every other tag must be an
	 * ItemInfo. Example: touchSlop 16, xy (100, 200) and a child centred at (110, 400) give |110 -
	 * 100| = 10, so the result is (110, 200) and snapped[1] is set.
	 */
	public int[] snapToNearest(GLView paramView, int[] xy) {
		int[] returnValue = new int[2];
		returnValue[0] = xy[0];
		returnValue[1] = xy[1];

		int h_distance = -1;
		int v_distance = -1;
		int h_distanceSqr = -1;
		int v_distanceSqr = -1;
		GLView findView_v = null;
		GLView findView_h = null;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == View.INVISIBLE) {
				continue;
			}
			ItemInfo info = (ItemInfo) child.getTag();
			if (child == paramView || info == null) {
				continue;
			}
			if (info.itemType != 4) {
				int cX = child.getLeft() + child.getWidth() / 2;
				int cY = child.getTop() + child.getHeight() / 2;

				int hDelta = cX - xy[0];
				hDelta = Math.abs(hDelta);
				if (hDelta <= touchSlop) {
					// Equal horizontal distances are settled by the full squared distance, so the
					// nearer child wins.
					if (h_distance == -1 || hDelta < h_distance) {
						h_distance = hDelta;
						h_distanceSqr = distanceSquared(xy[0], xy[1], cX, cY);
						returnValue[0] = cX;
						snapped[1] = true;
						findView_h = child;
					} else if (hDelta == h_distance) {
						int distanceSqr = distanceSquared(xy[0], xy[1], cX, cY);
						if (distanceSqr < h_distanceSqr) {
							returnValue[0] = cX;
							snapped[1] = true;
							findView_h = child;
							h_distanceSqr = distanceSqr;
							h_distance = hDelta;
						}
					}
				}

				int vDelta = cY - xy[1];
				vDelta = Math.abs(vDelta);
				if (vDelta <= touchSlop) {
					if (v_distance == -1 || vDelta < v_distance) {
						v_distance = vDelta;
						v_distanceSqr = distanceSquared(xy[0], xy[1], cX, cY);
						returnValue[1] = cY;
						snapped[0] = true;
						findView_v = child;
					} else if (vDelta == v_distance) {
						int distanceSqr = distanceSquared(xy[0], xy[1], cX, cY);
						if (distanceSqr < v_distanceSqr) {
							returnValue[1] = cY;
							snapped[0] = true;
							findView_v = child;
							v_distanceSqr = distanceSqr;
							v_distance = vDelta;
						}
					}
				}
			}
		}
		// An axis with no candidate loses its aligned flag.
		if (h_distance == -1) {
			snapped[1] = false;
		}
		if (v_distance == -1) {
			snapped[0] = false;
		}

		// Guides move to the snapped point before the matched children are updated.
		setDragTarget(true, returnValue);
		// Only a changed match is touched: the previous child is collapsed or stops auto-sorting
		// and the new one is expanded or starts; other child types are tracked but left unchanged.
		if (findView_v != targetVertical) {
			if (targetVertical != null) {
				if (targetVertical instanceof GLModelIconView) {
					((GLModelIconView) targetVertical).setExpanded(false);
				} else if (targetVertical instanceof FolderViewContainer) {
					((FolderViewContainer) targetVertical)
							.setAutoSorting(false);
				}
			}
			if (findView_v != null) {
				if (findView_v instanceof GLModelIconView) {
					((GLModelIconView) findView_v).setExpanded(true);
				} else if (findView_v instanceof FolderViewContainer) {
					((FolderViewContainer) findView_v).setAutoSorting(true);
				}
			}
			targetVertical = findView_v;
		}

		if (findView_h != targetHorizontal) {
			if (targetHorizontal != null) {
				if (targetHorizontal instanceof GLModelIconView) {
					((GLModelIconView) targetHorizontal).setExpanded(false);
				} else if (targetHorizontal instanceof FolderViewContainer) {
					((FolderViewContainer) targetHorizontal)
							.setAutoSorting(false);
				}
			}
			if (findView_h != null) {
				if (findView_h instanceof GLModelIconView) {
					((GLModelIconView) findView_h).setExpanded(true);
				} else if (findView_h instanceof FolderViewContainer) {
					((FolderViewContainer) findView_h).setAutoSorting(true);
				}
			}
			targetHorizontal = findView_h;
		}

		return returnValue;
	}

	/**
	 * Plain int arithmetic, so a difference above 46340 px on one axis overflows; (0, 0) to (3, 4)
	 * gives 25.
	 */
	public int distanceSquared(int x1, int y1, int x2, int y2) {
		int d;
		d = (x1 - x2) * (x1 - x2);
		d += (y1 - y2) * (y1 - y2);
		return d;
	}

	/**
	 * True makes onDraw draw the guides before the last child, false after every child.
	 */
	public void setLightOnTop(boolean onTop) {
		drawLightAfter = onTop;
	}

	/**
	 * Resets dragActive so the next active setDragTarget reinitialises the lights, and returns
	 * both matched children to normal; snapped and the guide bounds stay as they are.
	 */
	private void clearDragTargets() {
		dragActive = false;
		if (targetHorizontal != null) {
			if (targetHorizontal instanceof GLModelIconView) {
				((GLModelIconView) targetHorizontal).setExpanded(false);
			} else if (targetHorizontal instanceof FolderViewContainer) {
				((FolderViewContainer) targetHorizontal).setAutoSorting(false);
			}
		}
		if (targetVertical != null) {
			if (targetVertical instanceof GLModelIconView) {
				((GLModelIconView) targetVertical).setExpanded(false);
			} else if (targetVertical instanceof FolderViewContainer) {
				((FolderViewContainer) targetVertical).setAutoSorting(false);
			}
		}
		targetVertical = null;
		targetHorizontal = null;
	}
	
	/**
	 * Releases the guide renderers and nulls them, so a repeated call skips them before the parent
	 * cleanup runs.
	 */
	@Override
	public void cleanup() {
		if (alignHDrawable != null) {
			alignHDrawable.release();
			alignHDrawable = null;
		}
		if (alignVDrawable != null) {
			alignVDrawable.release();
			alignVDrawable = null;
		}
		if (unalignHDrawable != null) {
			unalignHDrawable.release();
			unalignHDrawable = null;
		}
		if (unalignVDrawable != null) {
			unalignVDrawable.release();
			unalignVDrawable = null;
		}
		if (lightHLeftDrawable != null) {
			lightHLeftDrawable.release();
			lightHLeftDrawable = null;
		}
		if (lightHRightDrawable != null) {
			lightHRightDrawable.release();
			lightHRightDrawable = null;
		}
		if (lightVTopDrawable != null) {
			lightVTopDrawable.release();
			lightVTopDrawable = null;
		}
		if (lightVBottomDrawable != null) {
			lightVBottomDrawable.release();
			lightVBottomDrawable = null;
		}
		super.cleanup();
	}
	
	/**
	 * Each child added through this overload has haptic feedback turned off before insertion.
	 */
	@Override
	public void addView(GLView child, int index,
			android.view.ViewGroup.LayoutParams params) {
		// 关闭震动反馈
		child.setHapticFeedbackEnabled(false);
		super.addView(child, index, params);
	}

	/**
	 * Cell position, span and optional fixed pixel rectangle of a child; -1 pixel values mean
	 * compute from cells. updateLayout runs only when needsUpdate is true, and nothing here sets
	 * or clears it.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
	    public int cellX;
	    public int cellY;

	    public int spanX = 4;
	    public int spanY = 4;

	    public int pixelX = -1;
	    public int pixelY = -1;

	    public boolean autoPosition = true;
	    public boolean autoSize = true;

	    public boolean needsUpdate;

		/**
		 * Keeps the default spans of 4 with automatic position and size.
		 */
		public LayoutParams(Context context, AttributeSet attr) {
			super(context, attr);
		}

		public LayoutParams(int cellX, int cellY, int spanX,
				int spanY, int pixelX, int pixelY, int pixelWidth, int pixelHeight) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.spanX = spanX;
			this.spanY = spanY;
			this.pixelX = pixelX;
			this.pixelY = pixelY;
			this.width = pixelWidth;
			this.height = pixelHeight;
			// Automatic placement or sizing needs both values of the pair to be -1; a single -1 is
			// used as a literal pixel value.
			this.autoPosition = pixelX == -1 && pixelY == -1;
			this.autoSize = pixelWidth == -1 && pixelHeight == -1;
		}

		/**
		 * Example: spanX 2, cellWidth 100, gap 0 and no margins give width 200; cellX 3 with
		 * leftPadding 10 gives pixelX 10 + 3 × 100 = 310. The sixth argument offsets y despite its
		 * name.
		 */
		public void updateLayout(int cellWidth, int cellHeight, int gapX,
				int gapY, int leftPadding, int rightPadding) {
			if (autoSize) {
				this.width = spanX * cellWidth + (spanX - 1) * gapX - leftMargin
						- rightMargin;
				this.height = spanY * cellHeight + (spanY - 1) * gapY - topMargin
						- bottomMargin;
			}

			if (autoPosition) {
				this.pixelX = leftPadding
						+ cellX * (cellWidth + gapX) + leftMargin;
				this.pixelY = rightPadding
						+ cellY * (cellHeight + gapY) + topMargin;
			}
		}
	}
}
