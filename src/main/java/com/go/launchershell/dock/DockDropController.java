/*
 * Drives the dock row while an item is dragged over it. onDragStart records whether the drag came
 * from outside and how far the icon sits from the drag view's center. onDragMove moves each point
 * into dock coordinates and chooses a path. handleDropOnDock opens a gap for an item entering,
 * findDropTarget reorders items, and findDockDropTarget is used for an external drag onto a
 * five-item dock, where only hover is possible. Items shift by setting a new left in each cell's
 * DockCell.span and animating from column to span. Resting on a cell center posts delayed messages
 * to DockDropHandler, which shows the drop indicator or expands a folder; clearHover and
 * cancelFolderOpen undo those.
 */
package com.go.launchershell.dock;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

import com.go.data.DockItemInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.launchershell.drag.DragView;
import com.go.launchershell.drag.DropListener;
import com.go.launchershell.folder.FolderViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 控制DRAG操作中, Dock内部移动时的行为.
 */
public class DockDropController implements AnimationCallback {
    /**
     * Set only through setDockLayout, and only when the view is a DockLinearLayout; most methods
     * use it without a null check, and DockDropHandler reads it directly.
     */
    DockLinearLayout dockLayout;
    /**
     * Icon whose center area the pointer rests on; it is compared by identity so the delayed
     * indicator message is posted once per newly hovered icon, not on every move.
     */
    GLView hoverView;
    /**
     * Folder whose expand message is pending or which has already expanded; cancelFolderOpen
     * collapses it only once folderPending is set.
     */
    GLView hoverFolder;
    /**
     * Cell index of the last center-area hit, filled by findInsertIndex and both target finders
     * and used to pick the hovered child.
     */
    public int hoverIndex;
    /**
     * Child count captured at setup or reset; onDragMove compares it with currentCount to tell
     * whether a gap is currently open.
     */
    private int originalCount;
    /**
     * Number of slots currently laid out: raised by one when a gap is opened for an incoming item
     * and lowered again in onDragLeave.
     */
    private int currentCount;
    /**
     * Offset from the drag view's center to its icon's center, set in onDragStart and subtracted
     * in onDragMove so hit tests follow the icon rather than the whole drag view.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Set for drags from other sources and cleared once the first gap is opened or the drag
     * leaves, so only the first move of an external drag runs handleDropOnDock.
     */
    private boolean externalDrag = false;
    /**
     * Views whose span was just reassigned; animateViews drains it, so every path that shifts
     * views must call animateViews afterwards.
     */
    private ArrayList movingViews;
    /**
     * Maps each running TranslateAnimation to its view so onAnimationEnd can tell when the last
     * one has finished.
     */
    private HashMap animatingViews;
    private Rect tempRect = new Rect();
    private boolean indicatorShown = false;
    /**
     * Set by DockDropHandler after it expands hoverFolder, so cancelFolderOpen knows a collapse is
     * needed.
     */
    boolean folderPending = false;
    // -1: outside a cell's center area, 0: none, 1: items shifted, 2: hover indicator shown, 3: folder opened
    public int dropState = 0;
    /**
     * Slot the dragged item would land in; -1 when none is chosen, as after resetDragCounts or
     * when rearrangeViews removes the dragged view.
     */
    public int targetIndex = -1;
    private boolean animating;
    /**
     * View-to-DockItemInfo map supplied by the caller; every reorder here writes the new slot into
     * the matching info's index so the model follows the tags.
     */
    private HashMap viewInfoMap;
    private Dock dock;
    /**
     * Message 0 shows the drop indicator and message 1 expands a folder, both sent with a 300 ms
     * delay so a brief pass over a cell does nothing.
     */
    private Handler handler = new DockDropHandler(this);

    public DockDropController(HashMap viewInfoMap) {
        this.viewInfoMap = viewInfoMap;
        movingViews = new ArrayList();
        animatingViews = new HashMap();
    }

    /**
     * Ignores null and non-DockLinearLayout views, leaving the previous layout and counts
     * unchanged.
     */
    public void setDockLayout(GLView layout) {
        if (layout == null) {
            return;
        }
        if (layout instanceof DockLinearLayout) {
            dockLayout = (DockLinearLayout)layout;
            originalCount = dockLayout.getChildCount();
            currentCount = originalCount;
        }
    }

    public void resetDragCounts() {
        if (dockLayout != null) {
            originalCount = dockLayout.getChildCount();
            currentCount = originalCount;
        }
        targetIndex = -1;
    }

    /**
     * Before the branch, the point is turned into dock-local icon coordinates. For example, y =
     * 500 with top offset 400, yOffset 30 and offsetY -5 becomes 500 - 400 - 30 + 5 = 75.
     */
    public boolean onDragMove(DropListener source, int dragIndex, int x, int y, int xOffset,
            int yOffset, ItemInfo dragInfo) {
        boolean acceptDrop = true;
        if (dockLayout != null) {
            y = y - dockLayout.getTopOffset();

            x = x - xOffset;
            y = y - yOffset;

            x = x - offsetX;
            y = y - offsetY;

            ArrayList dropTargets = dockLayout.getDropTargets();
            int targetCount = dropTargets.size();
            // the dragged item comes from the Dock
            if (source instanceof Dock) {
                // if move one item out of Dock, the first time we must move the
                // remaining items and create space for dropping back
                if (currentCount < originalCount) {
                    handleDropOnDock(dropTargets, targetCount, x, y, true, dragInfo);
                    // While a gap is being opened the move is reported as not accepted; later
                    // moves go through findDropTarget.
                    acceptDrop = false;
                } else { // move the item inside the Dock
                    acceptDrop = findDropTarget(dropTargets, dragIndex, x, y, dragInfo, source);
                }
                // dock count is 5, should be handled differently
            } else if (originalCount == 5) {
                // A five-item dock takes no new item, so an external drag may only hover an icon
                // or a folder.
                acceptDrop = findDockDropTarget(dropTargets, dragIndex, x, y, dragInfo);
            } else {
                // we drag external item in, make room for dropping
                if (externalDrag) {
                    handleDropOnDock(dropTargets, targetCount, x, y, false, dragInfo);
                    acceptDrop = false;
                } else {
                    acceptDrop = findDropTarget(dropTargets, dragIndex, x, y, dragInfo, source);
                }
            }
        }
        return acceptDrop;
    }

    /**
     * Returns the insert position for the point, -2 when it lies in the center of a cell
     * (that cell is kept in hoverIndex), or -1 when there is none.
     */
    public int findInsertIndex(ArrayList dropTargets, int size, int x, int y) {
        // An empty dock accepts an insert at slot 0 without any hit test.
        if (size == 0) {
            return 0;
        }
        int item = -1;
        hoverIndex = -1;
        boolean outOfPercent = false;
        DockHitInfo dockHit = (DockHitInfo) dropTargets.get(0);
        // Points left of the first cell insert at 0, and points right of the last cell's right
        // edge insert at size.
        if (x < dockHit.previewRect.left) {
            return 0;
        }
        if (dockHit.previewRect.contains(x, y)) {
            Rect r = dockHit.previewRect;
            if (x > r.left + 0.25f * r.width() && x < r.left + 0.75f * r.width()) {
                if (y > r.top + 0.1f * r.height() && y < r.top + 0.9f * r.height()) {
                    outOfPercent = false;
                    item = -2;
                    hoverIndex = 0;
                } else {
                    outOfPercent = true;
                }
            } else {
                outOfPercent = true;
            }
            // A point within the middle columns but near the top or bottom edge matches neither
            // side, so item stays -1.
            if (outOfPercent) {
                if (x <= r.left + 0.25f * r.width()) {
                    item = 0;
                } else if (x >= r.left + 0.75f * r.width()) {
                    item = 1;
                }
            }
        } else if (x <= ((DockHitInfo) dropTargets.get(size - 1)).previewRect.right) {
            if (((DockHitInfo) dropTargets.get(size - 1)).previewRect.contains(x, y)) {
                Rect r = ((DockHitInfo) dropTargets.get(size - 1)).previewRect;
                if (x > r.left + 0.25f * r.width() && x < r.left + 0.75f * r.width()) {
                    if (y > r.top + 0.1f * r.height() && y < r.top + 0.9f * r.height()) {
                        hoverIndex = size - 1;
                        item = -2;
                        outOfPercent = false;
                    } else {
                        outOfPercent = true;
                    }
                } else {
                    outOfPercent = true;
                }
                if (outOfPercent) {
                    if (x <= r.left + 0.25f * r.width()) {
                        item = size - 1;
                    } else if (x >= r.left + 0.75f * r.width()) {
                        item = size;
                    }
                }
            } else if (size >= 2) {
                // Cell 0 was tested above, and the last cell in the branch before, so the loop
                // only hit-tests inner cells; for the rest it checks the gap between cell i and
                // i+1, where a point inserts at i + 1.
                for (int i = 0; i < size - 1; i++) {
                    if (i != 0
                            && ((DockHitInfo) dropTargets.get(i)).previewRect.contains(x, y)) {
                        Rect r = ((DockHitInfo) dropTargets.get(i)).previewRect;
                        if (x > r.left + 0.25f * r.width() && x < r.left + 0.75f * r.width()) {
                            if (y > r.top + 0.1f * r.height() && y < r.top + 0.9f * r.height()) {
                                outOfPercent = false;
                                item = -2;
                                hoverIndex = i;
                                break;
                            } else {
                                outOfPercent = true;
                            }
                        } else {
                            outOfPercent = true;
                        }
                        if (outOfPercent) {
                            if (x <= r.left + 0.25f * r.width()) {
                                item = i;
                                break;
                            } else if (x >= r.left + 0.75f * r.width()) {
                                item = i + 1;
                                break;
                            }
                        }
                        // The first inner cell that contains the point decides the result, even
                        // when that result is -1.
                        break;
                    } else {
                        if (x > ((DockHitInfo) dropTargets.get(i)).previewRect.right
                                && x < ((DockHitInfo) dropTargets.get(i + 1)).previewRect.left) {
                            item = i + 1;
                            break;
                        }
                    }
                }
            }
        } else {
            item = size;
        }
        return item;
    }

    /**
     * Shifts every item between from and to by one slot toward from, then tags the dragged view
     * with to. For example, from 3 to 1 moves items 2 and 1 to slots 3 and 2. When from equals to,
     * only the hover is cleared and targetIndex is left as it was.
     */
    private void moveItem(int from, int to, boolean hasView) {
        clearHover();
        GLView view = null;
        if (hasView) {
            // The dragged view is looked up by its old index before shiftView retags the others
            // with indexes that include to.
            view = dockLayout.getItemView(from);
        }
        if (from == to) {
            return;
        }
        if (from > to) {
            for (int i = from - 1; i >= to; i--) {
                shiftView(i, i + 1);
            }
            animateViews(movingViews);
        } else {
            for (int i = from + 1; i <= to; i++) {
                shiftView(i, i - 1);
            }
            animateViews(movingViews);
        }
        if (view != null) {
            view.setTag(R.integer.dock_index, to);
            DockItemInfo info = (DockItemInfo) viewInfoMap.get(view);
            if (info != null) {
                info.index = to;
            }
        }
        targetIndex = to;
    }

    /**
     * Either sets up a delayed hover, when findInsertIndex returns -2, or opens a gap at the
     * returned index. keepHover false removes any pending indicator message, and expandFolder
     * false cancels a folder open.
     */
    private void handleDropOnDock(ArrayList dropTargets, int size, int x, int y, boolean hasView,
            ItemInfo dragInfo) {
        int index = findInsertIndex(dropTargets, size, x, y);
        boolean expandFolder = false;
        boolean keepHover = true;
        if (index == -2) {
            // Only ShortcutInfo items can hover an icon or folder; anything else just resets
            // dropState.
            if (!(dragInfo instanceof ShortcutInfo)) {
                dropState = 0;
                return;
            }
            GLView child = (GLView) dockLayout.getItemView(hoverIndex);
            if (child instanceof GLModelIconView) {
                if (dragInfo.itemType == 6) {
                    dropState = 0;
                    return;
                }
                DockItemInfo info = (DockItemInfo) viewInfoMap.get(child);
                // An icon whose launch intent has this action never takes a hover, and neither
                // does a dragged item of type 6.
                if ("com.jiubang.intent.action.SHOW_FUNCMENU".equals(info.launchIntent.getAction())) {
                    dropState = 0;
                    return;
                }
                if (hoverView != child) {
                    hoverView = child;
                    Message msg = handler.obtainMessage(0);
                    msg.arg1 = hoverIndex;
                    dropState = 0;
                    handler.removeMessages(0);
                    handler.sendMessageDelayed(msg, 300);
                }
            } else if (child instanceof FolderViewContainer) {
                if (hoverFolder != child) {
                    hoverFolder = child;
                    Message msg = handler.obtainMessage(1);
                    dropState = 0;
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(msg, 300);
                    expandFolder = true;
                    keepHover = false;
                } else {
                    expandFolder = true;
                    keepHover = false;
                }
            } else {
                keepHover = false;
            }
        } else {
            clearHover();
            // No gap opens when there is no insert position or the dragged item is of type 6.
            if (index == -1 || dragInfo.itemType == 6) {
                dropState = 0;
                keepHover = false;
            } else {
                dropState = 1;
                // The count grows before the loop, and cells at or after index read targetRect
                // from i + 1, which reaches position size. This relies on setItemCount having
                // added that slot to the same dropTargets list.
                currentCount++;
                dockLayout.setItemCount(currentCount);
                GLView view = null;
                if (hasView) {
                    // The returning Dock item is found under index -1, which is the index
                    // rearrangeViews gave it when it left the dock.
                    view = dockLayout.getItemView(-1);
                }
                // Cells are walked right to left. Those before index keep their own slot, and
                // those at or after it move one slot right. With size 3 and index 1, cells 1 and 2
                // go to slots 2 and 3, leaving slot 1 empty.
                for (int i = size - 1; i >= 0; i--) {
                    GLView v = (GLView) dockLayout.getItemView(i);
                    DockCell lp = (DockCell) v.getTag(R.integer.dock_view_left);
                    if (i < index) {
                        lp.span = ((DockHitInfo) dropTargets.get(i)).targetRect.left;
                    }
                    if (i >= index) {
                        lp.span = ((DockHitInfo) dropTargets.get(i + 1)).targetRect.left;
                        v.setTag(R.integer.dock_index, i + 1);
                        DockItemInfo info = (DockItemInfo) viewInfoMap.get(v);
                        if (info != null) {
                            info.index = i + 1;
                        }
                    }
                    movingViews.add(v);
                }
                if (view != null) {
                    view.setTag(R.integer.dock_index, index);
                    DockItemInfo info = (DockItemInfo) viewInfoMap.get(view);
                    if (info != null) {
                        info.index = index;
                    }
                }
                keepHover = false;
                expandFolder = true;
                cancelFolderOpen();
                animateViews(movingViews);
                targetIndex = index;
                // Clearing externalDrag sends later moves of this drag through findDropTarget,
                // which reorders inside the open gap.
                externalDrag = false;
            }
        }
        if (!keepHover) {
            handler.removeMessages(0);
        }
        if (!expandFolder) {
            cancelFolderOpen();
        }
    }

    /**
     * Places the dock's indicator drawing at the hovered cell. Its x is the cell preview left plus
     * the gap between cell and folder insets, scaled by the layout's perspective, and its y is the
     * target top shifted by the layout top offset. The animation clock restarts from now.
     */
    void showDropIndicator(ArrayList dropTargets, int index, GLView hover) {
        if (indicatorShown) {
            clearHover();
        }
        if (hover != null) {
            DockHitInfo dockHit = (DockHitInfo) dropTargets.get(index);
            dock.dragging = true;

            int left = (int)(dockHit.previewRect.left
                    + (Dock.cellInset - Dock.folderIconInset)
                * dock.getDockLayout().perspectiveScale);
            dock.dragX = left;
            dock.dragY = dockHit.targetRect.top + dockLayout.getTopOffset();
            dock.animStartTime = AnimationUtils.currentAnimationTimeMillis();
            dock.invalidate();
            indicatorShown = true;
            dropState = 2;
        }
    }

    /**
     * Hiding the indicator restarts the dock's animation clock with animState 1 and resets
     * dropState from 2 to 0; hoverView is cleared even when no indicator was shown.
     */
    public void clearHover() {
        hoverView = null;
        if (indicatorShown) {
            dropState = 0;
            dock.dragging = false;
            dock.animStartTime = AnimationUtils.currentAnimationTimeMillis();
            dock.animState = 1;
            dock.invalidate();
            indicatorShown = false;
        }
    }

    /**
     * Offset from the drag source's center to its first child's center. For example, a 100-wide
     * source with a child at left 10 and width 60 gives 50 - 40 = 10. A rotated model icon then
     * has the offset adjusted by the sine of its angle per quadrant; offsetY is corrected with the
     * already updated offsetX.
     */
    private void captureDragOffset(DragView view) {
        GLViewGroup src = (GLViewGroup) view.getDragSource();
        GLView v = src.getChildAt(0);
        offsetX = src.getWidth() / 2 - (v.getLeft() + v.getWidth() / 2);
        offsetY = src.getHeight() / 2 - (v.getTop() + v.getHeight() / 2);
        if (src instanceof GLModelIconView) {
            float degree = ((GLModelIconView) src).getRotationAngle();
            if (degree != 0) {
                offsetX -= offsetY * Math.sin(Math.toRadians(degree));
                if (degree <= 90) {
                    offsetY -= offsetX * Math.sin(Math.toRadians(degree));
                } else if (degree <= 180) {
                    offsetY -= offsetX * (1 + Math.sin(Math.toRadians(180 - degree)));
                } else if (degree <= 270) {
                    offsetY -= offsetX * (1 + Math.sin(Math.toRadians(degree - 90)));
                } else {
                    offsetY -= offsetX * Math.sin(Math.toRadians(degree - 180));
                }
            }
        }
    }

    public void onDragStart(DropListener source, int dragIndex, int x, int y, DragView view,
            Object dragInfo) {
        if (!(source instanceof Dock)) {
            externalDrag = true;
        }

        // Items of type 4 and payloads that are not ItemInfo use a zero offset.
        if (dragInfo != null && dragInfo instanceof ItemInfo
                && ((ItemInfo) dragInfo).itemType != 4) {
            captureDragOffset(view);
        } else {
            offsetX = 0;
            offsetY = 0;
        }
    }

    /**
     * Undoes the gap for the dragged item. A Dock item still counted (currentCount at least
     * originalCount) has its own slot closed and is tagged -1. An external item closes the gap it
     * opened, unless no gap was ever opened or the dock was full.
     */
    public void onDragLeave(DropListener source, int dragIndex) {
        clearHover();
        cancelFolderOpen();

        if (source instanceof Dock) {
            // 排除在拖动超出边界的快捷图标过程中,拖动Dock内位置的操作
            if (currentCount >= originalCount) {
                currentCount--;
                // oldCount here is currentCount + 1, the original child count, so rearrangeViews'
                // child-count guard passes.
                rearrangeViews(currentCount, currentCount + 1, dragIndex, true);
                animateViews(movingViews);
            }
        } else {
            if (externalDrag || originalCount == 5) {
                externalDrag = false;
            } else {
                currentCount--;
                // After the decrement currentCount equals the real child count again, since the
                // external item was never a child.
                rearrangeViews(currentCount, currentCount, dragIndex, false);
                animateViews(movingViews);
            }
        }
    }

    /**
     * Retags the view at from with index to, syncs its DockItemInfo, sets its span to slot to's
     * left and queues it for animateViews.
     */
    private void shiftView(int from, int to) {
        if (dockLayout instanceof DockLinearLayout) {
            GLView v = (GLView) dockLayout.getItemView(from);
            v.setTag(R.integer.dock_index, to);
            DockCell lp = (DockCell) v.getTag(R.integer.dock_view_left);
            DockItemInfo itemInfo = (DockItemInfo) (viewInfoMap.get(v));
            if (itemInfo != null) {
                itemInfo.index = to;
            }
            ArrayList dropTargets = dockLayout.getDropTargets();
            DockHitInfo sourceLoc = (DockHitInfo) dropTargets.get(to);
            lp.span = sourceLoc.targetRect.left;
            movingViews.add(v);
        }
    }

    /**
     * Each view translates from column - row to span - row over 400 ms and stays there. column is
     * then set to span so the next shift starts from the new place. For example, column 200, row
     * 50 and span 280 animate x from 150 to 230.
     */
    private void animateViews(ArrayList movingViews) {
        Iterator iter = movingViews.iterator();
        while (iter.hasNext()) {
            GLView v = (GLView) iter.next();
            DockCell lp = (DockCell) v.getTag(R.integer.dock_view_left);
            int start = lp.column - lp.row;
            int end = lp.span - lp.row;
            lp.column = lp.span;
            TranslateAnimation anim = new TranslateAnimation(start, end, 0, 0);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(400);
            anim.setFillAfter(true);
            anim.setAnimationListener(this);
            v.startAnimation(anim);
            animatingViews.put(anim, v);
            animating = true;
        }
        movingViews.clear();
    }

    /**
     * Lays out newCount slots without the view at dragView. Views after it move one slot left.
     * With 4 children, dragView 1 and newCount 3, slots 0 to 2 get views 0, 2 and 3, and views 2
     * and 3 are retagged 1 and 2.
     */
    private void rearrangeViews(int newCount, int oldCount, int dragView, boolean hasDragView) {
        if (oldCount == 0) {
            return;
        }
        int childCount = dockLayout.getChildCount();
        // Skips the rearrangement when oldCount is zero or no longer matches the layout's
        // children, leaving tags and counts unchanged.
        if (oldCount != childCount) {
            return;
        }
        dockLayout.setItemCount(newCount);

        GLView view = null;
        if (hasDragView) {
            view = dockLayout.getItemView(dragView);
        }

        ArrayList<DockHitInfo> dropTargets = dockLayout.getDropTargets();
        movingViews.clear();
        for (int i = 0; i < newCount; i++) {
            int index = (i >= dragView) ? i + 1 : i;
            GLView v = (GLView)dockLayout.getItemView(index);
            DockCell lp = (DockCell)v.getTag(R.integer.dock_view_left);
            lp.span = dropTargets.get(i).targetRect.left;
            movingViews.add(v);
            if (index > dragView) {
                v.setTag(R.integer.dock_index, index - 1);
                DockItemInfo info = (DockItemInfo) viewInfoMap.get(v);
                if (info != null) {
                    info.index = index - 1;
                }
            }
        }

        if (view != null) {
            view.setTag(R.integer.dock_index, -1);
            targetIndex = -1;
            DockItemInfo info = (DockItemInfo) viewInfoMap.get(view);
            if (info != null) {
                info.index = -1;
            }
        }
    }

    public int getCurrentCount() {
        return currentCount;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // animating stays true until every animation started by animateViews has ended.
        if (animatingViews.containsKey(animation)) {
            animatingViews.remove(animation);
        }
        if (animatingViews.size() == 0) {
            animating = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void clearFolderHover() {
        hoverFolder = null;
        folderPending = false;
    }

    /**
     * Drops any pending expand message; a folder is collapsed only if the handler already expanded
     * it.
     */
    public void cancelFolderOpen() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (hoverFolder != null) {
            if (folderPending) {
                ((FolderViewContainer) hoverFolder).collapse();
                folderPending = false;
            }
        }
        hoverFolder = null;
    }

    /**
     * Reorders inside the dock, skipping the dragged cell. A cell center starts a delayed hover. A
     * side band moves the item toward that cell, and a point beyond a cell on the far side of
     * dragIndex moves it there. The first cell that triggers a move ends the loop.
     */
    private boolean findDropTarget(ArrayList dropTargets, int dragIndex, int x, int y,
            ItemInfo dragInfo, DropListener source) {
        boolean acceptDrop = false;
        boolean cancelFolder = true;
        boolean clearHover = true;
        int size = dropTargets.size();
        if (size == 0) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (dragIndex == i) {
                continue;
            }
            DockHitInfo dockHit = (DockHitInfo)dropTargets.get(i);
            if (dockHit.previewRect.contains(x, y)) {
                boolean outOfPercent = false;

                float xStart = 0.25f;
                float xEnd = 0.75f;

                // In a full row the outer cells use a center window shifted inward: 35% to 85% for
                // the first cell and 15% to 65% for the last.
                if (size == 5) {
                    if (i == 0) {
                        xStart = 0.35f;
                        xEnd = 0.85f;
                    } else if (i == size - 1) {
                        xStart = 0.15f;
                        xEnd = 0.65f;
                    }
                }

                Rect r = dockHit.previewRect;
                // 进入上下左右格子缩进25%区域,表示有可能展开文件夹或者弹出图层
                if (x > r.left + xStart * r.width() && x < r.left + xEnd * r.width()) {
                    if (y > r.top + 0.1f * r.height() && y < r.top + 0.9f * r.height()) {
                        outOfPercent = false;
                        if (!(dragInfo instanceof ShortcutInfo)) {
                            dropState = 0;
                            acceptDrop = false;
                        } else {
                            GLView child = (GLView) dockLayout.getItemView(i);
                            if (child instanceof GLModelIconView) {
                                DockItemInfo info = (DockItemInfo) viewInfoMap.get(child);
                                if ("com.jiubang.intent.action.SHOW_FUNCMENU".equals(
                                        info.launchIntent.getAction())) {
                                    dropState = 0;
                                    return false;
                                }
                                if (hoverView != child) {
                                    Message msg = handler.obtainMessage(0);
                                    msg.arg1 = i;
                                    hoverView = child;
                                    dropState = 0;
                                    handler.removeMessages(0);
                                    handler.sendMessageDelayed(msg, 300);
                                    hoverIndex = i;
                                    acceptDrop = true;
                                    clearHover = false;
                                } else {
                                    clearHover = false;
                                }
                            } else if (child instanceof FolderViewContainer) {
                                cancelFolder = false;
                                if (hoverFolder != child) {
                                    hoverFolder = child;
                                    Message msg = handler.obtainMessage(1);
                                    dropState = 0;
                                    handler.removeMessages(1);
                                    handler.sendMessageDelayed(msg, 300);
                                    hoverIndex = i;
                                    acceptDrop = true;
                                }
                            }
                        }
                    } else {
                        outOfPercent = true;
                    }
                } else {
                    outOfPercent = true;
                }
                if (outOfPercent) {
                    // The left band moves the item only when it is dragged from the right, and the
                    // right band only when it is dragged from the left, so hovering beside its own
                    // neighbor does not move it.
                    if (x <= r.left + xStart * r.width() && (dragIndex > i)) {
                        cancelFolderOpen();
                        dropState = 1;
                        moveItem(dragIndex/* from */, i/* to */, true/* has view */);
                        acceptDrop = true;
                        cancelFolder = false;
                        break;
                    } else if (x >= r.left + xEnd * r.width() && (dragIndex < i)) {
                        cancelFolderOpen();
                        dropState = 1;
                        moveItem(dragIndex, i, true);
                        acceptDrop = true;
                        cancelFolder = false;
                        break;
                    } else {
                        dropState = 0;
                        acceptDrop = false;
                    }
                }
            } else {
                // 在左右movable item之間跳動
                if ((i < dragIndex && x < dockHit.previewRect.left)
                        || (i > dragIndex && x > dockHit.previewRect.right)) {
                    cancelFolderOpen();
                    dropState = 1;
                    moveItem(dragIndex, i, true);
                    acceptDrop = true;
                    cancelFolder = false;
                    break;
                }
            }
        }
        if (clearHover) {
            clearHover();
            handler.removeMessages(0);
        }
        if (cancelFolder) {
            cancelFolderOpen();
        }
        // An external item that already has an open gap counts as accepted even when no hover or
        // move happened, so it can be dropped into that gap.
        if (dropState == 0 && currentCount > originalCount && !(source instanceof Dock)) {
            dropState = 1;
            acceptDrop = true;
        }
        return acceptDrop;
    }

    /**
     * Used for an external drag onto a five-item dock. Nothing is moved: a cell center may start
     * an icon or folder hover, and a point inside a cell but off its center sets dropState to -1.
     * The first center hit on an icon or folder, or a non-shortcut item there, ends the loop.
     */
    private boolean findDockDropTarget(ArrayList dropTargets, int dragIndex, int x, int y,
            ItemInfo dragInfo) {
        boolean acceptDrop = false;
        boolean cancelFolder = true;
        boolean clearHover = true;
        int size = dropTargets.size();
        if (size == 0) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            DockHitInfo dockHit = (DockHitInfo)dropTargets.get(i);
            if (dockHit.previewRect.contains(x, y)) {
                Rect r = dockHit.previewRect;
                if (x > r.left + 0.25f * r.width() && x < r.left + 0.75f * r.width()) {
                    if (y > r.top + 0.1f * r.height() && y < r.top + 0.9f * r.height()) {
                        if (!(dragInfo instanceof ShortcutInfo)) {
                            dropState = 0;
                            acceptDrop = false;
                            break;
                        } else {
                            GLView child = (GLView) dockLayout.getItemView(i);
                            if (child instanceof GLModelIconView) {
                                if (dragInfo.itemType == 6) {
                                    dropState = 0;
                                    return false;
                                }
                                DockItemInfo info = (DockItemInfo) viewInfoMap.get(child);
                                if ("com.jiubang.intent.action.SHOW_FUNCMENU".equals(
                                        info.launchIntent.getAction())) {
                                    dropState = 0;
                                    return false;
                                }
                                if (hoverView != child) {
                                    Message msg = handler.obtainMessage(0);
                                    msg.arg1 = i;
                                    hoverView = child;
                                    dropState = 0;
                                    handler.removeMessages(0);
                                    handler.sendMessageDelayed(msg, 300);
                                    hoverIndex = i;
                                    acceptDrop = true;
                                    clearHover = false;
                                } else {
                                    clearHover = false;
                                }
                                break;
                            } else if (child instanceof FolderViewContainer) {
                                cancelFolder = false;
                                if (hoverFolder != child) {
                                    hoverFolder = child;
                                    Message msg = handler.obtainMessage(1);
                                    dropState = 0;
                                    handler.removeMessages(1);
                                    handler.sendMessageDelayed(msg, 300);
                                    hoverIndex = i;
                                    acceptDrop = true;
                                }
                                break;
                            }
                        }
                    } else {
                        dropState = -1;
                    }
                } else {
                    dropState = -1;
                }
            }
        }
        if (clearHover) {
            clearHover();
            handler.removeMessages(0);
        }
        if (cancelFolder) {
            cancelFolderOpen();
        }
        return acceptDrop;
    }

    public void setDock(Dock dock) {
        this.dock = dock;
    }

    public boolean isAnimating() {
        return animating;
    }
}
