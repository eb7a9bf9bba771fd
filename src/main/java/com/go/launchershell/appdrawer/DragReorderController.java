/*
 * Picks the slot a dragged icon should land on within an inclusive range of slot indices, then
 * animates the icons between its origin and that slot into their shifted places. configure and
 * setRange must run before any update method, because the updates read cellSize, itemPadding,
 * touchOffset and columnCount. Each update finds the slot whose padded point is nearest the drag
 * center, applies fallback rules, and drives a ReorderCallback to move and shift items.
 * pendingAnimations, runningAnimations and animating are shared with the listener classes, which
 * count finished animations.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.launchershell.animations.TranslateValueAnimation;
import com.go.launchershell.drag.DragView;

import java.util.Iterator;
import java.util.List;

public class DragReorderController {
	/**
	 * Scene area in which touches and drops count; updateTouch and reorderOnDrop test points
	 * against it with contains.
	 */
	private Rect bounds;
	/**
	 * Display density, used to scale the 2-pixel movement test in updateTouch.
	 */
	private float density;

	/**
	 * Modulus applied to a slot index before it is looked up in localIcons; set by setRange.
	 */
	private int columnCount;

	// the range of adjustment
	private int rangeStart = -1;
	/**
	 * A value of -1 means no range, and reorderOnDrop returns at once while either bound is -1.
	 * Both bounds are inclusive in the slot loops.
	 */
	private int rangeEnd = -1;

	// the origin index of the app icon being dragged
	private int originIndex;

	// the index of slot at its near
	private int targetIndex;

	/**
	 * Number of animation ends a move waits for: the absolute step count from the origin, or from
	 * the range edge next to it, to the target.
	 */
	int pendingAnimations;
	/**
	 * Raised by the listeners on every animation end, and raised here up front for INVISIBLE
	 * views. It resets to zero once it reaches pendingAnimations.
	 */
	int runningAnimations;
	/**
	 * Duration in ms of the retargetable shift animations started on drop.
	 */
	protected final int longDuration = 400;
	/**
	 * Duration in ms of scale collapses and of the plain translations started while dragging.
	 */
	protected final int shortDuration = 200;

	/**
	 * Snap position of the dragged icon: a slot point plus offsetX/offsetY, overwritten by each
	 * nearest-slot search.
	 */
	private int dragX;
	private int dragY;

	/**
	 * Holds half of the drag view's size, so getDragRight and getDragBottom add half a width or
	 * height.
	 */
	private int dragWidth;
	private int dragHeight;

	// the last touch position
	private int touchX;
	private int touchY;

	/**
	 * Horizontal overshoot past a slot's center that reorderOnDrop needs before it accepts that
	 * slot. It is 30% of the cell width in layout mode 0 and zero in mode 1.
	 */
	private float slideThreshold;
	/**
	 * Vertical tolerance equal to the cell height. A drop farther than this from the nearest slot
	 * keeps the previous target.
	 */
	private float maxSlideDistance;

	/**
	 * Grid origin in the scene, taken from configure's position and added to every localIcons
	 * point.
	 */
	private int offsetX;
	private int offsetY;

	private int[] itemPadding;
	private int[] cellSize;
	private int layoutMode;
	private int[] touchOffset;

	/**
	 * True when the last in-bounds touch moved more than 2*density; it keeps its value while the
	 * touch is out of bounds.
	 */
	private boolean movedFar = false;
	private boolean insideBounds = false;

	private Interpolator interpolator;

	ReorderCallback callback;

	boolean animating = false;

	/**
	 * Reads density from the context's display metrics and takes interpolator 2 from
	 * InterpolatorFactory for all translations.
	 */
	public DragReorderController(Rect bounds, Context context) {
		this.bounds = bounds;
		this.density = context.getResources().getDisplayMetrics().density;
		interpolator = InterpolatorFactory.getInterpolator(2);
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}

	public void setCallback(ReorderCallback callback) {
		this.callback = callback;
	}

	/**
	 * A target of -1 makes the next update adopt the nearest slot as the previous target before
	 * the fallback rules run.
	 */
	public void setOriginAndTarget(int origin, int target) {
		this.originIndex = origin;
		this.targetIndex = target;
	}

	/**
	 * start and end are inclusive slot indices. count is the modulus that maps a slot index into
	 * localIcons.
	 */
	public void setRange(int start, int end, int count) {
		this.rangeStart = start;
		this.rangeEnd = end;
		this.columnCount = count;
	}

	public void setOriginIndex(int index) {
		this.originIndex = index;
	}

	public void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
	}

	public int getDragX() {
		return dragX;
	}

	public int getDragRight() {
		return dragX + dragWidth;
	}

	public void setDragX(int dragX) {
		this.dragX = dragX;
	}

	public int getDragY() {
		return dragY;
	}

	public int getDragBottom() {
		return dragY + dragHeight;
	}

	public void setDragY(int dragY) {
		this.dragY = dragY;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	/**
	 * Call after setLayoutMode, because the threshold depends on the mode at call time; a mode
	 * other than 0 or 1 keeps the old threshold. Example: a 100x120 cell in mode 0 gives
	 * slideThreshold 30 and maxSlideDistance 120.
	 */
	public void configure(int[] padding, int[] cellSize, int[] touchOffset,
			int[] position) {
		this.itemPadding = padding;
		this.cellSize = cellSize;
		this.touchOffset = touchOffset;

		if (layoutMode == 0) {
			slideThreshold = this.cellSize[0] * 0.3f;
		} else if (layoutMode == 1) {
			slideThreshold = 0;
		}

		maxSlideDistance = this.cellSize[1];

		offsetX = position[0];
		offsetY = position[1];
	}

	/**
	 * Seeds the snap position from xy, the half size from dragView, and the touch point that
	 * updateTouch measures from.
	 */
	public void startDrag(int x, int y, DragView dragView, int[] xy) {
		dragX = xy[0];
		dragY = xy[1];

		dragWidth = dragView.getHalfWidth();
		dragHeight = dragView.getHalfHeight();

		touchX = x;
		touchY = y;
	}

	/**
	 * Does nothing without a callback. An in-bounds touch updates the stored point and sets
	 * movedFar when the step exceeds 2*density, e.g. more than 3 px at density 1.5. An
	 * out-of-bounds touch keeps the old point, and fires onDragExited only if the last in-bounds
	 * step was a far one.
	 */
	public void updateTouch(int x, int y) {
		if (callback != null) {
			// check if we are inside bounds, or outside
			if (!bounds.contains(x, y)) {
				insideBounds = false;
			} else {
				insideBounds = true;

				double distance = Math.sqrt((x - touchX) * (x - touchX)
						+ (y - touchY) * (y - touchY));

				touchX = x;
				touchY = y;

				if (distance > 2 * density) {
					movedFar = true;
				} else {
					movedFar = false;
				}
			}

			if (!insideBounds && movedFar) {
				callback.onDragExited();
			}
		}
	}

	/**
	 * Settles a drop. It finds the nearest slot, lets the callback veto it, and applies slide
	 * thresholds so small overshoots keep the previous target. It then moves the item and starts
	 * retargetable shifts; their listeners never call onReorderFinished.
	 */
	public void reorderOnDrop(int sceneX, int sceneY, int scrollX, int scrollY,
			DragView dragView, List<int[]> localIcons, int scrollToPage) {

		// the adjustment range is not set
		if (rangeStart == -1 || rangeEnd == -1) {
			return;
		}

		if (!bounds.contains(sceneX, sceneY)) {
			return;
		}

		if (callback == null) {
			return;
		}

		if (!insideBounds) {
			return;
		}

		// Resets the finished count so the listeners for this drop count from zero.
		runningAnimations = 0;

		int active = 0;
		int start = rangeStart;
		int end = rangeEnd;

		int nearestDest = 0;

		float nearestDistance = -1;

		float dragCenterX = 0;
		float dragCenterY = 0;

		float xOffset = -1;
		float yOffset = -1;

		// signed horizontal distance from the drag center to the nearest slot
		float xDelta = -1;

		float finalDistance = 0;

		float dragDistanceRight;

		int finalDragX = dragX;
		int finalDragY = dragY;

		// Drag center in grid-local coordinates: the scene point minus the scroll and the grip
		// offset set in configure.
		dragCenterX = sceneX - scrollX - touchOffset[0];
		dragCenterY = sceneY - scrollY - touchOffset[1];

		// localIcons is read by position active, which starts at 0 for slot start, so it needs at
		// least end-start+1 points.
		for (int i = start; i <= end; i++) {
			int[] point = localIcons.get(active);

			float iconCenterX = 0;
			float iconCenterY = 0;

			// The slot's point plus the grid origin and itemPadding is what gets compared with the
			// drag center.
			iconCenterX = point[0] + offsetX + itemPadding[0];
			iconCenterY = point[1] + offsetY + itemPadding[1];

			float dragDistanceX = Math.abs(iconCenterX - dragCenterX);
			float dragDistanceY = Math.abs(iconCenterY - dragCenterY);

			dragDistanceRight = (float) Math.sqrt((iconCenterX - dragCenterX)
					* (iconCenterX - dragCenterX) + (iconCenterY - dragCenterY)
					* (iconCenterY - dragCenterY));

			// The first slot seeds the nearest values. After that only a strictly closer slot
			// replaces them, so on a tie the earlier slot is kept.
			if (xOffset < 0 || yOffset < 0) {
				xOffset = dragDistanceX;
				yOffset = dragDistanceY;

				nearestDistance = dragDistanceRight;
				finalDragX = point[0] + offsetX;
				finalDragY = point[1] + offsetY;
				xDelta = iconCenterX - dragCenterX;
				nearestDest = i;
			}

			if (dragDistanceRight < nearestDistance) {
				finalDragX = point[0] + offsetX;
				finalDragY = point[1] + offsetY;
				xDelta = iconCenterX - dragCenterX;
				nearestDistance = dragDistanceRight;
				nearestDest = i;
				xOffset = dragDistanceX;
				yOffset = dragDistanceY;
			}

			// finalDistance becomes the distance to slot scrollToPage and is passed to canPlaceAt.
			// It stays 0 when scrollToPage is -1 or outside the range.
			if (scrollToPage != -1) {
				if (scrollToPage == i) {
					finalDistance = dragDistanceRight;
				}
			}

			active++;

		}

		// On a veto nothing moves, and targetIndex and the snap position stay as they were.
		if (!callback.canPlaceAt(cellSize, nearestDest, nearestDistance,
				finalDragX, finalDragY, finalDistance)) {
			return;
		}

		// With no previous target, the nearest slot itself serves as the fallback for the
		// threshold rules below.
		if (targetIndex == -1) {
			targetIndex = nearestDest;
		}

		// check nearest slot
		if (nearestDistance != -1) {
			// nearestDistance stays -1 only when the range is empty (start > end). A center
			// farther from the nearest slot than the drag view's width or height sends the item to
			// end, using the point at end % columnCount.
			if (xOffset > dragView.getWidth()) {

				int[] finalDestXY = localIcons.get(end % columnCount);
				finalDragX = finalDestXY[0] + offsetX;
				finalDragY = finalDestXY[1] + offsetY;
				nearestDest = end;
			} else if (yOffset > dragView.getHeight()) {
				int[] finalDestXY = localIcons.get(end % columnCount);
				finalDragX = finalDestXY[0] + offsetX;
				finalDragY = finalDestXY[1] + offsetY;
				nearestDest = end;
			} else {
				// A move toward lower indices is accepted only when the drag center is at least
				// slideThreshold left of the slot center. With a threshold of 30, 20 px left keeps
				// the previous target, while 40 px left accepts the slot unless yOffset is above
				// maxSlideDistance.
				if (nearestDest < originIndex) {
					if (xDelta < (slideThreshold)) {
						nearestDest = targetIndex;
					} else if (yOffset > maxSlideDistance) {
						nearestDest = targetIndex;
					}
				} else if (nearestDest > originIndex) {
					// Mirror rule for higher indices: the center must be at least slideThreshold
					// right of the slot center.
					if (xDelta > (-slideThreshold)) {
						nearestDest = targetIndex;
					} else if (yOffset > maxSlideDistance) {
						nearestDest = targetIndex;
					}
				}
			}
		} else {
			int[] finalDestXY = localIcons.get(end % columnCount);
			finalDragX = finalDestXY[0] + offsetX;
			finalDragY = finalDestXY[1] + offsetY;
			nearestDest = end;
		}

		// If the origin lies outside the range, steps are counted from the edge next to it, and
		// animation starts at that edge. Example: origin 12, range 0..9, target 4 gives
		// animationTag 9, totalsteps 4-10=-6 and pendingAnimations 6, which is one collapse plus
		// five shifts.
		targetIndex = nearestDest;
		int animationTag = originIndex;
		int totalsteps = targetIndex - originIndex;

		if (originIndex > end) {
			totalsteps = targetIndex - (end + 1);
			animationTag = end;
		} else if (originIndex < start) {
			totalsteps = targetIndex - (start - 1);
			animationTag = start;
		}
		pendingAnimations = Math.abs(totalsteps);

		// moveItem runs before any animation starts. When origin equals target it is still called,
		// but no animation follows.
		callback.moveItem(originIndex, targetIndex);

		// Each view from animationTag+1 to the target shifts one slot back, from its own slot
		// toward the slot of the index before it. currentX/currentY carry that earlier slot point
		// along the chain. Example: origin 2, target 5 animates views 3, 4 and 5.
		if (targetIndex > originIndex) {
			int currentX = 0;
			int currentY = 0;

			int[] currentPositionXY = localIcons.get(animationTag
					% columnCount);

			GLView dragged = callback.getChildView(animationTag);

			currentX = currentPositionXY[0];
			currentY = currentPositionXY[1];

			// Only when the origin lies before the range: the view at the first in-range slot
			// collapses to zero around its center, and that counts as one pending animation.
			if (animationTag > originIndex) {
				if (dragged.getVisibility() == View.INVISIBLE) {
					// An invisible view is counted toward runningAnimations up front.
					runningAnimations++;
				}
				// pivot at the center of the view
				ScaleAnimation collapse = new ScaleAnimation(1, 0, 1, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				collapse.setDuration(shortDuration);
				collapse.setFillAfter(true);

				dragged.startAnimation(collapse);
				collapse.setAnimationListener(new ForwardScaleListener(this));
			}

			for (int index = animationTag; index <= targetIndex - 1; ++index) {
				GLView animated = callback.getChildView(index + 1);
				int[] nextPositionXY = localIcons
						.get((index + 1) % columnCount);

				int nextPositionX = 0;
				int nextPositionY = 0;

				nextPositionX = nextPositionXY[0];
				nextPositionY = nextPositionXY[1];

				if (animated.getVisibility() == View.INVISIBLE) {
					runningAnimations++;
				}

				// A view that is already animating keeps its motion. An AnimationSet's first
				// TranslateValueAnimation, or a bare one, is retargeted to the new slot; a
				// RotateAnimation is wrapped in a set with a new translation; any other animation
				// is started again unchanged.
				Animation composite = animated.getAnimation();

				if (composite != null) {
					if (composite instanceof AnimationSet) {
						AnimationSet cuurentlist = (AnimationSet) composite;
						Iterator workingList = cuurentlist.getAnimations()
								.iterator();
						while (workingList.hasNext()) {
							Animation current = (Animation) workingList.next();

							if (current instanceof TranslateValueAnimation) {
								((TranslateValueAnimation) current).retarget(
										currentX, currentY);
								break;
							}
						}
					} else if (composite instanceof TranslateValueAnimation) {
						((TranslateValueAnimation) composite).retarget(currentX,
								currentY);
					} else if (composite instanceof RotateAnimation) {
						TranslateValueAnimation combination = new TranslateValueAnimation(
								nextPositionX, currentX, nextPositionY,
								currentY, longDuration);

						combination.setDuration(longDuration);
						combination.setInterpolator(interpolator);
						combination.setFillAfter(true);

						AnimationSet set = new AnimationSet(false);
						set.addAnimation(composite);
						set.addAnimation(combination);

						composite = set;
					}

				} else {
					TranslateValueAnimation move = new TranslateValueAnimation(
							nextPositionX, currentX, nextPositionY, currentY,
							longDuration);
					move.setDuration(longDuration);

					move.setInterpolator(interpolator);
					move.setFillAfter(true);

					composite = move;
				}

				animated.startAnimation(composite);
				composite.setAnimationListener(new ForwardTranslateListener(this));

				currentX = nextPositionX;
				currentY = nextPositionY;

			}
			// shiftItems and the new snap position are applied as soon as the animations are
			// started, not when they end.
			callback.shiftItems(originIndex, targetIndex, true);
			this.dragX = finalDragX;
			this.dragY = finalDragY;
		} else if (targetIndex < originIndex) {
			int currentX = 0;
			int currentY = 0;

			int[] currentPositionXY = localIcons.get(animationTag
					% columnCount);

			GLView dragged = callback.getChildView(animationTag);

			currentX = currentPositionXY[0];
			currentY = currentPositionXY[1];

			// Only when the origin lies after the range does the view at the last in-range slot
			// collapse.
			if (animationTag < originIndex) {
				if (dragged.getVisibility() == View.INVISIBLE) {
					runningAnimations++;
				}
				// pivot at the center of the view
				ScaleAnimation collapse = new ScaleAnimation(1, 0, 1, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				collapse.setDuration(shortDuration);
				collapse.setFillAfter(true);

				dragged.startAnimation(collapse);
				collapse.setAnimationListener(new BackwardScaleListener(this));
			}

			for (int index = animationTag; index >= targetIndex + 1; --index) {
				GLView animated = callback.getChildView(index - 1);
				int[] nextPositionXY = localIcons
						.get((index - 1) % columnCount);

				int nextPositionX = 0;
				int nextPositionY = 0;

				nextPositionX = nextPositionXY[0];
				nextPositionY = nextPositionXY[1];

				if (animated.getVisibility() == View.INVISIBLE) {
					runningAnimations++;
				}

				Animation composite = animated.getAnimation();

				if (composite != null) {
					if (composite instanceof AnimationSet) {
						AnimationSet cuurentlist = (AnimationSet) composite;
						Iterator workingList = cuurentlist.getAnimations()
								.iterator();
						while (workingList.hasNext()) {
							Animation current = (Animation) workingList.next();

							if (current instanceof TranslateValueAnimation) {
								((TranslateValueAnimation) current).retarget(
										currentX, currentY);
								break;
							}
						}
					} else if (composite instanceof TranslateValueAnimation) {
						((TranslateValueAnimation) composite).retarget(currentX,
								currentY);
					} else if (composite instanceof RotateAnimation) {
						TranslateValueAnimation combination = new TranslateValueAnimation(
								nextPositionX, currentX, nextPositionY,
								currentY, longDuration);

						combination.setDuration(longDuration);
						combination.setInterpolator(interpolator);
						combination.setFillAfter(true);

						AnimationSet set = new AnimationSet(false);
						set.addAnimation(composite);
						set.addAnimation(combination);

						composite = set;
					}

				} else {
					TranslateValueAnimation move = new TranslateValueAnimation(
							nextPositionX, currentX, nextPositionY, currentY,
							longDuration);
					move.setDuration(longDuration);

					move.setInterpolator(interpolator);
					move.setFillAfter(true);

					composite = move;
				}

				animated.startAnimation(composite);
				composite.setAnimationListener(new BackwardTranslateListener(this));

				currentX = nextPositionX;
				currentY = nextPositionY;

			}
			// false marks this as the backward direction for the host.
			callback.shiftItems(originIndex, targetIndex, false);
			this.dragX = finalDragX;
			this.dragY = finalDragY;

		}

	}

	/**
	 * Live form of the drop logic, run while dragging. It snaps dragX/dragY to the nearest slot
	 * during the search, applies the fallback rules, and starts short plain translations; their
	 * listeners call onReorderFinished once pendingAnimations ends have arrived. Without a
	 * callback nothing changes, and every path returns true.
	 */
	public boolean updateDragPosition(int sceneX, int sceneY, int scrollX,
			int scrollY, DragView dragView, List<int[]> localIcons) {

		if (callback != null) {

			int active = 0;
			int start = rangeStart;
			int end = rangeEnd;
			double nearestDistance = -1;
			int nearestDest = 0;

			float xOffset = -1;
			float yOffset = -1;

			float dragCenterX = 0;
			float dragCenterY = 0;
			double dragDistance;

			dragCenterX = sceneX - scrollX - touchOffset[0];
			dragCenterY = sceneY - scrollY - touchOffset[1];

			for (int i = start; i <= end; i++) {

				int[] point = localIcons.get(active);
				float iconCenterX = 0;
				float iconCenterY = 0;

				iconCenterX = point[0] + offsetX + itemPadding[0];
				iconCenterY = point[1] + offsetY + itemPadding[1];

				float dragDistanceX = Math.abs(iconCenterX - dragCenterX);
				float dragDistanceY = Math.abs(iconCenterY - dragCenterY);

				dragDistance = (float) Math.sqrt((iconCenterX - dragCenterX)
						* (iconCenterX - dragCenterX)
						+ (iconCenterY - dragCenterY)
						* (iconCenterY - dragCenterY));

				if (xOffset < 0 || yOffset < 0) {
					xOffset = dragDistanceX;
					yOffset = dragDistanceY;
					nearestDistance = dragDistance;
				}

				// Uses <=, so on a tie the later slot wins, unlike reorderOnDrop.
				if (dragDistance <= nearestDistance) {
					this.dragX = point[0] + offsetX;
					this.dragY = point[1] + offsetY;
					nearestDest = i;
					xOffset = dragDistanceX;
					yOffset = dragDistanceY;
					nearestDistance = dragDistance;
				}

				active++;
			}

			if (targetIndex == -1) {
				targetIndex = nearestDest;
			}

			// check nearest slot
			if (nearestDistance != -1) {
				if (xOffset > dragView.getWidth()) {
					int[] finalDestXY = localIcons.get(end % columnCount);
					this.dragX = finalDestXY[0] + offsetX;
					this.dragY = finalDestXY[1] + offsetY;
					nearestDest = end;
				} else if (yOffset > dragView.getHeight()) {
					int[] finalDestXY = localIcons.get(end % columnCount);
					this.dragX = finalDestXY[0] + offsetX;
					this.dragY = finalDestXY[1] + offsetY;
					nearestDest = end;
				} else if (xOffset > cellSize[0] && yOffset > cellSize[1]) {
					nearestDest = targetIndex;
					int[] finalDestXY = localIcons.get(nearestDest
							% columnCount);
					this.dragX = finalDestXY[0] + offsetX;
					this.dragY = finalDestXY[1] + offsetY;
				}
			} else {
				int[] finalDestXY = localIcons.get(end % columnCount);
				this.dragX = finalDestXY[0] + offsetX;
				this.dragY = finalDestXY[1] + offsetY;
				nearestDest = end;
			}

			targetIndex = nearestDest;
			int animationTag = originIndex;
			int totalsteps = targetIndex - originIndex;

			if (originIndex > end) {
				totalsteps = targetIndex - (end + 1);
				animationTag = end;
			} else if (originIndex < start) {
				totalsteps = targetIndex - (start - 1);
				animationTag = start;
			}
			pendingAnimations = Math.abs(totalsteps);

			// No shift is needed: moveItem is still called, but no animation starts, so this call
			// brings no onReorderFinished.
			if (targetIndex == originIndex) {
				callback.moveItem(originIndex, targetIndex);
			} else if (targetIndex > originIndex) {
				int currentX = 0;
				int currentY = 0;

				int[] currentPositionXY = localIcons.get(animationTag
						% columnCount);

				GLView dragged = callback.getChildView(animationTag);

				currentX = currentPositionXY[0];
				currentY = currentPositionXY[1];

				// Unlike reorderOnDrop, invisible views are not counted up front here.
				if (animationTag > originIndex) {
					// pivot at the center of the view
					ScaleAnimation collapse = new ScaleAnimation(1, 0, 1, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					collapse.setDuration(shortDuration);
					collapse.setFillAfter(true);

					dragged.startAnimation(collapse);
					collapse.setAnimationListener(new ForwardScaleCompleteListener(
							this));

				}

				for (int index = animationTag; index <= targetIndex - 1; ++index) {
					GLView animated = callback.getChildView(index + 1);

					int[] nextPositionXY = localIcons.get((index + 1)
							% columnCount);

					int nextPositionX = 0;
					int nextPositionY = 0;

					nextPositionX = nextPositionXY[0];
					nextPositionY = nextPositionXY[1];

					// Offset from the view's own place toward the earlier slot. Slot points
					// (200,0) and then (100,0) give a move of -100 in x.
					TranslateAnimation move = new TranslateAnimation(0, currentX
							- nextPositionX, 0, currentY - nextPositionY);
					move.setDuration(shortDuration);

					move.setInterpolator(interpolator);
					move.setFillAfter(true);
					animated.startAnimation(move);
					move.setAnimationListener(new ForwardTranslateCompleteListener(
							this));

					currentX = nextPositionX;
					currentY = nextPositionY;

				}
				// The item order is updated through shiftItems before the animations finish.
				callback.shiftItems(originIndex, targetIndex, true);
				return true;
			} else if (targetIndex < originIndex) {
				int currentX = 0;
				int currentY = 0;

				int[] currentPositionXY = localIcons.get(animationTag
						% columnCount);

				GLView dragged = callback.getChildView(animationTag);

				currentX = currentPositionXY[0];
				currentY = currentPositionXY[1];

				if (animationTag < originIndex) {
					// pivot at the center of the view
					ScaleAnimation collapse = new ScaleAnimation(1, 0, 1, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					collapse.setDuration(shortDuration);
					collapse.setFillAfter(true);

					dragged.startAnimation(collapse);
					collapse.setAnimationListener(new BackwardScaleCompleteListener(
							this));
				}

				for (int index = animationTag; index >= targetIndex + 1; --index) {
					GLView animated = callback.getChildView(index - 1);
					int[] nextPositionXY = localIcons.get((index - 1)
							% columnCount);

					int nextPositionX = 0;
					int nextPositionY = 0;

					nextPositionX = nextPositionXY[0];
					nextPositionY = nextPositionXY[1];

					TranslateAnimation move = new TranslateAnimation(0, currentX
							- nextPositionX, 0, currentY - nextPositionY);
					move.setDuration(shortDuration);

					move.setInterpolator(interpolator);
					move.setFillAfter(true);

					animated.startAnimation(move);
					move.setAnimationListener(new BackwardTranslateCompleteListener(
							this));

					currentX = nextPositionX;
					currentY = nextPositionY;
				}
				callback.shiftItems(originIndex, targetIndex, false);
				return true;

			}
		}
		return true;
	}

	/**
	 * Only snaps dragX/dragY to the nearest slot's point, taking the later slot on ties. It
	 * changes no index and starts no animation, and an empty range leaves the snap untouched.
	 */
	public void updateNearestSlot(int sceneX, int sceneY, int scrollX,
			int scrollY, DragView dragView, List<int[]> localIcons) {

		int active = 0;
		int start = rangeStart;
		int end = rangeEnd;
		double nearestDistance = -1;

		float dragCenterX = 0;
		float dragCenterY = 0;
		double dragDistance;

		dragCenterX = sceneX - scrollX - touchOffset[0];
		dragCenterY = sceneY - scrollY - touchOffset[1];

		for (int i = start; i <= end; i++) {

			int[] point = localIcons.get(active);
			float iconCenterX = 0;
			float iconCenterY = 0;

			iconCenterX = point[0] + offsetX + itemPadding[0];
			iconCenterY = point[1] + offsetY + itemPadding[1];

			dragDistance = (float) Math.sqrt((iconCenterX - dragCenterX)
					* (iconCenterX - dragCenterX)
					+ (iconCenterY - dragCenterY)
					* (iconCenterY - dragCenterY));

			if (nearestDistance < 0) {
				nearestDistance = dragDistance;
			}

			if (dragDistance <= nearestDistance) {
				this.dragX = point[0] + offsetX;
				this.dragY = point[1] + offsetY;
				nearestDistance = dragDistance;
			}

			active++;
		}
	}
}
