/*
 * Static helpers that route throwables to LogSystem's logger. logException falls back to printing
 * the stack trace when no logger is set. handleException also reports the throwable to the
 * analytics system when one exists, before logging it.
 */
package com.cyvotia.app708848.error;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.log.Logger;
import com.cyvotia.app708848.systems.LogSystem;

public final class ErrorHandler {
    public static final void logException(Throwable e) {

        Logger logger = LogSystem.getLogger();
        if (logger != null) {
            logger.error(e.getMessage(), e);
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Logs only the message text with no stack trace, and drops the event silently when no logger
     * exists.
     */
    public static final void logSimpleException(String message, Throwable e) {
        Logger logger = LogSystem.getLogger();
        if (logger != null) {
            logger.error(message + ":" + e.getMessage());
        }
    }

    public static final void handleException(Throwable e) {
        if (SystemManager.getInstance().getAnalyticsSystem() != null) {
            SystemManager.getInstance().getAnalyticsSystem().reportError(e);
        }
        logException(e);
    }

    /**
     * Unlike the two log methods, both warning helpers call the logger without a null check, so
     * the log system must be set up before they run.
     */
    public static final void handleWarning(String msg, Throwable e) {
        LogSystem.getLogger().warn(msg, e);
    }

    public static final void handleSimpleWarning(String msg, Throwable e) {
        if (e != null) {
            LogSystem.getLogger().warn(msg + ":" + e.getMessage());
        } else {
            LogSystem.getLogger().warn(msg);
        }
    }
}
