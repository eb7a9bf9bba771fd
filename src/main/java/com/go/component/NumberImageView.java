/*
 * ImageView that can draw a one-based number over its image. updateTextPosition centers the number
 * using its text bounds. ScreenIndicatorLayout calls updateTextPosition after it lays out each
 * cell, so the position uses the cell's final size.
 */
package com.go.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

public class NumberImageView extends ImageView 
{
	public int index ;

	private float textX;
	private float textY;
	private int mode = 1 ;
	private int showIndex = 0 ;
	
	private Paint textPaint;
	
	public NumberImageView(Context context) 
	{
		super(context);
		
		textPaint = new Paint();
		textPaint.setColor(0xb3000000);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		if(showIndex == 1){
			// The label is index + 1, so index 0 shows 1.
			canvas.drawText(Integer.toString(index+1), textX, textY, textPaint);
		}
		
	}
	
	public void updateTextPosition(){
		int temp = index == 0 ? 2 : index+1 ;
		
		String text = new String(Integer.toString(temp) ) ;
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int width = bounds.right - bounds.left ;
		// With a 40-pixel view and text 10 pixels wide, textX is 15. textY adds the text height
		// because drawText places the text's baseline at y.
		textX = (this.getWidth() - width  ) / 2;
		int height = bounds.bottom - bounds.top ;
		textY = (this.getHeight() + height ) / 2;
	}
	
	public void setDisplayMode(int m){
		mode = m ;
	}

	
}
