/*
 * A page indicator whose track bar, one page wide, slides along the view's width to the scroll
 * offset; while scrolling, a thumb is drawn at an anchor offset and fades as the track moves away.
 * Callers give the drawables first, then the page count, then either a fixed page through
 * setPosition or offsets and deltas through setScrollOffset or setOffset. These update the offset,
 * state, anchor and delta that onDraw reads to place the thumb, its alpha and the track, including
 * a wrapped second copy while a delta is pending. Touches map raw x to a page on release or to a
 * scroll percent during a drag, and fadeIn and fadeOut animate the drawn alpha.
 */
package com.go.launchershell.indicator;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.ProgressAnimation;
import com.go.gl.render.GlCanvas;

/**
 * 类描述：带滑动效果的指示器
 */
public class SliderIndicator extends Indicator {


	/**
	 * 轨迹滑块倾斜角度
	 */
	private final int FLIP_ANGLE = 180;
	/**
	 * 最大的alpha
	 */
	private final int MAX_ALPHA = 255;
	/**
	 * 无滑动状态
	 */
	protected int STATE_NONE = -1;
	/**
	 * 滑动轨迹滑块状态：居左
	 */
	protected int STATE_LEFT = 0;
	/**
	 * 滑动轨迹滑块状态：居右
	 */
	protected int STATE_RIGHT = 1;
	/**
	 * 轨迹滑块状态
	 */
	protected int state = STATE_NONE;
	/**
	 * 指示器背景图
	 */
	private Drawable backgroundDrawable;
	/**
	 * 滑动轨迹滑块
	 */
	private Drawable thumbDrawable;
	/**
	 * 滑动轨迹
	 */
	private Drawable trackDrawable;
	/**
	 * 指示器条目宽
	 */
	private int itemWidth;
	/**
	 * 锚点：滑动轨迹起点
	 */
	private int anchor;
	/**
	 * 滚动偏移量
	 */
	private int scrollDelta;
	/**
	 * 是否正在拖动
	 */
	private boolean dragging;
	/**
	 * 淡入淡出动画
	 */
	private ProgressAnimation fadeAnimation;
	/**
	 * 点击区域
	 */
	private Rect hitRect = new Rect();
	
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public SliderIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SliderIndicator(Context context) {
		super(context);
		
		init();
	}
	
	private void init() {
		// Starts with one page and hidden; setCount with more pages shows it.
		pageCount = 1;
		currentPage = 0;
		setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// 尺寸变化后按当前页重新定位
		setPosition(currentPage);
	}
	
	@Override
	public void getHitRect(Rect outRect) {
		// Gives the area computed in onLayout: the full width by the taller of track and
		// background, from the layout's left and top.
		outRect.set(hitRect);
	}

	/**
	 * 设置drawable
	 * 
	 * @param trackDrawable
	 * @param thumbDrawable
	 */
	public void setDrawables(Drawable trackDrawable, Drawable thumbDrawable, Drawable backgroundDrawable) {
		this.trackDrawable = trackDrawable;
		this.thumbDrawable = thumbDrawable;
		this.backgroundDrawable = backgroundDrawable;

	}

	/**
	 * 设置资源
	 * 
	 * @param trackDrawableResId
	 * @param thumbDrawableResId
	 */
	public void setDrawableResources(int trackDrawableResId, int thumbDrawableResId, int backgroundDrawableResId) {
		try {
			setDrawables(getContext().getResources().getDrawable(trackDrawableResId), getContext().getResources()
					.getDrawable(thumbDrawableResId), getContext().getResources().getDrawable(backgroundDrawableResId));
		} catch (OutOfMemoryError e) {
			// All three drawables become null, and onDraw then skips the track.
			setDrawables(null, null, null);
		}
	}

	public void setCount(int count) {
		if (this.pageCount != count) {
			if (count == 1) {
				setVisibility(View.INVISIBLE);
			} else if (this.pageCount == 1) {
				setVisibility(View.VISIBLE);
			}
			
			this.pageCount = count;
			// itemWidth splits the view width evenly, rounded down: 480 over 4 pages is 120. This
			// only runs on a changed count; going to one page hides the view, leaving one shows
			// it.
			itemWidth = getWidth() / pageCount;
			int height = trackDrawable.getIntrinsicHeight();
			trackDrawable.setBounds(0, 0, itemWidth, height);
			thumbDrawable.setBounds(0, 0, itemWidth, height);
			
			requestLayout();
		}
	}

	public void setPosition(int position) {
		if (position >= 0) {
			currentPage = position;
			// A negative position is ignored. Page 2 of 4 on 480 pixels gives offset 240; the
			// anchor moves there, and state NONE makes onDraw draw just the track.
			scrollOffset = (getWidth() * currentPage) / pageCount;
			state = STATE_NONE;
			anchor = scrollOffset;
			postInvalidate();
		}
	}

	public void setPageIndex(int pageIndex) {
		// Records the page without moving the track.
		currentPage = pageIndex;
	}
	
	public void setOffset(int offset) {
		if (getVisibility() == View.VISIBLE && scrollOffset != offset) {
			// Acts only while visible and on a real change; an offset equal to the anchor counts
			// as moving left.
			if (offset > anchor) {
				state = STATE_RIGHT;
			} else {
				state = STATE_LEFT;
			}
			scrollOffset = offset;
			postInvalidate();
		}
	}

	public void setScrollOffset(int offset, int delta) {
		if (getVisibility() == View.VISIBLE) {
			if (scrollOffset != offset) {//scrollOffset代表上一次坐标，这是新坐标。
				// The side of the anchor picks the state, flipped while a delta is pending: anchor
				// 120 and offset 150 give RIGHT with delta 0 and LEFT with delta 10.
				if (offset > anchor) {//如果新坐标>anchor
					if (delta == 0) {//那么如果滚动偏移量 为0， 状态RIGHT
						state = STATE_RIGHT;
					} else {
						state = STATE_LEFT;
					}
				} else {
					if (delta == 0) {
						state = STATE_LEFT;
					} else {
						state = STATE_RIGHT;
					}
				}
				scrollOffset = offset;
				
				// A delta appearing after none starts a new scroll, so the anchor follows the
				// offset; while dragging, it also follows once the offset is a whole item away.
				if (scrollDelta == 0 && delta != 0) {
					anchor = scrollOffset;
				}
				
				if (dragging && Math.abs(offset - anchor) >= itemWidth) {//如果i正在被拖，触点距锚点距离》item宽
					// 拖动时允许改变锚点
					anchor = scrollOffset;
				}
				
				scrollDelta = delta;
				postInvalidate();
			} else{//scrollOffset == offset  两次偏移量相同
				if (scrollDelta == 0 && delta != 0) {
					anchor = scrollOffset;
				}
				
				// With the offset unchanged, only a change of delta matters. Each comparison
				// reduces to the sign of the previous scrollDelta. At a nonzero offset the state
				// is set when that delta is zero or less; at offset 0 it is set when that delta is
				// zero or more. The state becomes RIGHT if the anchor is in the right half and
				// LEFT otherwise. The delta >= scrollDelta branch and its else apply the same
				// tests.
				if (scrollDelta != delta) {
					if (delta >= scrollDelta) {
						if (scrollOffset != 0) {
							if (anchor >= getWidth() / 2) {
								if (scrollOffset - scrollDelta >= scrollOffset) {
									state = STATE_RIGHT;
								}
							} else {
								if (scrollOffset - scrollDelta >= scrollOffset) {
									state = STATE_LEFT;
								}
							}
						} else {
							if (anchor >= getWidth() / 2) {
								if (scrollOffset - scrollDelta <= scrollOffset) {
									state = STATE_RIGHT;
								}
							} else {
								if (scrollOffset - scrollDelta <= scrollOffset) {
									state = STATE_LEFT;
								}
							}
						}
					} else {
						if (scrollOffset != 0) {
							if (anchor >= getWidth() / 2) {
								if (scrollOffset - scrollDelta >= scrollOffset) {
									state = STATE_RIGHT;
								}
							} else {
								if (scrollOffset - scrollDelta >= scrollOffset) {
									state = STATE_LEFT;
								}
							}
						} else {
							if (anchor >= getWidth() / 2) {
								if (scrollOffset - scrollDelta <= scrollOffset) {
									state = STATE_RIGHT;
								}
							} else {
								if (scrollOffset - scrollDelta <= scrollOffset) {
									state = STATE_LEFT;
								}
							}
						}
					}
					
					scrollDelta = delta;
					postInvalidate();
				}
			}
		}
	}
	
	public void resetState() {
		state = STATE_NONE;
	}
	
	public void syncAnchor() {
		anchor = scrollOffset;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int trackHeight = 0;
		int thumbHeight = 0;
		int backgroundHeight = 0;
		
		// Bounds are reset on each layout so the track and thumb stay one page wide after a size
		// change.
		itemWidth = getWidth() / pageCount;

		if (trackDrawable != null) {
			trackHeight = trackDrawable.getIntrinsicHeight();
			trackDrawable.setBounds(0, 0, itemWidth, trackHeight);
		}
		if (thumbDrawable != null) {
			thumbHeight = trackDrawable.getIntrinsicHeight();
			thumbDrawable.setBounds(0, 0, itemWidth, thumbHeight);
		}
		if (backgroundDrawable != null) {
			backgroundHeight = backgroundDrawable.getIntrinsicHeight();
			backgroundDrawable.setBounds(0, 0, getWidth(), backgroundHeight);
		}
		
		int height = trackHeight > backgroundHeight ? trackHeight : backgroundHeight;
		hitRect.set(l, t, l + getWidth(), t + height); // 可点区域就是indicator的大小范围
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		int savedAlpha = -1;

		// While a fade has started, the canvas alpha is saved and replaced by the animation value,
		// then restored at the end.
		if (fadeAnimation != null && fadeAnimation.isStarted()) {// 淡入淡出动画
			savedAlpha = canvas.getAlpha();
			float alpha = fadeAnimation.getValue();
			canvas.setAlpha((int) alpha);
		}
		canvas.drawDrawable(backgroundDrawable);//draw background
		
		if (trackDrawable != null) {
			if (state != STATE_NONE ) { // 有滚动
				
				// Thumb alpha falls as the offset leaves the anchor: itemWidth 120, anchor 120 and
				// offset 150 give 90/120 of 255, so 191. A pending delta replaces this with a
				// share of the delta, reversed between LEFT and RIGHT and at offset 0.
				int alpha = (int) ((float) (itemWidth - Math.abs(scrollOffset - anchor)) / itemWidth * MAX_ALPHA);
				int opacity = canvas.getAlpha();
				
				canvas.translateFlipY(anchor, 0);//移到锚点位置
				
				if (state == STATE_LEFT) {// 左移
					if (scrollDelta != 0) {
						if (scrollOffset == 0) {
							alpha = (int) ((float) (itemWidth - Math.abs(scrollDelta)) / itemWidth * MAX_ALPHA);
						} else {
							alpha = (int) ((float) Math.abs(scrollDelta) / itemWidth * MAX_ALPHA);
						}
					}

					canvas.multiplyAlpha(alpha);
					// LEFT draws the same thumb turned half a turn about its centre, so one
					// drawable serves both sides.
					canvas.rotateZAbout(FLIP_ANGLE, itemWidth / 2, thumbDrawable.getIntrinsicHeight() / 2);
					canvas.drawDrawable(thumbDrawable);
					canvas.rotateZAbout(-FLIP_ANGLE, itemWidth / 2, thumbDrawable.getIntrinsicHeight() / 2);
				} else if (state == STATE_RIGHT) {
					if (scrollDelta != 0) {
						if (scrollOffset != 0) {
							alpha = (int) ((float) (itemWidth - Math.abs(scrollDelta)) / itemWidth * MAX_ALPHA);
						} else {
							alpha = (int) ((float) Math.abs(scrollDelta) / itemWidth * MAX_ALPHA);
						}
					}
					canvas.multiplyAlpha(alpha);
					canvas.drawDrawable(thumbDrawable);
				}
				
				canvas.translateFlipY(-anchor, 0);
				
				// The saved opacity undoes the thumb's multiplyAlpha before the track is drawn.
				canvas.setAlpha(opacity);
				
				int offset = scrollOffset;
				// While a delta is pending, a second copy of the track is drawn so the bar wraps
				// across the view's edges. Width 480 and delta 30 draw one copy at -30 and the
				// main one at 450. Delta -30 with itemWidth 120 puts the copy at -90, showing 30
				// pixels at the left, and the main one at offset + 30.
				if (state == STATE_LEFT) {
					if (scrollDelta > 0) {
						canvas.translateFlipY(-scrollDelta, 0);
						canvas.drawDrawable(trackDrawable);
						canvas.translateFlipY(scrollDelta, 0);
						offset = getWidth();
					} else if (scrollDelta < 0) {
						canvas.translateFlipY(-(itemWidth + scrollDelta), 0);
						canvas.drawDrawable(trackDrawable);
						canvas.translateFlipY(itemWidth + scrollDelta, 0);
						offset = scrollOffset;
					}
				} else if (state == STATE_RIGHT) {
					if (scrollDelta > 0) {
						canvas.translateFlipY(-scrollDelta, 0);
						canvas.drawDrawable(trackDrawable);
						canvas.translateFlipY(scrollDelta, 0);
						offset = getWidth();
					} else if (scrollDelta < 0) {
						canvas.translateFlipY(-(itemWidth + scrollDelta), 0);
						canvas.drawDrawable(trackDrawable);
						canvas.translateFlipY(itemWidth + scrollDelta, 0);
						offset = scrollOffset;
					}
				}
				
				canvas.translateFlipY(offset - scrollDelta, 0);
				canvas.drawDrawable(trackDrawable);
				canvas.translateFlipY(-(offset - scrollDelta), 0);
			} else {
				canvas.translateFlipY(scrollOffset, 0);
				canvas.drawDrawable(trackDrawable);
				canvas.translateFlipY(-scrollOffset, 0);
			}
		}

		if (savedAlpha != -1) {
			canvas.setAlpha(savedAlpha);

			// Frames are requested until the fade ends; a fade that ended at 0 hides the view.
			if (!fadeAnimation.isFinished()) {
				invalidate();
			} else {
				if (fadeAnimation.getValue() == 0.0f) {
					setVisible(false);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handler runs first, so dragState is current when moves are read below.
		super.onTouchEvent(event);
		
		if (listener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 触点按下
				scrollPercent = 0.0f;
				break;
			case MotionEvent.ACTION_CANCEL:// 触屏动过程中无论正常还是意外终止，系统会把这个状态通知给触屏View
			case MotionEvent.ACTION_UP:// 触点放开
				int x = (int) event.getRawX();
				if (x >= 0 && x <= getWidth()) {
					// Raw screen x is taken as a share of the width: x 300 of 480 with 4 pages
					// gives page 2.
					int page = (int) (((float) x / getWidth()) * pageCount);// 获取页数
					listener.onPageSelected(page);
					dragging = false;
				}
				break;
			case MotionEvent.ACTION_MOVE://触点滑动
				// No scroll is reported until the base class has seen a drag past the slop.
				if (dragState == 0) return true;
				
				float currX = event.getRawX();
				if (0 <= currX && currX <= getWidth()) {
					// Percent of the width, from 0 to 100: x 240 of 480 gives 50.
					scrollPercent = (currX * 100) / getWidth();
					listener.onScroll(scrollPercent);
					dragging = true;
				}
				break;
			}
		}
		
		return true;
	}

	/**
	 * 界面淡出
	 */
	public void fadeOut() {
		if (fadeAnimation == null) {
			// A first fade out starts from full alpha; the value reaches 0 over 1500 units of the
			// animation, and onDraw then hides the view.
			fadeAnimation = new ProgressAnimation(255);
		}

		fadeAnimation.animateTo(0, 1500);
		invalidate();
	}

	/**
	 * 界面渐入
	 */
	public void fadeIn() {
		if (fadeAnimation == null) {
			// A first fade in starts from 0, and the view is made visible at once so the fade can
			// be drawn.
			fadeAnimation = new ProgressAnimation(0);
		}

		fadeAnimation.animateTo(255, 1500);
		setVisible(true);
		invalidate();
	}
}
