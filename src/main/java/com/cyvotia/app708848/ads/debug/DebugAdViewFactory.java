/*
 * Shows a static banner drawable in place of a real ad. Updates never touch the view; they call
 * onAdUpdateSucceeded on any callback at once, on the caller's thread.
 */
package com.cyvotia.app708848.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.ads.IAdUpdateCallback;
import com.cyvotia.app708848.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

	public DebugAdViewFactory() {
	}

	@Override
	public ImageView createAdView(Activity context, View activityView) {
		ImageView debugad = new ImageView(context);
		debugad.setImageResource(R.drawable.banner);
		return debugad;
	}

	@Override
	public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
		if (callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}
