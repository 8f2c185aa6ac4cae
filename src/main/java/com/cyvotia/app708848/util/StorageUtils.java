package com.cyvotia.app708848.util;

import android.os.Environment;

public final class StorageUtils {
	
	/**
	 * Checks to see if the SD card is available and can be written to.
	 * 
	 * @return
	 */
	public static final boolean isExternalStorageAvailable() {
	    boolean mExternalStorageWriteable = false;
	    String state = Environment.getExternalStorageState();

	    // Only MEDIA_MOUNTED counts; read-only and all other states return false.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageWriteable = true;
	    }
	    return mExternalStorageWriteable;
	}
	
}
