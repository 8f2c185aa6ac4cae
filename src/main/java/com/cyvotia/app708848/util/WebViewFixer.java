/*
 * Picks one IWebViewFix once, at class load, from the running SDK level, and routes every fix call
 * to it.
 */
package com.cyvotia.app708848.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {
	static IWebViewFix fixer;
	static {
		// API 11 and above get the software-layer fix; older versions get the no-op.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fixer = new Api11WebViewFix();
		} else {
			fixer = new Api7WebViewFix();
		}
	}
	
	public static void fix(WebView webView) {
		fixer.fix(webView);
	}
}
