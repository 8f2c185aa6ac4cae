package com.cyvotia.app708848.util;

/**
 * Standard Base64 (with padding, no line breaks) over java.util.Base64. Decoding skips line
 * breaks and other characters outside the alphabet.
 */
public final class Base64 {

	public static final String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static final byte[] encodeBytesToBytes(byte[] source) {
		return java.util.Base64.getEncoder().encode(source);
	}

	public static final byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	/**
	 * Decodes to text in the platform charset, the one the callers encode with.
	 */
	public static final String decodeAsString(String s) {
		return new String(decode(s));
	}

}
