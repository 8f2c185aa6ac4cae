package com.cyvotia.app708848.util;

public final class StringUtils {

	/**
	 * True for null or blank text.
	 */
	public static final boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True for what holds no value: null, blank text, or the text "null" (as a missing JSON or
	 * feed field may read).
	 */
	public static final boolean isNull(String str) {
		return isEmpty(str) || str.trim().equalsIgnoreCase("null");
	}

}
