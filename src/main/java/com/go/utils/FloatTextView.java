/*
 * Text view for a floating window that paints a rectangle behind its text, using the owning
 * service's shared rect and paint.
 */
package com.go.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.TextView;

class FloatTextView
extends TextView
{

	final FloatWindowsService service;
	
	FloatTextView(FloatWindowsService floatwindowsservice, Context context)
	{
		super(context);
		this.service = floatwindowsservice;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int top = getTop();
		int bottom = getBottom();
		int right = getRight();

		// Updates the service's rect in place before drawing; the fill goes down before
		// super.onDraw so the text lies on top.
		RectF rec = this.service.rect;
		this.service.rect.top = top;
		rec.left = top;
		this.service.rect.right = right;
		this.service.rect.bottom = bottom;
		canvas.drawRect(this.service.rect, service.paint);
		super.onDraw(canvas);
	}

}
