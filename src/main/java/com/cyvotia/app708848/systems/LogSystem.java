/*
 * Holds one logger, set to debug level on creation, and hands it out through a static lookup of
 * the log system registered with the system manager.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.log.AndroidLogger;
import com.cyvotia.app708848.log.Logger;

public class LogSystem extends BaseSystem {

    private AndroidLogger logger = new AndroidLogger();
    
    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        
        if (logger != null) {
            logger.setLogLevel(AndroidLogger.DEBUG);
        }
        
        return true;
    }
    
    /**
     * If no LogSystem is registered under LOG_SYSTEM, this throws a NullPointerException or
     * ClassCastException instead of returning null.
     */
    public static final Logger getLogger() {   
        return ((LogSystem)SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
    }
}
