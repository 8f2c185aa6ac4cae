package com.cyvotia.app708848.message;

import android.os.Message;

import com.cyvotia.app708848.activity.BaseActivity;

/**
 * Handles one kind of thread message (by its what code) for the activity that received it.
 */
public interface IMessageHandler {

    void handleMessage(BaseActivity activity, Message message);

}
