/*
 * Contract for resolving, from a Context, the directory an app uses for cached files.
 */
package com.cyvotia.app708848.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager {

	public File getAppStoragePath(Context sourceContext);
}
