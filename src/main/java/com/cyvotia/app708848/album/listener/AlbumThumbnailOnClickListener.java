/*
 * Opens AlbumImageActivity for the thumbnail the user tapped, passing the entry's feed URL, image
 * URL and title as extras named feed_url, url and caption.
 */
package com.cyvotia.app708848.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app708848.activity.AlbumImageActivity;
import com.cyvotia.app708848.album.AlbumAdapter;
import com.cyvotia.app708848.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {

  private Context context;

  public AlbumThumbnailOnClickListener(Context context) {
    super();
    this.context = context;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list must be backed by an AlbumAdapter, or this cast throws.
    AlbumAdapter adapter = (AlbumAdapter)parent.getAdapter();
    // The click position is used as the index into the adapter's entries, so the entries list must
    // follow the same order as the displayed cells.
    Entity feedEntry = adapter.getEntries().get(position);
    Intent newIntent = new Intent(context, AlbumImageActivity.class);
    newIntent.putExtra("feed_url", feedEntry.getUrl());
    newIntent.putExtra("url", feedEntry.getImageUrl());
    newIntent.putExtra("caption", feedEntry.getTitle());
    context.startActivity(newIntent);
  }
}
