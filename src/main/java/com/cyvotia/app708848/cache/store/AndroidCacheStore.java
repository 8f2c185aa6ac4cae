/*
 * Puts a DiskCacheStore's single store file in the app storage path given by the storage system,
 * so restore, save and destroy all use that directory.
 */
package com.cyvotia.app708848.cache.store;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.cache.ICacheable;
import com.cyvotia.app708848.cache.TTLCache;

import java.io.File;

public class AndroidCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> extends DiskCacheStore<K, T, C>{

	public AndroidCacheStore(String filename) {
		super(filename);
	}

	public File getStorePath(Context context) {
		return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
	}

}
