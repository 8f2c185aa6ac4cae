/*
 * Writes the map from serialize as text lines of Base64(key):Base64(value) and reads them back
 * into deserialize. Subclasses supply the streams through getIn and getOut. Each method closes its
 * stream in a finally block and lets exceptions reach the caller.
 */
package com.cyvotia.app708848.cache.store;

import android.content.Context;

import com.cyvotia.app708848.util.Base64;
import com.cyvotia.app708848.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {

	protected static final String DELIMITER = ":";
	protected static final String SPLITTER = "\\s*\\" + DELIMITER + "\\s*";


	/**
	 * Returns false only when getIn gives null; otherwise it returns true once deserialize has
	 * run.
	 */
	public boolean restore(Context context) throws Exception {
		InputStream in = null;
		try {
			in = this.getIn(context);
			if(in == null) return false;
			Map<String, String> data = new HashMap<String, String>();
			String[] fileData = IOUtils.readLines(in);

			for(String line: fileData) {
				// Each line splits at the colon into its encoded key and value halves.
				String[] lineData = line.split(DELIMITER);
				data.put(Base64.decodeAsString(lineData[0]), Base64.decodeAsString(lineData[1]));
			}
			this.deserialize(context, data);
		} finally {
			if(in != null) in.close();
		}

		return true;
	}

	public boolean save(Context context) throws Exception {
		OutputStream out = null;
		try {
			out = this.getOut(context);
			Map<String, String> data = this.serialize(context);
			Set<String> keys = data.keySet();

			// Entries with null values are left out, so after restore such a key is absent rather
			// than mapped to null.
			for(String key: keys) {
				String value = data.get(key);
				if(value != null) {
					out.write(Base64.encodeBytesToBytes(key.getBytes()));
					out.write(DELIMITER.getBytes());
					out.write(Base64.encodeBytesToBytes(value.getBytes()));
					out.write("\n".getBytes());
				}
			}

			out.flush();
		} finally {
			if(out != null) out.close();
		}

		return true;
	}

	public abstract boolean destroy(Context context) throws Exception;

	public abstract boolean exists(Context context);

	protected abstract OutputStream getOut(Context context) throws IOException;

	protected abstract InputStream getIn(Context context) throws IOException;
}
