/*
 * Lays out GL child views on a fine grid that spans several screens, and finds view positions in
 * container coordinates. Measuring derives a cell size from the offered size and the grid counts,
 * recomputes each dirty TopGlContainer.LayoutParams and measures that child exactly; layout then
 * places the child at its posX and posY. Touches go to the DragController set through
 * setTouchHandler when one is present, and to normal GL handling otherwise.
 */
package com.go.launchershell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.framework.LauncherApplication;
import com.go.gl.Cleanable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.go.launchershell.drag.DragController;
import com.go.launchershell.drag.DragLocation;
import com.go.launchershell.drag.DropListener;
import com.go.launchershell.pref.menu.ScreenSettings;

public class TopGlContainer extends GLFrameLayout implements Cleanable, DropListener {

    DragController touchHandler;

    private ScreenSettings layoutConfig;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * The defaults of 16 stay only with the single-argument constructor; the attribute
     * constructors replace them.
     */
    private int columnCount = 16;
    private int rowCount = 16;

    private int defaultSpan = 2;

    private int gapCountX;
    private int gapCountY;
    private int cellWidth;
    private int cellHeight;

    public TopGlContainer(Context context) {
        super(context);
    }

    public TopGlContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopGlContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutConfig = LauncherApplication.getPreferences().getCachedState();
        // Each configured column and row is split four ways; for example, 4 columns and 4 rows
        // give a 16 by 16 grid.
        columnCount = layoutConfig.getColumnNum() * 4;
        rowCount = layoutConfig.getRowNum() * 4;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchHandler != null ? touchHandler.onDragTouch(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchHandler != null ? touchHandler.onDragMove(ev) : super.onTouchEvent(ev);
    }

    public float locateView(GLView view, int[] xy) {
        // Starting from zero makes the result the view's own position, whereas computeLocation
        // adds to whatever xy already holds.
        xy[0] = 0;
        xy[1] = 0;
        return computeLocation(view, xy);
    }

    public float computeLocation(GLView view, int[] xy) {
        float[] pos = new float[2];
        pos[0] = xy[0];
        pos[1] = xy[1];

        pos[0] += view.getLeft();
        pos[1] += view.getTop();

        GLViewParent p = view.getGLParent();
        // The walk stops at this container or at the first parent that is not a GLView. The scroll
        // of each ancestor is subtracted, but the view's own scroll is not.
        while (p instanceof GLView && p != TopGlContainer.this) {
            GLView parent = (GLView) p;
            pos[0] += parent.getLeft() - parent.getScrollX();
            pos[1] += parent.getTop() - parent.getScrollY();
            p = parent.getGLParent();
        }

        // x is folded into one container width; for example, 2300 in a 1080-wide container becomes
        // 140. Before layout the width is 0, the float remainder is NaN and x rounds to 0. y is
        // not folded.
        xy[0] = Math.round(pos[0] % getWidth());
        xy[1] = Math.round(pos[1]);

        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof TopGlContainer.LayoutParams) {
                    TopGlContainer.LayoutParams mlp = (TopGlContainer.LayoutParams) lp;

                    // These values come from computePosition during measure when the params are
                    // dirty; otherwise the values already stored in the params are used.
                    int childLeft = mlp.posX;
                    int childTop = mlp.posY;
                    int childRight = mlp.posX + mlp.width;
                    int childBottom = mlp.posY + mlp.height;

                    child.layout(childLeft, childTop, childRight, childBottom);
                } else {
                    // Children without TopGlContainer.LayoutParams fill the whole container.
                    child.layout(0, 0, (right - left), (bottom-top));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // screenRows holds the column count and screenColumns the row count, so the width is
        // divided by columns and the height by rows.
        int screenRows = columnCount;
        int screenColumns = rowCount;

        int padLeft = paddingLeft;
        int padTop = paddingTop;
        int padRight = paddingRight;
        int padBottom = paddingBottom;
        int widthGap = gapCountX;
        int heightGap = gapCountY;

        // With zero padding and gaps, a width of 1080 and 16 columns give 1080 / 15 = 72 pixels
        // per cell.
        cellWidth = (widthSpecSize - padLeft - padRight - (widthGap * screenRows))
                / (screenRows - 1);

        int height = heightSpecSize - padTop - padBottom - (heightGap * screenColumns);
        // A row count of 1 would make the divisor zero, so cellHeight is set to 0 instead.
        if (screenColumns - 1 == 0) {
            cellHeight = 0;
        } else {
            cellHeight = height / (screenColumns - 1);
        }

        GLView child;
        TopGlContainer.LayoutParams lp;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Each visible child's params must be FrameLayout.LayoutParams, or this cast
                // throws ClassCastException.
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) child.getLayoutParams();
                if (flp instanceof TopGlContainer.LayoutParams) {
                    lp = (TopGlContainer.LayoutParams) flp;
                    // dirty is not cleared here, so a dirty child's position and size are
                    // recomputed on every measure pass.
                    if (lp.dirty) {
                        lp.computePosition(defaultSpan, widthGap, heightGap, cellWidth, cellHeight,
                                padLeft, padTop);
                    }
                    // The child is measured to exactly the width and height in its params, which
                    // computePosition may have just replaced.
                    int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(flp.width,
                            View.MeasureSpec.EXACTLY);
                    int childheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(flp.height,
                            View.MeasureSpec.EXACTLY);
                    child.measure(childWidthMeasureSpec, childheightMeasureSpec);
                } else {
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                }
                setMeasuredDimension(widthSpecSize, heightSpecSize);
            }
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    public void cleanup() {
        touchHandler = null;
    }

    @Override
    public void onDragDone(Object from, Object dest, boolean raw, DragLocation location) {

    }

    public void setTouchHandler(DragController touchHandler) {
        this.touchHandler = touchHandler;
    }

	/**
	 * Grid placement for one child: cell position, page and span go in, and computePosition turns
	 * them into a pixel position and size.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
	    /**
	     * Horizontal location in the grid.
	     */
	    public int cellX;

	    /**
	     * Vertical location in the grid.
	     */
	    public int cellY;

	    /**
	     * X coordinate of the view in the layout.
	     */
	    public int posX;
	    /**
	     * Y coordinate of the view in the layout.
	     */
	    public int posY;

	    /**
	     * Page.
	     */
	    public int page = 0;

	    /**
	     * Number of cells spanned horizontally by the view.
	     */
	    public int spanX = 1;

	    /**
	     * Number of cells spanned vertically by the view.
	     */
	    public int spanY = 1;

	    /**
	     * If true, the view height/width will be calculated to fit cellular layout.
	     */
	    public boolean dirty;

	    public LayoutParams(Context c, AttributeSet attrs) {
	        super(c, attrs);
	    }

	    public LayoutParams(ViewGroup.LayoutParams source) {
	        super(source);
	    }

	    /**
	     * TopGlContainer passes defaultSpan (2) as startPage. Each page step shifts x by the screen
	     * width. For example, with page 3 and width 1080, x is offset by 1080.
	     */
	    public void computePosition(int startPage, int widthGap, int heightGap,
	            int cellWidth, int cellHeight, int paddingLeft, int paddingTop) {
	        int screenWidth = LauncherApplication.getScreenWidth();
	        int x = (page - startPage) * (screenWidth);
	        // The size covers spanX gaps plus spanX - 1 cells, minus margins; with spanX 2, no
	        // gaps or margins and 72-pixel cells, width is 72.
	        width = (spanX * widthGap + (spanX - 1) * cellWidth) - leftMargin - rightMargin;
	        height = (spanY * heightGap + (spanY - 1) * cellHeight) - topMargin - bottomMargin;
	        // Each cell step advances by one gap plus one cell; for example, cellX 3 with 72-pixel
	        // cells and no gaps, padding or margin on the start page gives posX 216.
	        posX = x + paddingLeft + (cellX * (widthGap + cellWidth)) + leftMargin;
	        posY = paddingTop + (cellY * (heightGap + cellHeight)) + topMargin;
	    }
	}
}
