/*
 * Builds the thumbnail grid for an album feed: each cell is a plain ImageView sized from two
 * config values scaled by screen density. View holders need no setup because the cell holds only
 * the image, which the feed base class fills through getImageView.
 */
package com.cyvotia.app708848.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.album.callback.AlbumLoadCallBack;
import com.cyvotia.app708848.feed.AbstractFeedAdapter;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack>{

  /**
   * Sizes are in density-independent units and default to 64 when the config has no value; the
   * constructor converts them to pixels.
   */
  int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
  int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);

  public AlbumAdapter(Context context, AlbumLoadCallBack callback) {
    super(context, callback);
    // For example, a density of 2.0 turns 64 into 128 pixels; the cast truncates, so 1.5 × 65 =
    // 97.5 becomes 97.
    float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
    thumbWidth = (int)(thumbWidth * density);
    thumbHeight = (int)(thumbHeight * density);
  }

  @Override
  public View createView(LayoutInflater inflater) {
    ImageView imageView = new ImageView(this.context);
    // AbsListView.LayoutParams is needed because the cell is placed directly in a list or grid
    // view.
    imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageView.setPadding(5, 5, 5, 5);
    return imageView;
  }

  @Override
  public void initViewHolder(View view, ViewHolder viewHolder) {
    // Noop.  Nothing to do.
  }

  @Override
  public void updateViewHolder(View view, ViewHolder viewHolder, Entity feedEntry) {
    // Noop.  Nothing to do.
  }

  @Override
  public ImageView getImageView(View convertView) {
    // The cast holds because every cell built by createView is an ImageView.
    return (ImageView)convertView;
  }
}
