/*
 * Runs on the activity's message handler once an image is reported loaded. It fetches the image
 * from the image cache by URL and either shows it with its caption or switches the flipper to an
 * error page. It keeps the drawable so dispose can later recycle its bitmap.
 */
package com.cyvotia.app708848.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.image.cache.ImageCacheRef;
import com.cyvotia.app708848.message.IMessageHandler;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {

  private ViewFlipper flipper;
  private ImageView imageView;
  private TextView captionView;

  /**
   * Each handler keeps its own drawable, so dispose recycles only the image this handler shows.
   */
  private SafeBitmapDrawable image;
  /**
   * These are flipper child indexes, so the layout must place the image page at index 1 and the
   * error page at index 2.
   */
  private static final int VIEW_IMAGE = 1;
  private static final int VIEW_ERROR = 2;

  private String url;
  private String caption;

  public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
    this.flipper = flipper;
    this.imageView = imageView;
    this.captionView = captionView;
    this.url = url;
    this.caption = caption;
  }

  @Override
  public void handleMessage(BaseActivity source, Message msg) {
    LogSystem.getLogger().info("Image [" + url + "] loaded");
    int destination = VIEW_IMAGE;
    // The cache entry can be absent; in that case image keeps whatever this handler held before.
    ImageCacheRef imageRef = ((SystemManager.getInstance().getCacheSystem().getImageCache()).get(url));
    if (imageRef != null) {
      image = imageRef.getImage(source);
    }
    // A recycled bitmap cannot be drawn, so it is treated the same as a missing image.
    if (image == null || image.isRecycled()) {
      LogSystem.getLogger().error("No valid reference for image [" + url + "]");
      destination = VIEW_ERROR;
    } else {
      imageView.setImageDrawable(image);
      if (captionView != null) {
        captionView.setText(caption);
      }
    }
    flipper.setDisplayedChild(destination);
  }

  /**
   * After this call the bitmap is recycled, so the handler must not show this image again.
   */
  public void dispose() {
    if (image != null){
      image.getBitmap().recycle();
      System.gc();
    }
  }

}
