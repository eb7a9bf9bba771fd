/*
 * Lays every child out at full size, offset horizontally by its position minus current, times the
 * width, so the current page sits at 0 and the others lie off screen. A touch is intercepted once
 * a move passes the touch slop, and onTouchEvent turns at most one page on release. turnTo keeps
 * the made pages within one page of the current one through listener callbacks, then lays out
 * again. setIndicator and setSelectListener must come before setItemCount or any swipe, because
 * both are used without a null check.
 */
package com.go.launchershell.gowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme chooser's pages side by side, one showing at a time; a horizontal swipe turns to the
 * next or the previous one. The select listener makes a page as it is reached (onRemove), drops
 * the pages that are left more than one page behind (onSelect) and hears of each turn (onMove,
 * the page reached first). positions holds the page of each child in child order, as the listener
 * keeps it; indexes the pages that are made.
 */
public class WidgetThemeChooser extends ViewGroup {
	/**
	 * Only children that have a matching entry here are laid out; children beyond positions.size()
	 * keep their last layout.
	 */
	public final List<Integer> positions = new ArrayList<Integer>();
	public final List<Integer> indexes = new ArrayList<Integer>();
	private InfoScreenIndicator indicator;
	private GoWidgetSelectListener listener;
	private int itemCount;
	private int current;
	private float downX;
	private final int touchSlop;

	public WidgetThemeChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setIndicator(InfoScreenIndicator indicator) {
		this.indicator = indicator;
	}

	public void setSelectListener(GoWidgetSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * New pages, none of them made yet but the first, which shows.
	 */
	public void setItemCount(int count) {
		itemCount = count;
		current = 0;
		positions.clear();
		indexes.clear();
		// Page 0 is marked as made here without calling the listener.
		indexes.add(Integer.valueOf(0));
		indicator.setCurrent(0);
		requestLayout();
	}

	/**
	 * The count of pages changes; those made stay.
	 */
	public void updateItemCount(int count) {
		itemCount = count;
	}

	public int getSelectedIndex() {
		return current;
	}

	private void turnTo(int page) {
		int from = current;
		current = page;
		// Example: with made pages {0, 1}, turning from 1 to 2 adds 2 with onRemove(2), then drops
		// 0 with onSelect(0), leaving {1, 2}.
		if (!indexes.contains(Integer.valueOf(page))) {
			indexes.add(Integer.valueOf(page));
			listener.onRemove(page);
		}
		// The loop runs over a copy because entries are removed from indexes inside it.
		// remove(made) takes the Integer object, so it removes that value, not an index.
		for (Integer made : new ArrayList<Integer>(indexes)) {
			if (Math.abs(made.intValue() - page) > 1) {
				indexes.remove(made);
				listener.onSelect(made.intValue());
			}
		}
		listener.onMove(page, from);
		indicator.setCurrent(page);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount() && i < positions.size(); i++) {
			// Example: with width 480 and current 2, position 1 is laid at -480, position 2 at 0
			// and position 3 at 480.
			int left = (positions.get(i).intValue() - current) * width;
			getChildAt(i).layout(left, 0, left + width, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// The gesture is taken from the children only for a horizontal move beyond the slop, so
		// taps still reach them.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > touchSlop;
	}

	/**
	 * A swipe left turns to the next page, a swipe right to the previous one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// One page per gesture whatever its length; a swipe past either end does nothing.
			if (dx < -touchSlop && current < itemCount - 1) {
				turnTo(current + 1);
			} else if (dx > touchSlop && current > 0) {
				turnTo(current - 1);
			}
		}
		return true;
	}
}
