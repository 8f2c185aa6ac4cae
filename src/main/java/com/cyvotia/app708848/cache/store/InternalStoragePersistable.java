/*
 * Keeps the object's data in the app's private internal files directory under prefix plus
 * filename, opened through Context.openFileOutput and openFileInput. getFilePath builds that same
 * location from getFilesDir, so exists and destroy check the file the streams use.
 */
package com.cyvotia.app708848.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {

	/**
	 * Stays empty with the one-argument constructor, so the stored name is just the filename.
	 */
	private String prefix = "";
	private String filename;
	private File path;

	public InternalStoragePersistable(String filename, String prefix) {
		this.prefix = prefix;
		this.filename = filename;
	}

	public InternalStoragePersistable(String filename) {
		this.filename = filename;
	}

	@Override
	protected OutputStream getOut(Context context) throws IOException {
		// MODE_PRIVATE replaces the file's earlier contents on each save.
		return context.openFileOutput(prefix + filename, Context.MODE_PRIVATE);
	}

	@Override
	protected InputStream getIn(Context context) throws IOException {
		return context.openFileInput(prefix + filename);
	}

	@Override
	public boolean destroy(Context context) throws Exception {
		File file = getFilePath(context);
		// Returns false when the file is absent, as well as when the delete fails.
		return file.exists() ? file.delete() : false;
	}

	public final File getFilePath(Context context) {
		if(path == null) {
			// Cached on first use, so the prefix and filename are fixed from then on.
			path = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + prefix + filename);
		}
		return path;
	}

	public final String getName() {
		return filename;
	}

	@Override
	public boolean exists(Context context) {
		return getFilePath(context).exists();
	}
}
