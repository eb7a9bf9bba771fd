/*
 * Runnable that calls the list's notifyFirstVisible, so that call can be posted to run later.
 */
package com.go.component;

class ResetRunnable implements Runnable {

    final HorizontalListView list;

    ResetRunnable(HorizontalListView list)
    {
        this.list = list;
    }

    @Override
    public void run()
    {
        list.notifyFirstVisible();
    }
}
