/*
 * Receives plain text messages; ICallback extends it.
 */
package com.cyvotia.app708848.event;

public interface IMessageCallback {
    void onMessage(String message);
}
