/*
 * Animation callback for hiding the zoom layer. It marks the layer committed as soon as the hide
 * animation starts, and when the animation ends it clears the animation and dismisses the layer.
 */
package com.go.launchershell.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

/**
 * A listener to hide the zoom layer.
 * 隐藏变焦图层的动画监听器，为{@link WidgetZoomLayer 变焦图层}的内部类
 *
 */
class ZoomLayerHideListener implements AnimationCallback {

    final WidgetZoomLayer zoomLayer;

    ZoomLayerHideListener(WidgetZoomLayer zoomLayer) {
        this.zoomLayer = zoomLayer;
    }

    /**
     * 动画开始时修改图层已提交标志为true
     */
    @Override
    public void onAnimationStart(Animation animation) {
        this.zoomLayer.committed = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 完成消失
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // The finished animation is detached first, so dismiss runs on a layer with no animation
        // attached.
        this.zoomLayer.clearAnimation();
        this.zoomLayer.dismiss();
    }

}
