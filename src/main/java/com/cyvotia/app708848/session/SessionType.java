/*
 * Kinds of session; DOWNLOAD selects the download URL, the rest the open URL.
 */
package com.cyvotia.app708848.session;

public enum SessionType {

    DOWNLOAD,
    OPEN;
}
