/*
 * Turns WebView page events into a single IAdUpdateCallback result, and sends any link the ad
 * navigates to out of the view as a system VIEW intent. The shown factories create it only when a
 * callback is given, so callback is expected to be non-null.
 */
package com.cyvotia.app708848.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app708848.ads.IAdUpdateCallback;

public class CustomAdViewClient extends WebViewClient {
	private final IAdUpdateCallback callback;
	/**
	 * Set by whichever of onPageFinished or onReceivedError arrives first, so each client reports
	 * at most one outcome and ignores later page loads.
	 */
	boolean isBasicDataLoaded;
	private final Context activityContext;
	
	public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext){
		isBasicDataLoaded = false;
		this.callback = callback;
		this.activityContext = activityContext;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
         Intent intentToPass =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
         intentToPass.setComponent(null);
         activityContext.startActivity(intentToPass);

         // Returning true stops the WebView from loading the link itself.
         return true;
    }
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if(!isBasicDataLoaded) {
			isBasicDataLoaded = true;
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String url) {
		if(!isBasicDataLoaded) {
			isBasicDataLoaded = true;
			callback.onAdUpdateFailed(errorCode, description);
		}
	}
}
