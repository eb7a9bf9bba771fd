/*
 * Page indicator with two drawing modes, chosen by the inherited interceptEnabled flag. When the
 * flag is set, each page is a NumberImageView cell in a centered row, and the selected cell shows
 * the focus drawable. In that mode onInterceptTouchEvent turns a drag into scroll percentages and
 * a release into a page index for pageListener. When the flag is clear, onDraw paints a nine-patch
 * bar with a focus thumb, and onTouchEvent moves the thumb to follow the touch. Drawables come
 * from the application's IconCache, and layout does nothing until both are loaded.
 */
package com.go.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.launchershell.R;
import com.go.utils.MemoryGuard;

/**
 * 滚动条指示器
 */


public class ScreenIndicatorLayout extends Indicator {

	private Drawable normalDrawable; // 正常状态时个体的drawable 点的图像
	private Drawable focusDrawable; // 当前选中个体的drawable 点的图像

	private NinePatch barNinePatch; //指示条块图像
	private NinePatch focusNinePatch; //抓取点图像

	private int barHeight; //条块高度
	private int barTop;
	private int leftBound;
	private int rightBound;
	private int leftMargin;
	private int cellWidth;
	private int cellMaxCount = 3;
	private int layoutWidth;
	private int layoutHeight;
	private int maxWidth;
	/**
	 * Left edge of the focus thumb in bar mode. onDraw raises it to at least leftMargin and pins
	 * it to the right end when the last item is selected.
	 */
	private int focusOffset = 6;
	private int focusWidth;
	private int layoutMode = 1;

	/**
	 * Window x of the first cell's left edge and of the last cell's right edge. They are captured
	 * on ACTION_DOWN and used to map the release point to an index.
	 */
	private int firstChildLeft;
	private int lastChildRight;

	private Rect focusRect;

	private int normalBarRes = R.drawable.indicator_normalbar;
	private int focusBarRes = R.drawable.indicator_lightbar;

	public int numberMode = 0;	//开启此功能应在首次创建的时候设置它

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 */
	public ScreenIndicatorLayout(Context context) {
		this(context, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            XML attributes
	 */
	public ScreenIndicatorLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	
	public ScreenIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	private void init() {
		cellWidth = (int) getResources().getDimension(R.dimen.indicator_cell_width);
		leftMargin = (int) getResources().getDimension(R.dimen.indicator_left_dis);
		maxWidth = (int) getResources().getDimension(R.dimen.indicator_max_width);
		cellMaxCount = (int) getResources().getDimension(R.dimen.indicator_cell_max_count);
		setBarResources(focusBarRes, normalBarRes);

		Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_bar_bg);
		// The nine-patch chunk marks the bar's stretchable regions, so drawing the bar into a
		// rectangle of any width stretches only those parts.
		barNinePatch = new NinePatch(bg, bg.getNinePatchChunk(), null);

		Bitmap focus = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_focus);
		focusNinePatch = new NinePatch(focus, focus.getNinePatchChunk(), null);

		barHeight = barNinePatch.getHeight();
		focusWidth = focusNinePatch.getWidth();
		layoutWidth = maxWidth + leftMargin * 2;
		// focusWidth is the focus image's width here, so the focus starts at the selected item.
		focusOffset = leftMargin + (focusWidth) * selectedItem;
		leftBound = leftMargin;
		setWillNotDraw(false);
		requestLayout();
	}

	private void updateChildPadding() {
		Drawable drawable = selectedItem == getChildCount() ? focusDrawable : normalDrawable;
		int tempWidth = drawable == null ? 0 : ((BitmapDrawable) drawable).getIntrinsicWidth();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// The padding centers the drawable in a square cell: a 40-pixel cell with a 20-pixel
			// drawable gets 10 pixels on every side. A missing drawable counts as width 0.
			final int paddingLeft = (cellWidth - tempWidth) >> 1;
			final int paddingRight = (cellWidth - tempWidth) >> 1;
			final int paddingTop = (cellWidth - tempWidth) >> 1;
			final int paddingBottom = (cellWidth - tempWidth) >> 1;
			getChildAt(i).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Without both drawables nothing is laid out, for example after the out-of-memory path in
		// setBarResources.
		if (focusDrawable == null || normalDrawable == null) {
			return;
		}

		if (itemCount <= 1) {
			removeAllViews();
		} else {
			layoutHeight = getHeight();
			layoutWidth = getWidth();

			if (interceptEnabled) {
				if (layoutMode == 1) {
					layoutCells(changed, l, t, r, b);
				} else if (layoutMode == 2) {
					layoutCellsFixed(changed, l, t, r, b);
				}
			} else {
				// Bar mode only stores the geometry that onDraw and onTouchEvent use. The bar
				// spans from leftMargin inside each edge and is centered vertically.
				leftBound = leftMargin + l;
				rightBound = r - leftMargin;
				barTop = (layoutHeight - barHeight) / 2;
			}

		}

	}
//这个控制子视图的布局位置问题
	/**
	 * Layout the cells for this view.
	 * 
	 * @param changed
	 *            a boolean flag that is true when the view has changed
	 * @param l
	 *            the X position for the left bound
	 * @param t
	 *            the Y position for the top bound
	 * @param r
	 *            the X position for the right bound
	 * @param b
	 *            the Y position for the bottom bound
	 */
	private void layoutCells(boolean changed, int l, int t, int r, int b) {
		// Centers a row of itemCount cells, then shifts it by half the spare space between a cell
		// and the drawable, never by a negative amount. Example: width 300, cellWidth 40, 5 items
		// and a 20-pixel drawable give (300 - 200) / 2 + 10 = 60.
		final int startLeft = (((r - l) - cellWidth * itemCount) / 2) + ((cellWidth - normalDrawable.getIntrinsicWidth()) >> 1 < 0 ? 0
				: (cellWidth - normalDrawable.getIntrinsicWidth()) >> 1);
		int offset = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.layout(offset + startLeft, 0, offset + cellWidth + startLeft, b - t);
			offset += cellWidth;
			// The number label depends on the cell's final size, so it is repositioned after each
			// cell is laid out.
			if(numberMode == 1){
				((NumberImageView)child).updateTextPosition();
			}
		}

	}

	private void layoutCellsFixed(boolean changed, int l, int t, int r, int b) {
		// Fixed mode packs cells at exactly the drawable's width with no padding. For example, 5
		// items of 20 pixels in a 300-pixel width start at 100.
		final int offset = normalDrawable.getIntrinsicWidth();
		int startLeft = (((r - l) - itemCount * offset) / 2);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			child.layout(startLeft, 0, startLeft + offset, b);
			startLeft += offset;
			if(numberMode == 1){
				((NumberImageView)child).updateTextPosition();
			}
		}

	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		// The bar and thumb are painted only in bar mode and only with more than one page; in cell
		// mode the children do the drawing.
		if (itemCount <= 1 || interceptEnabled) {
			return;
		}
		if (focusOffset < leftMargin) {
			focusOffset = leftMargin;
		}

		if (selectedItem == itemCount - 1) {
			focusOffset = rightBound - focusWidth;
		}

		focusRect = new Rect(focusOffset, barTop, focusOffset + focusWidth, barTop + barHeight);

		// The bar is drawn before the focus, so the focus appears on top.
		drawBar(canvas);

		focusNinePatch.draw(canvas, focusRect);

	}

	//画指示条背景
	private void drawBar(Canvas canvas) {
		// The bar fills the whole layout width; the margins only limit where the thumb can sit.
		Rect barRect = new Rect(0, barTop, layoutWidth, barTop + barHeight);
		barNinePatch.draw(canvas, barRect);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean result = false;
		if (interceptEnabled) {
			result = super.onTouchEvent(event);
		}else{
			float x  = event.getX();
			int lineWidth = rightBound - leftBound ;
			if (leftBound < x && x < rightBound) {
				// Maps the touch to a thumb position and a percentage. With leftBound 10,
				// rightBound 210, itemCount 5 and x 110, focusOffset is 100 * 4 / 5 = 80 and
				// progress is 100 * 100 / 200 = 50.
				focusOffset = (int) ((x - leftBound) * (itemCount - 1) / (itemCount));
				progress  = (x - leftBound) * 100 / lineWidth;
				pageListener.onScrollPercent(progress);
			}
			invalidate();
			result = true;
		}
		return result;
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (focusDrawable != null) {
			focusDrawable.setBounds(0, 0, focusDrawable.getIntrinsicWidth(), focusDrawable.getIntrinsicHeight());
		}

		if (normalDrawable != null) {
			normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
		}
	}

	private void updateChildDrawables() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child is cast to NumberImageView, so every child added to this layout must be
			// one.
			NumberImageView cell = (NumberImageView) getChildAt(i);
			// Only the child at selectedItem gets the focus drawable; all the others get the
			// normal one.
			if (i != selectedItem) {
				cell.setImageDrawable(normalDrawable);
			} else {
				cell.setImageDrawable(focusDrawable);
			}
		}
	}

	public void setBarResources(int focusBarResId, int normalBarResId) {
		try {
			Drawable d1 = loadDrawable(focusBarResId);
			Drawable d2 = loadDrawable(normalBarResId);
			applyDrawables(d1, d2);
		} catch (OutOfMemoryError e) {
			MemoryGuard.triggerCleanup();
			applyDrawables(null, null);
		}
	}

	private void applyDrawables(Drawable focus, Drawable normal) {
		focusDrawable = focus;
		normalDrawable = normal;

		if (focusDrawable != null) {
			focusDrawable.setBounds(0, 0, focusDrawable.getIntrinsicWidth(), focusDrawable.getIntrinsicHeight());
		}
		if (normalDrawable != null) {
			normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(), normalDrawable.getIntrinsicHeight());
		}

		updateChildDrawables();
		updateChildPadding();
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The base class's result is returned unchanged. The switch below only reports positions
		// to pageListener and never affects interception.
		boolean result = super.onInterceptTouchEvent(ev);
		if (pageListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				progress = 0;
				firstChildLeft = 0;
				lastChildRight = 0;
				int childCount = getChildCount();
				if (childCount > 0) {
					int temp[] = new int[2];
					View firstChild = getChildAt(0);
					firstChild.getLocationInWindow(temp);
					firstChildLeft = temp[0];
					View lastChild = getChildAt(childCount - 1);
					lastChild.getLocationInWindow(temp);
					lastChildRight = temp[0] + lastChild.getWidth();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				childCount = getChildCount();
				if (childCount > 0) {
					int touchX = (int) ev.getRawX();
					if (touchX <= firstChildLeft) {
						pageListener.onIndexSelected(0);
					} else if (firstChildLeft < touchX && touchX < lastChildRight) {
						int totalWidth = lastChildRight - firstChildLeft;
						// Splits the span of the cells into childCount equal parts. With edges at
						// 100 and 300, 5 children and touchX 250, 5 * 150 / 200 = 3.75, which
						// truncates to index 3. A touch left of the row selects the first index,
						// and one right of it selects the last.
						int per = (int) (childCount * ((float) (touchX - firstChildLeft) / totalWidth));
						pageListener.onIndexSelected(per);
					} else if (lastChildRight <= touchX) {
						pageListener.onIndexSelected(childCount - 1);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Progress is reported only while the base class has a drag direction recorded.
				// This branch compares the local x with the children's layout edges.
				if (dragDirection != 0) {
					float x = ev.getX();
					childCount = getChildCount();
					if (childCount > 0) {
						int startOffset = getChildAt(0).getLeft();
						int endOffset = getChildAt(childCount - 1).getRight();
						int totalWidth = endOffset - startOffset;
						if (startOffset < x && x < endOffset) {
							progress = (x - startOffset) * 100 / totalWidth;
							pageListener.onScrollPercent(progress);
						}
					}
				}
				break;
			}

		}
		return result;
	}

	private Drawable loadDrawable(int drawable) {
		Drawable d = null;
		// Returns null when the application has no IconCache, which leaves the indicator without
		// drawables.
		IconCache cache = LauncherApplication.getSystemState();
		if (cache != null) {
			d = cache.getDrawable(drawable);
		}
		return d;
	}
}
