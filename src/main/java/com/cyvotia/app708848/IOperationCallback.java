package com.cyvotia.app708848;

/**
 * Outcome of a background operation, reported on the UI thread.
 */
public interface IOperationCallback {

    void onOperationSucceeded();

    void onOperationFailed(int errorCode);

}
