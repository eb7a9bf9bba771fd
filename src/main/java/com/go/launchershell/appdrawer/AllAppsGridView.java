/*
 * Grid view for the app drawer that, once inflated, handles its own item clicks and long clicks by
 * registering itself as both listeners.
 */
package com.go.launchershell.appdrawer;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLGridView;
import com.go.gl.widget.OnItemClickListener;
import com.go.gl.widget.OnItemLongClickListener;

public class AllAppsGridView extends GLGridView implements OnItemClickListener, OnItemLongClickListener {

	private int alpha = 255;
	
	private Paint paint = new Paint();
	
	/**
	 * Falls back to the platform grid view style attribute as the default style.
	 */
	public AllAppsGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}
	
	public AllAppsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setDither(false);
	}
	
	/**
	 * Reports opaque only while alpha is at least 255.
	 */
	@Override
	public boolean isOpaque() {
		return alpha >= 255;
	}
	
	@Override
	protected void onFinishInflate() {
		setOnItemClickListener((OnItemClickListener) this);
		setOnItemLongClickListener((OnItemLongClickListener) this);
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView v, int position, long id) {
	}
	
	/**
	 * Consumes the long click only when the pressed view is in touch mode; otherwise it returns
	 * false so the long click is not consumed.
	 */
	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView v, int position, long id) {
		return v.isInTouchMode();
	}

}
