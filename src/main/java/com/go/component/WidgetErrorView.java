/*
 * TextView that shrinks its text to fit its padded area. If even the minimum size overflows, it
 * cuts the text and appends an ellipsis. Text and size changes only set a dirty flag, and the
 * fitting runs in onDraw, just before drawing, through refitText and fitText. Sizes are in pixels,
 * and originalTextSize is the largest size each refit starts from.
 */
package com.go.component;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class WidgetErrorView extends TextView {

	private boolean dirty = false;

	private static final Canvas measureCanvas = new Canvas();
	private float maxTextSize = 30;
	private float minTextSize = 6;
	private float lineSpacingMult = 1.0f;
	private float lineSpacingExtra = 0.0f;
	private boolean ellipsize = true;
	private float originalTextSize;
	private TextSizeListener listener;

	public WidgetErrorView(Context context) {
		super(context);
	}

	public WidgetErrorView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WidgetErrorView (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after)
	{
		// A text change restores the original size, so the next refit starts from the largest size
		// again rather than from a size already shrunk.
		dirty = true;
		resetTextSize();
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		if (w != oldw || h != oldh)
			dirty = true;
	}

	/**
	 * Sets the text size and remembers the resulting size in pixels as the
	 * original text size.
	 *
	 * @param textSize
	 *            the text size
	 */
	@Override
	public void setTextSize(float textSize)
	{
		super.setTextSize(textSize);
		// getTextSize returns pixels, so the stored size is in pixels whatever unit was passed in.
		originalTextSize = this.getTextSize();
	}

	/**
	 * @see TextView#setTextSize(int, float)
	 */
	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);
		originalTextSize = this.getTextSize();
	}

	/**
	 * @see TextView#setLineSpacing(float, float)
	 */
	@Override
	public void setLineSpacing(float add, float mult)
	{
		super.setLineSpacing(add, mult);
		// Stored so that the StaticLayouts used for measuring use the same line spacing as the
		// view.
		this.lineSpacingMult = mult;
		this.lineSpacingExtra = add;
	}

	public void resetTextSize(){
		// A zero size means no setTextSize override has run yet, so the current size becomes the
		// original.
		if (originalTextSize == 0)
			originalTextSize = this.getTextSize();
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
		maxTextSize = this.originalTextSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dirty)
		{
			refitText();
		}

		super.onDraw(canvas);
	}

	public void refitText(){
		int height = getHeight() - getPaddingBottom() - getPaddingTop();

		int width = getWidth() - getPaddingLeft() - getPaddingRight();

		fitText(width, height);
	}


	/**
	 * Resize the text size to fit the given width and height
	 */
	public void fitText(int width,int height)
	{
		CharSequence text = getText();
		if (text == null || text.length() == 0 || height <= 0 || width <= 0)
			return;
		TextPaint textPaint = this.getPaint();
		float oldTextSize = textPaint.getTextSize();
		float targetTextSize = oldTextSize;
		if (maxTextSize > 0) {
			// The search starts at the larger of the current size and maxTextSize, which
			// resetTextSize sets to the original size.
			targetTextSize = Math.max(targetTextSize, maxTextSize);
		}
		int textHeight = measureHeight(text, textPaint, width, targetTextSize);
		// Steps down 2 pixels at a time, never below minTextSize, and stops at the first size
		// whose layout height fits. For example, from 30 with a minimum of 6 it tries 28, 26 and
		// so on down to 6.
		while ((textHeight > height) && (targetTextSize > minTextSize)) {
			targetTextSize = Math.max(targetTextSize - 2, minTextSize);
			textHeight = measureHeight(text, textPaint, width, targetTextSize);
		}

		if (ellipsize && targetTextSize == minTextSize && textHeight > height)
		{
			// Use the view's TextPaint object for measuring
			TextPaint paint = textPaint;

			// Create the temp staticLayout
			StaticLayout textLayout = new StaticLayout(text, paint, width,
				Layout.Alignment.ALIGN_NORMAL, lineSpacingMult,
				lineSpacingExtra, false);

			// Draw the staticLayout onto the canvas to prepare
			textLayout.draw(measureCanvas);
			// The line before the one at the bottom edge is the last line fully shown. Characters
			// are removed from its end until that line plus "..." fits the width.
			int lastLine = textLayout.getLineForVertical(height) - 1;
			int start = textLayout.getLineStart(lastLine);
			int end = textLayout.getLineEnd(lastLine);
			float lineWidth = textLayout.getLineWidth(lastLine);
			float ellipseWidth = paint.measureText("...");
			int n = text.length();
			while (width < lineWidth + ellipseWidth){
				end--;
				if(end + 1 < n){
					CharSequence sub = text.subSequence(start, end + 1);
					lineWidth = paint.measureText(sub.toString());
				}

			}
			// Replacing the text runs onTextChanged, which resets to the original size. The fitted
			// size set just below, and the dirty flag cleared at the end, then take effect.
			setText(text.subSequence(0, end) + "...");
		}

		textPaint.setTextSize(targetTextSize);
		setLineSpacing(lineSpacingExtra, lineSpacingMult);
		if (listener != null) {
			listener.onTextSizeChanged(this, oldTextSize, targetTextSize);
		}
		dirty = false;
	}
	private int measureHeight(CharSequence text, TextPaint paint, int width, float textSize)
	{
		// This changes the size on the paint passed in, which fitText supplies as the view's own
		// paint.
		paint.setTextSize(textSize);
		StaticLayout textLayout = new StaticLayout(text, paint, width,
			Layout.Alignment.ALIGN_NORMAL, lineSpacingMult,
			lineSpacingExtra,false);
		textLayout.draw(measureCanvas);
		return textLayout.getHeight();
	}

}
