/*
 * Strategy for applying a version-specific adjustment to a WebView.
 */
package com.cyvotia.app708848.util;

import android.webkit.WebView;

public interface IWebViewFix {
	public void fix(WebView webView);
}
