/*
 * Measures every child to one cell, width / columnCount, and places child i in cell i, starting
 * centred or at the left. Layout records each child's left in a DockCell tag. It slides moved
 * children when enabled, then refills the shared drop-target list. prepareTargets runs from
 * onLayout, setItemCount and setOffsetY. It reads the current width and height, so targets built
 * before the first layout have zero size until onLayout refills them. Preview rects follow the
 * parent DockLayout's perspectiveScale and horizontalOffset.
 */
package com.go.launchershell.dock;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.launchershell.R;

import java.util.ArrayList;

/**
 * A row of equal cells, each columnCount-th of the width: the dock's item row (five cells) and
 * the pages of the edit panel (four). The children fill the cells in order. While a drag is over
 * the dock, setItemCount makes the row lay out one cell more or less than it has children, and
 * the drop targets follow that count. Each child keeps a DockCell under R.integer.dock_view_left:
 * row is its laid-out left, column its current visual left and span the left it slides to.
 */
public class DockLinearLayout extends GLLinearLayout {
    protected Context context;
    protected GLLayoutInflater inflater;
    private int columnCount = 5;
    // The number of cells laid out, -1 while it follows the child count
    private int itemCount = -1;
    // Centres the cells as a group (the dock row); otherwise they start at the left
    private boolean autoScroll = false;
    /**
     * Off by default; onLayout slides children only when this is set.
     */
    private boolean layoutAnimationEnabled = false;
    private int topOffset;
    private int bottomOffset;
    private int offsetY;
    // One per cell; the drop controller keeps this list, so it is refilled, never replaced
    private final ArrayList<DockHitInfo> dropTargets = new ArrayList<DockHitInfo>();

    public DockLinearLayout(Context context) {
        super(context);
        this.context = context;
        inflater = GLLayoutInflater.from(context);
        setOrientation(HORIZONTAL);
    }

    public void setColumnCount(int count) {
        columnCount = count;
        // The new count changes cell width on the next measure; onLayout then rebuilds the
        // targets.
        requestLayout();
    }

    /**
     * The number of cells the row is divided into.
     */
    public int getCellCount() {
        return columnCount;
    }

    public void setAutoScroll(boolean center) {
        autoScroll = center;
    }

    /**
     * An expanded row lays out a cell for each child again, dropping a count set during a drag.
     */
    public void setExpanded(boolean expanded) {
        // Passing false changes nothing; a count set during a drag stays until an expand or a new
        // setItemCount.
        if (expanded) {
            itemCount = -1;
            requestLayout();
        }
    }

    public void setItemCount(int count) {
        itemCount = count;
        // Targets follow the new count at once, without a new layout: width 500, 5 columns and
        // autoScroll with count 3 give cells at 100, 200 and 300.
        prepareTargets(count);
    }

    public void setLayoutAnimationEnabled(boolean enabled) {
        layoutAnimationEnabled = enabled;
    }

    /**
     * The top of the dock layout in the dock, set as the dock lays it out.
     */
    public void setTopOffset(int top) {
        topOffset = top;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setBottomOffset(int bottom) {
        bottomOffset = bottom;
    }

    /**
     * The height of the dock layout that holds this row.
     */
    public int getDockHeight() {
        return bottomOffset - topOffset;
    }

    /**
     * Where the row is drawn in the dock layout, below its top.
     */
    public void setOffsetY(int y) {
        offsetY = y;
        // Only previewRect depends on offsetY, so the targets are rebuilt with the current count.
        prepareTargets(getTargetCount());
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Both getters return the live list, so holders see every later refill.
     */
    public ArrayList<DockHitInfo> getDropTargets() {
        return dropTargets;
    }

    public ArrayList<DockHitInfo> getHitInfos() {
        return dropTargets;
    }

    /**
     * Refills the drop targets for count cells: targetRect is the cell in this row, previewRect
     * the same cell where it is seen in the dock layout, scaled by its perspective.
     */
    public void prepareTargets(int count) {
        // With no DockLayout parent or no positive scale, previewRect is targetRect moved down by
        // offsetY.
        float scale = 1;
        float shift = 0;
        if (getGLParent() instanceof DockLayout) {
            DockLayout parent = (DockLayout) getGLParent();
            if (parent.perspectiveScale > 0) {
                scale = parent.perspectiveScale;
                shift = parent.horizontalOffset;
            }
        }
        dropTargets.clear();
        int cellWidth = getCellWidth();
        int left = getFirstLeft(count);
        for (int i = 0; i < count; i++) {
            DockHitInfo info = new DockHitInfo(this);
            int l = left + i * cellWidth;
            info.targetRect = new Rect(l, 0, l + cellWidth, getHeight());
            // Example: l 100, cell 100, scale 0.8, shift 40 give a preview from 120 to 200.
            info.previewRect = new Rect(Math.round(l * scale + shift), offsetY,
                    Math.round((l + cellWidth) * scale + shift), offsetY + getHeight());
            dropTargets.add(info);
        }
    }

    /**
     * The child whose dock_index tag is index, or null.
     */
    public GLView getItemView(int index) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView v = getChildAt(i);
            Object tag = v.getTag(R.integer.dock_index);
            // Children without an Integer tag are skipped; with duplicate tags the first match
            // wins.
            if (tag instanceof Integer && (Integer) tag == index) {
                return v;
            }
        }
        return null;
    }

    /**
     * The child in the given cell.
     */
    public GLView getCellView(int cell) {
        // Cell and child index agree because onLayout puts child i in cell i.
        return getChildAt(cell);
    }

    public boolean addViewInLayout(GLView child, int index, ViewGroup.LayoutParams params,
            boolean preventRequestLayout) {
        boolean added = addViewInLayout(child, index, params);
        if (!preventRequestLayout) {
            requestLayout();
        }
        return added;
    }

    private int getTargetCount() {
        return itemCount >= 0 ? itemCount : getChildCount();
    }

    private int getCellWidth() {
        // The floor of 1 guards a zero column count; 503 px over 5 columns gives 100 px cells,
        // leaving 3 px unused.
        return getWidth() / Math.max(columnCount, 1);
    }

    private int getFirstLeft(int count) {
        // Negative when count exceeds the columns: width 500, 6 cells of 100 give -50.
        return autoScroll ? (getWidth() - count * getCellWidth()) / 2 : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Every child is forced to exactly one cell wide, whatever its own layout params.
        int cellSpec = View.MeasureSpec.makeMeasureSpec(width / Math.max(columnCount, 1),
                View.MeasureSpec.EXACTLY);
        // Within a wrapping parent the row is as tall as its tallest child.
        boolean exact = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY;
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
                exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        int tallest = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, heightSpec);
            tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(width, exact ? height : tallest);
    }

    /**
     * Children go cell by cell. A child that moves to another cell and shows no animation of its
     * own slides there from its visual left when layout animation is on.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int cellWidth = (r - l) / Math.max(columnCount, 1);
        // Centring uses the target count, not the child count, so during a drag the children
        // shift: width 500 and cells of 100 give 50 for 4 cells but 0 for itemCount 5.
        final int first = autoScroll ? ((r - l) - getTargetCount() * cellWidth) / 2 : 0;
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            int left = first + i * cellWidth;
            DockCell cell = (DockCell) child.getTag(R.integer.dock_view_left);
            // A child seen for the first time gets its tag and is placed without sliding.
            if (cell == null) {
                cell = new DockCell();
                cell.column = left;
                child.setTag(R.integer.dock_view_left, cell);
            } else if (cell.row != left) {
                if (child.getAnimation() != null) {
                    // A child already animating drops that animation and jumps to its new cell
                    // instead of sliding.
                    child.clearAnimation();
                } else if (layoutAnimationEnabled && cell.column != left) {
                    // Starts offset by the old visual left: moving from 200 to 100 slides from
                    // +100 back to 0.
                    TranslateAnimation slide = new TranslateAnimation(cell.column - left, 0, 0, 0);
                    slide.setInterpolator(new AccelerateDecelerateInterpolator());
                    slide.setDuration(400);
                    child.startAnimation(slide);
                }
            }
            // All three fields take the new left, so the next layout compares against this
            // position.
            cell.row = left;
            cell.column = left;
            cell.span = left;
            child.layout(left, 0, left + cellWidth, b - t);
        }
        prepareTargets(getTargetCount());
    }
}
