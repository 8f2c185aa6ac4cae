package com.cyvotia.app708848.ads;

/**
 * Implementers receive a callback when an ad is loaded or failed to load via {@link IAdViewFactory#triggerAdUpdate(android.view.View, IAdUpdateCallback)}.
 * 
 * @see IAdViewFactory
 * 
 */
public interface IAdUpdateCallback {
	public void onAdUpdateSucceeded();
	
	/**
	 * 
	 * @param errorCode Error code defined by {@link android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, String, String)}.
	 * @param description Error description defined by {@link android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, String, String)}.
	 */
	public void onAdUpdateFailed(int errorCode, String description);
}
