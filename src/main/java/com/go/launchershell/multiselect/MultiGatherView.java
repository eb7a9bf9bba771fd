/*
 * Lays out its children as a diagonal pile and draws them. Each child after the first is shifted 8
 * px right and 8 px up, and the pile is centred horizontally and, unless a fixed top is set,
 * vertically. When drawing, the pile can be tilted about the X axis around its bottom edge and
 * faded by a child alpha, and the children are painted from last to first. show and hide add this
 * view to, or remove it from, the parent frame set by setParentLayout, placing it through
 * TemplateLayer layout params. The listener is called after every layout pass, so callers can
 * react once children have positions.
 */
package com.go.launchershell.multiselect;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.go.component.GLViewCallback;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.launchershell.templateLayer.TemplateLayer;

public class MultiGatherView extends GLRelativeLayout {
	/**
	 * Bottom of the lowest child, recorded during the first layout that sees a visible child and
	 * never reset afterwards; it is the pivot line for the tilt in dispatchDraw.
	 */
	private float bottomEdge;

	private float tiltAngle;

	private GLFrameLayout parentLayout = null;
	private GLViewCallback listener = null;

	/**
	 * -1 means centre the pile vertically; any other value is used as the pile's top.
	 */
	private int fixedTop = -1;

	/**
	 * 255 leaves the canvas alpha untouched; any other value is multiplied into it while children
	 * draw.
	 */
	private int childAlpha = 255;

	public MultiGatherView(Context context) {
		super(context);
	}

	public MultiGatherView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public MultiGatherView(Context context, AttributeSet attr, int layout) {
		super(context, attr, layout);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int width = getWidth();
        final int height = getHeight();

        int childWidth = 0;
        int childHeight = 0;
        int selectorWidth = 0;
        int selectorHeight = 0;

        if(count > 0) {
        	GLView child = getChildAt(0);
	        childWidth = child.getMeasuredWidth();
	        childHeight = child.getMeasuredHeight();

	        // The pile grows 8 px per extra child, all children sized like child 0; three 60 px
	        // children give 60 + 2 * 8 = 76 px.
	        selectorWidth = childWidth + (count - 1) * 8;
	        selectorHeight = childHeight + (count - 1) * 8;
        }

        // For a 200 px high view and a 76 px pile, the top is (200 - 76) / 2 = 62.
        final int selectorTop = fixedTop == -1 ?
        		(height - selectorHeight) / 2 : fixedTop;
        final int selectorLeft = (width - selectorWidth) / 2;

        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childLeft = selectorLeft + i * 8;
                // Child 0 gets the largest vertical offset and the smallest horizontal one, so it
                // sits lowest and leftmost; the last child sits highest and rightmost.
                int childTop = selectorTop + (count - i - 1) * 8;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                // Only the first layout that places a visible child sets the edge, because a
                // non-zero value is kept from then on.
                if(bottomEdge == 0) {
                	bottomEdge = childTop + childHeight;
                }
            }
        }

        // Fires even when there are no children.
        if(listener != null){
        	listener.onGLViewEvent(this);
        }
	}

	@Override
	protected void dispatchDraw(GlCanvas canvas) {
		// Moving to the bottom edge, rotating, and moving back makes the X-axis rotation pivot on
		// the pile's bottom line instead of the view's origin.
		if(tiltAngle != 0) {
			canvas.translateFlipY(0, bottomEdge);
			canvas.rotate(tiltAngle, 1.0f, 0.0f, 0.0f);
			canvas.translateFlipY(0, -bottomEdge);
		}

		// The alpha is saved so it can be restored after drawing and the fade does not carry over
		// to whatever draws next on this canvas.
		int alpha = canvas.getAlpha();
		if(childAlpha != 255) {
			canvas.multiplyAlpha(childAlpha);
		}

		// Reverse order paints child 0 last, over the children shifted up and right of it.
		for (int i =  getChildCount()-1; i >= 0; i--) {
			final GLView child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				drawChild(canvas, child, getDrawingTime());
			}
		}

		if(childAlpha != 255) {
			canvas.setAlpha(alpha);
		}
	}

	/**
	 * 设置父容器
	 * @param parent
	 */
	public void setParentLayout(GLFrameLayout parent) {
		parentLayout = parent;
	}

	/**
	 * 设置控件旋转角度
	 * @param angle
	 */
	public void setTiltAngle(float angle) {
		tiltAngle = angle;
	}

	/**
	 * 显示容器
	 * @param left
	 * @param top
	 */
	public void show(int left, int top) {
		// Nothing happens until setParentLayout has supplied a parent.
		if(parentLayout != null) {
			applyLayout(left, top);
			parentLayout.addView(this);
			parentLayout.setVisibility(View.VISIBLE);
			requestLayout();
		}
	}

	public void showWithSize(int left, int top, int width, int height){
		if(parentLayout != null) {
			applyLayout(left, top, width, height);
			parentLayout.addView(this);
			parentLayout.setVisibility(View.VISIBLE);
			requestLayout();
		}
	}

	/**
	 * 移除容器
	 */
	public void hide() {
		if(parentLayout != null) {
			parentLayout.removeView(this);
			parentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the size from the view's current width and height, whereas the four-argument overload
	 * uses an explicit size.
	 */
	private void applyLayout(int left, int top) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
		TemplateLayer.LayoutParams selectLayoutParams = new TemplateLayer.LayoutParams(params);
		selectLayoutParams.width = getWidth();
		selectLayoutParams.height = getHeight();
		selectLayoutParams.x = left;
		selectLayoutParams.y = top;
		// autoLayout is switched off so the explicit x and y are the ones applied.
		selectLayoutParams.autoLayout = false;
		setLayoutParams(selectLayoutParams);
	}

	private void applyLayout(int left, int top, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
		TemplateLayer.LayoutParams selectLayoutParams = new TemplateLayer.LayoutParams(params);
		selectLayoutParams.width = width;
		selectLayoutParams.height = height;
		selectLayoutParams.x = left;
		selectLayoutParams.y = top;
		selectLayoutParams.autoLayout = false;
		setLayoutParams(selectLayoutParams);
	}

	public void setListener(GLViewCallback callback){
		listener = callback;
	}

	public void setFixedTop(int top){
		fixedTop = top;
	}

	public void setChildAlpha(int alpha) {
		childAlpha = alpha;
	}

	/**
	 * 对表面图标遮罩
	 * @param color
	 * @param mode
	 */
	public void setColorFilter(int color, PorterDuff.Mode mode){
		int count =  getChildCount();
		for(int i = 0; i < count; i++){
			// Every child must be a GLModel3DView, otherwise the cast throws.
			final GLModel3DView view = (GLModel3DView)getChildAt(i);
			view.setIconColorFilter(color, mode);
		}
	}

}
