/*
 * Collects items from any thread and hands them to a Processor in batches. add, isEmpty and clear
 * lock the queue, while process swaps out the whole list under the lock and then runs the
 * processor without holding it.
 */
package com.go.gl.util;

import java.util.ArrayList;

/**
 * A thread-safe queue filled on one thread and drained on another. The capacity is the initial
 * size; the queue grows past it. {@link #process} hands out the items queued before the call, so a
 * processor may add an item back for the next round.
 */
public class ObjectQueue<T> {
    private final int capacity;
    private ArrayList<T> items;

    public ObjectQueue(int capacity) {
        this.capacity = capacity;
        items = new ArrayList<T>(capacity);
    }

    public synchronized void add(T item) {
        items.add(item);
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
    }

    public void process(Processor<T> processor) {
        ArrayList<T> batch;
        synchronized (this) {
            if (items.isEmpty()) {
                return;
            }
            // Items added while the batch runs, even by the processor itself, go to the fresh list
            // and wait for the next process call.
            batch = items;
            items = new ArrayList<T>(capacity);
        }
        for (int i = 0, n = batch.size(); i < n; i++) {
            processor.process(batch.get(i));
        }
    }
}
