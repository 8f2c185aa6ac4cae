package com.cyvotia.app708848.util;

import com.cyvotia.app708848.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	static MessageDigest md = null;
	
	static {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
	}
	
	/**
	 * Returns an md5 hash of input, in hex.  If the system does not have access to the md5
	 * hashing algorithm, the input is returned as is.  Synchronized, since every call uses the one
	 * shared digest.
	 * @param input The input to hash
	 * @return
	 */
	public static synchronized String getMd5Hash(String input) {
		try {
			// Retries the lookup when the static initializer could not get MD5.
			if (md == null) {
				md = MessageDigest.getInstance("MD5");
			}
			// Uses the platform default charset, so the hash of non-ASCII input depends on it.
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 keeps the digest positive; toString drops leading zeros, so the loop pads
			// to 32 hex digits, e.g. a digest starting 0x0a yields "0a...".
			BigInteger number = new BigInteger(1,messageDigest);
			String md5 = number.toString(16);
			
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
			return md5;
			
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
			return input;
		}
		
	}
	
}
