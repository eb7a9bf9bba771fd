/*
 * A stateful Drawable that a SeekBar drives through its level, from 0 to 10000. onLevelChange asks
 * for a redraw. onStateChange switches between the two fill colours by matching
 * ColorPickerDialog's pressed and focused state sets. draw paints the whole bounds, then the
 * filled part, then the text centred on top.
 */
package com.go.launchershell.pref;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.util.TypedValue;

/**
 * The progress drawable of the colour dialog's alpha seek bar: a track filled up to the level,
 * with the label written over it (followed by the percent when showPercent is set). The fill is
 * lighter while the bar is pressed or focused.
 */
class TextSeekBarDrawable extends Drawable {
	private static final int TRACK_COLOR = 0xFF404040;
	private static final int FILL_COLOR = 0xFF1E88E5;
	private static final int ACTIVE_FILL_COLOR = 0xFF64B5F6;

	private final String label;
	private final boolean showPercent;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean active;

	TextSeekBarDrawable(Resources resources, String label, boolean showPercent) {
		this.label = label;
		this.showPercent = showPercent;
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 14sp is converted to pixels with the display metrics, so the text follows the user's
		// font scale.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				resources.getDisplayMetrics()));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		paint.setColor(TRACK_COLOR);
		canvas.drawRect(bounds, paint);
		// The level maps to the width: at width 200 and level 5000, the fill ends at left + 100.
		// Multiplying before dividing keeps integer precision.
		int fillRight = bounds.left + bounds.width() * getLevel() / 10000;
		paint.setColor(active ? ACTIVE_FILL_COLOR : FILL_COLOR);
		canvas.drawRect(bounds.left, bounds.top, fillRight, bounds.bottom, paint);
		// Dividing by 100 turns the level into a whole percent; for example, 7350 shows "73%".
		String text = showPercent ? label + " " + (getLevel() / 100) + "%" : label;
		// ascent is negative, so subtracting half of descent + ascent moves the baseline down
		// until the glyphs sit centred vertically.
		float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
	}

	@Override
	protected boolean onLevelChange(int level) {
		// Returning true reports that the appearance changed.
		invalidateSelf();
		return true;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Either the pressed or the focused state is enough to use the lighter fill.
		boolean nowActive = StateSet.stateSetMatches(ColorPickerDialog.pressedStateSet, state)
				|| StateSet.stateSetMatches(ColorPickerDialog.focusedStateSet, state);
		if (nowActive != active) {
			active = nowActive;
			invalidateSelf();
			return true;
		}
		// false tells the caller that nothing changed, so no redraw is needed.
		return false;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		// The filter applies to the track and the fill, not to the text.
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT, because setAlpha can make both paints partly transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
