package com.cyvotia.app708848.cache.store;

import android.content.Context;

/**
 * Class for implement some default behaviors of IPersistable
 *
 */
public abstract class AbstractPersistable implements IPersistable {

	/**
	 * No-op by default; DiskCacheStore.restore calls it right after creating each object.
	 */
	@Override
	public void init(Context context) {
		
	}
    
}
