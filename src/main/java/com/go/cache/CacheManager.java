/*
 * Keeps one process-wide map of cache entries keyed by string, created on first use by
 * getInstance. reset, from the Resettable contract, sets the state of each non-null entry to -1
 * without removing any entry.
 */
package com.go.cache;

import com.go.data.CacheEntry;
import com.go.gl.render.Resettable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 维护缓存
 */
public class CacheManager implements Resettable {
	private static CacheManager instance = null;

	private HashMap entries = new HashMap();

	/**
	 * Synchronized so that two threads making the first call at the same moment still create only
	 * one instance.
	 */
	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	private CacheManager() {
	}

	/**
	 * 将所有缓存项的状态重置为-1
	 */
	@Override
	public void reset() {
		Set keys = entries.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			CacheEntry entry = (CacheEntry) entries.get(key);
			if (entry != null) {
				entry.state = -1;
			}
		}
	}
}
