// Stand-in for Millennial Media's com.millennialmedia.android.MMAdView (not served by any
// registry): a plain, empty banner view; there is no ad network to ask.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

	public MMAdView(Activity context, String appId, String adType, int refreshInterval,
			Hashtable<String, String> metaData) {
		super(context);
	}

	/**
	 * Redraws the (empty) banner.
	 */
	public void callForAd() {
		invalidate();
	}
}
