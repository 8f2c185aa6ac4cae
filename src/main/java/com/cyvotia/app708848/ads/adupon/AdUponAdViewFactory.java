/*
 * Supplies a JavaScript-enabled WebView as the ad view and fills it from a URL that
 * AdUponUrlBuilder builds. The app config's display type decides how that URL is used. When it is
 * empty or "JS" in any case, the URL goes into a script tag inside a small centered HTML page; any
 * other value loads the URL directly. The builder runs the same test to pick its path segment, so
 * the two must change together.
 */
package com.cyvotia.app708848.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.ads.IAdUpdateCallback;
import com.cyvotia.app708848.ads.IAdViewFactory;
import com.cyvotia.app708848.ads.custom.CustomAdViewClient;
import com.cyvotia.app708848.systems.LogSystem;
import com.cyvotia.app708848.util.WebViewFixer;
import com.socialize.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {

	private final AdUponUrlBuilder builder;
	/**
	 * Holds the last URL built by triggerAdUpdate and stays null until the first update.
	 */
	String url;

	public AdUponAdViewFactory() {
		builder = new AdUponUrlBuilder();
		url = null;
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
	public void triggerAdUpdate(WebView adView, final IAdUpdateCallback callback) {
		// A new URL is built on every update because it carries a fresh random number and the
		// current location.
		url = builder.buildUrl(adView.getContext());
		
		if(adView == null || url == null) {
			return;
		}
		
		if (LogSystem.getLogger().isDebugEnabled()) {
			LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
		}
		
		// With no callback, the view keeps whatever WebViewClient it already had.
		if (callback != null) {
			WebViewClient wvClient = new CustomAdViewClient(callback, adView.getContext());
			adView.setWebViewClient(wvClient);
		}
		
		String adupon_displayAd_typeStr = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();
		
		if(StringUtils.isEmpty(adupon_displayAd_typeStr) || 
				adupon_displayAd_typeStr.equalsIgnoreCase("JS")){
			adView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\""+ url +"\"></script></div></body></html>", "text/html", "utf-8", null);
		} else {
			adView.loadUrl(url);
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
