/*
 * Receives results of thumbnail loads. When loading completes immediately and the context is a
 * BaseActivity, it sends empty message 10004 to that activity's message handler. Errors are passed
 * to ErrorHandler, and onCompleteUI and onMessage have empty bodies.
 */
package com.cyvotia.app708848.image.callback;

import android.content.Context;

import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {
	
	private Context source;
	
	public ThumbnailLoadCallBack(Context source) {
		this.source = source;
	}
	
	@Override
	public void onCompleteUI(ImageCacheRef object, Integer result) {
	}

	@Override
	public final void onMessage(String message) {
	}
	
	@Override
	public void onError(Exception error, Integer result) {
		onMessage("Error");
		ErrorHandler.handleException(error);
	}

	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		// Contexts that are not a BaseActivity receive no notification.
		if (source instanceof BaseActivity) {
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(10004);
		}
	}
}
