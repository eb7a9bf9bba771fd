/*
 * Lays out one IndicatorItem per page over a centred background bitmap, lights the item of the
 * current page, and turns taps and drags along the row into pages sent to an OnIndicatorListener.
 * setCount builds the items in the display mode then in force, and attaching to a window switches
 * every item to number mode. A down records the row's edges, which up and cancel then use to map
 * the touch to a page; moves map the finger against the children's own positions.
 */
package com.go.launchershell.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.TranslateAnimation;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.launchershell.R;

/**
 * 指示器容器
 * 
 */
public class IndicatorContainer extends GLLinearLayout {

	private Drawable rightLight;
	private Drawable leftLight;
	// bg
	private Bitmap background;
	/**
	 * 选中页面
	 */
	private int selectedPage = -1;
	/**
	 * 画笔
	 */
	private Paint paint = null;
	private int indicatorHeight;
	private int backgroundWidth;
	private int backgroundTop;
	/**
	 * Touch handling calls it without a null check, so it has to be set before the first touch
	 * over the row.
	 */
	private OnIndicatorListener listener;
	private boolean pressed = false;
	private TranslateAnimation slideAnimation = null;
	/**
	 * Window x of the first item's left edge and of the last item's right edge, plus the lowest y
	 * that still counts, all taken at the last down.
	 */
	private int leftX;
	private int rightX;
	private int bottomY;
	/**
	 * How the items show their page: 0 as a dot, 1 with its number.
	 */
	private int displayMode;
	/**
	 * indicator容器构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public IndicatorContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		paint = new Paint();
		paint.setAntiAlias(true);	
		Resources res = getResources();
		indicatorHeight = res.getDimensionPixelSize(R.dimen.indicator_height);
		backgroundTop = res.getDimensionPixelSize(R.dimen.indicator_bg_height);

		// bg
		background = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_bg);
		backgroundWidth = background.getWidth();
		leftLight = res.getDrawable(R.drawable.indicator_light_left);
		rightLight = res.getDrawable(R.drawable.indicator_light_right);
		
		setDisplayMode(0);
	}
	
	@Override
	protected void onDraw(GlCanvas canvas) {
		super.onDraw(canvas);
		// Centres the bitmap: width 480 and bitmap 300 draw it at x 90, at backgroundTop.
		canvas.drawBitmap(background, getWidth() / 2 - backgroundWidth / 2, backgroundTop, paint);
	}
	
	@Override
	protected void onAttachedToWindow() {
		applyDisplayMode(1);
		super.onAttachedToWindow();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			leftX = 0;
			rightX = 0;
			int childsCount = getChildCount();
			if(childsCount > 0){
				int[] locInWindow = new int[2];
				//first indicator
				GLView firstChild = getChildAt(0);
				firstChild.getLocationInWindow(locInWindow);
				leftX = locInWindow[0];
				bottomY = locInWindow[1] + indicatorHeight;
				//last indicator
				GLView lastChild = getChildAt(childsCount - 1);
				lastChild.getLocationInWindow(locInWindow);
				rightX = locInWindow[0]	+ lastChild.getWidth();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			int len = getChildCount();
			if(len > 0){
				int y = (int)event.getY();
				int x = (int)event.getRawX();
				// Left of the row picks page 0, right of it picks the last page, and in between
				// the share of the row's width picks the page: leftX 100, rightX 400, 5 items and
				// x 250 give 0.5 of the row, so page 2.
				if(x <= leftX && y <= bottomY){
					listener.onPageSelected(0);
				}else if(leftX < x && x < rightX && y <= bottomY){
					int totalIndWidth = rightX - leftX;
					int index = ((x - leftX) * 1.0f / totalIndWidth) > 0 ? (int)(len * ((x - leftX) * 1.0f / totalIndWidth)) : 0;
					listener.onPageSelected(index);
				}else if(rightX <= x && y <= bottomY){
					listener.onPageSelected(len -1);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			//收集第一个indicator和最后一个indicator的起始坐标
			float currX = event.getX();
			int currY = (int)event.getY();
			int pages = getChildCount();
			if(pages > 0){
				// Moves use positions within this view, count only strictly inside the row and
				// report a page on every move: firstLeft 20, lastRight 320, 5 pages and x 170 give
				// page 2.
				int firstLeft = getChildAt(0).getLeft();
				int lastRight = getChildAt(pages - 1).getRight();
				int totalIndWidth = lastRight - firstLeft;
				if(firstLeft < currX && currX < lastRight && currY <= bottomY){
					int index = (int)((currX - firstLeft)/totalIndWidth * pages);
					listener.onPageSelected(index);
				}
			}
			
			
			break;
		}
		// The rest of the touch comes here too.
		return true;
	}

	public void setListener(OnIndicatorListener listener) {
		this.listener = listener;
	}

	/**
	 * The mode of the items made from now on.
	 */
	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	/**
	 * The mode of the items made from now on and of those there.
	 */
	public void applyDisplayMode(int mode) {
		displayMode = mode;
		// Each child is cast to IndicatorItem, so the container must hold only those.
		for (int i = 0; i < getChildCount(); i++) {
			((IndicatorItem) getChildAt(i)).mode = mode;
		}
		invalidate();
	}

	/**
	 * One item a page, each with its number.
	 */
	public void setCount(int count) {
		// The same count keeps the items and their images. A new count rebuilds them labelled 1 to
		// count, sharing this paint, with no page selected until setCurrent.
		if (count != getChildCount()) {
			removeAllViews();
			for (int i = 0; i < count; i++) {
				IndicatorItem item = new IndicatorItem(getContext(), String.valueOf(i + 1), paint);
				item.mode = displayMode;
				addView(item);
			}
			selectedPage = -1;
		}
	}

	/**
	 * The item of the page lights.
	 */
	public void setCurrent(int page) {
		selectedPage = page;
		// A page outside 0 to count-1 leaves every item on the normal bar.
		for (int i = 0; i < getChildCount(); i++) {
			((IndicatorItem) getChildAt(i)).setImageResource(i == page
					? R.drawable.indicator_lightbar : R.drawable.indicator_normalbar);
		}
	}
}
