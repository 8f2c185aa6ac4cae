/*
 * Contract for loading a whole TTLCache from storage and writing it back, using an Android Context
 * to find files.
 */
package com.cyvotia.app708848.cache.store;

import android.content.Context;

import com.cyvotia.app708848.cache.ICacheable;
import com.cyvotia.app708848.cache.TTLCache;

public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {

	public void restore(Context context, C cache) throws Exception;
	public void save(Context context, C cache) throws Exception;

}
