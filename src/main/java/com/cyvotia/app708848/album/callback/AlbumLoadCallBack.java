/*
 * Reacts to an album image load finishing by posting message 10005 to the activity's message
 * handler, so the reaction runs on that handler's thread. Errors go to ErrorHandler; the UI
 * callback and onMessage do nothing.
 */
package com.cyvotia.app708848.album.callback;

import android.content.Context;

import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.image.cache.ImageCacheRef;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {
  private Context source;

  public AlbumLoadCallBack(Context source) {
    super();
    this.source = source;
  }

  @Override
  public void onCompleteImmediate(ImageCacheRef object, Integer result) {
    // Only a BaseActivity has a message handler, so any other Context makes completion a no-op.
    if (source instanceof BaseActivity) {
      ((BaseActivity)source).getMessageHandler().sendEmptyMessage(10005);
    }
  }

  @Override
  public void onCompleteUI(ImageCacheRef object, Integer result) {

  }

  @Override
  public final void onMessage(String message) {

  }

  @Override
  public void onError(Exception e, Integer result) {
    // onMessage is final and empty, so this call has no effect; only the exception handling
    // matters.
    onMessage("Error");
    ErrorHandler.handleException(e);
  }
}
