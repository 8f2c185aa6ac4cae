/*
 * Result callback for async work of type T: immediate and UI-thread completion, errors, each with
 * a thread id.
 */
package com.cyvotia.app708848.event;

public interface ICallback<T> extends IMessageCallback {
    void onCompleteImmediate(T obj, Integer threadId);

    void onCompleteUI(T obj, Integer threadId);

    void onError(Exception e, Integer threadId);
}
