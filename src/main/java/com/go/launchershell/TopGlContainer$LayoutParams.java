package com.go.launchershell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.framework.LauncherApplication;

public class TopGlContainer$LayoutParams extends FrameLayout.LayoutParams {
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

    public TopGlContainer$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public TopGlContainer$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    /**
     * TopGlContainer passes defaultSpan (2) as startPage. Each page step shifts x by the screen
     * height. For example, with page 3 and height 1920, x is offset by 1920.
     */
    public void computePosition(int startPage, int widthGap, int heightGap,
            int cellWidth, int cellHeight, int paddingLeft, int paddingTop) {
        int screenHeight = LauncherApplication.getScreenHeight();
        int x = (page - startPage) * (screenHeight);
        // Width covers spanX gaps plus spanX-1 cells, minus margins. For example, spanX 2, gap 0
        // and cell 72 give 72.
        width = (spanX * widthGap + (spanX - 1) * cellWidth) - leftMargin - rightMargin;
        height = (spanY * heightGap + (spanY - 1) * cellHeight) - topMargin - bottomMargin;
        // Position is padding plus cellX whole steps of gap plus cell, plus the margin. dirty is
        // not cleared, so this runs on every measure.
        posX = x + paddingLeft + (cellX * (widthGap + cellWidth)) + leftMargin;
        posY = paddingTop + (cellY * (heightGap + cellHeight)) + topMargin;
    }
}
