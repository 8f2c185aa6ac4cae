/*
 * Opens a web view screen when a feed entry in a list is tapped. It passes along the feed's URL
 * and, when the tapped position resolves to an entity, that entry's URL and title. The context
 * kept from construction is used both to build the intent and to start the activity.
 */
package com.cyvotia.app708848.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app708848.activity.WebViewActivity;
import com.cyvotia.app708848.feed.FeedAdapter;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public FeedEntryOnClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast assumes the list is backed by a FeedAdapter, and any other adapter throws
        // ClassCastException here.
        FeedAdapter feedAdapter = (FeedAdapter) adapterView.getAdapter();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", feedAdapter.getUrl());

        Feed feed = feedAdapter.getFeed();
        Entity entity = feed.get(position);
        // A null entity still opens the screen, just without the entry_url and caption extras.
        if (entity != null) {
            intent.putExtra("entry_url", entity.getUrl());
            intent.putExtra("caption", entity.getTitle());
        }

        context.startActivity(intent);
    }

}
