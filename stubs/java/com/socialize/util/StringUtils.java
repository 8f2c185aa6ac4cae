// Stand-in for the Socialize SDK's com.socialize.util.StringUtils (the SDK is not served in a
// usable form): the one string check the app calls.
package com.socialize.util;

public final class StringUtils {

	private StringUtils() {
	}

	/** True for null or a string with no characters after trimming. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
