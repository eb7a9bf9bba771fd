/*
 * A text view that takes over its own background drawable and paints it itself. It then draws in
 * one of three ways: plain text with an optional shadow, a centered top icon with a one-line label
 * that is cut short with an ellipsis, or the icon alone. A badge drawable can sit at the icon's
 * top right. onLayout computes the shift that places it, drawBadge records its rectangle, and
 * onTouchEvent sends touches inside that rectangle to a BubbleTouchListener. Touch and focus build
 * or drop a glow bitmap. To make it, the icon area is drawn into a larger bitmap and passed to the
 * application's glow helper. Callers read the result through getGlowBitmap and getGlowRadius.
 */
package com.go.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.go.stats.GlowConfig;
import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.utils.DisplayUtils;

/**
 * 绘制桌面图标旁边气泡效果
 * 
 */
public class BubbleTextView extends TextView {
	/**
	 * Label baseline in drawWithLabel, in pixels below the extended top padding. It is converted
	 * from 17 dp once, when the class loads.
	 */
	private static final int textOffset = DisplayUtils.dpToPx(17);
	/**
	 * Set on ACTION_DOWN when the view is pressed or clickable. drawableStateChanged uses it to
	 * decide whether a pressed state needs a refresh.
	 */
	private boolean pressed;

	/**
	 * Set by setFrame when any edge moves. draw then resizes the background to the view and clears
	 * the flag, so the bounds are recomputed only after a frame change.
	 */
	private boolean boundsChanged;
	/**
	 * Shared by every glow build. createGlowBitmap points it at each new bitmap in turn.
	 */
	private final Canvas scratchCanvas = new Canvas();
	/**
	 * Null whenever no glow should show. It is built on touch-down or focus and dropped on up, on
	 * cancel, or in the unpressed state path.
	 */
	private Bitmap glowBitmap;
	private final Rect drawingRect = new Rect();
	private int glowColor;
	private int outlineColor;
	private boolean focusDirty;

	/**
	 * The view's original background, detached from View in init so that draw() paints it with the
	 * scroll offset. verifyDrawable and the attach and detach callbacks keep it able to animate.
	 */
	private Drawable background;

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setFocusable(true);
		// Keep the background before clearing it. After that the framework no longer paints it,
		// and only draw() does.
		background = getBackground();
		setBackgroundDrawable(null);
		Resources resources = getContext().getResources();
		glowColor = resources.getColor(R.color.icon_glow_color);
		outlineColor = resources.getColor(R.color.icon_outline_color);
		// Pixel offsets that drawBadge uses to push the badge outward past the icon's corner.
		xOffset = resources.getDimensionPixelSize(R.dimen.app_ctrl_icon_x_offset);
		yOffset = resources.getDimensionPixelSize(R.dimen.app_ctrl_icon_y_offset);
	}

	@Override
	protected boolean setFrame(int left, int top, int right, int bottom) {
		// Any change of position or size marks the background bounds as out of date for the next
		// draw.
		if (getLeft() != left || getRight() != right || getTop() != top
				|| getBottom() != bottom) {
			boundsChanged = true;
		}
		return super.setFrame(left, top, right, bottom);
	}

	/**
	 * 重载这个方法是为了支持自定义背景
	 */
	@Override
	protected boolean verifyDrawable(Drawable who) {
		// The background is no longer the View's own, so without this check its invalidations,
		// such as state-list changes, would be ignored.
		return who == background || super.verifyDrawable(who);
	}

	/*
	 * @see android.view.View#drawableStateChanged()
	 */
	@Override
	protected void drawableStateChanged() {
		// Collects the cases that need one last refresh after the glow has been updated.
		boolean needsRefresh = false;

		if (isPressed()) {
			if (!pressed) {
				needsRefresh = true;
			}
		} else {
			// Remember whether a glow existed, so that dropping it still triggers a refresh
			// further down.
			boolean hadGlow = glowBitmap != null;
			if (!focusDirty) {
				glowBitmap = null;
				refresh();
			}
			if (isFocused()) {
				if (getLayout() == null) {
					/*
					 * The layout can be null if the TextView has not been
					 * measured. In that case, we simply do not display a glow
					 * bitmap in the background of the TextView.
					 */
					glowBitmap = null;
				} else {
					// Focused with a measured layout: rebuild the glow. createGlowBitmap returns
					// null on any failure, which leaves no glow.
					glowBitmap = createGlowBitmap(scratchCanvas, glowColor,
							outlineColor);
				}
				focusDirty = false;
				refresh();
			}
			// refresh again when an existing glow has just been dropped
			if (hadGlow && glowBitmap == null) {
				needsRefresh = true;
			}
		}
		if (needsRefresh) {
			refresh();
		}
		// Pass the current drawable state to the detached background by hand, because View no
		// longer does it for this drawable.
		Drawable d = background;
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	/*
	 * @see android.widget.TextView#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		// The background is shifted by the scroll offset so it stays fixed while the content
		// scrolls. For example, scrollX 10 translates by 10 and then back by -10.
		int dx = getScrollX();
		int dy = getScrollY();

		Drawable d = background;
		if (d != null) {
			if (boundsChanged) {
				d.setBounds(0, 0, getWidth(), getHeight());
				boundsChanged = false;
			}
			// OR-ing the two offsets tests both for zero in one comparison and skips both
			// translations.
			if ((dx | dy) == 0) {
				d.draw(canvas);
			} else {
				canvas.translate(dx, dy);
				d.draw(canvas);
				canvas.translate(-dx, -dy);
			}
		}

		// The background is painted first so that text and icons sit on top of it.
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Chooses how to render from drawMode. Unknown values fall back to the plain TextView
		// rendering.
		switch (drawMode) {
		case DRAWMODE_NORMAL:
			drawPlain(canvas);
			break;
		case DRAWMODE_WITH_LABEL:
			drawWithLabel(canvas);
			break;
		case DRAWMODE_ICON_ONLY:
			drawIconOnly(canvas);
			break;
		default:
			drawPlain(canvas);
			break;
		}
	}

	private float maxAlpha()
	{
		return 255f;
	}

	private void drawPlain(Canvas canvas) {

		// the shadow has to be applied before the text is drawn
		if (shadowEnabled) {
			// 255 shifted left 24 bits gives 0xFF000000, and the mask leaves 0xDD000000. That is a
			// black shadow color whose alpha byte is 0xDD.
			int alpha = (int) maxAlpha() << 24;
			alpha = alpha & 0xDD000000;
			getPaint().setShadowLayer(5f, 0f, 2f, alpha);
		}

		super.onDraw(canvas);

		// draw badge
		if (badgeAction != 0) {
			drawBadge(canvas, getScrollX(), getScrollY());
		}
	}

	private void drawWithLabel(Canvas canvas) {
		// Index 1 of getCompoundDrawables is the top drawable. Nothing is drawn unless the view
		// has both that drawable and some text.
		Drawable topDrawable = getCompoundDrawables()[1];
		CharSequence text = getText();
		if (topDrawable == null || TextUtils.isEmpty(text)) {
			return;
		}
		final int scrollX = getScrollX();
		final int scrollY = getScrollY();
		final int paddingTop = getPaddingTop();
		final int width = getWidth();
		final int height = getHeight();
		final int extendedPaddingTop = getExtendedPaddingTop();
		int drawableWidth = topDrawable.getIntrinsicWidth();
		// The width used for centering comes from the drawable's current bounds, not its intrinsic
		// size.
		Rect bounds = topDrawable.getBounds();
		if (bounds != null) {
			drawableWidth = bounds.width();
		}

		canvas.save();

		// draw drawable
		if (topDrawable != null) {
			canvas.save();
			// Centers the icon across the view and places it at the top padding. For example,
			// width 96 and an icon 72 wide give an x offset of 12 plus scrollX.
			canvas.translate(scrollX + (width - drawableWidth) / 2, scrollY
					+ paddingTop);
			topDrawable.draw(canvas);
			canvas.restore();
		}

		// draw badge
		if (badgeAction != 0) {
			drawBadge(canvas, scrollX, scrollY);
		}

		canvas.restore();

		String string = text.toString();
		final TextPaint textPaint = getPaint();
		// The label is painted by hand, so the paint takes the view's text size and default color.
		// Colors for other states are not applied.
		textPaint.setTextSize(getTextSize());
		ColorStateList stateList = getTextColors();
		if (stateList != null) {
			textPaint.setColor(stateList.getDefaultColor());
		}

		int alpha = (int) maxAlpha();
		if (shadowEnabled) {
			textPaint.setShadowLayer(5f, 0f, 2f, (alpha << 24) & 0xDD000000);
		}
		textPaint.setAlpha(alpha);
		int textWidth = (int) textPaint.measureText(string);

		int titleX = scrollX;
		// A label that fits is centered: width 96 and text 60 wide start at 18. A wider label
		// starts at the left edge and is cut with an ellipsis at the end.
		if (textWidth <= width) {
			titleX += (width - textWidth) / 2;
		} else {
			// The ellipsized string is computed on the first overflow and reused on later draws
			// until the text changes.
			if (ellipsizedText == null) {
				ellipsizedText = TextUtils.ellipsize(text, textPaint,
						width, TextUtils.TruncateAt.END).toString();
			}

			string = ellipsizedText;
		}

		canvas.drawText(string, titleX, textOffset + extendedPaddingTop, textPaint);
	}

	private void drawIconOnly(Canvas canvas) {
		Drawable topDrawable = getCompoundDrawables()[1];
		if (topDrawable == null) {
			return;
		}
		final int scrollX = getScrollX();
		final int scrollY = getScrollY();
		// Stretches the top drawable over the whole view and draws it at the scroll origin.
		topDrawable.setBounds(0, 0, getWidth(), getHeight());

		canvas.save();
		canvas.translate(scrollX, scrollY);
		topDrawable.draw(canvas);
		canvas.restore();
	}

	private void drawBadge(Canvas canvas, int dx, int dy) {
		// Loads the drawable from resources on each call. Nothing is drawn when mShowBadge is
		// false or badgeResId is below 0.
		if (mShowBadge && badgeResId >= 0) {
			Drawable topDrawable = getContext().getResources().getDrawable(
					badgeResId);
			if (topDrawable != null) {
				int h = topDrawable.getIntrinsicHeight();

				int w = topDrawable.getIntrinsicWidth();

				if (badgeBounds == null) {
					badgeBounds = new Rect();
				}
				// The top rises yOffset above the top padding. The right edge sits mBadgeShift
				// inside the right padding, then moves xOffset outward. For example, width 96, no
				// padding and an icon 72 wide give a shift of 12, so right = 84 + xOffset.
				badgeBounds.top = getPaddingTop() - yOffset; 
				badgeBounds.bottom = badgeBounds.top + h;
				badgeBounds.right = getWidth() - getPaddingRight() - mBadgeShift
						+ xOffset; 
				badgeBounds.left = badgeBounds.right - w;

				// badgeBounds stays in view coordinates for the hit test in onTouchEvent. Only the
				// canvas is shifted to follow the scroll.
				canvas.translate(dx, dy);
				topDrawable.setBounds(badgeBounds.left, badgeBounds.top,
						badgeBounds.right, badgeBounds.bottom);
				topDrawable.draw(canvas);
				canvas.translate(-dx, -dy);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final Drawable background = this.background;
		if (background != null) {
			// Being the callback lets the background request redraws of this view while it is
			// attached.
			background.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		final Drawable background = this.background;
		if (background != null) {
			// Clearing the callback on detach means the drawable no longer points back at this
			// view.
			background.setCallback(null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable topDrawable = getCompoundDrawables()[1];
		if (topDrawable != null) {
			final int width = right - left;
			// Half of the spare width beside the top icon: width 96 and an icon 72 wide give 12.
			// drawBadge uses it to line the badge up with the icon's right edge.
			mBadgeShift = (width - topDrawable.getIntrinsicWidth()) / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Touches inside the badge rectangle go first to a BubbleTouchListener created on first
		// use. If it consumes the event, no glow or TextView handling follows. badgeBounds stays
		// null until the first badge draw, so no badge hit is possible before that.
		if (badgeAction != 0 && badgeBounds != null
				&& badgeBounds.contains((int) x, (int) y)) {
			if (touchListener == null) {
				touchListener = new BubbleTouchListener(this);

			}
			if (touchListener.onTouch(this, event)) {
				return true;
			}
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The glow is built only once per press. isPressed or isClickable decides whether the
			// press is tracked.
			if (glowBitmap == null) {
				glowBitmap = createGlowBitmap(scratchCanvas, glowColor,
						outlineColor);
			}
			if (isPressed() || isClickable() == true) {
				pressed = true;
				refresh();
			} else {
				pressed = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Lifting or cancelling always removes the glow.
			glowBitmap = null;
			refresh();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Draws the view into a new bitmap and applies the glow to it.
	 * 
	 * @param canvas
	 *            The canvas to draw onto.
	 * @param color
	 *            The glow color.
	 * @param outlineColor
	 *            The outline color.
	 * 
	 * @return The created bitmap, or null if it could not be created.
	 */
	private Bitmap createGlowBitmap(Canvas canvas, int color, int outlineColor) {
		final int radius = GlowConfig.size;
		final Bitmap bitmap;

		try {
			// The bitmap is larger by radius in each dimension, which leaves room for the glow
			// around the content.
			bitmap = Bitmap.createBitmap(getWidth() + radius, getHeight()
					+ radius, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);

			drawGlowLayer(canvas, radius);

			
				LauncherApplication.getGlowHelper().applyGlow(bitmap, canvas,
						outlineColor, color);

		} catch (OutOfMemoryError ooemE) {
			return null;
		} catch (Exception e) {
			return null;
		}

		return bitmap;
	}

	private void drawGlowLayer(Canvas canvas, int radius) {
		final Rect bounds = drawingRect;

		getDrawingRect(bounds);
		// Clips to the area above the first text line, less 3 pixels, so only the icon part feeds
		// the glow. This needs a layout, because it reads the top of the first line.
		bounds.bottom = getExtendedPaddingTop() - 3 + getLayout().getLineTop(0);

		canvas.save();
		// Undoes the scroll and shifts by half the radius, which centers the content in the
		// enlarged bitmap.
		canvas.translate(-getScrollX() + radius / 2, -getScrollY() + radius / 2);
		canvas.clipRect(bounds, Region.Op.REPLACE);
		// Draws the view, background included, into the bitmap through the overridden draw.
		draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Drops the cached ellipsized label so that drawWithLabel recomputes it for the new text.
		ellipsizedText = null;
	}

	void refresh() {
	}

	private static final int DRAWMODE_NORMAL = 0;
	private static final int DRAWMODE_WITH_LABEL = 1;
	private static final int DRAWMODE_ICON_ONLY = 2;

	/**
	 * What a tap on the badge does (BubbleTouchListener: 1 click, 3 index click, 4 long click);
	 * 0 shows no badge.
	 */
	int badgeAction = 0;
	/**
	 * Resource id of the badge drawable. A negative value means no badge.
	 */
	int badgeResId = -1; 
	int selectionResId = -1;
	int alternateResId = -1;
	private int mBadgeShift = 0; 
	private View.OnTouchListener touchListener = null; 
	/**
	 * Set by drawBadge on its first draw and updated on each later one.
	 */
	private Rect badgeBounds = null;
	private int xOffset;
	private int yOffset;

	private boolean mShowBadge = true; 
	/**
	 * Read by drawPlain and drawWithLabel before text is painted, to add or leave out the shadow.
	 */
	public boolean shadowEnabled = true; 

	private int drawMode = 0;

	/**
	 * Cached ellipsized label. It is null until the text first overflows and again after each text
	 * change.
	 */
	private String ellipsizedText = null;

	ShortcutListener callback; 

	public Bitmap getGlowBitmap() {
		return glowBitmap;
	}
	
	public int getGlowRadius() {
		// Half the glow size, which matches the radius / 2 shift in drawGlowLayer. Callers
		// subtract it from the view's position to place the bitmap.
		return GlowConfig.size / 2;
	}
}
