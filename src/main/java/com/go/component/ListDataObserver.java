/*
 * Adapter observer for HorizontalListView. A data change flags the list to reset its scroll and
 * lay out again. An invalidation clears the list's children first.
 */
package com.go.component;

import android.database.DataSetObserver;

class ListDataObserver extends DataSetObserver {

    final HorizontalListView list;

    ListDataObserver(HorizontalListView list)
    {
        super();
        this.list = list;
    }

    @Override
    public void onChanged()
    {
        // The flag is written under the list's lock, the same lock ListGestureListener holds when
        // it changes scrollX.
        synchronized (list)
        {
            list.scrollReset = true;
        }
        list.invalidate();
        list.requestLayout();
    }

    @Override
    public void onInvalidated()
    {
        list.clearList();
        list.invalidate();
        list.requestLayout();
    }
}
