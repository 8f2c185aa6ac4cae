/*
 * Sends every URL a WebView tries to load to one of four caller-supplied handlers, chosen by
 * scheme prefix, and stops the WebView from loading it itself.
 */
package com.cyvotia.app708848.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient {
	private MediaLinkInterceptorHandler audioHandler;
	private MediaLinkInterceptorHandler videoHandler;
	private MediaLinkInterceptorHandler mapHandler;
	private MediaLinkInterceptorHandler linkHandler;
	
	public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler, MediaLinkInterceptorHandler videoHandler, MediaLinkInterceptorHandler mapHandler, MediaLinkInterceptorHandler linkHandler) {
		this.audioHandler= audioHandler;
		this.videoHandler= videoHandler;
		this.mapHandler= mapHandler;
		this.linkHandler= linkHandler;
	}
			
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String testUrl= url.toLowerCase().trim();
		
		if (testUrl.startsWith("playaudio://")) {
			audioHandler.handleUrl(url);
		} else if (testUrl.startsWith("playvideo://")) {
			videoHandler.handleUrl(url);
		} else if (testUrl.startsWith("showmap://")) {
			mapHandler.handleUrl(url);
		} else {
			linkHandler.handleUrl(url);
		}
		
		// Returning true cancels the WebView's own navigation for every URL, ordinary web links
		// included.
		return true;
	}
	
	public interface MediaLinkInterceptorHandler {
		public void handleUrl(String url);
	}
}
