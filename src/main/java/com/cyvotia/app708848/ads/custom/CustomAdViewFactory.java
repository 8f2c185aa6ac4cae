/*
 * Serves a fixed HTML page bundled in the app's assets as the ad, inside a JavaScript-enabled
 * WebView. Each update reloads that page. When a callback is given, a new CustomAdViewClient is
 * attached first, so the page's completion or error reaches the caller.
 */
package com.cyvotia.app708848.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app708848.ads.IAdUpdateCallback;
import com.cyvotia.app708848.ads.IAdViewFactory;
import com.cyvotia.app708848.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {
	public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";
	
	public CustomAdViewFactory() {
		
	}

	@Override
	public WebView createAdView(Activity context, View activityView) {
		if (context == null) {
			throw new InvalidParameterException();
		}
		
		WebView wbView = new WebView(context);
		WebViewFixer.fix(wbView);
		WebSettings webSettings = wbView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		return wbView;
	}

	@Override
	public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
		// Unlike the factory in the adupon package, this one treats a null view as an error rather
		// than returning quietly.
		if(adView == null) {
			throw new InvalidParameterException();
		}
		
		if (callback != null) {
			WebViewClient wvClient = new CustomAdViewClient(callback, adView.getContext());
			adView.setWebViewClient(wvClient);
		}
		
		adView.loadUrl(CUSTOM_AD_URL);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}
