/*
 * Uses the directory that getExternalCacheDir reports and shares the inherited path field with the
 * parent. It defers to the parent chain when external storage is unavailable, when that call
 * returns null, or when the directory cannot be created.
 */
package com.cyvotia.app708848.storage;

import android.content.Context;

import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

	@Override
	public File getAppStoragePath(Context sourceContext) {
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = sourceContext.getExternalCacheDir();
				if (path != null && !path.exists() && !path.mkdirs()) {
					LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
					// Reset so the parent implementation resolves a fallback path
					path = null;
					// The parent then tries its own external path and, failing that, the internal
					// cache directory, so up to two external locations are tried before the
					// internal one.
					path = super.getAppStoragePath(sourceContext);
				}
				else if (path == null) {
					// getExternalCacheDir returned null here, so path is already null and the
					// parent's null check passes without a reset.
					path = super.getAppStoragePath(sourceContext);
				}
			}
			else {
				path = super.getAppStoragePath(sourceContext);
			}
		}
		return path;
	}

}
