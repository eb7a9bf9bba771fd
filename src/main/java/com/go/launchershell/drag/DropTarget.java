/*
 * Declares the callbacks and view queries that a drag controller needs from anything able to
 * receive a dragged item. Every drag callback receives the drag source, the pointer position, two
 * offsets, the drag view and its payload.
 */
package com.go.launchershell.drag;

import android.graphics.Rect;

/**
 * Drag events for a drop target, plus the target's position, bounds and visibility.
 * DragController calls them on each move: onDragMove on the target under the pointer (or on the
 * one it just left), then onDragOver while it stays over the same target, or onDragExit on the
 * old target and onDragEnter on the new one. At the drop: acceptDrop, onDrop only if accepted,
 * then onDragExit. getPosition is the target's layer id (1 workspace, 2 app drawer, 5 dock,
 * 6 folder, 8 delete zone), which addDropTarget hands in through setLayerId.
 */
public interface DropTarget {

    void onDragEnter(DropListener source, int x, int y, int xOffset, int yOffset,
                                    DragView dragView, Object dragInfo);

    void onDragOver(DropListener source, int x, int y, int xOffset, int yOffset,
                                    DragView dragView, Object dragInfo);

    void onDragMove(DropListener source, int x, int y, int xOffset, int yOffset,
                                    DragView dragView, Object dragInfo);

    void onDragExit(DropListener source, int x, int y, int xOffset, int yOffset,
                                   DragView dragView, Object dragInfo);

    /**
     * Unlike the other callbacks, this one also gets a DragLocation, which the target may fill
     * for the return animation. Returns whether the drop was accepted.
     */
    boolean onDrop(DropListener source, int x, int y, int xOffset, int yOffset,
                               DragView dragView, Object dragInfo, DragLocation location);

    boolean acceptDrop(DropListener source, int x, int y, int xOffset, int yOffset,
                                      DragView dragView, Object dragInfo);
    int getPosition();
    /**
     * getHitRect, getLocationOnScreen, getLeft, getTop and getVisibility match the
     * android.view.View methods of the same signatures, so a View subclass already provides them.
     */
    void getHitRect(Rect outRect);
    void getLocationOnScreen(int[] location);
    int getLeft();
    int getTop();
    void setLayerId(int visible);
    int getVisibility();

}
