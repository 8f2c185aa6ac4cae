package com.cyvotia.app708848.feed.handler;

import android.os.Message;

import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.feed.AbstractFeedAdapter;
import com.cyvotia.app708848.message.IMessageHandler;

/**
 * Handles a message that the feed list should be refreshed.
 */
public class FeedListRefreshHandler implements IMessageHandler {
    /**
     * The feed adapter.
     */
    private AbstractFeedAdapter<?> adapter;

    public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        // if we can reload, notify list view
        if (adapter.isCanReload()) {
            // reset the screen
            adapter.notifyDataSetChanged();
        } else {
            // otherwise mark the reload as pending
            adapter.markReloadPending();
        }
    }
}
