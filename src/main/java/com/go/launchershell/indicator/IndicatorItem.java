/*
 * An image item for one page that, in mode 1, also draws its label centred over the image.
 */
package com.go.launchershell.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.go.gl.render.GlCanvas;
import com.go.gl.widget.GLImageView;

public class IndicatorItem extends GLImageView {

	private String text;

	private Paint textPaint;

	private String label;

	int mode;

	protected IndicatorItem() {
		super(null);
	}

	/**
	 * An item with its label (drawn in mode 1) in the paint.
	 */
	IndicatorItem(Context context, String label, Paint paint) {
		super(context);
		text = label;
		this.label = label;
		textPaint = paint;
	}

	@Override
	protected void drawContent(GlCanvas canvas) {
		super.drawContent(canvas);

		// 文字模式下居中绘制标签
		if (mode == 1) {
			Rect bounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), bounds);

			// Centres on the measured text box: width 40, height 20 and text 10 by 8 give x 15 and
			// baseline 14, which is then drawn 1 left and 2 up.
			int centerX = (this.getWidth() - (bounds.right - bounds.left)) / 2;
			int centerY = (this.getHeight() + (bounds.bottom - bounds.top)) / 2;

			canvas.drawText(label, centerX - 1, centerY - 2, textPaint);
		}
	}
}
