/*
 * Renders a throwable's full printed stack trace as a string, optionally cut to a maximum length.
 */
package com.cyvotia.app708848.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Simple static utility for turning stack traces into strings.
 */
public final class ErrorUtils {
	
	public static final String stackTraceToString(Throwable t, int maxLength) {
	    String message = stackTraceToString(t);

	    // maxLength must not be negative, because substring rejects a negative end.
	    if (message != null && message.length() > maxLength) {
	        message = message.substring(0, maxLength);
	    }
	    return message;
	}
	
	public static final String stackTraceToString(Throwable t) {
		// The message is only a fallback; the printed trace replaces it unless flushing throws
		// IOException.
		String message = t.getMessage();
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result, true);
		t.printStackTrace(printWriter);
		try {
			printWriter.flush();
			result.flush();
			message = result.toString();
		} catch (IOException e1) {
			// This should never happen
		}
		return message;
		
	}
}
