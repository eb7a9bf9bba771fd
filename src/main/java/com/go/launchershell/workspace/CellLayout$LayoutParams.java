package com.go.launchershell.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Layout Related Code
public class CellLayout$LayoutParams extends FrameLayout.LayoutParams{
    public int cellX;
    public int cellY;

    /**
     * 4x4 is the span for params built from XML.
     */
    public int spanX = 4;
    public int spanY = 4;

    /**
     * -1 means the position is computed from cellX and cellY.
     */
    public int pixelX = -1;
    public int pixelY = -1;

    public boolean autoPosition = true;
    public boolean autoSize = true;

    /**
     * Defaults to false; CellLayout only recomputes size and position when it is set.
     */
    public boolean needsUpdate;

	public CellLayout$LayoutParams(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public CellLayout$LayoutParams(int cellX, int cellY, int spanX,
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
		this.autoPosition = pixelX == -1 && pixelY == -1;
		// -1 equals MATCH_PARENT, so passing MATCH_PARENT for both sizes also selects automatic
		// size.
		this.autoSize = pixelWidth == -1 && pixelHeight == -1;
	}
	
	/**
	 * Example: spanX 2, cellWidth 115, gap 0, no margins gives width 230; cellX 3 with leftPadding
	 * 10 gives pixelX 355. The sixth argument offsets Y; CellLayout passes its top padding.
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
