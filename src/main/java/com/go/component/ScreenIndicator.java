/*
 * RelativeLayout container for the screen indicator. Once inflated, it keeps a reference to its
 * child ScreenIndicatorLayout.
 */
package com.go.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.go.gl.Cleanable;
import com.go.launchershell.R;

public class ScreenIndicator extends RelativeLayout implements Cleanable {
	
	private ScreenIndicatorLayout indicatorLayout ;
	
	public ScreenIndicator(Context context) {
		this(context, null);
	}
	
	public ScreenIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ScreenIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The lookup needs the inflated children, so it runs here rather than in the constructor.
		// The view with this id must be a ScreenIndicatorLayout, or the cast throws.
		indicatorLayout = (ScreenIndicatorLayout) findViewById(R.id.indicator_layout);
	}

	@Override
	public void cleanup() {
	
	}
}
