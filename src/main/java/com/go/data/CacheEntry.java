/*
 * Holds one public, mutable int state that callers read and write directly.
 */
package com.go.data;

/**
 * An entry of the GL cache; CacheManager.reset marks it -1 (to be rebuilt).
 */
public class CacheEntry {
	public int state;
}
