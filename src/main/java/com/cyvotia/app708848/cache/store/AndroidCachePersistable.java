/*
 * Gives a cacheable object a file of its own in the app storage directory, named by getFileName.
 * It ties the cache's put and get callbacks to FilePersistable's save and restore through that
 * file. getFile resolves the path once and keeps it in a field, and getIn, getOut, exists, destroy
 * and the size query all share that file.
 */
package com.cyvotia.app708848.cache.store;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.cache.ICacheable;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable<K extends Comparable<K>> extends FilePersistable implements ICacheable<K> {

	/**
	 * Set on the first getFile call and reused after that, so a later change in getFileName's
	 * result or in the storage path is not picked up.
	 */
	private File file;

	@Override
	public boolean destroy(Context context) {
		File file = getFile(context);
		// Returns false when there was no file to delete, as well as when the delete fails.
		return file.exists() ? file.delete() : false;
	}

	public final File getFile(Context context) {
		if(file == null) {
			File path = getFilePath(context);
			file = new File(path.getAbsolutePath() + System.getProperty("file.separator") + this.getFileName());
		}
		return file;
	}

	@Override
	public boolean exists(Context context) {
		return getFile(context).exists();
	}

	protected final File getFilePath(Context context) {
        File path = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
        return new File(path.getAbsolutePath());
	}

	@Override
	public long getSizeInBytes(Context context) {
		File file = this.getFile(context);
		// Reports 0 for a file not yet written.
		return file != null && file.exists() ? file.length() : 0;
	}

	@Override
	public boolean onRemove(Context context, boolean expired) {
		if(expired) {
			File file = getFile(context);
			if(file != null && file.exists()) {
				LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				return file.delete();
			}
		}
		return true;
	}

	@Override
	public boolean onPut(Context context, K k) {
		try {
			return this.save(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			return false;
		}
	}

	@Override
	public boolean onGet(Context context) {
		try {
			return this.restore(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			return false;
		}
	}

	@Override
	protected OutputStream getOut(Context context) throws IOException {
		// Opened fresh for each save, so FileOutputStream replaces the file's earlier contents.
		return new FileOutputStream(this.getFile(context));
	}

	@Override
	protected InputStream getIn(Context context) throws IOException {
		return new FileInputStream(this.getFile(context));
	}
	
	public abstract String getFileName();

}
