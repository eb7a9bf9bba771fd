/*
 * Builds a TextView in its constructor, applies text, color and size from XML, and hands it to
 * GLViewWrapper with wrap-content params. Setters pass straight through to the TextView.
 * refreshText forces the wrapper to measure again and rebuild its image.
 */
package com.go.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go.gl.view.GLViewWrapper;

/**
 * A label in the GL tree: an Android TextView wrapped by GLViewWrapper (android:text,
 * android:textColor and android:textSize in XML). Changes of the text view reach the wrapper,
 * which draws it again.
 */
public class GLTextViewWrapper extends GLViewWrapper {
	/**
	 * Indices 0, 1 and 2 of the obtained TypedArray are text, text color and text size.
	 */
	private static final int[] ATTRS = { android.R.attr.text, android.R.attr.textColor,
			android.R.attr.textSize };

	private final TextView textView;

	public GLTextViewWrapper(Context context) {
		this(context, null);
	}

	public GLTextViewWrapper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLTextViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textView = new TextView(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
			CharSequence text = a.getText(0);
			if (text != null) {
				textView.setText(text);
			}
			// Only an attribute that is present overrides the TextView's default color.
			if (a.hasValue(1)) {
				textView.setTextColor(a.getColor(1, Color.WHITE));
			}
			if (a.hasValue(2)) {
				// getDimension already returns pixels, so the size is set in px to avoid scaling
				// it a second time.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(2, 0));
			}
			a.recycle();
		}
		// Wrap-content params make the wrapper's measured size follow the text plus padding.
		setView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The style of an icon's label: white, centred, one line, ended with an ellipsis, with a
	 * shadow that keeps it readable on any wallpaper.
	 */
	public void applyDefaultStyle() {
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// Shadow radius 2 px, offset 1 px downward, in black with alpha 0xcc.
		textView.setShadowLayer(2f, 0f, 1f, 0xcc000000);
	}

	public CharSequence getText() {
		return textView.getText();
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	/**
	 * Sets the text size in scaled pixels.
	 */
	public void setTextSize(float size) {
		// Unlike the constructor's pixel size, this one-argument form is in scaled pixels, so it
		// follows the user's font scale.
		textView.setTextSize(size);
	}

	public void setGravity(int gravity) {
		textView.setGravity(gravity);
	}

	public void setMaxLines(int lines) {
		textView.setMaxLines(lines);
	}

	public void setMaxWidth(int pixels) {
		textView.setMaxWidth(pixels);
	}

	public void setSingleLine() {
		textView.setSingleLine();
	}

	/**
	 * Lets the text be edited: the text view takes focus on touch and keeps an editable text.
	 */
	public void enableEditing() {
		textView.setFocusableInTouchMode(true);
		// Setting the current text again with the EDITABLE buffer type turns the stored text into
		// an editable one.
		textView.setText(textView.getText(), TextView.BufferType.EDITABLE);
	}

	/**
	 * Measures and draws the text again.
	 */
	public void refreshText() {
		// Both steps are needed: new text can change the size, and the cached image must be
		// rebuilt.
		requestLayout();
		invalidateWrappedView();
	}
}
