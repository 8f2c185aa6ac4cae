/*
 * Defines the app's logging calls, one message method per level plus checks that let callers skip
 * building debug or info text.
 */
package com.cyvotia.app708848.log;

public abstract class Logger {

	public abstract boolean isDebugEnabled();

	public abstract boolean isInfoEnabled();

	public abstract void debug(String message);

	public abstract void error(String message);

	public abstract void error(String message, Throwable t);

	public abstract void info(String message);

	public abstract void warn(String message);

	public abstract void warn(String message, Throwable t);

}
