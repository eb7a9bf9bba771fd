/*
 * Displays one drawable in a GL view. The XML constructor reads android:src, and every setter goes
 * through setImageDrawable, which decides between a new layout and a plain redraw. onMeasure takes
 * the drawable's intrinsic size plus padding. drawContent scales the drawable into the padded box
 * and multiplies the image alpha into the canvas around the draw.
 */
package com.go.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLView;

/**
 * Shows a drawable, scaled to fit inside the padding and centred (android:src in XML). A stateful
 * drawable follows the pressed state.
 */
public class GLImageView extends GLView {
	/**
	 * Index 0 of the obtained TypedArray is android:src.
	 */
	private static final int[] ATTRS = { android.R.attr.src };
	/**
	 * State sets handed to stateful drawables: pressed, or no state at all.
	 */
	private static final int[] PRESSED = { android.R.attr.state_pressed };
	private static final int[] NORMAL = {};

	private Drawable drawable;
	/**
	 * 255 is opaque; 0 or less skips drawing entirely.
	 */
	private int imageAlpha = 255;

	public GLImageView(Context context) {
		super(context);
	}

	public GLImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
			Drawable d = a.getDrawable(0);
			// Recycled right after reading, as TypedArray requires.
			a.recycle();
			if (d != null) {
				setImageDrawable(d);
			}
		}
	}

	public void setImageDrawable(Drawable d) {
		// The same drawable again changes nothing, so no layout or redraw is asked for.
		if (drawable == d) {
			return;
		}
		// A new layout is only needed when the intrinsic size may change. Swapping a 48x48 image
		// for another 48x48 one only redraws; going to or from null always relayouts.
		boolean sizeChange = drawable == null || d == null
				|| drawable.getIntrinsicWidth() != d.getIntrinsicWidth()
				|| drawable.getIntrinsicHeight() != d.getIntrinsicHeight();
		drawable = d;
		// A new stateful drawable takes the view's current pressed state at once, so it does not
		// show as unpressed while the view is held.
		if (d != null && d.isStateful()) {
			d.setState(isPressed() ? PRESSED : NORMAL);
		}
		if (sizeChange) {
			requestLayout();
		}
		invalidate();
	}

	public void setImageResource(int resId) {
		// Resource id 0 clears the image.
		setImageDrawable(resId != 0 ? getResources().getDrawable(resId) : null);
	}

	public void setImageBitmap(Bitmap bitmap) {
		setImageDrawable(bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null);
	}

	public Drawable getDrawable() {
		return drawable;
	}

	/**
	 * Sets the opacity of the image, 0 to 255.
	 */
	public void setImageAlpha(int alpha) {
		if (imageAlpha != alpha) {
			imageAlpha = alpha;
			invalidate();
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		// The drawable's state is only touched when it is stateful and the pressed state actually
		// changes.
		if (drawable != null && drawable.isStateful() && pressed != isPressed()) {
			drawable.setState(pressed ? PRESSED : NORMAL);
		}
		super.setPressed(pressed);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (drawable != null) {
			// Drawables without an intrinsic size report -1, which counts as 0 here.
			w = Math.max(0, drawable.getIntrinsicWidth());
			h = Math.max(0, drawable.getIntrinsicHeight());
		}
		w += getPaddingLeft() + getPaddingRight();
		h += getPaddingTop() + getPaddingBottom();
		// The padded size never drops below the suggested minimum.
		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		drawContent(canvas);
	}

	/**
	 * Draws the image; subclasses draw more on top of it.
	 */
	protected void drawContent(GlCanvas canvas) {
		// Without a drawable or with no opacity there is nothing to draw, and the canvas alpha is
		// left as it was.
		if (drawable == null || imageAlpha <= 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		// Content box inside the padding; can be zero or negative when the padding fills the view.
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// A drawable with no intrinsic size skips scaling and is stretched over the whole content
		// box.
		if (dw > 0 && dh > 0) {
			// Fit inside the content box, keeping the aspect ratio, centred.
			float scale = Math.min(width / (float) dw, height / (float) dh);
			// For a 100x60 box and a 50x50 drawable, scale = min(2, 1.2) = 1.2, giving 60x60
			// placed 20 px in from the left and 0 px down.
			int sw = Math.round(dw * scale);
			int sh = Math.round(dh * scale);
			left += (width - sw) / 2;
			top += (height - sh) / 2;
			width = sw;
			height = sh;
		}
		drawable.setBounds(left, top, left + width, top + height);
		// The canvas alpha is saved and restored because multiplyAlpha would otherwise change
		// everything drawn after the image.
		int alpha = canvas.getAlpha();
		canvas.multiplyAlpha(imageAlpha);
		canvas.drawDrawable(drawable);
		canvas.setAlpha(alpha);
	}
}
