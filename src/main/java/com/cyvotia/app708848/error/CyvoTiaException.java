/*
 * Checked exception for the app's own failures, offering the four usual Exception constructors:
 * none, message, cause, or message with cause.
 */
package com.cyvotia.app708848.error;

public class CyvoTiaException extends Exception {

    private static final long serialVersionUID = 8306828300831427693L;

    public CyvoTiaException() {
        super();
    }

    public CyvoTiaException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CyvoTiaException(String detailMessage) {
        super(detailMessage);
    }

    public CyvoTiaException(Throwable throwable) {
        super(throwable);
    }

}
