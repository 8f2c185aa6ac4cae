/*
 * Returns the Context's internal cache directory and creates it if absent. Nothing is cached, so
 * every call asks the Context again.
 */
package com.cyvotia.app708848.storage;

import android.content.Context;

import com.cyvotia.app708848.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {

	@Override
	public File getAppStoragePath(Context sourceContext) {
		File cacheDir = sourceContext.getCacheDir();
		if (!cacheDir.exists()) {
			// A failed mkdirs is only logged; the directory is still returned, so callers may
			// receive a path that does not exist.
			if (!cacheDir.mkdirs()) {
				LogSystem.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
			}
		}
		return cacheDir;
	}

}
