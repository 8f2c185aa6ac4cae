/*
 * Finishes a successful feed load on the UI side. It reads the feed url and view ids from the
 * message and hides the section's progress indicator. It then fetches the loaded feed from the
 * feed store and binds it to the shared adapter and list view. A new scroll listener over the same
 * adapter is attached to the list on every message. If the store has no feed for that url, the
 * error view is shown instead of the target view.
 */
package com.cyvotia.app708848.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.feed.AbstractFeedAdapter;
import com.cyvotia.app708848.feed.FeedListScrollListener;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.message.IMessageHandler;
import com.cyvotia.app708848.systems.LogSystem;

import java.util.List;

/**
 * Handles a message that a feed has loaded.
 */
public class FeedLoadMessageHandler implements IMessageHandler {
    /**
     * The feed adapter.
     */
    private AbstractFeedAdapter<?> feedAdapter;

    /**
     * View ID to show.
     */
    private int viewId;

    private FeedListScrollListener listener;

    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int viewId) {
        this.feedAdapter = feedAdapter;
        this.viewId = viewId;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        Bundle data = message.getData();

        String url = data.getString("url");
        int listViewId = data.getInt("view");
        int sectionViewId = data.getInt("section_view");

        LogSystem.getLogger().info("Feed [" + url + "] loaded");

        // The list view id must resolve to an AbsListView, and the section view id must resolve to
        // an existing view, because both are used without null checks. The refresh and progress
        // children are optional.
        AbsListView view = (AbsListView) activity.findViewById(listViewId);
        View sectionView = activity.findViewById(sectionViewId);

        View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
        if (imgRefresh != null) {
            imgRefresh.setVisibility(View.VISIBLE);
        }

        View progress = sectionView.findViewById(R.id.slider_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);

        listener = new FeedListScrollListener(feedAdapter);
        view.setOnScrollListener(listener);

        if (feed != null) {
            feedAdapter.setFeed(feed);
            feedAdapter.setUrl(url);

            List<Entity> entries = feed.getEntries();

            if (entries == null || entries.size() == 0) {
                LogSystem.getLogger().warn("No entries for feed [" + url + "]");
            }

            // Null or empty entries are only logged above; they are still passed to the adapter.
            feedAdapter.setEntries(entries);
            feedAdapter.reset();

            feedAdapter.notifyDataSetChanged();

            view.setAdapter(feedAdapter);

            // show the target view
            if (this.viewId >= 0) {
                // A negative viewId, such as -1, leaves the current view in place, both here and
                // in the failure branch below.
                SystemManager.getInstance().getViewSystem().showView(this.viewId);
            }
        } else {
            LogSystem.getLogger().error("No reference for feed [" + url + "]");

            // means we failed to load this feed for some reason... error.
            if (this.viewId >= 0) {
                SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
            }
        }
    }
}
