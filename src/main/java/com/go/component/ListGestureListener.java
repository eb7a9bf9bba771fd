/*
 * Gesture listener for HorizontalListView that turns taps and long presses into item callbacks.
 * Scroll gestures become changes to the list's scrollX, which the next layout pass applies. Down
 * and fling events are passed back to the list itself. The item under a touch is found by
 * comparing the event's raw screen position with each child's on-screen bounds, and the child at
 * index i maps to adapter position firstIndex + 1 + i.
 */
package com.go.component;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HorizontalListView list;

    ListGestureListener(HorizontalListView list)
    {
        super();
        this.list = list;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View child = list.getChildAt(i);
            if (isTouchInside(e, child))
            {
                if (list.clickListener != null)
                {
                    // For example, with firstIndex 4 the third child (i = 2) is position 7. The
                    // same position is passed to adapter.getItemId.
                    list.clickListener.onItemClick(list, child, list.firstIndex + 1
                            + i, list.adapter.getItemId(list.firstIndex + 1 + i));
                }
                if (list.selectedListener != null)
                {
                    list.selectedListener.onItemSelected(list, child, list.firstIndex
                            + 1 + i, list.adapter.getItemId(list.firstIndex + 1 + i));
                }
                // Only the first child that contains the touch is reported.
                break;
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return list.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return list.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // scrollX accumulates each scroll distance under the list's lock, which ListDataObserver
        // also takes. requestLayout then lets the list move its children to the new position.
        synchronized (list)
        {
            list.scrollX += (int) distanceX;
        }
        list.requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = list.getChildAt(i);
            if (isTouchInside(e, child))
            {
                if (list.longClickListener != null)
                {
                    list.longClickListener.onItemLongClick(list, child, list.firstIndex
                            + 1 + i, list.adapter.getItemId(i + (list.firstIndex + 1)));
                }
                break;
            }
        }

    }

    /**
     * Return whether a motion event is inside the given child view.
     * 
     * @param e
     *            the MotionEvent to test
     * @param child
     *            the child view to test
     * @return true if the event is within the View's bounding box
     */
    private boolean isTouchInside(MotionEvent e, View child)
    {
        // Both sides of the test use screen coordinates: getLocationOnScreen for the child and
        // getRawX/getRawY for the event.
        Rect bounds = new Rect();
        int[] coords = new int[2];
        child.getLocationOnScreen(coords);
        int left = coords[0];
        int right = left + child.getWidth();
        int top = coords[1];
        int bottom = top + child.getHeight();
        bounds.set(left, top, right, bottom);
        return bounds.contains((int) e.getRawX(), (int) e.getRawY());
    }
}
