/*
 * Resolves a cache directory under the external storage root at "/Android/data/<package>/cache/",
 * creating it when missing. It falls back to the parent's internal cache directory when external
 * storage is unavailable or mkdirs fails.
 */
package com.cyvotia.app708848.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

	/**
	 * Holds the resolved directory so later calls return it without checking again. The subclass
	 * reads and resets the same field.
	 */
	protected File path = null;
	
	@Override
	public File getAppStoragePath(Context sourceContext) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Android/data/" + sourceContext.getPackageName() + "/cache/");
				if (!path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						path = super.getAppStoragePath(sourceContext);
					}
				}
			} else {
				path = super.getAppStoragePath(sourceContext);
			}
		}
		return path;
	}

}
