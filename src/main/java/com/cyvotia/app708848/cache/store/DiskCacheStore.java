/*
 * Saves a whole TTLCache to one file and rebuilds the cache from it, with one line per entry that
 * names the entry's class and lists the map its serialize returns. Each line has the form
 * Base64(class name)|Base64(key):Base64(value),... and the file is gzip-compressed unless
 * setCompressed(false) is called. Subclasses pick the directory through getStorePath, and save,
 * destroy and getCacheFile all join it with the constructor's filename. save and destroy are
 * synchronized on the store; restore is not.
 */
package com.cyvotia.app708848.cache.store;

import android.content.Context;

import com.cyvotia.app708848.cache.ICacheable;
import com.cyvotia.app708848.cache.TTLCache;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> implements ICacheStore<K, T, C> {

	/**
	 * Must be the same for save and restore: with compression on, a plain file fails the GZIP
	 * header check in restore, which then deletes the file.
	 */
	private boolean compressed = true;

	private String filename;
	/**
	 * The delimiters sit between Base64 tokens, so a line splits into class, pairs, key and value.
	 */
	private final String classDelimiter = "|";
	private final String valueDelimiter = ":";
	private final String valuePairDelimiter = ",";

	public DiskCacheStore(String filename) {
		this.filename = filename;
	}

	/**
	 * Empties the cache, then builds one object per line and puts it in. Reading stops at end of
	 * file or at the first blank line, and a missing or empty file leaves the cache empty.
	 */
	public void restore(Context context, C cache) throws Exception {
		cache.clear();
		File cacheFile = getCacheFile(context);

		boolean corrupt = false;
		if(cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {

			InputStream in = null;

			try {
				in = new FileInputStream(cacheFile);
				if(compressed) {
					in = new GZIPInputStream(in);
				} 

				InputStreamReader reader = new InputStreamReader(in);
				BufferedReader buffer = new BufferedReader(reader);
				String line = buffer.readLine();
				String[] lineSplit;
				String[] objectSplit;
				String[] pair;
				Map<String, String> data = new HashMap<String, String>();

				while(line != null && line.trim().length() > 0) {
					data.clear();

					lineSplit = line.split("\\" + classDelimiter);
					// Needs a no-argument constructor that can be reached by reflection; init runs
					// before any stored data is applied.
					T object = (T)Class.forName(new String(Base64.decode(lineSplit[0]))).newInstance();
					object.init(context);

					// An object that serialized an empty map has nothing after the delimiter.
					objectSplit = lineSplit.length > 1 ? lineSplit[1].split("\\" + valuePairDelimiter) : new String[0];

					// An entry with no pairs skips deserialize, so it keeps what its constructor
					// and init set.
					if(objectSplit.length > 0) {
						for(int i = 0; i < objectSplit.length; i++) {
							// A pair saved with a null value ends at the colon, and split drops
							// the trailing empty string, leaving one element.
							pair = objectSplit[i].split("\\" + valueDelimiter);
							// An empty field is a null value.
							data.put(new String(Base64.decode(pair[0])), pair.length > 1 ? new String(Base64.decode(pair[1])) : null);
						}
						object.deserialize(context, data);
					}
					// The key is read after deserialize, since it may come from the restored data.
					cache.put(object.getKey(), object);

					line = buffer.readLine();
				}
			} catch (Exception e) {
				// Any failure marks the file corrupt, even after some lines were read; entries
				// already put stay in the cache and the exception is rethrown.
				corrupt = true;
				throw e;
			} finally {
				if(in != null) {
					in.close();
				}

				// Deletion waits until the stream has been closed above.
				if(corrupt) {
					LogSystem.getLogger().warn("Possible cache file corruption, purging cache");
					cacheFile.delete();
				}
			}
		}
	}

	/**
	 * Moves any existing store file aside as filename_tmp before writing the new one. On an
	 * IOException the old file is moved back, and at the end the temp file is deleted, so a
	 * successful save leaves only the new file.
	 */
	public synchronized void save(Context context, C cache) throws Exception {
		Set<K> keys = cache.keySet();

		String storePath = getStorePath(context).getAbsolutePath();
		String file = storePath + System.getProperty("file.separator") + filename;
		String tmpFile = file + "_tmp";

		OutputStream out = null;

		File current = null;
		File tmp = null;

		try {
			current = new File(file);
			if(current.exists()) {
				tmp = new File(tmpFile);
				// The store file becomes the backup, after any leftover temp file is deleted.
				if(!tmp.exists() || tmp.delete()) {
					if(!current.renameTo(tmp)) {
						throw new IOException("Could not rename store file [" + file + "] to temp file [" + tmpFile + "]");
					}
				} else {
					throw new IOException("Could not delete temp file [" + tmpFile + "]");
				}
			}

			// From here out is non-null, which the rollback check reads as the new file having
			// been opened and possibly left partly written.
			out = new FileOutputStream(current);
			if(compressed) {
				out = new GZIPOutputStream(out);
			}

			StringBuilder builder = new StringBuilder();
			Map<String, String> data;
			T object;
			for(K k: keys) {
				object = cache.get(k);
				if(object != null && object instanceof IPersistable) {
					data = object.serialize(context);
					Set<String> dataKeys = data.keySet();

					// Counts pairs already written so a comma goes only between pairs, e.g. three
					// pairs give k1:v1,k2:v2,k3:v3.
					int keyOut = 0;

					builder.append(Base64.encodeBytes(object.getClass().getName().getBytes()));
					builder.append(classDelimiter);

					for(String key: dataKeys) {
						if(keyOut > 0) builder.append(valuePairDelimiter);

						String value = data.get(key);

						builder.append(Base64.encodeBytes(key.getBytes()));
						builder.append(valueDelimiter);
						// A null value leaves the field after the colon empty, and restore reads
						// that back as null.
						if(value != null) {
							builder.append(Base64.encodeBytes(value.getBytes()));
						}
						keyOut++;
					}
					out.write(builder.toString().getBytes());
					out.write(System.getProperty("line.separator").getBytes());
				}

				// Cleared after every key, skipped or not, so each line starts from an empty
				// builder.
				builder.delete(0, builder.length());
			}
			out.flush();

		} catch (IOException e) {
			// put the previous store file back in place of a new one that was not written whole
			if(tmp != null && current != null && tmp.exists() && (out != null || !current.exists())) {
				// Rolls back only if a backup exists; a failed rename leaves out null with the old
				// file still in place, so nothing is moved.
				current.delete();
				tmp.renameTo(current);
			}
			throw e;
		} finally {
			if(out != null) out.close();
			// After a successful save this discards the previous contents; after a rollback the
			// rename has already moved it.
			if(tmp != null && tmp.exists()) {
				tmp.delete();
			}
		}
	}
	
	/**
	 * Deletes only the store file; the cache in memory is left as it is.
	 */
	public synchronized void destroy(Context context) {
		File current = getCacheFile(context);
		if(current.exists()) {
			current.delete();
		}
	}

	/**
	 * Builds the same path that save writes to.
	 */
	public final File getCacheFile(Context context) {
		String storePath = getStorePath(context).getAbsolutePath();
		String file = storePath + System.getProperty("file.separator") + filename;
		return new File(file);
	}

	public abstract File getStorePath(Context context);

	public final String getFilename() {
		return filename;
	}

	public final boolean isCompressed() {
		return compressed;
	}

	public final void setCompressed(boolean compress) {
		this.compressed = compress;
	}
}
