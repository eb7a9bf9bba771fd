/*
 * A callback that ObjectQueue.process runs once per item, in queue order.
 */
package com.go.gl.util;

/**
 * Handles the items that an {@link ObjectQueue} hands out.
 */
public interface Processor<T> {
    void process(T item);
}
