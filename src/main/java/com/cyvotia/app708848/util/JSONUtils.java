package com.cyvotia.app708848.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {
	
	public static final JSONObject read(InputStream in) throws Exception {
		// The whole stream is read as UTF-8 text before parsing; malformed JSON throws
		// JSONException.
		String json = IOUtils.read(in, "UTF-8");
		return new JSONObject(json);
	}
	
	public static final void write(JSONObject object, OutputStream os) throws Exception {
		String json = object.toString();
		// Encodes with the platform default charset; the stream is flushed but left open.
		os.write(json.getBytes());
		os.flush();
	}
	
	/**
	 * Gets the string from the object with the given field. If the field or value isn't present, it will return a blank string.
	 * 
	 * @param object
	 * @param field
	 * @return
	 * @throws JSONException
	 */
	public static String getStringValue(JSONObject object, String field) throws JSONException {
		String value = "";
		if (object.has(field) && !object.isNull(field)) {
			// getString converts non-string values, such as numbers, to their text.
			value = object.getString(field);
		}
		return value;
	}
	
	/**
	 * Gets the boolean from the object with the given field. If the field or value isn't present, it will return false.
	 * 
	 * @param object
	 * @param field
	 * @return
	 * @throws JSONException
	 */
	public static boolean getBooleanValue(JSONObject object, String field) throws JSONException {
		boolean value = false;
		if (object.has(field) && !object.isNull(field)) {
			// getBoolean also accepts the strings "true" and "false" and throws JSONException for
			// any other value.
			value = object.getBoolean(field);
		}
		return value;
	}

	/**
	 * Gets the object from the JSONObject with the given field. If the field value isn't present, it will return null.
	 * 
	 * @param object
	 * @param field
	 * @return
	 */
	public static Object getValue(JSONObject object, String field)
			throws JSONException {
		Object value = null;
		if (object.has(field) && !object.isNull(field)) {
			value = object.get(field);
		}
		return value;
	}
}
