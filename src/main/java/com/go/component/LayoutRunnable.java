/*
 * Runnable that requests a new layout of the given HorizontalListView, so a layout pass can be
 * posted to run later.
 */
package com.go.component;

class LayoutRunnable implements Runnable {
        final HorizontalListView list;

        LayoutRunnable(HorizontalListView list) {
            this.list = list;
        }

        @Override
        public void run() {
            list.requestLayout();
        }
    }
