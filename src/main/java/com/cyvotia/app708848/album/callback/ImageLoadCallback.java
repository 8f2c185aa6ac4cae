/*
 * Posts message 10002 to the activity's message handler when an image load completes, and passes
 * load errors to ErrorHandler. The UI callback and onMessage do nothing.
 */
package com.cyvotia.app708848.album.callback;

import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {

  private BaseActivity source;

  public ImageLoadCallback(BaseActivity source) {
    super();
    this.source = source;
  }

  public void onCompleteImmediate(ImageCacheRef object, Integer result) {
    // The activity is required here; a null source fails on the first completion.
    source.getMessageHandler().sendEmptyMessage(10002);
  }

  public void onCompleteUI(ImageCacheRef object, Integer result) {

  }

  public final void onMessage(String message) {

  }

  public void onError(Exception e, Integer result) {
    onMessage("Error");
    ErrorHandler.handleException(e);
  }

}
