/*
 * Callbacks for cache puts, gets, and the start and end of a reap pass with its object count.
 */
package com.cyvotia.app708848.cache.event;

import com.cyvotia.app708848.cache.ICacheable;

public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {

	public void onPut(E e);
	public void onGet(E e); //hit
	public void onReapStart();
	public void onReapEnd(int numObjects);
	
}
