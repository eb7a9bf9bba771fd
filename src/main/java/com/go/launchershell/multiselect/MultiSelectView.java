/*
 * Draws one item's 3D icon model as a free-floating view on a TemplateLayer frame, used as the
 * moving copy during spread and gather animations. The copy is added to its parent by showAt and
 * placed at an explicit x and y. It is sized to the icon model, can be tilted about the X axis
 * around the bottom of the anchor's first child, and calls its callback on every layout.
 */
package com.go.launchershell.multiselect;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.component.GLViewCallback;
import com.go.gl.render.GlCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.ext.GLModel3DView;
import com.go.gl.widget.ext.GLModelIconView;
import com.go.launchershell.R;
import com.go.launchershell.templateLayer.TemplateLayer;

public class MultiSelectView extends GLView {
	private GLFrameLayout parentLayout = null;
	private GLViewCallback listener = null;

	private TemplateLayer.LayoutParams templateParams;
	private GLView anchorView;
	private float tiltAngle;

	private float anchorBottom;

	private GLModel3DView iconModel;

	/**
	 * Returns the template params, which stay null until showAt or setTemplatePosition has run.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
        return getTemplateParams();
    }

	/**
	 * The anchor must be a GLModelIconView that has a child with id R.id.model and at least one
	 * child; otherwise the casts or lookups fail.
	 */
	public MultiSelectView(GLFrameLayout parent, Context context, GLView anchor, int left, int top, int width, int height) {
		super(context);
		anchorView = anchor;
		iconModel = (GLModel3DView)((GLModelIconView)anchorView).findViewById(R.id.model);

		parentLayout = parent;

		mLeft = left;
		mTop = top;
		mRight = left + width;
		mBottom = top + height;

		GLView labelView = ((GLModelIconView)anchorView).getChildAt(0);
		int labelTop = labelView.getTop();
		// The bottom of the anchor's first child becomes the pivot line for the tilt in onDraw.
		anchorBottom = labelTop + labelView.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the size is the icon model's current width and height.
		setMeasuredDimension(iconModel.getWidth(), iconModel.getHeight());
	}

	@Override
	protected void onDraw(GlCanvas canvas) {
		if(iconModel != null) {
			if(tiltAngle != 0) {
				// Translating to the pivot line, rotating and translating back tilts the model
				// around that line rather than around the view's origin.
				canvas.translateFlipY(0, anchorBottom);
				canvas.rotate(tiltAngle, 1.0f, 0.0f, 0.0f);
				canvas.translateFlipY(0, -anchorBottom);
			}

			iconModel.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Because this runs on every layout, starters set through setListener can act each time
		// the copy is positioned.
		if(listener != null){
        	listener.onGLViewEvent(this);
        }
	}

	/**
	 * 显示视图
	 * @param left
	 * @param top
	 */
	public void showAt(int left, int top, float angle) {
		tiltAngle = angle;
		// The view is attached first and placed afterwards.
		parentLayout.addView(this);
		setTemplatePosition(left, top);
	}

	public TemplateLayer.LayoutParams getTemplateParams() {
		return templateParams;
	}

	public GLView getAnchorView() {
		return anchorView;
	}

	/**
	 * 设置布局位置
	 * @param left
	 * @param top
	 */
	public void setTemplatePosition(int left, int top) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
		TemplateLayer.LayoutParams selectLayoutParams = new TemplateLayer.LayoutParams(params);
		selectLayoutParams.width = iconModel.getWidth();
		selectLayoutParams.height = iconModel.getHeight();
		selectLayoutParams.x = left;
		selectLayoutParams.y = top;
		// autoLayout is switched off so the given x and y decide the placement.
		selectLayoutParams.autoLayout = false;
		setLayoutParams(selectLayoutParams);
		// Kept so that getTemplateParams and getLayoutParams return the same object that was
		// applied.
		templateParams = selectLayoutParams;
	}

	/**
	 * 移除视图
	 */
	public void removeFromParent() {
		parentLayout.removeView(this);
	}

	public void setListener(GLViewCallback callback){
		listener = callback;
	}
}
