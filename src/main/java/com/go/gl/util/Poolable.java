/*
 * Gives an object the one link a Pool needs to chain it. Each default calls the other pair, so an
 * implementor must override one pair or the calls recurse without end.
 */
package com.go.gl.util;

/**
 * An object that a {@link Pool} can chain into its free list. Implementors override either pair
 * of the link accessors: setNext/getNext or setNextPoolable/getNextPoolable; each pair is written
 * in terms of the other.
 */
@SuppressWarnings("unchecked")
public interface Poolable<T> {

    default void setNext(T next) {
        setNextPoolable(next);
    }

    default T getNext() {
        return (T) getNextPoolable();
    }

    default void setNextPoolable(Object next) {
        setNext((T) next);
    }

    default Object getNextPoolable() {
        return getNext();
    }
}
