/*
 * Supplies and prepares objects for a Pool: creation on a miss, and hooks on acquire and release.
 */
package com.go.gl.util;

/**
 * Creates the objects of a {@link Pool} and is told when one is taken out or put back.
 */
public interface PoolableManager<T extends Poolable> {
    T newInstance();

    void onAcquired(T element);

    void onReleased(T element);
}
