package com.cyvotia.app708848.error;

/**
 * Thrown when a database script cannot be read or run.
 */
public class DBException extends CyvoTiaException {

    private static final long serialVersionUID = 2204386019155627104L;

    public DBException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
