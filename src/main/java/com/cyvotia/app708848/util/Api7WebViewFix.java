package com.cyvotia.app708848.util;

import android.webkit.WebView;

/**
 * No-op for devices below API 11, where setLayerType does not exist.
 */
public class Api7WebViewFix implements IWebViewFix {
	@Override
	public void fix(WebView webView) {
		// Nothing to do on older API levels.
	}
}
