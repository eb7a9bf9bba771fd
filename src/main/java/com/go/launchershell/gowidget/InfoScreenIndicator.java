/*
 * Draws pageCount dots centred horizontally. The dot at index current is white and the others are
 * gray. Each setter triggers a redraw.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page, the current page's lit.
 */
public class InfoScreenIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount;
	private int current;

	public InfoScreenIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int count) {
		pageCount = count;
		invalidate();
	}

	public void setCurrent(int page) {
		current = page;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		// Each dot takes a slot three radii wide, so the row is pageCount times 3r wide and
		// centred. Example: height 40, width 300 and 4 pages give r 10, a row 120 wide, left 90, a
		// first centre at 105 and the next at 135.
		float left = (getWidth() - pageCount * radius * 3) / 2;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(left + radius * (3 * i + 1.5f), getHeight() / 2f, radius, paint);
		}
	}
}
