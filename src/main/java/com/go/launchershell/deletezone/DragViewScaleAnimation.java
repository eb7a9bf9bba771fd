/*
 * Second phase of the drop set. Besides scaling, on each frame it fades the drag view and clips
 * away a growing band at the view's top. The clip offset grows linearly with half the view height,
 * doubled for itemType 4, plus a small sine bump that peaks at mid-animation.
 */
package com.go.launchershell.deletezone;

import android.graphics.Rect;
import android.util.FloatMath;

import com.go.data.ItemInfo;
import com.go.gl.animation.AnimationTransform;
import com.go.gl.animation.ScaleAnimation;
import com.go.launchershell.drag.DragView;

class DragViewScaleAnimation extends ScaleAnimation {
    final DeleteZone zone;
    private final DragView dragView;
    private final com.go.data.ItemInfo itemInfo;
    private Rect bounds = new Rect();

    DragViewScaleAnimation(DeleteZone deleteZone, float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue,
                           int pivotYType, float pivotYValue, DragView dragView, ItemInfo mDragInfo) {
        super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);

        this.zone = deleteZone;
        this.dragView = dragView;
        itemInfo = mDragInfo;
    }

    @Override
    public void applyTransformation(float interpolatedTime, AnimationTransform t) {
        super.applyTransformation(interpolatedTime, t);

        // Alpha is 255 * (1 - t^6), which keeps the view nearly opaque until late: t 0.5 gives
        // 251, and t 0.9 gives 119.
        dragView.setDragAlpha((int) (255 * (1.0 - Math.pow(interpolatedTime, 6))));

        // With a half height of 50 at t 0.5, the offset is 25 + 50 * 0.02 = 26. For itemType 4 it
        // is 50 + 0.5, truncated to 50.
        int move = (int) (dragView.getHalfHeight() * 1.0f * interpolatedTime);
        int offset;
        if (itemInfo.itemType == 4) {
            move += dragView.getHalfHeight() * interpolatedTime;
            offset = (int) (move + dragView.getHalfHeight() * 0.01f * (float) FloatMath.sin((float) (3.1415926535897932384626433832795 * interpolatedTime)));
        } else {
            offset = (int) (move + dragView.getHalfHeight() * 0.02f * (float) FloatMath.sin((float) (3.1415926535897932384626433832795 * interpolatedTime)));
        }

        bounds.set(0, offset, dragView.getWidth(), dragView.getHeight());
        dragView.setClipBounds(bounds);
    }
}
