/*
 * Keeps released objects in a singly linked stack threaded through each object's own link, so
 * pooling allocates nothing extra. The manager creates objects on a miss and is told of every
 * acquire and every release, including releases that are dropped because the list already holds
 * limit objects. Both operations lock the pool.
 */
package com.go.gl.util;

/**
 * A free list of at most {@code limit} objects, linked through {@link Poolable}. Acquire creates a
 * new object when the list is empty; release drops the object when the list is full.
 */
public class Pool<T extends Poolable> {
    private final PoolableManager<T> manager;
    private final int limit;
    private T root;
    private int count;

    Pool(PoolableManager<T> manager, int limit) {
        this.manager = manager;
        this.limit = limit;
    }

    @SuppressWarnings("unchecked")
    public synchronized T acquire() {
        T element;
        if (root != null) {
            element = root;
            // Pops the head; clearing its link keeps the handed-out object from pointing into the
            // free list.
            root = (T) element.getNextPoolable();
            element.setNextPoolable(null);
            count--;
        } else {
            element = manager.newInstance();
        }
        manager.onAcquired(element);
        return element;
    }

    public synchronized void release(T element) {
        manager.onReleased(element);
        if (count < limit) {
            element.setNextPoolable(root);
            root = element;
            count++;
        }
    }
}
