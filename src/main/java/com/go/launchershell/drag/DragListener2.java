package com.go.launchershell.drag;

import android.graphics.Rect;

/**
 * Drag events for a widget drop target, plus the target's position, bounds and visibility.
 */
public interface DragListener2 {

    void onDragEnter(WidgetDetailInfo dragInfo, int x, int y, int xOffset, int yOffset,
                                    DragView dragView, Object dragInfo2);

    /**
     * Unlike the other callbacks, this one also gets a DragLocation.
     */
    boolean onDragOver (WidgetDetailInfo dragInfo, int x, int y, int xOffset, int yOffset,
                                    DragView dragView, Object dragInfo2, DragLocation location);

    void onDragExit(WidgetDetailInfo dragInfo, int x, int y, int xOffset, int yOffset,
                                   DragView dragView, Object dragInfo2);

    void onDrop(WidgetDetailInfo dragInfo, int x, int y, int xOffset, int yOffset,
                               DragView dragView, Object dragInfo2);

    void onDragEnd(WidgetDetailInfo dragInfo, int x, int y, int xOffset, int yOffset,
                                  DragView dragView, Object dragInfo2);

    boolean acceptDrop(WidgetDetailInfo dragInfo, int x, int y, int xOffset, int yOffset,
                                      DragView dragView, Object dragInfo2);
    int getPosition();
    void getHitRect(Rect outRect);
    void getLocationOnScreen(int[] location);
    int getLeft();
    int getTop();
    void setVisibilityHint(int visible);
    int getVisibility();

}
