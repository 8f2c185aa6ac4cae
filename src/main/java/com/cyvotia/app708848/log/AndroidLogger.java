/*
 * Writes messages to the Android log under one fixed tag, dropping any message whose level is
 * below the configured threshold.
 */
package com.cyvotia.app708848.log;

import android.util.Log;

public class AndroidLogger extends Logger {
	
	// specifies the log levels that can be associated with this logging mechanism
	
	public static final int DEBUG = 1;
	
	public static final int INFO = 2;
	
	public static final int WARN = 3;
	
	public static final int ERROR = 4;
	
	
	private static final String defaultTag = "CyvoTia";
	
	/**
	 * A message passes when its level constant is at least this threshold; for example, after
	 * setLogLevel(WARN), which is 3, debug (1) and info (2) are dropped while warn and error go
	 * through. The default lets every level through.
	 */
	private int logLevel = AndroidLogger.DEBUG;
	
	
	@Override
	public boolean isDebugEnabled() {
		return (logLevel <= AndroidLogger.DEBUG);
	}
	
	@Override
	public boolean isInfoEnabled() {
		return (logLevel <= AndroidLogger.INFO);
	}

	@Override
	public void debug(String message) {
		if (logLevel <= AndroidLogger.DEBUG) {
			Log.d(defaultTag, message);
		}
	}

	@Override
	public void error(String message) {
		if (logLevel <= AndroidLogger.ERROR) {
			Log.e(defaultTag, message);
		}
	}

	@Override
	public void error(String message, Throwable t) {
		if (logLevel <= AndroidLogger.ERROR) {
			Log.e(defaultTag, message, t);
		}
	}

	@Override
	public void info(String message) {
		if (logLevel <= AndroidLogger.INFO) {
			Log.i(defaultTag, message);
		}
	}

	@Override
	public void warn(String message) {
		if (logLevel <= AndroidLogger.WARN) {
			Log.w(defaultTag, message);
		}
	}

	@Override
	public void warn(String message, Throwable t) {
		if (logLevel <= AndroidLogger.WARN) {
			Log.w(defaultTag, message, t);
		}
	}

	
	public final int getLogLevel() {
		return logLevel;
	}

	
	/**
	 * Takes any int with no range check; a value above ERROR (4) suppresses every message.
	 */
	public final void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

}
