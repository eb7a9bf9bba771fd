/*
 * Static helpers that measure label text with a fresh Paint and round an item's pixel position to
 * the nearest cell of a TileGrid.
 */
package com.go.launchershell.workspace;

import android.graphics.Paint;

/**
 * Text measures for the workspace item labels, and the snap of an item to the cells.
 */
public class TextMetrics {

	/**
	 * Height in pixels of one line of text at the given font size. With includePad the font's top
	 * and bottom padding count too, as a TextView with its default font padding draws it.
	 */
	public static int getTextHeight(int fontSize, boolean includePad) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent and top are negative, so both differences are positive heights; top and bottom
		// reach further out than ascent and descent, so the padded height is never smaller.
		float height = includePad ? fm.bottom - fm.top : fm.descent - fm.ascent;
		return (int) Math.ceil(height);
	}

	/**
	 * The place {left, top} nearest to x, y where an item of width by height lies on the cells of
	 * the grid, inside it.
	 */
	public static int[] computeSnapPosition(int x, int y, int width, int height, TileGrid grid) {
		// Columns count from marginX and rows from spacing, rounded to the nearest cell: with
		// marginX 10 and cellWidth 80, x 130 gives 120 / 80 = 1.5, which rounds to column 2 at
		// left 170.
		int column = Math.round((x - grid.marginX) / (float) grid.cellWidth);
		int row = Math.round((y - grid.spacing) / (float) grid.cellHeight);
		// The clamp keeps the item's whole span on the grid: with maxWidth 4, width 160 and
		// cellWidth 80, the column can be at most 4 - 2 = 2; a negative rounded column becomes 0.
		column = Math.max(0, Math.min(column, grid.maxWidth - width / grid.cellWidth));
		row = Math.max(0, Math.min(row, grid.maxHeight - height / grid.cellHeight));
		return new int[] { grid.marginX + column * grid.cellWidth,
				grid.spacing + row * grid.cellHeight };
	}
}
