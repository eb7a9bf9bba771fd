/*
 * Draws a horizontal strip of 27 labels, "#" followed by A to Z, and reports which label the
 * finger is over. onLayout sizes each slot and the text from the available width and rescales the
 * focus background. onDraw places the labels left to right at that spacing and paints the selected
 * one bold over the background. onTouchEvent turns the touch x into a slot index, tells the
 * ItemEventCallback, and records the selection for the next draw.
 */
package com.go.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.launchershell.R;
import com.go.utils.BitmapUtils;

/**
 * 滑动指示器，从左到右依次显示#和A-Z
 * 
 * 
 */
public class RulerView extends View {

	/**
	 * 字母显示的文字内容
	 */
	private static final String[] LETTERS = new String[] { "#", "A", "B", "C",
			"D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Set to LETTERS in the constructor. getLabel and getLabelCount read it.
	 */
	private String[] labels = null;

	/** Spacing between labels */
	private float itemHeight = 22;

	// Normal paint
	private Paint textPaint;

	// Focus paint
	private Paint focusPaint;

	// Focus background
	private Bitmap focusBackground;

	private ItemEventCallback listener;

	// 按下时的X坐标
	private int lastX = 0;

	private int selectedIndex = -1;

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
		loadFocusBackground();
		labels = LETTERS;
	}

	public final void initPaints() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(getResources().getColor(R.color.ruler_text_color));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		focusPaint = new Paint();
		focusPaint.setAntiAlias(true);
		focusPaint.setColor(getResources().getColor(
				R.color.ruler_text_focus_color));
		focusPaint.setTextAlign(Paint.Align.CENTER);
		focusPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}

	private void loadFocusBackground() {
		focusBackground = BitmapUtils.toBitmap(getResources().getDrawable(
				R.drawable.focusletter_background), getContext());
	}

	public String getLabel(int position) {
		return labels[position];
	}

	public int getLabelCount() {
		return labels.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The first label is centered its ascent height in from the left edge, and each later
		// label sits itemHeight further right.
		float startX = (int) -textPaint.ascent();
		// Centers the focus background vertically. Its bottom edge less one pixel becomes the
		// baseline for all labels.
		float startY = (getBottom() - getTop() - focusBackground
				.getHeight()) / 2;
		float startY1 = startY + focusBackground.getHeight() - 1;
		for (int i = 0; i < labels.length; i++) {
			String text = labels[i];
			if (selectedIndex == i) {
				// Since ascent is negative, the selected label's background starts at startX +
				// ascent + half the bitmap width. For example, 15 - 15 + 11 = 11 for the first
				// label with a 22-pixel background.
				canvas.drawBitmap(focusBackground, startX + textPaint.ascent()
						+ focusBackground.getWidth() / 2, startY, focusPaint);
				canvas.drawText(text, startX, startY1, focusPaint);
			} else {
				canvas.drawText(text, startX, startY1, textPaint);
			}
			startX += itemHeight;
		}
	}

	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int width = right - left - getPaddingLeft() - getPaddingRight();
		Resources res = getResources();
		float defaultItemHeight = res.getDimension(R.dimen.ruler_gap)
				+ res.getDimension(R.dimen.ruler_fontsize);
		float defaultTextSize = res.getDimension(R.dimen.ruler_fontsize);
		int itemCount = getLabelCount();
		// Each slot is the smaller of the gap-plus-font default and an equal share of the width.
		// The share uses integer division, so 280 pixels over 27 labels gives 10.
		itemHeight = Math.min(defaultItemHeight, width / itemCount);

		int textSize = (int) Math.min(defaultTextSize, width / itemCount);
		// A width too narrow for one pixel per label falls back to a text size of 22.
		if (textSize <= 0) {
			textSize = 22;
		}

		if (textPaint != null) {
			textPaint.setTextSize(textSize);
		}
		if (focusPaint != null) {
			focusPaint.setTextSize(textSize);
		}
		if (focusBackground != null && !focusBackground.isRecycled()) {
			// Scales the background to a square of textSize pixels so it matches the glyph size.
			focusBackground = Bitmap.createScaledBitmap(focusBackground,
					textSize, textSize, true);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 移动距离超过这一threshold时重置lastX
	 * 
	 */
	private static int moveThreshold = 20;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled() == true) {
			// Redraws on every event so the highlight follows selectedIndex.
			invalidate();
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
			// ACTION_DOWN falls through to the move handling, so a press also selects the label
			// under the finger.
			case MotionEvent.ACTION_MOVE:
				setPressed(true);

				int currentX = (int) event.getX();

				if (Math.abs(currentX - lastX) > moveThreshold) { 
					lastX = -moveThreshold;
				}

				// Turns x into a slot index: x 55 with 10-pixel slots is index 5. An x at or left
				// of 0 reports index -1 with a null label, and an x past the last slot reports
				// nothing.
				int nowIndex = (int) (currentX / itemHeight);
				if (currentX <= 0) {
					if (listener != null) {
						listener.onItemEvent(-1, null, (int) event.getX());
					}
				} else if (nowIndex >= 0 && nowIndex < getLabelCount()) {
					if (listener != null) {
						String label = getLabel(nowIndex);
						listener.onItemEvent(nowIndex, label,
								(int) event.getX());
						// The selection is recorded only when a listener is set.
						selectedIndex = nowIndex;
					}
				}
				break;
			default:
				// Any other action, such as up or cancel, clears the pressed state. The last
				// selection stays drawn.
				setPressed(false);
				break;
			}
		}
		// Returns true even when the view is disabled, so this view takes every touch sent to it.
		return true;
	}
}
