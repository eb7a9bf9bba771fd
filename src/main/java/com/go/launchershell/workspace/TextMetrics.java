package com.go.launchershell.workspace;

import android.graphics.Paint;

/**
 * Text measures for the workspace item labels.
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
		float height = includePad ? fm.bottom - fm.top : fm.descent - fm.ascent;
		return (int) Math.ceil(height);
	}
}
