/*
 * Converts a dip value to physical pixels using the device's display density.
 */
package com.cyvotia.app708848.util;

import com.cyvotia.app708848.SystemManager;

public class DisplayUtils {

	
	/**
	 * 
	 * @param px device-independent pixels
	 * @return
	 */
	public static int getDIP(int px){
		int size;
		// Zero returns at once without reading display metrics.
		if (px != 0) {
            // The cast truncates, so 5 at density 1.5 gives 7.
            size = (int)(px * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density);
        } else {
            size = px;
        }
		return size;
	}
	
}
