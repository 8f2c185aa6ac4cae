/*
 * Packs load outcomes into one int: the top byte is 0x01 for success and 0x10 for failure, and the
 * low bits give the detail. Callers such as AsyncTTLCache test (code & MASK) == SUCCESS. Two
 * lookup maps turn a code into a localized message or into its constant name.
 */
package com.cyvotia.app708848.cache;

import android.content.Context;

import com.cyvotia.app708848.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds only static constants and lookups.
 */
public final class Result {

  // mask used to separate the result from the feedback bits of the result's integer value
  public static final int MASK = 0x11111111 << 24;

  // result values
  public static final int RESULT_SUCCESS = 0x00000001 | 0x01 << 24;
  /**
   * RESULT_FAIL is 0x10000000. Each failure code ORs a detail into it, for example NOT_FOUND =
   * 0x10000001 and UNKNOWN = 0x10000100.
   */
  public static final int RESULT_FAIL = 0x00000010 << 24;

  // general errors
  public static final int RESULT_FAIL_UNKNOWN = 0x00000100 | RESULT_FAIL;

  // cache errors
  public static final int RESULT_FAIL_NOT_FOUND = 0x00000001 | RESULT_FAIL;

  // feed related errors
  public static final int RESULT_FAIL_NO_PROVIDER = 0x00000101 | RESULT_FAIL;
  /**
   * The hex digits here are all 0 or 1, so each detail sets separate nibble bits; IO_ERROR is
   * 0x10000011.
   */
  public static final int RESULT_FAIL_IO_ERROR = 0x00000011 | RESULT_FAIL;
  public static final int RESULT_FAIL_OUT_OF_MEMORY = 0x00000010 | RESULT_FAIL;
  public static final int RESULT_FAIL_TIMEOUT = 0x00001000 | RESULT_FAIL;
  public static final int RESULT_FAIL_INVALID_URL = 0x00001001 | RESULT_FAIL;
  public static final int RESULT_FAIL_NO_CONNECTION = 0x00001110 | RESULT_FAIL;
  public static final int RESULT_FAIL_DATA_TOO_LARGE = 0x00001010 | RESULT_FAIL;
  public static final int RESULT_FAIL_INTERNAL_ERROR = 0x00001011 | RESULT_FAIL;
  /**
   * BAD_FEED includes the NO_PROVIDER bits: 0x11 | 0x101 | 0x10000000 gives 0x10000111, which
   * differs from every other failure code.
   */
  public static final int RESULT_FAIL_BAD_FEED = 0x00000011 | RESULT_FAIL_NO_PROVIDER;

  /**
   * Maps a failure code to a string resource id. Codes that are not listed fall back to decode in
   * getResultDescription.
   */
  private static final Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer>();

  static {
    resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
    resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
    resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
    resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
    resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
    resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
    resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
    resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
    resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
    resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
    resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
  }

  /**
   * SUCCESS is 0x01000000. MASK is 0x11000000, because shifting 0x11111111 left by 24 leaves only
   * its low byte, moved to the top. So RESULT_SUCCESS_CACHE (0x01000010) masked gives SUCCESS.
   */
  public static final int SUCCESS = 0x01 << 24;
  /**
   * Expired is 0x100. It has no top-byte bit, so on its own it masks to neither SUCCESS nor
   * RESULT_FAIL, and it has no decoded name.
   */
  public static final int RESULT_SUCCESS_EXPIRED = 0x000001 << 8;
  public static final int RESULT_SUCCESS_CACHE = SUCCESS | 0x00000010;
  public static final int RESULT_SUCCESS_FILE = SUCCESS | 0x00000011;
  /**
   * RESULT_NEW is 0x01111111, and it masks to SUCCESS like the other success codes.
   */
  public static final int RESULT_NEW = SUCCESS | 0x00111111;

  /**
   * Maps codes to constant names for logging. Only exact values are listed, so combined codes are
   * not found.
   */
  private static Map<Integer, String> decoded = new TreeMap<Integer, String>();

  static {

    decoded.put(RESULT_FAIL, "FAIL");
    decoded.put(SUCCESS, "SUCCESS");
    decoded.put(RESULT_NEW, "RESULT_NEW");
    decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
    decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
    decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");
    decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
    decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
    decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
    decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
    decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
    decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
    decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
    decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
    decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
    decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
    decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
  }

  /**
   * Returns null for any code not in the map, for example RESULT_SUCCESS_EXPIRED.
   */
  public static final String decode(int result) {
    return decoded.get(result);
  }

  /**
   * The keys come out in ascending numeric order because the map is a TreeMap.
   */
  public static final void debugPrint() {
    Set<Integer> keys = decoded.keySet();
    for (Integer key : keys) {
      String value = decoded.get(key);
      System.out.println(value + "\t\t" + key);
    }
  }

  /**
   * Looks for a localized message first, then the constant name. The result is null when the code
   * is in neither map.
   */
  public static final String getResultDescription(Context context, int resultCode) {
    String description = null;
    if (resultDescriptions.get(resultCode) == null) {
      description = Result.decode(resultCode);
    } else {
      description = context.getString(resultDescriptions.get(resultCode));
    }
    return description;
  }

}
