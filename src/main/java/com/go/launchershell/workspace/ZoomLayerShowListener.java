/*
 * Animation callback for showing the zoom layer. While the show animation runs, busy is true, the
 * layer is visible and its target view is hidden. At the end the animation is cleared and busy is
 * reset.
 */
package com.go.launchershell.workspace;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

/**
 * A listener to show the zoom layer.
 * 显示变焦图层的动画监听器，为{@link WidgetZoomLayer 变焦图层}的内部类
 *
 */
class ZoomLayerShowListener implements AnimationCallback {

	/**
	 * 变焦图层
	 */
    final WidgetZoomLayer zoomLayer;

    /**
     * 构造函数
     * @param zoomLayer 变焦图层
     */
    ZoomLayerShowListener(WidgetZoomLayer zoomLayer) {
        this.zoomLayer = zoomLayer;
    }

    /**
     * 动画开始时设置为可见
     */
    @Override
    public void onAnimationStart(Animation animation) {
        this.zoomLayer.busy = true;
        this.zoomLayer.setVisibility(View.VISIBLE);
        // The target view stays INVISIBLE after the animation ends; neither this callback nor the
        // hide callback makes it visible again.
        this.zoomLayer.targetView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 结束动画
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        this.zoomLayer.clearAnimation();
        this.zoomLayer.busy = false;
    }

}
