/*
 * ViewGroup host for a GLViewWrapper. It does no measuring, layout or child drawing of its own,
 * and it sends every layout and invalidation request to the wrapper instead of up its own parent
 * chain.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class WrapperViewGroup extends ViewGroup {
    
    final GLViewWrapper wrapper;
    
    public WrapperViewGroup(GLViewWrapper wrapper, Context context) {
        super(context);
        this.wrapper = wrapper;
    }

    /**
     * Empty, so this group never sizes or places its children itself.
     */
    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l) {
    }

    @Override
    protected void onMeasure(int i, int j) {
    }
    
    @Override
    public void requestLayout() {
        // ViewGroup's constructor asks for a layout before wrapper is set.
        if (wrapper != null) {
            wrapper.requestLayout();
        }
    }

    @Override
    public ViewParent invalidateChildInParent(int location[], Rect rect) {
        // Returning null stops the invalidation walk here, so it never reaches this group's own
        // parents.
        wrapper.invalidateWrappedView(rect);
        return null;
    }

    /**
     * Empty, so no child is drawn into this group's canvas.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
    }

    @Override
    public boolean drawChild(Canvas canvas, View view, long l) {
        return super.drawChild(canvas, view, l);
    }

    @Override
    public void invalidate() {
        wrapper.invalidateWrappedView();
    }

    @Override
    public void invalidate(int i, int j, int k, int l) {
        wrapper.invalidateWrappedView(i, j, k, l);
    }

    @Override
    public void invalidate(Rect rect) {
        wrapper.invalidateWrappedView(rect);
    }
}
