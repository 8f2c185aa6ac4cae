package com.cyvotia.app708848.cache.store;

import android.content.Context;

import java.util.Map;

/**
 * The IPersistable interface is used for objects that need to get stored in disk. 
 *
 */
public interface IPersistable {

	public void init(Context context);
	
    /**
     * Receives a map with the same keys serialize produced, as read back from disk.
     */
    public void deserialize(Context context, Map<String, String> data);

    public Map<String, String> serialize(Context context);
}
