/*
 * Factory for Pool, whose constructor is package-private; limit caps the free list, not how many
 * objects are created.
 */
package com.go.gl.util;

public class Pools {
    private Pools() {
    }

    /**
     * A pool that keeps at most {@code limit} released objects.
     */
    public static <T extends Poolable> Pool<T> finitePool(PoolableManager<T> manager, int limit) {
        return new Pool<T>(manager, limit);
    }
}
